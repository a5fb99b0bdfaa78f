/*
 * A radio group set to horizontal in its constructor, so its items line up in a row and only one
 * of them is checked at a time.
 */
package eu.torvaza.components.pageindicators;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A row of page indicator items; checking one shows its page (see PagerActivity).
 */
public class PageIndicatorsComponent extends RadioGroup {

	public PageIndicatorsComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
}
