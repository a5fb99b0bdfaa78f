/*
 * Shows a two-tab screen: a rewards list built from the cached level's features and a get-points
 * list built from its actions, plus the point total, the level number and an animated progress
 * bar. onCreate sets the layout, puts this activity in the static instance field, builds the tabs,
 * binds the views and creates an empty adapter holder. The lists are filled only in onResume
 * through populateLists, which then calls refreshLevelAndProgress. All displayed data comes from
 * static AdvisorCache fields. Back presses go to whichever navigation control bindViews added.
 */
package com.ralvetec.t4c.advisor.activities.rewardcenter;

import android.app.LocalActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseTabActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.models.AdvisorActionModel;
import com.ralvetec.t4c.advisor.models.AdvisorFeatureModel;
import com.ralvetec.t4c.menu.AppMenuButtonComponent;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdvisorCache;
import unnamed.RewardFeatureAdapter;
import unnamed.RewardItem;
import unnamed.RewardCenterFeatureItem;
import unnamed.RewardItemAdapter;

public class RewardCenterActivity extends BaseTabActivity{

	private static final long serialVersionUID = 4871094017400608989L;

	/**
	 * featureTypeFor maps ids 1, 2 and 3 to FAVORITE_KPI, VISIT_REPORT and SORT_FARMS, and any
	 * other id to NA.
	 */
	public enum FeatureType{
		NA,
		FAVORITE_KPI,
		SORT_FARMS,
		LELY_TSHIRT,
		VISIT_REPORT
	}

	/**
	 * Set in onCreate, so it holds the most recently created instance of this activity.
	 */
	static public RewardCenterActivity instance;

	/**
	 * UI bindings
	 */
	RewardViewHolder mViewHolder;
	/**
	 * Created empty in initViewData; populateLists replaces both adapters on every resume.
	 */
	RewardAdapterHolder mViewData;

	LayoutInflater mInflater;

	/**
	 * Not assigned in this class; onPause and onResume forward pause and resume to it only when it
	 * is non-null.
	 */
	LocalActivityManager mLam;

	/*
	 * VIEW STRUCTURE HOLDERS
	 */
	class RewardViewHolder{
		/**
		 * rewardList shows the level's features and pointsList shows the actions that earn points.
		 */
		ListView rewardList, pointsList;
		AppMenuButtonComponent menuButton; // reference for toggle incase menu is clicked
		Button backButton; // reference to make performClick when Back is pressed
		LinearLayout subContainer;
		ProgressBar progressBar;
		TextView progressPercentage, progressLevel, points, advisorId;

		private RewardViewHolder(){}
	}
	class RewardAdapterHolder{
		RewardFeatureAdapter rewardAdapter; // view bitmap icon and # of points required
		RewardItemAdapter pointsAdapter;

		private RewardAdapterHolder(){}
	}

