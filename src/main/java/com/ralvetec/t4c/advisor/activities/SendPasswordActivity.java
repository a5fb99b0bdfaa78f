/*
 * Shows the result of a password-send request passed in through the launching intent's extras. A
 * success code gets a tick image. Any other code gets an error image, with the server's detail or,
 * when there is none, a connection-error text. onCreate reads the code and detail into errorData
 * before building the views, because initViews picks the image and text from it. setupNavigation
 * then adds a back button that returns result code 9968 on success and otherwise just finishes.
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

import unnamed.ResponseCodes;

public class SendPasswordActivity extends BaseActivity {
	
	/**
	 * Code and detail read from the intent; a null errorDetail is shown as the connection-error
	 * text rather than an empty description.
	 */
	static class ErrorData {
		int errorCode;
		String errorDetail;

		private ErrorData() {}
	}

	static class ResultViews {
		ImageView resultImage;
		TextView titleText;
		TextView descriptionText;		
		Button backButton;

		private ResultViews() {}
	}
	
	ResultViews resultViews;
	ErrorData errorData;
	
	/**
	 * Binds the views itself when resultViews is still null, so the back button always has a
	 * holder to be stored in.
	 */
	private void setupNavigation() {
		if (resultViews == null) {
			initViews();
		}
		getNavigationBar().getTitle().setText(getResources().getString(R.string.STRING_Password));

		resultViews.backButton = addBackButtonToNavigationBar(R.string.STRING_Back);
		resultViews.backButton.setEms(4);

		resultViews.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 200 and 702 mean the password was sent successfully
				if (errorData.errorCode == ResponseCodes.ok || errorData.errorCode == 702) {
					Intent intent = new Intent();
					// Only the success branch sets a result; the failure branch finishes without
					// one, so the caller gets the default canceled result.
					setResult(9968, intent);
					finish();
				} else { 
				    finish();
				}
			}
		});
	}
	
	private void readErrorFromIntent() {
		if (errorData == null) {
			errorData = new ErrorData();
		}
		// Expects the launching intent to carry extras, since the bundle is read without a null
		// check; Bundle.getInt yields 0 when the code key is absent.
		Bundle b = this.getIntent().getExtras();
		errorData.errorCode = b.getInt("RESULT_META_ERRORCODE");
		errorData.errorDetail = b.getString("RESULT_MET_ERRORDETAIL");
	}	
	
	private void initViews() {
		resultViews = new ResultViews();
		resultViews.resultImage = (ImageView)findViewById(R.id.ivSendPasswordResult);
		resultViews.titleText = (TextView)findViewById(R.id.tvSendPasswordTitle);
		resultViews.descriptionText = (TextView)findViewById(R.id.tvSendPasswordDescription);
		// When errorData is null, the image and description keep their layout values; onCreate
		// reads the intent first, so it is set by the time this runs.
		if (errorData != null) {
			if ((errorData.errorCode == ResponseCodes.ok) || (errorData.errorCode == 702)) {
				resultViews.resultImage.setImageResource(R.drawable.icon_tick_3);
			} else {
				resultViews.resultImage.setImageResource(R.drawable.level_circle);
				// On failure with no detail, such as no connection, the description tells of the
				// connection error instead of keeping its layout text, which tells of success.
				if (errorData.errorDetail != null)
					resultViews.descriptionText.setText(errorData.errorDetail);
				else
					resultViews.descriptionText.setText(R.string.ERROR_connection_error);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_password_activity);
		readErrorFromIntent();
		initViews();
		setupNavigation();
	}
	
}
