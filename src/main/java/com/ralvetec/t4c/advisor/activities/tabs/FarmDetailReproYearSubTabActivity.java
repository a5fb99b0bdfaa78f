/*
 * Loads a farm's repro favorite KPIs, shows them as year-mode charts in a list, and opens a
 * full-screen chart view when an item is tapped. onCreate must run its steps in order: find the
 * host, build the request, set up the list, bind the click listener, then start the first load.
 * Each load runs in FarmDetailReproYearLoadTask, which fills AdvisorCache with the KPIs and two
 * chart lists keyed by the request. The meta of the last load is kept in mainMeta, so a session
 * error can send the user back to the repro host's first tab.
 */
package com.ralvetec.t4c.advisor.activities.tabs;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralvetec.t4c.activities.BaseTabActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.fullscreen.YearKPIFullScreenActivity;
import com.ralvetec.t4c.advisor.models.AdvisorFarmDetailRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIModel;
import com.ralvetec.t4c.advisor.models.AdvisorPractiseRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorRequestDataModel;
import com.ralvetec.t4c.advisor.models.ChartGraphTransferModel;

import eu.torvaza.components.listview.CustomListViewComponent;

import java.util.Date;
import java.util.List;

import unnamed.AdvisorCache;
import unnamed.DateSelectListener;
import unnamed.FarmDetailYearAdapter;
import unnamed.FavoriteKpiCharts;
import unnamed.DialogHelper;
import unnamed.YearKpiItemClickListener;
import unnamed.KpiType;
import unnamed.ListModes;
import unnamed.ResponseMeta;
import unnamed.StatusTypes;
import unnamed.ResponseCodes;

public class FarmDetailReproYearSubTabActivity extends BaseTabActivity
{
	/**
	 * Holds the request used as the cache key for every load, plus the charts and adapter from the
	 * latest load. The constructor reads the profile and the cached farm request, so both must
	 * already be in AdvisorCache before onCreate runs.
	 */
	class FarmDetailReproYearViewData
	{
		FarmDetailYearAdapter									adapter;
		List<ChartGraphTransferModel>				charts;
		AdvisorFarmDetailRequestModel	request;

		public FarmDetailReproYearViewData()
		{
			this.request = new AdvisorFarmDetailRequestModel();
			this.request.advisorId = AdvisorCache.getProfile().userId;
			this.request.farmId = AdvisorCache.farmDetailRequestCached.farmId;
			this.request.kpiType = KpiType.repro;
			this.request.timeType = ListModes.modeGrid;
		}
	}

	static class FarmDetailReproYearViewHolder
	{
		CustomListViewComponent	listView;

		private FarmDetailReproYearViewHolder()
		{
		}
	}
	/**
	 * Meta from the last finished load. onResume passes it to applyMeta again, so a session error
	 * recorded earlier is reported again on each resume.
	 */
	ResponseMeta							mainMeta;

	FarmDetailReproYearViewData			mViewData;

	FarmDetailReproYearViewHolder		mViewHolder;

	/**
	 * Host activity taken from AdvisorCache extras. The progress and error dialogs are shown on it
	 * rather than on this activity.
	 */
	FarmDetailTabHostActivity	containerContext;

	/**
	 * With isForce true the task first clears this request's cached KPIs and charts, so they are
	 * fetched again; with false it reuses what the cache holds. Each call creates a new task
	 * because an AsyncTask can run only once.
	 */
	public void executeTask(boolean isForce)
	{
		if (this.mViewData.request != null)
		{
			FarmDetailReproYearLoadTask task = new FarmDetailReproYearLoadTask(isForce);
			task.execute(this.mViewData.request);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.farm_detail_year_sub_tab_activity);
		findContainer();
		initViewData();
		initViewHolder();
		bindListeners();
		loadData();

	}

	@Override
	protected void onResume()
	{
		applyMeta(this.mainMeta);
		super.onResume();
	}

	/**
	 * A null meta is ignored and leaves mainMeta as it was. On a session error the detail is shown
	 * in a dialog and, if a repro tab host is live, that host switches to tab 0. Any other code is
	 * only stored.
	 */
	private void applyMeta(ResponseMeta meta)
	{
		if (meta != null)
		{
			if (meta.errorCode == ResponseCodes.sessionError)
			{
				DialogHelper.showValidationErrorDialog(this.containerContext, meta.errorDetail);

				if (FarmDetailReproTabHostActivity.activeInstance != null)
					FarmDetailReproTabHostActivity.activeInstance.getTabHost().setCurrentTab(0);
			}
			this.mainMeta = meta;
		}

	}

