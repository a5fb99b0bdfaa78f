/*
 * A text view that draws a rectangular stroke over its visible area after the text is drawn. The
 * two-argument constructor reads border color and stroke width from styled attributes, defaulting
 * to opaque black and 1. The other constructors keep those defaults.
 */
package eu.torvaza.components.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.ResourceIds;

public class BorderedTextView extends TextView {

	Rect bounds = new Rect();
	Paint paint = new Paint();

	int borderColor = 0xff000000;
	int strokeWidth = 1;

	public BorderedTextView(Context context) {
		super(context, null);
	}

	public BorderedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray styles=getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.BorderedTextView);
		borderColor = styles.getInt(ResourceIds.Styleable.BorderedTextView_borderColor, borderColor);
		strokeWidth = styles.getInt(ResourceIds.Styleable.BorderedTextView_strokeWidth, strokeWidth);
		styles.recycle();

		// Gives the layout editor preview some text to show.
		if (isInEditMode()) {
			setText("BT");
		}
	}

	public BorderedTextView (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		paint.setStrokeWidth(strokeWidth);

		getLocalVisibleRect(bounds);
		// Right and bottom are exclusive, so pulling them in by one keeps those edges on screen; a
		// 100x40 view strokes 0,0 to 99,39.
		bounds.right = bounds.right - 1;
		bounds.bottom = bounds.bottom - 1;

		canvas.drawRect(bounds, paint);
	}
}
