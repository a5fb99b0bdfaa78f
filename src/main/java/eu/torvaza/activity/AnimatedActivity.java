/*
 * Starts a screen and then replaces its pending transition with the slide that animation selects.
 */
package eu.torvaza.activity;

import android.content.Intent;

import unnamed.ResourceIds;

/**
 * Starts activities with a slide transition. Animation 0 slides the new screen up from the bottom
 * over this one; animation 1 slides it in from the right while this one leaves to the left.
 */
public class AnimatedActivity extends BaseActivity {

	public void startAnimatedActivity(Intent intent, int animation) {
		startActivity(intent);
		// The override has to come right after the start call to affect that transition. Any value
		// other than 0 or 1 keeps the default transition.
		overrideTransition(animation);
	}

	public void startAnimatedActivityForResult(Intent intent, int requestCode, int animation) {
		startActivityForResult(intent, requestCode);
		overrideTransition(animation);
	}

	private void overrideTransition(int animation) {
		if (animation == 0) {
			overridePendingTransition(ResourceIds.Anim.slide_bottom_in, ResourceIds.Anim.slide_none);
		} else if (animation == 1) {
			overridePendingTransition(ResourceIds.Anim.slide_right_in, ResourceIds.Anim.slide_left_out);
		}
	}
}
