/*
 * Shows one sort-farms reward page: a description and a bitmap from the model, in a given layout
 * or the fragment_reward default. Both constructors pass through keepInArguments, which copies the
 * description, the image as a Parcelable and the layout id into the arguments Bundle. onCreate
 * rebuilds the model and layout id from those arguments before onCreateView runs. The inflated
 * layout must contain both the description and image views, because both are used without a null
 * check.
 */
package com.ralvetec.t4c.advisor.activities.rewardcenter.sortfarms;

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

@SuppressLint("ValidFragment")
public class SortFarmsRewardFragment extends Fragment {
    RewardPageDetailModel model;
    Context context;
    /**
     * Used by the two-argument constructor. keepInArguments saves it, so onCreate restores the
     * same default.
     */
    int layoutId = R.layout.fragment_reward;

    public SortFarmsRewardFragment() {
    }

    public SortFarmsRewardFragment(Context context, RewardPageDetailModel model) {
        this.model = model;
        this.context = context;
        keepInArguments();
    }

    public SortFarmsRewardFragment(Context context, RewardPageDetailModel model, int LayoutResourceID) {
        this.model = model;
        this.context = context;
        this.layoutId = LayoutResourceID;
        keepInArguments();
    }

    /**
     * Must run after layoutId is set. The three-argument constructor assigns the id first, so the
     * saved value is the one it was given.
     */
    private void keepInArguments() {
        Bundle arguments = new Bundle();
        arguments.putString("description", model.description);
        arguments.putParcelable("image", model.image);
        arguments.putInt("layoutId", layoutId);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An id of 0 or less gives no view and leaves an empty page.
        if (layoutId <= 0)
            return null;

        View rootView = inflater.inflate(layoutId, container, false);
        TextView description = (TextView) rootView.findViewById(R.id.description);
        ImageView image = (ImageView) rootView.findViewById(R.id.image);

        description.setText(model.description);
        // Clearing the background and image resource first keeps any drawable set in the layout
        // from showing behind or instead of the model bitmap.
        image.setBackgroundResource(0);
        image.setImageResource(0);
        image.setImageBitmap(model.image);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image comes back from the arguments as a Parcelable and is cast to Bitmap.
        model = new RewardPageDetailModel(getArguments().getString("description"), (Bitmap) getArguments().getParcelable("image"));
        layoutId = getArguments().getInt("layoutId");
    }
}
