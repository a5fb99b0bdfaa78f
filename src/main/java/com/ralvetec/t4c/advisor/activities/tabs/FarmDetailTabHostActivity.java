/*
 * Hosts one farm's detail screen as five top tabs (robot, visit, feed, milk, repro), each
 * launching its own tab host activity. onCreate registers this instance in AdvisorCache under
 * ACTIVITY_NAME_KEY, where the sub tab activities look it up as their dialog context. It also
 * clears the cached charts, favorites and detail requests, then builds views, navigation bar, tabs
 * and action sheet in that order. The starting tab comes from the cached request's kpiType. On
 * every tab change a RequestTask is sent the first time that tab is shown, tracked by one flag per
 * tab. Leaving by back resets AdvisorCache.defaultTimeType to list mode, and onDestroy removes the
 * registration.
 */
package com.ralvetec.t4c.advisor.activities.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseTabActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.farminfo.FarmInfoActivity;
import com.ralvetec.t4c.advisor.activities.visits.VisitsFragmentActivity;

import eu.torvaza.components.actionsheet.ActionSheetComponent;

import unnamed.AdvisorCache;
import unnamed.DialogHelper;
import unnamed.FeaturePoints;
import unnamed.KpiType;
import unnamed.ListModes;
import unnamed.RequestTask;
import unnamed.StatusTypes;
import unnamed.TabContent;

public class FarmDetailTabHostActivity extends BaseTabActivity{
	/**
	 * Key in AdvisorCache under which the live host is stored; sub tab activities read it in their
	 * initContainer.
	 */
	public static final String ACTIVITY_NAME_KEY = "FarmDetailTabHostActivity";
	/**
	 * Set in onCreate. onDestroy clears it only if it still points to the instance being
	 * destroyed, so destroying an older host does not wipe a newer one.
	 */
	public static FarmDetailTabHostActivity mFarmDetailTabHostActivity;
	private static final long serialVersionUID = -6074447284781480465L;
	public static boolean allowOtherTabsLoad = false;
	/**
	 * These values follow the order in which addTopTabs adds the tabs, and toTabIndex and the tab
	 * change listener use the same numbers as literals.
	 */
	public static int ROBOT_TAB_INDEX = 0, VISIT_TAB_INDEX = 1, FEED_TAB_INDEX = 2, MILK_TAB_INDEX = 3, REPRO_TAB_INDEX = 4;
	/**
	 * Tags passed to addTopTab; one per tab.
	 */
	public static String ROBOT_TAB_NAME = "ROBOT_TAB_NAME", VISIT_TAB_NAME = "VISIT_TAB_NAME", FEED_TAB_NAME = "FEED_TAB_NAME", 
			MILK_TAB_NAME = "MILK_TAB_NAME", REPRO_TAB_NAME = "REPRO_TAB_NAME";
	
	HostViewHolder mViewHolder;
	HostViewData mViewData;
	/**
	 * Per-instance flags, one per tab, set once that tab's RequestTask is sent; a new host
	 * instance starts with all false and sends again.
	 */
	boolean robotTabClicked = false;
	boolean reproTabClicked = false;
	boolean visitTabClicked = false;
	boolean milkTabClicked = false;
	boolean feedTabClicked = false;
	
	static class HostViewHolder
    {
        ActionSheetComponent actionSheet;
        Button backButton;
        ImageButton flagButton;
        TextView titleView;        
    }
	
	static class HostViewData{
		String farmName;
	}
	
	/**
	 * Maps a KpiType value to a tab position; for example repro gives 4, and any value matching
	 * none of the five types falls back to 3, the milk tab.
	 */
	private int toTabIndex(int kpiType){
		int result = 3;
		if (kpiType == KpiType.robot.intValue()){
			result = 0;
		}else if (kpiType == KpiType.visit.intValue()){
			result = 1;
		}else if (kpiType == KpiType.feeding.intValue()){
			result = 2;
		}else if (kpiType == KpiType.milk.intValue()){
			result = 3;
		}else if (kpiType == KpiType.repro.intValue()){
			result = 4;
		}
		
		return result;
	}

	/**
	 * Runs first in onCreate, before addTopTabs, so the cache is reset before any tab activity is
	 * created and registration happens before they look the host up.
	 */
	private void initSession(){
		//Store the current activity into session so that others can find it again
		AdvisorCache.putExtra(ACTIVITY_NAME_KEY, this);
		//reset data specific to this activity only
		AdvisorCache.clearPrimaryCharts();
		AdvisorCache.clearPrimaryFavorites();
		AdvisorCache.clearSecondaryCharts();
		AdvisorCache.clearSecondaryFavorites();
		AdvisorCache.farmDetailRequestVisit = null;
		AdvisorCache.farmDetailRequestFavorite = null;
		AdvisorCache.farmDetailRequestPrimary = null;
		AdvisorCache.farmDetailRequestSecondary = null;
		
		mViewData = new HostViewData();
		mViewData.farmName = Extras.getString("FARM_NAME");
		
	}
	
