/*
 * Shows the level-up announcement: the new level number twice, plus the header and message from
 * AdvisorCache.level. initViews must run first because it creates the views holder and reads
 * SOURCE_ACTIVITY_ID. A source id of 30 sets openDashboardOnExit. With that flag, Done starts the
 * dashboard before finishing. The level button also passes source id 47 on to LevelUpAActivity, so
 * that screen returns to the dashboard too.
 */
package com.ralvetec.t4c.advisor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.dashboard.DashboardActivity;

import unnamed.AdvisorCache;

public class LevelUpBActivity extends BaseActivity
{
	static class LevelUpBViews
	{
		Button doneButton;
		Button levelButton;
		TextView levelLabelBig;
		TextView levelLabelSmall;
		TextView featureText;
		TextView featureHeader;
	}

	static class LevelUpBPlaceholder
	{
	}

	LevelUpBViews views;
	LevelUpBPlaceholder placeholder;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.level_up_b_activity);

		initViews();
		setupDoneButton();
		setupContent();
		// Keeps the soft keyboard hidden
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void setupContent()
	{
		placeholder = new LevelUpBPlaceholder();

		views.featureText.setText(AdvisorCache.level.levelUpMessage);

		views.featureHeader.setText(AdvisorCache.level.levelHeader);

		// The level is concatenated with "" because TextView.setText(int) would treat the number
		// as a string resource id.
		views.levelLabelBig.setText("" + AdvisorCache.level.level);
		views.levelLabelSmall.setText("" + AdvisorCache.level.level);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void setupDoneButton()
	{
		views.doneButton = this.addRightButtonToNavigationBar(R.string.STRING_Done);
		getNavigationBar().getTitle().setText(R.string.STRING_Level_Up);

		views.doneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (openDashboardOnExit)
				{
					Intent intent = new Intent(LevelUpBActivity.this, DashboardActivity.class);
					startActivity(intent);
				}

				finish();
			}
		});
	}

	/**
	 * Per instance, unlike the static flag of the same name in LevelUpAActivity.
	 */
	boolean openDashboardOnExit = false;

	private void initViews()
	{
		if (Extras.getInt("SOURCE_ACTIVITY_ID") == 30)
		{
			openDashboardOnExit = true;
		}

		views = new LevelUpBViews();

		views.levelButton = (Button) findViewById(R.id.levelButton);
		views.featureHeader = (TextView) findViewById(R.id.featureHeader);
		views.featureText = (TextView) findViewById(R.id.feature);
		views.levelLabelBig = (TextView) findViewById(R.id.levelLabelBig);
		views.levelLabelSmall = (TextView) findViewById(R.id.levelLabelSmall);

		views.levelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(LevelUpBActivity.this, LevelUpAActivity.class);

				if (openDashboardOnExit)
				{
					intent.putExtra("SOURCE_ACTIVITY_ID", 47);
				}

				startActivity(intent);
				// Finishing here replaces this screen with LevelUpAActivity instead of leaving it
				// underneath.
				finish();
			}
		});
	}
}
