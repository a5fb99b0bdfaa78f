/*
 * Implements a button that lets the user drag a search panel down from under a navigation bar and
 * then animates the panel fully open or fully closed. The panel, the navigation bar and the search
 * box wrapper are found by id in the hosting Activity, which must be the view's context, and are
 * cached after the first lookup. While the finger moves, the panel's height is set from the
 * finger's screen position below the navigation bar. On release the code picks open or close from
 * that height and from whether the last move made the panel grow. The animation then runs from the
 * dragged height to the full height or to zero, and opening, opened, closing and closed events go
 * to listeners that default to the Activity.
 */
package eu.torvaza.components.search;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import unnamed.ResourceIds;
import unnamed.SizeAnimation;

public class SearchButtonComponent extends ImageView{
	
	// Android layout directive name space
	protected final String androidNamespace = "http://schemas.android.com/apk/res/android";
	/**
	 * Filled lazily by the getters below from the Activity's view tree.
	 */
	private RelativeLayout navigationBar;
	private LinearLayout searchComponentLayout;
	private SearchComponent searchComponent;
	private RelativeLayout searchBoxWrapper;
	/* State variables */
	private int previousHeight, dragHeight;
	/**
	 * expanding is true when the latest move made the panel taller; opening records the direction
	 * of the most recently started animation.
	 */
	private boolean expanding, opening;
	/**
	 * A value of 0 or less means "not measured yet", so the height is computed again on the next
	 * call.
	 */
	private int cachedMaxHeight = 0;
	
	OnSearchOpeningListener openingListener;
	public interface OnSearchOpeningListener {
		public void onSearchOpening();
	}
	OnSearchOpenedListener openedListener;
	public interface OnSearchOpenedListener {
		public void onSearchOpened();
	}
	OnSearchClosingListener closingListener;
	public interface OnSearchClosingListener {
		public void onSearchClosing();
	}
	OnSearchClosedListener closedListener;
	public interface OnSearchClosedListener {
		public void onSearchClosed();
	}
	
	/**
	 * The fixed id lets SearchComponent find this button through its Activity.
	 */
	public SearchButtonComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setId(ResourceIds.Id.search_button_component);
		
