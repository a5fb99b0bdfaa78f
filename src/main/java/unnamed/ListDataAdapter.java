/*
 * Base for Android list adapters backed by a replaceable List; subclasses supply getView, while
 * count, item lookup and change notice come from here.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListDataAdapter<T> extends BaseAdapter {

	protected Context context = null;
	protected List<T> items = null;
	protected LayoutInflater inflater;
	
	public ListDataAdapter(final Context context, List<T> items)
	{
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	public List<T> getItems()
	{
		return this.items;
	}
	
	/**
	 * Replacing the list calls notifyDataSetChanged so attached views redraw; a null list makes
	 * getCount return 0.
	 */
	public void setItems(List<T> items)
	{
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items != null? items.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0L;	
	}

}
