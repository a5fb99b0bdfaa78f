/*
 * Supplies the pages of the full-screen chart pager: the constructor makes one
 * YearKPIFullScreenFragment per chart model up front, in list order, and getItem hands back the
 * prebuilt fragment for a position. A null model list gives zero pages. context must be a
 * FragmentActivity, whose support fragment manager the adapter uses.
 */
package com.ralvetec.t4c.advisor.activities.fullscreen;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralvetec.t4c.advisor.models.ChartGraphTransferModel;

import java.util.ArrayList;
import java.util.List;

public class YearKPIFullScreenFragmentPagerAdapter extends FragmentPagerAdapter {
    Context context;
    List<ChartGraphTransferModel> models;
    List<YearKPIFullScreenFragment> fragments;


    public YearKPIFullScreenFragmentPagerAdapter(Context context, List<ChartGraphTransferModel> models) {
        super(((FragmentActivity)context).getSupportFragmentManager());
        this.context = context;
        this.models = models;
        this.fragments = new ArrayList<YearKPIFullScreenFragment>();
        populateFragments();

    }

    private void populateFragments() {
        if(models != null) {
            for(ChartGraphTransferModel model : models) {
                YearKPIFullScreenFragment newGraph=new YearKPIFullScreenFragment(context, model);
                fragments.add(newGraph);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // position must be below getCount(), the number of models given.
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

}
