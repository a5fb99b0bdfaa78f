/*
 * Shows the year tab of a farm's detail screen as a list of favorite KPI charts for the shared
 * secondary request model. On create it clears the secondary chart and favorite caches, binds the
 * list view, registers itself in AdvisorCache and starts YearKpiLoadTask. The task fetches
 * favorite KPIs in the background and caches them. It builds favorite charts from them, then on
 * the UI thread fills the list and stores a second chart set under flag true. Before each load the
 * year model takes its kpiType from the primary model, so the year tab follows the KPI chosen
 * there.
 */
package com.ralvetec.t4c.advisor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralvetec.t4c.activities.BaseTabActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.fullscreen.YearKPIFullScreenActivity;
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
import unnamed.FarmDetailYearAdapter;
import unnamed.FavoriteKpiCharts;
import unnamed.ListModes;
import unnamed.ResponseMeta;
import unnamed.StatusTypes;

public class FarmDetailYearTabActivity extends BaseTabActivity 
{
	/**
	 * Key under which initViewData registers this activity in AdvisorCache.
	 */
	public static final String FARM_DETAIL_YEAR_TAB_ACTIVITY_KEY = "FARM_DETAIL_YEAR_TAB_ACTIVITY_KEY";
	
	private static final long serialVersionUID = 5165273156043291582L;

	/**
	 * Per-screen state: the chart list read from the cache by loadKpis, and the adapter updateList
	 * builds from it.
	 */
	static class YearViewData
	{
		int sourceActivity;
		
		FarmDetailYearAdapter adapter;
		
		List<ChartGraphTransferModel> chartGraphs;
		
		private YearViewData() {}
	}
	
	static class YearViewHolder
	{
		CustomListViewComponent listView;
		
		private YearViewHolder() {}
	}
	
	YearViewData mViewData;
	
	YearViewHolder mViewHolder;
	
	/**
	 * Clears the secondary caches only, leaving the month tab's primary entries as they are.
	 */
	private void initManagers()
	{
		AdvisorCache.clearSecondaryCharts();
		AdvisorCache.clearSecondaryFavorites();
	}
	
	private void loadData()
	{
		executeTask(false);
	}
	
