/*
 * Supplies the connect pager with four ConnectToFarmFragment pages. They are built once in the
 * constructor with page types 1 to 4, so position 0 shows page 1. The context must be a
 * FragmentActivity because its support fragment manager is handed to the pager adapter.
 */
package com.ralvetec.t4c.advisor.activities.connect;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConnectToFarmFragmentAdapter extends FragmentPagerAdapter {
	Context context;
	List <ConnectToFarmFragment> fragments;
	
	public ConnectToFarmFragmentAdapter(Context context) {
		super(((FragmentActivity)context).getSupportFragmentManager());
		this.context=context;
		fragments=new ArrayList<ConnectToFarmFragment>();
		createFragments();
	}
	
	private void createFragments(){
		ConnectToFarmFragment one=new ConnectToFarmFragment(context,1);
		fragments.add(one);
		
		ConnectToFarmFragment two=new ConnectToFarmFragment(context,2);
		fragments.add(two);
		
		ConnectToFarmFragment three=new ConnectToFarmFragment(context,3);
		fragments.add(three);
		
		ConnectToFarmFragment four=new ConnectToFarmFragment(context,4);
		fragments.add(four);
	}

	@Override
	public Fragment getItem(int page) {
		// Positions are 0 to 3; anything else makes the list throw.
		return this.fragments.get(page);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}
}
