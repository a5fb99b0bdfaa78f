/*
 * Shows the favorite-KPI reward screen: a three-page info pager with an indicator, the feature's
 * title and icon, the user's points and an unlock button. The feature model comes from the
 * FEATURE_DATA_KEY intent extra and drives the button state. A press on unlock starts
 * FavoriteKpiUnlockTask only when the cached points exceed the price. The task calls
 * verifyResource off the UI thread; when it succeeds with a new level, the task stores that level
 * in AdvisorCache.level and finishes the activity.
 */
package com.ralvetec.t4c.advisor.activities.rewardcenter.favoritekpi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetec.t4c.activities.BaseFragmentActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.models.AdvisorFeatureModel;
import com.ralvetec.t4c.advisor.models.RewardPageDetailModel;

import eu.torvaza.components.indicator.Indicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdvisorCache;
import unnamed.DialogHelper;
import unnamed.ResponseMeta;

public class FavoriteKpiRewardFragmentActivity extends BaseFragmentActivity{
	FavoriteKpiViewHolder viewHolder;
	private FavoriteKpiRewardFragmentAdapter pagerAdapter;
	AdvisorFeatureModel featureModel;

	/**
	 * Raw AsyncTask whose response object is filled by verifyResource in the background and read
	 * again in onPostExecute.
	 */
	public class FavoriteKpiUnlockTask extends AsyncTask{

		ResponseMeta response = new ResponseMeta();
		Context context;
		Integer featurePriceId;

		FavoriteKpiUnlockTask(Context ctx, Integer fpId){
			context = ctx;
			featurePriceId = fpId;
		}
		protected Boolean requestUnlock(Void... params){
			// Both ids are sent as decimal strings, so a user id of 42 becomes "42". This line
			// needs a cached profile.
			String userId = ""+AdvisorCache.getProfile().userId.intValue();
			String fpId = ""+featurePriceId.intValue();
			boolean c = AdvisorCache.advisorService.verifyResource(response,context,userId,fpId);
			return Boolean.valueOf(c);
		}

