/*
 * Search screen opened from the menu. It loads the full list of SearchModel entries once in the
 * background, then filters that list locally as the user types. onCreate hides the title bar and
 * calls setUpListeners, which starts the load and installs an empty result adapter. Until the load
 * finishes, the stored list is empty, so every query shows no results. A failed load keeps the
 * list empty and shows the exception message in a dialog.
 */
package com.ralvetec.t4c.menu;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.models.SearchModel;

import eu.torvaza.activity.BaseSearchActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogQueue;
import unnamed.SearchService;
import unnamed.SerializableListAdapter;

public class AppMenuSearchActivity extends BaseSearchActivity<SearchModel> {

	private List<SearchModel> results;

	private void setUpListeners() {
		// Set to an empty list before the task starts, so onSearchTextChanged has something to
		// loop over before the background load returns.
		results = new ArrayList<SearchModel>();

		try {
			new SearchLoadTask().execute();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		setResultsAdapter(new SearchResultAdapter(this, new ArrayList<SearchModel>()));
	}

	class SearchResultAdapter extends SerializableListAdapter<SearchModel> {

		public SearchResultAdapter(Context context, List<SearchModel> objects) {
			super(context, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResultViewHolder resultViewHolder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.app_menu_search_list_item, null);

				resultViewHolder = new ResultViewHolder();

				resultViewHolder.label = (TextView) convertView.findViewById(R.id.text);

				convertView.setTag(resultViewHolder);
			}
			else {
				resultViewHolder = (ResultViewHolder) convertView.getTag();
			}

			SearchModel result = getItem(position);

			// String.valueOf turns a null Text into "null" instead of throwing.
			resultViewHolder.label.setText(String.valueOf(result.Text));

			return convertView;
		}

		class ResultViewHolder {

			TextView label;

		}

	}

	@Override
	public void onSearchTextChanged(String text) {
		// Each entry's text is checked with a case-sensitive substring test, so "ab" matches "cab"
		// but not "AB". An empty query gives an empty list, not every entry.
		final List<SearchModel> filteredResults = new ArrayList<SearchModel>();
		if (!TextUtils.isEmpty(text)) {
			for (SearchModel item : results) {
				if (String.valueOf(item.Text).contains(text)) {
					filteredResults.add(item);
				}
			}
		}
		setResults(filteredResults);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, because requestWindowFeature must run before any
		// content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setUpListeners();
	}

	class SearchLoadTask extends AsyncTask<Void, Void, List<SearchModel>> {

		/**
		 * Written on the worker thread in doInBackground and read in onPostExecute on the UI
		 * thread.
		 */
		protected Exception exception;

		@Override
		protected List<SearchModel> doInBackground(Void... params) {
			List<SearchModel> searchList = null;
			try {
				SearchService srv = new SearchService();
				searchList = srv.getSearchList();
			}
			catch (Exception e) {
				exception = e;
			}
			return searchList;
		}

		@Override
		protected void onPostExecute(List<SearchModel> model) {
			super.onPostExecute(model);
			// An error takes precedence and leaves results as the empty list. Otherwise the loaded
			// list replaces it, and later keystrokes filter against that list.
			if (exception != null) {
				DialogQueue.showMessage(AppMenuSearchActivity.this, exception.getMessage());
			}
			else {
				results = model;
			}
		}

	}

}
