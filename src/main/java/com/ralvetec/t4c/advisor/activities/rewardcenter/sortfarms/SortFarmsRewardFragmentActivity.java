/*
 * Reward screen for the sort-farms feature. It reads an AdvisorFeatureModel from the intent, sets
 * up the header and unlock button to match the feature's state, and shows three description pages
 * in a ViewPager with a page indicator. onCreate must run loadFeature before initViews, which
 * reads feature, and initViews before loadPages, which uses views. Tapping the unlock button with
 * more points than the price starts PurchaseTask. PurchaseTask calls the advisor service off the
 * main thread and then, on the main thread, either stores the returned level in AdvisorCache and
 * finishes, or shows an error dialog or toast.
 */
package com.ralvetec.t4c.advisor.activities.rewardcenter.sortfarms;

import android.annotation.SuppressLint;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdvisorCache;
import unnamed.DialogHelper;
import unnamed.ResponseMeta;

public class SortFarmsRewardFragmentActivity extends BaseFragmentActivity {
    PageViews views;
    /**
     * Stays null when the intent has no FEATURE_DATA_KEY extra. The point row and button then keep
     * their layout defaults, and taps on the button do nothing.
     */
    AdvisorFeatureModel feature;

    private SortFarmsRewardFragmentAdapter adapter;

    private void loadFeature() {
        Serializable s = getIntent().getSerializableExtra("FEATURE_DATA_KEY");

        feature = (AdvisorFeatureModel) s;
    }

