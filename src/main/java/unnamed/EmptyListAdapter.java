/*
 * List data adapter base built with no context and no item list.
 */
package unnamed;

public abstract class EmptyListAdapter<T> extends ListDataAdapter<T> {

	protected EmptyListAdapter() {
		super(null, null);
	}
}
