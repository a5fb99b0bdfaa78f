/*
 * Fills reward_list_item rows with each item's title and points label, reusing recycled rows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.R;

import java.util.List;

/**
 * Rows of the reward center's actions that earn points: the action and its points.
 */
public class RewardItemAdapter extends ListDataAdapter<RewardItem> {

	public RewardItemAdapter(Context context, List<RewardItem> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.reward_list_item, parent, false);
			// Hidden only when the row is first inflated. getView never shows the icon again, so
			// reused rows stay without one.
			convertView.findViewById(R.id.icon).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(getItem(position).title);
		((TextView) convertView.findViewById(R.id.points)).setText(getItem(position).pointsLabel);
		return convertView;
	}
}
