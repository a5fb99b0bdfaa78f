/*
 * Plain holder for one reward-center feature: its id, name, point cost, type, availability and
 * backing feature model.
 */
package unnamed;

import com.ralvetec.t4c.advisor.activities.rewardcenter.RewardCenterActivity;
import com.ralvetec.t4c.advisor.models.AdvisorFeatureModel;

public class RewardCenterFeatureItem 
{
	public String name;
	public int id;
	public int points;
	public String pointsLabel;
	public RewardCenterActivity.FeatureType featureType;
	public boolean available;
	public AdvisorFeatureModel feature;
	
	public RewardCenterFeatureItem(int id, String name, int points, RewardCenterActivity.FeatureType featureType, boolean available, AdvisorFeatureModel feature)
	{
		this.id = id;
		this.name = name;
		this.points = points;
		// Computed once here, so 50 points gives "50 pts"; later writes to points do not update
		// it.
		this.pointsLabel = this.points + " pts";
		this.featureType = featureType;
		this.available = available;
		this.feature = feature;
	}
}
