/*
 * Adds pull-to-refresh to a GridView. setOnRefreshListener inserts a header above the grid in its
 * LinearLayout parent, and a one-time layout pass sizes that header and hides it behind a negative
 * top margin. Dragging down at the top of the grid moves the margin and switches between the pull
 * and release states. Releasing in the release state steps the header in and then enters
 * REFRESHING, which calls the listener with the last update date. setLastUpdated stores the new
 * date and hides the header again.
 */
package eu.torvaza.components.gridview;

import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.torvaza.enums.DateTimeFormatEnum;

import java.util.Date;

import unnamed.DateChangeListener;
import unnamed.DateFormatter;
import unnamed.DeviceInfo;
import unnamed.R;

public class CustomGridViewComponent extends GridView {
    Context context;
    private View headerView;
    private RelativeLayout refreshContainer;
    private ViewGroup.MarginLayoutParams headerParams;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView statusText;
    private TextView lastUpdateText;
    private DateChangeListener refreshListener;
    /**
     * Null until setOnRefreshListener; setRefreshState compares against it, so the view changes
     * for a state run only when that state is entered.
     */
    private RefreshStates refreshState;
    private Date lastUpdate;
    private String dateFormat;
    private boolean refreshEnabled;
    private final int animationDuration = 250;
    private RotateAnimation rotateDown;
    private RotateAnimation rotateUp;
    private Handler handler;
    private Runnable refreshRunnable;
    /**
     * Y of the first move of a pull. A value of 0 means no pull is active; while it is non-zero
     * the touch listener consumes events, so the grid does not scroll under the finger.
     */
    private float pullStartY = 0;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Delay in milliseconds between the steps of refreshRunnable.
     */
    private int headerScrollDelay = 1;

    public enum RefreshStates {
        NONE,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        REFRESHING_TEXT
    }

