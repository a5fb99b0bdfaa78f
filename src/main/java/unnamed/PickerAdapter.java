/*
 * List-backed wheel adapter base with item access and a refresh method that forwards to
 * notifyChanged, so registered observers hear of changes.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

public abstract class PickerAdapter<T> extends ListWheelAdapter<T> {

	protected Context context = null;
	protected LayoutInflater inflater;

	public PickerAdapter(Context context, List<T> items) {
		super(context, items);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Unlike the parent, a null list counts as zero items.
		return items != null ? items.size() : 0;
	}

	public T getItem(int position) {
		return items.get(position);
	}
	
	public List<T> getItems(){
		
		return this.items;
	}
	
	
	public void refresh()
	{
		notifyChanged();
	}
}
