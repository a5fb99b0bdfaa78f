/*
 * Builds two empty holder objects when the activity is created, one for state and one for data,
 * and keeps them in fields; it sets no content view and does nothing else.
 */
package com.ralvetec.t4c.advisor.activities.rewardcenter;

import android.app.Activity;
import android.os.Bundle;

public class LockedFeatureActivity extends Activity{
	FeatureStateHolder stateHolder;
	FeatureDataHolder dataHolder;

	/*
	 * VIEW STRUCTURE HOLDERS
	 */
	class FeatureDataHolder{
		private FeatureDataHolder(){}
	}
	class FeatureStateHolder{
		private FeatureStateHolder(){}
	}

	/*
	 * INITIALIZERS
	 */
	private void initStateHolder(){
		stateHolder = new FeatureStateHolder();
	}
	private void initDataHolder(){
		dataHolder = new FeatureDataHolder();
	}

	/*
	 * ACTIVITY LIFECYCLE
	 */

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The holders are created right after the superclass call, so they exist before any later
		// lifecycle step could read them.
		initStateHolder();
		initDataHolder();
	}
}
