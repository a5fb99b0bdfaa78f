/*
 * Shows the password-reset page from ApiUrls.forgotPasswordUrl inside a WebView with JavaScript
 * and DOM storage turned on. The only native control is a back button in the navigation bar that
 * closes the screen. ForgotPasswordWebViewClient keeps every link the page opens inside the same
 * WebView.
 */
package com.ralvetec.t4c.advisor.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;

import unnamed.ApiUrls;

public class ForgotPasswordV2Activity extends BaseActivity
{
    ForgotPasswordV2Coordinator coordinator;

    ForgotPasswordV2Views views;

    /**
     * Adds the back button only when views already exist. Otherwise it creates them by loading the
     * page and returns without a button, so onCreate runs initWebView first.
     */
    private void setupNavigation()
    {
        if (views == null)
        {
            initWebView();
        }
        else
        {
            getNavigationBar().getTitle().setText(getResources().getString(R.string.STRING_Password));

            views.backButton = addBackButtonToNavigationBar(R.string.STRING_Back);
            views.backButton.setEms(4);

            views.backButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        }
    }

    private void initCoordinator()
    {
        coordinator = new ForgotPasswordV2Coordinator();
    }

	/**
	 * JavaScript and DOM storage are enabled before the client is set and the page is loaded, so
	 * they apply to the first page load.
	 */
	private void initWebView()
    {
        views = new ForgotPasswordV2Views();
        views.webView = (WebView)findViewById(R.id.webView);        
        WebSettings webSettings = views.webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        
        views.webView.setWebViewClient(new ForgotPasswordWebViewClient());
        // Timestamp parameter keeps the page from being served from cache
        views.webView.loadUrl(ApiUrls.forgotPasswordUrl+"?t="+System.currentTimeMillis());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_v2);
        initWebView();
        setupNavigation();
        initCoordinator();
    }

    static class ForgotPasswordV2Coordinator
    {
        private ForgotPasswordV2Coordinator()
        {
        }
    }

    static class ForgotPasswordV2Views
    {
        WebView webView;
        Button backButton;

        private ForgotPasswordV2Views()
        {
        }
    }

    /**
     * Returning true after loading the URL in the same view keeps each link inside this WebView
     * instead of handing it to another app.
     */
    class ForgotPasswordWebViewClient extends WebViewClient 
    {
      private ForgotPasswordWebViewClient()
      {
      }
    
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) 
      {
        view.loadUrl(url);
        return true;
      }
    }    
}
