package com.ralvetec.t4c.advisor.activities.tabs;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralvetec.t4c.activities.BaseTabActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.fullscreen.MonthKPIFullScreenActivity;
import com.ralvetec.t4c.advisor.models.AdvisorFarmDetailRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIModel;
import com.ralvetec.t4c.advisor.models.AdvisorPractiseRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorRequestDataModel;
import com.ralvetec.t4c.advisor.models.ChartGraphTransferModel;

import eu.torvaza.components.listview.CustomListViewComponent;

import java.util.Date;
import java.util.List;

import unnamed.AdvisorCache;
import unnamed.DateSelectListener;
import unnamed.DialogHelper;
import unnamed.FarmDetailAdapter;
import unnamed.FavoriteKpiCharts;
import unnamed.KpiItemClickListener;
import unnamed.KpiType;
import unnamed.ListModes;
import unnamed.ResponseMeta;
import unnamed.StatusTypes;
import unnamed.ResponseCodes;

// / <summary>
// / Farm detail month sub tab activity
// / </summary>
public class FarmDetailMilkMonthSubTabActivity extends BaseTabActivity {

    /**
     * The container context
     */

    FarmDetailTabHostActivity containerContext;

    /**
     * Built once in onCreate and read by the listeners, the load task and bindAdapter.
     */
    MilkMonthViewData mViewData;
    MilkMonthViewHolder mViewHolder;

    /**
     * Last non-null meta; onResume applies it again, so a code 1000 error shows its dialog again
     * on each resume.
     */
    ResponseMeta mainMeta;

    /**
     * on create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farm_detail_month_sub_tab_activity);

        /**
         * init the root containing activity
         */
        initContainer();

        /**
         * set some view specific stuff
         */
        initViewData();

        /**
         * init list view
         */
        initListView();

        /**
         * set the item click listener
         */
        setItemClickListener();

