package eu.torvaza.components.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import unnamed.ChildFilter;
import unnamed.DataAdapter;
import unnamed.Enableable;
import unnamed.FlingScroller;
import unnamed.OnWheelChangedListener;
import unnamed.OnWheelClickedListener;
import unnamed.OnWheelScrollListener;
import unnamed.PickerAdapter;
import unnamed.ResourceIds;
import unnamed.SelectablePickerAdapter;
import unnamed.ViewRecycler;

/**
 * Vertical picker wheel. Item views live in an off-screen LinearLayout that is translated and
 * drawn onto this view's canvas, centred on currentItem and shifted by scrollOffset.
 */
public class WheelView extends View {
    // Cyclic
    boolean cyclic = false;

    // Items layout
    private LinearLayout itemsLayout;

    // The number of first item in layout
    private int firstItem;

    // View adapter
    private DataAdapter viewAdapter;

    // Top and bottom shadows colors
    private static final int[] shadowColors = new int[]{0xFF111111, 0x00AAAAAA, 0x00AAAAAA};

    // Center Line
    private Drawable valueDrawable;

    // Shadows drawables
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    // Scrolling
    private FlingScroller scroller;
    private boolean isScrolling;
    /**
     * Pixel shift of the drawn items from the rest position of currentItem; it is zero when the
     * wheel is aligned.
     */
    private int scrollOffset;

    // Current item
    private int currentItem = 0;

    // Current item when the last touch started
    private int lastTouchItem = 0;

    // Visible items
    private int visibleItems = 5;

    // Cached item height
    private int cachedItemHeight = 0;

    private boolean selectable = false;
    private boolean multiSelect = false;

    // View recycler
    private ViewRecycler recycler = new ViewRecycler(this);

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    /**
     * Constructor
     */
    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    /**
     * Constructor
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    /**
     * Constructor
     */
    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    /**
     * Calculates control height
     *
     * @param layout the items layout
     * @return control height
     */
    private int calculateHeight(LinearLayout layout) {
        // Also refreshes the cached item height from the first child's measured height. The result
        // is visibleItems rows minus a fifth of one row, e.g. 40 px rows and 5 visible give 200 -
        // 8 = 192, but never less than the suggested minimum.
        if (layout != null && layout.getChildAt(0) != null) {
            cachedItemHeight = layout.getChildAt(0).getMeasuredHeight();
        }

        return Math.max(cachedItemHeight * visibleItems - cachedItemHeight * 10 / 50, getSuggestedMinimumHeight());
    }

    /**
     * Initializes class data
     *
     * @param context the context
     */
    private void initData(Context context) {
        scroller = new FlingScroller(getContext(), scrollListener);
    }

