/*
 * Hosts a farm's month and year tabs under a row of KPI buttons. onCreate reads the farm name and
 * source from the extras, marks the month tab active and registers this host in AdvisorCache. It
 * then builds the views, navigation bar, both tabs and the action sheet, and highlights feeding. A
 * KPI tap moves the highlight, writes the KPI into both shared request models and asks the active
 * tab's registered activity to reload. On a tab change, once allowTaskButton has been called, the
 * KPI stored for the new tab is tapped again in code.
 */
package com.ralvetec.t4c.advisor.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseTabActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.farminfo.FarmInfoActivity;
import com.ralvetec.t4c.advisor.activities.visits.AddVisitActivity;
import com.ralvetec.t4c.advisor.constants.ActiveTab;
import com.ralvetec.t4c.advisor.models.AdvisorFarmDetailRequestModel;

import eu.torvaza.components.actionsheet.ActionSheetComponent;

import unnamed.KpiType;
import unnamed.ListModes;
import unnamed.AdvisorCache;

/**
 * Hosts the month and year tabs for one farm, plus the KPI buttons that choose what both tabs
 * show. The selected KPI and time mode live in the shared request models in AdvisorCache, not in
 * this activity.
 */
public class FarmDetailHostActivity extends BaseTabActivity{

	public static final String FARM_DETAIL_HOST_ACTIVITY_KEY = "FARM_DETAIL_HOST_ACTIVITY_KEY";

	private static final long serialVersionUID = 8436423147586724916L;
	
	public static FarmDetailHostActivity instance;

	/**
	 * allowTask starts false, so tab changes re-click no KPI until allowTaskButton turns it on.
	 */
	static class FarmDetailViewData {
		String farmName;
		int sourceActivity;
		boolean allowTask;

		private FarmDetailViewData() {
			allowTask = false;
		}
	}

	static class FarmDetailViewHolder {
		Button backButton;
		TextView titleView;
		ActionSheetComponent actionSheet;
		ImageButton arrowButton;

		// KPI buttons
		LinearLayout	feedingButton;
		LinearLayout milkingButton;
		LinearLayout visitButton;
		LinearLayout reproButton;
		LinearLayout robotButton;

		// KPI button backgrounds
		LinearLayout	feedingButtonBg;
		LinearLayout milkingButtonBg;
		LinearLayout visitButtonBg;
		LinearLayout reproButtonBg;
		LinearLayout robotButtonBg;
	}

	/**
	 * Tab activities are looked up in AdvisorCache on each click, so a tab not yet registered
	 * there is skipped and no task runs. The KPI is written into both request models so switching
	 * tabs keeps the same KPI.
	 */
	class KpiClickListener implements OnClickListener{

		Integer kpiType;


		/**
		 * Looked up again on every click, so a tab that registers in AdvisorCache later is still
		 * found.
		 */
		FarmDetailMonthTabActivity monthTab;
		FarmDetailYearTabActivity yearTab;

		public KpiClickListener(Integer type){
			kpiType = type;
		}

		@Override
		public void onClick(View v) {

			monthTab = (FarmDetailMonthTabActivity) AdvisorCache.getExtraByKey("FARM_DETAIL_MONTH_TAB_ACTIVITY_KEY");
			yearTab = (FarmDetailYearTabActivity) AdvisorCache.getExtraByKey("FARM_DETAIL_YEAR_TAB_ACTIVITY_KEY");
			// The highlight moves even when no tab is active or registered; in that case nothing
			// reloads.
			setSelectedButtonBackgroundTo(kpiType);


			// Needed because a switch on a null enum throws NullPointerException.
			if (AdvisorCache.activeTab != null) {
				switch (AdvisorCache.activeTab) {
				case MONTH:
					if (monthTab != null) {

						// Only the active tab's time type is set: month uses list mode on the
						// primary request, year uses grid mode on the secondary. Example: tapping
						// milk while YEAR is active sets the secondary to grid, sets both requests
						// to milk, then reloads the year tab.
						AdvisorCache.farmDetailRequestPrimary.timeType = ListModes.modeList;
						AdvisorCache.farmDetailRequestPrimary.kpiType = kpiType;
						AdvisorCache.farmDetailRequestSecondary.kpiType = this.kpiType;
						monthTab.executeTask(false);
					}
					break;
				case  YEAR:
					if (yearTab != null) {

						AdvisorCache.farmDetailRequestSecondary.timeType = ListModes.modeGrid;
						AdvisorCache.farmDetailRequestSecondary.kpiType = this.kpiType;
						AdvisorCache.farmDetailRequestPrimary.kpiType = this.kpiType;
						yearTab.executeTask( false);
					}
					break;
				}
			}
		}

	}

