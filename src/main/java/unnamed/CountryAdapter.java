/*
 * Binds AdvisorCountryModel items to a picker, inheriting row text and id lookup from
 * IdentifiedItemAdapter.
 */
package unnamed;

import android.content.Context;

import com.ralvetec.t4c.advisor.models.AdvisorCountryModel;

import java.util.List;

/**
 * Picker adapter over the countries.
 */
public class CountryAdapter extends IdentifiedItemAdapter<AdvisorCountryModel> {

	public CountryAdapter(Context context, List<AdvisorCountryModel> items) {
		super(context, items);
	}
}
