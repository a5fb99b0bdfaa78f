/*
 * Shows the milk KPI charts of one farm in the year (grid) tab, loads them on a background task
 * and opens a full-screen chart when one is tapped. onCreate builds a request from the cached
 * profile and farm, wires up the list, then starts a MilkYearLoadTask; pulling the list to refresh
 * runs the same task with forceRefresh set. The task reads or fetches favorite KPIs through
 * AdvisorCache, turns them into chart models and returns the list to the UI thread, where the
 * adapter is rebuilt. Response metadata is kept in mainMeta so that a session error is reported
 * again each time the tab resumes.
 */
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
import unnamed.FarmDetailYearAdapter;
import unnamed.FavoriteKpiCharts;
import unnamed.YearKpiItemClickListener;
import unnamed.KpiType;
import unnamed.ListModes;
import unnamed.ResponseMeta;
import unnamed.StatusTypes;
import unnamed.ResponseCodes;

public class FarmDetailMilkYearSubTabActivity extends BaseTabActivity {
    /**
     * Activity that owns the progress and error dialogs. It is read from AdvisorCache in
     * findContainerContext, which must run before any task starts.
     */
    FarmDetailTabHostActivity containerContext;

    MilkYearViewHolder mViewHolder;
    MilkYearViewData mViewData;
    /**
     * Last response metadata received from a load. onResume passes it back to applyMainMeta.
     */
    ResponseMeta mainMeta;

    private void findContainerContext() {
        containerContext = (FarmDetailTabHostActivity) AdvisorCache
                .getExtraByKey("FarmDetailTabHostActivity");
    }

    /**
     * On a session error this shows the error detail in a dialog and sends the milk tab host back
     * to its first tab; for any other error code it only stores the metadata. A null argument is
     * ignored and keeps the previous mainMeta.
     */
    private void applyMainMeta(ResponseMeta m) {
        if (m != null) {
            if (m.errorCode == ResponseCodes.sessionError) {
                DialogHelper.showValidationErrorDialog(
                        containerContext, m.errorDetail);
                // The static host reference may be null, in which case only the dialog is shown.
                if (FarmDetailMilkTabHostActivity.activeInstance != null)
                    FarmDetailMilkTabHostActivity.activeInstance.getTabHost()
                            .setCurrentTab(0);
            }
            this.mainMeta = m;
        }
    }

    private void loadData() {
        executeTask(false);
    }

    /**
     * A tapped chart is handed to YearKPIFullScreenActivity through AdvisorCache instead of
     * through intent extras.
     */
    private void bindItemClick() {
        YearKpiItemClickListener listener = new YearKpiItemClickListener(
                mViewData.adapter) {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps before the first successful load are ignored, because items is still null.
                if (mViewData.items != null) {
                    Intent i = new Intent(FarmDetailMilkYearSubTabActivity.this,
                            YearKPIFullScreenActivity.class);

                    // The full screen activity reads the selected graph and requests from the cache
                    AdvisorCache.putExtra("SELECTED_GRAPH_INDEX", new Integer(position));

                    // Stores month and year variants of this tab's request, built by monthClone
                    // and yearClone, next to the selected index.
                    AdvisorCache.farmDetailRequestVisit = mViewData.request.monthClone();
                    AdvisorCache.farmDetailRequestFavorite = mViewData.request.yearClone();

                    startActivity(i);
                }
            }
        };

