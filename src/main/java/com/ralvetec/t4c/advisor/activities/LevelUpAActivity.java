/*
 * Shows the advisor's current level, an arrow progress bar, the gain message and a list of
 * actions, all read from AdvisorCache.level. onCreate runs initViews, which binds the views and
 * draws the bar once. It then runs setupNavigation, then setupActions, which redraws the bar and
 * fills the action list. The static openDashboardOnExit flag is raised when the screen is opened
 * with source id 47. It makes Done reopen the dashboard and makes Back skip the menu toggle.
 */
package com.ralvetec.t4c.advisor.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.dashboard.DashboardActivity;
import com.ralvetec.t4c.menu.AppMenuButtonComponent;

import eu.torvaza.components.graph.progress.ArrowProgressBar;

import unnamed.ActionListAdapter;
import unnamed.AdvisorCache;

public class LevelUpAActivity extends BaseActivity
{
	static class LevelUpAViews
	{
		AppMenuButtonComponent menuButton;
		Button doneButton;
		LinearLayout subContainer;
		ArrowProgressBar arrowProgress;
		TextView progressPercentage;
		TextView progressLevelText;
		ProgressBar progressBar;
		ImageView progressStar;
		TextView levelLabel;
		TextView gainMessageText;
		ListView actionList;
	};

	/**
	 * Static, so its value is shared by every instance of this screen. Only initViews sets it, and
	 * only to true.
	 */
	static public boolean openDashboardOnExit = false;

	static class ActionAdapterHolder
	{
		ActionListAdapter actionAdapter;
	}

	LevelUpAViews views;
	LevelUpAActivity.ActionAdapterHolder adapterHolder;

	private void setupActions()
	{
		adapterHolder = new ActionAdapterHolder();

		int levelInt = AdvisorCache.level.level;
		updateArrowProgressBar(levelInt, AdvisorCache.level.levelPoint);
		views.levelLabel.setText("Level " + levelInt);

		// A new adapter is built on each call, wrapping the cached level's action list.
		adapterHolder.actionAdapter = new ActionListAdapter(this, 0, AdvisorCache.level.actions);
		views.actionList.setAdapter(adapterHolder.actionAdapter);
		views.gainMessageText.setText(AdvisorCache.level.gainMessage);
	}

	/**
	 * update the ArrowProgressBar
	 * 
	 * @param levelInt
	 * 
	 * @return void
	 */
	private void updateArrowProgressBar(int levelInt, int levelPercentage)
	{
		// Clamps the level to what the bar shows: any level above 10 draws as 10. Level 0 draws as
		// level 1 with a percentage of 10, so num becomes 1.
		if (levelInt > 10)
		{
			levelInt = 10;
		}
		else if (levelInt == 0)
		{
			levelInt = 1;
			levelPercentage = 10;
		}

		// levelPercentage / 10 is already integer division, so floor does not change the result.
		// For example, 47 gives 4 and 100 gives 10.
		final int num = (int) Math.floor(levelPercentage / 10);

		views.arrowProgress.setArrowList(10, levelInt, num);
		views.arrowProgress.invalidate();

	}

	private void setupNavigation()
	{
		// When the lookup yields null, neither a menu button nor a Done button is added.
		Boolean isMenu = Extras.getBoolean("IS_MENU");

		getNavigationBar().getTitle().setText(R.string.STRING_Level_Up);

		if (isMenu != null)
		{
			if (isMenu)
			{
				views.menuButton = this.addMenuButtonToNavigationBar(views.subContainer);
			}
			else
			{
				views.doneButton = this.addRightButtonToNavigationBar(R.string.STRING_Done);
				views.doneButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (openDashboardOnExit)
						{
							Intent intent = new Intent(LevelUpAActivity.this, DashboardActivity.class);
							// FLAG_ACTIVITY_CLEAR_TOP brings back a dashboard already on the back
							// stack and closes the screens above it, instead of stacking a new
							// one.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}

						finish();
					}
				});
			}
		}
	}

	/**
	 * Initializing the views.
	 * 
	 * @return void.
	 */
	private void initViews()
	{
		// Source id 47 is what LevelUpBActivity passes when it was itself opened with source id
		// 30.
		if (Extras.getInt("SOURCE_ACTIVITY_ID") == 47)
		{
			openDashboardOnExit = true;
		}

		views = new LevelUpAViews();
		views.subContainer = (LinearLayout) findViewById(R.id.subContainer);
		views.arrowProgress = (ArrowProgressBar) findViewById(R.id.APB);
		views.progressPercentage = (TextView) findViewById(R.id.progressPercentage);
		views.progressLevelText = (TextView) findViewById(R.id.progressLevel);
		views.progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		views.progressStar = (ImageView) findViewById(R.id.progressStar);
		views.actionList = (ListView) findViewById(R.id.actionList);
		views.levelLabel = (TextView) findViewById(R.id.advisorLevelLabel);
		views.gainMessageText = (TextView) findViewById(R.id.gainMessage);

		// The drawable is cast to BitmapDrawable, so the triangle resource must be a bitmap or the
		// cast throws ClassCastException.
		views.arrowProgress.setIndicatorImage(((BitmapDrawable) getResources()
				.getDrawable(R.drawable.triangle)).getBitmap());
		updateArrowProgressBar(AdvisorCache.level.level, AdvisorCache.level.levelPoint);
		views.arrowProgress.bringToFront();
	}

	/**
	 * Finishes when the started activity returns result code 1001.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == 1001)
		{
			finish();
		}
	}

	public void onBackPressed()
	{
		// When the dashboard is expected on exit, Back uses the default behaviour even if a menu
		// button exists.
		if (openDashboardOnExit)
		{
			super.onBackPressed();
			return;
		}

		if (views.menuButton != null)
		{
			views.menuButton.toggle();
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Called when the app is loading. Sets the proper content view
	 * 
	 * @bundle savedInstanceState - data about the previous, or pre-started, session of the application.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.level_up_a_activity);
		initViews();
		setupNavigation();
		setupActions();
	}

}
