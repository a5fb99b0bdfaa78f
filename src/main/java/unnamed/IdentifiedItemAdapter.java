/*
 * Extends PickerAdapter to show each item's name and to find items by id.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Picker adapter over lookup items; each row shows the item's name.
 */
public class IdentifiedItemAdapter<T extends IdentifiedItem> extends PickerAdapter<T> {

	public IdentifiedItemAdapter(Context context, List<T> items) {
		super(context, items);
	}

	@Override
	public CharSequence getItemText(int index) {
		// Out-of-range indexes give null rather than throwing.
		return (index >= 0 && index < getCount()) ? getItem(index).getName() : null;
	}

	/**
	 * Position of the item with the same id as item, which may be another instance of it, or -1.
	 */
	public int getPosition(T item) {
		for (int i = 0; i < getCount(); i++) {
			// An item with a null id never matches, so it yields -1; when ids repeat, the first
			// match wins.
			if (item.getId() != null && item.getId().equals(getItem(i).getId())) {
				return i;
			}
		}
		return -1;
	}
}
