/*
 * Describes a contiguous range of indexes and tests whether an index falls inside it.
 */
package unnamed;

/**
 * A run of item indexes, from first to first + count - 1. The no-argument filter is empty and
 * accepts no index.
 */
public class ChildFilter {

	private final int first;
	private final int count;

	public ChildFilter() {
		this(0, 0);
	}

	public ChildFilter(int first, int count) {
		this.first = first;
		this.count = count;
	}

	public int getFirst() {
		return first;
	}

	public int getLast() {
		// With count 0 the last index is first - 1, so accept fails for every index; new
		// ChildFilter(3, 2) accepts only 3 and 4.
		return first + count - 1;
	}

	public int getCount() {
		return count;
	}

	public boolean accept(int index) {
		return index >= first && index <= getLast();
	}
}
