/*
 * Wheel adapter over a List: an item's text is the element itself when it is a CharSequence,
 * otherwise its toString(), and positions outside the list yield null text.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * List wheel adapter.
 * @param <T> the list items type
 */
public class ListWheelAdapter<T>  extends AbstractWheelAdapter {
	
	protected List<T> items;
	
	public ListWheelAdapter(Context context, List<T> items)
	{
		super(context);
		this.items = items;
	}
	
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        CharSequence text = null;
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            text = item instanceof CharSequence ? (CharSequence)item : item.toString();
        }
        return text;
    }
}
