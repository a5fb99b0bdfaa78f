/*
 * A plain radio button whose only constructor is the one that layout inflation uses, so it can be
 * declared in a layout.
 */
package eu.torvaza.components.pageindicators;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * One page's indicator in a PageIndicatorsComponent; it is checked while its page shows.
 */
public class PageIndicatorItemComponent extends RadioButton {

	public PageIndicatorItemComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
