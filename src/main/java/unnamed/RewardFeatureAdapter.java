/*
 * Binds each RewardCenterFeatureItem into a reward_list_item row and attaches a click handler that
 * maps the item's featureType to one reward activity. Rows are recycled: an inflated view is
 * reused, and every bind overwrites the icon, the texts and the listener, so nothing from an
 * earlier item survives. The feature object travels in the intent, so the opened screen works on
 * the item that was tapped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.rewardcenter.favoritekpi.FavoriteKpiRewardFragmentActivity;
import com.ralvetec.t4c.advisor.activities.rewardcenter.lelytshirt.LelyTShirtRewardFragmentActivity;
import com.ralvetec.t4c.advisor.activities.rewardcenter.sortfarms.SortFarmsRewardFragmentActivity;
import com.ralvetec.t4c.advisor.activities.rewardcenter.visitreport.VisitReportRewardFragmentActivity;

import java.util.List;

/**
 * Rows of the reward center's features: icon, name and price, or "unlocked" once bought. A tap
 * opens the feature's reward screen with the feature under FEATURE_DATA_KEY.
 */
public class RewardFeatureAdapter extends ListDataAdapter<RewardCenterFeatureItem> {

	public RewardFeatureAdapter(Context context, List<RewardCenterFeatureItem> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.reward_list_item, parent, false);
		}
		// Declared final so the click listener below can capture it. item.id is used directly as a
		// drawable resource id.
		final RewardCenterFeatureItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.id);
		((TextView) convertView.findViewById(R.id.title)).setText(item.name);
		((TextView) convertView.findViewById(R.id.points)).setText(item.available ? context.getString(R.string.STRING_Unlocked) : item.pointsLabel);
		// Each bind sets a new listener that replaces the previous one, so a recycled row opens
		// the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Class<?> screen = null;
				switch (item.featureType) {
					case FAVORITE_KPI:
						screen = FavoriteKpiRewardFragmentActivity.class;
						break;
					case SORT_FARMS:
						screen = SortFarmsRewardFragmentActivity.class;
						break;
					case VISIT_REPORT:
						screen = VisitReportRewardFragmentActivity.class;
						break;
					case LELY_TSHIRT:
						screen = LelyTShirtRewardFragmentActivity.class;
						break;
					// A feature type with no case here returns early, so tapping such a row does
					// nothing.
					default:
						return;
				}
				Intent intent = new Intent(context, screen);
				intent.putExtra("FEATURE_DATA_KEY", item.feature);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
