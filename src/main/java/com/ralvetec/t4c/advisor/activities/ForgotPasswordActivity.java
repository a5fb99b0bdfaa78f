/*
 * Asks for a password reset by email. The send button rejects an empty field and any text that
 * does not match Patterns.EMAIL_ADDRESS, each with a validation dialog. A valid address is wrapped
 * in AdvisorForgotPasswordModel and sent by ForgotPasswordTask through AdvisorCache.forgotPassword
 * in the background. The reply's error code and detail are then passed to SendPasswordActivity,
 * and this screen finishes.
 */
package com.ralvetec.t4c.advisor.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.models.AdvisorForgotPasswordModel;

import unnamed.AdvisorCache;
import unnamed.DialogHelper;
import unnamed.ResponseMeta;

public class ForgotPasswordActivity extends BaseActivity 
{
	Coordinator coordinator;
	
	ForgotPasswordViews views;
	
	/**
	 * Sets up the bar only when views already exist. If they are null it just builds them and
	 * returns with no buttons, which is why onCreate calls initViews first.
	 */
	private void setupNavigation() 
	{
		if(views==null)
		{
			initViews();
		}
		else
		{	
			getNavigationBar().getTitle().setText(getResources().getString(R.string.STRING_Password));
			
			views.backButton = addBackButtonToNavigationBar(R.string.STRING_Back);
			
			views.sendButton = addRightButtonToNavigationBar(R.string.Common_Send);		
			views.sendButton.setEms(4);
			
			views.backButton.setEms(4);
			
			views.backButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) 
				{			
					finish();		
				}				
			});	
			
			views.sendButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{							
					// Checks the field in order: null text, empty string, zero length; any match
					// shows the empty-field dialog.
					if((views.emailBox.getText() == null) ||
							(views.emailBox.getText().toString().equals("")) ||
							(views.emailBox.getText().length()== 0 ))
					{			
						DialogHelper.showValidationErrorDialog(
								ForgotPasswordActivity.this, getString(R.string.STRING_Email_Field_Empty) + "!!!");
					}
					else
					{	
					    // Runs only on non-empty text, so the format dialog never appears for a
					    // blank field.
					    if(!Patterns.EMAIL_ADDRESS.matcher
					    		(views.emailBox.getText()).matches())
					    {
					    	DialogHelper.showValidationErrorDialog(
					    			ForgotPasswordActivity.this, 
					    			getString(R.string.STRING_Email_format_Wrong) + "!!!");
					    }
					    else
					    { 
							AdvisorForgotPasswordModel model = new AdvisorForgotPasswordModel();
							
							model.EMail = views.emailBox.getText().toString();
							model.IsExists = false;
							
							new ForgotPasswordTask().execute(model);
					    }
					}
				}					
			});	
		}
	}
	
    private void initCoordinator() 
    {
    	coordinator = new Coordinator();    
    }

	private void initViews() 
	{
		views = new ForgotPasswordViews();
		views.emailBox = (EditText) findViewById(R.id.FPEmailBox);	
	}
			
	/**
	 * Finishes this activity only for result code 9968; any other result is ignored.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    if (resultCode == 9968) 
	    {
	    	this.finish();
	    }
	}	
			
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.forgot_password_activity);
		// initViews must precede setupNavigation so that the navigation bar and button handlers
		// are set up.
		initViews();
		setupNavigation();
		initCoordinator();	
	}
	
	static class Coordinator
	{
		private Coordinator() {}
	}
	
	static class ForgotPasswordViews
	{
		EditText emailBox;
	    Button backButton;
	    Button sendButton;
	    
	    private ForgotPasswordViews() {}
	}
	
	public class ForgotPasswordTask extends AsyncTask
        <AdvisorForgotPasswordModel, Void, ResponseMeta>
    {
	    protected ForgotPasswordTask() {}
	    
	    /**
	     * Sends only the first model; the caller always passes exactly one.
	     */
	    protected ResponseMeta request(AdvisorForgotPasswordModel... models)
	    {
	    	return AdvisorCache
	    			.forgotPassword(models[0]);
	    }

	    /**
	     * A null response is sent on as code 0 with an empty detail. The next screen is always
	     * opened, whether the request succeeded or not.
	     */
	    protected void handleResponse(ResponseMeta response)
	    {
            super.onPostExecute(response);
            int responseCode = 0;
            String responseDetail = "";
            if(response!=null)
            {
            	responseCode = response.errorCode;
            	responseDetail = response.errorDetail;
            }	         

            // The two extra keys must match what SendPasswordActivity reads, including their exact
            // spelling.
            Intent i= new Intent(ForgotPasswordActivity.this, SendPasswordActivity.class);	
        	i.putExtra("RESULT_META_ERRORCODE", responseCode);
        	i.putExtra("RESULT_MET_ERRORDETAIL", responseDetail);
        	ForgotPasswordActivity.this.startAnimatedActivityForResult(i, 1, 1);
        	ForgotPasswordActivity.this.finish();
	    }

	    @Override
	    protected ResponseMeta doInBackground(AdvisorForgotPasswordModel... models) 
	    {
	    	return request(models);
	    }

	    @Override
	    protected void onPostExecute(ResponseMeta response) 
	    {
	    	handleResponse(response);
	    }
    }
}
