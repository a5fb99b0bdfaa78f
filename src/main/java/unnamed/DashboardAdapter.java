package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.models.ChartGraphTransferModel;

import eu.torvaza.components.graph.ChartView;
import eu.torvaza.components.listview.CustomListViewComponent;

import java.util.List;

/**
 * Custom list adapter for the dashboard listview.
 */
public class DashboardAdapter extends BaseAdapter {
	List<ChartGraphTransferModel> items;
	LayoutInflater inflater;
	Context context;
	/**
	 * The title and farm name views currently marked selected; at most one of each is selected at
	 * a time across all rows.
	 */
	private TextView selectedTitle;
	private TextView selectedFarmName;

	/**
	 * Constructor for dashboard adapter. Sets context and inflater.
	 */
	public DashboardAdapter(Context context, List<ChartGraphTransferModel> items) {
		this.context = context;
		// Layout inflater transforms layout and generates display metadata
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	/**
	 * This method gets an item at given position from given list.
	 */
	public ChartGraphTransferModel getItemAt(int pos) {
		return items != null ? items.get(pos) : null;
	}

	/**
	 * This method returns size of list
	 */
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * This method returns an item at given position from given list
	 */
	@Override
	public Object getItem(int pos) {
		return getItemAt(pos);
	}

	/**
	 * This method returns the position id of given item
	 */
	@Override
	public long getItemId(int pos) {
		// The position is the row id, so ids change when an earlier item is removed.
		return pos;
	}

	/**
	 * This method returns the item layout of given position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DashboardViewHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the row root's layout params
			// without adding the row to the list.
			convertView = inflater.inflate(R.layout.dashboard_tab_list_item, parent, false);
			holder = new DashboardViewHolder();
			convertView.setTag(holder);
			holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.llMenu);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlItem);
			holder.chart = (ChartView) convertView.findViewById(R.id.chart);
			holder.currentValueText = (TextView) convertView.findViewById(R.id.currentValueT);
			holder.averageValueText = (TextView) convertView.findViewById(R.id.averageValueT);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.farmNameText = (TextView) convertView.findViewById(R.id.farmNameTitle);
			holder.unfavoriteButton = (Button) convertView.findViewById(R.id.btn2);
			// Margins are set once per inflated view; recycled views keep them.
			holder.chart.setChartMargins(40, 20, 20, 50);
		} else {
			holder = (DashboardViewHolder) convertView.getTag();
		}

		ChartGraphTransferModel model = items.get(position);

		// A null entry returns the view without rebinding its text, chart or listeners.
		if (model != null) {
			final TextView title = holder.titleText;
			holder.titleText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deselects the previously chosen title first so only one title stays
					// selected.
					if (selectedTitle != null) {
						selectedTitle.setSelected(false);
					}
					selectedTitle = title;
					selectedTitle.setSelected(true);
				}
			});

			final TextView farmName = holder.farmNameText;
			holder.farmNameText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectedFarmName != null) {
						selectedFarmName.setSelected(false);
					}
					selectedFarmName = farmName;
					selectedFarmName.setSelected(true);
				}
			});

			if (model.favoriteKpiModel != null) {
				holder.averageValueText.setText(model.favoriteKpiModel.AvgValue != null ? model.favoriteKpiModel.AvgValue : "");
				holder.currentValueText.setText(model.favoriteKpiModel.CurrentValue != null ? model.favoriteKpiModel.CurrentValue : "");
				// A missing KPI or farm name shows "?", while missing values show empty text.
				holder.titleText.setText(model.favoriteKpiModel.kpiName != null ? model.favoriteKpiModel.kpiName.toString().trim() : "?");
				holder.farmNameText.setText(model.favoriteKpiModel.farmName != null ? model.favoriteKpiModel.farmName.toString().trim() : "?");
			}

			ChartView.GraphElement graph = items.get(position).chart;
			if (graph != null) {
				// The indicator height is written into the graph object held by the list entry
				// before the chart draws it.
				graph.gIndicatorHeight = 30;
				holder.chart.setGraph(graph);
				holder.chart.invalidate();
			}

			// Current advisor user id is set
			Integer userId = AdvisorCache.getProfile().userId;

			// Ids are captured when the row is bound (null without a KPI model); a click with a
			// null user, farm or KPI id does nothing.
			holder.unfavoriteButton.setOnClickListener(new UnfavoriteClickListener(model.favoriteKpiModel != null ? model.favoriteKpiModel.farmId : null, userId,
					model.favoriteKpiModel != null ? model.favoriteKpiModel.farmName : null, model.favoriteKpiModel != null ? model.favoriteKpiModel.kpiId : null, position) {

				@Override
				public void onClick(View v) {
					ResponseMeta result = new ResponseMeta();
					if (userId == null || farmId == null || kpiId == null)
						return;
					boolean isChanged = AdvisorCache.removeFavorite(userId, farmId, kpiId, result, context);
					// Error code 1000 shows the error detail and keeps the row; any other failure
					// keeps it too.
					if (result.errorCode == ResponseCodes.sessionError) {
						DialogHelper.showValidationErrorDialog(context, result.errorDetail);
					} else if (isChanged) {
						Toast toast = Toast
								.makeText(context.getApplicationContext(), context.getResources().getString(R.string.STRING_Unfavorite_successful), Toast.LENGTH_SHORT);
						toast.show();
						// The position was captured at bind time; the size check skips removal
						// when the list has since shrunk to that size or below.
						if (items != null && !items.isEmpty() && items.size() > position)
							try {
								items.remove(position);
							} catch (Exception e) {
							}
						// Rebinding every row lets each listener capture the positions shifted by
						// the removal.
						notifyDataSetChanged();
					}
				}
			});
			((CustomListViewComponent) parent).setItemListeners(position, holder.itemLayout, holder.menuLayout);
		}
		return convertView;
	}

	/**
	 * Custom dashboard view holder.
	 */
	class DashboardViewHolder {
		LinearLayout menuLayout;
		RelativeLayout itemLayout;
		TextView titleText;
		TextView farmNameText;
		TextView currentValueText;
		TextView averageValueText;
		Button unfavoriteButton;
		ChartView chart;
	}

	/**
	 * Custom click listener for unfavorite item
	 */
	static class UnfavoriteClickListener implements View.OnClickListener {
		Integer userId;
		Integer farmId;
		String farmName;
		Integer kpiId;
		int position;

		public UnfavoriteClickListener(Integer farmId, Integer userId, String farmName, Integer kpiId, int position) {
			this.userId = userId;
			this.farmId = farmId;
			this.farmName = farmName;
			this.kpiId = kpiId;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
		}
	}
}
