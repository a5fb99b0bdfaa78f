package com.ralvetec.t4c.advisor.activities.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseTabActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.SortActivity;
import com.ralvetec.t4c.advisor.activities.connect.ConnectToFarmFragmentActivity;
import com.ralvetec.t4c.advisor.constants.ActiveTab;
import com.ralvetec.t4c.advisor.models.SortCriteria;
import com.ralvetec.t4c.menu.AppMenuButtonComponent;

import unnamed.AdvisorCache;
import unnamed.DialogHelper;
import unnamed.FeaturePoints;
import unnamed.ResponseCodes;
import unnamed.ResponseMeta;
import unnamed.StatusTypes;

/**
 * Main View class.
 * Contains two tab activities [DashboardTabActivity and AllFarmsTabActivity]
 */
public class DashboardActivity extends BaseTabActivity {

	/**
	 * The tabs get this activity back with getSerializable("1"), so the class travels as a
	 * Serializable extra.
	 */
	private static final long serialVersionUID = -8053073424326813970L;
	/**
	 * Key under which setupTabs stores this activity in AdvisorCache; DashboardTabActivity looks
	 * it up by this key to update the farm badge and the farms tab title.
	 */
	public static final String DASHBOARD_ACTIVITY_KEY = "DASHBOARD_ACTIVITY_KEY";

	/**
	 * Set in initActivity and cleared at onDestroy. DashboardTabActivity.onBackPressed forwards back
	 * presses to it.
	 */
	public static DashboardActivity instance;

	/* Tab id constants */
	private final String DASHBOARD_TAB_ID = "dashboardtab";
	/**
	 * Also forms the registry keys "upperNotificator_allfarmstab" and "title_allfarmstab" in
	 * setupTabs, so renaming it changes those lookups.
	 */
	private final String ALL_FARMS_TAB_ID = "allfarmstab";

	/** [Static class] View data for current activity */
	static class ViewData {
		ActiveTab activeTab;
		SortCriteria sortCriteria;

		private ViewData() {
		}
	}

	/** [Static class] View status for current activity */
	static class ViewHolder {
		/* Menu button added to the navigation bar */
		AppMenuButtonComponent menuButton;
		/* Right navigation bar button (add farm / sort farms) */
		ImageButton addButton;
		/* Navigation bar title */
		TextView navigationTitle;
		/* Notification badge of the farms tab */
		TextView farmCountBadge;
		/* Container for tabs */
		TabWidget tabWidget;
		/* Title of the farms tab */
		TextView farmsTitle;

		private ViewHolder() {
		}
	}

	/** @invisible ViewData status for current activity */
	ViewData mViewData;

	/** @invisible ViewHolder status for current activity */
	ViewHolder mViewHolder;

	/** Extra parameters [Reserved] */
	private final int EMAIL_CODE = 52523;

	/**
	 * Order matters. initNavigationBar and setupTabs write into mViewHolder, and setupTabs calls
	 * setCurrentTab, which needs addButton and the navigation title. So setupTabs runs last.
	 */
	private void initActivity() {
		instance = this;
		initViewHolder();
		initNavigationBar();
		initViewData();
		setupTabs();
		// Prevent showing keyboard while the app is started and
		// if there is an edit text in the layout
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Init view data
	 */
	private void initViewData() {
		mViewData = new ViewData();
	}

	/**
	 * Init navigation bar
	 */
	private void initNavigationBar() {

		if (mViewHolder == null) {
			initViewHolder();
		}

		// *Navigation bar title
		mViewHolder.navigationTitle = getNavigationBar().getTitle();
		// This title lasts only until setupTabs calls setCurrentTab(DASHBOARD), which replaces it
		// with the dashboard title.
		mViewHolder.navigationTitle.setText("  " + this.getResources().getString(R.string.STRING_Registration));

		// A non-null menu button makes onBackPressed toggle the menu instead of leaving the
		// activity.
		mViewHolder.menuButton = addMenuButtonToNavigationBar(super.getTabHost());
	}

	/**
	 * Initialize view holder and set listener functions
	 */
	private void initViewHolder() {

		mViewHolder = new ViewHolder();

		// *Set add farm button to nav bar
		mViewHolder.addButton = addRightImageButtonToNavigationBar(R.drawable.plus_icon);
		// *Set tab widget (include notifiers & all the tabs)
		mViewHolder.tabWidget = (TabWidget) super.findViewById(android.R.id.tabs);

		// Switching tabs resumes the selected tab. DashboardTabActivity.onResume then calls
		// setCurrentTab, which updates the title and the button icon.
		getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			/** Resume the selected tab */
			@Override
			public void onTabChanged(String tabId) {
				DashboardActivity.this.resumeTab();
			}
		});

