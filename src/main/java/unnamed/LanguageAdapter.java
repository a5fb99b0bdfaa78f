/*
 * Adds no behaviour to IdentifiedItemAdapter. It only fixes the item type to AdvisorLanguageModel.
 */
package unnamed;

import android.content.Context;

import com.ralvetec.t4c.advisor.models.AdvisorLanguageModel;

import java.util.List;

/**
 * Picker adapter over the languages.
 */
public class LanguageAdapter extends IdentifiedItemAdapter<AdvisorLanguageModel> {

	public LanguageAdapter(Context context, List<AdvisorLanguageModel> items) {
		super(context, items);
	}
}
