/*
 * An image button whose one-argument constructor delegates to the two-argument one with no
 * attribute set, adding nothing else.
 */
package eu.torvaza.components.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class SlideMenuButtonComponent extends ImageButton {

	public SlideMenuButtonComponent(Context context) {
		this(context, null);
	}
	
	public SlideMenuButtonComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