    private void initViews() {
        views = new PageViews();
        views.pager = (ViewPager) findViewById(R.id.pager);
        views.indicator = (Indicator) findViewById(R.id.indicatorT);
        views.leftButton = (Button) findViewById(R.id.leftButton);
        views.rightButton = (Button) findViewById(R.id.rightButton);
        views.title = (TextView) findViewById(R.id.title);
        views.subtitle = (TextView) findViewById(R.id.subtitle);
        views.featureTitle = (TextView) findViewById(R.id.featureTitle);
        views.featureIcon = (ImageView) findViewById(R.id.featureIcon);
        views.coinCount = (TextView) findViewById(R.id.coinCount);
        views.rewardButton = (Button) findViewById(R.id.rewardButton);
        views.pointRow = (LinearLayout) findViewById(R.id.pointRow);

        views.rightButton.setVisibility(View.INVISIBLE);
        views.title.setText(getString(R.string.STRING_reward));
        views.featureIcon.setImageResource(R.drawable.icon_sort);
        views.featureTitle.setText(getString(R.string.STRING_SortFarms));
        views.leftButton.setText(getString(R.string.STRING_Back));
        views.leftButton.setEms(4);
        views.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Bought features hide the point row and show a disabled Unlocked button. Otherwise the
        // button names the price: a point value of 50 gives the Unlock-for text followed by " 50
        // pts".
        if (feature != null) {
            if (feature.isBought) {
                views.pointRow.setVisibility(View.GONE);
                views.rewardButton.setEnabled(false);
                views.rewardButton.setText(getString(R.string.STRING_Unlocked));
            } else {
                views.pointRow.setVisibility(View.VISIBLE);
                views.rewardButton.setEnabled(true);
                views.rewardButton.setText(getString(R.string.STRING_UnlockFor) + " " + feature.point + " pts");
            }

            // The null check is on the feature price, but the text shown is the user's current
            // level points from AdvisorCache.
            if (feature.point != null)
                views.coinCount.setText(AdvisorCache.level.levelPoint.toString());
            else
                views.coinCount.setText("---");
        }

        views.rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feature != null) {
                    // The comparison is strictly greater, so a user with exactly 50 points gets
                    // the not-enough dialog for a 50-point feature.
                    if (AdvisorCache.level.levelPoint > feature.point) {
                        // Each tap creates a new task, because an AsyncTask instance can be
                        // executed only once.
                        new PurchaseTask(SortFarmsRewardFragmentActivity.this, feature.featurePriceId).execute();
                    } else {
                        DialogHelper.showNotEnoughDialog(SortFarmsRewardFragmentActivity.this, getString(R.string.STRING_SortFarms), R.drawable.icon_sort);
                    }
                }
            }
        });
    }

    public void loadPages() {
        List<RewardPageDetailModel> models = new ArrayList<RewardPageDetailModel>();

        Bitmap img1 = BitmapFactory.decodeResource(getResources(), R.drawable.ss8);
        models.add(new RewardPageDetailModel(getString(R.string.STRING_SortFarms1), img1, R.layout.fragment_reward_sort_farms_1));

        Bitmap img2 = BitmapFactory.decodeResource(getResources(), R.drawable.ss9);
        models.add(new RewardPageDetailModel(getString(R.string.STRING_SortFarms2), img2, R.layout.fragment_reward_sort_farms_2));

        Bitmap img3 = BitmapFactory.decodeResource(getResources(), R.drawable.ss8);
        // This page has no layout id. If the model's layoutResourceID is 0, the adapter uses the
        // fragment's default fragment_reward layout.
        models.add(new RewardPageDetailModel(getString(R.string.STRING_SortFarms3), img3));

        adapter = new SortFarmsRewardFragmentAdapter(this, models);
        views.pager.setAdapter(adapter);
        // The sort-farms adapter makes one fragment per model, so models.size() equals the number
        // of pages, which is 3 here.
        views.indicator.setIndicatorCount(models.size());
        views.indicator.setCurrentIndicator(0);
        views.indicator.setSeperatorSize(10);
        views.indicator.updateWidth();

        // Every callback in PageListener is empty, so page changes trigger no extra work here.
        PageListener pageListener = new PageListener();
        views.indicator.setViewPager(views.pager);
        views.indicator.setViewPagerOnPageChangeListener(pageListener);
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_fragment);
        loadFeature();
        initViews();
        loadPages();
    }

    /**
     * Holds the views looked up in initViews. PurchaseTask also reaches rewardButton through it.
     */
    class PageViews {
        ViewPager pager;
        Indicator indicator;
        Button leftButton, rightButton, rewardButton;
        TextView title, subtitle, featureTitle, coinCount;
        ImageView featureIcon;
        LinearLayout pointRow;

        private PageViews() {}
    }

    class PageListener implements ViewPager.OnPageChangeListener {
        private PageListener() {}

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    }

    /**
     * A non-static inner class, so handleResult can reach the activity's views. The service call
     * runs in doInBackground, and handleResult runs on the main thread through onPostExecute.
     */
    public class PurchaseTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Filled in by verifyResource on the background thread and read afterwards in
         * handleResult. The hand-off through the AsyncTask result makes the writes visible there.
         */
        ResponseMeta response = new ResponseMeta();
        Context context;
        Integer featurePriceId;

        PurchaseTask(Context activityContext, Integer featurePriceId) {
            this.context = activityContext;
            this.featurePriceId = featurePriceId;
        }

        /**
         * The ids are sent as decimal strings, so a user id of 42 becomes "42".
         */
        protected Boolean purchase(Void... token) {
            String userId = "" + AdvisorCache.getProfile().userId.intValue();
            String featurePriceId = "" + this.featurePriceId.intValue();
            boolean result = AdvisorCache.advisorService.verifyResource(response, this.context, userId, featurePriceId);
            return result;
        }

        protected void handleResult(Boolean result) {
            super.onPostExecute(result);

            // Error code 1000 is checked before the boolean result, so the validation dialog
            // appears whether or not the call reported success.
            if (response.errorCode == 1000) {
                DialogHelper.showValidationErrorDialog(context, response.errorDetail);
            } else if (result) {
                // A true result whose code is not 200, or that has no level, changes nothing and
                // leaves the screen open.
                if (response.errorCode == 200) {
                    if (response.level != null) {
                        AdvisorCache.level = response.level;
                        // The context is the activity passed in from the click listener, so the
                        // cast when finishing holds for tasks started there.
                        views.rewardButton.setEnabled(false);
                        ((SortFarmsRewardFragmentActivity) context).finish();
                    }
                }
            } else {
                // Shown only when verifyResource returned false and the code was not 1000.
                Toast toast = Toast.makeText(this.context, this.context.getString(R.string.STRING_Fail), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return purchase(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
