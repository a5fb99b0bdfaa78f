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
import com.ralvetec.t4c.advisor.activities.fullscreen.YearKPIFullScreenActivity;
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
import unnamed.FavoriteKpiCharts;
import unnamed.FarmDetailYearAdapter;
import unnamed.YearKpiItemClickListener;
import unnamed.KpiType;
import unnamed.ListModes;
import unnamed.ResponseMeta;
import unnamed.StatusTypes;
import unnamed.ResponseCodes;

/**
 * Farm detail year sub tab activity
 */
public class FarmDetailFeedingYearSubTabActivity extends BaseTabActivity {

    /**
     * The container context
     */
    FarmDetailTabHostActivity containerContext;

    /**
     * Built once in onCreate and shared by the click listener, refresh listener, load tasks and
     * bindAdapter.
     */
    FeedingYearViewData mViewData;
    FeedingYearViewHolder mViewHolder;

    /**
     * Last non-null meta applied; onResume applies it again, so a stored validation error (code
     * 1000) shows its dialog again on every resume.
     */
    ResponseMeta mainMeta;

    /**
     * called on creation
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farm_detail_year_sub_tab_activity);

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
        // The host activity is taken from the shared cache by this key; it becomes the context for
        // the progress and validation dialogs.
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
        // A null meta, as before the first load, leaves mainMeta unchanged.
        if (meta != null) {
            // Code 1000 is handled as a validation error: show its detail, then switch the feeding
            // host back to its first tab.
            if (meta.errorCode == ResponseCodes.sessionError) {

                /**
                 * show validation dialog
                 */
                DialogHelper.showValidationErrorDialog(containerContext,
                        meta.errorDetail);

