/*
 * Adds a public, mutable index field to the context-less list adapter base.
 */
package unnamed;

public abstract class IndexedListAdapter<T> extends EmptyListAdapter<T> {
	public int index;
}
