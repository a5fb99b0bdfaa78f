/*
 * Shows a points alert with a Close button and a button that jumps to the reward center. onCreate
 * binds the views and fills the reward text, then creates an empty placeholder object. It then
 * adds the Close button to the left of the navigation bar.
 */
package com.ralvetec.t4c.advisor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.rewardcenter.RewardCenterActivity;

public class PointAlertActivity extends BaseActivity
{
	class PointAlertPlaceholder
	{

	}

	class PointAlertViews
	{
		Button rewardCenterButton;
		TextView rewardCenterText;
		TextView rewardCenterSubtext;
		ImageView featureIcon;
		TextView pointsText;
	}

	PointAlertViews views;
	PointAlertPlaceholder placeholder;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_point_alert);
		initViews();
		initPlaceholder();
		setupCloseButton();
	}

	private void setupCloseButton()
	{
		// addLeftButtonToNavigationBar returns the new button, so the click handler is attached
		// inline.
		this.addLeftButtonToNavigationBar(R.string.Common_Close).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void initPlaceholder()
	{
		placeholder = new PointAlertPlaceholder();
	}

	private void initViews()
	{
		views = new PointAlertViews();
		views.rewardCenterButton = (Button) this.findViewById(R.id.rewardCenterButton);
		views.rewardCenterText = (TextView) this.findViewById(R.id.rewardCenterText);
		views.rewardCenterSubtext = (TextView) this.findViewById(R.id.rewardCenterText);
		views.featureIcon = (ImageView) this.findViewById(R.id.featureIcon);
		views.pointsText = (TextView) this.findViewById(R.id.points);

		// The string resource is a format pattern whose placeholder receives the fixed text
		// "2000".
		String rewardText = String.format(getString(R.string.STRING_goto_reward_center), "2000");
		views.rewardCenterText.setText(rewardText);

		views.rewardCenterButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The alert finishes after launching the reward center, so returning from there
				// skips this screen.
				Intent intent = new Intent(PointAlertActivity.this, RewardCenterActivity.class);
				startAnimatedActivity(intent, 0);
				finish();
			}
		});
	}
}
