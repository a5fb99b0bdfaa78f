package unnamed;

import android.content.Context;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailTabHostActivity;
import com.ralvetec.t4c.advisor.models.ChartGraphTransferModel;

import eu.torvaza.components.graph.ChartView;
import eu.torvaza.components.listview.CustomListViewComponent;

import java.util.List;

/**
 * Custom adapter for displaying farm detail chart values.
 */
public class FarmDetailAdapter extends BaseAdapter {
	List<ChartGraphTransferModel> items;
	LayoutInflater inflater;
	Context context;
	/**
	 * Host activity taken from the cache under a fixed key; the favorite dialogs and their strings
	 * use it.
	 */
	FarmDetailTabHostActivity activity;

	/**
	 * Constructor of farm detail adapter. Obtain farm detail activity information.
	 */
	public FarmDetailAdapter(Context context, List<ChartGraphTransferModel> items) {
		this.context = context;
		// Layout inflater transforms layout and generates display metadata
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		// Main `FarmDetailTabHostActivity` is obtained from the `AdvisorCache`
		this.activity = (FarmDetailTabHostActivity) AdvisorCache.getExtraByKey("FarmDetailTabHostActivity");
	}

	/**
	 * This method returns an item at given position.
	 */
	public ChartGraphTransferModel getItemAt(int pos) {
		return items != null ? items.get(pos) : null;
	}

	/**
	 * This method returns the size of list
	 */
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * This method returns an item at given position
	 */
	@Override
	public Object getItem(int pos) {
		return getItemAt(pos);
	}

	/**
	 * This method returns item position id
	 */
	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * This method fills the view at given position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FarmDetailViewHolder holder;

