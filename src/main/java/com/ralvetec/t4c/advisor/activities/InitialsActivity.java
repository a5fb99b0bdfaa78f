/*
 * Entry screen offering registration and password recovery, with a Back button that closes it and
 * a label showing the installed app version. setupViews binds the widgets and wires each button to
 * start its target screen. It also reads the version name from the package manager.
 */
package com.ralvetec.t4c.advisor.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.register.RegisterStepAActivity;

public class InitialsActivity extends BaseActivity
{
	class InitialsViews
	{
		Button registerButton;
		Button forgotPasswordButton;
		TextView versionLabel;
	}

	InitialsViews views;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_initlials);

		setupViews();
	}

	private void setupViews()
	{
		views = new InitialsViews();

		views.registerButton = (Button) findViewById(R.id.register_button);
		views.forgotPasswordButton = (Button) findViewById(R.id.forgot_pass_button);
		views.versionLabel = (TextView) findViewById(R.id.versionLabel);

		// Setup Nav Buttons
		Button backButton = this.addBackButtonToNavigationBar(R.string.STRING_Back);
		backButton.setEms(4);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InitialsActivity.this.finish();
			}
		});

		views.registerButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(InitialsActivity.this, RegisterStepAActivity.class);
				startAnimatedActivity(intent, 1);
			}
		});

		views.forgotPasswordButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(InitialsActivity.this, ForgotPasswordV2Activity.class);
				startAnimatedActivity(intent, 1);
			}
		});

		// setText with an int resolves a string resource, so the application name resource is
		// shown here rather than a number.
		getNavigationBar().getTitle().setText(R.string.ApplicationName);

		// Get and set version
		String version = "0.0.0";
		try
		{
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		views.versionLabel.setText("v" + version);
	}
}
