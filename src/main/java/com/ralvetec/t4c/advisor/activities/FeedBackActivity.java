/*
 * Lets the advisor write a feedback message and send it from a navigation-bar button. An empty
 * message shows a failure toast. Otherwise SendFeedbackTask builds a feedback model in the
 * background with the advisor id, app version name, message and send time, and passes it to
 * AdvisorCache.sendFeedback. A non-empty reply string is shown as a toast and leads to the
 * dashboard. A null or empty reply shows a failure dialog and keeps the screen open.
 */
package com.ralvetec.t4c.advisor.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.dashboard.DashboardActivity;
import com.ralvetec.t4c.advisor.models.AdvisorFeedBackModel;
import com.ralvetec.t4c.menu.AppMenuButtonComponent;

import java.util.Date;

import unnamed.AdvisorCache;
import unnamed.DateFormatter;
import unnamed.DialogHelper;
import unnamed.ResponseMeta;

public class FeedBackActivity extends BaseActivity 
{
	/**
	 * Holds the screen's views; menuButton is set by setupNavigation, the others by initViews.
	 */
	public class FeedbackViews
	{
		AppMenuButtonComponent menuButton;
		EditText messageBox;
		LinearLayout container;
	}
	
	FeedbackViews views;
	
	/**
	 * Requires initViews to have run, since the menu button is attached to views.container and the
	 * click handler reads views.messageBox.
	 */
	public void setupNavigation() 
	{
		Button right = this.addRightButtonToNavigationBar(R.string.Common_Send);
		right.setEms(4);
		
		views.menuButton = addMenuButtonToNavigationBar(views.container);
		this.getNavigationBar().getTitle().setText(this.getString(R.string.Give_Feedback));
		
		right.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				String messageText = views.messageBox.getText().toString();
				
				boolean fail = false;
				if(messageText == null || messageText.isEmpty())
				{
					fail = true;
				}
				
				if(!fail)
				{
					new SendFeedbackTask(FeedBackActivity.this, messageText).execute();
				}
				else
				{
					Toast toast = Toast.makeText(FeedBackActivity.this, FeedBackActivity.this.getString(R.string.STRING_Save_unsuccessfull), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0 , 0);
					toast.show();
				}
			}
		});
	}
	
	public void initViews()
	{
		views = new FeedbackViews();
		views.messageBox = (EditText)findViewById(R.id.messageBox);
		views.container = (LinearLayout)findViewById(R.id.container);
	}
	
	/**
	 * While a menu button exists, back toggles the menu instead of leaving the screen; the null
	 * branch applies only before setupNavigation has run.
	 */
	@Override
	public void onBackPressed()
	{
		if(views.menuButton != null)
		{
			views.menuButton.toggle();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.feedback_activity);
		
		// initViews must come first because setupNavigation uses the views it finds.
		initViews();
		setupNavigation();
	}
	
	class SendFeedbackTask extends AsyncTask<Void, Void, String>
	{
		Context context;
		ResponseMeta response;
		String message;
		Dialog progressDialog;
		
		public SendFeedbackTask(Context context, String message)
		{
			this.context = context;
			this.message = message;
		}
		
		/**
		 * If the package info cannot be read, the version is reported as 0.0.0 and the send still
		 * goes ahead.
		 */
		protected String sendFeedback(Void... voids)
		{
			response = new ResponseMeta();
			AdvisorFeedBackModel feedbackModel = new AdvisorFeedBackModel();
			
			feedbackModel.AdvisorId = AdvisorCache.getProfile().userId;
			try
			{
				feedbackModel.ApplicationVersion = FeedBackActivity.this.getPackageManager().getPackageInfo(FeedBackActivity.this.getPackageName(), 0).versionName;
			}
			catch(PackageManager.NameNotFoundException ex)
			{
				ex.printStackTrace();
				feedbackModel.ApplicationVersion = "0.0.0";
			}
			
			feedbackModel.Message = this.message;
			// The message date is the time of sending, formatted by DateFormatter.
			feedbackModel.MessageDate = DateFormatter.formatDateTime(new Date());
			
			return AdvisorCache.sendFeedback(feedbackModel, response, this.context);
		}
		
		/**
		 * The progress dialog is closed before either outcome. On success the dashboard is started
		 * and this activity finished, so the toast outlives the screen.
		 */
		protected void handleResult(String responseResult)
		{
			super.onPostExecute(responseResult);
			
			if(this.progressDialog != null)
			{
				this.progressDialog.dismiss();
				this.progressDialog.hide();
			}
			
			if(responseResult != null && !responseResult.isEmpty())
			{
				Toast toast = Toast.makeText(this.context, responseResult, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				
				Intent i = new Intent(FeedBackActivity.this, DashboardActivity.class);							
				FeedBackActivity.this.startActivity(i);
				FeedBackActivity.this.finish();
			}
			else
			{
				DialogHelper.showValidationErrorDialog(context, FeedBackActivity.this.getString(R.string.STRING_Fail));
			}
		}
		
		@Override
	    protected void onPreExecute() 
		{
			super.onPreExecute();
			
			// The dialog is shown on the UI thread before the background send begins, and
			// handleResult closes it.
			progressDialog = DialogHelper.showProgressDialogWithText(this.context, "Sending feedback...");
		}
		
		@Override
		protected String doInBackground(Void... params) 
		{
			return sendFeedback(params);
		}

		@Override
	    protected void onPostExecute(String responseResult) 
	    {
	    	handleResult(responseResult);
	    }
	}
}