		initTouchListener();
	}
	
	/**
	 * Initializes a touch listener to allow the user to drag open the search component. The open or close animation
	 * is finished on the ACTION_UP event, or on ACTION_CANCEL when a parent takes the drag over.
	 */
	private void initTouchListener() {
		// Each action returns true, so this view keeps the whole gesture from down to up.
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// The panel opens only if it is taller than twice the search box wrapper and
					// the last move grew it; with a wrapper of 60, a panel of 150 that was growing
					// opens, while 100, or any height after dragging back up, closes.
					if ((SearchButtonComponent.this.getSearchComponentLayout().getMeasuredHeight() > (SearchButtonComponent.this.getSearchBoxWrapper().getMeasuredHeight() * 2)) 
						& expanding) {
						// Starting from dragHeight lets the animation continue from where the
						// finger left the panel, so the panel does not jump.
						SearchButtonComponent.this.openSearch(dragHeight); // Finish animation to fully opened
					} else {
						SearchButtonComponent.this.closeSearch(dragHeight); // Finish animation to fully closed
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// A finger above the bottom of the navigation bar leaves the height at 0.
					dragHeight = 0; // Default to 0
					if (event.getRawY() > (SearchButtonComponent.this.getNavigationBar().getMeasuredHeight())) {
						// With rawY 300 and a navigation bar 80 tall, the panel is set to 220
						// pixels.
						dragHeight = (int)(event.getRawY() - SearchButtonComponent.this.getNavigationBar().getMeasuredHeight());
						SearchButtonComponent.this.setVisibility(View.INVISIBLE);
					} 
					// This check runs after the one above and can set the button back to VISIBLE
					// while the finger is no lower than the button's own height.
					if (event.getRawY() > SearchButtonComponent.this.getMeasuredHeight()){
						SearchButtonComponent.this.setVisibility(View.INVISIBLE);
					} else {
						SearchButtonComponent.this.setVisibility(View.VISIBLE);
					}
					// The height is written straight into the layout params, and requestLayout is
					// needed for it to take effect.
					SearchButtonComponent.this.getSearchComponentLayout().getLayoutParams().height = dragHeight;
					SearchButtonComponent.this.getSearchComponentLayout().requestLayout();

					// Make sure we don't continue with an expand when dragging down
					expanding = (dragHeight > previousHeight);

					// Save this height as previous for the next movement
					previousHeight = dragHeight;
					break;
				case MotionEvent.ACTION_DOWN: // Reset the value - for if the user lifts, then immediately touches again
					dragHeight = 0;
					break;
				}
					return true;
			}
		});
	}

	private void animateSearchComponent(int from, boolean open) {
		// Drag releases and calls from SearchComponent use a 100 ms animation.
		animateSearchComponentDuration(from, open, 100);
	}

	private void animateSearchComponentDuration(int from, final boolean expand, int duration) {
		opening = expand;

		// Opening runs to the measured maximum height and closing runs to 0.
		int toValue = expand ? getSearchComponentMaxHeight() : 0;
		// The same measured width is passed for both width arguments, so only the height changes,
		// from "from" to toValue.
		SizeAnimation resize = new SizeAnimation(getSearchComponentLayout(),
				getSearchComponentLayout().getMeasuredWidth(),
				getSearchComponentLayout().getMeasuredWidth(), from, toValue);
		resize.setDuration(duration);

		// Listen to the animation to update the button visibility and notify the listeners
		resize.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (expand) {
					// The button is hidden as soon as opening starts, not at its end.
					setVisibility(View.INVISIBLE); // Hide it now
					if (openingListener != null) {
						openingListener.onSearchOpening(); // Raise the event
					}
				} else {
					if (closingListener != null) {
						closingListener.onSearchClosing();
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Not used
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (expand) {
					// Focus moves to the text field only after the panel is fully open.
					getSearchComponent().getSearchEditText().requestFocus();
					if (openedListener != null) {
						openedListener.onSearchOpened();
					}
				} else {
					SearchButtonComponent.this.setVisibility(View.VISIBLE);
					// Closing empties the search text and results through SearchComponent.clear,
					// so the next opening starts blank.
					SearchButtonComponent.this.getSearchComponent().clear();
					
					if (closedListener != null) {
						closedListener.onSearchClosed();
					}
				}
			}
		});
		getSearchComponentLayout().startAnimation(resize);
	}

	private RelativeLayout getNavigationBar() {
		if (navigationBar == null) {
			// The cast means the context must be an Activity, or a ClassCastException is thrown.
			navigationBar = (RelativeLayout) ((Activity) SearchButtonComponent.this.getContext()).findViewById(ResourceIds.Id.navigation_bar_component); 
		}
		return navigationBar;
	}
	
	private RelativeLayout getSearchBoxWrapper() {
		if (searchBoxWrapper == null) {
			searchBoxWrapper = (RelativeLayout) ((Activity) SearchButtonComponent.this.getContext()).findViewById(ResourceIds.Id.search_box_wrapper); 
		}
		return searchBoxWrapper;
	}
	
	private LinearLayout getSearchComponentLayout() {
		if (searchComponentLayout == null) {
			searchComponentLayout = (LinearLayout) ((Activity) SearchButtonComponent.this.getContext()).findViewById(ResourceIds.Id.search_component); 
		}
		return searchComponentLayout;
	}
	
	private SearchComponent getSearchComponent() {
		if (searchComponent == null) {
			// This is the same view as the panel layout, which only works because SearchComponent
			// gives itself the search_component id.
			searchComponent = (SearchComponent) getSearchComponentLayout(); 
		}
		return searchComponent;
	}
	
	public void openSearch(int from) {
		animateSearchComponent(from, true);
	}
	
	public void closeSearch(int from) {
		animateSearchComponent(from, false);
	}

	public int getSearchComponentMaxHeight() {
		// Height of the content area minus the navigation bar, cached once it has been measured
		if (cachedMaxHeight <= 0) {
			// With a content area 1200 tall and a navigation bar 100 tall the maximum is 1100; a 0
			// or negative result from an unmeasured layout is not kept.
			cachedMaxHeight = ((Activity) SearchButtonComponent.this.getContext()).findViewById(android.R.id.content).getMeasuredHeight() -
					getNavigationBar().getMeasuredHeight();
		}
		return cachedMaxHeight;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The Activity becomes the listener for each interface it implements; because this runs on
		// attach, it replaces a listener set earlier through a setter, while setters called later
		// win.
		Activity activity = (Activity) getContext(); 
		if (activity instanceof OnSearchOpeningListener) {
			openingListener = (OnSearchOpeningListener) activity;
		}
		if (activity instanceof OnSearchOpenedListener) {
			openedListener = (OnSearchOpenedListener) activity;
		}
		if (activity instanceof OnSearchClosingListener) {
			closingListener = (OnSearchClosingListener) activity;
		}
		if (activity instanceof OnSearchClosedListener) {
			closedListener = (OnSearchClosedListener) activity;
		}
	}
	
	public void setOnSearchClosedListener(OnSearchClosedListener listener) {
		closedListener = listener;
	}
	
	public void setOnSearchClosingListener(OnSearchClosingListener listener) {
		closingListener = listener;
	}
	
	public void setOnSearchOpenedListener(OnSearchOpenedListener listener) {
		openedListener = listener;
	}
	
	public void setOnSearchOpeningListener(OnSearchOpeningListener listener) {
		openingListener = listener;
	}
}
