/*
 * Activity that only inflates the main_activity layout when it is created and adds no other
 * behavior.
 */
package com.ralvetec.t4c.activities;

import android.app.Activity;
import android.os.Bundle;

import com.ralvetec.t4c.advisor.R;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
	}
}