	final private String MONTH_TAB_ID = "monthtab";
	final private String YEAR_TAB_ID = "yeartab";

	FarmDetailViewData mViewData;
	FarmDetailViewHolder mViewHolder;

	/**
	 * Reads Extra parameters from the intent
	 */
	private void readIntentExtras() {
		 // Every new host starts on the month tab and registers itself so other screens can find
		 // it through AdvisorCache.
		 mViewData = new FarmDetailViewData();
		 mViewData.farmName = Extras.getString("FARM_NAME");
		 mViewData.sourceActivity = Extras.getInt("SOURCE_ACTIVITY");

		 AdvisorCache.activeTab = ActiveTab.MONTH;

		 AdvisorCache.putExtra(FarmDetailHostActivity.FARM_DETAIL_HOST_ACTIVITY_KEY, this);
	}

	/**
	 * The info and visits entries start their screens with no extras; the cancel listener has no
	 * action of its own.
	 */
	private void bindActionSheetItems() {
		mViewHolder.actionSheet.addGrayButton(
				getResources().getText(R.string.STRING_Show_Farm_Info).toString(),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(FarmDetailHostActivity.this,
								FarmInfoActivity.class);
						FarmDetailHostActivity.this.startActivity(i);
					}
				});

		mViewHolder.actionSheet.addGrayButton(
				getResources().getText(R.string.STRING_Visits).toString(),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(FarmDetailHostActivity.this,
								AddVisitActivity.class);
						FarmDetailHostActivity.this.startActivity(i);
					}
				});

		mViewHolder.actionSheet.addBlackButton(
				getResources().getText(R.string.Common_Cancel).toString(),
				new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
	}

	/**
	 * Sets the title and the navigation bar listeners
	 */
	private void bindNavigationListeners() {
		// Guard only: initViews adds navigation buttons, so running it twice would add them again.
		// onCreate runs it once, just before this method.
		if (mViewHolder == null) {
			initViews();
		}
		TextView title = getNavigationBar().getTitle();
		mViewHolder.titleView = title;

		if (mViewData.farmName != null) {
			title.setText(mViewData.farmName);
		} else {
			title.setText("");
		}

		mViewHolder.backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mViewHolder.arrowButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// bringToFront keeps the sheet above the tab content once shown.
				mViewHolder.actionSheet.show();
				mViewHolder.actionSheet.bringToFront();
			}
		});

	}


	/**
	 * Initializes views referenced in FarmDetailViewHolder
	 */

	private void initViews(){
		mViewHolder = new FarmDetailViewHolder();
		mViewHolder.arrowButton = addRightImageButtonToNavigationBar(R.drawable.arrowicon);
		mViewHolder.backButton = addBackButtonToNavigationBar(R.string.STRING_Back);
		mViewHolder.actionSheet = (ActionSheetComponent) findViewById(R.id.farmDetailActionSheet);


		mViewHolder.feedingButton = (LinearLayout) findViewById(R.id.feedingButton);
		mViewHolder.milkingButton = (LinearLayout) findViewById(R.id.milkingButton);
		mViewHolder.visitButton = (LinearLayout) findViewById(R.id.visitButton);
		mViewHolder.reproButton = (LinearLayout) findViewById(R.id.reproButton);
		mViewHolder.robotButton =  (LinearLayout) findViewById(R.id.robotButton);

		mViewHolder.feedingButtonBg = (LinearLayout) findViewById(R.id.feedingButtonBg);
		mViewHolder.milkingButtonBg = (LinearLayout) findViewById(R.id.milkingButtonBg);
		mViewHolder.visitButtonBg = (LinearLayout) findViewById(R.id.visitButtonBg);
		mViewHolder.reproButtonBg = (LinearLayout) findViewById(R.id.reproButtonBg);
		mViewHolder.robotButtonBg = (LinearLayout) findViewById(R.id.robotButtonBg);

		// After resumeTab, and only once allowTask is on, the KPI stored for the now-active tab is
		// clicked again, which reloads that tab. Example: switching to YEAR while the secondary
		// kpiType is repro clicks the repro button. The switch expects activeTab to be set, as
		// readIntentExtras does.
		getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				resumeTab();
				if (mViewData.allowTask) {
					switch (AdvisorCache.activeTab) {
					case MONTH:
						performClick(AdvisorCache.farmDetailRequestPrimary.kpiType);
						break;
					case YEAR:
						performClick(AdvisorCache.farmDetailRequestSecondary.kpiType);
						break;
					}
				}

			}
		});

		// The secondary request is created when missing and copies the advisor and farm ids from
		// the primary, so both tabs query the same farm. The primary request must already exist
		// here.
		if (AdvisorCache.farmDetailRequestSecondary == null) {
			AdvisorCache.farmDetailRequestSecondary = new AdvisorFarmDetailRequestModel();
		}
		AdvisorCache.farmDetailRequestSecondary.advisorId =
				AdvisorCache.farmDetailRequestPrimary.advisorId;
		AdvisorCache.farmDetailRequestSecondary.farmId = 
				AdvisorCache.farmDetailRequestPrimary.farmId;

		// Each button gets its own listener carrying its KPI type.
		mViewHolder.feedingButton.setOnClickListener(new KpiClickListener(KpiType.feeding));
		mViewHolder.visitButton.setOnClickListener(new KpiClickListener(KpiType.visit));
		mViewHolder.reproButton.setOnClickListener(new KpiClickListener(KpiType.repro));
		mViewHolder.robotButton.setOnClickListener(new KpiClickListener(KpiType.robot));
		mViewHolder.milkingButton.setOnClickListener(new KpiClickListener(KpiType.milk));
	}

	/**
	 * Creates and adds Month and Year tabs to the view
	 */
	private void setupTabs() {
		// The SOURCE_ACTIVITY extra is read again here and forwarded to both tabs.
		int sourceActivity = Extras.getInt("SOURCE_ACTIVITY");

		// MONTH
		Intent monthIntent = new Intent(this, FarmDetailMonthTabActivity.class);
		monthIntent.putExtra("1", this);
		monthIntent.putExtra("SOURCE_ACTIVITY", sourceActivity);

		// YEAR
		Intent chartIntent = new Intent(this, FarmDetailYearTabActivity.class);
		chartIntent.putExtra("1", this);
		chartIntent.putExtra("SOURCE_ACTIVITY", sourceActivity);

		// Month is added first, so it is tab index 0 and year is index 1, which onActivityResult
		// relies on.
		addTab(MONTH_TAB_ID, getString(R.string.STRING_1_Month),
				0, monthIntent, false);

		addTab(YEAR_TAB_ID, getString(R.string.STRING_1_Year),
				0, chartIntent, false);
	}

	/**
	 * Nothing in this class resets the flag, so it stays on for the life of this host.
	 */
	public void allowTaskButton(){
		this.mViewData.allowTask = true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Result code 6001 from any request switches to the year tab; other codes are ignored.
		if(resultCode == 6001){
			getTabHost().setCurrentTab(1);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.farm_detail_host_activity);
		readIntentExtras();
		initViews();
		bindNavigationListeners();
		setupTabs();
		bindActionSheetItems();

		// Sets only the highlight; it does not go through the click listener, so no request runs
		// at start.
		this.setSelectedButtonBackgroundTo(KpiType.feeding);


	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	/**
	 * Goes through the button's own listener, so the highlight and reload happen as for a tap; a
	 * value matching no KPI constant does nothing.
	 */
	public void performClick(Integer kpiType){
		if (kpiType == KpiType.feeding){
			mViewHolder.feedingButton.performClick();
		}else if (kpiType == KpiType.milk){
			mViewHolder.milkingButton.performClick();
		}else if (kpiType == KpiType.visit){
			mViewHolder.visitButton.performClick();
		}else if (kpiType == KpiType.repro){
			mViewHolder.reproButton.performClick();
		}else if (kpiType == KpiType.robot){
			mViewHolder.robotButton.performClick();
		}
	}

	/**
	 * titleView is set in bindNavigationListeners, so that must have run first.
	 */
	public void setNavigationBarTitle(String title){
		mViewHolder.titleView.setText(title);
	}
	

	/**
	 * Red marks the chosen KPI and the other four turn transparent; a value matching no constant
	 * leaves all five unchanged.
	 */
	public void setSelectedButtonBackgroundTo(Integer kpiType){
		if (kpiType == KpiType.feeding){
			mViewHolder.feedingButtonBg.setBackgroundColor(Color.RED);
			mViewHolder.milkingButtonBg.setBackgroundColor(Color.TRANSPARENT);
			mViewHolder.visitButtonBg.setBackgroundColor(Color.TRANSPARENT);
			mViewHolder.reproButtonBg.setBackgroundColor(Color.TRANSPARENT);
			mViewHolder.robotButtonBg.setBackgroundColor(Color.TRANSPARENT);

		}else if (kpiType == KpiType.milk){
			mViewHolder.milkingButtonBg.setBackgroundColor(Color.RED);
			mViewHolder.feedingButtonBg.setBackgroundColor(Color.TRANSPARENT);
			mViewHolder.visitButtonBg.setBackgroundColor(Color.TRANSPARENT);
			mViewHolder.reproButtonBg.setBackgroundColor(Color.TRANSPARENT);
			mViewHolder.robotButtonBg.setBackgroundColor(Color.TRANSPARENT);

		}else if (kpiType == KpiType.visit){
			mViewHolder.visitButtonBg.setBackgroundColor(Color.RED);
			mViewHolder.feedingButtonBg.setBackgroundColor(Color.TRANSPARENT);
			mViewHolder.milkingButtonBg.setBackgroundColor(Color.TRANSPARENT);
			mViewHolder.reproButtonBg.setBackgroundColor(Color.TRANSPARENT);
			mViewHolder.robotButtonBg.setBackgroundColor(Color.TRANSPARENT);

		}else if (kpiType == KpiType.repro){
			mViewHolder.reproButtonBg.setBackgroundColor(Color.RED);
			mViewHolder.feedingButtonBg.setBackgroundColor(Color.TRANSPARENT);
			mViewHolder.milkingButtonBg.setBackgroundColor(Color.TRANSPARENT);
			mViewHolder.visitButtonBg.setBackgroundColor(Color.TRANSPARENT);
			mViewHolder.robotButtonBg.setBackgroundColor(Color.TRANSPARENT);

		}else if (kpiType == KpiType.robot){
			mViewHolder.robotButtonBg.setBackgroundColor(Color.RED);
			mViewHolder.feedingButtonBg.setBackgroundColor(Color.TRANSPARENT);
			mViewHolder.milkingButtonBg.setBackgroundColor(Color.TRANSPARENT);
			mViewHolder.visitButtonBg.setBackgroundColor(Color.TRANSPARENT);
			mViewHolder.reproButtonBg.setBackgroundColor(Color.TRANSPARENT);
		}
	}

}
