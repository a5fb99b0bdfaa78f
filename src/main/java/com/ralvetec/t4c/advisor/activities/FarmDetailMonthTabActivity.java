/*
 * Shows the month tab of a farm's detail screen as a list of daily KPI charts for the shared
 * primary request model. On create it clears the primary chart and favorite caches, binds the list
 * view, registers itself in AdvisorCache and starts MonthKpiLoadTask. The task loads favorite KPIs
 * into AdvisorCache in the background, builds daily charts from them, and on the UI thread fills
 * the list and stores a second chart set under flag true. A pull-refresh clears the cached entries
 * and runs the task again. Tapping a row opens the full-screen month view for that chart.
 */
package com.ralvetec.t4c.advisor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralvetec.t4c.activities.BaseTabActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.fullscreen.MonthKPIFullScreenActivity;
import com.ralvetec.t4c.advisor.constants.ActiveTab;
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
import unnamed.FarmDetailAdapter;
import unnamed.FavoriteKpiCharts;
import unnamed.ListModes;
import unnamed.ResponseMeta;
import unnamed.StatusTypes;

public class FarmDetailMonthTabActivity extends BaseTabActivity 
{
	/**
	 * Key under which initViewData registers this activity in AdvisorCache, so other screens can
	 * find it there.
	 */
	public static final String FARM_DETAIL_MONTH_TAB_ACTIVITY_KEY = "FARM_DETAIL_MONTH_TAB_ACTIVITY_KEY";
	
	/**
	 * Per-screen state: the chart list that loadKpis last read from the cache, and the adapter
	 * that updateList built from it.
	 */
	static class MonthViewData
	{
		int sourceActivity;
		
		FarmDetailAdapter adapter;
		
		List<ChartGraphTransferModel> chartGraphs;
		
		private MonthViewData() {}
	}
	
	static class MonthViewHolder
	{
		CustomListViewComponent listView;
		
		private MonthViewHolder() {}
	}
	
	MonthViewData mViewData;
	
	MonthViewHolder mViewHolder;
	
	int counter = 0;
	
	/**
	 * Runs first in onCreate, so the primary caches are cleared before the first task reads them.
	 */
	private void initManagers()
	{
		AdvisorCache.clearPrimaryCharts();
		AdvisorCache.clearPrimaryFavorites();
	}
	
	private void loadData()
	{	
		executeTask(true);
	}
	