    /**
     * Reserves 20 px beyond the items' natural width: 10 px for the translate in drawItems and the
     * same on the right, matching layoutItems. E.g. natural width 80 gives a view width of 100 and
     * a layout width of 80.
     */
    private int measureWidth(int widthSize, int mode) {        
        // Called from measuring so the drawables exist before onDraw uses them.
        initResources();

        // Check against our minimum width
        // Adjust width depending on new item
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        int width = itemsLayout.getMeasuredWidth();

        if (mode != MeasureSpec.EXACTLY) {
            width = width + 20;
            width = Math.max(width, getSuggestedMinimumWidth());

            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;

            }
        } else {
            width = widthSize;
        }

        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width - 20, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return width;
    }

    /**
     * Draws shadows on top and bottom of control
     *
     * @param canvas the canvas for drawing
     */
    private void drawShadows(Canvas canvas) {        
        // Each shadow covers one and a half rows at its edge.
        int height = (int)(1.5 * getItemHeight());
        topShadow.setBounds(0, 0, getWidth(), height);
        topShadow.draw(canvas);

        bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    /**
     * Draws the center value drawable
     *
     * @param canvas the canvas for drawing
     */
    private void drawValueDrawable(Canvas canvas) {
        int center = getHeight() / 2;
        // The centre band is 1.2 rows tall, e.g. 40 px rows give an offset of 24 and a 48 px band.
        int offset = (int) (getItemHeight() / 2 * 1.2);
        valueDrawable.setBounds(0, center - offset, getWidth(), center + offset);
        valueDrawable.draw(canvas);
    }

    /**
     * Draws items
     *
     * @param canvas the canvas for drawing
     */
    private void drawItems(Canvas canvas) {
        canvas.save();
        // Moves the current item's row to the vertical centre. E.g. currentItem 7, firstItem 5, 40
        // px rows and height 200 give (2 * 40) + (40 - 200) / 2 = 0, so row 7 is drawn at 80..120.
        int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
        canvas.translate(10, -top + scrollOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Checks whether item index is valid
     *
     * @param index the item index
     * @return true if item index is not out of bounds or the wheel is cyclic
     */
    private boolean isItemValid(int index) {
        // A cyclic wheel accepts any index once the adapter has at least one item.
        return viewAdapter != null && viewAdapter.getCount() > 0 &&
                (cyclic || (index >= 0) && (index < viewAdapter.getCount()));
    }

    /**
     * Returns view for specified item
     *
     * @param index the item index
     * @return item view, empty view if index is out of bounds, or null without items
     */
    private View getItemView(int index) {
        // Null means there is nothing to add. Invalid indices still get an empty view, so the
        // layout keeps one row per slot.
        if (viewAdapter == null || viewAdapter.getCount() == 0) {
            return null;
        }
        int count = viewAdapter.getCount();
        View view;
        if (!isItemValid(index)) {
            view = viewAdapter.getEmptyView(recycler.getRecycledEmptyView(), itemsLayout);
        } else {
            // Wraps indices into range, e.g. with 10 items -3 becomes 7 and 23 becomes 3.
            while (index < 0) {
                index = count + index;
            }
            index %= count;
            view = viewAdapter.getView(index, recycler.getRecycledView(), itemsLayout);
        }
        return view;
    }

    /**
     * Initializes resources
     */
    private void initResources() {
        // Initialize center value drawable
        if(valueDrawable == null) {
            valueDrawable = getContext().getResources().getDrawable(ResourceIds.Drawable.wheel_value);
        }

        // Initialize shadows drawables
        if(topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        }

        if(bottomShadow == null) {
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        }

        setBackgroundResource(ResourceIds.Drawable.wheel_background);
    }

    /**
     * Lays out the items layout
     *
     * @param right           the width
     * @param bottom          the height
     */
    private void layoutItems(int right, int bottom) {
        itemsLayout.layout(0, 0, right - 20, bottom);
    }

    /**
     * Updates view. Rebuilds items if necessary.
     */
    private boolean updateItems() {
        // Recycles rows outside the range first, then prepends and appends views until the layout
        // covers the range. Returns whether the visible rows changed.
        ChildFilter range = getItemsRange();

        boolean updated = false;

        if (itemsLayout != null) {
            // If something changed we should reset everything
            int ret = recycler.recycle(itemsLayout, firstItem, range);
            updated = firstItem != ret;
            firstItem = ret;
        } else {
            // First initialization of items layout list
            updated = true;
            createItemsLayout();
        }

        // Update items
        updated = updated
                || (firstItem != range.getFirst())
                || (itemsLayout.getChildCount() != range.getCount());
        // Rows are prepended only when the kept first row lies inside the new range; otherwise the
        // range start is taken as the first item.
        if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
            int f = firstItem;
            //Add new views to beginning
            for (int i = firstItem - 1; i >= range.getFirst(); i--) {
                if (addItemView(i, true)) {
                    f = i;
                } else {
                    break;
                }
            }
            firstItem = f;
        } else {
            firstItem = range.getFirst();
        }

        int first = firstItem;
        int c = itemsLayout.getChildCount();

        //Add any missing for end
        for (int i = c; i < range.getCount(); i++) {
            // While nothing has been added, a failed add shifts the first index forward, so
            // firstItem names the first row actually present.
            if (!addItemView(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
                first++;
            }
        }
        firstItem = first;
        return updated;
    }

    private void refreshItems() {
        // Re-measures and re-lays out the item layout only when the rows changed, because this
        // runs from onDraw.
        if (updateItems()) {
            measureWidth(getWidth(), MeasureSpec.EXACTLY);
            layoutItems(getWidth(), getHeight());
        }
    }

    /**
     * Creates item layouts if necessary
     */
    private void createItemsLayout() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Adds view for item to items layout
     *
     * @param index the item index
     * @param first the flag indicates if view should be first(top) or last(bottom)
     * @return true if corresponding item exists and is added
     */
    private boolean addItemView(int index, boolean first) {
        View view = getItemView(index);

        if (view != null) {
            if (first) {
                itemsLayout.addView(view, 0);
            } else {
                itemsLayout.addView(view);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns height of wheel item
     *
     * @return the item height
     */
    private int getItemHeight() {
        // Once set, the cache is replaced only by calculateHeight.
        if (cachedItemHeight != 0) {
            return cachedItemHeight;
        }

        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            cachedItemHeight = itemsLayout.getChildAt(0).getHeight();
            return cachedItemHeight;
        }

        // Fallback before any row exists, e.g. height 200 with 5 visible gives 40.
        return getHeight() / visibleItems;
    }

    /**
     * Calculates range for wheel items
     *
     * @return the items range
     */
    private ChildFilter getItemsRange() {
        if (getItemHeight() == 0) {
            return null;
        }

        // Grows the range two rows at a time around the current item until it covers the height.
        // E.g. height 200 with 40 px rows gives first = current - 2 and count 5.
        int first = currentItem;
        int count = 1;
        while (count * getItemHeight() < getHeight()) {
            first--;
            count += 2;
        }

        // Adds rows uncovered by the scroll. With offset 50 in the example above, first becomes
        // current - 4 and count becomes 7.
        if (scrollOffset != 0) {
            if (scrollOffset > 0) {
                first--;
            }
            count++;
            int emptyItems = scrollOffset / getItemHeight();
            first -= emptyItems;
            count += Math.abs(emptyItems);
        }
        return new ChildFilter(first, count);
    }

    /**
     * Rebuilds wheel items if necessary. Caches all view items views.
     */
    private void buildItems() {
        // If any views cached kill list
        if (itemsLayout != null) {
            recycler.recycle(itemsLayout, firstItem, new ChildFilter());
        } else {
            createItemsLayout();
        }

        // Add views
        int start = currentItem + visibleItems / 2;
        // Starts from the highest index and prepends each row, so the layout ends up in ascending
        // order. E.g. current 10 with 5 visible adds 12 down to 8, and firstItem becomes 8.
        int end = currentItem - visibleItems / 2;
        for (int i = start; i >= end; i--) {
            if (addItemView(i,true)) {
                firstItem = i;
            }
        }
    }

    ///////////////////////////////////ON-EVENT HANDLERS///////////////////////////////////
    /**
     * Notifies scrolling listeners that scrolling started
     */
    protected void notifyScrollingStarted() {
        for(OnWheelScrollListener listener :scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }
    
    protected void notifyItemClicked(int item) {
        for(OnWheelClickedListener listener : clickListeners) {
            listener.onClicked(this, item);
        }
    }

    /**
     * Notifies changing listeners
     * 
     * @param oldValue the old wheel value
     * @param newValue the new wheel value
     */
    protected void notifyChangingListeners(int oldValue, int newValue) {
        for(OnWheelChangedListener listener :changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    FlingScroller.ScrollListener scrollListener = new FlingScroller.ScrollListener() {
        @Override
        public void onScrollStart() {
            isScrolling = true;
            notifyScrollingStarted();
        }

        /**
         * Scrolling
         *
         * @param distance the scrolling distance
         */
        @Override
        public void onScrollBy(int distance) {
            doScroll(distance);

            // Do not scroll more than one page
            int height = getHeight(); 
            // Limits the offset to one page in either direction and stops the fling there.
            if (scrollOffset > height) {
                scrollOffset = height;
                scroller.stop();
            } else if (scrollOffset < -height) {
                scrollOffset = -height;
                scroller.stop();
            }
        }

        /**
         * Justifying list after scrolling is ended
         *
         */
        @Override
        public void onScrollEnd() {
            // Scrolls the leftover offset back to zero so an item ends aligned at the centre.
            if (Math.abs(scrollOffset) > 1) {
                scroller.startScroll(scrollOffset, 0);
            }
        }

        /**
         * Finishing list scrolling
         *
         */
        @Override
        public void onScrollStop() {
            if (isScrolling) {
                notifyScrollingStopped();
                isScrolling = false;                
            }
            // Reset after notifying so the wheel always rests aligned.
            scrollOffset = 0;
            invalidate();
        }
    };

    ///////////////////////////////////LISTENERS///////////////////////////////////
    /**
     * Adds wheel changing listener
     *
     * @param listener the listener
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Adds wheel scrolling listener
     *
     * @param listener the listener
     */
    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Notifies listeners
     */
    protected void notifyScrollingStopped() {
        for(OnWheelScrollListener listener :scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }


    /**
     * Scroll the wheel
     *
     * @param itemsToScroll items to scroll
     * @param time scrolling duration
     */
    public void scrollItems(int itemsToScroll, int time) {
        // Subtracts the current offset so the wheel stops aligned, e.g. 2 rows of 40 px with an
        // offset of 15 gives 65.
        final int distance = itemsToScroll * getItemHeight() - scrollOffset;
        scroller.startScroll(distance, time);
    }

    /**
     * Gets whether the wheel is cyclic. That means that items list is endless.
     *
     * @return true if wheel is cyclic
     */
    public boolean isCyclic() {
        return cyclic;
    }

    /**
     * Gets current value
     *
     * @return the current value
     */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Gets view adapter
     *
     * @return the view adapter
     */
    public DataAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Get count of visible items
     *
     * @return the visible items count
     */
    public int getVisibleItems() {
        return visibleItems;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw items
        if (viewAdapter != null && viewAdapter.getCount() > 0) {
            // Rows are rebuilt during drawing because scrolling changes the range without a new
            // layout pass.
            refreshItems();
            drawItems(canvas);
            if (!selectable) {
                drawValueDrawable(canvas);
            }
        }

        drawShadows(canvas);
    }

    /**
     * Scroll the wheel
     *
     * @param delta the scrolling value
     */
    private void doScroll(int delta) {
        scrollOffset += delta;

        int itemHeight = getItemHeight();
        // Whole rows passed by the offset. A positive offset moves toward lower indices.
        int count = scrollOffset / itemHeight;

        int pos = currentItem - count;
        int itemCount = viewAdapter.getCount();

        // Rounds to the nearest row once the remainder passes half a row. E.g. 40 px rows and
        // offset 65 give count 1 and remainder 25, so the wheel moves two rows and the offset
        // becomes -15.
        int fixPos = scrollOffset % itemHeight;
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }

        if (cyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            // fix position by rotating
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else {
            // Without cycling the position is clamped to the first or last item, and count is set
            // so the offset keeps the overshoot past the end.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                count = currentItem - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        }

        // Saved because setCurrentItem resets scrollOffset to zero.
        int offset = scrollOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }

        // update offset
        scrollOffset = offset - count * itemHeight;
        // Folds an offset above one page into the second page, e.g. height 200 and offset 450
        // become 250.
        if (scrollOffset > getHeight()) {
            scrollOffset = scrollOffset % getHeight() + getHeight();
        }
    }

    private List<OnWheelClickedListener> clickListeners = new LinkedList<OnWheelClickedListener>();

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutItems(right - left, bottom - top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSize;
        int height = heightSize;

        // Rows must exist before measuring, since width and height are taken from them.
        buildItems();

        // Determine desired height
        width = measureWidth(widthSize, widthMode);
        if (heightMode != MeasureSpec.EXACTLY) {
            height = calculateHeight(itemsLayout);

            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed but ignored while disabled or without an adapter.
        if (!isEnabled() || getViewAdapter() == null) {
            return true;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Remembers the item at touch start, so on release a tap can be told apart from a drag
            // that changed the item.
            lastTouchItem = currentItem;
            break;
        case MotionEvent.ACTION_UP:
            if (selectable && lastTouchItem == currentItem) {
                // Rounds the distance from the centre to the nearest row. E.g. 40 px rows on a 200
                // px view: y = 150 gives 1 and y = 70 gives -1.
                int distance = ((int)event.getY() - getHeight() / 2);
                int items = 0;
                if (distance > 0) {
                    items = (distance + getItemHeight() / 2) / getItemHeight();
                } else {
                    items = (distance - getItemHeight() / 2) / getItemHeight();
                }
                if (isItemValid(currentItem + items)) {
                    // A cyclic wheel wraps the tapped row into range, e.g. with 10 items the row
                    // above item 0 is item 9.
                    int count = viewAdapter.getCount();
                    int index = ((currentItem + items) % count + count) % count;
                    // In single selection all items are cleared first, so the tapped item always
                    // ends up enabled. In multi selection the tap toggles it.
                    if (!multiSelect) {
                        for (Enableable enableable : (List<Enableable>) ((SelectablePickerAdapter)viewAdapter).getItems()) {
                            enableable.setEnabled(false);
                        }
                    }

                    Enableable clicked = (Enableable)((SelectablePickerAdapter)viewAdapter).getItem(index);
                    clicked.setEnabled(!clicked.isEnabled());
                    ((PickerAdapter) viewAdapter).refresh();

                    notifyItemClicked(index);
                }
                break;
            } else {
                if (!isScrolling) {
                    int distance = ((int)event.getY() - getHeight() / 2);
                    int items = 0;
                    if (distance > 0) {
                        items = (distance + getItemHeight() / 2) / getItemHeight();
                    } else {
                        items = (distance - getItemHeight() / 2) / getItemHeight();
                    }
                    // Without selection a tap on the centre row, or any tap during a scroll, is
                    // not reported.
                    if (items != 0 && isItemValid(currentItem + items)) {
                        notifyItemClicked(currentItem + items);
                    }
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            //disable parents from intercepting scroll from select_list
            if (getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(true);
            break;
        }
        // Every event is still handed to the scroller for drag and fling handling.
        return scroller.onTouchEvent(event);
    }

    /**
     * Sets the current item w/o animation. Does nothing when index is wrong.
     *
     * @param index the item index
     */
    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Sets the current item. Does nothing when index is wrong.
     *
     * @param index the item index
     * @param animated the animation flag
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getCount() == 0) {
            return;
        }

        int itemCount = viewAdapter.getCount();
        // Out-of-range indices wrap on a cyclic wheel and are ignored otherwise.
        if (index < 0 || index >= itemCount) {
            if (cyclic) {
                while (index < 0) {
                    index += itemCount;
                }
                index %= itemCount;
            } else{
                return;
            }
        }
        if (index != currentItem) {
            if (animated) {
                int itemsToScroll = index - currentItem;
                if (cyclic) {
                    // Takes the shorter way round, e.g. with 10 items, going from 1 to 9 scrolls 2
                    // rows instead of 8.
                    int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
                    if (scroll < Math.abs(itemsToScroll)) {
                        itemsToScroll = itemsToScroll >= 0 ? -scroll : scroll;
                    }
                }
                scrollItems(itemsToScroll, 0);
            } else {
                // Listeners are notified only when the index actually changes.
                scrollOffset = 0;
                int prev = currentItem;
                currentItem = index;
                notifyChangingListeners(prev, currentItem);
                invalidate();
            }
        }
    }

    /**
     * Set the the specified scrolling interpolator
     *
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.setInterpolator(interpolator);
    }

    /**
     * Set whether the wheel is cyclic
     *
     * @param cyclic the cyclic
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Keeps cached views but drops the current rows, so they are rebuilt with or without
        // wrapping.
        invalidateItems(false);
    }

    /*
     * Notifies that data is invalidated
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateItems(false);
        }

        @Override
        public void onInvalidated() {
            invalidateItems(true);
        }
    };

    /** 
     * Sets view adapter. Usually new adapters contain different views, so
     * it needs to rebuild view list from the scratch
     * 
     * @param viewAdapter the view adapter
     */
    public void setViewAdapter(DataAdapter viewAdapter) {
        // Moves the observer from the old adapter to the new one, so only the current adapter
        // triggers rebuilds.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Selectable adapters switch taps to toggling items. multiSelect follows the adapter's
        // isSelected flag.
        if (this.viewAdapter instanceof SelectablePickerAdapter) {
            selectable = true;
            multiSelect = ((SelectablePickerAdapter) this.viewAdapter).isSelected();
        }
        invalidateItems(true);
    }

    /**
     * Sets count of visible items in wheel
     *
     * @param count the count
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    /**
     * Invalidates wheel items
     *
     * @param clearCaches if true then cached views will be cleared
     */
    public void invalidateItems(boolean clearCaches) {
        // Clearing drops every cached view and resets the scroll offset. Otherwise rows are only
        // moved into the recycler for reuse.
        if (clearCaches) {
            recycler.clearAll();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            scrollOffset = 0;
        } else if (itemsLayout != null) {
            // cache all items
            recycler.recycle(itemsLayout, firstItem, new ChildFilter());
        }
        invalidate();
    }
}