		if (convertView == null) {
			// Inflating list item layout and view is filled with data
			convertView = inflater.inflate(R.layout.farm_detail_list_item, parent, false);
			holder = new FarmDetailViewHolder();
			convertView.setTag(holder);
			holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.llMenu);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlItem);
			holder.favoriteButton = (Button) convertView.findViewById(R.id.btn1);
			holder.chart = (ChartView) convertView.findViewById(R.id.chart);
			holder.starImage = (ImageView) convertView.findViewById(R.id.starImage);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.averageValueText = (TextView) convertView.findViewById(R.id.chartAverageValueText);
			holder.currentValueText = (TextView) convertView.findViewById(R.id.chartCurrentValueText);
			// Margins are set once per inflated view; recycled views keep them.
			holder.chart.setChartMargins(40, 20, 20, 50);
		} else {
			// Holder is obtained from last time if there is a value to prevent
			// wasting new memory
			holder = (FarmDetailViewHolder) convertView.getTag();
		}
		// All text, favorite state and graph for the row come from the same list entry.
		ChartView.GraphElement graph = items.get(position).chart;

		// A null kpiName leaves the title as it was, while missing values are cleared to empty
		// text.
		if (items.get(position).favoriteKpiModel != null) {
			if (items.get(position).favoriteKpiModel.kpiName != null) {
				holder.titleText.setText(items.get(position).favoriteKpiModel.kpiName);
			}
			if (items.get(position).favoriteKpiModel.AvgValue != null) {
				holder.averageValueText.setText(items.get(position).favoriteKpiModel.AvgValue);
			} else {
				holder.averageValueText.setText("");
			}

			if (items.get(position).favoriteKpiModel.CurrentValue != null) {
				holder.currentValueText.setText(items.get(position).favoriteKpiModel.CurrentValue);
			} else {
				holder.currentValueText.setText("");
			}
		}

		// Icon and star follow kpiIsFavorite (not favorite without a KPI model); the button label
		// is the same string in both states.
		if (items.get(position).favoriteKpiModel != null && items.get(position).favoriteKpiModel.kpiIsFavorite) {
			holder.favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.unfavorite), null, null);
			holder.starImage.setBackgroundResource(R.drawable.star2);
			holder.favoriteButton.setText(R.string.STRING_Favorite);
		} else {
			holder.favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.favorite_item), null, null);
			holder.starImage.setBackgroundDrawable(null);
			holder.favoriteButton.setText(R.string.STRING_Favorite);
		}
		// The listener keeps this bind's model and holder and writes the new state back into the
		// model, so a later rebind shows the same state.
		holder.favoriteButton.setOnClickListener(new FavoriteClickListener(items.get(position), holder) {
			ResponseMeta result = new ResponseMeta();

			@Override
			public void onClick(View v) {
				// According to the current kpi the unfavorite and favorite
				// status are set
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				// Allowing everything on this thread means StrictMode raises no penalty for disk
				// or network access by the cache calls below; the policy stays in effect after the
				// click.
				StrictMode.setThreadPolicy(policy);
				// Without a KPI model there is nothing to favor or unfavor.
				if (model.favoriteKpiModel == null)
					return;
				if (model.favoriteKpiModel.kpiIsFavorite) {
					boolean isChanged = AdvisorCache.removeFavorite(AdvisorCache.getProfile().userId, model.favoriteKpiModel.farmId, model.favoriteKpiModel.kpiId,
							result, context);
					// A session error while removing shows a validation dialog; icon, star and
					// model change only when isChanged is true.
					if (result.errorCode == ResponseCodes.sessionError) {
						DialogHelper.showValidationErrorDialog(activity, result.errorDetail);
					} else if (isChanged) {
						holder.favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.favorite_item), null, null);
						holder.starImage.setBackgroundDrawable(null);
						holder.favoriteButton.setText(R.string.STRING_Favorite);
						model.isFavorite = false;
						model.favoriteKpiModel.kpiIsFavorite = false;
					}
				} else {
					boolean isChanged = AdvisorCache.addFavorite(AdvisorCache.getProfile().userId, model.favoriteKpiModel.farmId, model.favoriteKpiModel.kpiId,
							result, context);
					// A session error while adding checks the state of feature 1: affordable shows
					// the enough-points dialog, not affordable the not-enough dialog, any other
					// state nothing.
					if (result.errorCode == ResponseCodes.sessionError) {
						int response = FeaturePoints.getFeatureState(1);
						if (response == FeaturePoints.STATE_AFFORDABLE) {
							DialogHelper.showEnoughPointDialog(activity, activity.getString(R.string.STRING_FavoriteKpi), R.drawable.unfavorite,
									1);
						} else if (response == FeaturePoints.STATE_NOT_AFFORDABLE) {
							DialogHelper.showNotEnoughDialog(activity, activity.getString(R.string.STRING_FavoriteKpi), R.drawable.unfavorite);
						}
					} else if (isChanged) {
						holder.favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.unfavorite), null, null);
						holder.starImage.setBackgroundResource(R.drawable.star2);
						holder.favoriteButton.setText(R.string.STRING_Favorite);
						model.isFavorite = true;
						model.favoriteKpiModel.kpiIsFavorite = true;
					}
				}
			}

		});

		// If there is graph with current kpi then the drawing operation is held
		if (graph != null) {
			// The indicator image and description are turned off and the height fixed at 30 on the
			// entry's graph object before the chart gets it.
			graph.drawIndicatorImage = false;
			graph.gIndicatorDescriptionHeight = 0F;
			graph.gIndicatorHeight = 30;
			holder.chart.setGraph(graph);
		}

		((CustomListViewComponent) parent).setItemListeners(position, holder.itemLayout, holder.menuLayout, null);

		return convertView;
	}

	/**
	 * Custom view holder for farm detail activity.
	 */
	class FarmDetailViewHolder {
		LinearLayout menuLayout;
		RelativeLayout itemLayout;
		Button favoriteButton;
		TextView titleText;
		TextView averageValueText;
		TextView currentValueText;
		ImageView starImage;
		ChartView chart;
	}

	/**
	 * Custom click listener for favoring or unfavoring given kpi from the list.
	 */
	class FavoriteClickListener implements View.OnClickListener {
		FarmDetailViewHolder holder;
		ChartGraphTransferModel model;

		public FavoriteClickListener(ChartGraphTransferModel model, FarmDetailViewHolder holder) {
			this.holder = holder;
			this.model = model;
		}

		@Override
		public void onClick(View v) {
		}
	}
}
