/*
 * Hosts the robot KPI month and year tabs for a farm and tracks which time mode the user last
 * chose. onCreate publishes the instance for the sub tabs, registers it in AdvisorCache, attaches
 * the tab listener and adds both tabs. onResume then selects the tab that matches
 * AdvisorCache.defaultTimeType. Only after that does it set isAlreadyCreated, so tab changes made
 * during setup neither change the mode nor submit an action. Selecting the year tab submits an
 * archived action once, until a response comes back ok.
 */
package com.ralvetec.t4c.advisor.activities.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TabHost;

import com.ralvetec.t4c.activities.BaseTabActivity;
import com.ralvetec.t4c.advisor.R;

import unnamed.StatusTypes;
import unnamed.ListModes;
import unnamed.AdvisorCache;
import unnamed.ResponseMeta;
import unnamed.ResponseCodes;

/**
 * Activity for farm details screen month/year tab for robot kpi
 */
public class FarmDetailRobotTabHostActivity extends BaseTabActivity {

	/**
	 * Submits one action in the background. On an ok response it notifies the level-up service and
	 * marks the year tab as visited, so the action is not sent again.
	 */
	public class FarmDetailRobotTabHostLoadTask extends AsyncTask<Void, Integer, ResponseMeta> {

		Context context;
		StatusTypes.StatusEntry actionType;
		public ResponseMeta result;
		int tabIndex;

		public FarmDetailRobotTabHostLoadTask(StatusTypes.StatusEntry actionType, Context context, int tabIndex) {
			this.context = context;
			this.actionType = actionType;
			this.tabIndex = tabIndex;
		}

		/**
		 * 
		 * @see {@link android.os.AsyncTask#doInBackground(Object...)}
		 */
		protected ResponseMeta fetchResult(Void... params) {
			try {
				// An exception here leaves result null, so onResultLoaded does nothing for that
				// run.
				result = AdvisorCache.submitIndividualAction(this.actionType, this.context, tabIndex);
			} catch (Exception ex) {

			}
			return result;
		}

		/**
		 * 
		 * @see {@link android.os.AsyncTask#onPostExecute(Object)}
		 */
		protected void onResultLoaded(ResponseMeta result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.errorCode == ResponseCodes.ok) {
					AdvisorCache.advisorService.notifyLevelUp(this.result, FarmDetailTabHostActivity.mFarmDetailTabHostActivity);
					isYearTabClicked = true;
				}
			}
		}

		@Override
		protected ResponseMeta doInBackground(Void... params) {
			return fetchResult(params);
		}

		@Override
		protected void onPostExecute(ResponseMeta result) {
			onResultLoaded(result);
		}
	}

	private static final long serialVersionUID = -319711559705765463L;

	/**
	 * Set in onCreate and read by the sub tabs, which switch it to tab 0 on a session error.
	 */
	public static FarmDetailRobotTabHostActivity activeInstance;


	boolean isAlreadyCreated = false;


	/**
	 * Set only after an ok response, so a failed submission is retried on the next year-tab
	 * selection.
	 */
	boolean isYearTabClicked = false;

	private void registerWithManager() {
		// Registered in AdvisorCache extras under the robot tab index converted to a string.
		AdvisorCache.putExtra(FarmDetailTabHostActivity.ROBOT_TAB_INDEX + "", this);
	}

	private void addTabs() {
		Intent specIntent;

		// month tab
		specIntent = new Intent(this, FarmDetailRobotMonthSubTabActivity.class);
		addTab("1", getString(R.string.STRING_Month), R.drawable.selector_month_tab, specIntent, false);

		// year tab
		specIntent = new Intent(this, FarmDetailRobotYearSubTabActivity.class);
		addTab("2", getString(R.string.STRING_Year), R.drawable.selector_year_tab, specIntent, false);

		try {
			getTabHost().setCurrentTab(0);
		} catch (Exception ignored) {
		}
	}

	private void placeholder() {

	}

	private void setupTabListener() {
		getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				resumeTab();

				// Time mode changes only after the first onResume: tab "1" selects list mode and
				// tab "2" selects grid mode.
				if (isAlreadyCreated) {
					if (tabId.equalsIgnoreCase("1")) {
						AdvisorCache.defaultTimeType = ListModes.modeList;
					} else if (tabId.equalsIgnoreCase("2")) {
						AdvisorCache.defaultTimeType = ListModes.modeGrid;
						if (!isYearTabClicked && !isYearTabClicked) {
							FarmDetailRobotTabHostLoadTask task = new FarmDetailRobotTabHostLoadTask(StatusTypes.archived, FarmDetailRobotTabHostActivity.this, 0);
							task.execute();
						}

					}
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.farm_detail_robot_host_activity);
		activeInstance = this;
		registerWithManager();
		setupTabListener();
		placeholder();
		addTabs();
		
		isYearTabClicked = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restores the tab from the shared time mode: list mode selects tab 0 (month), and grid
		// mode selects tab 1 (year).
		if (AdvisorCache.defaultTimeType == ListModes.modeList) {
			getTabHost().setCurrentTab(0);
		} else {
			getTabHost().setCurrentTab(1);
		}
		isAlreadyCreated = true;
	}

	@Override
	public void setActiveTab(final int pActiveTabIndex) {
		getTabHost().setCurrentTab(pActiveTabIndex);
	}
}