	/**
	 * Needs initViews to have run, because it uses the back and flag buttons created there; a
	 * missing farm name shows an empty title.
	 */
	private void setupNavigationBar(){
		mViewHolder.titleView = this.getNavigationBar().getTitle();
		mViewHolder.titleView.setSelected(true);
		if (mViewData.farmName != null){
			mViewHolder.titleView.setText(this.mViewData.farmName);
		}else{
			mViewHolder.titleView.setText("");
		}
		
		mViewHolder.backButton.setEms(4);
		mViewHolder.backButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Same reset as onBackPressed, so both ways out leave the next screen in list
				// mode.
				AdvisorCache.defaultTimeType = ListModes.modeList;
				finish();		
			}
		});
		
		mViewHolder.flagButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Feature 2's state picks the action: affordable shows the dialog offering to
				// spend points, not affordable shows the not-enough dialog, and any other state
				// opens the visits screen directly.
				int state = FeaturePoints.getFeatureState(2);
				if (state == FeaturePoints.STATE_AFFORDABLE) {
					DialogHelper.showEnoughPointDialog(FarmDetailTabHostActivity.this,
							FarmDetailTabHostActivity.this.getString(R.string.STRING_AddReports),
							R.drawable.icon_visit, 2);
				} else if (state == FeaturePoints.STATE_NOT_AFFORDABLE){
					DialogHelper.showNotEnoughDialog(FarmDetailTabHostActivity.this,
							FarmDetailTabHostActivity.this.getString(R.string.STRING_AddReports),
							R.drawable.icon_visit);
				}else {
					Intent intent = new Intent(FarmDetailTabHostActivity.this, VisitsFragmentActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		mViewHolder.flagButton.setPadding(20, 0, 20, 0);
	}
	
	/**
	 * Adds two buttons: farm info, started for a result so it can close this host, and visits,
	 * which uses the same point check as the flag button.
	 */
	private void setupActionSheet(){		
		//Setup Action Sheet
		mViewHolder.actionSheet.addGrayButton(getResources().getText(R.string.STRING_Show_Farm_Info).toString(), new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(FarmDetailTabHostActivity.this, FarmInfoActivity.class);
                // The request code here is 6001, but onActivityResult compares only resultCode.
                startActivityForResult(intent, 6001);
			}
		});
		mViewHolder.actionSheet.addGrayButton(getResources().getText(R.string.STRING_Visits).toString(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int state = FeaturePoints.getFeatureState(2);
				if (state == FeaturePoints.STATE_AFFORDABLE) {
					DialogHelper.showEnoughPointDialog(FarmDetailTabHostActivity.this,
							FarmDetailTabHostActivity.this.getString(R.string.STRING_AddReports),
							R.drawable.icon_visit, 2);
				} else if (state == FeaturePoints.STATE_NOT_AFFORDABLE){
					DialogHelper.showNotEnoughDialog(FarmDetailTabHostActivity.this,
							FarmDetailTabHostActivity.this.getString(R.string.STRING_AddReports),
							R.drawable.icon_visit);
				}else {
					Intent intent = new Intent(FarmDetailTabHostActivity.this, VisitsFragmentActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * The tab change listener is set before addTopTabs. TabHost therefore calls it when the first
	 * tab becomes current and again when the starting tab is selected, so two tabs can send their
	 * request during onCreate.
	 */
	private void initViews(){
		mViewHolder = new HostViewHolder();
		mViewHolder.actionSheet = (ActionSheetComponent)findViewById(R.id.farmDetailActionSheet);		
		mViewHolder.flagButton = this.addRightImageButtonToNavigationBar(R.drawable.flag_icon);
		mViewHolder.backButton = this.addBackButtonToNavigationBar(R.string.STRING_Back);
		
		getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			public void onTabChanged(String tabId) {
				TabContent tabContent = (TabContent)AdvisorCache.getExtraByKey(getTabHost().getCurrentTab() + "");
				if (AdvisorCache.defaultTimeType == ListModes.modeList){
				}
				
				resumeTab();
				// Falls back to 0 when there is no cached request or it has no farmId.
				int farmId = 0;
				if (AdvisorCache.farmDetailRequestCached != null && AdvisorCache.farmDetailRequestCached.farmId != null){
					farmId = AdvisorCache.farmDetailRequestCached.farmId.intValue();
				}
				// Positions 0 to 4 follow the order of addTopTabs; any other index matches no
				// branch and sends nothing.
				int currentIndex = getTabHost().getCurrentTab();
				// Each tab sends its request only the first time it is opened
				if (currentIndex == 0){
					if (robotTabClicked == false){
						RequestTask mRequestTask = new RequestTask(StatusTypes.hidden, FarmDetailTabHostActivity.this, farmId);
						mRequestTask.execute();
						robotTabClicked = true;
					}
				}else if (currentIndex == 4){
					if (reproTabClicked == false){
						RequestTask mRequestTask = new RequestTask(StatusTypes.hidden, FarmDetailTabHostActivity.this, farmId);
						mRequestTask.execute();
						reproTabClicked = true;
					}
				}else if (currentIndex == 3){
					if (milkTabClicked == false){
						RequestTask mRequestTask = new RequestTask(StatusTypes.hidden, FarmDetailTabHostActivity.this, farmId);
						mRequestTask.execute();
						milkTabClicked = true;
					}
				}else if (currentIndex == 2){
					if (feedTabClicked == false){
						RequestTask mRequestTask = new RequestTask(StatusTypes.hidden, FarmDetailTabHostActivity.this, farmId);
						mRequestTask.execute();
						feedTabClicked = true;
					}
				}else if (currentIndex == 1){
					if (visitTabClicked == false){
						RequestTask mRequestTask = new RequestTask(StatusTypes.hidden, FarmDetailTabHostActivity.this, farmId);
						mRequestTask.execute();
						visitTabClicked = true;
					}
				}
			
			}
		});
	}
	
	/**
	 * Adds the five tabs in fixed order, then selects the tab for the cached kpiType; for example
	 * a cached feeding type gives toTabIndex 2, the feed tab.
	 */
	private void addTopTabs(){
		// KpiType.milk (3) is a KpiType value passed through toTabIndex, not a tab index. If it
		// matches no type, the fallback also gives tab 3.
		Integer kpiType = KpiType.milk;
		if (AdvisorCache.farmDetailRequestCached != null && AdvisorCache.farmDetailRequestCached.kpiType != null){
			kpiType = AdvisorCache.farmDetailRequestCached.kpiType.intValue();
		}
		
		//Robot tab
		Intent robotTabIntent = new Intent(this, FarmDetailRobotTabHostActivity.class);
		addTopTab(ROBOT_TAB_NAME, getString(R.string.STRING_Robot), R.drawable.robot, robotTabIntent, false);
		
		//Visit Tab
		Intent visitIntent = new Intent(this, FarmDetailVisitTabHostActivity.class);
		addTopTab(VISIT_TAB_NAME, getString(R.string.STRING_Visit), R.drawable.visit, visitIntent, false);
		
		//Feed Tab
		Intent feedingIntent = new Intent(this, FarmDetailFeedingTabHostActivity.class);
		addTopTab(FEED_TAB_NAME, getString(R.string.STRING_Feeding), R.drawable.feed, feedingIntent, false);
		
		//Milk Tab
		Intent milkIntent = new Intent(this, FarmDetailMilkTabHostActivity.class);
		addTopTab(MILK_TAB_NAME, getString(R.string.STRING_Milk), R.drawable.milking, milkIntent, false);
		
		//Repro Tab
		Intent reproIntent = new Intent(this, FarmDetailReproTabHostActivity.class);
		addTopTab(REPRO_TAB_NAME, getString(R.string.STRING_Repro), R.drawable.repro, reproIntent, false);
				
		// Any exception from selecting the tab is swallowed, leaving whichever tab TabHost already
		// shows.
		try{
			getTabHost().setCurrentTab(toTabIndex(kpiType.intValue()));
		}catch(Exception e){
			
		}
	}
	
	/**==================================================================
     * ANDROID EVENT HANDLERS
     **==================================================================*/
    /**
     * When the farm info screen asks to close, pass the result on and finish
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only resultCode 6001 matters; the host then returns 6001 to its own caller and finishes,
    	// whatever the request code was.
    	if (resultCode == 6001){
    		setResult(6001, new Intent());
    		finish();
    	}
    } 
    
    @Override
    public void onBackPressed() {
    	// Resets the shared time mode before the default back handling finishes the activity.
    	AdvisorCache.defaultTimeType = ListModes.modeList;
    	super.onBackPressed();
    } 
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initSession registers and clears the cache, initViews creates the holder
        // that setupNavigationBar and setupActionSheet fill in, and addTopTabs must follow the
        // listener setup in initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farm_detail_tab_host_activity);
        initSession();
        initViews();
        setupNavigationBar();
        addTopTabs();
        setupActionSheet();
        mFarmDetailTabHostActivity = this;
    }
       
    
    /**
     * When the activity is being destroyed, we remove it from the shared session
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();    	
    	// After this, sub tab lookups by ACTIVITY_NAME_KEY get null instead of the destroyed host.
    	AdvisorCache.putExtra(ACTIVITY_NAME_KEY, null);
    	if (mFarmDetailTabHostActivity == this) {
    		mFarmDetailTabHostActivity = null;
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
}
