/*
 * The month sub-tab of the farm feeding detail screen. onCreate builds a feeding-KPI request for
 * the cached advisor and farm, then runs KpiLoadTask. The task fetches favourite KPIs only when
 * none are cached and builds daily charts into the cache. It binds them to the list, and also
 * fills the second chart cache slot. Tapping an item hands month and year copies of the request to
 * a full-screen chart activity through AdvisorCache. A session error shows a dialog and moves the
 * feeding host back to its first tab; the last response is kept and applied again on every resume.
 */
package com.ralvetec.t4c.advisor.activities.tabs;

import android.app.Dialog;
import android.content.Intent;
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

import eu.torvaza.activity.BaseActivity;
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

public class FarmDetailFeedingMonthSubTabActivity extends BaseTabActivity {

    ViewData mViewData;
    ViewHolder mViewHolder;

    ResponseMeta mainMeta;
    /**
     * Read from AdvisorCache; used as the context for the progress and error dialogs.
     */
    FarmDetailTabHostActivity containerContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farm_detail_month_sub_tab_activity);
        // loadContainer runs first so dialogs have a context, and initViewData must precede
        // bindListeners and loadData, which both read mViewData.
        loadContainer();
        initViewData();
        initViews();

        bindListeners();
        loadData();
    }

    private void loadContainer() {

        containerContext = (FarmDetailTabHostActivity) AdvisorCache.getExtraByKey("FarmDetailTabHostActivity");
    }

    /**
     * A null meta is ignored and the previous mainMeta is kept. Storing the meta means a session
     * error is shown again on each onResume until a newer response replaces it.
     */
    private void applyMeta(ResponseMeta meta) {

        if (meta != null) {

            if (meta.errorCode == ResponseCodes.sessionError) {
                DialogHelper.showValidationErrorDialog(containerContext, meta.errorDetail);

                if (FarmDetailFeedingTabHostActivity.activeInstance != null)
                    FarmDetailFeedingTabHostActivity.activeInstance.getTabHost().setCurrentTab(0);
            }

            mainMeta = meta;
        }
    }

    @Override
    protected void onResume() {
        applyMeta(mainMeta);
        super.onResume();
    }

    private void loadData() {
        // Without a forced refresh, cached KPIs and charts are reused when present.
        executeTask(false);
    }

    class ViewData {
        AdvisorFarmDetailRequestModel request;
        List<ChartGraphTransferModel> chartData;

        FarmDetailAdapter adapter;

        /**
         * Built from the cached profile and farm; it starts with the feeding KPI type in list
         * mode.
         */
        public ViewData() {
            request = new AdvisorFarmDetailRequestModel();
            this.request.advisorId = AdvisorCache.getProfile().userId;
            this.request.farmId = AdvisorCache.farmDetailRequestCached.farmId;
            this.request.kpiType = KpiType.feeding;
            this.request.timeType = ListModes.modeList;
        }

    }

    static class ViewHolder {

        CustomListViewComponent listView;
    }

    private void bindListeners() {
        // Taps do nothing until chart data has loaded. The tapped position and both request clones
        // go into AdvisorCache for the full-screen activity to read.
        mViewHolder.listView.setOnItemClickListener(new KpiItemClickListener(mViewData.adapter) {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mViewData.chartData != null) {

                    Intent intent = new Intent(FarmDetailFeedingMonthSubTabActivity.this, MonthKPIFullScreenActivity.class);
                    AdvisorCache.putExtra("SELECTED_GRAPH_INDEX", position);
                    AdvisorCache.farmDetailRequestVisit = mViewData.request.monthClone();
                    AdvisorCache.farmDetailRequestFavorite = mViewData.request.yearClone();
                    startActivity(intent);
                }
            }
        });
    }

    private void initViewData() {
        mViewData = new ViewData();
    }

    private void initViews() {
        mViewHolder = new ViewHolder();
        mViewHolder.listView = (CustomListViewComponent) findViewById(R.id.List);

        mViewHolder.listView.setOnRefreshListener(new DateSelectListener() {

            @Override
            public void onDateSelected(Date date) {
                // A pull-to-refresh forces a reload, which clears the caches for this request
                // first.
                executeTask(true);
            }
        });
    }

    private void bindAdapter() {

        // An empty chart list removes the adapter; a non-empty one gets a new FarmDetailAdapter on
        // each call.
        if (mViewData.chartData != null) {
            if (mViewData.chartData == null || mViewData.chartData.size() == 0) {
                mViewHolder.listView.setAdapter(null);
                mViewHolder.listView.invalidate();
            } else {
                mViewData.adapter = new FarmDetailAdapter(this, mViewData.chartData);
                mViewHolder.listView.setAdapter(mViewData.adapter);
            }
        }
    }

    public void executeTask(boolean forceRefresh) {
        if (mViewData.request != null) {
            KpiLoadTask task = new KpiLoadTask(forceRefresh);
            task.execute(mViewData.request);
        }
    }

    /**
     * Loads charts in the background and binds them on the main thread. The request field is set
     * in doInBackground and reused in onPostExecute.
     */
    class KpiLoadTask extends BaseActivity.TrackedAsyncTask<AdvisorFarmDetailRequestModel, Integer, List<ChartGraphTransferModel>> {

        AdvisorFarmDetailRequestModel request;
        List<AdvisorFavoriteKPIModel> kpiList;
        List<ChartGraphTransferModel> graphList;
        Dialog progressDialog;
        boolean forceRefresh = false;

        ResponseMeta meta = new ResponseMeta();

        public KpiLoadTask(boolean forceRefresh) {
            super();
            this.forceRefresh = forceRefresh;
        }

        @Override
        protected List<ChartGraphTransferModel> doInBackground(AdvisorFarmDetailRequestModel... params) {
            List<ChartGraphTransferModel> graphs = null;
            if (params != null) {
                request = params[0];
                if (request != null) {

                    // Clearing the favourite KPIs and both chart slots makes the null check below
                    // true, so fresh data is fetched.
                    if (forceRefresh) {
                        AdvisorCache.setFavoriteKpis(request, null);
                        AdvisorCache.setChartGraphs(request, null, false);
                        AdvisorCache.setChartGraphs(request, null, true);
                    }

                    // Only when no KPIs are cached does the task build a practise request. It
                    // carries an unknown action, the advisor id, the profile's language code and
                    // the current level, and is attached to the request before the load.
                    if (AdvisorCache.getFavoriteKpis(request) == null) {
                        AdvisorPractiseRequestModel practise = AdvisorPractiseRequestModel.getNewInstance();
                        practise.actionId = StatusTypes.unknown.code;
                        practise.advisorId = request.advisorId;
                        practise.code = AdvisorCache.getProfile().language.code;
                        practise.level = AdvisorCache.level.level;
                        request.requestData = AdvisorRequestDataModel.getInstance();
                        request.requestData.practiseRequest = practise;

                        kpiList = AdvisorCache.loadFavoriteKpis(request, meta, FarmDetailFeedingMonthSubTabActivity.this);

                        // A null KPI list ends the task with null, which makes onPostExecute show
                        // the "No KPI data" toast.
                        if (kpiList == null)
                            return graphs;

                        AdvisorCache.setFavoriteKpis(request, kpiList);
                        // Daily charts go into the false slot only if that slot is empty.
                        if (AdvisorCache.getChartGraphs(request, false) == null) {
                            graphList = FavoriteKpiCharts.createDailyCharts(request.advisorId + "", kpiList);
                            AdvisorCache.setChartGraphs(request, graphList, false);
                        }

                    }
                    // With cached KPIs, charts come straight from the cache, and an empty slot
                    // gives a null result.
                    mViewData.chartData = AdvisorCache.getChartGraphs(request, false);
                    graphs = mViewData.chartData;
                }
            }
            return graphs;
        }

        @Override
        protected void onPostExecute(List<ChartGraphTransferModel> result) {

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.hide();
            }

            // The last-updated time is set even when loading failed.
            mViewHolder.listView.setLastUpdated(new Date());

            if (result != null) {
                bindAdapter();
                // After binding, the true slot is filled with charts built by the same
                // createDailyCharts call if it is still empty.
                if (AdvisorCache.getChartGraphs(request, true) == null) {
                    List<ChartGraphTransferModel> monthGraphs = FavoriteKpiCharts.createDailyCharts(request.advisorId + "", AdvisorCache.getFavoriteKpis(request));
                    AdvisorCache.setChartGraphs(request, monthGraphs, true);
                }
            } else {
                Toast.makeText(getApplicationContext(), "No KPI data!!", Toast.LENGTH_SHORT).show();
            }
            // Applied last and also on a null result, so a session error still redirects to the
            // first tab.
            applyMeta(meta);
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is attached to the container activity and dismissed in
            // onPostExecute.
            progressDialog = DialogHelper.showProgressDialog(containerContext);
        }

    }

}
