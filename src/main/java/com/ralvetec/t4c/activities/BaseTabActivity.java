/*
 * Tab container built on TabHost and LocalActivityManager, where each tab's content is an activity
 * started from an intent that carries this container as a Serializable extra. getTabHost lazily
 * binds the host to a manager seeded with the state kept by onCreate, so onCreate must run before
 * any tab is added. Each tab indicator's title and count views go into one map under prefixed
 * keys, and its notification frame into another under the bare key, so badges can be updated
 * later. If no profile is cached when state is restored, the user is sent back to login.
 */
package com.ralvetec.t4c.activities;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.R;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.AdvisorCache;
import unnamed.TabContent;

public class BaseTabActivity extends BaseActivity implements Serializable, TabContent {

    private static final long serialVersionUID = -24322750682560534L;

    /**
     * These prefixes are put before the tab key to form registry keys, e.g. key "home" gives
     * "title_home" and "upperNotificator_home".
     */
    public static final String TITLE_PREFIX = "title_";
    public static final String SUB_NOTIFICATOR_PREFIX = "subNotificator_";
    public static final String UPPER_NOTIFICATOR_PREFIX = "upperNotificator_";

    public TabHost mTabHost = null;
    /**
     * Kept so that the lazily created LocalActivityManager can be given the saved state of the tab
     * activities.
     */
    Bundle mSavedInstanceState;
    LocalActivityManager mLocalActivityManager;
    /**
     * Both maps are created in onCreate, and until then they are null.
     */
    HashMap<String, TextView> tabNotificationRegistry;
    HashMap<String, FrameLayout> tabNotificationFrameRegistery;

    public BaseTabActivity() {
        super();
    }

    /**
     * Skips registration without error while the map is still null.
     */
    private void registerNotificationView(String key, TextView notificationView) {
        if (this.tabNotificationRegistry != null) {
            this.tabNotificationRegistry.put(key, notificationView);
        }
    }

    /**
     * Will add a tab with an icon. Saves the current container inside the intent.
     */
    protected void addTab(String key, String title, int icon, Intent intent,
                          boolean applyRoundCorners) {
        // save the container
        intent.putExtra("ACTIVITY_CONTAINER", this);

        LayoutInflater factory = LayoutInflater.from(this);
        // The inflater uses the tab widget as parent only for layout params and does not attach
        // the view; setIndicator hands the view to the TabHost.
        View tabIndicator = factory.inflate(R.layout.tab_indicator, getTabHost().getTabWidget(), false);

        TextView tabTitle = (TextView) tabIndicator.findViewById(R.id.title);
        FrameLayout frameLayout = (FrameLayout) tabIndicator.findViewById(R.id.notificationContainer);
        // Unlike registerNotificationView, this put has no null guard, so calling addTab before
        // onCreate throws.
        tabNotificationFrameRegistery.put(key, frameLayout);

        tabTitle.setText(title);

        ImageView tabIcon = (ImageView) tabIndicator.findViewById(R.id.icon);
        tabIcon.setImageResource(icon);

        registerNotificationView(BaseTabActivity.UPPER_NOTIFICATOR_PREFIX + key, (TextView)
                tabIndicator.findViewById(R.id.countText));
        registerNotificationView(BaseTabActivity.TITLE_PREFIX + key, tabTitle);

        // The key is the tab tag, and the TabHost also uses it as the id of the tab's activity in
        // the LocalActivityManager, which is what getTabActivity looks up.
        TabHost.TabSpec spec = getTabHost().newTabSpec(key);
        spec.setIndicator(tabIndicator);
        spec.setContent(intent);

        getTabHost().addTab(spec);
    }

    /**
     * Will add a top tab with a background on its title. Saves the current
     * container inside the intent.
     */
    protected void addTopTab(String key, String title, int background, Intent intent,
                             boolean applyRoundCorners) {
        // save the container
        intent.putExtra("ACTIVITY_CONTAINER", this);

        LayoutInflater factory = LayoutInflater.from(this);
        View tabIndicator = factory.inflate(R.layout.top_tab_indicator, getTabHost().getTabWidget(), false);

        TextView tabTitle = (TextView) tabIndicator.findViewById(R.id.title);
        FrameLayout frameLayout = (FrameLayout) tabIndicator.findViewById(R.id.notificationContainer);
        tabNotificationFrameRegistery.put(key, frameLayout);

        tabTitle.setText(title);
        // Top tabs put the caller's background on the title instead of showing an icon.
        tabTitle.setBackgroundResource(background);

        registerNotificationView(BaseTabActivity.UPPER_NOTIFICATOR_PREFIX + key, (TextView)
                tabIndicator.findViewById(R.id.countText));
        registerNotificationView(BaseTabActivity.TITLE_PREFIX + key, tabTitle);

        TabHost.TabSpec spec = getTabHost().newTabSpec(key);
        spec.setIndicator(tabIndicator);
        spec.setContent(intent);

        getTabHost().addTab(spec);
    }


    /**
     * @param key
     * @return FrameLayout
     */
    public FrameLayout getNotificationFrameLayout(String key) {
        // Returns null for a key that no addTab or addTopTab call registered.
        return this.tabNotificationFrameRegistery.get(key);
    }

    /**
     * gives activity of tab based on key
     *
     * @param key
     * @return activity of the tab
     */
    protected Activity getTabActivity(String key) {
        // Returns null if no tab activity has been started under this key.
        return this.mLocalActivityManager.getActivity(key);

    }

    /**
     * Will get the tab host, setting up the local activity manager on first use.
     */
    public TabHost getTabHost() {
        if (this.mTabHost == null) {
            this.mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        }

        // On first use the manager is created in single-activity mode, given the state saved in
        // onCreate and passed to setup. The nested getTabHost call does not recurse again because
        // the manager is already set by then.
        if (mLocalActivityManager == null) {
            this.mLocalActivityManager = new LocalActivityManager(this, true);
            this.mLocalActivityManager.dispatchCreate(mSavedInstanceState);
            getTabHost().setup(this.mLocalActivityManager);
        }

        return this.mTabHost;
    }

    /**
     * Does nothing here; subclasses decide what selecting an index means.
     */
    @Override
    public void setActiveTab(int tabIndex){
        // OVERRIDE IN EXTENDING ACTIVITY
    }

    /**
     *
     * @param notificationKey
     * @return TextView
     */
    public TextView getTextViewFromNotificationRegistry(String notificationKey) {
        return this.tabNotificationRegistry != null ? this.tabNotificationRegistry.get(notificationKey) : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mSavedInstanceState = savedInstanceState;

        tabNotificationRegistry = new HashMap<String, TextView>();
        tabNotificationFrameRegistery =  new HashMap<String, FrameLayout>();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // With no cached profile, this starts login and finishes the activity, but the superclass
        // restore still runs afterwards.
        if (AdvisorCache.profile == null) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);
            finish();
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Will remove the tab indicator at the given position.
     */
    protected void removeTab(int removePosition) {
        // Only the indicator view leaves the widget; the tab's content and its registry entries
        // stay.
        getTabHost().getTabWidget().removeView(getTabHost().getTabWidget().getChildTabViewAt(removePosition));
    }

    /**
     * Resumes the activities of the tabs.
     */
    protected void resumeTab() {
        // Relies on getTabHost having created the manager first, since the field is null until
        // then.
        this.mLocalActivityManager.dispatchResume();
    }

}
