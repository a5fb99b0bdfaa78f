/*
 * Binds AdvisorJobDescriptionModel items to a picker, with row text and id lookup inherited from
 * IdentifiedItemAdapter.
 */
package unnamed;

import android.content.Context;

import com.ralvetec.t4c.advisor.models.AdvisorJobDescriptionModel;

import java.util.List;

/**
 * Picker adapter over the job descriptions.
 */
public class JobAdapter extends IdentifiedItemAdapter<AdvisorJobDescriptionModel> {

	public JobAdapter(Context context, List<AdvisorJobDescriptionModel> items) {
		super(context, items);
	}
}
