/*
 * Supplies the reward pages to a ViewPager. The constructor builds one VisitReportRewardFragment
 * per page model, in list order, and keeps them. getCount and getItem read from that list rather
 * than creating fragments on demand. The context must be a FragmentActivity, because its support
 * fragment manager backs the pager.
 */
package com.ralvetec.t4c.advisor.activities.rewardcenter.visitreport;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralvetec.t4c.advisor.models.RewardPageDetailModel;

import java.util.ArrayList;
import java.util.List;

public class VisitReportRewardFragmentAdapter extends FragmentPagerAdapter {
    
    Context context;
    List<RewardPageDetailModel> pages;
    
    List<VisitReportRewardFragment> fragments;
    
    public VisitReportRewardFragmentAdapter(Context context, List<RewardPageDetailModel> pages) {
        // A context that is not a FragmentActivity fails here with a ClassCastException.
        super(((FragmentActivity) context).getSupportFragmentManager());
        this.context = context;
        this.pages = pages;
        
        this.fragments = new ArrayList<>();
        
        createFragments();
    }
    
    private void createFragments() {
        // A null page list leaves no fragments, so getCount returns 0.
        if (this.pages != null) {
            for (RewardPageDetailModel model : pages) {
                VisitReportRewardFragment f = null;
                
                // A non-zero layoutResourceID on the model selects that layout; zero falls back to
                // the fragment's default reward layout.
                if(model.layoutResourceID != 0)
                {
                    f = new VisitReportRewardFragment(context, model, model.layoutResourceID);
                }
                else
                {
                    f = new VisitReportRewardFragment(context, model);
                }
                
                fragments.add(f);
            }
            
        }
    }
    
    @Override
    public int getCount() {
        return fragments.size();
    }
    
    @Override
    public Fragment getItem(int position) {
        // Position must be within 0..getCount()-1; the same prebuilt instance is returned on every
        // call.
        return fragments.get(position);
    }
    
}
