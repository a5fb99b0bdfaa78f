/*
 * Wraps ScrollView so that it takes a touch gesture away from its children only when the gesture
 * is mostly vertical. The framework's own intercept decision is combined with a GestureDetector
 * whose listener accepts a scroll only when its vertical distance is larger than its horizontal
 * distance. Fading edges are turned off when the view is built.
 */
package eu.torvaza.components.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	private GestureDetector gestureDetector;

	public CustomScrollView(Context context) {
		this(context, null);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, new VerticalScrollGestureListener());		
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Because && short-circuits, the detector only receives events the ScrollView itself would
		// intercept, and interception needs both checks to agree.
		return super.onInterceptTouchEvent(event)
				&& gestureDetector.onTouchEvent(event);
	}

	// Only reports a scroll when it is more vertical than horizontal
	class VerticalScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// With distanceX -3 and distanceY 10, 10 > 3 and the gesture counts as vertical; equal
			// magnitudes give false.
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}
}
