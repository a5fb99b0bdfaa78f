/*
 * An ExpandableListView that adds pull-to-refresh through a header row, load-more through a footer
 * row, and per-row horizontal swipes that slide a row aside onto an image or show a delete button.
 * setOnRefreshListener builds the header, its arrow animations and the collapse runnable, so it
 * must run before any pull, layout pass or setLastUpdated touches the header views. The list's
 * touch listener turns a downward drag into the header's top margin and a refresh state. On
 * release, the margin shrinks step by step until the state becomes REFRESHING, which calls the
 * refresh listener, and setLastUpdated ends the cycle. Adapters call setItemListeners for each
 * bound row, and the row listeners share touchStart, interceptTouchEnabled, swipeHandled and the
 * opened-item indices.
 */
package eu.torvaza.components.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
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
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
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

public class CustomExpandableListViewComponent extends ExpandableListView {

	// Listeners
	private DateSelectListener refreshListener;
	/**
	 * Called at most once each time the footer comes into view; setOnLoadMoreListener re-arms it.
	 */
	private ActionListener loadMoreListener;
	/**
	 * Kept here instead of handed to the superclass, and called only from the row click listeners
	 * that setItemListeners installs.
	 */
	private ExpandableListView.OnChildClickListener childClickListener;

	private Context context;

	// Refresh UI
	private RelativeLayout refreshContainer;
	private ProgressBar refreshProgress;
	private ImageView refreshImage;
	private TextView refreshText;
	private TextView lastUpdateText;
	/**
	 * Re-read from refreshContainer on every setRefreshHeaderPadding call; its topMargin is what
	 * moves the header in and out of view.
	 */
	private ViewGroup.MarginLayoutParams refreshLayoutParams;
	/**
	 * Starts null and changes only through setRefreshState, which skips repeated entries into the
	 * same state.
	 */
	private RefreshStates refreshState;
	private Handler handler;
	/**
	 * Created in initRefreshAnimations; each run shrinks the header margin one step and reposts
	 * itself until the refresh starts.
	 */
	private Runnable headerCollapser;

	// Refresh animations
	private RotateAnimation releaseRotateAnimation;
	private RotateAnimation pullRotateAnimation;

	/**
	 * Milliseconds for each arrow flip.
	 */
	private final int defaultAnimationDuration = 250;

	// Pull to refresh control
	private boolean refreshEnabled;
	private View refreshHeaderView;
	/**
	 * Raw Y of the first move in a pull; 0 means no pull is in progress, and it also decides
	 * whether the list's touch listener consumes events.
	 */
	private float pullStartY = 0;
	/**
	 * Passed to the refresh listener when a refresh starts, so the listener receives the previous
	 * update time (null before the first setLastUpdated).
	 */
	private Date lastUpdate;
	/**
	 * Milliseconds between collapse steps of headerCollapser.
	 */
	private int collapseDelay = 1;

	// Load more control
	private boolean loadMoreEnabled;
	private View loadMoreContainer;
	private View loadMoreFooter;
	private boolean loadingMore;
	/**
	 * Set back to true by every setOnLoadMoreListener call.
	 */
	private boolean canLoadMore;

	// Swipe control
	private int swipeThresholdX = 20, swipeThresholdY = 20;
	/**
	 * Horizontal pixels a claimed swipe must travel before a menu or delete button opens or
	 * closes.
	 */
	private int swipeDistance = 50;
	/**
	 * Shared by the image and row touch listeners, so only the most recent ACTION_DOWN counts.
	 */
	private Point touchStart = new Point();
	private boolean deleteSwipeActive = false;
	private boolean menuSwipeActive = false;
	/**
	 * Cleared when a row swipe is claimed, so onInterceptTouchEvent stops the list from taking the
	 * gesture over as a scroll; reset on ACTION_UP.
	 */
	private boolean interceptTouchEnabled = true;
	/**
	 * Set after a swipe has acted, so one gesture opens or closes at most one thing until the
	 * finger lifts.
	 */
	private boolean swipeHandled = false;

