/*
 * Shows the visit KPI charts for the farm held in AdvisorCache.farmDetailRequestCached as a list
 * of chart items in grid time mode. onCreate must run resolveContainer, initViewData and
 * initViewHolder before loadInitialData, because the task reads the container for its progress
 * dialog, the request from mViewData and the list view from mViewHolder. KpiLoadTask fetches
 * favorite KPIs in the background only when none are cached for the request, turns them into chart
 * models kept in AdvisorCache under two flag values, and binds the list on the UI thread. Response
 * metadata is kept in mainMeta and handled again on every resume.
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

public class FarmDetailVisitYearSubTabActivity extends BaseTabActivity
{
    /**
     * Holds the request built once per activity from the logged-in profile and the cached farm,
     * plus the chart list and adapter filled in by each load.
     */
    class KpiViewData
    {
        List<ChartGraphTransferModel> kpiList;
        FarmDetailYearAdapter adapter;
        AdvisorFarmDetailRequestModel request;

        public KpiViewData()
        {
            super();

            request = new AdvisorFarmDetailRequestModel();
            request.advisorId = AdvisorCache.getProfile().userId;
            request.farmId = AdvisorCache.farmDetailRequestCached.farmId;
            request.kpiType = KpiType.visit;
            request.timeType = ListModes.modeGrid;
        }
    }

    static class KpiViewHolder
    {
        CustomListViewComponent listView;

        private KpiViewHolder()
        {
        }
    }

    /**
     * Each instance carries its own ResponseMeta; with refresh set it first clears the cached
     * favorites and both chart lists for the request so everything is fetched again.
     */
    class KpiLoadTask extends AsyncTask<AdvisorFarmDetailRequestModel, Integer, List<ChartGraphTransferModel>>
    {
        List<ChartGraphTransferModel> chartModels;
        List<AdvisorFavoriteKPIModel> favoriteKpis;
        boolean refresh = false;

        ResponseMeta meta = new ResponseMeta();
        AdvisorFarmDetailRequestModel request;

        Dialog progressDialog;

        public KpiLoadTask(boolean refresh)
        {
            this.refresh = refresh;
        }

        protected List<ChartGraphTransferModel> loadCharts(AdvisorFarmDetailRequestModel... params)
        {
            List<ChartGraphTransferModel> loadedChartModels = null;

            if(params != null)
            {
                // Only the first parameter is used; it is the same object as mViewData.request, so
                // the requestData set below is written into the activity's own request.
                request = params[0];

                if(request != null)
                {
                    if(refresh )
                    {
                        AdvisorCache.setFavoriteKpis(request, null);
                        AdvisorCache.setChartGraphs(request, null, false);
                        AdvisorCache.setChartGraphs(request, null, true);
                    }

                    // When favorites are already cached this block is skipped and the cached
                    // false-flag chart list is used as it is; if that entry is missing, the result
                    // is null and the UI shows the no-data toast.
                    if(AdvisorCache.getFavoriteKpis(request) == null)
                    {
                        AdvisorPractiseRequestModel practiseRequestModel = AdvisorPractiseRequestModel.getNewInstance();
                        practiseRequestModel.actionId = StatusTypes.unknown.code;
                        practiseRequestModel.advisorId = request.advisorId;
                        practiseRequestModel.code = AdvisorCache.getProfile().language.code;
                        practiseRequestModel.level = AdvisorCache.level.level;

                        request.requestData = AdvisorRequestDataModel.getInstance();
                        request.requestData.practiseRequest = practiseRequestModel;

                        favoriteKpis = AdvisorCache.loadFavoriteKpis(request, meta, FarmDetailVisitYearSubTabActivity.this);

                        // A null favorites list from the loader ends the load with null and leaves
                        // the caches unchanged.
                        if(favoriteKpis == null)
                        {
                            return  loadedChartModels;
                        }

                        // Cache loaded favorite KPIs
                        AdvisorCache.setFavoriteKpis(request, favoriteKpis);

                        if(AdvisorCache.getChartGraphs(request, false) == null)
                        {
                            chartModels = FavoriteKpiCharts.createFavoriteCharts("" + request.advisorId, favoriteKpis);
                            AdvisorCache.setChartGraphs(request, chartModels, false);
                        }
                    }

                    // kpiList is assigned on the background thread; bindAdapter reads it on the UI
                    // thread after onPostExecute.
                    mViewData.kpiList = AdvisorCache.getChartGraphs(request, false);
                    loadedChartModels = mViewData.kpiList;
                }
            }

            return  loadedChartModels;
        }

        protected void onKpiDataLoaded(List<ChartGraphTransferModel> chartModels)
        {
            if(progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog.hide();
            }

            // The refresh time is stamped whether or not data arrived.
            mViewHolder.listView.setLastUpdated(new Date());
            if(chartModels != null)
            {
                bindAdapter();

                // The true-flag chart list is built on the UI thread after binding, from the
                // cached favorites.
                if(AdvisorCache.getChartGraphs(request, true) == null)
                {
                    // Built only while no true-flag entry exists for the request; a refresh clears
                    // that entry, so the list is rebuilt after the next load.
                    List<ChartGraphTransferModel> portraitModels  = FavoriteKpiCharts.createFavoriteCharts("" + request.advisorId, AdvisorCache.getFavoriteKpis(request));

                    AdvisorCache.setChartGraphs(request, portraitModels, true);
                }
            }
            else
            {
                Toast.makeText(FarmDetailVisitYearSubTabActivity.this.getApplicationContext(), "No KPI data!!", Toast.LENGTH_SHORT).show();
            }

            // meta is handled even after a successful load; it stays as constructed when favorites
            // came from the cache.
            handleMeta(meta);
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog  = DialogHelper.showProgressDialog(containerContext);
        }

        @Override
        protected List<ChartGraphTransferModel> doInBackground(AdvisorFarmDetailRequestModel... params)
        {
            return loadCharts(params);
        }

        @Override
        protected void onPostExecute(List<ChartGraphTransferModel> chartModels)
        {
            onKpiDataLoaded(chartModels);
        }
    }

    // Data
    KpiViewData mViewData;

    // Views
    KpiViewHolder mViewHolder;

    FarmDetailTabHostActivity containerContext;

    private void resolveContainer()
    {
        // The host is looked up in the cache by its class-name key and cast; it supplies the
        // context for the progress and error dialogs.
        containerContext = (FarmDetailTabHostActivity)AdvisorCache.getExtraByKey("FarmDetailTabHostActivity");
    }

    ResponseMeta mainMeta;

    /**
     * On a session error shows the error detail and switches the visit tab host back to its first
     * tab; any non-null meta is then kept for replay in onResume.
     */
    private void handleMeta(ResponseMeta meta)
    {
        if(meta != null)
        {
            if(meta.errorCode == ResponseCodes.sessionError)
            {
                DialogHelper.showValidationErrorDialog(containerContext, meta.errorDetail);
                if(FarmDetailVisitTabHostActivity.activeInstance != null)
                {
                    FarmDetailVisitTabHostActivity.activeInstance.getTabHost().setCurrentTab(0);
                }
            }
            this.mainMeta = meta;
        }
    }

    private void loadInitialData()
    {
        executeTask(false);

    }

    private void setupListClickListener()
    {

        // mViewData.adapter is still null when this runs in onCreate, since adapters are created
        // only in bindAdapter after a load.
        mViewHolder.listView.setOnItemClickListener(
            new YearKpiItemClickListener(mViewData.adapter)
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
                {
                    if(mViewData.kpiList != null)
                    {
                        Intent intent = new Intent(FarmDetailVisitYearSubTabActivity.this, YearKPIFullScreenActivity.class);
                        // The tapped index and month and year copies of the request are left in
                        // AdvisorCache before the full-screen activity is started.
                        AdvisorCache.putExtra("SELECTED_GRAPH_INDEX", new Integer(index));

                        AdvisorCache.farmDetailRequestVisit = FarmDetailVisitYearSubTabActivity.this.mViewData.request.monthClone();

                        AdvisorCache.farmDetailRequestFavorite = FarmDetailVisitYearSubTabActivity.this.mViewData.request.yearClone();

                        startActivity(intent);
                    }
                }
            }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.farm_detail_year_sub_tab_activity);

        resolveContainer();

        initViewData();
        initViewHolder();
        setupListClickListener();

        loadInitialData();
    }

    private void initViewData()
    {
        mViewData = new KpiViewData();
    }

    private void initViewHolder()
    {
        mViewHolder = new KpiViewHolder();

        mViewHolder.listView = (CustomListViewComponent)findViewById(R.id.List);

        // Any refresh gesture reloads with refresh set, ignoring the selected date.
        mViewHolder.listView.setOnRefreshListener(
            new DateSelectListener()
            {
                @Override
                public void onDateSelected(Date date)
                {
                    executeTask(true);
                }
            }
        );
    }

    /**
     * An empty list removes the adapter, a non-empty one gets a fresh adapter on each load, and a
     * null list leaves the current adapter in place.
     */
    private void bindAdapter()
    {
        if(mViewData.kpiList != null)
        {
            if(mViewData.kpiList == null || mViewData.kpiList.size() == 0)
            {
               mViewHolder.listView.setAdapter(null);
               mViewHolder.listView.invalidate();
            }
            else
            {
                mViewData.adapter = new FarmDetailYearAdapter(this, mViewData.kpiList);
                mViewHolder.listView.setAdapter(mViewData.adapter);
            }
        }
    }

    public void executeTask(boolean refresh)
    {
        // Does nothing when the request is null; otherwise each call starts its own task with the
        // shared request.
        if(mViewData.request != null)
        {
            new KpiLoadTask(refresh).execute(mViewData.request);
        }
    }

    @Override
    protected  void onResume()
    {
        // Replays the last stored meta, so the session error dialog and the tab switch repeat on
        // each resume until a later load stores a different meta.
        handleMeta(mainMeta);

        super.onResume();
    }
}
