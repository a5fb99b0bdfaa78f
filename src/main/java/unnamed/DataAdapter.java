/*
 * Contract between a wheel and its data: a count, a view per index, a filler view for slots beyond
 * the ends, and observers told when the data changes.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies a WheelView with its item views.
 */
public interface DataAdapter {

	int getCount();

	View getView(int index, View convertView, ViewGroup parent);

	/**
	 * The view for a slot past either end of a non-cyclic wheel.
	 */
	View getEmptyView(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