	private void setupItemClick()
	{
		// mViewData.adapter is still null here because no load has finished; the override below
		// does not read it.
		mViewHolder.listView.setOnItemClickListener(new YearItemClickListener(mViewData.adapter) 
		{
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view,
		        final int position, final long id) 
		    {	    
		        // Nothing opens until a load has stored charts. The row index is passed through
		        // AdvisorCache under SELECTED_GRAPH_INDEX, since the Intent has no extras.
		        if(mViewData.chartGraphs!=null)
		        {
		        	Intent intent = new Intent(FarmDetailYearTabActivity.this, YearKPIFullScreenActivity.class);
		        	AdvisorCache.putExtra("SELECTED_GRAPH_INDEX", new Integer(position));
		        		        	
		    		startActivity(intent);
		        }
		    }
		});
	}
	
	/**
	 * A null list keeps the current adapter. An empty list removes the adapter and redraws. Any
	 * other list is bound through a new FarmDetailYearAdapter.
	 */
	private void updateList()
	{
		if(mViewData.chartGraphs!=null)
		{
			if(mViewData.chartGraphs!=null && mViewData.chartGraphs.size()!=0)
			{
				mViewData.adapter = new FarmDetailYearAdapter(this, mViewData.chartGraphs);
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
	 * Builds the view holder if it is missing, reads SOURCE_ACTIVITY from the inherited Extras and
	 * stores this activity in AdvisorCache under FARM_DETAIL_YEAR_TAB_ACTIVITY_KEY.
	 */
	private void initViewData() 
	{
		mViewData = new YearViewData();
		if(mViewHolder==null)
		{
			initViewHolder();
		}
		mViewData.sourceActivity = Extras.getInt("SOURCE_ACTIVITY");
		
		AdvisorCache.putExtra(
				FarmDetailYearTabActivity.FARM_DETAIL_YEAR_TAB_ACTIVITY_KEY, 
				this);
	}

	private void initViewHolder() 
	{	
		mViewHolder = new YearViewHolder();
		mViewHolder.listView = (CustomListViewComponent)findViewById(R.id.farmDetailYearList);		
		// The selected date is not used. The handler drops the cached charts (flag false) and
		// favorites for the secondary model so that the next load fetches them again.
		mViewHolder.listView.setOnRefreshListener(new DateSelectListener() 
		{
			@Override
			public void onDateSelected(Date date)
			{
				AdvisorFarmDetailRequestModel model = AdvisorCache.farmDetailRequestSecondary;
				
				// Drop the cached data so the task loads it again
				AdvisorCache.setChartGraphs(model, null, false);
				AdvisorCache.setFavoriteKpis(model, null);
				executeTask(false);				
			}
			
		});
		
	}

	/**
	 * Requires AdvisorCache.farmDetailRequestPrimary to be non-null whenever the secondary model
	 * is set, because its kpiType is copied across. timeType is set to ListModes.modeGrid. With no
	 * secondary model, nothing runs.
	 */
	public void executeTask(boolean forceRefresh) 
	{
		AdvisorFarmDetailRequestModel model = AdvisorCache.farmDetailRequestSecondary;
		
		if (model!=null)
		{
			model.kpiType = AdvisorCache.farmDetailRequestPrimary.kpiType;
			model.timeType = ListModes.modeGrid;
			YearKpiLoadTask task = new YearKpiLoadTask(forceRefresh);
			task.execute(model);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.farm_detail_year_tab_activity);
		
		// The holder and view data must exist before setupItemClick wires the list, and the list
		// must be wired before loadData starts the task that fills it.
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
		// Records in AdvisorCache that the year tab is now showing.
		AdvisorCache.activeTab = ActiveTab.YEAR;
	}
	
	/**
	 * Shows progress before the load, runs loadKpis in the background and applies the result on
	 * the UI thread.
	 */
	class YearKpiLoadTask extends BaseActivity.TrackedAsyncTask<AdvisorFarmDetailRequestModel, Void, List<ChartGraphTransferModel>>
	{
	    AdvisorFarmDetailRequestModel requestModel;
		List<AdvisorFavoriteKPIModel> favoriteKpis;
		List<ChartGraphTransferModel> chartGraphs;
		
		boolean refresh = false;
		
		public YearKpiLoadTask(boolean refresh) {
			super();
			this.refresh = refresh;
		}
		
		/**
		 * Only the first request model is read. If favorites are cached for it, nothing is
		 * fetched. Otherwise favorites are loaded and cached, and favorite charts are built and
		 * cached under flag false when none are stored. The chart list cached under flag false is
		 * returned and also kept in mViewData.chartGraphs.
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
						// Same request as the month tab except for action code
						// StatusTypes.archived; it overwrites requestData on the shared secondary
						// model.
						AdvisorPractiseRequestModel practiceRequest = AdvisorPractiseRequestModel.getNewInstance();
						practiceRequest.actionId = StatusTypes.archived.code;
						practiceRequest.advisorId = requestModel.advisorId;
						practiceRequest.code = AdvisorCache.getProfile().language.code;
						practiceRequest.level = AdvisorCache.level.level;
						
						requestModel.requestData = AdvisorRequestDataModel.getInstance();
						requestModel.requestData.practiseRequest = practiceRequest;	
						
						favoriteKpis = AdvisorCache.loadFavoriteKpis(requestModel, new ResponseMeta(), FarmDetailYearTabActivity.this);
						AdvisorCache.setFavoriteKpis(requestModel, favoriteKpis);						
						
						if(AdvisorCache.getChartGraphs(requestModel, false) == null)
						{
							chartGraphs = FavoriteKpiCharts
									.createFavoriteCharts("" + requestModel.advisorId, favoriteKpis);
							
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
		 * Progress is hidden and the last-updated time is set whether or not data arrived. Unlike
		 * the month tab, this does not notify the host activity.
		 */
		protected void applyResult(List<ChartGraphTransferModel> result)
		{
			FarmDetailYearTabActivity.this.hideProgress();
			mViewHolder.listView.setLastUpdated(new Date());

			if(result!=null)
			{
				updateList();

				// Stores a second chart set under flag true if none exists, built from the
				// cached favorites.
				if(AdvisorCache.getChartGraphs(requestModel, true) == null)
				{
					List<ChartGraphTransferModel> cachedGraphs = FavoriteKpiCharts
							.createFavoriteCharts("" + requestModel.advisorId, AdvisorCache.getFavoriteKpis(requestModel));
					
					AdvisorCache.setChartGraphs(requestModel, cachedGraphs, true);
				}
			}
			else
			{
	        	Toast.makeText(getApplicationContext(), "No KPI data!!", Toast.LENGTH_LONG).show();
			}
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
			FarmDetailYearTabActivity.this.showProgress();
	    }
	}
	
	/**
	 * Holds an adapter and has an empty onItemClick; setupItemClick overrides it to open the
	 * full-screen year view.
	 */
	static class YearItemClickListener implements AdapterView.OnItemClickListener
	{
		FarmDetailYearAdapter adapter;
		
		public YearItemClickListener(FarmDetailYearAdapter adapter){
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
