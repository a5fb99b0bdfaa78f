/*
 * Pager adapter that creates every FavoriteKpiRewardFragment up front, one per page detail in list
 * order, and returns them by position. The context must be a FragmentActivity, because its support
 * fragment manager is passed to the superclass.
 */
package com.ralvetec.t4c.advisor.activities.rewardcenter.favoritekpi;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralvetec.t4c.advisor.models.RewardPageDetailModel;

import java.util.ArrayList;
import java.util.List;

public class FavoriteKpiRewardFragmentAdapter extends FragmentPagerAdapter{

	Context context;
	List<RewardPageDetailModel> pageDetails;
	List<FavoriteKpiRewardFragment> fragments;

	public FavoriteKpiRewardFragmentAdapter(Context context, List<RewardPageDetailModel> pageDetails){
		// Passing a context that is not a FragmentActivity throws ClassCastException here.
		super(((FragmentActivity)context).getSupportFragmentManager());
		this.context = context;
		this.pageDetails = pageDetails;
		fragments = new ArrayList<FavoriteKpiRewardFragment>();
		createFragments();
	}
	private void createFragments(){
		FavoriteKpiRewardFragment frag;
		if (pageDetails!=null){
			for (RewardPageDetailModel detail:pageDetails){
				// A layout id of 0 means the page keeps the fragment's default layout.
				if (detail.layoutResourceID!=0) {
					frag = new FavoriteKpiRewardFragment(context, detail, detail.layoutResourceID);
				}else{
					frag = new FavoriteKpiRewardFragment(context, detail);
				}
				fragments.add(frag);
			}
		}
	}
	@Override
	public Fragment getItem(int position) {
		// Positions follow the order of pageDetails; a null list gives zero pages.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