                /**
                 * retrieve parent tab host
                 */
                if (FarmDetailFeedingTabHostActivity.activeInstance != null) {
                    // activeInstance is static and may be null when no feeding host has been
                    // created.
                    FarmDetailFeedingTabHostActivity.activeInstance
                            .getTabHost().setCurrentTab(0);
                }

            }

            // Kept even when it holds an error, which is why onResume repeats the dialog.
            this.mainMeta = meta;
        }
    }

    /**
     * loads the data from the cache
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

        // This runs before any load finishes, so mViewData.adapter is still null when handed to
        // the listener; bindAdapter sets it later.
        mViewHolder.listView
                .setOnItemClickListener(new YearKpiItemClickListener(
                        mViewData.adapter) {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                            int position, long id) {

                        /**
                         * check if kpiList is set
                         */
                        if (mViewData.kpiList != null) {
                            // The selection is passed through AdvisorCache, not intent extras;
                            // position is the tapped row index.
                            Intent graphActivity = new Intent(
                                    FarmDetailFeedingYearSubTabActivity.this,
                                    YearKPIFullScreenActivity.class);

                            /**
                             * put extras on the intent
                             */
                            AdvisorCache.putExtra("SELECTED_GRAPH_INDEX",
                                    new Integer(position));
                            // Both the month and the year copy are stored before startActivity, so
                            // they are in place when the full-screen activity starts.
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
        // Reads the cached profile and farmDetailRequestCached, so both must be set before this
        // tab is created.
        this.mViewData = new FeedingYearViewData();
    }

    /**
     * init list view
     */
    private void initListView() {

        /**
         * init list view
         */
        this.mViewHolder = new FeedingYearViewHolder();
        // The layout's List view must be a CustomListViewComponent or this cast fails.
        this.mViewHolder.listView = (CustomListViewComponent) findViewById(R.id.List);

        // A refresh ignores the selected date and only forces a reload.
        this.mViewHolder.listView
                .setOnRefreshListener(new DateSelectListener() {

                    /**
                     * on refresh
                     */
                    @Override
                    public void onDateSelected(Date date) {
                        // true makes the task clear the cached favorites and both chart sets
                        // before loading.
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
            if (mViewData.kpiList == null
                    || mViewData.kpiList.size() != 0) {

                /**
                 * bind the adapter
                 */
                mViewData.adapter = new FarmDetailYearAdapter(
                        FarmDetailFeedingYearSubTabActivity.this,
                        mViewData.kpiList);
                // A new adapter is built on every successful load, replacing the previous one.
                this.mViewHolder.listView.setAdapter(mViewData.adapter);
            }
            else {

                /**
                 * bind invalid adapter
                 */
                this.mViewHolder.listView.setAdapter(null);
                // Empty list: no rows are shown. A null list skips this method entirely and keeps
                // the old adapter.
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
            FeedingYearLoadTask mTask = new FeedingYearLoadTask(forceRefresh);

            /**
             * start it as task
             */
            mTask.execute(new AdvisorFarmDetailRequestModel[] { mViewData.request });
        }
    }

    /**
     * task for loading feeding year kpis
     */
    class FeedingYearLoadTask extends AsyncTask {

        /**
         * the request object
         */
        AdvisorFarmDetailRequestModel request;

        /**
         * the info dialog
         */
        Dialog dialog;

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
         * With refresh set, the background step empties the caches first, so the favorites are
         * always fetched again.
         */
        public FeedingYearLoadTask(boolean refresh) {
            this.refresh = refresh;
        }

        /**
         * called before execution
         */
        @Override
        protected void onPreExecute() {
            // Shown on the host context, not this tab; handleResult dismisses it whatever the
            // result.
            this.dialog = DialogHelper
                    .showProgressDialog(FarmDetailFeedingYearSubTabActivity.this.containerContext);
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
                        // Clears the favorites, the main chart set (false) and the second chart
                        // set (true) for this request.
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
                        // Favorites request: action code, advisor id, profile language code and
                        // current level.
                        practiseRequest.actionId = StatusTypes.unknown.code;
                        practiseRequest.advisorId = this.request.advisorId;
                        practiseRequest.code = AdvisorCache.getProfile().language.code;
                        practiseRequest.level = AdvisorCache.level.level;

                        /**
                         * get the root
                         */
                        this.request.requestData = AdvisorRequestDataModel
                                .getInstance();
                        // this.request is the same object as mViewData.request, so this replaces
                        // requestData on the view's request as well.
                        this.request.requestData.practiseRequest = practiseRequest;

                        /**
                         * get data
                         */
                        this.favorites = AdvisorCache.loadFavoriteKpis(
                                this.request, this.meta,
                                FarmDetailFeedingYearSubTabActivity.this);

                        /**
                         * check null
                         */
                        if (this.favorites == null) {
                            // Nothing fetched: result stays null, the caches are untouched,
                            // handleResult shows the toast and this.meta may carry the error.
                            return result;
                        }

                        /**
                         * store in cache
                         */
                        AdvisorCache.setFavoriteKpis(this.request,
                                this.favorites);

                        /**
                         * create the graphs and store them
                         */
                        if (AdvisorCache.getChartGraphs(this.request, false) == null) {
                            // Charts are built only right after a fetch and only if none are
                            // cached; the advisor id is passed as text, e.g. 42 becomes "42".
                            this.chartData = FavoriteKpiCharts
                                    .createFavoriteCharts(""
                                            + this.request.advisorId,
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
                    // On a cache hit the list comes straight from the cache with no request; it is
                    // null if no chart set was ever stored.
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
                // Dialog closed first so it never stays up, even when the toast follows.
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
                    // Built on the UI thread from the cached favorites: this.favorites is only set
                    // when this task fetched them.
                    List<ChartGraphTransferModel> day_charts = FavoriteKpiCharts
                            .createFavoriteCharts(""
                                    + this.request.advisorId, AdvisorCache.getFavoriteKpis(this.request));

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

                Toast.makeText(FarmDetailFeedingYearSubTabActivity.this
                        .getApplicationContext(),
                        "No KPI data!!",
                        Toast.LENGTH_SHORT).show();
            }

            // Applied after the list is updated; it stores the meta, and code 1000 shows the
            // dialog and switches tabs.
            applyMeta(this.meta);
            return;
        }

        /**
         * perform background stuff
         */
        @Override
        protected Object doInBackground(Object[] params) {

            // params is the array given to execute in executeTask, so this cast holds only while
            // that call passes an AdvisorFarmDetailRequestModel[].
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
    class FeedingYearViewData {

        /**
         * KPIs:
         */
        List<ChartGraphTransferModel> kpiList;

        /**
         * The adapter
         */
        FarmDetailYearAdapter adapter;

        /**
         * the request object
         */
        AdvisorFarmDetailRequestModel request = new AdvisorFarmDetailRequestModel();

        /**
         * constructor
         * 
         */
        public FeedingYearViewData() {
            // Both the profile and farmDetailRequestCached must be non-null here or creation of
            // this tab fails.
            super();
            this.request.advisorId = AdvisorCache.getProfile().userId;
            this.request.farmId = AdvisorCache.farmDetailRequestCached.farmId;
            // Feeding KPIs in grid time mode; the cache keys below use this request.
            this.request.kpiType = KpiType.feeding.intValue();
            this.request.timeType = ListModes.modeGrid.intValue();
        }

    }

    /**
     * farm detail view holder
     */
    static class FeedingYearViewHolder {

        /**
         * list view
         */
        CustomListViewComponent listView;

        /**
         * Private: only code in this activity creates holders.
         */
        private FeedingYearViewHolder() {}

    }

}
