package com.ralvetec.t4c.advisor.activities.rewardcenter.favoritekpi;

import android.annotation.SuppressLint;
import android.content.Context;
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
 * The constructors keep the context and page data in fields rather than in an arguments Bundle.
 * The lint check for that is suppressed.
 */
@SuppressLint("ValidFragment")
public class FavoriteKpiRewardFragment extends Fragment
{
	RewardPageDetailModel pageDetail;
	Context context;
	int layoutResId = R.layout.fragment_reward;

	/**
	 * Keeps the default layout, fragment_reward.
	 */
	public FavoriteKpiRewardFragment(Context _context, RewardPageDetailModel _pageDetail){
	    super();
	    pageDetail = _pageDetail;
	    context = _context;
	}
	public FavoriteKpiRewardFragment(Context _context, RewardPageDetailModel _pageDetail, int _layoutResId){
	    super();
	    pageDetail = _pageDetail;
	    context = _context;
	    layoutResId = _layoutResId;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    	View v = null;
    	// A layout id of zero or below inflates nothing, so the method returns a null view.
    	if (layoutResId > 0){
    		v = inflater.inflate(layoutResId, container, false);
    		TextView description = (TextView)v.findViewById(R.id.description);
    		ImageView image = (ImageView)v.findViewById(R.id.image);
    		description.setText(pageDetail.description);
    		
    		// The background and any image resource are cleared first, so only the page bitmap
    		// shows.
    		image.setBackgroundResource(0);
    		image.setImageResource(0);
    		image.setImageBitmap(pageDetail.image);
    	}

    	return v;
    }
    @Override
    public void onCreate(Bundle bundle) {
    	super.onCreate(bundle);
    }
}
