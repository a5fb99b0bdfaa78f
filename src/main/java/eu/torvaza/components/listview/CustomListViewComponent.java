/*
 * A ListView subclass that adds a pull-to-refresh header, a load-more footer and per-row
 * horizontal swipe gestures. The header lives in a top margin: pulling moves the margin, releasing
 * starts refreshRunnable to shrink it to zero, and the refresh listener is called at the end;
 * setLastUpdated hides the header again. Near the bottom, onScroll calls the load-more listener
 * and blocks further calls until setOnLoadMoreListener re-arms it. A row gets swipe and click
 * handling only once setItemListeners is called with the row and its adapter position. A right
 * swipe slides the row aside behind a snapshot image, and a left swipe shows a delete button. All
 * rows share one touch-down point and the flags that stop the list from intercepting a swipe.
 */
package eu.torvaza.components.listview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.torvaza.enums.DateTimeFormatEnum;

import java.util.Date;

import unnamed.ActionListener;
import unnamed.DateFormatter;
import unnamed.DateSelectListener;
import unnamed.DensityUtils;
import unnamed.DeviceInfo;
import unnamed.ResourceIds;

@TargetApi(Build.VERSION_CODES.DONUT)
public class CustomListViewComponent extends ListView {

	/**
	 * Clicks are reported only from rows wired through setItemListeners, because the overridden
	 * setter stores the listener here and does not hand it to ListView.
	 */
	private OnItemClickListener onItemClickListener;

	private View  refreshHeader;
	private RelativeLayout refreshContainer;
	private ProgressBar refreshProgress;
	private ImageView refreshArrow;	
	private TextView refreshText;
	private TextView lastUpdateText;
	private MarginLayoutParams refreshHeaderParams;
	/**
	 * Set once setOnRefreshListener has run. It gates pulling, and onScroll uses it to shift
	 * visible positions by one header row.
	 */
	private boolean refreshEnabled;
	private DateSelectListener refreshListener;
	private Date lastUpdateDate;
	/**
	 * Starts null and changes only through setRefreshState, which ignores a request for the state
	 * it is already in.
	 */
	private RefreshStates refreshState;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	private Handler handler;
	private Runnable refreshRunnable;
	private boolean loadMoreEnabled;
	private ActionListener loadMoreListener;
	private View loadMoreFooter;
	private View loadMoreContainer;
	/**
	 * loadingMore stays true from the moment the load callback fires until setOnLoadMoreListener
	 * is called again, which resets both flags.
	 */
	private boolean canLoadMore;
	private boolean loadingMore;
	private final int animationDuration = 250;
	/**
	 * Y of the first move event of a pull made while the list is at the top. Zero means no pull is
	 * in progress.
	 */
	private float pullStartY = 0;
	/**
	 * Delay between the steps by which refreshRunnable collapses the header.
	 */
	private int refreshDelay = 1; // in milliseconds
	Context context;
	private String dateFormat;
	
	/**
	 * Shared by every row's touch listeners and by onInterceptTouchEvent. It is cleared when a row
	 * detects a horizontal swipe and set again when the finger lifts.
	 */
	private boolean verticalScrollAllowed = true;
	private boolean horizontalSwipeEnabled = false;
	/**
	 * menuSwipeActive belongs to the snapshot image listener and horizontalSwipeEnabled to the row
	 * listener. swipeHandled limits each gesture to one action until the finger lifts.
	 */
	private boolean menuSwipeActive = false;
	private boolean swipeHandled = false;
	
	/**
	 * Raw screen pixels, compared against getRawX and getRawY. A move counts as horizontal when x
	 * travels more than 20 while y stays under 20, and it acts once x passes 50.
	 */
	private int touchSlopX = 20;
	private int touchSlopY = 20;	
	private int swipeThreshold = 50;
	private Point touchDownPoint  = new Point();
	
	/**
	 * -1 means no menu is open. Otherwise it holds the adapter position given to setItemListeners
	 * and the row view the menu was opened on.
	 */
	private int openedMenuItemIndex = -1;
	private View openedMenuItemView = null;
	
