/*
 * Animation that resizes a view by interpolating its layout width and height between the given
 * start and end values on each frame.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SizeAnimation extends Animation {
	private float startWidth;
	private float endWidth;
	private float startHeight;
	private float endHeight;
	private View view;

	public SizeAnimation(View view, float fromWidth, float toWidth, float fromHeight, float toHeight) {
		this.view = view;
		startWidth = fromWidth;
		endWidth = toWidth;
		startHeight = fromHeight;
		endHeight = toHeight;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Going from 100 to 300 wide at interpolatedTime 0.5, width is 100 + 200 * 0.5 = 200; the
        // int cast below drops any fraction.
        float width = startWidth + (endWidth - startWidth) * interpolatedTime;
        float height = startHeight + (endHeight - startHeight) * interpolatedTime;
        ViewGroup.LayoutParams p = view.getLayoutParams();
        p.height = (int) height;
        p.width = (int) width;
        view.requestLayout();
    }
	
}