        mViewHolder.listView.setOnItemClickListener(listener);
    }

    private void initViewData() {
        mViewData = new MilkYearViewData();
    }

    /**
     * The refresh listener runs the task again with forceRefresh true, which clears this request's
     * cached KPIs and charts before loading.
     */
    private void initViewHolder() {
        mViewHolder = new MilkYearViewHolder();

        mViewHolder.listView = (CustomListViewComponent) findViewById(R.id.List);
        mViewHolder.listView.setOnRefreshListener(new DateSelectListener() {

            @Override
            public void onDateSelected(Date d) {
                executeTask(true);
            }
        });
    }

    /**
     * Rebuilds the list from items. A null list leaves the list view untouched, an empty list
     * removes the adapter and redraws, and any other list gets a new FarmDetailYearAdapter. It
     * runs on the UI thread from deliverResult after the background step has set items.
     */
    private void refreshList() {
        if (mViewData.items != null) {
            if (mViewData.items == null || mViewData.items.size() == 0) {
                mViewHolder.listView.setAdapter(null);
                mViewHolder.listView.invalidate();
            } else {
                mViewData.adapter = new FarmDetailYearAdapter(this,
                        mViewData.items);
                mViewHolder.listView.setAdapter(mViewData.adapter);
            }
        }
    }

    /**
     * Each call creates a new task because an AsyncTask instance can be executed only once. If the
     * request is null, nothing happens.
     */
    public void executeTask(boolean forceRefresh) {
        if (mViewData.request != null) {
            MilkYearLoadTask task = new MilkYearLoadTask(forceRefresh);
            task.execute(mViewData.request);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farm_detail_year_sub_tab_activity);

        findContainerContext();
        initViewData();
        initViewHolder();
        bindItemClick();

        // The first load uses the cache when it already holds charts for this request.
        loadData();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume. A null mainMeta means no load has finished yet, and then
        // nothing happens.
        applyMainMeta(mainMeta);
        super.onResume();
    }

    /**
     * State shared by the UI thread and the load task: the adapter, the chart models and the
     * request passed to the cache.
     */
    class MilkYearViewData {
        FarmDetailYearAdapter adapter;
        List<ChartGraphTransferModel> items;
        AdvisorFarmDetailRequestModel request;

        /**
         * Builds a milk KPI request in grid mode for the advisor in the cached profile and the
         * farm in AdvisorCache.farmDetailRequestCached. Both must be non-null when this tab is
         * created, or construction throws a NullPointerException.
         */
        public MilkYearViewData() {
            this.request = new AdvisorFarmDetailRequestModel();
            this.request.advisorId = AdvisorCache.getProfile().userId;
            this.request.farmId = AdvisorCache.farmDetailRequestCached.farmId;
            this.request.kpiType = KpiType.milk;
            this.request.timeType = ListModes.modeGrid;
        }
    }

    static class MilkYearViewHolder {
        CustomListViewComponent listView;

        private MilkYearViewHolder() {
        }
    }

    class MilkYearLoadTask extends
            AsyncTask<AdvisorFarmDetailRequestModel, Void, List<ChartGraphTransferModel>> {
        boolean forceRefresh = false;
        Dialog progressDialog;
        /**
         * Filled by AdvisorCache.loadFavoriteKpis and applied in deliverResult, whether or not any
         * charts were loaded.
         */
        ResponseMeta meta = new ResponseMeta();
        AdvisorFarmDetailRequestModel request;
        List<AdvisorFavoriteKPIModel> favoriteKpis;
        List<ChartGraphTransferModel> chartGraphs;

        public MilkYearLoadTask(boolean forceRefresh) {
            super();
            this.forceRefresh = forceRefresh;
        }

        /**
         * Runs on the background thread. With forceRefresh it first clears this request's favorite
         * KPIs and both chart slots (flag false and flag true). If no favorite KPIs are cached, it
         * fetches them with a practise request attached to request.requestData and, when the false
         * slot is empty, builds charts from them. The result is the false slot's charts, which are
         * also stored in mViewData.items; null params, a null request or a failed fetch give null.
         */
        protected List<ChartGraphTransferModel> loadKpiData(
                AdvisorFarmDetailRequestModel... params) {
            List<ChartGraphTransferModel> result = null;
            boolean hasData = params != null;
            if (hasData) {
                request = params[0];
                hasData = request != null;
            }
            if (hasData) {
                // Drop the cached data so that it is loaded again
                if (forceRefresh) {
                    AdvisorCache.setFavoriteKpis(request, null);
                    AdvisorCache.setChartGraphs(request, null, false);
                    AdvisorCache.setChartGraphs(request, null, true);
                }
                // A cache hit skips the fetch, so the false slot is returned as cached.
                if (AdvisorCache.getFavoriteKpis(request) == null) {
                    AdvisorPractiseRequestModel practiseRequest = AdvisorPractiseRequestModel
                            .getNewInstance();
                    // The practise request carries the advisor, the profile's language code and
                    // the cached level, with action status unknown.
                    practiseRequest.actionId = StatusTypes.unknown.code;
                    practiseRequest.advisorId = request.advisorId;
                    practiseRequest.code = AdvisorCache.getProfile().language.code;
                    practiseRequest.level = AdvisorCache.level.level;

                    request.requestData = AdvisorRequestDataModel.getInstance();
                    request.requestData.practiseRequest = practiseRequest;

                    favoriteKpis = AdvisorCache.loadFavoriteKpis(request, meta,
                            FarmDetailMilkYearSubTabActivity.this);
                    // A failed fetch returns null without touching items, so deliverResult shows
                    // the no-data toast and still applies meta.
                    if (favoriteKpis == null)
                        return result;
                    AdvisorCache.setFavoriteKpis(request, favoriteKpis);

                    if (AdvisorCache.getChartGraphs(request, false) == null) {
                        // Charts are built from the advisor id as a string; for example, advisor
                        // 42 gives "42".
                        chartGraphs = FavoriteKpiCharts.createFavoriteCharts(request.advisorId + "",
                                favoriteKpis);
                        AdvisorCache.setChartGraphs(request, chartGraphs, false);
                    }
                }
                mViewData.items = AdvisorCache.getChartGraphs(request, false);
                result = mViewData.items;
            }
            return result;
        }

        /**
         * Runs on the UI thread. It closes the progress dialog and stamps the list with the
         * current time. On success it redraws the list and fills the true chart slot from the
         * cached favorite KPIs if that slot is still empty. Metadata is applied in both outcomes.
         */
        protected void deliverResult(List<ChartGraphTransferModel> result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.hide();
            }
            // The last-updated time is set even when the load returned nothing.
            mViewHolder.listView.setLastUpdated(new Date());

            boolean hasData = result != null;
            if (hasData) {
                refreshList();
                // The true slot is filled here on the UI thread after the list is shown, and only
                // when a load returned charts.
                if (AdvisorCache.getChartGraphs(request, true) == null) {
                    result = FavoriteKpiCharts.createFavoriteCharts(request.advisorId + "",
                            AdvisorCache.getFavoriteKpis(request));
                    AdvisorCache.setChartGraphs(request, result, true);
                }
            } else {
                Toast.makeText(getApplicationContext(), "No KPI data!!",
                        Toast.LENGTH_SHORT).show();
            }
            applyMainMeta(meta);
        }

        @Override
        protected List<ChartGraphTransferModel> doInBackground(
                AdvisorFarmDetailRequestModel... params) {
            return loadKpiData(params);
        }

        @Override
        protected void onPostExecute(List<ChartGraphTransferModel> result) {
            deliverResult(result);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the host activity, so containerContext must already be set.
            progressDialog = DialogHelper
                    .showProgressDialog(containerContext);
        }
    }

}