        /**
         * start loading
         */
        loadData();
    }

    /**
     * Inits the container
     */
    private void initContainer() {
        // Host activity taken from the shared cache by key; used as the context for progress and
        // validation dialogs.
        this.containerContext = (FarmDetailTabHostActivity) AdvisorCache
                .getExtraByKey("FarmDetailTabHostActivity");
    }

    /**
     * on resume
     */
    @Override
    protected void onResume() {

        /**
         * apply the meta
         */
        applyMeta(mainMeta);

        /**
         * call base
         */
        super.onResume();

    }

    /**
     * applies a meta object
     * 
     * @param meta Meta object to apply the results to
     */
    private void applyMeta(ResponseMeta meta) {
        // A null meta leaves mainMeta as it was.
        if (meta != null) {
            // Code 1000 means a validation error: show the detail, then move the milk host back to
            // its first tab.
            if (meta.errorCode == ResponseCodes.sessionError) {

                /**
                 * show validation dialog
                 */
                DialogHelper.showValidationErrorDialog(containerContext,
                        meta.errorDetail);

                /**
                 * retrieve parent tab host
                 */
                if (FarmDetailMilkTabHostActivity.activeInstance != null) {
                    // activeInstance is static and set in the milk host's onCreate.
                    FarmDetailMilkTabHostActivity.activeInstance.getTabHost()
                            .setCurrentTab(0);
                }

            }

            // Stored even when it holds an error.
            this.mainMeta = meta;
        }
    }

    /**
     * loads
     */
    private void loadData() {

        /**
         * execute the task
         */
        executeTask(false);

    }

    /**
     * sets the item click listener
     */
    private void setItemClickListener() {
        // The adapter is still null here, because bindAdapter only runs once a load has finished.
        mViewHolder.listView.setOnItemClickListener(new KpiItemClickListener(
                mViewData.adapter) {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                /**
                 * check if kpiList is set
                 */
                if (mViewData.kpiList != null) {
                    // The tapped row index goes to the full-screen activity through AdvisorCache,
                    // not the intent.
                    Intent graphActivity = new Intent(
                            FarmDetailMilkMonthSubTabActivity.this,
                            MonthKPIFullScreenActivity.class);

                    /**
                     * put extras on the intent
                     */
                    AdvisorCache.putExtra("SELECTED_GRAPH_INDEX",
                            new Integer(position));
                    // Month and year copies are both stored before startActivity.
                    AdvisorCache.farmDetailRequestVisit = mViewData.request
                            .monthClone();
                    AdvisorCache.farmDetailRequestFavorite = mViewData.request
                            .yearClone();

                    /**
                     * start the activity
                     */
                    startActivity(graphActivity);
                }
            }
        });

    }

    /**
     * sets misc stuff xD
     */
    private void initViewData() {
        // Needs the cached profile and farmDetailRequestCached to be set already.
        this.mViewData = new MilkMonthViewData();
    }

    /**
     * init list view
     */
    private void initListView() {
        /**
         * init list view
         */
        this.mViewHolder = new MilkMonthViewHolder();
        // R.id.List must be a CustomListViewComponent in this layout.
        this.mViewHolder.listView = (CustomListViewComponent) findViewById(R.id.List);

        this.mViewHolder.listView
                .setOnRefreshListener(new DateSelectListener() {

                    /**
                     * on refresh
                     */
                    @Override
                    public void onDateSelected(Date date) {
                        // The date is ignored; true clears the cached favorites and both chart
                        // sets first.
                        executeTask(true);
                    }
                });
    }

    /**
     * binds the adapter
     */
    private void bindAdapter() {

        /**
         * check if kpiList is set
         */
        if (mViewData.kpiList != null) {

            /**
             * check that the list is not empty
             */
            if (mViewData.kpiList == null || mViewData.kpiList.size() != 0) {

                /**
                 * bind the adapter
                 */
                mViewData.adapter = new FarmDetailAdapter(
                        FarmDetailMilkMonthSubTabActivity.this, mViewData.kpiList);
                // Each successful load replaces the adapter with a new one.
                this.mViewHolder.listView.setAdapter(mViewData.adapter);
            }
            else {

                /**
                 * bind invalid adapter
                 */
                this.mViewHolder.listView.setAdapter(null);
                // Empty list shows no rows; a null list leaves the previous adapter bound.
                this.mViewHolder.listView.invalidate();
            }
        }
    }

    /**
     * executes the task
     */
    public void executeTask(boolean forceRefresh) {

        /**
         * check if set
         */
        if (mViewData.request != null) {

            /**
             * create the task
             */

            MilkMonthLoadTask mTask = new MilkMonthLoadTask(forceRefresh);

            /**
             * start it as task
             */
            mTask.execute(new AdvisorFarmDetailRequestModel[] { mViewData.request });
        }
    }

    /**
     * runs server requests in the background for tab activities
     */
    class MilkMonthLoadTask extends AsyncTask {

        /**
         * the info dialog
         */
        Dialog dialog;

        /**
         * the request object
         */
        AdvisorFarmDetailRequestModel request;

        /**
         * array of favroties
         */
        List<AdvisorFavoriteKPIModel> favorites;

        /**
         * chart data
         */
        List<ChartGraphTransferModel> chartData;

        /**
         * whether to clear the cache before loading
         */
        boolean refresh = false;

        /**
         * the meta object containing the results of the request
         */
        ResponseMeta meta = new ResponseMeta();

        /**
         * constructor
         */
        public MilkMonthLoadTask(boolean forceRefresh) {
            // true makes the background step empty the caches before reading them.
            this.refresh = forceRefresh;
        }

        /**
         * called before execution
         */
        @Override
        protected void onPreExecute() {
            // Shown on the host context and dismissed in handleResult on every result.
            this.dialog = DialogHelper
                    .showProgressDialog(FarmDetailMilkMonthSubTabActivity.this.containerContext);
        }

        /**
         * perform the operation
         */
        protected List<ChartGraphTransferModel> loadInBackground(AdvisorFarmDetailRequestModel... requests) {

            /**
             * check if set
             */
            if (requests != null) {

                /**
                 * init the result variable
                 */
                List<ChartGraphTransferModel> result = null;

                /**
                 * get the request
                 */
                this.request = requests[0];

                /**
                 * check null
                 */
                if (this.request != null) {

                    /**
                     * check if refreshing
                     */
                    if (this.refresh) {
                        // Removes the favorites and both chart sets (false and true) so the next
                        // lookup misses.
                        AdvisorCache.setFavoriteKpis(this.request, null);
                        AdvisorCache.setChartGraphs(this.request, null, false);
                        AdvisorCache.setChartGraphs(this.request, null, true);
                    }

                    /**
                     * check if the kpi list already exists in the cache
                     */
                    if (AdvisorCache.getFavoriteKpis(this.request) == null) {

                        /**
                         * get the request object
                         */
                        AdvisorPractiseRequestModel practiseRequest = AdvisorPractiseRequestModel
                                .getNewInstance();
                        // Favorites action with advisor id, profile language code and current
                        // level.
                        practiseRequest.actionId = StatusTypes.unknown.code;
                        practiseRequest.advisorId = this.request.advisorId;
                        practiseRequest.code = AdvisorCache.getProfile().language.code;
                        practiseRequest.level = AdvisorCache.level.level;

                        /**
                         * get the root
                         */
                        this.request.requestData = AdvisorRequestDataModel
                                .getInstance();
                        // Same object as mViewData.request, so the view's request gets this
                        // requestData too.
                        this.request.requestData.practiseRequest = practiseRequest;

                        /**
                         * get data
                         */
                        this.favorites = AdvisorCache
                                .loadFavoriteKpis(
                                        this.request,
                                        this.meta,
                                        FarmDetailMilkMonthSubTabActivity.this);

                        /**
                         * check if favorites throws null
                         */
                        if (this.favorites == null) {
                            // No favorites: return null without caching; the toast follows and
                            // this.meta may hold the error.
                            return result;
                        }

                        /**
                         * store in cache
                         */
                        AdvisorCache.setFavoriteKpis(this.request,
                                this.favorites);

                        // Daily charts are built only after a fetch and only when no main set is
                        // cached; the advisor id is passed as text, e.g. 7 as "7".
                        if (AdvisorCache.getChartGraphs(this.request, false) == null) {
                            /**
                             * create the graphs and store them
                             */
                            this.chartData = FavoriteKpiCharts
                                    .createDailyCharts("" + this.request.advisorId,
                                            this.favorites);

                            /**
                             * store in cache
                             */
                            AdvisorCache.setChartGraphs(this.request,
                                    this.chartData, false);
                        }

                    }

                    /**
                     * retrieve from cache
                     */
                    mViewData.kpiList = AdvisorCache.getChartGraphs(
                            this.request, false);
                    // On a cache hit this is read without a request and may be null if no chart
                    // set was stored.
                    result = mViewData.kpiList;
                }

                // Null here only when the request itself was null.
                return result;
            }

            /**
             * when this point is reached, return null
             */
            return null;
        }

        /**
         * on post execute
         */
        protected void handleResult(List<ChartGraphTransferModel> result) {

            /**
             * hide progress dialog anyways
             */
            if (this.dialog != null) {
                // Closed before anything else so it never stays up.
                this.dialog.dismiss();
                this.dialog.hide();
            }

            /**
             * set last updated
             */
            mViewHolder.listView.setLastUpdated(new Date());

            /**
             * check null
             */
            if (result != null) {

                /**
                 * show table
                 */
                bindAdapter();

                /**
                 * create and store the second chart set if not cached yet
                 */
                if (AdvisorCache.getChartGraphs(this.request, true) == null) {
                    // Runs on the UI thread, from the cached favorites: this.favorites is only set
                    // when this task fetched them.
                    List<ChartGraphTransferModel> day_charts = FavoriteKpiCharts
                            .createDailyCharts("" + this.request.advisorId,
                                    AdvisorCache.getFavoriteKpis(this.request));

                    /**
                     * store
                     */
                    AdvisorCache.setChartGraphs(request, day_charts, true);
                }

            }
            else {

                /**
                 * no kpilist display a message
                 */

                Toast.makeText(FarmDetailMilkMonthSubTabActivity.this
                        .getApplicationContext(),
                        "No KPI data!!",
                        Toast.LENGTH_SHORT).show();
            }

            /**
             * apply meta
             */
            applyMeta(this.meta);

            /**
             * return
             */
            return;
        }

        /**
         * perform background stuff
         */
        @Override
        protected Object doInBackground(Object[] params) {

            // params is the array passed in executeTask; the cast depends on that call.
            return this
                    .loadInBackground((AdvisorFarmDetailRequestModel[]) params);
        }

        /**
         * on post execute
         */
        @Override
        protected void onPostExecute(Object result) {

            /**
             * handle the result
             */
            handleResult((List<ChartGraphTransferModel>) result);
        }
    }

    /**
     * this class stores the misc objects used by this activity
     */
    class MilkMonthViewData {

        /**
         * KPIs:
         */
        List<ChartGraphTransferModel> kpiList;

        /**
         * The adapter
         */
        FarmDetailAdapter adapter;

        /**
         * the request object
         */
        AdvisorFarmDetailRequestModel request = new AdvisorFarmDetailRequestModel();

        /**
         * constructor
         * 
         */
        public MilkMonthViewData() {
            // Fails if the cached profile or farmDetailRequestCached is null.
            super();
            this.request.advisorId = AdvisorCache.getProfile().userId;
            this.request.farmId = AdvisorCache.farmDetailRequestCached.farmId;
            // Milk KPIs in list time mode; this request is also the cache key.
            this.request.kpiType = KpiType.milk.intValue();
            this.request.timeType = ListModes.modeList.intValue();
        }

    }

    /**
     * farm detail view holder
     */
    static class MilkMonthViewHolder {

        /**
         * list view
         */
        CustomListViewComponent listView;

        /**
         * Private: only this activity creates holders.
         */
        private MilkMonthViewHolder() {}

    }

}
