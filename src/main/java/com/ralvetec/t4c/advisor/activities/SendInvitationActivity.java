/*
 * Composes an invitation email and hands it to a mail app. The send button builds a
 * "message/rfc822" ACTION_SEND intent from the to, cc, subject and message fields, splitting the
 * address fields into arrays, and opens a chooser. When no app can take the intent it shows a
 * toast.
 */
package com.ralvetec.t4c.advisor.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;

import java.util.regex.Pattern;

public class SendInvitationActivity extends BaseActivity {
	
	static class SendInvitationViews {
		Button backButton;
		Button sendButton;	
		EditText toEdit;
		EditText subjectEdit;
		EditText ccEdit;
		EditText messageEdit;
	}	
	
	static class SendInvitationState {
	
	}
	
	
	SendInvitationViews views;
	SendInvitationState state;
	private String[] splitAddresses(String istr) {
		String[] ostr = new String[0];
		
		// get string, see if there are addresses
		if (istr==null || istr.isEmpty()) return ostr;
				
		// replace all possible separators with commas
		istr = istr.replace(';', ',');
		istr = istr.replace(':', ',');
		istr = istr.replace(' ', ',');
		
		// split the string on runs of commas, so ", " between addresses gives no empty address
		Pattern addressFinder = Pattern.compile(",+");
		ostr	= addressFinder.split(istr);
		
		return ostr;
	}

	private void setupNavigationBar() {
		views.backButton = addBackButtonToNavigationBar(R.string.STRING_Back);
		views.sendButton = addRightButtonToNavigationBar(R.string.Common_Send);
		views.sendButton.setEms(4);
		views.backButton.setEms(4);
		getNavigationBar().getTitle().setText("");

		views.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		views.sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");

				// Both extras are arrays, so an empty cc field gives an empty array rather than
				// one blank address.
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, splitAddresses(views.toEdit.getText().toString()));
				emailIntent.putExtra(android.content.Intent.EXTRA_CC, splitAddresses(views.ccEdit.getText().toString()));

				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, views.subjectEdit.getText().toString());
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, views.messageEdit.getText().toString());

				try {
					SendInvitationActivity.this.startActivity(Intent.createChooser(emailIntent, getString(R.string.STRING_sending_mail)));
				}
				catch (ActivityNotFoundException ex) {
					Toast.makeText(SendInvitationActivity.this, getString(R.string.STRING_No_mail_client), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@SuppressWarnings("unused")
	private void bindViews() {
		views = new SendInvitationViews();
		
		views.ccEdit = (EditText) findViewById(R.id.ccBBFrom);
		views.toEdit = (EditText) findViewById(R.id.to);
		views.subjectEdit = (EditText) findViewById(R.id.subject);
		views.messageEdit = (EditText) findViewById(R.id.message);
	}
	
	private void initState() {
		state = new SendInvitationState();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_invitation_activity);
		
		// Views must be bound before setupNavigationBar, which stores its buttons in views.
		bindViews();
		setupNavigationBar();
		initState();
	}	
}
