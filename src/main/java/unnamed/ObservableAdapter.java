/*
 * Base wheel adapter that keeps its own DataSetObserver list and calls onChanged on each observer
 * when notifyChanged runs; it has no empty view by default.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class ObservableAdapter implements DataAdapter {
	private List<DataSetObserver> observers;
	
	@Override
	public View getEmptyView(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// The list is created on the first registration, so unregister and notify do nothing
		// before that.
		if (observers == null) {
			observers = new LinkedList<>();
		}
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}		
	}
	
	protected void notifyChanged() {
		if (observers != null) {
			for (DataSetObserver observer : observers) {
				observer.onChanged();
			}
		}
	}
}
