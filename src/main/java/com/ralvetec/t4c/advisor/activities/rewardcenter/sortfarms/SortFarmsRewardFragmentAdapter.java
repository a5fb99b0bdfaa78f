/*
 * Pager adapter that turns every model into one SortFarmsRewardFragment in its constructor and
 * then serves those prebuilt instances. A model with a nonzero layoutResourceID gets that layout,
 * and one with 0 gets the fragment's default layout. The page count therefore equals the model
 * count, or zero when the list is null.
 */
package com.ralvetec.t4c.advisor.activities.rewardcenter.sortfarms;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralvetec.t4c.advisor.models.RewardPageDetailModel;

import java.util.ArrayList;
import java.util.List;

public class SortFarmsRewardFragmentAdapter extends FragmentPagerAdapter {
    Context context;
    List<RewardPageDetailModel> models;
    List<SortFarmsRewardFragment> fragments;

    public SortFarmsRewardFragmentAdapter(Context context, List<RewardPageDetailModel> models) {
        // A context that is not a FragmentActivity throws ClassCastException here.
        super(((FragmentActivity) context).getSupportFragmentManager());
        this.context = context;
        this.models = models;
        fragments = new ArrayList<SortFarmsRewardFragment>();
        createFragments();
    }

    private void createFragments() {
        if (models != null) {
            for (RewardPageDetailModel model : models) {
                SortFarmsRewardFragment fragment;
                // Unlike the T-shirt adapter, a zero id does not drop the page. For example, two
                // models with ids and one without still give three pages.
                if (model.layoutResourceID != 0) {
                    fragment = new SortFarmsRewardFragment(context, model, model.layoutResourceID);
                    fragments.add(fragment);
                } else {
                    fragment = new SortFarmsRewardFragment(context, model);
                    fragments.add(fragment);
                }
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same prebuilt instance for a position on every call. A position outside the
        // list throws.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
