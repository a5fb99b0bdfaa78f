/*
 * Shows a start-up information message fetched from the advisor service, with a checkbox that lets
 * the user stop it being shown again. onCreate binds the views and reads the IS_MENU extra. Next
 * it sets up the navigation bar: a menu button when opened from the menu, otherwise a Done button
 * that returns to the dashboard. Last it starts a background task. That task submits a request
 * built from the cached profile and level and stores the returned text in
 * AdvisorCache.lastPictureUrl. Back on the UI thread it shows the text after turning "@N" markers
 * into line breaks.
 */
package com.ralvetec.t4c.advisor.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.dashboard.DashboardActivity;
import com.ralvetec.t4c.advisor.enums.MenuKeys;
import com.ralvetec.t4c.advisor.models.AdvisorPractiseRequestModel;
import com.ralvetec.t4c.menu.AppMenuButtonComponent;
import com.ralvetec.t4c.menu.AppMenuComponent;

import unnamed.AdvisorCache;
import unnamed.DialogHelper;
import unnamed.PreferenceStore;
import unnamed.ResponseCodes;
import unnamed.ResponseMeta;

public class InfoActivity extends BaseActivity
{
	static class InfoViews
	{
		AppMenuButtonComponent menuButton;
		Button doneButton;
		LinearLayout subContainer;
		CheckBox checkBox;
		TextView infoMessage;
		TextView hintText;
	}

	InfoViews views;
	/**
	 * Set from the IS_MENU extra in initViews. It decides between adding the menu button and the
	 * Done button.
	 */
	Boolean isMenu = false;

	/**
	 * Loads the message shown to the user
	 */

	private void loadInfoMessage()
	{
		// Skips the request when views has not been bound, because the task's result handler
		// writes into views.infoMessage.
		if (views != null)
		{
			new InfoLoadTask().execute();
		}
	}

	/**
	 * setup done button and finished the activty when pressed
	 * 
	 * @return void
	 */

	private void setupButtons()
	{
		// initViews also reads isMenu, so it must have run before isMenu is checked below.
		if (views == null)
		{
			this.initViews();
		}

		getNavigationBar().getTitle().setText(getResources().getString(R.string.STRING_Start));

		if (isMenu)
		{
			views.menuButton = this.addMenuButtonToNavigationBar(views.subContainer);
		}
		else
		{
			views.doneButton = this.addRightButtonToNavigationBar(R.string.STRING_Done);
			views.doneButton.setEms(4);
			views.doneButton.setOnClickListener(new View.OnClickListener()
			{
				final int sourceActivityId = Extras.getInt("SOURCE_ACTIVITY_ID");

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(InfoActivity.this, DashboardActivity.class);
					// Tags the dashboard launch with source id 11. The dashboard is marked as the
					// selected menu entry as this screen closes.
					intent.putExtra("SOURCE_ACTIVITY_ID", 11);
					InfoActivity.this.startActivity(intent);
					finish();
					AppMenuComponent.selectedKey = MenuKeys.DASHBOARD;
				}
			});
		}
	}

	/**
	 * fill the views with reference and set event handlers on checkboxes
	 */

	private void initViews()
	{

		isMenu = Extras.getBoolean("IS_MENU", false);

		views = new InfoViews();

		views.subContainer = (LinearLayout) findViewById(R.id.subContainer);
		views.checkBox = (CheckBox) findViewById(R.id.infoCheckBox);
		views.infoMessage = (TextView) findViewById(R.id.infoMessage);
		views.hintText = (TextView) findViewById(R.id.textView1);

		// The preference is stored as the text "true" or "false". A missing (null) value is
		// handled like "false", so the checkbox and hint stay visible until the user ticks the box
		// once.
		String donotShowAgainState = PreferenceStore.getStringPreference(this, "DONOT_SHOW_AGAIN");
		if (donotShowAgainState != null)
		{
			if (Boolean.parseBoolean(donotShowAgainState))
			{
				views.checkBox.setChecked(true);
				views.checkBox.setVisibility(View.GONE);
				views.hintText.setVisibility(View.GONE);
			}
			else
			{
				views.checkBox.setChecked(false);
				views.checkBox.setVisibility(View.VISIBLE);
				views.hintText.setVisibility(View.VISIBLE);

			}
		}
		else
		{
			views.checkBox.setChecked(false);
			views.checkBox.setVisibility(View.VISIBLE);
			views.hintText.setVisibility(View.VISIBLE);

		}
		// The listener is attached only after the initial setChecked calls above, so restoring the
		// state does not write the preference back. Each later tick or untick saves the new value
		// as a string.
		views.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				PreferenceStore.setStringPreference(InfoActivity.this, "DONOT_SHOW_AGAIN", String.valueOf(isChecked));
			}
		});

	}

	public void onBackPressed()
	{
		// menuButton is only set when the screen was opened from the menu, so Back then toggles
		// the menu instead of leaving.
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
		this.setContentView(R.layout.info_activity);

		initViews();
		setupButtons();
		loadInfoMessage();

	}

	/**
	 * Loads the info message in the background
	 */
	class InfoLoadTask extends AsyncTask<Void, Integer, String>
	{
		/**
		 * Filled by the service call on the worker thread, then read by showMessage on the UI
		 * thread after onPostExecute.
		 */
		ResponseMeta response;
		AdvisorPractiseRequestModel request;

		private InfoLoadTask()
		{

		}

		protected String sendRequest(Void... requestBodies)
		{
			// prepare response meta
			response = new ResponseMeta();

			// prepare request model
			request = AdvisorPractiseRequestModel.getNewInstance();
			// The request is built from actionId 0, the advisor's user id, the full language code
			// and the current level. The returned text is also kept in
			// AdvisorCache.lastPictureUrl.
			request.actionId = 0;
			request.advisorId = AdvisorCache.getProfile().userId;
			request.code = AdvisorCache.getProfile().language.code;
			request.level = AdvisorCache.level.level;

			// send request
			AdvisorCache.lastPictureUrl = AdvisorCache.advisorService.submitPractise(request, response, InfoActivity.this);
			return AdvisorCache.lastPictureUrl;
		}

		protected void showMessage(String result)
		{
			// A server error opens a dialog only when it carries a non-empty detail. The result
			// below is still shown if one came back.
			if (response != null && response.errorCode != ResponseCodes.ok)
			{
				if (response.errorDetail != null && !response.errorDetail.isEmpty())
				{
					DialogHelper.showServerErrorDialog(InfoActivity.this, response.errorDetail);
				}
			}

			// handle the result
			if (result != null)
			{
				String message = result;

				// Example: "Welcome@NTap Done" becomes two lines, "Welcome" and "Tap Done".
				message = message.replace("@N", "\n");

				views.infoMessage.setText(message);
			}

		}

		@Override
		protected String doInBackground(Void... requestBodies)
		{
			return this.sendRequest(requestBodies);

		}

		@Override
		protected void onPostExecute(String result)
		{

			this.showMessage(result);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
	}
}
