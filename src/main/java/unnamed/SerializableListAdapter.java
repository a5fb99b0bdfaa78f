/*
 * List data adapter base whose items must implement Serializable; it only passes context and items
 * up.
 */
package unnamed;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

public abstract class SerializableListAdapter<T extends Serializable> extends ListDataAdapter<T> {

	public SerializableListAdapter(Context context, List<T> items) {
		super(context, items);
	}

}
