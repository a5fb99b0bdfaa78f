/*
 * Hosts the farm visit screen as two sub-tabs, a month list and a year grid, and writes the chosen
 * tab into AdvisorCache.defaultTimeType so onResume can reselect it later. onCreate publishes the
 * instance statically and in the cache, installs the tab listener, then adds the tabs. After
 * isAlreadyCreated is set, a switch to the year tab starts VisitTabLoadTask unless an earlier run
 * succeeded, because only a successful run sets isYearTabClicked.
 */
package com.ralvetec.t4c.advisor.activities.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TabHost;

import com.ralvetec.t4c.activities.BaseTabActivity;
import com.ralvetec.t4c.advisor.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdvisorCache;
import unnamed.ListModes;
import unnamed.ResponseMeta;
import unnamed.StatusTypes;
import unnamed.ResponseCodes;

public class FarmDetailVisitTabHostActivity extends BaseTabActivity
{
    /**
     * Runs AdvisorCache.submitIndividualAction off the UI thread and, on an ok response, passes
     * the result to notifyLevelUp together with the static FarmDetailTabHostActivity instance.
     */
    public class VisitTabLoadTask extends AsyncTask<Void, Integer, ResponseMeta>
    {
        public ResponseMeta result;
        int tabIndex;
        StatusTypes.StatusEntry actionType;
        Context context;

        public VisitTabLoadTask(StatusTypes.StatusEntry actionType, Context context, int tabIndex)
        {
            this.context = context;
            this.actionType = actionType;
            this.tabIndex = tabIndex;
        }

        protected ResponseMeta loadVisits(Void... params)
        {
            try
            {
                // Any exception leaves result at its prior value, which is null for a fresh task,
                // so onResult skips the success branch.
                result = AdvisorCache.submitIndividualAction(actionType, context, tabIndex);
            }
            catch (Exception e)
            {
            }

            return result;
        }

        @Override
        protected ResponseMeta doInBackground(Void... params)
        {
            return loadVisits(params);
        }

        @Override
        protected void onPostExecute(ResponseMeta result)
        {
            onResult(result);
        }

        protected void onResult(ResponseMeta result)
        {
            super.onPostExecute(result);
            if(result != null && result.errorCode == ResponseCodes.ok)
            {
                // this.result is the same object doInBackground returned; isYearTabClicked is set
                // only on success, so after a failed submission the next switch to the year tab
                // submits again.
                AdvisorCache.advisorService.notifyLevelUp(this.result, FarmDetailTabHostActivity.mFarmDetailTabHostActivity);
                isYearTabClicked = true;
            }
        }

    }

    public static FarmDetailVisitTabHostActivity activeInstance;
    public static List<BaseTabActivity> subActivities = new ArrayList<BaseTabActivity>();

    boolean isAlreadyCreated = false;
    boolean isYearTabClicked = false;

    private void storeTabIndex()
    {
        // Registers this activity in the cache under the visit tab index, turned into a string
        // key, so it can be fetched by that key.
        AdvisorCache.putExtra("" + FarmDetailTabHostActivity.VISIT_TAB_INDEX, this);
    }

    private void setupTabs()
    {
        // Prepare and show contents for sub tabs
        Intent first = new Intent(this, FarmDetailVisitMonthSubTabActivity.class);
        addTab("1", getString(R.string.STRING_Month), R.drawable.selector_month_tab, first, false);

        Intent second = new Intent(this, FarmDetailVisitYearSubTabActivity.class);
        addTab("2", getString(R.string.STRING_Year), R.drawable.selector_year_tab, second, false);

        try
        {
            // Exceptions from selecting the first tab are swallowed; onResume selects a tab again
            // anyway.
            getTabHost().setCurrentTab(0);
        } catch (Exception e)
        {
        }
    }

    private void initPlaceholder()
    {
    }

    private void setupTabChangeListener()
    {
        getTabHost().setOnTabChangedListener(
            new TabHost.OnTabChangeListener()
            {
                @Override
                public void onTabChanged(String tabId)
                {
                    resumeTab();
                    // Tab changes are only handled once the activity has been resumed
                    if(isAlreadyCreated)
                    {
                        // Tab ids "1" and "2" match those given to addTab in setupTabs; the month
                        // tab sets list mode and the year tab sets grid mode.
                        if(tabId.equalsIgnoreCase("1"))
                        {
                            AdvisorCache.defaultTimeType = ListModes.modeList;
                        }
                        else if(tabId.equalsIgnoreCase("2"))
                        {
                            AdvisorCache.defaultTimeType = ListModes.modeGrid;

                            if(!isYearTabClicked && !isYearTabClicked)
                            {
                                // The load always submits the archived action with index 0.
                                StatusTypes.StatusEntry actionType = StatusTypes.archived;
                                int index = 0;
                                new VisitTabLoadTask(actionType, FarmDetailVisitTabHostActivity.this, index).execute();
                            }
                        }
                    }
                }
            }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.farm_detail_visit_host_activity);

        activeInstance = this;
        storeTabIndex();
        // The listener is installed before the tabs are added, but isAlreadyCreated is still
        // false, so any tab events raised by setupTabs change nothing.
        setupTabChangeListener();
        initPlaceholder();
        setupTabs();
        isYearTabClicked = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // List mode selects the month tab; any other value, including grid, selects the year tab.
        if(AdvisorCache.defaultTimeType == ListModes.modeList)
        {
            getTabHost().setCurrentTab(0);
        }
        else
        {
            getTabHost().setCurrentTab(1);
        }

        // Set after the tab is restored, so on the first resume the restoration neither changes
        // defaultTimeType nor starts the load.
        isAlreadyCreated = true;
    }

    @Override
    public void setActiveTab(int index)
    {
        getTabHost().setCurrentTab(index);
    }
}
