/*
 * Screen that shows the two pages of the Lely T-shirt reward in a ViewPager, under a header with a
 * Back button. onCreate must call initViews before loadPages, because loadPages uses views.pager.
 * The Back button finishes the activity, and the right header button is hidden.
 */
package com.ralvetec.t4c.advisor.activities.rewardcenter.lelytshirt;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseFragmentActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.models.RewardPageDetailModel;

import java.util.ArrayList;
import java.util.List;

public class LelyTShirtRewardFragmentActivity extends BaseFragmentActivity {
    Views views;
    private LelyTShirtRewardFragmentAdapter adapter;

    private void initViews() {
        views = new Views();
        views.pager = (ViewPager) findViewById(R.id.pager);
        views.leftButton = (Button) findViewById(R.id.leftButton);
        views.rightButton = (Button) findViewById(R.id.rightButton);
        views.title = (TextView) findViewById(R.id.title);
        views.subtitle = (TextView) findViewById(R.id.subtitle);

        views.title.setText(getString(R.string.STRING_reward));
        views.rightButton.setVisibility(View.INVISIBLE);
        views.leftButton.setText(getString(R.string.STRING_Back));
        // Sets the Back button width to 4 ems, in step with the other reward screen.
        views.leftButton.setEms(4);
        views.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void loadPages() {
        List<RewardPageDetailModel> models = new ArrayList<RewardPageDetailModel>();

        models.add(new RewardPageDetailModel(getString(R.string.STRING_LelyTshirt), null, R.layout.fragment_lely_tshirt_1));
        // The second page has an empty description. The fragment writes description text only when
        // its layout has the page1tag view.
        models.add(new RewardPageDetailModel("", null, R.layout.fragment_lely_tshirt_2));

        // The adapter casts this context to FragmentActivity to get its fragment manager, so it
        // must be given an activity.
        adapter = new LelyTShirtRewardFragmentAdapter(this, models);
        views.pager.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_fragment_2);
        initViews();
        loadPages();
    }

    /**
     * Holds the header and pager views found in initViews so later methods can reach them without
     * looking them up again.
     */
    class Views {
        ViewPager pager;
        Button leftButton, rightButton;
        TextView title, subtitle;

        private Views() {}
    }
}