		// Add plus button listener
		mViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tab indices follow the addTab order in setupTabs: 0 is the dashboard (the button
				// adds a farm) and 1 is the farms list (the button sorts).
				if (DashboardActivity.this.getTabHost().getCurrentTab() == 0) {

					Intent intent = new Intent(DashboardActivity.this, ConnectToFarmFragmentActivity.class);
					DashboardActivity.this.startActivity(intent);

				} else if (DashboardActivity.this.getTabHost().getCurrentTab() == 1) {

					new SortOptionsTask().execute();
				}

			}
		});
	}

	/**
	 * Setup tabs
	 */
	private void setupTabs() {

		Intent dashboardIntent = new Intent(this, DashboardTabActivity.class);
		// Key "1" must match the key DashboardTabActivity.loadExtras reads.
		dashboardIntent.putExtra("1", this);

		Intent allfarmsIntent = new Intent(this, AllFarmsTabActivity.class);
		allfarmsIntent.putExtra("1", this);

		addTab(DASHBOARD_TAB_ID, this.getString(R.string.STRING_Dashboard), R.drawable.dashboard_tab_selector,
				dashboardIntent, false);

		addTab(ALL_FARMS_TAB_ID, this.getString(R.string.STRING_Farms), R.drawable.all_farms_tab_selector,
				allfarmsIntent, true);

		// These keys are the registry prefix plus the tab id; they must match the names under
		// which addTab registers the views.
		mViewHolder.farmCountBadge = getTextViewFromNotificationRegistry("upperNotificator_" + ALL_FARMS_TAB_ID);

		mViewHolder.farmsTitle = getTextViewFromNotificationRegistry("title_" + ALL_FARMS_TAB_ID);

		setCurrentTab(ActiveTab.DASHBOARD);
		// DashboardTabActivity's load task fetches this activity by this key. That lookup only
		// works after setupTabs has run.
		AdvisorCache.putExtra(DASHBOARD_ACTIVITY_KEY, this);
	}

	/**
	 * Returns whichever tab setCurrentTab last accepted; setupTabs starts it at DASHBOARD.
	 */
	public ActiveTab getCurrentTap() {
		return mViewData.activeTab;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Farms are re-sorted only when the result code is 4001 and a farms tab is cached under
		// "allFarmsTabActivity"; otherwise nothing happens.
		if (resultCode == 4001) {
			AllFarmsTabActivity farmsTab = (AllFarmsTabActivity) AdvisorCache
					.getExtraByKey("allFarmsTabActivity");
			if (farmsTab != null) {
				new SortFarmsTask(this, farmsTab).execute();
			}
		}
	}

	/**
	 * Invoked when Backbutton is pressed.
	 */
	@Override
	public void onBackPressed() {

		// The back button only leaves the activity when there is no menu button; otherwise it
		// opens or closes the menu.
		if (mViewHolder.menuButton != null) {
			mViewHolder.menuButton.toggle();
		} else {
			super.onBackPressed();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_activity);

		initActivity();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Do the actions at onResume
	 */
	@Override
	protected void onResume() {
		if (Extras.getInt("SOURCE_ACTIVITY_ID") == 2) {
		}

		super.onResume();
	};

	/**
	 * Change view states with selected criteria
	 * @param criteria
	 */
	public void setCurrentTab(ActiveTab criteria) {

		// This can run before initViewData, but mViewHolder must already exist because addButton
		// and the title are used below.
		if (mViewData == null) {
			initViewData();
		}

		// Values other than DASHBOARD and FARMS leave the title, icon and activeTab unchanged.
		if (criteria == ActiveTab.DASHBOARD) {

			setNavigationBarTitle(this.getResources().getString(R.string.STRING_Dashboard));
			mViewHolder.addButton.setImageResource(R.drawable.plus_icon);
			mViewData.activeTab = criteria;

		} else if (criteria == ActiveTab.FARMS) {

			setNavigationBarTitle(this.getResources().getString(R.string.STRING_Farms));
			mViewHolder.addButton.setImageResource(R.drawable.sort_icon);
			mViewData.activeTab = criteria;

		}
	}

	/**
	 * Set latestly linked farm count
	 * @param count Latestly linked farms count
	 */
	public void setLatestlyLinkedFarmCount(int count) {
		// Zero still writes "0" but hides the badge frame; for example, 3 shows "3" and makes it
		// visible.
		mViewHolder.farmCountBadge.setText("" + count);

		if (getNotificationFrameLayout(ALL_FARMS_TAB_ID) != null) {
			if (count == 0) {
				getNotificationFrameLayout(ALL_FARMS_TAB_ID).setVisibility(View.INVISIBLE);
			} else {
				getNotificationFrameLayout(ALL_FARMS_TAB_ID).setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Set farms tab title with the linked farm count
	 * @param farmCount Linked farms count
	 */
	public void setLinkedFarmCount(int farmCount) {

		// For example, 5 linked farms gives the Farms string followed by "(5)".
		mViewHolder.farmsTitle.setText(this.getString(R.string.STRING_Farms) + "(" + farmCount + ")");

	}

	/**
	 * Set title for Navigation bar
	 * @param title String title
	 */
	public void setNavigationBarTitle(String title) {
		mViewHolder.navigationTitle.setText(title);
	}

	/**
	 * Set current sort criteria
	 * @param criteria Sort criteria
	 */
	public void setSortCriteria(SortCriteria criteria) {

		mViewData.sortCriteria = criteria;

	}

	/**
	 * Checks in the background whether sorting is allowed. A null result does nothing. A session
	 * error shows a feature-point dialog; any other code opens SortActivity with the current
	 * criteria under request code 4001.
	 */
	class SortOptionsTask extends AsyncTask<Void, Void, String> {

		ResponseMeta result;

		private SortOptionsTask() {
		}

		@Override
		protected String doInBackground(Void... params) {
			result = AdvisorCache.submitIndividualAction(StatusTypes.other, DashboardActivity.this, 0);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			if (this.result != null) {
				// show dialog if user dont have authority
				if (this.result.errorCode == ResponseCodes.sessionError) {
					// Feature 3 is read here and passed again to showEnoughPointDialog, so the two
					// must agree. Other states show no dialog.
					int state = FeaturePoints.getFeatureState(3);
					if (state == FeaturePoints.STATE_AFFORDABLE) {
						DialogHelper.showEnoughPointDialog(DashboardActivity.this, getString(R.string.STRING_SortFarms),
								R.drawable.icon_sort, 3);
					} else if (state == FeaturePoints.STATE_NOT_AFFORDABLE) {
						DialogHelper.showNotEnoughDialog(DashboardActivity.this,
								getString(R.string.STRING_SortFarms), R.drawable.icon_sort);
					}

				} else {
					Intent intent = new Intent(DashboardActivity.this, SortActivity.class);
					intent.putExtra("SORT_CRITERIA", mViewData.sortCriteria);

					startActivityForResult(intent, 4001);

				}
			}
		}

	}

	/**
	 * Reads the chosen criteria from AdvisorCache key "sort_criteria_key" and sorts the farms tab.
	 * The criteria returned by sort become the current ones.
	 */
	public class SortFarmsTask extends AsyncTask<Void, Void, String> {

		ResponseMeta result;
		AllFarmsTabActivity farmsTab;
		Context context;

		SortCriteria sortCriteria;

		public SortFarmsTask(Context context, AllFarmsTabActivity farmsTab) {
			this.farmsTab = farmsTab;
			this.context = context;
		}

		@Override
		protected String doInBackground(Void... params) {

			result = AdvisorCache.submitIndividualAction(StatusTypes.other, context, 0);

			sortCriteria = (SortCriteria) AdvisorCache.getExtraByKey("sort_criteria_key");

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (this.result != null) {
				// Response states are applied only for an ok code.
				if (this.result.errorCode == ResponseCodes.ok) {
					AdvisorCache.advisorService.notifyLevelUp(this.result, DashboardActivity.this);
				}
			}

			super.onPostExecute(result);

			// Sorting runs whatever the response was, including null or an error code;
			// farmsTab.sort receives that response as it is.
			mViewData.sortCriteria = farmsTab.sort(sortCriteria, this.result, context);
		}

	}

}
