/*
 * Shows one of four connect-a-farm pages, chosen by pageType, which also goes into the fragment
 * arguments. When the system re-creates the fragment, onCreate reads pageType back from those
 * arguments before onCreateView inflates the matching layout. Page 1 also puts the advisor's
 * unique code into its description text.
 */
package com.ralvetec.t4c.advisor.activities.connect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.R;

import unnamed.AdvisorCache;

@SuppressLint("ValidFragment")
public class ConnectToFarmFragment extends Fragment{
	
/**
 * Stored only; the fragment never reads it itself.
 */
Context context;
	int pageType=1;
	int layoutId1,layoutId2,layoutId3,layoutId4;
	/**
	 * For the system, which re-creates the page with the pageType kept in its arguments.
	 */
	public ConnectToFarmFragment(){
		this(null,1);
	}

	public ConnectToFarmFragment(Context c,int pageType){
		super();
		this.context=c;
		this.pageType=pageType;
		Bundle arguments=new Bundle();
		arguments.putInt("pageType",pageType);
		// Saved in the arguments because the system keeps those across re-creation, while the
		// field set just above would be reset.
		setArguments(arguments);
		layoutId1=R.layout.fragment_connect_1;
		layoutId2=R.layout.fragment_connect_2;
		layoutId3=R.layout.fragment_connect_3;
		layoutId4=R.layout.fragment_connect_4;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// Any pageType outside 1 to 4 leaves view null, and null is returned.
		if(pageType==1){
			view=inflater.inflate(layoutId1, container, false);
			TextView description1=(TextView)view.findViewById(R.id.description1);
			// Concatenating with an empty string turns uniqueCode into text for the format
			// string's placeholder.
			description1.setText(String.format(getString(R.string.STRING_Invite1Bottom),
					AdvisorCache.getProfile().uniqueCode+""));
		}
		else if(pageType==2){
			view=inflater.inflate(layoutId2, container, false);
		}
		else if(pageType==3){
			view=inflater.inflate(layoutId3, container, false);
		}
		else if(pageType==4){
			view=inflater.inflate(layoutId4, container, false);
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are always present, because both constructors call setArguments and the
		// no-argument one passes page 1.
		pageType=getArguments().getInt("pageType");
	}
}