	private void setupItemClick()
	{
		// The adapter passed in is the one in mViewData when this runs, which is still null
		// because updateList has not run yet; the overriding onItemClick does not use it.
		mViewHolder.listView.setOnItemClickListener(new MonthItemClickListener(mViewData.adapter) 
		{
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view,
		        final int position, final long id) 
		    {		       
		        // Clicks before a load has stored charts do nothing. The tapped position goes
		        // through AdvisorCache under SELECTED_GRAPH_INDEX, not through the Intent, which
		        // carries no extras.
		        if(mViewData.chartGraphs!=null)
		        {	       
		        Intent intent = new Intent(FarmDetailMonthTabActivity.this, MonthKPIFullScreenActivity.class);
		        
		        AdvisorCache.putExtra("SELECTED_GRAPH_INDEX", new Integer(position));
		        startActivity(intent);
		        }
		    }
		});
	}
	
	/**
	 * A null list leaves the current adapter in place. An empty list clears the adapter and
	 * redraws, so old rows vanish. A non-empty list gets a new FarmDetailAdapter.
	 */
	private void updateList()
	{
		if(mViewData.chartGraphs!=null)
		{
			if(mViewData.chartGraphs!=null && mViewData.chartGraphs.size()!=0)
			{
				mViewData.adapter = new FarmDetailAdapter(this, mViewData.chartGraphs);
				mViewHolder.listView.setAdapter(mViewData.adapter);		
			}
			else
			{
				mViewHolder.listView.setAdapter(null);
		        mViewHolder.listView.invalidate();
			}
		}
	}

	/**
	 * Reads SOURCE_ACTIVITY from the inherited Extras and registers this activity in AdvisorCache
	 * under FARM_DETAIL_MONTH_TAB_ACTIVITY_KEY. Builds the view holder if it is missing, so the
	 * layout must already be set.
	 */
	private void initViewData() 
	{
		mViewData = new MonthViewData();
		if(mViewHolder==null)
		{
			initViewHolder();
		}
		
		mViewData.sourceActivity = Extras.getInt("SOURCE_ACTIVITY");
		
		AdvisorCache.putExtra(
				FarmDetailMonthTabActivity.FARM_DETAIL_MONTH_TAB_ACTIVITY_KEY, 
				this);
	}

	private void initViewHolder() 
	{	
		mViewHolder = new MonthViewHolder();
		
		mViewHolder.listView = (CustomListViewComponent)findViewById(R.id.farmDetailMonthList);	
		// The refresh handler ignores the date it receives. It clears the cached charts (flag
		// false) and favorites for the primary model, so loadKpis fetches both again.
		mViewHolder.listView.setOnRefreshListener(new DateSelectListener() 
		{
			@Override
			public void onDateSelected(Date date) 
			{	
				AdvisorFarmDetailRequestModel model = AdvisorCache.farmDetailRequestPrimary;
				
				// Drop the cached data so the task loads it again
				AdvisorCache.setChartGraphs(model, null, false);	
				AdvisorCache.setFavoriteKpis(model, null);
				executeTask(false);				
			}
			
		});
		
	}

	/**
	 * Sets timeType to ListModes.modeList on the shared primary model, then runs a load with it.
	 * If AdvisorCache.farmDetailRequestPrimary is null, no task runs, so no progress is shown and
	 * the host's task button is not re-enabled.
	 */
	public void executeTask(boolean forceRefresh) 
	{
		AdvisorFarmDetailRequestModel model = AdvisorCache.farmDetailRequestPrimary;
		if (model!=null)
		{
			model.timeType = ListModes.modeList;
			
			MonthKpiLoadTask task = new MonthKpiLoadTask(forceRefresh);
			task.execute(model);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.farm_detail_month_tab_activity);
		
		// Order matters: the holder must exist before initViewData and setupItemClick use the list
		// view. Both listeners must be in place before loadData starts the task whose result fills
		// the list.
		initManagers();
		initViewHolder();
		initViewData();
		setupItemClick();
		
		loadData();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		if(mViewHolder==null)
		{
			initViewHolder();
		}
		
		// Records in AdvisorCache that the month tab is now showing.
		AdvisorCache.activeTab = ActiveTab.MONTH;
	}
	
	/**
	 * onPreExecute shows progress on the UI thread. doInBackground runs loadKpis off that thread.
	 * onPostExecute passes the result to applyResult back on the UI thread.
	 */
	class MonthKpiLoadTask extends BaseActivity.TrackedAsyncTask<AdvisorFarmDetailRequestModel, Void, List<ChartGraphTransferModel>>
	{
		AdvisorFarmDetailRequestModel requestModel;
		List<AdvisorFavoriteKPIModel> favoriteKpis;
		List<ChartGraphTransferModel> chartGraphs;
		
		boolean refresh = false; 
		
		MonthKpiLoadTask(boolean refresh){
			super();
			this.refresh = refresh;
		}
		
		/**
		 * Uses only the first request model. Favorites are fetched only when none are cached for
		 * it. In that case daily charts are built and cached under flag false, unless a chart list
		 * is already there. In every case the result is what the cache holds under flag false,
		 * which is also copied into mViewData.chartGraphs for updateList.
		 */
		protected List<ChartGraphTransferModel> loadKpis(AdvisorFarmDetailRequestModel... requestModels)
		{
			if(requestModels!=null)
			{
				requestModel = requestModels[0];
				if(requestModel!=null)
				{
					if(AdvisorCache.getFavoriteKpis(requestModel) == null)
					{
						// The request carries action code StatusTypes.unknown, the advisor id, the
						// profile's language code and the cached level. It replaces any
						// requestData already on the shared model.
						AdvisorPractiseRequestModel practiceRequest = AdvisorPractiseRequestModel.getNewInstance();
						practiceRequest.actionId = StatusTypes.unknown.code;
						practiceRequest.advisorId = requestModel.advisorId;
						practiceRequest.code = AdvisorCache.getProfile().language.code;
						practiceRequest.level = AdvisorCache.level.level;
						
						requestModel.requestData = AdvisorRequestDataModel.getInstance();
						requestModel.requestData.practiseRequest = practiceRequest;
						
						favoriteKpis = AdvisorCache.loadFavoriteKpis(requestModel, new ResponseMeta(), FarmDetailMonthTabActivity.this);
						AdvisorCache.setFavoriteKpis(requestModel, favoriteKpis);
						
						if(AdvisorCache.getChartGraphs(requestModel, false) == null)
						{
							chartGraphs = FavoriteKpiCharts
									.createDailyCharts("" + requestModel.advisorId, favoriteKpis);
							
							AdvisorCache.setChartGraphs(requestModel, chartGraphs, false);
						}						
					}
					mViewData.chartGraphs = AdvisorCache.getChartGraphs(requestModel, false);
					return mViewData.chartGraphs;
				}		
			}
			return null;
		}

		/**
		 * The progress is hidden and the last-updated stamp is set even when the load returned
		 * null.
		 */
		protected void applyResult(List<ChartGraphTransferModel> result)
		{
			FarmDetailMonthTabActivity.this.hideProgress();
			mViewHolder.listView.setLastUpdated(new Date());
			if(result!=null)
			{
				updateList();
				
				// A second chart set is stored under flag true if none is there. It is built from
				// the cached favorites.
				if(AdvisorCache.getChartGraphs(requestModel, true) == null)
				{
					List<ChartGraphTransferModel> cachedGraphs = FavoriteKpiCharts
							.createDailyCharts("" + requestModel.advisorId, AdvisorCache.getFavoriteKpis(requestModel));
					
					AdvisorCache.setChartGraphs(requestModel, cachedGraphs, true);
				}	
			}
			else
			{
	        	Toast.makeText
	        	(getApplicationContext(), "No KPI data!!", Toast.LENGTH_SHORT).show();
			}
			// The host activity is looked up under FARM_DETAIL_HOST_ACTIVITY_KEY and its task
			// button is re-enabled after every load, with or without data. The host must therefore
			// have registered itself before this task finishes.
			FarmDetailHostActivity farmDetailHost = 
	        		(FarmDetailHostActivity)AdvisorCache.getExtraByKey("FARM_DETAIL_HOST_ACTIVITY_KEY");
		    farmDetailHost.allowTaskButton();
		}
		
		@Override
		protected List<ChartGraphTransferModel> doInBackground(AdvisorFarmDetailRequestModel... params)
		{
			return loadKpis(params);
		}
		
		@Override
		protected void onPostExecute(List<ChartGraphTransferModel> result)
		{
			applyResult(result);
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			FarmDetailMonthTabActivity.this.showProgress();
	    }
	}
	

	/**
	 * Base listener that only stores an adapter; its own onItemClick is empty, and setupItemClick
	 * supplies the click behaviour through an anonymous subclass.
	 */
	static class MonthItemClickListener implements AdapterView.OnItemClickListener
	{
		FarmDetailAdapter adapter;
		
		public MonthItemClickListener(FarmDetailAdapter adapter)
		{
			super();
			this.adapter = adapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				final int position, final long id) 
		{
		}
	}
}
