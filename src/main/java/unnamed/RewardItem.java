/*
 * Reward entry whose points label is built once, at construction, from the app's localized points
 * string.
 */
package unnamed;

import android.content.Context;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.T4CAdvisorApplication;

public class RewardItem {

	public int points;
	public String title;
	public String pointsLabel;

	public RewardItem(String title, int points)
	{
		this.points = points;
		// The application instance must exist before any item is built.
		Context context = T4CAdvisorApplication.getInstance();
		pointsLabel = this.points + " " + context.getString(R.string.STRING_lely_points);
		this.title = title;
	}
}
