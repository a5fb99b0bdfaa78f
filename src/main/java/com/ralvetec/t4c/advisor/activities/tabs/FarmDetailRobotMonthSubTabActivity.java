/*
 * Shows a farm's robot favorite KPIs as month-mode daily charts and opens a month full-screen view
 * when an item is tapped. The activity is the month tab of the robot tab host. On creation it
 * finds the shared host activity, builds a robot/list request, sets up the list and its refresh,
 * and starts a non-forced load. FarmDetailRobotMonthLoadTask reads or fills the AdvisorCache
 * entries for that request in the background, then updates the list and passes its meta to
 * applyMeta on the UI thread.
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
import unnamed.FarmDetailAdapter;
import unnamed.FavoriteKpiCharts;
import unnamed.DialogHelper;
import unnamed.KpiItemClickListener;
import unnamed.KpiType;
import unnamed.ListModes;
import unnamed.ResponseMeta;
import unnamed.StatusTypes;
import unnamed.ResponseCodes;

public class FarmDetailRobotMonthSubTabActivity extends BaseTabActivity
{
	/**
	 * Holds the request that keys every cache read and write, plus the charts and adapter from the
	 * last load. The constructor needs a profile and a cached farm request to be present in
	 * AdvisorCache.
	 */
	class FarmDetailRobotMonthViewData
	{
			FarmDetailAdapter										adapter;
			List<ChartGraphTransferModel>	charts;
			AdvisorFarmDetailRequestModel	request;

			public FarmDetailRobotMonthViewData()
			{
				this.request = new AdvisorFarmDetailRequestModel();
				this.request.advisorId = AdvisorCache.getProfile().userId;
				this.request.farmId = AdvisorCache.farmDetailRequestCached.farmId;
				this.request.kpiType = KpiType.robot;
				this.request.timeType = ListModes.modeList;
			}
	}

	static class FarmDetailRobotMonthViewHolder
	{
		CustomListViewComponent	listView;

		private FarmDetailRobotMonthViewHolder()
		{
		}
	}
	/**
	 * Last meta received. It is reapplied in onResume, so a stored session error is shown again
	 * each time the tab resumes.
	 */
	ResponseMeta							mainMeta;

	FarmDetailRobotMonthViewData			mViewData;

	FarmDetailRobotMonthViewHolder		mViewHolder;

	/**
	 * Host activity looked up through AdvisorCache extras and used as the context for dialogs.
	 */
	FarmDetailTabHostActivity	containerContext;

	boolean								firstLoadCompleted	= false;

	/**
	 * A forced run wipes this request's cached KPIs and both chart lists before loading. A
	 * non-forced run reads the cache first. A new task is created for each call.
	 */
	public void executeTask(boolean isForce)
	{
		if (this.mViewData.request != null)
		{
			FarmDetailRobotMonthLoadTask task = new FarmDetailRobotMonthLoadTask(isForce);
			task.execute(this.mViewData.request);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.farm_detail_month_sub_tab_activity);
		findContainer();
		initViewData();
		initViewHolder();
		bindListeners();
		loadData();

	}

	@Override
	protected void onResume()
	{
		applyMeta(this.mainMeta);
		super.onResume();
	}

	/**
	 * Stores any non-null meta. On a session error it shows the error detail on the host and, if a
	 * robot tab host is active, selects its tab 0, which is this month tab.
	 */
	private void applyMeta(ResponseMeta meta)
	{
		if (meta != null)
		{
			if (meta.errorCode == ResponseCodes.sessionError)
			{
				DialogHelper.showValidationErrorDialog(this.containerContext, meta.errorDetail);

				if (FarmDetailRobotTabHostActivity.activeInstance != null)
					FarmDetailRobotTabHostActivity.activeInstance.getTabHost().setCurrentTab(0);
			}
			this.mainMeta = meta;
		}

	}

	private void bindListeners()
	{
		// Bound with whatever adapter the view data holds at that moment, before the first load
		// completes. A tap is ignored until charts exist. Otherwise it records the position as
		// SELECTED_GRAPH_INDEX and stores month and year clones of the request in AdvisorCache for
		// the full-screen activity, so tapping the first item stores 0.
		this.mViewHolder.listView.setOnItemClickListener(new KpiItemClickListener(this.mViewData.adapter)
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (FarmDetailRobotMonthSubTabActivity.this.mViewData.charts != null)
				{
					Intent intent = new Intent(FarmDetailRobotMonthSubTabActivity.this, MonthKPIFullScreenActivity.class);
					AdvisorCache.putExtra("SELECTED_GRAPH_INDEX", new Integer(position));
					AdvisorCache.farmDetailRequestVisit = FarmDetailRobotMonthSubTabActivity.this.mViewData.request.monthClone();
					AdvisorCache.farmDetailRequestFavorite = FarmDetailRobotMonthSubTabActivity.this.mViewData.request.yearClone();
					startActivity(intent);

				}

			}
		});
	}

	private void findContainer()
	{
		this.containerContext = (FarmDetailTabHostActivity) AdvisorCache.getExtraByKey("FarmDetailTabHostActivity");
	}

	private void initViewData()
	{
		this.mViewData = new FarmDetailRobotMonthViewData();
	}

	private void initViewHolder()
	{
		this.mViewHolder = new FarmDetailRobotMonthViewHolder();
		this.mViewHolder.listView = (CustomListViewComponent) findViewById(R.id.List);

		// Any refresh from the list reruns the load with isForce true, whatever date it reports.
		this.mViewHolder.listView.setOnRefreshListener(new DateSelectListener()
		{
			@Override
			public void onDateSelected(Date date)
			{
				FarmDetailRobotMonthSubTabActivity.this.executeTask(true);
			}

		});
	}

	private void loadData()
	{

		executeTask(false);
	}

	/**
	 * A null charts list leaves the current adapter in place. An empty list detaches the adapter
	 * and redraws the list, and a non-empty list gets a new FarmDetailAdapter.
	 */
	private void updateAdapter()
	{
		if (this.mViewData.charts != null)
		{
			if (this.mViewData.charts != null && this.mViewData.charts.size() != 0)
			{
				this.mViewData.adapter = new FarmDetailAdapter(this, this.mViewData.charts);
				this.mViewHolder.listView.setAdapter(this.mViewData.adapter);

			}
			else
			{
				this.mViewHolder.listView.setAdapter(null);
				this.mViewHolder.listView.invalidate();
			}

		}

	}

	class FarmDetailRobotMonthLoadTask extends AsyncTask<AdvisorFarmDetailRequestModel, Integer, List<ChartGraphTransferModel>>
	{
		AdvisorFarmDetailRequestModel	request;

		List<AdvisorFavoriteKPIModel>	kpiList;

		List<ChartGraphTransferModel>	chartList;

		Dialog							progressDialog;

		boolean							refresh	= false;

		ResponseMeta					meta;

		public FarmDetailRobotMonthLoadTask(boolean refresh)
		{
			meta = new ResponseMeta();
			this.refresh = refresh;
		}

		/**
		 * Uses only params[0]. The order matters: clearing comes before the KPI lookup, so a
		 * forced refresh always refetches. When KPIs are fetched, the unflagged daily charts are
		 * built from them if the cache has none. A null fetch returns null without caching
		 * anything. On success the unflagged list is read back from the cache.
		 */
		protected List<ChartGraphTransferModel> loadCharts(AdvisorFarmDetailRequestModel... params)
		{
			if (params != null)
			{
				request = params[0];

				if (request != null)
				{
					if (refresh)
					{
						AdvisorCache.setFavoriteKpis(request, null);
						AdvisorCache.setChartGraphs(request, null, false);
						AdvisorCache.setChartGraphs(request, null, true);
					}
					// favorite kpi data logic goes here!
					if (AdvisorCache.getFavoriteKpis(request) == null)
					{
						AdvisorPractiseRequestModel practiseDomain = AdvisorPractiseRequestModel.getNewInstance();
						practiseDomain.actionId = StatusTypes.unknown.code;
						practiseDomain.advisorId = request.advisorId;
						practiseDomain.code = AdvisorCache.getProfile().language.code;
						practiseDomain.level = AdvisorCache.level.level;

						request.requestData = AdvisorRequestDataModel.getInstance();
						request.requestData.practiseRequest = practiseDomain;

						// The meta passed here is the one onChartsLoaded later hands to applyMeta.
						kpiList = AdvisorCache.loadFavoriteKpis(request, meta, FarmDetailRobotMonthSubTabActivity.this);

						if (kpiList == null)
							return null;

						AdvisorCache.setFavoriteKpis(request, kpiList);

						if (AdvisorCache.getChartGraphs(request, false) == null)
						{
							chartList = FavoriteKpiCharts.createDailyCharts(request.advisorId + "", kpiList);
							AdvisorCache.setChartGraphs(request, chartList, false);
						}
					}

					mViewData.charts = AdvisorCache.getChartGraphs(request, false);

					return mViewData.charts;

				}
			}
			return null;
		}

		/**
		 * Runs on the UI thread after the load. It closes the progress dialog and sets the
		 * last-updated time in every case. A null result shows a toast, and meta handling follows
		 * either way.
		 */
		protected void onChartsLoaded(List<ChartGraphTransferModel> result)
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog.hide();
			}

			mViewHolder.listView.setLastUpdated(new Date());

			if (result != null)
			{
				updateAdapter();

				// Built after the list is shown, from the cached KPIs: kpiList is null unless this
				// task fetched them.
				if (AdvisorCache.getChartGraphs(request, true) == null)
				{
					List<ChartGraphTransferModel> chartList = FavoriteKpiCharts.createDailyCharts(request.advisorId + "", AdvisorCache.getFavoriteKpis(request));
					AdvisorCache.setChartGraphs(request, chartList, true);
				}
			}
			else
			{
				Toast toast = Toast.makeText(getApplicationContext(), "No KPI data!!", Toast.LENGTH_SHORT);
				toast.show();

			}
			applyMeta(meta);
		}

		@Override
		protected List<ChartGraphTransferModel> doInBackground(AdvisorFarmDetailRequestModel... params)
		{
			return loadCharts(params);
		}

		@Override
		protected void onPostExecute(List<ChartGraphTransferModel> result)
		{
			onChartsLoaded(result);
		}

		@Override
		protected void onPreExecute()
		{
			// Shown before the background work starts and kept so onChartsLoaded can close it.
			progressDialog = DialogHelper.showProgressDialog(containerContext);
		}

	}
}
