/*
 * A tab host for the farm feeding detail, with a month tab ("1") and a year tab ("2"). On creation
 * it publishes itself through a static field and an AdvisorCache entry, so child tabs can switch
 * its tabs. Each tab switch after the first resume records the chosen mode in the shared
 * AdvisorCache.defaultTimeType: list for month, grid for year. onResume reopens the matching tab.
 * The first switch to the year tab submits an archived action through FarmDataLoadTask, and only
 * an ok response stops later switches from sending it again.
 */
package com.ralvetec.t4c.advisor.activities.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TabHost;

import com.ralvetec.t4c.activities.BaseTabActivity;
import com.ralvetec.t4c.advisor.R;

import unnamed.AdvisorCache;
import unnamed.ListModes;
import unnamed.ResponseMeta;
import unnamed.StatusTypes;
import unnamed.ResponseCodes;

public class FarmDetailFeedingTabHostActivity extends BaseTabActivity {

    private static final long serialVersionUID = -319711559705765463L;

    /**
     * Set at the end of the first onResume; tab changes before that, from addTabs or onResume
     * itself, skip the mode update and the year-tab load.
     */
    boolean isAlreadyCreated = false;
    boolean isYearTabChecked = false;
    /**
     * Stays false after a failed or null response, so the next switch to the year tab retries the
     * request.
     */
    Boolean isYearTabClicked = false;
    public static FarmDetailFeedingTabHostActivity activeInstance;

    private void registerInstance() {
        // Stored under FEED_TAB_INDEX turned into a string.
        AdvisorCache.putExtra(FarmDetailTabHostActivity.FEED_TAB_INDEX + "", this);
    }

    @Override
    public void setActiveTab(int index) {
        getTabHost().setCurrentTab(index);
    }

    private void addTabs() {
        Intent monthIntent = new Intent(this, FarmDetailFeedingMonthSubTabActivity.class);
        addTab("1", getString(R.string.STRING_Month), R.drawable.selector_month_tab, monthIntent, false);

        Intent yearIntent = new Intent(this, FarmDetailFeedingYearSubTabActivity.class);
        addTab("2", getString(R.string.STRING_Year), R.drawable.selector_year_tab, yearIntent, false);

        // Any exception from selecting the first tab is swallowed.
        try {
            getTabHost().setCurrentTab(0);
        } catch (Exception e) {
        }
    }

    private void noop() {

    }

    private void bindTabListener() {
        getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // resumeTab runs on every tab change, before the creation check.
                resumeTab();
                if (isAlreadyCreated == true) {
                    if (tabId.equalsIgnoreCase("1")) {
                        AdvisorCache.defaultTimeType = ListModes.modeList;
                    } else if (tabId.equalsIgnoreCase("2")) {
                        AdvisorCache.defaultTimeType = ListModes.modeGrid;

                        if (!isYearTabClicked)
                            new FarmDataLoadTask(StatusTypes.archived, FarmDetailFeedingTabHostActivity.this, 0).execute();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farm_detail_feeding_host_activity);

        // Read by the month sub-tab to return to tab 0 after a session error.
        activeInstance = this;

        registerInstance();

        bindTabListener();

        noop();

        addTabs();
        isYearTabClicked = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any mode other than list mode opens the year tab.
        if (AdvisorCache.defaultTimeType == ListModes.modeList)
            getTabHost().setCurrentTab(0);
        else
            getTabHost().setCurrentTab(1);

        isAlreadyCreated = true;
    }

    public class FarmDataLoadTask extends AsyncTask<Void, Void, ResponseMeta> {

        public ResponseMeta result;
        Context context;
        StatusTypes.StatusEntry requestAction;
        int tabIndex;

        public FarmDataLoadTask(StatusTypes.StatusEntry requestAction, Context context, int tabIndex) {
            this.context = context;
            this.requestAction = requestAction;
            this.tabIndex = tabIndex;
        }

        @Override
        protected ResponseMeta doInBackground(Void... params) {
            // An exception leaves result null, so onPostExecute does nothing.
            try {
                result = AdvisorCache.submitIndividualAction(requestAction, context, tabIndex);
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(final ResponseMeta result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.errorCode == ResponseCodes.ok) {
                    // Passes the task's result field, the same object as the argument, together
                    // with the static tab host activity.
                    AdvisorCache.advisorService.notifyLevelUp(FarmDataLoadTask.this.result, FarmDetailTabHostActivity.mFarmDetailTabHostActivity);
                    isYearTabClicked = true;
                }
            }
        }
    }
}
