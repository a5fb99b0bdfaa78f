package eu.torvaza.components.segment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import unnamed.ResourceIds;

public class SegmentGroupComponent extends RadioGroup  {

	public SegmentGroupComponent(Context context) {
		super(context, null);
	}
	
	public SegmentGroupComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Every child gets the same segment selector and 10 px of top and bottom padding. The first
	 * and last children are handled outside the loop, so with a single child both steps style the
	 * same view. A group without children, whose buttons are added later, is left as it is.
	 */
	private void styleChildren() {
		final int childrenCount = super.getChildCount();
		if (childrenCount == 0) {
			return;
		}
		super.getChildAt(0).setBackgroundResource(ResourceIds.Drawable.picker_segment_button_selector);
		super.getChildAt(0).setPadding(0,10,0,10);
	    for (int i = 1; i < childrenCount - 1; i++) {
	        super.getChildAt(i).setBackgroundResource(ResourceIds.Drawable.picker_segment_button_selector);
	        super.getChildAt(i).setPadding(0,10,0,10);
	    }
	    super.getChildAt(childrenCount - 1).setBackgroundResource(ResourceIds.Drawable.picker_segment_button_selector);
	    super.getChildAt(childrenCount - 1).setPadding(0,10,0,10);
	}
	
    /**
     * Runs after inflation, so the children declared in XML are already attached when they are
     * styled.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        styleChildren();
    }

}
