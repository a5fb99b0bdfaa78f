/*
 * A ListView that, when given an IndexedListAdapter, sets its selection to the adapter's index
 * right after attaching it.
 */
package eu.torvaza.components.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import unnamed.IndexedListAdapter;

public class CircularListViewComponent extends ListView {

	public CircularListViewComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Overloads rather than overrides, so it runs only when the argument's static type is
	 * IndexedListAdapter.
	 */
	public void setAdapter(IndexedListAdapter adapter){
		super.setAdapter(adapter);
		this.setSelection( adapter.index );
	}
	
}
