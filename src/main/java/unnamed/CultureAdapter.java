/*
 * Binds AdvisorCultureModel items to a picker; names and id lookup come from
 * IdentifiedItemAdapter.
 */
package unnamed;

import android.content.Context;

import com.ralvetec.t4c.advisor.models.AdvisorCultureModel;

import java.util.List;

/**
 * Picker adapter over the unit cultures.
 */
public class CultureAdapter extends IdentifiedItemAdapter<AdvisorCultureModel> {

	public CultureAdapter(Context context, List<AdvisorCultureModel> items) {
		super(context, items);
	}
}
