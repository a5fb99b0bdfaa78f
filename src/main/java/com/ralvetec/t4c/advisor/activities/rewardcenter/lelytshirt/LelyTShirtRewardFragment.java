/*
 * Shows one reward page: it inflates the layout id it was given and, when that layout contains the
 * page1tag view, fills the description text view from the model. The constructor stores the model,
 * context and layout id, and also copies the description and layout id into the arguments Bundle.
 * onCreate runs before onCreateView and rebuilds the model and layout id from those arguments. As
 * a result, the view is always built from the saved description and layout id, and no other model
 * data reaches it.
 */
package com.ralvetec.t4c.advisor.activities.rewardcenter.lelytshirt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.models.RewardPageDetailModel;

/**
 * Page content comes from the model and layout id passed to the constructor, which also puts them
 * in the arguments Bundle that onCreate reads back when the system re-creates the fragment.
 */
@SuppressLint("ValidFragment")
public class LelyTShirtRewardFragment extends Fragment {
    /**
     * Replaced in onCreate by a model built from the saved description with a null second
     * argument, so only the description survives into onCreateView.
     */
    RewardPageDetailModel model;
    Context context;
    /**
     * onCreate always overwrites this default with the id given to the constructor.
     */
    int layoutId = R.layout.fragment_reward;

    public LelyTShirtRewardFragment() {
    }

    /**
     * The model must be non-null because its description is read at once. The layout id goes into
     * both the field and the arguments so that it survives re-creation.
     */
    public LelyTShirtRewardFragment(Context context, RewardPageDetailModel model, int LayoutResourceID) {
        this.model = model;
        this.context = context;
        this.layoutId = LayoutResourceID;
        Bundle arguments = new Bundle();
        arguments.putString("description", model.description);
        arguments.putInt("layoutId", LayoutResourceID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 or less produces no view, so the pager shows an empty page at that
        // position.
        if (layoutId <= 0)
            return null;

        View rootView = inflater.inflate(layoutId, container, false);
        TextView description = (TextView) rootView.findViewById(R.id.description);

        LinearLayout page1Tag = (LinearLayout) rootView.findViewById(R.id.page1tag);
        LinearLayout page2Tag = (LinearLayout) rootView.findViewById(R.id.page2tag);
        Button rewardButton = (Button) rootView.findViewById(R.id.rewardButton);
        Button sendButton = (Button) rootView.findViewById(R.id.sendButton);
        RadioButton checkSmall = (RadioButton)rootView.findViewById(R.id.checkSmall);
        RadioButton checkMedium = (RadioButton)rootView.findViewById(R.id.checkMedium);
        RadioButton checkLarge = (RadioButton)rootView.findViewById(R.id.checkLarge);
        RadioButton checkXLarge = (RadioButton)rootView.findViewById(R.id.checkXLarge);
        EditText nameEdit = (EditText) rootView.findViewById(R.id.nameEdit);
        EditText addressEdit = (EditText) rootView.findViewById(R.id.addressEdit);
        EditText countryEdit = (EditText) rootView.findViewById(R.id.countryEdit);



        // only the first page carries the description
        if (page1Tag != null)
            description.setText(model.description);

        // The inflated view is not attached here; passing false to inflate leaves attaching to the
        // pager.
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second argument is null, so nothing besides the description is carried over from the
        // model handed to the constructor.
        model = new RewardPageDetailModel(getArguments().getString("description"), null);
        layoutId = getArguments().getInt("layoutId");
    }
}
