/*
 * Shows the advisor's dashboard tab: a refreshable list of favorite KPI charts above a level bar
 * with points, level number and percentage. onCreate binds the views, hooks pull-to-refresh to a
 * reload and starts a DashboardLoadTask for the cached profile's userId. That task loads the
 * favorite charts in the background; back on the UI thread it updates the cached level, redraws
 * the level bar, fills the list adapter and pushes farm counts to the DashboardActivity stored in
 * AdvisorCache. The static isPaused flag, set in onPause and cleared in onResume, lets
 * LevelProgressTask stop its bar animation when the tab leaves the screen.
 */
package com.ralvetec.t4c.advisor.activities.dashboard;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetec.t4c.activities.BaseTabActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.rewardcenter.RewardCenterActivity;
import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailTabHostActivity;
import com.ralvetec.t4c.advisor.constants.ActiveTab;
import com.ralvetec.t4c.advisor.models.AdvisorFarmDetailRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIResponseModel;
import com.ralvetec.t4c.advisor.models.AdvisorProfileModel;
import com.ralvetec.t4c.advisor.models.ChartGraphTransferModel;

import eu.torvaza.activity.BaseActivity;
import eu.torvaza.components.listview.CustomListViewComponent;

import java.util.Date;
import java.util.List;

import unnamed.AdvisorCache;
import unnamed.DashboardAdapter;
import unnamed.DateSelectListener;
import unnamed.FavoriteKpiCharts;
import unnamed.ListModes;
import unnamed.ResponseMeta;

public class DashboardTabActivity extends BaseTabActivity {
	/**
	 * Animates the progress bar from 0 up to the given percentage, one step every 25 ms, then
	 * recolors the percentage text. For example, 40 runs 41 steps (0 to 40), about one second.
	 */
	class LevelProgressTask extends AsyncTask<Integer, Integer, Integer> {

		private LevelProgressTask() {
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			int percentage = params[0];
			for (int i = 0; i < percentage + 1; i++) {

				// Stop the progress animation while the tab is paused
				if (isPaused) {
					// Returning -1 marks an interrupted run; onPostExecute then picks black text,
					// since -1 is not above 20.
					percentage = -1;
					break;
				}
				mViewHolder.progressBar.setProgress(i);
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

			return percentage;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// apply progress text color
			if (mViewHolder.progressPercentage != null) {

				// Same threshold as refreshLevelAndProgress: above 20 gives white text, while 20
				// or less, including -1 from an interrupted run, gives black.
				if (result > 20) {

					if (mViewHolder.progressPercentage != null) {
						mViewHolder.progressPercentage.setTextColor(Color.WHITE);
					}
				} else {
					mViewHolder.progressPercentage.setTextColor(Color.BLACK);
				}
			}
			super.onPostExecute(result);
		}

	}

	/** [inner class] Load Dashboard task object */
	@SuppressWarnings("rawtypes")
	class DashboardLoadTask extends BaseActivity.TrackedAsyncTask {
		/**
		 * A new instance is made in onPreExecute for each run, passed to loadFavoriteCharts and
		 * then handed to AdvisorCache.updateLevel.
		 */
		ResponseMeta result;

		private DashboardLoadTask() {
			super();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast holds because loadDashboardData always executes this task with an Integer
			// array.
			return loadDashboardInBackground((Integer[]) params);
		}

		/**
		 * Returns false when no id is given or no profile is cached; otherwise stores the favorite
		 * charts in mViewData.kpiList and returns true.
		 */
		protected Boolean loadDashboardInBackground(Integer... id) {
			if (id == null || id.length == 0) {
				return false;
			}

			Integer advisorId = id[0];

			AdvisorProfileModel advisor = AdvisorCache.getProfile();

			if (advisor == null) {
				return false;
			}

			mViewData.kpiList = FavoriteKpiCharts.loadFavoriteCharts(advisor.userId, DashboardTabActivity.this, result);

			return true;
		}

		@Override
		protected void onPostExecute(Object isLoaded) {
			onDashboardLoaded((Boolean) isLoaded);
		}