	// Opened group control
	private int openedGroupIndex;

	// Opened menu control
	private int openedMenuItemIndex;
	/**
	 * Row that was slid aside; closeMenuItem is given this view when another item opens.
	 */
	private View openedMenuItemView;

	// Opened delete button control
	private int openedDeleteButtonIndex;
	private View openedDeleteButtonView;

	// Animation info
	private int slideDuration;
	private int scrollDuration;

	/**
	 * REFRESHING_TEXT is shown while the header collapses, and REFRESHING is entered when the
	 * collapse finishes and calls the refresh listener; NONE is never set by the code shown.
	 */
	enum RefreshStates {
		NONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, REFRESHING_TEXT
	}

	public CustomExpandableListViewComponent(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.openedGroupIndex = -1;
		this.openedMenuItemIndex = -1;
		this.openedMenuItemView = null;
		this.openedDeleteButtonIndex = -1;
		this.openedDeleteButtonView = null;
		this.slideDuration = 200;
		this.scrollDuration = 300;
		this.context = context;

		// Turns off the fade at the top, so the pulled-down header is not drawn faded.
		this.setVerticalFadingEdgeEnabled(false);

		setupListeners();
	}

	/**
	 * Installs the list-level scroll and touch listeners once, from the constructor; they read
	 * refresh and load-more fields that the setters enable later.
	 */
	private void setupListeners() {
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// When refresh is on, the header takes flat position 0, so row positions are
				// shifted by one.
				int offset = refreshEnabled ? 1 : 0;

				// Closes an opened menu when its estimated row leaves the screen. The flat
				// position is taken as group index + child index + 1; for example group 2 and
				// child 3 give 6, which is checked against first-1 and last-1 when the header is
				// present.
				if (hasOpenedMenuItem()
						&& ((getOpenedGroupIndex() + (getOpenedMenuItemIndex()) + 1) < getFirstVisiblePosition() - offset || (getOpenedGroupIndex()
								+ (getOpenedMenuItemIndex()) + 1) > getLastVisiblePosition() - offset)) {
					// Only the bookkeeping is cleared, with no animation, since the row view may
					// already be reused for another item.
					setOpenedMenuItem(-1, null);
				}

				// Same visibility check and reset for an open delete button.
				if (hasOpenedDeleteButton()
						&& ((getOpenedGroupIndex() + (getOpenedDeleteButtonIndex()) + 1) < getFirstVisiblePosition() - offset || (getOpenedGroupIndex()
								+ (getOpenedDeleteButtonIndex()) + 1) > getLastVisiblePosition() - offset)) {
					setOpenedDeleteButton(-1, null);
				}

				// getCount() includes the header and footer, so this fires when the footer row
				// comes into view. loadingMore stays set until setOnLoadMoreListener is called
				// again once the load is done, so later scroll callbacks do not call the listener
				// again meanwhile. It is skipped during a refresh.
				if (loadMoreEnabled && (canLoadMore) && (!loadingMore)
						&& (refreshState != RefreshStates.REFRESHING) && (getLastVisiblePosition() == getCount() - 1)
						&& (loadMoreListener != null)) {
					loadingMore = true;
					loadMoreListener.onAction();
				}
			}
		});

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						// A pull only starts while the first row (the header) is on screen and no
						// refresh is running.
						if (refreshEnabled && getFirstVisiblePosition() == 0
								&& (refreshState != RefreshStates.REFRESHING)) {
							// The first qualifying move sets the anchor that all later distances
							// are measured from.
							if (pullStartY == 0) {
								pullStartY = event.getY();
							}
	
							// Drag distance minus the header height, so the header starts fully
							// hidden at -height. With a height of 200, a drag of 150 gives -50
							// (PULL_TO_REFRESH), and a drag of 300 gives 100, drawn as a margin of
							// 50 (RELEASE_TO_REFRESH).
							int padding = (int) (event.getY() - pullStartY - refreshContainer.getHeight()); 
							
							// Dragging back above the anchor hides the header and ends the pull.
							if (padding < refreshContainer.getHeight() * -1) {
								resetPull();
							} else {
								setRefreshHeaderPadding(padding);
		
								if (padding <= 0) {
									setRefreshState(RefreshStates.PULL_TO_REFRESH);
								} else {
									setRefreshState(RefreshStates.RELEASE_TO_REFRESH);
								}
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						// Only a pull in progress reacts to lifting the finger; a short pull snaps
						// back, and a full pull starts the collapse that leads to REFRESHING.
						if (pullStartY > 0) {
							if (refreshState == RefreshStates.PULL_TO_REFRESH) {
								resetPull();
							} else if (refreshState == RefreshStates.RELEASE_TO_REFRESH) {
								// Cleared before collapsing, so the moves that follow do not
								// resume the pull and the touch listener stops consuming events.
								pullStartY = 0;
								handler.postDelayed(headerCollapser, 0);
							}
						}
						break;
				}
				// Events are consumed only during a pull, so normal scrolling and clicks go
				// through otherwise.
				return pullStartY > 0;
			}
		});
	}

	/**
	 * Opens the slide-aside view of a row that has an image view tagged by setItemListeners, after
	 * closing any other open menu or delete button. The left strip of the row, as wide as the
	 * image view, is copied to a bitmap, and the row is translated towards the image view's left
	 * edge. When the animation ends, the image shows the copy and the row is hidden. The item is
	 * recorded as open right away, not when the animation ends.
	 */
	private void openMenuItem(final int index, final View view) {
		if (getOpenedMenuItemIndex() != index) {
			if (hasOpenedMenuItem()) {
				closeMenuItem(openedMenuItemView);
			}

			if (hasOpenedDeleteButton()) {
				closeDeleteButton(openedDeleteButtonView);
			}

			if (view.getTag(ResourceIds.Id.custom_list_view_component_list_item_image_view_tag_key) != null) {
				final ImageView imageView = (ImageView) view.getTag(ResourceIds.Id.custom_list_view_component_list_item_image_view_tag_key);
				// The drawing cache is turned on only long enough to cut the bitmap from it.
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache(false);
				// Bitmap.createBitmap throws if the image view is wider than the cached row.
				final Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, imageView.getWidth(), view.getHeight());
				view.setDrawingCacheEnabled(false);
				final TranslateAnimation animation = new TranslateAnimation(view.getLeft(), imageView.getLeft(), 0, 0);
				animation.setDuration(slideDuration);
				animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						imageView.setImageBitmap(bitmap);
						view.setVisibility(View.INVISIBLE);
					}
				});
				view.startAnimation(animation);

				setOpenedMenuItem(index, view);
			}
		}
	}

	private void closeMenuItem(final View view) {
		closeMenuItem(view, slideDuration);
	}

	/**
	 * Reverses the translation from openMenuItem and makes the row visible again when it ends; the
	 * opened state is cleared immediately. Does nothing if no menu is open or the row has no image
	 * view.
	 */
	private void closeMenuItem(final View view, long duration) {
		if (hasOpenedMenuItem()) {
			if (view.getTag(ResourceIds.Id.custom_list_view_component_list_item_image_view_tag_key) != null) {
				ImageView imageView = (ImageView) view.getTag(ResourceIds.Id.custom_list_view_component_list_item_image_view_tag_key);
				TranslateAnimation animation = new TranslateAnimation(imageView.getLeft(), view.getLeft(), 0, 0);
				animation.setDuration(duration);
				animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						view.setVisibility(View.VISIBLE);
					}
				});
				view.startAnimation(animation);
				setOpenedMenuItem(-1, null);
			}
		}
	}

	/**
	 * Called once, from setOnRefreshListener. The two arrow rotations are opposite 180-degree
	 * turns about the image centre, and fillAfter keeps the arrow at its final angle between state
	 * changes.
	 */
	private void initRefreshAnimations() {
		releaseRotateAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		releaseRotateAnimation.setInterpolator(new LinearInterpolator());
		releaseRotateAnimation.setDuration(defaultAnimationDuration);
		releaseRotateAnimation.setFillAfter(true);

		pullRotateAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		pullRotateAnimation.setInterpolator(new LinearInterpolator());
		pullRotateAnimation.setDuration(defaultAnimationDuration);
		pullRotateAnimation.setFillAfter(true);

		// A no-argument Handler posts to the looper of the thread that creates it, here the one
		// calling setOnRefreshListener.
		handler = new Handler();
		headerCollapser = new Runnable() {
			@Override
			public void run() {
				// Reads the margin as stored, which setRefreshHeaderPadding has already halved if
				// it was positive. From 50, the steps go 49→24, 23→11, 10→5, 4→2, 1→0, and then -1
				// is clamped to 0, which enters REFRESHING with the header fully shown.
				int padding = ((ViewGroup.MarginLayoutParams) refreshContainer.getLayoutParams()).topMargin;

				padding -= 1;

				if (padding < 0) {
					padding = 0;
					setRefreshState(RefreshStates.REFRESHING);
				} else {
					setRefreshState(RefreshStates.REFRESHING_TEXT);
					handler.postDelayed(this, collapseDelay);
				}

				setRefreshHeaderPadding(padding);
			}
		};
	}

	/**
	 * Shows the row's tagged delete button at once, with no animation, after closing any open menu
	 * or other delete button; nothing is recorded if the row has no button.
	 */
	private void openDeleteButton(final int index, final View view) {
		if (getOpenedDeleteButtonIndex() != index) {
			if (hasOpenedMenuItem()) {
				closeMenuItem(openedMenuItemView);
			}

			if (hasOpenedDeleteButton()) {
				closeDeleteButton(openedDeleteButtonView);
			}

			if (view.getTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key) != null) {
				final Button deleteButton = (Button) view.getTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key);
                deleteButton.setVisibility(View.VISIBLE);

				setOpenedDeleteButton(index, view);
			}
		}
	}

	/**
	 * Hides the button and clears the record only when one is open and the given row carries a
	 * button.
	 */
	private void closeDeleteButton(final View view) {
		if (hasOpenedDeleteButton()) {
			if (view.getTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key) != null) {
				final Button deleteButton = (Button) view.getTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key);
                deleteButton.setVisibility(View.INVISIBLE);

				setOpenedDeleteButton(-1, null);
			}
		}
	}

	private void setOpenedMenuItem(int index, View view) {
		openedMenuItemIndex = index;
		openedMenuItemView = view;
	}

	private boolean hasOpenedMenuItem() {
		// -1 marks "none open", the same sentinel that the close paths store.
		return openedMenuItemIndex > -1;
	}

	private void setOpenedDeleteButton(int index, View view) {
		openedDeleteButtonIndex = index;
		openedDeleteButtonView = view;
	}

	private boolean hasOpenedDeleteButton() {
		return openedDeleteButtonIndex > -1;
	}

	/**
	 * Hides the header by a negative margin equal to its height and ends any pull. Because
	 * pullStartY is cleared first, the PULL_TO_REFRESH state does not replay the arrow animation.
	 */
	private void resetPull() {
		pullStartY = 0;
		setRefreshHeaderPadding(refreshContainer.getHeight() * -1);
		setRefreshState(RefreshStates.PULL_TO_REFRESH);
	}

	private int getOpenedDeleteButtonIndex() {
		return openedDeleteButtonIndex;
	}

	private int getOpenedGroupIndex() {
		return openedGroupIndex;
	}

	private int getOpenedMenuItemIndex() {
		return openedMenuItemIndex;
	}

	/**
	 * Positive values are halved, so the header moves at half the finger's speed; negative values,
	 * which hide part of the header, are used as they are. For example, 100 becomes a margin of
	 * 50, and -80 stays -80.
	 */
	private void setRefreshHeaderPadding(int padding) {
		refreshLayoutParams = (ViewGroup.MarginLayoutParams) refreshContainer.getLayoutParams();
		refreshLayoutParams.topMargin = (padding > 0) ? padding / 2 : padding;
		refreshContainer.setLayoutParams(refreshLayoutParams);
	}

	/**
	 * Changes the header's views only on a real state change, so the arrow animation does not
	 * restart on every move and the refresh listener fires once per entry into REFRESHING.
	 */
	private void setRefreshState(RefreshStates state) {
		if (refreshState != state) {
			switch (state) {
				case REFRESHING_TEXT:
					refreshProgress.setVisibility(View.VISIBLE);
					refreshImage.clearAnimation();
					refreshImage.setVisibility(View.GONE);
					refreshText.setText(context.getString(ResourceIds.String.customlistview_loading));
					break;
				case REFRESHING:
					refreshProgress.setVisibility(View.VISIBLE);
					refreshImage.clearAnimation();
					refreshImage.setVisibility(View.GONE);
					refreshText.setText(context.getString(ResourceIds.String.customlistview_loading));
					if (refreshListener != null) {
						refreshListener.onDateSelected(lastUpdate);
					}
					break;
				case NONE:
					break;
				case PULL_TO_REFRESH:
					refreshProgress.setVisibility(View.GONE);
					refreshImage.setVisibility(View.VISIBLE);
					refreshImage.clearAnimation();
					// The arrow turns back only during a live pull; resets from resetPull leave it
					// cleared at rest.
					if (pullStartY > 0) {
						refreshImage.startAnimation(pullRotateAnimation);
					}
					refreshText.setText(context.getString(ResourceIds.String.customlistview_pulldowntorefresh));
					lastUpdateText.setVisibility(View.VISIBLE);
					break;
				case RELEASE_TO_REFRESH:
					refreshProgress.setVisibility(View.GONE);
					refreshImage.setVisibility(View.VISIBLE);
					refreshImage.clearAnimation();
					refreshImage.startAnimation(releaseRotateAnimation);
					refreshText.setText(context.getString(ResourceIds.String.customlistview_releasetorefresh));
					lastUpdateText.setVisibility(View.VISIBLE);
					break;
			}
			refreshState = state;
		}
	}

	@Override
	public boolean collapseGroup(int groupPos) {
		// Clears the tracked group only when that same group collapses.
		if (openedGroupIndex == groupPos) {
			openedGroupIndex = -1;
		}

		return super.collapseGroup(groupPos);
	}

	@Override
	public boolean expandGroup(int groupPos) {
		// Only the most recently expanded group is tracked, even when several are open.
		openedGroupIndex = groupPos;

		return super.expandGroup(groupPos);
	}

	/**
	 * Returns the adapter inside a HeaderViewListAdapter wrapper, or the adapter as it is.
	 */
	public ExpandableListAdapter getListAdapter() {
		ExpandableListAdapter adapter = getExpandableListAdapter();

		if (adapter instanceof HeaderViewListAdapter) {
			return (ExpandableListAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}

		return adapter;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a row swipe is in progress, the list does not intercept, so the row keeps
		// receiving the move events.
		if (interceptTouchEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {		
		super.onLayout(changed, l, t, r, b);
		
		if (refreshState == RefreshStates.NONE) {
			resetPull();
		}
	}

	/**
	 * Rows may be reused, so the button is cached in a tag and created only once per row. A null
	 * listener detaches an existing button from the row and forgets it, so a later listener gets a
	 * new one.
	 */
	public void setItemDeleteButtonListener(final ViewGroup view, View.OnClickListener clickListener) {
		final Button deleteButton;

		if (view.getTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key) != null) {
			deleteButton = (Button) view.getTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key);
			deleteButton.setOnClickListener(clickListener);

			if (clickListener == null) {
				view.removeView(deleteButton);
				view.setTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key, null);
			}
		} else {
			deleteButton = new Button(getContext());
			// The rules place the button at the right edge, centred vertically; they take effect
			// only if the row is a RelativeLayout.
			deleteButton.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			deleteButton.setId(ResourceIds.Id.custom_list_view_component_delete_button);
            ((RelativeLayout.LayoutParams) deleteButton.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
            ((RelativeLayout.LayoutParams) deleteButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            deleteButton.setBackgroundResource(ResourceIds.Drawable.navigation_bar_button_selector);
            deleteButton.setText(context.getResources().getString(ResourceIds.String.delete_button));
            deleteButton.setSingleLine(true);
            deleteButton.setPadding((int)DensityUtils.dpToPx(context, 5), (int)DensityUtils.dpToPx(context, 3), (int)DensityUtils.dpToPx(context, 5), (int)DensityUtils.dpToPx(context, 3));
            deleteButton.setVisibility(View.INVISIBLE);

			// Added as the last child, so it is drawn above the row's other content.
			view.addView(deleteButton, view.getChildCount());
			deleteButton.setOnClickListener(clickListener);
			view.setTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key, deleteButton);
		}

        // Each call leaves the button hidden, even if it was showing; the opened-button record is
        // not changed here.
        deleteButton.setTextColor(Color.WHITE);
		deleteButton.setVisibility(View.INVISIBLE);
	}
	
	public void setItemListeners(final int groupPosition, final int childPosition, final ViewGroup view, View.OnClickListener clickListener) {
		setItemListeners(groupPosition, childPosition, view, null, clickListener);
	}

	public void setItemListeners(final int groupPosition, final int childPosition, final ViewGroup view, final ViewGroup imageContainer) {
		setItemListeners(groupPosition, childPosition, view, imageContainer, null);
	}
	
	/**
	 * Called for each bound row. A non-null imageContainer enables the slide-aside menu, and a
	 * non-null clickListener adds or reuses a delete button. Together they decide whether the row
	 * gets a swipe listener: a right swipe opens the menu (or closes this child's delete button),
	 * and a left swipe opens the delete button. Every row also gets a click listener that forwards
	 * to the child click listener.
	 */
	public void setItemListeners(final int groupPosition, final int childPosition, final ViewGroup view, final ViewGroup imageContainer, View.OnClickListener clickListener) {
		final ImageView imageView;
		final Button deleteButton;

		if (imageContainer != null) {
			if (view.getTag(ResourceIds.Id.custom_list_view_component_list_item_image_view_tag_key) != null) {
				imageView = (ImageView) view.getTag(ResourceIds.Id.custom_list_view_component_list_item_image_view_tag_key);

			} else {
				imageView = new ImageView(getContext());
				// Fills the container, so the bitmap copy shown later covers the strip the row
				// left.
				imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setId(ResourceIds.Id.custom_list_view_component_item_image);

				imageContainer.addView(imageView, imageContainer.getChildCount());
				// Tagged on the row, not the container, because the open and close methods look it
				// up from the row.
				view.setTag(ResourceIds.Id.custom_list_view_component_list_item_image_view_tag_key, imageView);
			}
			// Listener for the revealed image: a claimed horizontal swipe of more than
			// swipeDistance to the left slides the row back.
			imageView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View iv, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							touchStart.set((int) event.getRawX(), (int) event.getRawY());
							menuSwipeActive = false;
							break;

						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							interceptTouchEnabled = true;
			    			swipeHandled = false;
							break;

						case MotionEvent.ACTION_MOVE:
			    			if (!swipeHandled) {
								if (interceptTouchEnabled && Math.abs(event.getRawX() - touchStart.x) > swipeThresholdX && Math.abs(event.getRawY() - touchStart.y) < swipeThresholdY) {
									interceptTouchEnabled = false;
									menuSwipeActive = true;
								}

								if (menuSwipeActive) {
									if (touchStart.x - event.getRawX() > swipeDistance) {
										closeMenuItem(view);
										swipeHandled = false;
									}
								}
			    			}
							break;
					}
					// Events are consumed only once a swipe has been claimed, so taps still reach
					// the click listener.
					return menuSwipeActive;
				}
			});

			// Tapping the revealed image also slides the row back.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					closeMenuItem(view);
				}
			});

			// A reused row may have been hidden by an earlier openMenuItem, so it is shown again
			// and brought to the front.
			view.setVisibility(View.VISIBLE);
			view.bringToFront();
		} else {
			// Without a container, any image view left on a reused row is taken out of its parent
			// and untagged, so the menu can no longer open on it.
			if (view.getTag(ResourceIds.Id.custom_list_view_component_list_item_image_view_tag_key) != null) {
				imageView = (ImageView) view.getTag(ResourceIds.Id.custom_list_view_component_list_item_image_view_tag_key);
				((ViewGroup) imageView.getParent()).removeView(imageView);
				view.setTag(ResourceIds.Id.custom_list_view_component_list_item_image_view_tag_key, null);
			}
		}
		
		// Same creation and reuse as setItemDeleteButtonListener, but a null listener here leaves
		// any existing button in place.
		if (clickListener != null) {	
			if (view.getTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key) != null) {
				deleteButton = (Button) view.getTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key);
				deleteButton.setOnClickListener(clickListener);

			} else {
				deleteButton = new Button(getContext());
				deleteButton.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				deleteButton.setId(ResourceIds.Id.custom_list_view_component_delete_button);
                ((RelativeLayout.LayoutParams) deleteButton.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
                ((RelativeLayout.LayoutParams) deleteButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                deleteButton.setBackgroundResource(ResourceIds.Drawable.navigation_bar_button_selector);
                deleteButton.setText(context.getResources().getString(ResourceIds.String.delete_button));
                deleteButton.setSingleLine(true);
                deleteButton.setPadding((int)DensityUtils.dpToPx(context, 5), (int)DensityUtils.dpToPx(context, 3), (int)DensityUtils.dpToPx(context, 5), (int)DensityUtils.dpToPx(context, 3));
                deleteButton.setVisibility(View.INVISIBLE);

				view.addView(deleteButton, view.getChildCount());
				deleteButton.setOnClickListener(clickListener);
				view.setTag(ResourceIds.Id.custom_list_view_component_list_delete_button_tag_key, deleteButton);
			}

            deleteButton.setTextColor(Color.WHITE);
			deleteButton.setVisibility(View.INVISIBLE);
		}

		// Rows with neither a menu nor a delete button get no swipe listener, only the click
		// listener.
		if (clickListener != null || imageContainer != null) {
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View iv, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							touchStart.set((int) event.getRawX(), (int) event.getRawY());
							deleteSwipeActive = false;
							break;

						case MotionEvent.ACTION_UP:
							interceptTouchEnabled = true;
			    			swipeHandled = false;
							break;

						case MotionEvent.ACTION_MOVE:
							if (!swipeHandled) {
								// The gesture is claimed on the first move that passes the
								// horizontal threshold while staying within the vertical one.
								if (interceptTouchEnabled && Math.abs(event.getRawX() - touchStart.x) > swipeThresholdX && Math.abs(event.getRawY() - touchStart.y) < swipeThresholdY) {
									interceptTouchEnabled = false;
									deleteSwipeActive = true;
								}

								if (deleteSwipeActive) {
									// Positive means rightward. Starting at x=300, a move to 360
									// gives 60, which exceeds 50 and counts as a right swipe; a
									// move to 240 gives -60, which opens the delete button.
									float offset = event.getRawX() - touchStart.x;

									if (offset > swipeDistance) {
										// An open delete button is matched by child position only,
										// so a right swipe on that child closes it instead of
										// opening the menu.
										if (hasOpenedDeleteButton() && openedDeleteButtonIndex == childPosition) {
											closeDeleteButton(openedDeleteButtonView);
											swipeHandled = true;
										} else {
											openMenuItem(childPosition, view);
											swipeHandled = true;
										}
									} else if (Math.abs(offset) > swipeDistance) {
										openDeleteButton(childPosition, view);
										swipeHandled = true;
									}
								}
							}
							break;
					}
					return deleteSwipeActive;
				}
			});
		}

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the click with an id of -1 and ignores the listener's return value.
				childClickListener.onChildClick(CustomExpandableListViewComponent.this, view, groupPosition, childPosition, -1);
			}
		});
	}

	/**
	 * Not passed to super, so the ExpandableListView's own child click handling never calls it;
	 * only rows set up by setItemListeners report clicks.
	 */
	@Override
	public void setOnChildClickListener(ExpandableListView.OnChildClickListener clickListener) {
		childClickListener = clickListener;
	}

	/**
	 * The footer is inflated and added only on the first call. Every call replaces the listener
	 * and re-arms loading, which is how a finished load allows the next one.
	 */
	public void setOnLoadMoreListener(ActionListener listener) {
		if (loadMoreFooter == null) {
			loadMoreFooter = LayoutInflater.from(context).inflate(ResourceIds.Layout.custom_listview_load_more_footer, null);
			this.addFooterView(loadMoreFooter);
			loadMoreContainer = loadMoreFooter.findViewById(ResourceIds.Id.custom_list_view_component_load_more_container);
		}

		loadMoreListener = listener;
		loadMoreEnabled = true;
		canLoadMore = true;
		loadingMore = false;
	}

	/**
	 * The header is built only on the first call, with its height at 0 until RefreshHeightListener
	 * sets the real height after layout; later calls only swap the listener.
	 */
	public void setOnRefreshListener(DateSelectListener listener) {
		if (refreshHeaderView == null) {
			refreshHeaderView = LayoutInflater.from(context).inflate(ResourceIds.Layout.custom_listview_refresh_header, null);
			this.addHeaderView(refreshHeaderView);

			refreshContainer = (RelativeLayout) refreshHeaderView.findViewById(ResourceIds.Id.custom_list_view_component_refresh_container);
			refreshContainer.getLayoutParams().height = 0;
			refreshContainer.requestLayout();
			refreshProgress = (ProgressBar) refreshContainer.findViewById(ResourceIds.Id.custom_list_view_component_refresh_progress);
			refreshImage = (ImageView) refreshContainer.findViewById(ResourceIds.Id.custom_list_view_component_refresh_image);
			refreshText = (TextView) refreshContainer.findViewById(ResourceIds.Id.custom_list_view_component_refresh_text);
			lastUpdateText = (TextView) refreshContainer.findViewById(ResourceIds.Id.custom_list_view_component_refresh_last_update_text);

			initRefreshAnimations();
			// refreshState is still null here, so this always applies the idle header look;
			// pullStartY is 0, so no arrow animation plays.
			setRefreshState(RefreshStates.PULL_TO_REFRESH);
			
			refreshContainer.getViewTreeObserver().addOnGlobalLayoutListener(new RefreshHeightListener());
		}

		refreshListener = listener;
		refreshEnabled = true;		
	}

	/**
	 * The way out of REFRESHING, to call when the load finishes. It keeps the date, which the next
	 * refresh passes to the listener, shows it in the header, hides the header and returns the
	 * state to PULL_TO_REFRESH.
	 */
	public void setLastUpdated(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
		// Shows the label, then the formatted date, then the time, separated by spaces; this needs
		// the header views from setOnRefreshListener.
		lastUpdateText.setText(String.format("%s %s %s", context.getString(ResourceIds.String.customlistview_lastupdated),
				DateFormatter.format(lastUpdate, DateTimeFormatEnum.Default), DateFormatter.formatTime(lastUpdate)));
		resetPull();
	}

	/**
	 * Runs after a layout pass: it sets the header height to 100 times DeviceInfo's density, hides
	 * it with a margin of minus that height, and asks to unregister itself so this happens once.
	 * For example, a density of 2 gives 200 px and a margin of -200.
	 */
	class RefreshHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private RefreshHeightListener() {
		}

		@Override
		public void onGlobalLayout() {
			if (refreshContainer != null) {
				DeviceInfo di = new DeviceInfo();
				int height = (int)(100.0f * di.getDensity());
				
				// With a density of 0 the height stays as it was, but the listener is still
				// removed.
				if (height > 0) {
					refreshContainer.getLayoutParams().height = height;
					setRefreshHeaderPadding(height * -1);
 					requestLayout();					
				}
			}
			
			getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
