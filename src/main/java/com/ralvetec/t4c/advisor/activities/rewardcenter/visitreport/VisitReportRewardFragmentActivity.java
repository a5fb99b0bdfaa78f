/*
 * A reward-unlock screen for the visit-report feature. onCreate reads the feature's price and
 * bought state from the intent, binds the header, button and point views, then loads five fixed
 * preview pages into a ViewPager with a page indicator. The reward button compares the advisor's
 * cached level points with the feature price. If the points are enough, UnlockRewardTask sends a
 * verify request off the main thread. On a confirmed result it replaces the shared
 * AdvisorCache.level and closes the screen; otherwise it shows a "not enough" dialog.
 */
package com.ralvetec.t4c.advisor.activities.rewardcenter.visitreport;

import android.content.Context;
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

public class VisitReportRewardFragmentActivity extends BaseFragmentActivity {


    private VisitReportRewardFragmentAdapter adapter;
    /**
     * Stays null when the intent has no "FEATURE_DATA_KEY" extra; bindViews and the reward click
     * handler then skip all feature-specific work.
     */
    AdvisorFeatureModel featureData;

    private void readFeatureData() {
        featureData = (AdvisorFeatureModel) getIntent().getSerializableExtra("FEATURE_DATA_KEY");
    }

    ViewHolder views;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_fragment);
        // Order matters: bindViews reads featureData, and loadRewardPages writes into views.pager,
        // which bindViews creates.
        readFeatureData();
        bindViews();
        loadRewardPages();
    }

    private void bindViews() {

        views = new ViewHolder();

        views.pager = (ViewPager) findViewById(R.id.pager);
        views.indicator = (Indicator) findViewById(R.id.indicatorT);
        views.leftButton = (Button) findViewById(R.id.leftButton);
        views.rightButton = (Button) findViewById(R.id.rightButton);
        views.title = (TextView) findViewById(R.id.title);
        views.subtitle = (TextView) findViewById(R.id.subtitle);
        views.featureIcon = (ImageView) findViewById(R.id.featureIcon);
        views.featureTitle = (TextView) findViewById(R.id.featureTitle);
        views.coinCount = (TextView) findViewById(R.id.coinCount);
        views.rewardButton = (Button) findViewById(R.id.rewardButton);
        views.pointRow = (LinearLayout) findViewById(R.id.pointRow);

        // Only the left button is used, as Back; the right one stays hidden but keeps its layout
        // space.
        views.rightButton.setVisibility(View.INVISIBLE);
        views.title.setText(getString(R.string.STRING_reward));
        views.featureIcon.setImageResource(R.drawable.flag);
        views.featureTitle.setText(getString(R.string.STRING_AddReports));
        views.leftButton.setText(getString(R.string.STRING_Back));
        views.leftButton.setEms(4);
        views.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                VisitReportRewardFragmentActivity.this.finish();
            }
        });

        if (featureData != null) {

            // A bought feature hides the point row and disables the button, so no unlock can
            // start.
            if (featureData.isBought) {

                views.pointRow.setVisibility(View.GONE);
                views.rewardButton.setEnabled(false);
                views.rewardButton.setText(getString(R.string.STRING_Unlocked));

            } else {

                views.pointRow.setVisibility(View.VISIBLE);
                views.rewardButton.setEnabled(true);
                // For example, a price of 50 gives the localized "unlock for" text followed by "
                // 50 pts".
                views.rewardButton.setText(getString(R.string.STRING_UnlockFor) + " " + featureData.point + " pts");
            }

            // coinCount shows the advisor's current level points from the cache, not the price;
            // "---" appears only when the feature has no price.
            if (featureData.point != null) {

                views.coinCount.setText(AdvisorCache.level.levelPoint.toString());

            } else {
                views.coinCount.setText("---");
            }
        }

        views.rewardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                if(featureData != null)
                {
                    // The comparison is strict: with 50 points and a price of 50, the not-enough
                    // dialog is shown instead of unlocking.
                    if(AdvisorCache.level.levelPoint.intValue()> featureData.point.intValue())
                    {
                        // The activity itself is passed as context, which onPostExecute later
                        // casts back to this class to finish it.
                        UnlockRewardTask unlockRewardTask = new UnlockRewardTask(VisitReportRewardFragmentActivity.this,featureData.featurePriceId);
                        unlockRewardTask.execute();
                    }
                    else
                    {
                        DialogHelper.showNotEnoughDialog(VisitReportRewardFragmentActivity.this, getString(R.string.STRING_AddReports),R.drawable.icon_visit);
                    }
                }
            }
        });
    }

    /**
     * Decodes five drawables into bitmaps on the calling (main) thread and pairs each with its
     * localized description. The indicator count follows the list size, so it shows five dots
     * starting on the first.
     */
    public void loadRewardPages() {

        List<RewardPageDetailModel> pages = new ArrayList<>();

        Bitmap page1Image = BitmapFactory.decodeResource(getResources(), R.drawable.ss12);
        pages.add(new RewardPageDetailModel(getString(R.string.STRING_VisitReport1),page1Image));

        Bitmap page2Image = BitmapFactory.decodeResource(getResources(), R.drawable.ss13);
        pages.add(new RewardPageDetailModel(getString(R.string.STRING_VisitReport2),page2Image));

        Bitmap page3Image = BitmapFactory.decodeResource(getResources(), R.drawable.ss14);
        pages.add(new RewardPageDetailModel(getString(R.string.STRING_VisitReport3),page3Image));

        Bitmap page4Image = BitmapFactory.decodeResource(getResources(), R.drawable.ss15);
        pages.add(new RewardPageDetailModel(getString(R.string.STRING_VisitReport4),page4Image));

        Bitmap page5Image = BitmapFactory.decodeResource(getResources(), R.drawable.ss16);
        pages.add(new RewardPageDetailModel(getString(R.string.STRING_VisitReport5),page5Image));

        adapter = new VisitReportRewardFragmentAdapter(this,pages);

        views.pager .setAdapter(adapter);
        views.indicator .setIndicatorCount(pages.size());
        views.indicator .setCurrentIndicator(0);
        views.indicator .setSeperatorSize(10);
        views.indicator .updateWidth();

        PageChangeListener l = new PageChangeListener();
        // Attaches the indicator to the pager; the listener passed here ignores every page event.
        views.indicator .setViewPager(views.pager);
        views.indicator .setViewPagerOnPageChangeListener(l);
    }

    /**
     * Runs the unlock request. meta is filled by verifyResource in the background and read in
     * onPostExecute on the main thread.
     */
    public class UnlockRewardTask extends AsyncTask<Void, Void, Boolean> {

        ResponseMeta meta = new ResponseMeta();
        Context context;
        Integer featurePriceId;

        UnlockRewardTask(Context context , Integer featurePriceId)
        {
            this.context = context;
            this.featurePriceId = featurePriceId;
        }
        @Override
        protected Boolean doInBackground(Void... params)
        {
            // Both ids are turned into decimal strings by concatenation, e.g. 42 becomes "42".
            String userId = "" + AdvisorCache.getProfile().userId.intValue();
            String strFeaturePriceId = "" + featurePriceId.intValue();
            return AdvisorCache.advisorService.verifyResource(meta,context,userId,strFeaturePriceId);
        }

        @Override
        protected void onPostExecute(final Boolean success)
        {
            super.onPostExecute(success);
            // Error code 1000 shows the server's error detail in a dialog whatever the success
            // flag is.
            if(meta.errorCode == 1000)
            {
                DialogHelper.showValidationErrorDialog(context, meta.errorDetail);
            }
            else
            {
                if (success)
                {
                    // A success with any other code, or without a level, changes nothing and shows
                    // no message.
                    if(meta.errorCode == 200 && meta.level != null)
                    {
                        // Replacing the shared level updates the points other screens read from
                        // AdvisorCache.
                        AdvisorCache.level = meta.level;

                        views.rewardButton.setEnabled(false);
                        ((VisitReportRewardFragmentActivity)context).finish();
                    }
                }
                else
                {
                    // Shown centred on screen whenever the request reports failure without code
                    // 1000.
                    Toast toast = Toast.makeText(context, context.getString(R.string.STRING_Fail), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
    }

    /**
     * All three callbacks are empty, so page changes trigger no extra behaviour.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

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

    /**
     * Holds the view references looked up once in bindViews.
     */
    class ViewHolder
    {
        ViewPager pager;
        Indicator indicator;
        Button leftButton;
        Button rightButton;

        TextView title;
        TextView subtitle;

        ImageView featureIcon;
        TextView featureTitle;

        TextView coinCount;

        Button rewardButton;
        LinearLayout pointRow;
    }
}