		/**
		 * The progress indicator is hidden and the last-updated time is set on both success and
		 * failure.
		 */
		protected void onDashboardLoaded(Boolean isLoaded) {
			hideProgress();

			mViewHolder.dashboardList.setLastUpdated(new Date());

			if (isLoaded) {

				// The cached level must be updated before refreshLevelAndProgress so the bar shows
				// the new values.
				AdvisorCache.updateLevel(result);
				refreshLevelAndProgress();

				mViewData.profile = AdvisorCache.getProfile();

				// If the profile is gone when the task finishes, stop before building the adapter.
				if (mViewData.profile == null) {
					return;
				}

				mViewData.adapter = new DashboardAdapter(DashboardTabActivity.this, mViewData.kpiList);

				mViewHolder.dashboardList.setAdapter(mViewData.adapter);

				// The counts, badge and advisor labels are only updated when a favorite KPI
				// response is cached.
				AdvisorFavoriteKPIResponseModel favoriteKpiResponse = AdvisorCache.favoriteKpiResponse;
				if (favoriteKpiResponse != null) {

					int favoriteCount = favoriteKpiResponse.favoriteKpiList.size();

					mViewHolder.favoritesCountText.setText("(" + favoriteCount + ")");

					// DashboardActivity registers itself under this key in its setupTabs; the
					// badge and farms title are updated through it.
					DashboardActivity dashboardActivity = (DashboardActivity) AdvisorCache
							.getExtraByKey(DashboardActivity.DASHBOARD_ACTIVITY_KEY);

					// A count of 0 hides the badge on the farms tab; any other count shows it.
					dashboardActivity.setLatestlyLinkedFarmCount(favoriteKpiResponse.LatestlyLinkedFarmCount);

					dashboardActivity.setLinkedFarmCount(favoriteKpiResponse.linkedFarmCount);

					mViewHolder.advisorName.setText(favoriteKpiResponse.advisorFullname);

					mViewHolder.advisorId.setText(AdvisorCache.getProfile().uniqueCode);

				}

			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.STRING_No_dashboard_data), Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// showProgress runs on the UI thread before the background load starts.
			result = new ResponseMeta();
			showProgress();
		}

	}

	/** [Static class] Dashboard model class [data] */
	static class DashboardData {
		// Profile of the advisor
		AdvisorProfileModel profile;

		// Favorite farms chart list
		List<ChartGraphTransferModel> kpiList;

		// Adapter for dashboard farm list
		DashboardAdapter adapter;

		private DashboardData() {
		}
	}

	/** [Static class] Dashboard view holder */
	static class ViewHolder {

		CustomListViewComponent dashboardList;

		TextView progressPercentage;

		TextView progressLevel;

		ProgressBar progressBar;

		ImageView progressStar;

		TextView advisorName;

		TextView advisorId;

		TextView pointsText;

		TextView favoritesCountText;

		DashboardActivity dashboardActivity;

		FrameLayout levelBarContainer;

		private ViewHolder() {
		}

	}

	/** Load tab extras of the tab activity */
	private void loadExtras() {
		Bundle extras = this.getIntent().getExtras();

		if (extras != null) {

			// DashboardActivity passes itself as serializable extra "1" when it sets up its tabs;
			// onResume uses this reference to mark the dashboard tab as current.
			mViewHolder.dashboardActivity = (DashboardActivity) extras.getSerializable("1");
		}

	}

	/**
	 * Init view data [MVC] after initializing {mViewHolder}
	 */
	private void initViewData() {
		// The view holder must exist before loading, because onDashboardLoaded writes into its
		// views.
		mViewData = new DashboardData();

		if (mViewHolder == null) {
			initViewHolder();

		}

		loadDashboardData();
	}

	/** Load dashboard data of the advisor profile, abort if there is none */
	private void loadDashboardData() {

		AdvisorProfileModel profile = AdvisorCache.getProfile();

		// Without a cached profile or userId nothing is loaded and the list keeps its current
		// content.
		if (profile == null || profile.userId == null) {
			return;
		}
		// The userId is passed as a one-element array and read back as id[0].
		new DashboardTabActivity.DashboardLoadTask().execute(new Integer[] { profile.userId });

	}

	/**
	 * Setup refresh listener of the dashboard list. Refreshing dashboard
	 * activity will result in loading dashboard data
	 */
	private void setupRefresh() {

		if (mViewHolder == null) {
			initViewHolder();
		}

		// Each pull-to-refresh reloads the whole dashboard through loadDashboardData.
		mViewHolder.dashboardList.setOnRefreshListener(new DateSelectListener() {

			@Override
			public void onDateSelected(Date date) {
				loadDashboardData();
			}

		});
	}

