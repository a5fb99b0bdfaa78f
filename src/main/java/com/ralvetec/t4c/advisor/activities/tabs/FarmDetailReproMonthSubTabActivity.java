/*
 * Shows the repro KPI charts of one farm in the month (list) tab, loads them in the background and
 * opens a full-screen month chart when one is tapped. onCreate builds a repro request from the
 * cached profile and farm, binds the list, and starts a ReproMonthLoadTask; pulling to refresh
 * starts another task that bypasses the cache. The task fetches favorite KPIs through AdvisorCache
 * when none are cached, builds daily chart models from them and publishes the result on the UI
 * thread. Metadata from each load is kept in mainMeta and applied again on every resume, so a
 * session error keeps returning the user to the repro host's first tab.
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

public class FarmDetailReproMonthSubTabActivity extends BaseTabActivity {
    /**
     * Activity that owns the progress and error dialogs. It is set from AdvisorCache by
     * findContainerContext before any task runs.
     */
    FarmDetailTabHostActivity containerContext;

    ReproMonthViewHolder mViewHolder;
    ReproMonthViewData mViewData;
    /**
     * Metadata from the latest finished load. It is null until then, and onResume uses it again.
     */
    ResponseMeta mainMeta;

    private void findContainerContext() {
        containerContext = (FarmDetailTabHostActivity) AdvisorCache
                .getExtraByKey("FarmDetailTabHostActivity");
    }

    /**
     * A session error shows the error detail in a dialog and switches the repro tab host to its
     * first tab; other codes are only stored. A null argument leaves the stored metadata
     * unchanged.
     */
    private void applyMainMeta(ResponseMeta m) {
        if (m != null) {
            if (m.errorCode == ResponseCodes.sessionError) {
                DialogHelper.showValidationErrorDialog(
                        containerContext, m.errorDetail);
                // When no repro host instance is set, only the dialog appears.
                if (FarmDetailReproTabHostActivity.activeInstance != null)
                    FarmDetailReproTabHostActivity.activeInstance.getTabHost()
                            .setCurrentTab(0);
            }
            this.mainMeta = m;
        }
    }

    private void loadData() {
        executeTask(false);
    }

    /**
     * The selection reaches MonthKPIFullScreenActivity through AdvisorCache, not through the
     * intent.
     */
    private void bindItemClick() {
        KpiItemClickListener listener = new KpiItemClickListener(mViewData.adapter) {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Ignored while no load has set items.
                if (mViewData.items != null) {
                    Intent i = new Intent(FarmDetailReproMonthSubTabActivity.this,
                            MonthKPIFullScreenActivity.class);

                    // The full screen activity reads the selected graph and requests from the cache
                    AdvisorCache.putExtra("SELECTED_GRAPH_INDEX", new Integer(position));

                    // Month and year variants of the current request, from monthClone and
                    // yearClone, are stored next to the selected index.
                    AdvisorCache.farmDetailRequestVisit = mViewData.request.monthClone();
                    AdvisorCache.farmDetailRequestFavorite = mViewData.request.yearClone();

                    startActivity(i);
                }
            }
        };

        mViewHolder.listView.setOnItemClickListener(listener);
    }

    private void initViewData() {
        mViewData = new ReproMonthViewData();
    }

    /**
     * Pull-to-refresh calls executeTask(true); the date given to the listener does not affect the
     * request.
     */
    private void initViewHolder() {
        mViewHolder = new ReproMonthViewHolder();

        mViewHolder.listView = (CustomListViewComponent) findViewById(R.id.List);
        mViewHolder.listView.setOnRefreshListener(new DateSelectListener() {

            @Override
            public void onDateSelected(Date d) {
                executeTask(true);
            }
        });
    }

    /**
     * Does nothing while items is null. It clears the adapter and redraws for an empty list, and
     * otherwise installs a new FarmDetailAdapter over the list. It is called from deliverResult on
     * the UI thread.
     */
    private void refreshList() {
        if (mViewData.items != null) {
            if (mViewData.items == null || mViewData.items.size() == 0) {
                mViewHolder.listView.setAdapter(null);
                mViewHolder.listView.invalidate();
            } else {
                mViewData.adapter = new FarmDetailAdapter(this,
                        mViewData.items);
                mViewHolder.listView.setAdapter(mViewData.adapter);
            }
        }
    }

    /**
     * A fresh task is needed for every load because an AsyncTask can run only once. A null request
     * skips loading.
     */
    public void executeTask(boolean forceRefresh) {
        if (mViewData.request != null) {
            ReproMonthLoadTask task = new ReproMonthLoadTask(forceRefresh);
            task.execute(mViewData.request);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farm_detail_month_sub_tab_activity);

        findContainerContext();
        initViewData();
        initViewHolder();
        bindItemClick();

        // The initial load is served from the cache when charts for this request are already
        // there.
        loadData();
    }

    @Override
    protected void onResume() {
        // Called before super.onResume, so a stored session error is shown again each time the tab
        // comes back.
        applyMainMeta(mainMeta);
        super.onResume();
    }

    class ReproMonthLoadTask extends
            AsyncTask<AdvisorFarmDetailRequestModel, Void, List<ChartGraphTransferModel>> {
        boolean forceRefresh = false;
        Dialog progressDialog;
        ResponseMeta meta = new ResponseMeta();
        AdvisorFarmDetailRequestModel request;
        List<AdvisorFavoriteKPIModel> favoriteKpis;
        List<ChartGraphTransferModel> chartGraphs;

        public ReproMonthLoadTask(boolean forceRefresh) {
            super();
            this.forceRefresh = forceRefresh;
        }

        /**
         * Background step. forceRefresh clears this request's favorite KPIs and both chart slots
         * (false and true) first. With no cached favorite KPIs, it attaches a practise request,
         * fetches the KPIs into meta and the cache, and fills the false slot with daily charts if
         * that slot is empty. It returns the false slot, also stored in mViewData.items, or null
         * for null params, a null request or a failed fetch.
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
                // When favorite KPIs are already cached, no request is sent and the cached false
                // slot is returned.
                if (AdvisorCache.getFavoriteKpis(request) == null) {
                    AdvisorPractiseRequestModel practiseRequest = AdvisorPractiseRequestModel
                            .getNewInstance();
                    // Action status unknown, with the advisor, the profile's language code and the
                    // cached level.
                    practiseRequest.actionId = StatusTypes.unknown.code;
                    practiseRequest.advisorId = request.advisorId;
                    practiseRequest.code = AdvisorCache.getProfile().language.code;
                    practiseRequest.level = AdvisorCache.level.level;

                    request.requestData = AdvisorRequestDataModel.getInstance();
                    request.requestData.practiseRequest = practiseRequest;

                    favoriteKpis = AdvisorCache.loadFavoriteKpis(request, meta,
                            FarmDetailReproMonthSubTabActivity.this);
                    // Returning here leaves items as it was, and deliverResult then shows the
                    // no-data toast.
                    if (favoriteKpis == null)
                        return result;
                    AdvisorCache.setFavoriteKpis(request, favoriteKpis);

                    if (AdvisorCache.getChartGraphs(request, false) == null) {
                        // The advisor id is passed as a string; for example, id 7 becomes "7".
                        chartGraphs = FavoriteKpiCharts.createDailyCharts(request.advisorId + "",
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
         * UI-thread step. It dismisses the progress dialog and sets the list's last-updated time.
         * On success it refreshes the list and builds the true chart slot from the cached favorite
         * KPIs when that slot is empty. In every case it applies the load's metadata.
         */
        protected void deliverResult(List<ChartGraphTransferModel> result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.hide();
            }
            // The time is stamped even when the load produced no data.
            mViewHolder.listView.setLastUpdated(new Date());

            boolean hasData = result != null;
            if (hasData) {
                refreshList();
                // The true slot is only filled after a load has returned charts and the list is
                // drawn.
                if (AdvisorCache.getChartGraphs(request, true) == null) {
                    result = FavoriteKpiCharts.createDailyCharts(request.advisorId + "",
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
            // The dialog is attached to the host activity, so findContainerContext must have run.
            progressDialog = DialogHelper
                    .showProgressDialog(containerContext);
        }
    }

    class ReproMonthViewData {
        FarmDetailAdapter adapter;
        List<ChartGraphTransferModel> items;
        AdvisorFarmDetailRequestModel request;

        /**
         * Builds a repro request in list mode for the profile's advisor and the cached farm. The
         * profile and farmDetailRequestCached must be non-null here.
         */
        public ReproMonthViewData() {
            this.request = new AdvisorFarmDetailRequestModel();
            this.request.advisorId = AdvisorCache.getProfile().userId;
            this.request.farmId = AdvisorCache.farmDetailRequestCached.farmId;
            this.request.kpiType = KpiType.repro;
            this.request.timeType = ListModes.modeList;
        }
    }

    static class ReproMonthViewHolder {
        CustomListViewComponent listView;

        private ReproMonthViewHolder() {
        }
    }

}
