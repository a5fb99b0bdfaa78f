package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.models.AdvisorVisitModel;

import eu.torvaza.components.listview.CustomListViewComponent;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Custom list adapter class for advisor visit listview.
 */
public class VisitListAdapter extends BaseAdapter {
	/**
	 * Context supplies the inflater, the locale for date formatting and the host for the
	 * confirmation and error dialogs.
	 */
	Context context;
	private List<AdvisorVisitModel> visits;
	private LayoutInflater inflater;

	/**
	 * Constructor of visit list adapter class. Inflater for this list is obtained.
	 */
	public VisitListAdapter(Context context, List<AdvisorVisitModel> visitList) {
		this.visits = visitList;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * This method refreshes the list after its data has changed.
	 */
	private void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * This method returns the item at given position
	 */
	public AdvisorVisitModel getVisit(int pos) {
		// Returns null only when no list is attached; a position outside the list still throws.
		return visits != null ? visits.get(pos) : null;
	}

	/**
	 * This method returns the list size
	 */
	@Override
	public int getCount() {
		return visits != null ? visits.size() : 0;
	}

	/**
	 * This method returns the object at given position
	 */
	@Override
	public Object getItem(int pos) {
		return getVisit(pos);
	}

	/**
	 * This method returns the id of given item
	 */
	@Override
	public long getItemId(int pos) {
		// The visit's own id is used as the row id, not its position; 0 when no list is attached.
		return visits != null ? visits.get(pos).visitId : 0;
	}

	/**
	 * This method returns the item layout of given position
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VisitViewHolder holder;
		// The holder is stored as the view's tag so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new VisitViewHolder();
			convertView = inflater.inflate(R.layout.farm_info_visits_tab_activity_listview_item, null);
			holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.llMenu);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlItem);
			holder.deleteButton = (Button) convertView.findViewById(R.id.deleteBtn);
			holder.dateText = (TextView) convertView.findViewById(R.id.visitDate);
			holder.noteText = (TextView) convertView.findViewById(R.id.visitInfo);
			holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.rlFarmInfoVisitsTabItemMainLayout);
			convertView.setTag(holder);
		} else {
			holder = (VisitViewHolder) convertView.getTag();
		}

		AdvisorVisitModel visitModel = getVisit(position);
		SimpleDateFormat fdate = null;
		// US Format
		String countryCode = context.getResources().getConfiguration().locale.getCountry();
		// Only a US country code in the current configuration puts the month first, so day 3 of
		// month 4 reads 04.03 there and 03.04 elsewhere.
		if (countryCode.equalsIgnoreCase(Locale.US.getCountry())) {
			fdate = new SimpleDateFormat("MM.dd.yyyy");
		} else {
			fdate = new SimpleDateFormat("dd.MM.yyyy");
		}
		holder.dateText.setText(fdate.format(visitModel.visitDate));
		// Cleared explicitly so a recycled row does not keep the previous visit's note.
		if (visitModel.visitNote != null) {
			holder.noteText.setText(visitModel.visitNote);
		} else {
			holder.noteText.setText("");
		}
		// A new listener is attached on every bind so the button acts on the visit now shown at
		// this position.
		holder.deleteButton.setOnClickListener(new VisitClickListener(position, visitModel) {

			@Override
			public void onClick(View v) {
				View.OnClickListener onYesClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The delete task starts only after the user confirms in the dialog.
						new DeleteVisitTask().execute(visit);
					}
				};

				DialogHelper.showConfirmationDialog(context, onYesClickListener, true, context.getString(R.string.DeleteVisitConfirmation));
			}
		});

		((CustomListViewComponent) parent).setItemListeners(position, holder.itemLayout, holder.menuLayout);

		return convertView;
	}

	/**
	 * Background task removing the visit it is given.
	 */
	public class DeleteVisitTask extends AsyncTask<AdvisorVisitModel, Void, Boolean> {
		AdvisorVisitModel visit;
		ResponseMeta result = new ResponseMeta();

		@Override
		protected Boolean doInBackground(AdvisorVisitModel... params) {
			// The cache removal uses the visit the user confirmed, params[0], also kept in visit.
			boolean isSucceed = AdvisorCache.removeVisit(params[0], result, context);
			visit = params[0];
			return isSucceed;
		}

		@Override
		protected void onPostExecute(Boolean isSucceed) {
			super.onPostExecute(isSucceed);
			if (isSucceed) {
				// Error code 1000 shows the error detail and leaves the list unchanged; only the
				// service's ok code removes the row (a failed request leaves it too).
				if (result.errorCode == ResponseCodes.sessionError) {
					DialogHelper.showValidationErrorDialog(context, result.errorDetail);
				} else if (result.errorCode == ResponseCodes.ok) {
					// Removing the visit shifts later visits up one place, so refresh rebinds every
					// row with its new position.
					if (visits.remove(visit)) {
						refresh();
					}
				}
			}
		}
	}

	/**
	 * View holder of visit list layout
	 */
	static class VisitViewHolder {
		LinearLayout menuLayout;
		RelativeLayout itemLayout;
		TextView dateText;
		TextView noteText;
		Button deleteButton;
		RelativeLayout mainLayout;
	}

	/**
	 * Custom Click Listener class to handle given items on click listener
	 */
	class VisitClickListener implements View.OnClickListener {
		AdvisorVisitModel visit;
		int position;

		public VisitClickListener(int pos, AdvisorVisitModel visitModel) {
			this.visit = visitModel;
			this.position = pos;
		}

		@Override
		public void onClick(View v) {
		}
	}
}