    public CustomGridViewComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setVerticalFadingEdgeEnabled(false);
        initTouchListener();
    }

    private void initTouchListener() {
    	
    	setOnTouchListener(new OnTouchListener() {
    		
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Only a pull that began in ACTION_MOVE counts. Below the threshold the
                        // header snaps back; past it the runnable starts. pullStartY is cleared
                        // before posting, so the grid gets touches again.
                        if (pullStartY > 0) {
                            if (refreshState == RefreshStates.PULL_TO_REFRESH) {
                                resetHeader();
                            } else if (refreshState == RefreshStates.RELEASE_TO_REFRESH) {
                                pullStartY = 0;
                                handler.postDelayed(refreshRunnable, 0);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Pulling works only after setOnRefreshListener, while the first item is
                        // visible and no refresh is running.
                        if (refreshEnabled && getFirstVisiblePosition() == 0 && refreshState != RefreshStates.REFRESHING) {
                            if (pullStartY == 0)
                                pullStartY = event.getY();

                            // Distance dragged minus the header height. With a 200 px header, a
                            // 150 px drag gives -50 (PULL_TO_REFRESH), and a 300 px drag gives
                            // 100, shown as a 50 px margin (RELEASE_TO_REFRESH).
                            int padding = (int) (event.getY() - pullStartY - refreshContainer.getHeight());
                            // True only when the finger goes back above its start point.
                            if (padding < refreshContainer.getHeight() * -1) {
                                resetHeader();
                            } else {
                                setRefreshHeaderPadding(padding);
                                if (padding <= 0)
                                    setRefreshState(RefreshStates.PULL_TO_REFRESH);
                                else
                                    setRefreshState(RefreshStates.RELEASE_TO_REFRESH);
                            }
                        }
                        break;
                }
                return pullStartY > 0;
            }
        });
    }

    private void initAnimations() {
        rotateDown = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(new LinearInterpolator());
        rotateDown.setDuration(animationDuration);
        rotateDown.setFillAfter(true);

        rotateUp = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setDuration(animationDuration);
        rotateUp.setFillAfter(true);

        handler = new Handler();
        refreshRunnable = new Runnable() {
            public void run() {
                // Each run sets the margin to (margin - 1) / 2 through the halving in
                // setRefreshHeaderPadding, then reposts itself. From 50 px the margins go 24, 11,
                // 5, 2, 0; the next run finds -1, pins the margin at 0 and enters REFRESHING,
                // which ends the loop.
                int paddingTop = ((MarginLayoutParams) refreshContainer.getLayoutParams()).topMargin - 1;
                if (paddingTop < 0) {
                    setRefreshState(RefreshStates.REFRESHING);
                    paddingTop = 0;
                } else {
                    setRefreshState(RefreshStates.REFRESHING_TEXT);
                    handler.postDelayed(this, headerScrollDelay);
                }
                setRefreshHeaderPadding(paddingTop);
            }
        };
    }

    /**
     * pullStartY is cleared first, so the switch to PULL_TO_REFRESH plays no rotateUp.
     */
    private void resetHeader() {
        pullStartY = 0;
        setRefreshHeaderPadding(refreshContainer.getHeight() * -1);
        setRefreshState(RefreshStates.PULL_TO_REFRESH);
    }

    private void setRefreshHeaderPadding(int padding) {
        headerParams = (MarginLayoutParams) refreshContainer.getLayoutParams();
        // Positive values are halved, so the header follows the finger at half speed; negative
        // values, which hide the header, are used as given.
        headerParams.topMargin = padding > 0 ? padding / 2 : padding;
        refreshContainer.setLayoutParams(headerParams);
    }

    private void setRefreshState(RefreshStates newState) {
        // Repeated calls, such as the REFRESHING_TEXT steps of refreshRunnable, return here, so
        // the listener is reached only once per refresh.
        if (refreshState == newState)
            return;

        switch (newState) {
            case PULL_TO_REFRESH:
                progressBar.setVisibility(View.GONE);

                arrowImage.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                if (pullStartY > 0) {   // means we are coming from RELEASE_TO_REFRESH
                    arrowImage.startAnimation(rotateUp);
                }

                statusText.setText(context.getString(R.string.customlistview_pulldowntorefresh));
                lastUpdateText.setVisibility(View.VISIBLE);
                break;
            case RELEASE_TO_REFRESH:
                progressBar.setVisibility(View.GONE);

                arrowImage.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateDown);

                statusText.setText(context.getString(R.string.customlistview_releasetorefresh));
                lastUpdateText.setVisibility(View.VISIBLE);
                break;
            case REFRESHING_TEXT:
                progressBar.setVisibility(View.VISIBLE);

                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);

                statusText.setText(context.getString(R.string.customlistview_loading));
                break;
            case REFRESHING:
                progressBar.setVisibility(View.VISIBLE);

                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);

                statusText.setText(context.getString(R.string.customlistview_loading));
                // The listener receives the date from the previous setLastUpdated, or null if none
                // was set.
                if (refreshListener != null)
                    refreshListener.onDateChanged(lastUpdate);
                break;
        }

        refreshState = newState;
    }

    public RefreshStates getRefreshState() {
        return refreshState;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (refreshState == RefreshStates.NONE)
            resetHeader();
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * The way out of REFRESHING, to call when the load finishes. It keeps the date, which the next
     * refresh passes to the listener, shows it in the header, hides the header and returns the
     * state to PULL_TO_REFRESH.
     */
    public void setLastUpdated(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
        // Without a pattern, the default date format plus the time is shown; otherwise the pattern
        // goes to DateFormatter.
        String date = TextUtils.isEmpty(dateFormat)
                ? DateFormatter.format(lastUpdate, DateTimeFormatEnum.Default) + " " + DateFormatter.formatTime(lastUpdate)
                : DateFormatter.format(lastUpdate, dateFormat);
        lastUpdateText.setText(context.getString(R.string.customlistview_lastupdated) + " " + date);
        resetHeader();
    }

    /**
     * Clicks reach itemClickListener only through views wired here, because setOnItemClickListener
     * below stores the listener instead of passing it to GridView.
     */
    public void setItemListeners(final int position, final View itemView) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(CustomGridViewComponent.this, itemView, position,
                            getAdapter().getItemId(position));
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRefreshListener(DateChangeListener listener) {
        // The header is built only on the first call; later calls only replace the listener. The
        // grid must already sit in a LinearLayout, or this throws. The layout is switched to
        // vertical so the header at index 0 sits above the grid.
        if (headerView == null) {
            if (!(getParent() instanceof LinearLayout))
                throw new UnsupportedOperationException("Parent view of activity must be LinearLayout.");

            LinearLayout mainLayout = (LinearLayout) getParent();
            mainLayout.setOrientation(LinearLayout.VERTICAL);

            headerView = LayoutInflater.from(context).inflate(
                    R.layout.custom_gridview_refresh_header,
                    null);
            mainLayout.addView(headerView, 0, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));

            refreshContainer = (RelativeLayout) headerView.findViewById(R.id.custom_list_view_component_refresh_container);
            // Height 0 keeps the header invisible until HeaderLayoutListener gives it its real
            // size.
            refreshContainer.getLayoutParams().height = 0;
            refreshContainer.requestLayout();

            progressBar = (ProgressBar) refreshContainer.findViewById(R.id.custom_list_view_component_refresh_progress);
            arrowImage = (ImageView) refreshContainer.findViewById(R.id.custom_list_view_component_refresh_image);
            statusText = (TextView) refreshContainer.findViewById(R.id.custom_list_view_component_refresh_text);
            lastUpdateText = (TextView) refreshContainer.findViewById(R.id.custom_list_view_component_refresh_last_update_text);

            initAnimations();
            // Sets the starting state, so the first move of a pull finds PULL_TO_REFRESH already
            // set and plays no animation.
            setRefreshState(RefreshStates.PULL_TO_REFRESH);
            refreshContainer.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener());
        }

        refreshListener = listener;
        refreshEnabled = true;
    }

    /**
     * Runs on the next global layout, then removes itself.
     */
    class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private HeaderLayoutListener() {
        }

        @Override
        public void onGlobalLayout() {
            if (refreshContainer != null) {
                // 100 times the density from DeviceInfo, for example 200 px at density 2, hidden
                // by a negative margin of the same size. A result of 0 or less leaves the header
                // at height 0.
                int initialHeaderHeight = (int) (100 * new DeviceInfo().getDensity());
                if (initialHeaderHeight > 0) {
                    refreshContainer.getLayoutParams().height = initialHeaderHeight;
                    setRefreshHeaderPadding(initialHeaderHeight * -1);
                    requestLayout();
                }
            }
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

    }
}
