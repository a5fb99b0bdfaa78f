package com.ralvetec.t4c.activities;

import android.os.Bundle;

/**
 * Abstract base for pagers here; onCreate just calls eu.torvaza's PagerActivity.
 */
public abstract class PagerActivity extends eu.torvaza.activity.PagerActivity {
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
    }
 
}
