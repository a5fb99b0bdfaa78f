/*
 * Shows the robot KPI charts for the farm held in AdvisorCache as a list, which a background task
 * loads and which the cache serves again on later opens. onCreate builds a robot, grid-mode
 * request from the cached profile and farm, then starts LoadRobotKpiTask. On the worker thread the
 * task fetches favorite KPIs when none are cached, turns them into charts and stores both in
 * AdvisorCache. It then puts the charts in mViewData.kpiList, and onPostExecute rebuilds the
 * adapter and caches a second chart set. Refreshing the list reruns the task after clearing those
 * cache entries, and the response meta is kept in mainMeta and checked again on every resume.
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
import unnamed.FarmDetailYearAdapter;
import unnamed.FavoriteKpiCharts;
import unnamed.YearKpiItemClickListener;
import unnamed.KpiType;
import unnamed.ListModes;
import unnamed.DialogHelper;
import unnamed.ResponseMeta;
import unnamed.StatusTypes;
import unnamed.ResponseCodes;

public class FarmDetailRobotYearSubTabActivity extends BaseTabActivity
{
	/**
	 * Host activity read back from AdvisorCache under its registration key; used as the context
	 * for the progress and error dialogs.
	 */
	FarmDetailTabHostActivity containerContext;
	
	RobotViewHolder mViewHolder;
	RobotViewData mViewData;
	/**==================================================================
	 * ANDROID EVENT HANDLERS
	 **==================================================================*/

	ResponseMeta mainMeta;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farm_detail_year_sub_tab_activity);
        // Runs first because onPreExecute and handleMeta use containerContext; loadData runs last
        // because it needs the request from initViewData and the list view from initViewHolder.
        initContainer();
        initViewData();
        initViewHolder();
        // mViewData.adapter is still null here, so the click listener is built with a null
        // adapter; later adapters from updateList are not passed to it.
        setupItemClickListener();
        loadData();
        
    }
    
    private void initContainer()
    {
    	containerContext = (FarmDetailTabHostActivity) AdvisorCache.getExtraByKey(FarmDetailTabHostActivity.ACTIVITY_NAME_KEY);
    }
    
	/**
	 * Stores any non-null meta in mainMeta, error or not, and onResume passes mainMeta back in, so
	 * a kept session error shows its dialog again on each resume and sends the robot tab host back
	 * to tab 0.
	 */
	private void handleMeta(ResponseMeta meta)
    {
    	if (meta != null){
    		if (meta.errorCode == ResponseCodes.sessionError){
    			DialogHelper.showValidationErrorDialog(containerContext, meta.errorDetail);
    			if (FarmDetailRobotTabHostActivity.activeInstance != null)
        		{
        			FarmDetailRobotTabHostActivity.activeInstance.getTabHost().setCurrentTab(0);
        		}
    		}
    		this.mainMeta = meta;
    	}
    }
    
	@Override
    protected void onResume() 
	{
		// Checks the stored meta before the base class resume runs.
		handleMeta(mainMeta);
    	super.onResume();
    }   

	/**==================================================================
	 * DATA LOGIC
	 **==================================================================*/
	 
	private void loadData()
	{
		executeTask(false);
	}
	
	private void setupItemClickListener()
	{
		mViewHolder.listView.setOnItemClickListener(new YearKpiItemClickListener(mViewData.adapter){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) 
			{
				// Clicks before the first load finishes do nothing; afterwards the clicked
				// position goes to the full-screen activity through the SELECTED_GRAPH_INDEX cache
				// extra, with the month and year request variants stored next to it.
				if (mViewData.kpiList != null)
				{
					Intent intent = new Intent(FarmDetailRobotYearSubTabActivity.this, YearKPIFullScreenActivity.class);
					AdvisorCache.putExtra("SELECTED_GRAPH_INDEX", new Integer(index));
					AdvisorCache.farmDetailRequestVisit = mViewData.request.monthClone();
					AdvisorCache.farmDetailRequestFavorite = mViewData.request.yearClone();
					startActivity(intent);
				}
			}
		});
	}
	
	private void initViewData()
	{
		mViewData = new RobotViewData();
	}
	
	private void initViewHolder()
	{
		mViewHolder = new RobotViewHolder();
		mViewHolder.listView = (CustomListViewComponent)findViewById(R.id.List);
		mViewHolder.listView.setOnRefreshListener(new DateSelectListener() {
			@Override
			public void onDateSelected(Date date) {				
				// The chosen date is ignored; any refresh just reloads with the cache cleared.
				executeTask(true);
			}
		});
	}
	
	/**
	 * A null list leaves the current adapter in place, while an empty list removes it. Each
	 * non-empty load builds a new adapter.
	 */
	private void updateList()
	{
		if (mViewData.kpiList != null)
		{
			if (mViewData.kpiList != null && mViewData.kpiList.size() != 0){
				mViewData.adapter = new FarmDetailYearAdapter(this, mViewData.kpiList);
				mViewHolder.listView.setAdapter(mViewData.adapter);
			}
			else{
				mViewHolder.listView.setAdapter(null);
				mViewHolder.listView.invalidate();
			}
		}
	}
	
	/**
	 * request is set in the RobotViewData constructor, so this check only matters if it is later
	 * cleared; each call starts a new task.
	 */
	public void executeTask(boolean forceRefresh)
	{
		if (mViewData.request != null)
		{
			new LoadRobotKpiTask(forceRefresh).execute(mViewData.request);
		}		
	}	

	/**
	 * Loads the charts off the UI thread. doInBackground fills kpiList, chartList, request and
	 * meta, and onPostExecute reads them on the UI thread.
	 */
	class LoadRobotKpiTask extends AsyncTask<AdvisorFarmDetailRequestModel, Integer, List<ChartGraphTransferModel>>
	{
		List<AdvisorFavoriteKPIModel> kpiList;
		List<ChartGraphTransferModel> chartList;
		AdvisorFarmDetailRequestModel request;
		Dialog progressDialog;
		boolean forceRefresh = false;
		ResponseMeta meta = new ResponseMeta();
		public LoadRobotKpiTask(boolean forceRefresh){
			super();
			this.forceRefresh = forceRefresh;
		}
			
		@Override
        protected void onPreExecute() 
        {
        	progressDialog = DialogHelper.showProgressDialog(containerContext);
        }

        @Override
        protected List<ChartGraphTransferModel> doInBackground(AdvisorFarmDetailRequestModel... params) 
        {
        	return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(List<ChartGraphTransferModel> result) {
                handleResult(result);
        }
        
        /**
         * Only params[0] is used. If favorites are already cached, nothing is fetched and the
         * result comes straight from the cached non-second charts, which may be null and then lead
         * to the toast.
         */
        protected List<ChartGraphTransferModel> loadInBackground(AdvisorFarmDetailRequestModel... params){
	        List<ChartGraphTransferModel> result = null;
        	if (params != null){	        	
	        	request = params[0];
	        	if (request != null){
	        		//Refresh data
	        		if (forceRefresh){
	        			// Clears the favorites and both chart sets, so the null check below always
	        			// triggers a fresh load.
	        			AdvisorCache.setFavoriteKpis(request, null);
	        			AdvisorCache.setChartGraphs(request, null, false);
	        			AdvisorCache.setChartGraphs(request, null, true);
	        		}
        			
        			//Fetching cached data
	        		if (AdvisorCache.getFavoriteKpis(request) == null){
	        			
	        			// Builds the practise part of the request from the profile language and
	        			// the cached level; loadFavoriteKpis receives it through
	        			// request.requestData.
	        			AdvisorPractiseRequestModel practiseReq = AdvisorPractiseRequestModel.getNewInstance();
	                	practiseReq.actionId = StatusTypes.unknown.code;
	                	practiseReq.advisorId = request.advisorId;
	                	practiseReq.code = AdvisorCache.getProfile().language.code;
	                	practiseReq.level = AdvisorCache.level.level;
	                	request.requestData = AdvisorRequestDataModel.getInstance();
	                	request.requestData.practiseRequest = practiseReq;
	        			
	        			kpiList = AdvisorCache.loadFavoriteKpis(request, meta, FarmDetailRobotYearSubTabActivity.this);	        		
		        		// A failed load returns null, so handleResult shows the toast; meta is
		        		// still handled there.
		        		if (kpiList == null)return result;
		        		AdvisorCache.setFavoriteKpis(request, kpiList);
		        		// The non-second chart set is built here only when missing; the second set
		        		// is built later in handleResult.
		        		if (AdvisorCache.getChartGraphs(request, false) == null){
			        		chartList = FavoriteKpiCharts.createFavoriteCharts(request.advisorId + "", kpiList);
			        		AdvisorCache.setChartGraphs(request, chartList, false);
		        		}	        		
	        		}
	        		
	        		// This field is written on the worker thread and then read by updateList in
	        		// onPostExecute.
	        		mViewData.kpiList = AdvisorCache.getChartGraphs(request, false);
	        		result = mViewData.kpiList;
	        	}
        	}	        		        		        	
        	return result;
        }
        
        /**
         * Runs on the UI thread. It closes the progress dialog and stamps the last-update time
         * whether or not data arrived.
         */
        protected void handleResult(List<ChartGraphTransferModel> result){
        	if (progressDialog != null)
        	{
        		progressDialog.dismiss();
        		progressDialog.hide();
        	}
        	mViewHolder.listView.setLastUpdated(new Date());
        	if (result != null)
        	{
        		updateList();
            	// Builds the second chart set from the cached favorites on the UI thread, only if
            	// it is not cached yet.
            	if (AdvisorCache.getChartGraphs(request, true) == null){
	        		String advisorId = request.advisorId + "";
	        		List<ChartGraphTransferModel> chartList = FavoriteKpiCharts.createFavoriteCharts(advisorId, AdvisorCache.getFavoriteKpis(request));
	        		AdvisorCache.setChartGraphs(request, chartList, true);
	        	}
        	}
        	else
        	{
	        	Toast t = Toast.makeText(getApplicationContext(), "No KPI data!!", Toast.LENGTH_SHORT);
	        	t.show();
        	}
        	
        	// Runs last, so a session error dialog appears after the list or the toast.
        	handleMeta(meta);
        }
	}
	
	 /**
	  * The constructor dereferences AdvisorCache.farmDetailRequestCached, so that must be set
	  * before this activity is created.
	  */
	 class RobotViewData
	{
		AdvisorFarmDetailRequestModel request;
		
		FarmDetailYearAdapter adapter;
		List<ChartGraphTransferModel> kpiList;
		
		public RobotViewData(){
			request = new AdvisorFarmDetailRequestModel();
			request.advisorId = AdvisorCache.getProfile().userId;
			request.farmId = AdvisorCache.farmDetailRequestCached.farmId;			
			request.kpiType = KpiType.robot;
			request.timeType = ListModes.modeGrid;
		}
	}
    
    static class RobotViewHolder
    {
        CustomListViewComponent listView;
    }
}
