package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import eu.torvaza.components.wheel.WheelView;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps views removed from a WheelView for reuse.
 */
public class ViewRecycler {
    
    // References to Wheel view
    private WheelView wheelView;
    // Cached scrapViews
    private List<View> scrapViews;
    private List<View> emptyViews;
    
    /**
     * Constructor
     * @param wheelView the wheel view.
     */
    public ViewRecycler(WheelView wheelView) {
        // Only the adapter count and the cyclic flag of wheelView are read here.
        this.wheelView = wheelView;
    }
    
    /**
     * Pops view from the list
     * @param scrapViews list to pop from
     * @return view from the list
     */
    private View pop(List<View> scrapViews) {
        // Views are taken from the front, so they come back in the order they were stored. Returns
        // null when the list is empty or was never created.
        if (scrapViews != null && scrapViews.size() > 0) {
            View result = scrapViews.get(0);
            scrapViews.remove(0);
            return result;
        }
        return null;
    }
    
    /**
     * Push the view in the list
     * @param view view to push
     * @param scrapViews list to push view into
     * @return list with pushed view
     */
    private List<View> push(View view, List<View> scrapViews) {
        // Lists are created lazily, so callers must keep the returned list.
        if (scrapViews == null) {
            scrapViews = new LinkedList<>();
        }
        scrapViews.add(view);
        return scrapViews;
    }
    
    /**
     * Adds view to specified cached views. Creates a list just for safe
     * @param view the view to be cached
     */
    private void addToRecycle(View view, int position) {
    	
    	int itemCount = wheelView.getViewAdapter().getCount();
    	
        // In-range positions, and every position on a cyclic wheel, go to scrapViews; all others
        // go to emptyViews.
        if ((position >= 0 && position < itemCount) || wheelView.isCyclic()) {
        	while(position < 0)
        		position += itemCount;
        	
        	int listPosition = position % itemCount;
        	
            scrapViews = push(view, scrapViews);
            
        } else {
            emptyViews = push(view, emptyViews);
        }
    }
    
    /**
     * Recycles items from specified layout.
     * There are saved only items not included to specified range.
     * All the cached items are removed from original layout.
     *
     * @param layout the layout containing items to be cached
     * @param firstItem the number of first item in layout
     * @param childFilter the child filter that accepts the child
     * @return the new number of first item
     */
    public int recycle(LinearLayout layout, int firstItem, ChildFilter childFilter) {
    	// Number of the first item
        int newFirstItem = firstItem;
        
        // When the view iterates thru the items to recycle its needed to remain with the absoulute value
        int absoluteItem = firstItem;
        int i = 0;
        // Removing a child shifts the next one down to index i. So i advances only past kept
        // children, while absoluteItem advances on every pass.
        while (i < layout.getChildCount()) {
            
        	if (!childFilter.accept(absoluteItem)) {
            	
            	View child = layout.getChildAt(i);
            	
            	// Cache the view
                addToRecycle(child, absoluteItem);
                
                layout.removeViewAt(i);
                
                
                // Only removals before the first kept child move newFirstItem. Example: firstItem
                // 10, children 10 to 14, filter keeps 12 and 13; the result is 12, and removing 14
                // changes nothing.
                if (i == 0) { // first item
                    newFirstItem++;
                }
                
            }
        	else
        	{
        		i++;
        	}
            absoluteItem++;
        }
        return newFirstItem;
    }
    
    /**
     * Gets view from recycled scrapViews if exist
     * @return the first view in cache.
     */
    public View getRecycledView() {
        // Item views and empty views are pooled apart, so an empty view is never returned here.
        return pop(scrapViews);
    }
    
    /**
     * Gets view from recycled emptyViews if exist
     * @return the first empty view in cache.
     */
    public View getRecycledEmptyView(){
    	return pop(emptyViews);
    }
    
    /**
     * Clears all views from cache.
     */
    public void clearAll() {
        // Empties both lists but keeps them for reuse.
        if (scrapViews != null) {
            scrapViews.clear();
        }
        if (emptyViews != null) {
        	emptyViews.clear();
        }
    }
}