	/** Initialize view holder and set listener functions */
	private void initViewHolder() {

		mViewHolder = new ViewHolder();

		// These ids come from dashboard_tab_activity, so setContentView must run first, as
		// onCreate does.
		mViewHolder.dashboardList = (CustomListViewComponent) findViewById(R.id.dashboardList);

		mViewHolder.progressPercentage = (TextView) findViewById(R.id.progressPercentage);
		mViewHolder.progressLevel = (TextView) findViewById(R.id.progressLevel);

		mViewHolder.progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		mViewHolder.advisorName = (TextView) findViewById(R.id.advisorName);

		mViewHolder.advisorId = (TextView) findViewById(R.id.advisorId);

		mViewHolder.favoritesCountText = (TextView) findViewById(R.id.favoritesCountText);

		mViewHolder.progressStar = (ImageView) findViewById(R.id.progressStar);

		mViewHolder.levelBarContainer = (FrameLayout) findViewById(R.id.levelBarContainer);

		mViewHolder.pointsText = (TextView) findViewById(R.id.points);

		// Runs after the holder is created, since it writes mViewHolder.dashboardActivity.
		loadExtras();

		mViewHolder.dashboardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Clicks are ignored until a successful load has created the adapter.
				if (mViewData.adapter != null) {
					ChartGraphTransferModel data = mViewData.adapter.getItemAt(position);

					Intent intent = new Intent(DashboardTabActivity.this, FarmDetailTabHostActivity.class);

					intent.putExtra("FARM_NAME", data.favoriteKpiModel.farmName);
					intent.putExtra("SOURCE_ACTIVITY", 11);

					AdvisorFarmDetailRequestModel req = new AdvisorFarmDetailRequestModel();
					req.advisorId = AdvisorCache.getProfile().userId;
					req.farmId = data.favoriteKpiModel.farmId;
					req.kpiType = data.favoriteKpiModel.KpiType;
					req.timeType = ListModes.modeList;
					// The detail request travels through AdvisorCache.farmDetailRequestCached; the
					// intent carries only the farm name and source id 11.
					AdvisorCache.farmDetailRequestCached = req;

					DashboardTabActivity.this.startActivity(intent);

				}
			}
		});

		// The container, the star and the bar each open the reward center with IS_MENU set to
		// false.
		mViewHolder.levelBarContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DashboardTabActivity.this, RewardCenterActivity.class);
				intent.putExtra("IS_MENU", false);
				DashboardTabActivity.this.startAnimatedActivity(intent, 0);

			}
		});

		mViewHolder.progressStar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(DashboardTabActivity.this, RewardCenterActivity.class);
				intent.putExtra("IS_MENU", false);
				DashboardTabActivity.this.startAnimatedActivity(intent, 0);

			}
		});

		mViewHolder.progressBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(DashboardTabActivity.this, RewardCenterActivity.class);
				intent.putExtra("IS_MENU", false);
				DashboardTabActivity.this.startAnimatedActivity(intent, 0);

			}
		});

		// Advisor name is hidden on the dashboard
		mViewHolder.advisorName.setVisibility(View.GONE);

	}

	/**
	 * Listen back button to back to farm activity
	 */
	@Override
	public void onBackPressed() {
		// Back presses go to the parent, which toggles its menu button if it has one and otherwise
		// does its default back handling.
		if (DashboardActivity.instance != null) {
			DashboardActivity.instance.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dashboard_tab_activity);
		instance = this;
		initViewHolder();
		this.setupRefresh();
		this.initViewData();

	}

	/**
	 * When pausing this tab then set the pause flag to true. In levelrefresh
	 * task to break progress animation if pause flag is set
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The static flag makes a running LevelProgressTask leave its loop at the next step.
		isPaused = true;
	}

	@Override
	protected void onResume()

	{
		super.onResume();
		// Cleared before refreshLevelAndProgress starts a new animation; if it stayed true, the
		// loop would exit at its first step.
		isPaused = false;

		if (mViewHolder == null) {
			initViewHolder();
		}

		// *Set current tab as Dashboard
		mViewHolder.dashboardActivity.setCurrentTab(ActiveTab.DASHBOARD);

		refreshLevelAndProgress();
	}

	/**
	 * Reads AdvisorCache.level and changes nothing if it is null. Missing points show "----", a
	 * missing level shows "0", and a missing percentage resets the bar to 0 with black "%0" text.
	 */
	public void refreshLevelAndProgress() {

		if (mViewHolder != null) {
			if (mViewData != null) {
				if (AdvisorCache.level != null) {
					if (AdvisorCache.level.levelPoint != null) {
						mViewHolder.pointsText.setText(AdvisorCache.level.levelPoint.toString());
					} else {
						mViewHolder.pointsText.setText("----");
					}
					Integer level = AdvisorCache.level.level;

					final Integer percentageInt = AdvisorCache.level.levelPercentage;
					if (percentageInt != null) {

						if (mViewHolder.progressPercentage != null) {
							if (percentageInt > 20) {

								if (mViewHolder.progressPercentage != null) {
									mViewHolder.progressPercentage.setTextColor(Color.WHITE);
								}

							} else {

								mViewHolder.progressPercentage.setTextColor(Color.BLACK);

							}
						}

						// The sign comes before the number, so 45 is shown as "%45".
						mViewHolder.progressPercentage.setText("%" + percentageInt.toString());

						// The animation task sets the text color again when it finishes, using the
						// value it returns.
						new LevelProgressTask().execute(percentageInt);
					} else {
						mViewHolder.progressPercentage.setText("%0");
						mViewHolder.progressBar.setProgress(0);
						mViewHolder.progressPercentage.setTextColor(Color.BLACK);
					}

					if (level != null) {
						mViewHolder.progressLevel.setText(level.toString());
					} else {
						mViewHolder.progressLevel.setText("0");
					}
				}
			}
		}

	}

	/** Dashboard model [data] */
	DashboardData mViewData;

	/** Dashboard view holder */
	ViewHolder mViewHolder;

	boolean levelRefreshed = false;

	/**
	 * Static, so it is shared with every running LevelProgressTask and read from its background
	 * thread.
	 */
	public static boolean isPaused = false;

	/**
	 * Set in onCreate to the most recently created dashboard tab.
	 */
	public static DashboardTabActivity instance;

	private static final long serialVersionUID = -3096798314873628416L;

}
