/*
 * Pager adapter that builds its fragments once, in the constructor, from the model list. Each
 * model with a nonzero layoutResourceID becomes one LelyTShirtRewardFragment, and models with 0
 * are skipped. getItem returns these prebuilt instances, and getCount returns how many there are,
 * so a null or empty list gives zero pages.
 */
package com.ralvetec.t4c.advisor.activities.rewardcenter.lelytshirt;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralvetec.t4c.advisor.models.RewardPageDetailModel;

import java.util.ArrayList;
import java.util.List;

public class LelyTShirtRewardFragmentAdapter extends FragmentPagerAdapter {
    Context context;
    List<RewardPageDetailModel> models;
    List<LelyTShirtRewardFragment> fragments;

    public LelyTShirtRewardFragmentAdapter(Context context, List<RewardPageDetailModel> models) {
        // A context that is not a FragmentActivity throws ClassCastException here.
        super(((FragmentActivity) context).getSupportFragmentManager());
        this.context = context;
        this.models = models;
        fragments = new ArrayList<LelyTShirtRewardFragment>();
        createFragments();
    }

    private void createFragments() {
        if (models != null) {
            for (RewardPageDetailModel model : models) {
                LelyTShirtRewardFragment fragment;
                // Skipped models shift later positions. For example, with three models where the
                // second has id 0, there are two pages, and position 1 shows the third model.
                if (model.layoutResourceID != 0) {
                    fragment = new LelyTShirtRewardFragment(context, model, model.layoutResourceID);
                    fragments.add(fragment);
                }
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance each time, so a position outside 0 to getCount()-1 throws.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
