/*
 * A single page of the visit-report reward carousel, with a description text and an image inflated
 * into a chosen layout. The page model and layout id are copied into the fragment's argument
 * Bundle when it is built. onCreate rebuilds the page from that Bundle, and onCreateView fills the
 * layout from it, so a fragment the framework recreates through the no-argument constructor shows
 * the same page.
 */
package com.ralvetec.t4c.advisor.activities.rewardcenter.visitreport;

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
 * Displays one reward page (description and image) for visit report.
 */
@SuppressLint("ValidFragment")
public class VisitReportRewardFragment extends Fragment {

    /**
     * Replaced in onCreate by a new model built from the arguments, so after onCreate it always
     * reflects the Bundle and not the constructor argument.
     */
    RewardPageDetailModel reward;
    Context context;
    int layoutResId = R.layout.fragment_reward;

    public VisitReportRewardFragment() {
    }

    /**
     * Keeps the default reward layout; the next constructor takes an explicit layout id.
     */
    public VisitReportRewardFragment(Context context, RewardPageDetailModel reward) {
        this.reward = reward;
        this.context = context;
        keepInArguments();
    }

    public VisitReportRewardFragment(Context context, RewardPageDetailModel model, int resourceId) {
        this.reward = model;
        this.context = context;
        this.layoutResId = resourceId;
        keepInArguments();
    }

    /**
     * Must run after reward and layoutResId are set, because it copies their current values; a
     * later change to either field is not reflected in the arguments.
     */
    private void keepInArguments() {
        Bundle arguments = new Bundle();
        arguments.putString("description", reward.description);
        arguments.putParcelable("image", reward.image);
        arguments.putInt("layoutResId", layoutResId);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = null;

        // A zero or negative layout id inflates nothing and returns a null view, so the page shows
        // empty.
        if(layoutResId > 0)
        {
            v = inflater.inflate(layoutResId, container, false);

            TextView tv = (TextView) v.findViewById(R.id.description);
            ImageView image = (ImageView) v.findViewById(R.id.image);
            tv.setText(reward.description);
            // Clears any background and image source set in the layout XML, so only the model's
            // bitmap is shown.
            image.setBackgroundResource(0);
            image.setImageResource(0);
            image.setImageBitmap(reward.image);
        }

        return v;
    }


    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        reward = new RewardPageDetailModel(getArguments().getString("description"), (Bitmap) getArguments().getParcelable("image"));
        // Overrides the field default with the stored id, including the id passed to the
        // three-argument constructor.
        layoutResId = getArguments().getInt("layoutResId");
    }

}
