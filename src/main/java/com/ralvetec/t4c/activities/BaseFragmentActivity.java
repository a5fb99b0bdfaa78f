/*
 * Applies the app locale after creation. On pause, stop and resume it asks AdvisorCache whether to
 * start a task that reports the app moving to the background or the foreground.
 */
package com.ralvetec.t4c.activities;

import android.os.Bundle;

import unnamed.AdvisorCache;
import unnamed.ReportAppToBackgroundTask;
import unnamed.ReportAppToForegroundTask;
import unnamed.LocaleHelper;

public class BaseFragmentActivity extends eu.torvaza.activity.BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(this);
    }

    @Override
    protected void onPause() {
        if (AdvisorCache.isAppInBackground(this)) {
            new ReportAppToBackgroundTask(this).execute();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The foreground report task is started before the superclass resume runs.
        if (AdvisorCache.isAppLifeSaved()) {
            new ReportAppToForegroundTask(this).execute();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (AdvisorCache.isAppInBackground(this)) {
            new ReportAppToBackgroundTask(this).execute();
        }
        super.onStop();
    }
}
