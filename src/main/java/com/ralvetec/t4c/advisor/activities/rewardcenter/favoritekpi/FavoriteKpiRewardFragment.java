/*
 * Shows one page of the favorite-KPI info pager: a description and a bitmap placed into a chosen
 * layout. onCreate always rebuilds pageDetail and layoutResId from the arguments, whichever
 * constructor ran, and onCreateView then inflates that layout and fills in its description and
 * image views.
 */
package com.ralvetec.t4c.advisor.activities.rewardcenter.favoritekpi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.models.RewardPageDetailModel;

/**
 * The constructors keep the context and page data in fields and put the page data in the arguments
 * Bundle too, which onCreate reads back when the system re-creates the fragment.
 */
@SuppressLint("ValidFragment")
public class FavoriteKpiRewardFragment extends Fragment
{
	RewardPageDetailModel pageDetail;
	Context context;
	/**
	 * Default layout, kept by the two-argument constructor.
	 */
	int layoutResId = R.layout.fragment_reward;

	/**
	 * Used when the system re-creates the fragment; onCreate then restores the page data from the
	 * saved arguments.
	 */
	public FavoriteKpiRewardFragment(){
	    super();
	}
	public FavoriteKpiRewardFragment(Context _context, RewardPageDetailModel _pageDetail){
	    super();
	    pageDetail = _pageDetail;
	    context = _context;
	    keepInArguments();
	}
	public FavoriteKpiRewardFragment(Context _context, RewardPageDetailModel _pageDetail, int _layoutResId){
	    super();
	    pageDetail = _pageDetail;
	    context = _context;
	    layoutResId = _layoutResId;
	    keepInArguments();
    }
	private void keepInArguments(){
	    Bundle arguments = new Bundle();
	    arguments.putString("description", pageDetail.description);
	    arguments.putParcelable("image", pageDetail.image);
	    arguments.putInt("layoutResId", layoutResId);
	    setArguments(arguments);
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    	View v = null;
    	// A layout id of 0 or less returns a null view, so the page shows nothing.
    	if (layoutResId > 0){
    		v = inflater.inflate(layoutResId, container, false);
    		TextView description = (TextView)v.findViewById(R.id.description);
    		ImageView image = (ImageView)v.findViewById(R.id.image);
    		description.setText(pageDetail.description);
    		
    		// The background and resource image are cleared first, so only the page bitmap shows.
    		image.setBackgroundResource(0);
    		image.setImageResource(0);
    		image.setImageBitmap(pageDetail.image);
    	}

    	return v;
    }
    @Override
    public void onCreate(Bundle bundle) {
    	super.onCreate(bundle);
    	// The model is rebuilt with only its description and image; the layout id is restored
    	// separately on the next line. The context field is not restored here.
    	pageDetail = new RewardPageDetailModel(getArguments().getString("description"), (Bitmap)getArguments().getParcelable("image"));
    	layoutResId = getArguments().getInt("layoutResId");
    }
}