	/*
	 * INITIALIZERS
	 */
	private void setupTabs() {
		// Both tab indicators inflate the same layout and differ only in title and icon. The
		// localized titles also serve as tab tags. Tab 0, the rewards tab, is selected first.
		TabHost tabHost = getTabHost();

		View favTab = getLayoutInflater().inflate(R.layout.reward_center_tab_indicator, null);	   
		((TextView)favTab.findViewById(R.id.title)).setText(getString(R.string.STRING_rewards));
		((ImageView)favTab.findViewById(R.id.icon)).setBackgroundResource(R.drawable.selector_reward_center_tab_left);

		View groupTab = getLayoutInflater().inflate(R.layout.reward_center_tab_indicator, null);
		((TextView)groupTab.findViewById(R.id.title)).setText(getString(R.string.STRING_get_points));
		((ImageView)groupTab.findViewById(R.id.icon)).setBackgroundResource(R.drawable.selector_reward_center_tab_right);

		tabHost.addTab(tabHost.newTabSpec(getString(R.string.STRING_rewards))
				.setIndicator(favTab)
				.setContent(R.id.rewardsTab));

		tabHost.addTab(tabHost.newTabSpec(getString(R.string.STRING_get_points))
				.setIndicator(groupTab)
				.setContent(R.id.getPointsTab));

		tabHost.setCurrentTab(0);

	}
	/**
	 * Ids 1, 2 and 3 give the Favorites, Visits and SortFarms strings; any other id gives an empty
	 * label. For example, 2 gives the Visits string. labelFor, iconFor and featureTypeFor share
	 * this id mapping, so a new feature id must be added to all three.
	 */
	private String labelFor(int featurePriceId){
		String label="";
		if (featurePriceId == 1){
			label = getResources().getString(R.string.STRING_Favorites);
		} else if (featurePriceId == 2){
			label = getResources().getString(R.string.STRING_Visits);
		} else if (featurePriceId == 3){
			label = getResources().getString(R.string.STRING_SortFarms);
		}
		return label;
	}
	/**
	 * Unknown ids return 0, which names no drawable.
	 */
	private int iconFor(int featurePriceId){
		int iconId=0;
		if (featurePriceId == 1){
			iconId = R.drawable.unfavorite;
		} else if (featurePriceId == 2){
			iconId = R.drawable.flag;
		} else if (featurePriceId == 3){
			iconId = R.drawable.icon_sort;
		}
		return iconId;
	}
	private FeatureType featureTypeFor(int featurePriceId){
		FeatureType featureType = FeatureType.NA;	
		
		if (featurePriceId == 1){
			featureType = FeatureType.FAVORITE_KPI;
		} else if (featurePriceId == 2){
			featureType = FeatureType.VISIT_REPORT;
		} else if (featurePriceId == 3){
			featureType = FeatureType.SORT_FARMS;
		}
		return featureType;
	}
	private void bindViews() {
		mViewHolder = new RewardViewHolder();
		// The extra defaults to true, so an intent without it gets the menu button rather than the
		// back button.
		boolean isMenu = getIntent().getBooleanExtra("IS_MENU", true);

		/*
		 * Layout UI widgets
		 */
		mViewHolder.rewardList = (ListView)findViewById(R.id.rewardList);
		mViewHolder.pointsList = (ListView)findViewById(R.id.pointsList);
		mViewHolder.subContainer = (LinearLayout)findViewById(R.id.subContainer);
		mViewHolder.progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		mViewHolder.progressPercentage = (TextView)findViewById(R.id.progressPercentage);
		mViewHolder.progressLevel = (TextView)findViewById(R.id.progressLevel);
		mViewHolder.points = (TextView)findViewById(R.id.points);
		mViewHolder.advisorId = (TextView)findViewById(R.id.advisorId);


		/*
		 * Navigation bar
		 */
		ImageView v = (ImageView)findViewById(R.id.leftArrow);
		// The left arrow is hidden so that only the menu or back control shows on the navigation
		// bar.
		v.setVisibility(View.GONE);

		TextView navBarTitle = getNavigationBar().getTitle();
		navBarTitle.setText(R.string.STRING_RewardsCenter);

		if (isMenu){
			// Only one of menuButton and backButton is ever set, which is what onBackPressed
			// relies on.
			mViewHolder.menuButton = addMenuButtonToNavigationBar(mViewHolder.subContainer);
		} else {
			mViewHolder.backButton = addBackButtonToNavigationBar(R.string.STRING_Back);
			// Sets the back button's width to four ems.
			mViewHolder.backButton.setEms(4);
			mViewHolder.backButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					finish();
				}
			});
		}


		// Without a cached profile the advisor id keeps its layout text.
		if (AdvisorCache.getProfile() != null){
			mViewHolder.advisorId.setText(AdvisorCache.getProfile().uniqueCode);
		}

	}
	/*
	 * ACTIVITY LIFECYCLE
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because setupTabs and bindViews look up views and tab
		// content ids inside it.
		setContentView(R.layout.reward_center_activity);
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		instance = this;
		
		setupTabs();

		bindViews();
		// The adapter holder must exist before onResume calls populateLists, which writes into
		// mViewData; onCreate always runs before onResume.
		initViewData();

	}
	/**
	 * Runs on every resume, so returning from a feature screen shows any level the cache now
	 * holds. When the level or its features are null, nothing changes and the lists keep their
	 * previous adapters.
	 */
	private void populateLists()
	{
		// Fill rewardList
		List<RewardCenterFeatureItem> f = new ArrayList<RewardCenterFeatureItem>();
		if (AdvisorCache.level != null && AdvisorCache.level.features != null){
			for (AdvisorFeatureModel model:AdvisorCache.level.features) {
				String label = labelFor(model.featurePriceId);
				// Each feature becomes one row carrying its icon, label, price in points, feature
				// type, bought flag and the model itself.
				f.add(new RewardCenterFeatureItem(iconFor(model.featurePriceId),label,model.point,featureTypeFor(model.featurePriceId),model.isBought,model));
			}
			List<RewardItem> r = new ArrayList<RewardItem>();
			for (AdvisorActionModel model:AdvisorCache.level.actions) {
				r.add(new RewardItem(model.description,model.point));
			}
			mViewData.rewardAdapter = new RewardFeatureAdapter(this,f);
			mViewHolder.rewardList.setAdapter(mViewData.rewardAdapter);

			mViewData.pointsAdapter = new RewardItemAdapter(this,r);
			mViewHolder.pointsList.setAdapter(mViewData.pointsAdapter);

			// Level and progress are refreshed only after the lists have been rebuilt from the
			// same cached level.
			refreshLevelAndProgress();
		}
	}
	private void initViewData() {
		mViewData = new RewardAdapterHolder();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so Back never closes the screen directly: with a menu
		// button it toggles the menu, otherwise it clicks the back button, whose listener finishes
		// the activity.
		if (mViewHolder.menuButton != null){
			mViewHolder.menuButton.toggle();
		}
		if (mViewHolder.backButton != null){
			mViewHolder.backButton.performClick();
		}
	}

	@Override
	protected void onPause() {
		if (mLam != null) {
			mLam.dispatchPause(isFinishing());
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mLam != null) {
			mLam.dispatchResume();
		}
		// Lists are refilled before the superclass resume call, each time the activity comes back
		// to the foreground.
		populateLists();
		super.onResume();
	}

	/**
	 * Public, and does nothing until bindViews and initViewData have both run, so an early call is
	 * ignored. The point text is updated only when levelPoint is non-null and otherwise keeps its
	 * old value.
	 */
	public void refreshLevelAndProgress(){
		if (mViewHolder != null && mViewData != null){
			if (AdvisorCache.level!=null){
				if (AdvisorCache.level.levelPoint != null) {
					mViewHolder.points.setText(AdvisorCache.level.levelPoint.toString());
				}

				Integer level = AdvisorCache.level.level;
				Integer percentage = AdvisorCache.level.levelPercentage;
				if (percentage!=null) {
					// The sign comes before the number, so 35 shows as "%35". Text is white above
					// 20 and black at 20 or below, so 20 gives black and 21 gives white.
					mViewHolder.progressPercentage.setText("%" + percentage.toString());
					if (percentage>20){
						mViewHolder.progressPercentage.setTextColor(Color.WHITE);
					} else {  
						mViewHolder.progressPercentage.setTextColor(Color.BLACK);
					}
					synchronized (new Object()) {
						RewardProgressTask task = new RewardProgressTask();
						// Animates the bar from 0 up to percentage on a background task.
						task.execute(new Integer[]{percentage});
					}
				} else {
					// With no percentage, the bar resets to 0 at once and no animation task is
					// started.
					mViewHolder.progressPercentage.setText("%0");
					mViewHolder.progressBar.setProgress(0);
					mViewHolder.progressPercentage.setTextColor(Color.BLACK);
				}
				if (level!=null) {
					mViewHolder.progressLevel.setText(level.toString());
				} else {
					// A missing level shows as "0".
					mViewHolder.progressLevel.setText("0");
				}
			}
		}
	}

	/**
	 * Animates the progress bar up to the given percentage.
	 */
	class RewardProgressTask extends AsyncTask{
		/**
		 * Raw AsyncTask: doInBackground hands the Integer[] passed to execute on to
		 * animateProgress, and onPostExecute passes the returned percentage to updateProgressColor
		 * on the UI thread.
		 */
		private RewardProgressTask(){}

		protected Integer animateProgress(Integer ... params){
			Integer percentage = params[0];
			// Steps run from 0 to percentage inclusive, 25 ms each. For example, 40 gives 41 steps,
			// about one second.
			for (int i=0;i<percentage+1;i++){
				mViewHolder.progressBar.setProgress(i);
				try{
					Thread.sleep(25);
				} catch (InterruptedException e){
					// An interrupt is only printed, and the loop goes on with the next step.
					e.printStackTrace();
				}
			}
			return percentage;
		}
		/**
		 * Applies the same above-20 white, otherwise black rule as refreshLevelAndProgress, once
		 * the animation has ended.
		 */
		protected void updateProgressColor(Integer percentage){
			if (percentage>20){
				mViewHolder.progressPercentage.setTextColor(Color.WHITE);
			} else {  
				mViewHolder.progressPercentage.setTextColor(Color.BLACK);
			}
			super.onPostExecute(percentage);
		}
		@Override
		protected Object doInBackground(Object[] params) {
			return animateProgress((Integer[])params);
		}
		@Override
		protected void onPostExecute(Object result) {
			updateProgressColor((Integer)result);
		}
	}
}
