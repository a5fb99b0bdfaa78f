/*
 * Binds each yearly chart entry to a list row showing the KPI title, average and current values, a
 * chart and a favorite star with a toggle button. getView reuses recycled rows through a holder
 * kept in the view tag, fills texts and star from the entry's favorite KPI model, and attaches a
 * new click listener that captures that entry and holder. A click adds or removes the favorite
 * through AdvisorCache and, when the cache reports a change, updates both the row and the model's
 * flags so later rebinds draw the same state. The host activity, looked up in AdvisorCache at
 * construction, owns the dialogs the click shows.
 */
package unnamed;

import android.content.Context;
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
 * Custom adapter for displaying yearly farm detail chart values.
 */
public class FarmDetailYearAdapter extends BaseAdapter {
	/**
	 * A null list gives zero rows; the adapter reads and mutates the entries in place.
	 */
	List<ChartGraphTransferModel> items;
	LayoutInflater inflater;
	Context context;
	/**
	 * Obtained by casting the extra stored under "FarmDetailTabHostActivity"; the click handlers
	 * use it for dialogs and strings.
	 */
	FarmDetailTabHostActivity activity;

	public FarmDetailYearAdapter(Context context, List<ChartGraphTransferModel> items) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		//Main `FarmDetailTabHostActivity` is obtained from the `AdvisorCache`
		this.activity = (FarmDetailTabHostActivity) AdvisorCache.getExtraByKey("FarmDetailTabHostActivity");
	}

	/**
	 * Returns null only when the list is null; an out-of-range position throws from List.get.
	 */
	public ChartGraphTransferModel getItemAt(int pos){
		return items != null ? items.get(pos) : null;
	}
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return getItemAt(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id is just the position, so ids shift whenever entries are added or removed.
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FarmDetailYearViewHolder holder;
		// Inflation happens only without a recycled view; the holder is stored as the tag so the
		// else branch can get it back, and the chart margins are set once per inflated view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.farm_detail_list_item_year, parent, false);
			holder = new FarmDetailYearViewHolder();
			convertView.setTag(holder);
			holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.llMenu);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlItem);
			holder.favoriteButton = (Button) convertView.findViewById(R.id.btn1);
			holder.starImage = (ImageView) convertView.findViewById(R.id.starImage);
			holder.chart = (ChartView) convertView.findViewById(R.id.chart);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.averageValueText = (TextView) convertView.findViewById(R.id.chartAverageValueText);
			holder.currentValueText = (TextView) convertView.findViewById(R.id.chartCurrentValueText);
			holder.chart.setChartMargins(40, 20, 20, 50);
		} else {
			holder = (FarmDetailYearViewHolder) convertView.getTag();
		}
		ChartView.GraphElement graph = items.get(position).chart;
		// Each entry must carry a non-null favoriteKpiModel here. A null kpiName leaves the
		// previous title on a recycled row, while null values are cleared to "".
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

		// Icon and star follow kpiIsFavorite; the button label is the same string in both states.
		if (items.get(position).favoriteKpiModel.kpiIsFavorite) {
			holder.favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.unfavorite), null, null);
			holder.starImage.setBackgroundResource(R.drawable.star2);
			holder.favoriteButton.setText(R.string.STRING_Favorite);
		} else {
			holder.favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.favorite_item), null, null);
			holder.starImage.setBackgroundDrawable(null);
			holder.favoriteButton.setText(R.string.STRING_Favorite);
		}
		// A new listener replaces the old one on every bind, so a recycled button acts on the
		// entry now shown, not the one it first held.
		holder.favoriteButton.setOnClickListener(new FavoriteYearClickListener(items.get(position), holder) {
			// One result object per listener, reused across that listener's clicks.
			ResponseMeta result = new ResponseMeta();

			@Override
			public void onClick(View v) {
				// The branch follows the model's current flag, which only flips after a reported
				// change, so a failed call repeats the same action on the next click.
				if (model.favoriteKpiModel.kpiIsFavorite) {
					boolean isChanged = AdvisorCache.removeFavorite(AdvisorCache.getProfile().userId, model.favoriteKpiModel.farmId, model.favoriteKpiModel.kpiId,
							result, context);
					if (result.errorCode == ResponseCodes.sessionError) {
						DialogHelper.showNotEnoughDialog(activity, activity.getString(R.string.STRING_FavoriteKpi), R.drawable.unfavorite);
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
					if (result.errorCode == ResponseCodes.sessionError) {
						// Feature state 1 picks the enough-points or not-enough dialog; any other
						// state shows nothing.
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
						// Both flags are set so the next getView for this entry draws the favorite
						// state.
						model.isFavorite = true;
						model.favoriteKpiModel.kpiIsFavorite = true;
					}
				}
			}
		});

		// The graph is changed in place: no indicator image, zero description height, indicator
		// height 30, before the chart gets it.
		if (graph != null) {
			graph.drawIndicatorImage = false;
			graph.gIndicatorDescriptionHeight = 0F;
			graph.gIndicatorHeight = 30;
			holder.chart.setGraph(graph);
		}
		((CustomListViewComponent) parent).setItemListeners(position, holder.itemLayout, holder.menuLayout, null);

		return convertView;
	}

	/**
	 * Caches the row's views so rebinding skips findViewById.
	 */
	class FarmDetailYearViewHolder {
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
	 * Only carries the entry and holder into the anonymous subclass in getView; its own onClick
	 * does nothing.
	 */
	class FavoriteYearClickListener implements View.OnClickListener {
		FarmDetailYearViewHolder holder;
		ChartGraphTransferModel model;

		public FavoriteYearClickListener(ChartGraphTransferModel model, FarmDetailYearViewHolder holder) {
			this.holder = holder;
			this.model = model;
		}

		@Override
		public void onClick(View v) {
		}

	}
}
