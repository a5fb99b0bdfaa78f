/*
 * Shows the visit KPIs for the cached farm as a list of daily charts, loaded in the background and
 * kept in AdvisorCache. onCreate builds a visit, list-mode request from the cached profile and
 * farm, then starts LoadVisitKpiTask. On the worker thread the task fetches favorite KPIs when
 * none are cached, builds daily charts and caches both, and onPostExecute rebuilds the adapter and
 * caches a second daily chart set. A refresh of the list reruns the task with those cache entries
 * cleared. Response meta is kept in mainMeta and checked again on each resume, and a session error
 * sends the visit tab host to its first tab.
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

public class FarmDetailVisitMonthSubTabActivity extends BaseTabActivity
{
	/**
	 * Host activity found in AdvisorCache under its registration key; the progress and error
	 * dialogs use it as their context.
	 */
	FarmDetailTabHostActivity containerContext;
	
	VisitViewHolder mViewHolder;
	VisitViewData mViewData;
	/**==================================================================
	 * ANDROID EVENT HANDLERS
	 **==================================================================*/

	ResponseMeta mainMeta;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farm_detail_month_sub_tab_activity);
        // Must precede loadData, since onPreExecute shows the progress dialog on containerContext;
        // loadData also needs the request and list view created by the next two calls.
        initContainer();
        initViewData();
        initViewHolder();
        setupItemClickListener();
        loadData();
    }
    
    private void initContainer()
    {
    	containerContext = (FarmDetailTabHostActivity) AdvisorCache.getExtraByKey(FarmDetailTabHostActivity.ACTIVITY_NAME_KEY);
    }
    
    /**
     * Any non-null meta is kept in mainMeta, and onResume passes it back in, so a stored session
     * error shows its dialog on every resume and resets the visit tab host to tab 0.
     */
    private void handleMeta(ResponseMeta meta)
    {
    	if (meta != null){
    		if (meta.errorCode == ResponseCodes.sessionError){
    			DialogHelper.showValidationErrorDialog(containerContext, meta.errorDetail);
    			if (FarmDetailVisitTabHostActivity.activeInstance != null)
        		{
        			FarmDetailVisitTabHostActivity.activeInstance.getTabHost().setCurrentTab(0);
        		}
    		}
    		this.mainMeta = meta;
    	}
    }
    
	@Override
    protected void onResume() 
	{
		// The stored meta is checked before the base class resume.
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
		// mViewData.adapter is still null when this listener is built; adapters made later by
		// updateList are not passed to it.
		mViewHolder.listView.setOnItemClickListener(new KpiItemClickListener(mViewData.adapter){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) 
			{
				// Ignored until a load has set kpiList; then the clicked position reaches the
				// month full-screen activity through the SELECTED_GRAPH_INDEX cache extra.
				if (mViewData.kpiList != null)
				{
					Intent intent = new Intent(FarmDetailVisitMonthSubTabActivity.this, MonthKPIFullScreenActivity.class);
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
		mViewData = new VisitViewData();
	}
	
	private void initViewHolder()
	{
		mViewHolder = new VisitViewHolder();
		mViewHolder.listView = (CustomListViewComponent)findViewById(R.id.List);
		mViewHolder.listView.setOnRefreshListener(new DateSelectListener() {
			@Override
			public void onDateSelected(Date date) {				
				// The date is not used; a refresh always reloads with the cache cleared.
				executeTask(true);
			}
		});
	}
	
	/**
	 * A null list keeps the current adapter, while an empty list removes it; each non-empty result
	 * gets a new adapter.
	 */
	private void updateList()
	{
		if (mViewData.kpiList != null)
		{
			if (mViewData.kpiList != null && mViewData.kpiList.size() != 0){
				mViewData.adapter = new FarmDetailAdapter(this, mViewData.kpiList);
				mViewHolder.listView.setAdapter(mViewData.adapter);
			}
			else{
				mViewHolder.listView.setAdapter(null);
				mViewHolder.listView.invalidate();
			}
		}
	}
	
	/**
	 * The request is created in the VisitViewData constructor; every call starts a separate task.
	 */
	public void executeTask(boolean forceRefresh)
	{
		if (mViewData.request != null)
		{
			new LoadVisitKpiTask(forceRefresh).execute(mViewData.request);
		}		
	}	

	/**
	 * doInBackground fills request, kpiList, chartList and meta on the worker thread, and
	 * onPostExecute reads them on the UI thread.
	 */
	class LoadVisitKpiTask extends AsyncTask<AdvisorFarmDetailRequestModel, Integer, List<ChartGraphTransferModel>>
	{
		List<AdvisorFavoriteKPIModel> kpiList;
		List<ChartGraphTransferModel> chartList;
		AdvisorFarmDetailRequestModel request;
		Dialog progressDialog;
		boolean forceRefresh = false;
		ResponseMeta meta = new ResponseMeta();
		public LoadVisitKpiTask(boolean forceRefresh){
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
         * Only params[0] is read. When favorites are cached, nothing is fetched and the result is
         * whatever non-second charts are cached, possibly null, which leads to the toast.
         */
        protected List<ChartGraphTransferModel> loadInBackground(AdvisorFarmDetailRequestModel... params){
	        List<ChartGraphTransferModel> result = null;
        	if (params != null){	        	
	        	request = params[0];
	        	if (request != null){
	        		//Refresh data
	        		if (forceRefresh){
	        			// Removes the favorites and both chart sets, so the next check always
	        			// reloads.
	        			AdvisorCache.setFavoriteKpis(request, null);
	        			AdvisorCache.setChartGraphs(request, null, false);
	        			AdvisorCache.setChartGraphs(request, null, true);
	        		}
        			
        			//Fetching cached data
        			if (AdvisorCache.getFavoriteKpis(request) == null){
        				
	        			// The practise request carries the profile language and the cached level
	        			// to loadFavoriteKpis through request.requestData.
	        			AdvisorPractiseRequestModel practiseReq = AdvisorPractiseRequestModel.getNewInstance();
	                	practiseReq.actionId = StatusTypes.unknown.code;
	                	practiseReq.advisorId = request.advisorId;
	                	practiseReq.code = AdvisorCache.getProfile().language.code;
	                	practiseReq.level = AdvisorCache.level.level;
	                	request.requestData = AdvisorRequestDataModel.getInstance();
	                	request.requestData.practiseRequest = practiseReq;
	        			
	        			// Whatever loadFavoriteKpis returns, null included, is cached and passed
	        			// on to createDailyCharts; there is no early return here.
	        			kpiList = AdvisorCache.loadFavoriteKpis(request, meta, FarmDetailVisitMonthSubTabActivity.this);
		        		AdvisorCache.setFavoriteKpis(request, kpiList);		        		
		        		
		        		// Only the non-second daily chart set is built on the worker thread; the
		        		// second set is built in handleResult.
		        		if (AdvisorCache.getChartGraphs(request, false) == null){
			        		chartList = FavoriteKpiCharts.createDailyCharts(request.advisorId + "", kpiList);
			        		AdvisorCache.setChartGraphs(request, chartList, false);
		        		}
        			}
        			
	        		// Written on the worker thread; updateList reads it after onPostExecute.
	        		mViewData.kpiList = AdvisorCache.getChartGraphs(request, false);
	        		result =  mViewData.kpiList;	        		
	        	}
        	}	        		        		        	
        	return result;
        }
        
        /**
         * Runs on the UI thread; the progress dialog is closed and the last-update time set even
         * when the result is null.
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
            	// Builds the second daily chart set from the cached favorites only when it is not
            	// cached yet.
            	if (AdvisorCache.getChartGraphs(request, true) == null){
	        		String advisorId = request.advisorId + "";
	        		List<ChartGraphTransferModel> chartList = FavoriteKpiCharts.createDailyCharts(advisorId, AdvisorCache.getFavoriteKpis(request));
	        		AdvisorCache.setChartGraphs(request, chartList, true);
	        	}
        	}
        	else
        	{
	        	Toast t = Toast.makeText(getApplicationContext(), "No KPI data!!", Toast.LENGTH_SHORT);
	        	t.show();
        	}
        	// Handled last, after the list update or toast.
        	handleMeta(meta);
        }
	}
	
	 class VisitViewData
	{
		AdvisorFarmDetailRequestModel request;
		
		FarmDetailAdapter adapter;
		List<ChartGraphTransferModel> kpiList;
		
		/**
		 * AdvisorCache.farmDetailRequestCached must be non-null here, since its farmId is read
		 * directly.
		 */
		public VisitViewData(){
			request = new AdvisorFarmDetailRequestModel();
			request.advisorId = AdvisorCache.getProfile().userId;
			request.farmId = AdvisorCache.farmDetailRequestCached.farmId;			
			request.kpiType = KpiType.visit;
			request.timeType = ListModes.modeList;
		}
	}
    
    static class VisitViewHolder
    {
        CustomListViewComponent listView;
    }
}