		/**
		 * An errorCode of 1000 always shows the validation dialog with errorDetail, whatever the
		 * result. Otherwise a true result with code 200 and a non-null level caches that level and
		 * finishes; any other true result does nothing; a false result shows a centered short
		 * toast.
		 */
		protected void onUnlockResult(Boolean result){
			super.onPostExecute(result);
			if (response.errorCode == 1000){
				DialogHelper.showValidationErrorDialog(context,response.errorDetail);
			} else {
				if (result.booleanValue()){
					if (response.errorCode == 200) {
						if (response.level!=null) {
							AdvisorCache.level = response.level;
							// The button is disabled before finishing, so a second press cannot
							// start another unlock.
							viewHolder.rewardButton.setEnabled(false);
							// The cast holds because the button listener builds the task with this
							// activity as its context.
							FavoriteKpiRewardFragmentActivity activity = (FavoriteKpiRewardFragmentActivity)context;
							activity.finish();
						}
					}
				} else {
					CharSequence text = context.getString(R.string.STRING_Fail);
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return requestUnlock((Void[])params);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Object result) {
			onUnlockResult((Boolean)result);
		}
	}
	/**
	 * All callbacks are empty; the listener is only handed to the indicator.
	 */
	class FavoriteKpiPageListener implements ViewPager.OnPageChangeListener{

		private FavoriteKpiPageListener (){
		}

		@Override
		public void onPageSelected(int position) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	class FavoriteKpiViewHolder{
		Button leftButton,rightButton,rewardButton;
		TextView title,subtitle,featureTitle, coinCount;
		ImageView featureIcon;
		ViewPager pager;
		Indicator indicator;
		LinearLayout pointRow;

		private FavoriteKpiViewHolder(){}
	}

	private void loadFeatureFromIntent()
    {
		Intent parentIntent = this.getIntent();

		// Null when the extra is missing; bindViews then skips the feature-specific setup, and the
		// reward button does nothing.
		featureModel = (AdvisorFeatureModel)parentIntent.getSerializableExtra("FEATURE_DATA_KEY");
    }
	private void bindViews()
	{
		viewHolder = new FavoriteKpiViewHolder();

		viewHolder.pager = (ViewPager)findViewById(R.id.pager);
		viewHolder.indicator = (Indicator)findViewById(R.id.indicatorT);
	    viewHolder.leftButton = (Button)findViewById(R.id.leftButton);
	    viewHolder.rightButton = (Button)findViewById(R.id.rightButton);
	    viewHolder.title = (TextView)findViewById(R.id.title);
	    viewHolder.subtitle = (TextView)findViewById(R.id.subtitle);
	    viewHolder.featureIcon = (ImageView)findViewById(R.id.featureIcon);
	    viewHolder.featureTitle = (TextView)findViewById(R.id.featureTitle);
	    viewHolder.coinCount = (TextView)findViewById(R.id.coinCount);
	    viewHolder.rewardButton = (Button)findViewById(R.id.rewardButton);
	    viewHolder.pointRow = (LinearLayout)findViewById(R.id.pointRow);

	    // INVISIBLE hides the right button but keeps its space in the layout.
	    viewHolder.rightButton.setVisibility(View.INVISIBLE);
	    viewHolder.title.setText(getString(R.string.STRING_reward));
	    viewHolder.featureIcon.setImageResource(R.drawable.unfavorite);
	    viewHolder.featureTitle.setText(getString(R.string.STRING_FavoriteKpi));

	    viewHolder.leftButton.setText(getString(R.string.STRING_Back));
	    viewHolder.leftButton.setEms(4);
	    viewHolder.leftButton.setOnClickListener(new Button.OnClickListener()
	    {
	    	@Override
	    	public void onClick(View v){
	    		finish();
	    	}
	    });

	    if (featureModel!=null)
	    {
		    if (featureModel.isBought)
		    {
		    	viewHolder.pointRow.setVisibility(View.GONE);
		    	viewHolder.rewardButton.setEnabled(false);
		    	viewHolder.rewardButton.setText(getString(R.string.STRING_Unlocked));
		    }
		    else
		    {
		    	viewHolder.pointRow.setVisibility(View.VISIBLE);
		    	viewHolder.rewardButton.setEnabled(true);
		    	// For example, a price of 50 gives the UnlockFor string followed by " 50 pts".
		    	viewHolder.rewardButton.setText(getString(R.string.STRING_UnlockFor) + " " + featureModel.point + " pts");
		    }

		    if (featureModel.point!=null) {
		    	// Shows the cached level point total, the user's balance, although the check above
		    	// is on the feature's price.
		    	viewHolder.coinCount.setText(AdvisorCache.level.levelPoint.toString());
		    } else{
		    	viewHolder.coinCount.setText("---");
		    }
	    }

	    viewHolder.rewardButton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v){
				if (featureModel!=null){
					// The comparison is strict, so with 50 points and a price of 50 the not-enough
					// dialog appears.
					if (AdvisorCache.level.levelPoint > featureModel.point){
						FavoriteKpiUnlockTask task = new FavoriteKpiUnlockTask(FavoriteKpiRewardFragmentActivity.this, featureModel.featurePriceId);
						// requestUnlock does not use its parameters, so an empty array is passed.
						task.execute(new Void[0]);
					}else{
						DialogHelper.showNotEnoughDialog(FavoriteKpiRewardFragmentActivity.this, getString(R.string.STRING_FavoriteKpi),R.drawable.unfavorite);
					}
				}
			}
		});
	}
	public void setupPager()
	{
		List<RewardPageDetailModel> list = new ArrayList<RewardPageDetailModel>();
	    // Each page gets its own decoded bitmap. Only the second page names its own layout; the
	    // others carry 0, so the adapter gives them the fragment's default layout.
	    Bitmap infoImage = BitmapFactory.decodeResource(getResources(), R.drawable.ss5);
	    list.add(new RewardPageDetailModel(getString(R.string.STRING_FavKpiInfo1), infoImage));

	    infoImage = BitmapFactory.decodeResource(getResources(), R.drawable.ss6);
	    list.add(new RewardPageDetailModel(getString(R.string.STRING_FavKpiInfo2), infoImage, R.layout.fragment_reward_favorite_kpi_2));

	    infoImage = BitmapFactory.decodeResource(getResources(), R.drawable.ss7);
	    list.add(new RewardPageDetailModel(getString(R.string.STRING_FavKpiInfo3), infoImage));

	    pagerAdapter = new FavoriteKpiRewardFragmentAdapter(this, list);
	    viewHolder.pager.setAdapter(pagerAdapter);

	    // The indicator count matches the three pages, and the pager is attached to the indicator
	    // only after it has its adapter.
	    viewHolder.indicator.setIndicatorCount(list.size());
	    viewHolder.indicator.setCurrentIndicator(0);
	    viewHolder.indicator.setSeperatorSize(10);
	    viewHolder.indicator.updateWidth();
	    FavoriteKpiPageListener pageListener = new FavoriteKpiPageListener();
	    viewHolder.indicator.setViewPager(viewHolder.pager);
	    viewHolder.indicator.setViewPagerOnPageChangeListener(pageListener);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_fragment);

		// The feature must be loaded before bindViews, which reads it, and bindViews must run
		// before setupPager, which uses the bound pager and indicator.
		loadFeatureFromIntent();
		bindViews();
		setupPager();
	}
}
