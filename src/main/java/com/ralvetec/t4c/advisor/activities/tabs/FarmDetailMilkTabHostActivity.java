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

/**
 * Farm detail milk tab host
 */
public class FarmDetailMilkTabHostActivity extends BaseTabActivity {

    /**
     * long version uid p.ie. for serializable abilities
     */
    private static final long serialVersionUID = -319711559705765463L;

    /**
     * whether it is already created, prevents refreshing if false
     */
    boolean isAlreadyCreated = false;

    /**
     * Active instance of host container activity
     */
    public static FarmDetailMilkTabHostActivity activeInstance = null;

    /**
     * Whether the year tab is clicked or not.
     */
    boolean isYearTabClicked = false;

    /**
     * Registers the current required values
     */
    private void registerActiveTabIndex() {
        /**
         * register this host under the milk tab index
         */
        AdvisorCache.putExtra("" + FarmDetailTabHostActivity.MILK_TAB_INDEX, this);
    }

    /**
     * adds the tabs
     */
    private void addTabs() {

        /**
         * TAB 1
         */
        Intent chartActivityMonth = new Intent(this,
                FarmDetailMilkMonthSubTabActivity.class);
        // Tab ids "1" and "2" are matched in onTabChanged; tab 0 is month, tab 1 is year.
        addTab("1",
                getString(R.string.STRING_Month),
                R.drawable.selector_month_tab, chartActivityMonth,
                false);

        /**
         * TAB 2
         */
        Intent chartActivityPerY = new Intent(this,
                FarmDetailMilkYearSubTabActivity.class);
        addTab("2",
                getString(R.string.STRING_Year),
                R.drawable.selector_year_tab, chartActivityPerY,
                false);

        /**
         * set the current selected tab tab host
         */
        try {
            // Exceptions are ignored; onResume selects the tab again from defaultTimeType.
            this.getTabHost().setCurrentTab(0);
        } catch (Exception exc) {
        }
    }

    private void initHooks() {
    }

    /**
     * adds the tab listener
     */
    private void setupTabListener() {

        /**
         * set tab listener
         */

        this.getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            /**
             * tab is changed
             */
            @Override
            public void onTabChanged(String tabId) {

                /**
                 * resume the tab
                 */
                resumeTab();
                // False until the first onResume, so tab changes made while tabs are added or
                // restored neither change defaultTimeType nor send the action.
                if (isAlreadyCreated) {

                    // The chosen mode is kept globally so onResume reopens the same tab.
                    if (tabId.equalsIgnoreCase("1")) {
                        AdvisorCache.defaultTimeType = ListModes.modeList;
                    }
                    else
                        if (tabId.equalsIgnoreCase("2")) {
                            // Year tab: the archived action is sent on every switch here until one
                            // submit returns code 200.
                            AdvisorCache.defaultTimeType = ListModes.modeGrid;
                            /**
                             * Action requested only for year tab, until it succeeded once
                             */
                            if (!isYearTabClicked && !isYearTabClicked) {
                                /**
                                 * Server request is made to inform action
                                 */
                                new MilkTabLoadTask(StatusTypes.archived,
                                        FarmDetailMilkTabHostActivity.this, 0).execute(new Void[0]);
                            }
                        }
                }
            }
        });
    }

    /**
     * on create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farm_detail_milk_host_activity);
        // Static; the sub tabs use it to return to the month tab on a validation error.
        activeInstance = this;
        // Registered under the milk tab index as a string key.
        registerActiveTabIndex();
        // Set before addTabs, so tab changes during creation reach the listener while
        // isAlreadyCreated is still false.
        setupTabListener();
        initHooks();

        /**
         * add tabs
         */
        addTabs();
        // Reset on each creation, so a new host sends the year action again.
        isYearTabClicked = false;
    }

    /**
     * on resume
     */
    @Override
    protected void onResume() {

        /**
         * call base
         */
        super.onResume();

        // modeList selects the month tab (0); any other mode selects the year tab (1).
        if (AdvisorCache.defaultTimeType == ListModes.modeList) {
            this.getTabHost().setCurrentTab(0);
        }
        else {
            this.getTabHost().setCurrentTab(1);
        }

        // Set after the tab selection above, so that selection is not treated as a user change on
        // the first resume.
        isAlreadyCreated = true;
    }

    @Override
    public void setActiveTab(int tabIndex) {
        getTabHost().setCurrentTab(tabIndex);
    }

    /**
     * submits an action in the background
     */
    public class MilkTabLoadTask extends AsyncTask {

        /**
         * The action type
         */
        StatusTypes.StatusEntry actionType;

        /**
         * The tab index
         */
        int tabIndex;

        /**
         * the context to load tab
         */
        Context context;

        /**
         * The result of the operation
         */
        public ResponseMeta result;

        /**
         * creates a new MilkTab load task
         * 
         * @param type Type of action to perform
         * @param ctx The context of the tab
         * @param index The tab index
         */
        public MilkTabLoadTask(StatusTypes.StatusEntry type, Context ctx, int index) {
            super();
            this.context = ctx;
            this.actionType = type;
            this.tabIndex = index;
        }

        /**
         * performs background stuff
         */
        protected ResponseMeta loadInBackground(Void... params) {
            try {
                // Exceptions are swallowed; result then stays null and handleResult does nothing.
                this.result = AdvisorCache.submitIndividualAction(this.actionType,
                        this.context, this.tabIndex);
            } catch (Exception exc) {
            }
            return this.result;
        }

        /**
         * executed on post execute
         * 
         * @param result The result of the operation
         */
        protected void handleResult(ResponseMeta result) {
            super.onPostExecute(result);

            if (result != null) {
                // Only 200 counts as success: the response goes to the farm detail host and the
                // year action is not sent again by this host.
                if (result.errorCode == ResponseCodes.ok) {

                    /**
                     * pass the result on
                     */
                    AdvisorCache.advisorService.notifyLevelUp(this.result,
                            FarmDetailTabHostActivity.mFarmDetailTabHostActivity);

                    /**
                     * update year tab clicked status.
                     */
                    isYearTabClicked = true;
                }
            }
        }

        /**
         * perform task stuff
         */
        @Override
        protected Object doInBackground(Object[] params) {

            // params is the empty Void array given to execute.
            return this.loadInBackground((Void[]) params);
        }

        /**
         * called after operation is done
         */
        @Override
        protected void onPostExecute(Object result) {

            this.handleResult((ResponseMeta) result);
        }

    }
}