	private int openedDeleteButtonIndex = -1;
	private View openedDeleteButtonView = null;	
	private int menuAnimationDuration = 200;
	private int deleteAnimationDuration = 300;
	/**
	 * Last first-visible position reported to the context. Because it starts at 0, position 0 is
	 * not reported until some other position has been reported.
	 */
	private int lastScrollPosition = 0;

	/**
	 * REFRESHING_TEXT marks the header still collapsing after release. REFRESHING marks the end of
	 * that collapse, where the refresh listener is invoked.
	 */
	enum RefreshStates {
		NONE,
		PULL_TO_REFRESH,
		RELEASE_TO_REFRESH,
		REFRESHING,
		REFRESHING_TEXT
	}

	public CustomListViewComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setVerticalFadingEdgeEnabled(false);
		setupListeners();
	}


	private void setupListeners() {
		setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// The hosting context is notified only when the first visible position changes,
				// and only if it implements ScrollPositionListener.
				if (lastScrollPosition != firstVisibleItem) {
					if (context instanceof ScrollPositionListener) {
						ScrollPositionListener scrollListener = (ScrollPositionListener) context;
						if (scrollListener != null) {
							scrollListener.onFirstVisibleItemChanged(firstVisibleItem);
							lastScrollPosition = firstVisibleItem;
						}
					}
				}
				
				// Visible positions count the refresh header as position 0, while stored indices
				// are adapter positions. For example, with the header, visible positions 5 to 12
				// cover indices 4 to 11, so an open index 3 is out of range.
				int refreshHeaderCount = refreshEnabled ? 1 : 0;
				
				if (isMenuItemOpened() && (openedMenuItemIndex < getFirstVisiblePosition() - refreshHeaderCount || 
					  openedMenuItemIndex > getLastVisiblePosition() - refreshHeaderCount)) {
					
					 // Only clears the record of the open row, since that row has left the screen;
					 // no close animation runs.
					 setOpenedMenuItem(-1, null);
				}
				
				if (isDeleteButtonOpened() && (openedDeleteButtonIndex < getFirstVisiblePosition() - refreshHeaderCount || 
					  openedDeleteButtonIndex > getLastVisiblePosition() - refreshHeaderCount)) {
					
					 setOpenedDeleteButton(-1, null);
				}
				
					if (loadMoreEnabled) {
					}
					
					// This fires when the last row, including the footer, becomes visible.
					// loadingMore is set before the call, so the scroll callbacks that follow
					// during the load do not fire it again until setOnLoadMoreListener is called
					// once the load is done. It is also skipped while a refresh runs.
					if (loadMoreEnabled && canLoadMore && !loadingMore && refreshState != RefreshStates.REFRESHING 
							&& getLastVisiblePosition() == getCount() - 1 && loadMoreListener != null) {
						
						loadingMore = true;
						loadMoreListener.onAction();
					}
					

			}

		});
		
		setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View view, MotionEvent ev) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// A pull can begin only while position 0 is visible and no refresh is running.
					if (refreshEnabled && getFirstVisiblePosition() == 0 && refreshState != RefreshStates.REFRESHING) {
						if (pullStartY == 0)
							pullStartY = ev.getY();                   

						// Example with a header height of 200 and a start y of 300: at y 350 the
						// padding is -150, so the header is partly shown in the pull state. At y
						// 560 the padding is 60, the margin becomes 30 and the state changes to
						// release.
						int padding = (int) (ev.getY() - pullStartY - refreshContainer.getHeight());
						// Dragging above the start point hides the header and resets pullStartY,
						// so the next move sets a new anchor.
						if (padding < -1 * refreshContainer.getHeight()) {
							hideRefreshHeader();
						} else {
							setRefreshHeaderPadding(padding);
							if (padding > 0) { //release
								setRefreshState(RefreshStates.RELEASE_TO_REFRESH);
							} else { //pull
								setRefreshState(RefreshStates.PULL_TO_REFRESH);
							}
						}
					} 
					break;

				// Releasing in the pull state snaps the header away. Releasing in the release
				// state clears the anchor and starts refreshRunnable.
				case MotionEvent.ACTION_UP:
					if (pullStartY > 0) {
						if (refreshState == RefreshStates.PULL_TO_REFRESH) {
							hideRefreshHeader();
						} else if (refreshState == RefreshStates.RELEASE_TO_REFRESH) {
							pullStartY = 0;
							handler.postDelayed(refreshRunnable, 0);
						}
					}
					break;
				}

				// Consumes events while a pull is in progress so the list does not also scroll
				// with them.
				return pullStartY > 0;
			}
		});
	}

	
	/**
	 * Does nothing if this position is already open. Otherwise it first closes any open menu or
	 * delete button, so at most one of either is open across the list.
	 */
	private void showMenuItem(final int index, final View listItem) {
		if (getOpenedMenuItemIndex() != index) {
			
			if (isMenuItemOpened()) {
				closeMenuItem(openedMenuItemView);
			}
			
			if (isDeleteButtonOpened()) {
				hideDeleteButton(openedDeleteButtonView);
			}
			
			// Rows set up without an image container have no image view under this tag and are
			// ignored.
			if (listItem.getTag(ResourceIds.Id.custom_list_view_component_list_item_image_view_tag_key) != null) {
				final ImageView imageView = (ImageView) listItem.getTag(ResourceIds.Id.custom_list_view_component_list_item_image_view_tag_key);
				
				// Captures the row's current drawing, cropped to the image view's width and the
				// row's height. createBitmap throws if that width is 0 or wider than the row, so
				// the image view must already be laid out inside the row.
				listItem.setDrawingCacheEnabled(true);
				listItem.buildDrawingCache(false);	
				
				final Bitmap bitmap = Bitmap.createBitmap(listItem.getDrawingCache(), 0, 0, imageView.getWidth(), listItem.getHeight());
				listItem.setDrawingCacheEnabled(false);

				// Slides the row from its own left edge to the image view's left edge. The
				// animation does not fill after, so at the end the row is hidden and the image
				// view shows the snapshot in its place.
				TranslateAnimation animation = new TranslateAnimation(
					listItem.getLeft(),
					imageView.getLeft(),
					0,
					0);

				animation.setDuration(menuAnimationDuration);
				
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}		
					
					public void onAnimationEnd(Animation animation) {
						imageView.setImageBitmap(bitmap);
						listItem.setVisibility(View.INVISIBLE);
					}
				});				

				listItem.startAnimation(animation);
				
				// The row is recorded as open at once, before the animation finishes.
				setOpenedMenuItem(index, listItem);
			}
		}
	}
	
	private void closeMenuItem(final View listItem) {
		closeMenuItem(listItem, menuAnimationDuration);
	}
	
	/**
	 * Acts only if some menu is open, but animates whichever row is passed in. It slides the row
	 * back by the reverse offsets, makes it visible at the end and clears the open record
	 * immediately.
	 */
	private void closeMenuItem(final View listItem, long duration) {
		if (isMenuItemOpened() && listItem.getTag(ResourceIds.Id.custom_list_view_component_list_item_image_view_tag_key) != null) {
			final ImageView imageView = (ImageView) listItem.getTag(ResourceIds.Id.custom_list_view_component_list_item_image_view_tag_key);				
			
			TranslateAnimation animation = new TranslateAnimation(
								imageView.getLeft(),
								listItem.getLeft(),
								0,
								0);
			
			animation.setDuration(duration);	
			
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}		
				
				public void onAnimationEnd(Animation animation) {
					listItem.setVisibility(View.VISIBLE);
				}
			});					
			
			listItem.startAnimation(animation);
			
			setOpenedMenuItem(-1, null);
		}		
	}

	/**
	 * Both arrow animations rotate about the arrow's centre and keep their end pose, so the arrow
	 * points up after the release flip and returns after the pull flip.
	 */
	private void initRefreshViews() {
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(animationDuration);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(animationDuration);
		flipDownAnimation.setFillAfter(true);

		// A Handler built without arguments uses the calling thread's looper, which then runs
		// refreshRunnable.
		handler = new Handler();

		refreshRunnable = new Runnable() {
			public void run() {
				// Each step reads the margin, subtracts 1 and applies the result through
				// setRefreshHeaderPadding, which halves positive values. From a margin of 40 the
				// margins go 19, 9, 4, 1, 0; the next step sees -1, clamps to 0 and enters
				// REFRESHING.
				int padding = ((MarginLayoutParams)refreshContainer.getLayoutParams()).topMargin - 1;
				if (padding < 0) {
					padding = 0;
					setRefreshState(RefreshStates.REFRESHING);                    
				} else {
					setRefreshState(RefreshStates.REFRESHING_TEXT);
					handler.postDelayed(this, refreshDelay);
				}
				setRefreshHeaderPadding(padding);
			}	                
		};
	}

	/**
	 * Only makes the cached button visible, without animation. Like showMenuItem, it first closes
	 * any open menu or delete button.
	 */
	private void showDeleteButton(final int index, final View listItem) {
		if (getOpenedDeleteButtonIndex() != index) {
			
			if (isMenuItemOpened()) {
				closeMenuItem(openedMenuItemView);
			}
			
			if (isDeleteButtonOpened()) {
				hideDeleteButton(openedDeleteButtonView);
			}
			
			if (listItem.getTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key) != null) {
				final Button deleteButton = (Button) listItem.getTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key);
				deleteButton.setVisibility(View.VISIBLE);
				setOpenedDeleteButton(index, listItem);
			}
		}
	}
	
	private void hideDeleteButton(final View listItem) {
		if (isDeleteButtonOpened() && listItem.getTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key) != null) {

			final Button deleteButton = (Button) listItem.getTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key);
			deleteButton.setVisibility(View.INVISIBLE);
			
			setOpenedDeleteButton(-1, null);
		}		
	}
	
	
	private void setOpenedMenuItem(int index, View listItem) {
		openedMenuItemIndex = index;
		openedMenuItemView = listItem;
	}
	
	private boolean isMenuItemOpened() {
		return openedMenuItemIndex > -1;
	};

	private void setOpenedDeleteButton(int index, View listItem) {
		openedDeleteButtonIndex = index;
		openedDeleteButtonView = listItem;
	}
	
	private boolean isDeleteButtonOpened() {
		return openedDeleteButtonIndex > -1;
	};
	
	/**
	 * A margin of minus the container height pushes the header fully out of view. pullStartY is
	 * reset first so setRefreshState skips the flip-down animation. This needs the views built by
	 * setOnRefreshListener.
	 */
	private void hideRefreshHeader() {
		pullStartY = 0;
		setRefreshHeaderPadding(-1 * refreshContainer.getHeight()); 	  	
		setRefreshState(RefreshStates.PULL_TO_REFRESH);		
	}

	@SuppressLint("SimpleDateFormat")
	private void updateLastUpdatedText() {
		String lastUpdateFormattedText = null;
		
		// Without a custom format, the label is followed by the date in the default format and
		// then the time. With a format from setDateFormat, only the date in that format follows
		// the label.
		if (TextUtils.isEmpty(dateFormat)) {
			String date = DateFormatter.format(lastUpdateDate, DateTimeFormatEnum.Default);
			String timePart = DateFormatter.formatTime(lastUpdateDate);
						
			lastUpdateFormattedText = String.format("%s %s %s", 
					context.getString(ResourceIds.String.customlistview_lastupdated), 
					date, 
					timePart);		
			
		} else {
			String date = DateFormatter.format(lastUpdateDate, dateFormat);
			
			lastUpdateFormattedText = String.format("%s %s", 
					context.getString(ResourceIds.String.customlistview_lastupdated), 
					date);		
		}

		lastUpdateText.setText(lastUpdateFormattedText);
	}
	
	private int getOpenedDeleteButtonIndex()
	{
		return openedDeleteButtonIndex;
	}
	
	private int getOpenedMenuItemIndex()
	{
		return openedMenuItemIndex;
	}
	
	/**
	 * Positive offsets are halved, so the header shows half the pull distance; zero and negative
	 * offsets are applied as they are. For example, 60 becomes a margin of 30 and -150 stays -150.
	 */
	private void setRefreshHeaderPadding(int refreshContainerTopOffset)
	{
		refreshHeaderParams = (MarginLayoutParams)refreshContainer.getLayoutParams();
		refreshHeaderParams.topMargin = refreshContainerTopOffset > 0 ? refreshContainerTopOffset / 2 : refreshContainerTopOffset;
		refreshContainer.setLayoutParams(refreshHeaderParams);		
	}
	

	private void setRefreshState(RefreshStates state) {
		// Ignoring the current state keeps the arrow from restarting its flip on every move event
		// and keeps the listener from firing twice.
		if (refreshState != state) {
			switch (state) {
			case PULL_TO_REFRESH:
				refreshProgress.setVisibility(View.GONE);
				refreshArrow.setVisibility(View.VISIBLE);
				refreshArrow.clearAnimation();
				// The flip-down plays only during an actual pull, such as dragging back from the
				// release state.
				if (pullStartY > 0) refreshArrow.startAnimation(flipDownAnimation);
				refreshText.setText(context.getString(ResourceIds.String.customlistview_pulldowntorefresh));
				lastUpdateText.setVisibility(View.VISIBLE);                
				break;

			case RELEASE_TO_REFRESH:
				refreshProgress.setVisibility(View.GONE);
				refreshArrow.setVisibility(View.VISIBLE);
				refreshArrow.clearAnimation();
				refreshArrow.startAnimation(flipUpAnimation);
				refreshText.setText(context.getString(ResourceIds.String.customlistview_releasetorefresh));
				lastUpdateText.setVisibility(View.VISIBLE);                 	                
				break;

			case REFRESHING_TEXT:
				refreshProgress.setVisibility(View.VISIBLE);
				refreshArrow.clearAnimation();
				refreshArrow.setVisibility(View.GONE);
				refreshText.setText(context.getString(ResourceIds.String.customlistview_loading));
				break;

			case REFRESHING:
				refreshProgress.setVisibility(View.VISIBLE);
				refreshArrow.clearAnimation();
				refreshArrow.setVisibility(View.GONE);
				refreshText.setText(context.getString(ResourceIds.String.customlistview_loading));
				// The refresh callback is reached only here, after refreshRunnable has collapsed
				// the header. It receives the previous update date.
				if (refreshListener != null) {
					refreshListener.onDateSelected(lastUpdateDate);
				}
				break;
			}

			refreshState = state;            
		}        
	}
	
	/**
	 * Ends a refresh by updating the label and hiding the header, which returns the state to pull.
	 * setOnRefreshListener must have been called first, since both steps use the header's views.
	 */
	public void setLastUpdated(Date lastUpdateDate)
	{
		this.lastUpdateDate = lastUpdateDate;
		updateLastUpdatedText();
		hideRefreshHeader();
	}

	/**
	 * Adding a header or footer makes ListView wrap the adapter in HeaderViewListAdapter. This
	 * returns the inner adapter, so its positions match the index given to setItemListeners.
	 */
	public ListAdapter getListAdapter() {
		ListAdapter adapter = this.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false during a row swipe keeps the list from taking over the gesture, so the
		// row keeps receiving move events.
		return verticalScrollAllowed ? super.onInterceptTouchEvent(ev) : false;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (refreshState == RefreshStates.NONE) {
			hideRefreshHeader(); 	  	
		}
	}
	
	public void setDateFormat(String format) {
		this.dateFormat = format;
	}

	public void setItemListeners(final int index, final ViewGroup listItem, final OnClickListener deleteListener) {
		setItemListeners(index, listItem, null, deleteListener);
	}
	
	public void setItemListeners(final int index, final ViewGroup listItem, final ViewGroup itemImageViewContainer) {
		setItemListeners(index, listItem, itemImageViewContainer, null);
	}
	
	/**
	 * Wires one row view for one adapter position. The image view and delete button are created
	 * once per row view and cached in its tags, so calling again on the same view reuses them and
	 * only replaces listeners and resets visibility.
	 */
	public void setItemListeners(final int index, final ViewGroup listItem, final ViewGroup itemImageViewContainer, final OnClickListener deleteListener) {
		
		
        if (itemImageViewContainer != null) {
			final ImageView listItemImageView;
			
			if (listItem.getTag(ResourceIds.Id.custom_list_view_component_list_item_image_view_tag_key) != null) {
				listItemImageView = (ImageView) listItem.getTag(ResourceIds.Id.custom_list_view_component_list_item_image_view_tag_key);
			} else {
				// Added last to the container and sized to fill it. It later shows the row
				// snapshot while the menu is open.
				listItemImageView = new ImageView(getContext());
				listItemImageView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				listItemImageView.setId(ResourceIds.Id.custom_list_view_component_item_image);
				itemImageViewContainer.addView(listItemImageView, itemImageViewContainer.getChildCount());
				listItem.setTag(ResourceIds.Id.custom_list_view_component_list_item_image_view_tag_key, listItemImageView);
			}
			
			// On the snapshot, a left swipe of more than swipeThreshold closes the menu. It shares
			// the touch point and flags with the row listener.
			listItemImageView.setOnTouchListener(new OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchDownPoint.set((int) event.getRawX(), (int) event.getRawY());
						menuSwipeActive = false;						
						break;
					
					case MotionEvent.ACTION_MOVE:
						if (!swipeHandled) {
							if (verticalScrollAllowed) {
								float x = event.getRawX();
								if (Math.abs(x - touchDownPoint.x) > touchSlopX && Math.abs(event.getRawY() - touchDownPoint.y) < touchSlopY) {
									verticalScrollAllowed = false;
									menuSwipeActive = true;
								}
							}
							
							if (menuSwipeActive) {
								float x = event.getRawX();							
								
								if (touchDownPoint.x - x > swipeThreshold ) {
									
									closeMenuItem(listItem);
									
									swipeHandled = true;
								}
							} 
						}
						break;
						
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						verticalScrollAllowed = true;	
						swipeHandled = false;
						break;
					}
					return menuSwipeActive;
				}
			});
			
			listItemImageView.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					closeMenuItem(listItem);
					
				}
			});

			// Restores the row's visibility, which showMenuItem may have cleared. bringToFront
			// moves the row to the end of its parent's child order so it draws above its siblings.
			listItem.setVisibility(View.VISIBLE);
			listItem.bringToFront();				
		}
		
		if (deleteListener != null) {
			final Button deleteButton;
			
			if (listItem.getTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key) != null) {
				deleteButton = (Button) listItem.getTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key);
				deleteButton.setOnClickListener(deleteListener);
				
			} else {

				// Built in code: vertically centred at the row's right edge, padded 5 dp
				// horizontally and 3 dp vertically, and added as the row's last child.
				deleteButton = new Button(getContext());
				deleteButton.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				deleteButton.setId(ResourceIds.Id.custom_list_view_component_delete_button);
				((RelativeLayout.LayoutParams)deleteButton.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
				((RelativeLayout.LayoutParams)deleteButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				deleteButton.setBackgroundResource(ResourceIds.Drawable.navigation_bar_button_selector);
				deleteButton.setText(context.getResources().getString(ResourceIds.String.delete_button));
				deleteButton.setSingleLine(true);
				deleteButton.setPadding(
						(int)DensityUtils.dipToPixels(context, 5), 
						(int)DensityUtils.dipToPixels(context, 3), 
						(int)DensityUtils.dipToPixels(context, 5), 
						(int)DensityUtils.dipToPixels(context, 3));
				deleteButton.setVisibility(View.INVISIBLE);
				listItem.addView(deleteButton, listItem.getChildCount());		
				deleteButton.setOnClickListener(deleteListener);
				listItem.setTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key, deleteButton);
			}
			
			// Opaque white text and a hidden button on every call, so the row never starts with
			// its button shown.
			deleteButton.setTextColor(0xFFFFFFFF);
			deleteButton.setVisibility(View.INVISIBLE);
		}		
		
		
		if (deleteListener != null || itemImageViewContainer != null) {
			listItem.setOnTouchListener(new OnTouchListener() {
					
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							touchDownPoint.set((int) event.getRawX(), (int) event.getRawY());
							horizontalSwipeEnabled = false;
							break;
						
						case MotionEvent.ACTION_MOVE:
							if (!swipeHandled) {							
								if (verticalScrollAllowed) {
									float x = event.getRawX();
									// A move counts as horizontal once x has travelled more than
									// touchSlopX while y has moved less than touchSlopY.
									if (Math.abs(x - touchDownPoint.x) > touchSlopX && Math.abs(event.getRawY() - touchDownPoint.y) < touchSlopY) {
										verticalScrollAllowed = false;
										horizontalSwipeEnabled = true;
									}
								}
								
								if (horizontalSwipeEnabled) {
									float x = event.getRawX();							
									
									float xDiff = x - touchDownPoint.x;
									
									// Example starting at x 100: a move to 125 with little
									// vertical drift starts the swipe. At 160 (difference 60) it
									// closes this row's open delete button, or otherwise opens the
									// menu. At 40 (difference -60) it shows the delete button.
									if (xDiff > swipeThreshold) {
										
										if (isDeleteButtonOpened() && openedDeleteButtonIndex == index) {
											hideDeleteButton(openedDeleteButtonView);
											
											swipeHandled = true;
										} else {
											showMenuItem(index, listItem);
											
											swipeHandled = true;
										}
										
									} else if (Math.abs(xDiff) > swipeThreshold) {
										showDeleteButton(index, listItem);
										
										swipeHandled = true;
									}
								} 
							}
							break;
							
						case MotionEvent.ACTION_UP:
							verticalScrollAllowed = true;	
							swipeHandled = false;
							break;
						}
						// Consumes events only once the gesture has been classified as horizontal.
						return horizontalSwipeEnabled;
					}
			});
			
		}
		
		listItem.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// Looks up the id in the unwrapped adapter, because index is a position in
					// that adapter.
					onItemClickListener.onItemClick(CustomListViewComponent.this, listItem, index, getListAdapter().getItemId(index));
				} 
				
			}
		});
		
	}	
	
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}	
	
	/**
	 * Adds the footer only on the first call. Every call re-arms loading, which is how a finished
	 * load lets onScroll fire again.
	 */
	public void setOnLoadMoreListener(ActionListener listener) {
		if (loadMoreFooter == null) {
			loadMoreFooter = LayoutInflater.from(context).inflate(ResourceIds.Layout.custom_listview_load_more_footer, null);
			addFooterView(loadMoreFooter);
			loadMoreContainer = loadMoreFooter.findViewById(ResourceIds.Id.custom_list_view_component_load_more_container);           
		}

		loadMoreListener = listener;
		
		loadMoreEnabled = true;
		canLoadMore = true;
		loadingMore = false;
	}


	public void setOnRefreshListener(DateSelectListener listener) {	   
		// The first call builds the header. The container starts at height 0 until
		// HeaderLayoutListener sizes it, and the state starts at pull. Later calls only replace
		// the listener.
		if (refreshHeader == null) {
			refreshHeader = LayoutInflater.from(context).inflate(ResourceIds.Layout.custom_listview_refresh_header, null);
			addHeaderView(refreshHeader);            
			refreshContainer = (RelativeLayout) refreshHeader.findViewById(ResourceIds.Id.custom_list_view_component_refresh_container);
			refreshContainer.getLayoutParams().height = 0;
			refreshContainer.requestLayout();

			refreshProgress = (ProgressBar) refreshContainer.findViewById(ResourceIds.Id.custom_list_view_component_refresh_progress);
			refreshArrow = (ImageView) refreshContainer.findViewById(ResourceIds.Id.custom_list_view_component_refresh_image);        	                
			refreshText = (TextView) refreshContainer.findViewById(ResourceIds.Id.custom_list_view_component_refresh_text);
			lastUpdateText = (TextView) refreshContainer.findViewById(ResourceIds.Id.custom_list_view_component_refresh_last_update_text);

			initRefreshViews();
			setRefreshState(RefreshStates.PULL_TO_REFRESH);

			refreshContainer.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener());        	         	
		}
		
		refreshListener = listener;
		refreshEnabled = true;
	}
	
	
	
	/**
	 * On the first global layout it sets the container height to 100 times the device density,
	 * hides the container with an equal negative margin and asks to be removed. For example, a
	 * density of 2.0 gives a height of 200 px and a margin of -200.
	 */
	class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		private HeaderLayoutListener() {
		}

		public void onGlobalLayout() {

			if (refreshContainer != null) {
				int newHeight = (int) (100 * new DeviceInfo().getDensity());
				if (newHeight > 0) {
					refreshContainer.getLayoutParams().height = newHeight;
					setRefreshHeaderPadding(-1 * newHeight);
					requestLayout();
				}     
			}

			getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		}

	}
	
	/**
	 * Not registered with a setter: onScroll checks whether the constructor's Context implements
	 * it.
	 */
	public interface ScrollPositionListener {
		void onFirstVisibleItemChanged(int first);
	}
	
}
