/*
 * Hosts the month and year tabs of the repro KPI view and keeps AdvisorCache.defaultTimeType in
 * step with the tab the user picks. onCreate publishes the instance through the static
 * activeInstance and the cache and adds both tabs, and onResume reselects the tab that matches the
 * stored time type. When the year tab is picked after setup, a MetaLoadTask submits an archived
 * individual action and, on success, sends a level-up notification; after one successful submit,
 * this instance sends no more.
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

public class FarmDetailReproTabHostActivity extends BaseTabActivity {
    private static final long serialVersionUID = -319711559705765463L;
    /**
     * Used by the repro sub tabs to switch back to the month tab on a session error; set in
     * onCreate.
     */
    public static FarmDetailReproTabHostActivity activeInstance;

    /**
     * Stays false until the first onResume, so tab changes made during setup neither write
     * defaultTimeType nor submit an action.
     */
    boolean isAlreadyCreated = false;
    /**
     * Becomes true only after a submit that returns ResponseCodes.ok. A failed or thrown submit
     * leaves it false, so the next switch to the year tab tries again.
     */
    boolean isYearTabClicked = false;

    public class MetaLoadTask extends AsyncTask<Void, Void, ResponseMeta> {
        Context context;
        StatusTypes.StatusEntry type;
        int index;
        public ResponseMeta result;

        public MetaLoadTask(StatusTypes.StatusEntry type, Context context, int index) {
            super();
            this.context = context;
            this.type = type;
            this.index = index;
        }

        /**
         * An exception from the submit leaves result null, which onMetaLoaded treats as failure.
         */
        protected ResponseMeta loadMeta(Void... params) {
            try {
                result = AdvisorCache.submitIndividualAction(type, context, index);
            } catch (Exception ex) {
            }
            return result;
        }

        protected void onMetaLoaded(ResponseMeta result) {
            super.onPostExecute(result);
            boolean success = result != null && result.errorCode == ResponseCodes.ok;
            if (success) {
                AdvisorCache.advisorService.notifyLevelUp(this.result,
                        FarmDetailTabHostActivity.mFarmDetailTabHostActivity);
                isYearTabClicked = true;
            }
        }

        @Override
        protected ResponseMeta doInBackground(Void... params) {
            return loadMeta(params);
        }

        @Override
        protected void onPostExecute(ResponseMeta result) {
            onMetaLoaded(result);
        }

    }

    /**
     * Stores this host in AdvisorCache under the repro tab index turned into a string, so other
     * code can find it by that key.
     */
    private void registerTab() {
        AdvisorCache.putExtra("" + FarmDetailTabHostActivity.REPRO_TAB_INDEX,
                this);
    }

    private void addTabs() {
        Intent intent;

        intent = new Intent(this, FarmDetailReproMonthSubTabActivity.class);
        // The tab ids "1" and "2" are what the change listener matches to choose list or grid
        // mode.
        addTab("1", getString(R.string.STRING_Month), R.drawable.selector_month_tab, intent,
                false);

        intent = new Intent(this, FarmDetailReproYearSubTabActivity.class);
        addTab("2", getString(R.string.STRING_Year), R.drawable.selector_year_tab, intent, false);

        try {
            getTabHost().setCurrentTab(0);
        } catch (Exception ex) {
        }
    }

    private void setupTabListener()
    {
        getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                // resumeTab runs on every change, before the mode check.
                resumeTab();

                if (isAlreadyCreated) {
                    if (tabId.equalsIgnoreCase("1")) {
                        AdvisorCache.defaultTimeType = ListModes.modeList;
                    } else if (tabId.equalsIgnoreCase("2")) {
                        AdvisorCache.defaultTimeType = ListModes.modeGrid;
                        if (!isYearTabClicked)
                            if (!isYearTabClicked) {
                                new MetaLoadTask(StatusTypes.archived,
                                        FarmDetailReproTabHostActivity.this, 0)
                                        .execute();
                            }
                    }
                }
            }
        });
    }

    private void noop()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.farm_detail_repro_host_activity);

        activeInstance = this;

        registerTab();
        setupTabListener();
        noop();
        addTabs();

        isYearTabClicked = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // modeList selects the month tab and any other mode selects the year tab. On the first
        // resume this happens before isAlreadyCreated is set, so it triggers neither the mode
        // update nor the submit.
        if (AdvisorCache.defaultTimeType == ListModes.modeList)
            getTabHost().setCurrentTab(0);
        else
            getTabHost().setCurrentTab(1);

        isAlreadyCreated = true;
    }

    @Override
    public void setActiveTab(int tab) {
        getTabHost().setCurrentTab(tab);
    }

}