	private void bindListeners()
	{
		// The listener is given the adapter that exists at bind time, which is before any load has
		// finished. A tap does nothing until charts are loaded. The position and two clones of the
		// request go through AdvisorCache instead of the intent; for example, tapping the third
		// item stores SELECTED_GRAPH_INDEX 2.
		this.mViewHolder.listView.setOnItemClickListener(new YearKpiItemClickListener(this.mViewData.adapter)
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (FarmDetailReproYearSubTabActivity.this.mViewData.charts != null)
				{
					Intent intent = new Intent(FarmDetailReproYearSubTabActivity.this, YearKPIFullScreenActivity.class);
					AdvisorCache.putExtra("SELECTED_GRAPH_INDEX", new Integer(position));
					AdvisorCache.farmDetailRequestVisit = FarmDetailReproYearSubTabActivity.this.mViewData.request.monthClone();
					AdvisorCache.farmDetailRequestFavorite = FarmDetailReproYearSubTabActivity.this.mViewData.request.yearClone();
					startActivity(intent);

				}

			}
		});
	}

	private void findContainer()
	{
		this.containerContext = (FarmDetailTabHostActivity) AdvisorCache.getExtraByKey("FarmDetailTabHostActivity");
	}

	private void initViewData()
	{
		this.mViewData = new FarmDetailReproYearViewData();
	}

	private void initViewHolder()
	{
		this.mViewHolder = new FarmDetailReproYearViewHolder();
		this.mViewHolder.listView = (CustomListViewComponent) findViewById(R.id.List);

		// A refresh from the list always forces a full reload; the selected date is not used.
		this.mViewHolder.listView.setOnRefreshListener(new DateSelectListener()
		{
			@Override
			public void onDateSelected(Date date)
			{
				FarmDetailReproYearSubTabActivity.this.executeTask(true);
			}

		});
	}

	private void loadData()
	{

		executeTask(false);
	}

	/**
	 * Does nothing while charts is null, so a failed load keeps the previous list on screen. An
	 * empty list clears the adapter, and a non-empty list gets a new adapter.
	 */
	private void updateAdapter()
	{
		if (this.mViewData.charts != null)
		{
			if (this.mViewData.charts != null && this.mViewData.charts.size() != 0)
			{
				this.mViewData.adapter = new FarmDetailYearAdapter(this, this.mViewData.charts);
				this.mViewHolder.listView.setAdapter(this.mViewData.adapter);

			}
			else
			{
				this.mViewHolder.listView.setAdapter(null);
				this.mViewHolder.listView.invalidate();
			}

		}

	}

	class FarmDetailReproYearLoadTask extends AsyncTask<AdvisorFarmDetailRequestModel, Integer, List<ChartGraphTransferModel>>
	{
		AdvisorFarmDetailRequestModel		request;

		List<AdvisorFavoriteKPIModel>		kpiList;

		List<ChartGraphTransferModel>		chartList;

		Dialog								progressDialog;

		boolean								refresh	= false;

		ResponseMeta						meta;

		public FarmDetailReproYearLoadTask(boolean refresh)
		{
			meta = new ResponseMeta();
			this.refresh = refresh;
		}

		/**
		 * Reads only the first parameter. A forced refresh clears the KPIs and both chart lists
		 * first. If no KPIs are cached, they are fetched with a practise request built from the
		 * profile language and the cached level, and the unflagged charts are built from them if
		 * missing. A null fetch returns null at once and leaves the cache empty, so the next load
		 * tries again.
		 */
		protected List<ChartGraphTransferModel> loadCharts(AdvisorFarmDetailRequestModel... params)
		{
			if (params != null)
			{
				request = params[0];

				if (request != null)
				{
					if (refresh)
					{
						AdvisorCache.setFavoriteKpis(request, null);
						AdvisorCache.setChartGraphs(request, null, false);
						AdvisorCache.setChartGraphs(request, null, true);
					}
					// favorite kpi data logic goes here!
					if (AdvisorCache.getFavoriteKpis(request) == null)
					{
						AdvisorPractiseRequestModel practiseDomain = AdvisorPractiseRequestModel.getNewInstance();
						practiseDomain.actionId = StatusTypes.unknown.code;
						practiseDomain.advisorId = request.advisorId;
						practiseDomain.code = AdvisorCache.getProfile().language.code;
						practiseDomain.level = AdvisorCache.level.level;

						request.requestData = AdvisorRequestDataModel.getInstance();
						request.requestData.practiseRequest = practiseDomain;

						// The task's meta is passed to this call and later to applyMeta in
						// onChartsLoaded.
						kpiList = AdvisorCache.loadFavoriteKpis(request, meta, FarmDetailReproYearSubTabActivity.this);

						if (kpiList == null)
							return null;

						AdvisorCache.setFavoriteKpis(request, kpiList);

						if (AdvisorCache.getChartGraphs(request, false) == null)
						{
							chartList = FavoriteKpiCharts.createFavoriteCharts(request.advisorId + "", kpiList);
							AdvisorCache.setChartGraphs(request, chartList, false);
						}
					}

					mViewData.charts = AdvisorCache.getChartGraphs(request, false);

					return mViewData.charts;

				}
			}
			return null;
		}

		/**
		 * Closes the dialog and stamps the update time whatever the outcome. A null result shows a
		 * toast and leaves the list alone, and applyMeta runs in both cases.
		 */
		protected void onChartsLoaded(List<ChartGraphTransferModel> result)
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog.hide();
			}

			mViewHolder.listView.setLastUpdated(new Date());

			if (result != null)
			{
				updateAdapter();

				// The flagged chart list is built only after the list is shown, from the cached
				// KPIs: kpiList is set only when this task fetched them.
				if (AdvisorCache.getChartGraphs(request, true) == null)
				{
					List<ChartGraphTransferModel> chartList = FavoriteKpiCharts.createFavoriteCharts(request.advisorId + "", AdvisorCache.getFavoriteKpis(request));
					AdvisorCache.setChartGraphs(request, chartList, true);
				}
			}
			else
			{
				Toast toast = Toast.makeText(getApplicationContext(), "No KPI data!!", Toast.LENGTH_SHORT);
				toast.show();

			}
			applyMeta(meta);
		}

		@Override
		protected List<ChartGraphTransferModel> doInBackground(AdvisorFarmDetailRequestModel... params)
		{
			return loadCharts(params);
		}

		@Override
		protected void onPostExecute(List<ChartGraphTransferModel> result)
		{
			onChartsLoaded(result);
		}

		@Override
		protected void onPreExecute()
		{
			progressDialog = DialogHelper.showProgressDialog(containerContext);
		}

	}
}
