/*
 * Shows the in-app help page in a WebView and sends the user back to the dashboard when they press
 * Done or Back. onCreate loads the page first, because loadHelpPage creates the views holder that
 * setupDoneButton then writes the Done button into. Calling them in the other order would hit a
 * null views. The page URL is built from the help base URL, fixed query parameters and the first
 * two letters of the cached profile's language code.
 */
package com.ralvetec.t4c.advisor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.dashboard.DashboardActivity;
import com.ralvetec.t4c.advisor.enums.MenuKeys;
import com.ralvetec.t4c.menu.AppMenuComponent;

import unnamed.AdvisorCache;
import unnamed.ApiUrls;

public class HelpActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_help);

		this.loadHelpPage();
		this.setupDoneButton();
	}

	/**
	 * Holder for the screen's widgets. loadHelpPage creates it, so views stays null until that
	 * method has run.
	 */
	public class HelpViews
	{
		Button doneButton;
		WebView webView;
	};

	HelpViews views;

	/**
	 * Starts the dashboard with IS_MENU set and marks the dashboard as the selected menu entry. It
	 * then finishes this screen so help is not left on the back stack.
	 */
	private void returnToDashboard()
	{
		Intent intent = new Intent(this, DashboardActivity.class);
		intent.putExtra("IS_MENU", true);
		this.startActivity(intent);
		AppMenuComponent.selectedKey = MenuKeys.DASHBOARD;
		finish();
	}

	public void setupDoneButton()
	{
		views.doneButton = this.addRightButtonToNavigationBar(R.string.STRING_Done);
		getNavigationBar().getTitle().setText(getString(R.string.STRING_Help));
		views.doneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				returnToDashboard();
			}
		});
	}

	public void loadHelpPage()
	{
		views = new HelpViews();

		views.webView = (WebView) this.findViewById(R.id.webContainer);
		views.webView.getSettings().setJavaScriptEnabled(true);
		views.webView.setWebChromeClient(new WebChromeClient()
		{
			// Provide a progress bar update
			public void onProgressChanged(WebView view, int progress)
			{
				HelpActivity.this.setProgress(progress * 1000);
			}
		});

		views.webView.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// Load errors are ignored
			}
		});

		// substring(0, 2) throws StringIndexOutOfBoundsException if the language code has fewer
		// than two characters. A code such as "en-GB" gives "en".
		String languageCode = AdvisorCache.profile.language.code.substring(0, 2);
		String url = ApiUrls.helpBaseUrl + "app=farmvisit&lan=" + languageCode + "&cmx=0";
		Log.i("DEMO", url);
		views.webView.loadUrl(url);
	}

	@Override
	public void onBackPressed()
	{
		returnToDashboard();
	}
}
