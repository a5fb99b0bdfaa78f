package eu.torvaza.components.navigationbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Bar with a centred title. The side buttons are made on first request, at the left or right
 * edge, so a bar shows only the buttons its screen asked for.
 */
public class NavigationBarComponent extends RelativeLayout {

	private TextView title;
	private Button leftButton;
	private Button rightButton;
	private ImageButton leftImageButton;
	private ImageButton rightImageButton;

	public NavigationBarComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(title, params);
	}

	public TextView getTitle() {
		return title;
	}

	public Button getLeftButton() {
		if (leftButton == null) {
			leftButton = addAtEdge(new Button(getContext()), ALIGN_PARENT_LEFT);
		}
		return leftButton;
	}

	public Button getRightButton() {
		if (rightButton == null) {
			rightButton = addAtEdge(new Button(getContext()), ALIGN_PARENT_RIGHT);
		}
		return rightButton;
	}

	public ImageButton getLeftImageButton() {
		if (leftImageButton == null) {
			leftImageButton = addAtEdge(new ImageButton(getContext()), ALIGN_PARENT_LEFT);
		}
		return leftImageButton;
	}

	public ImageButton getRightImageButton() {
		if (rightImageButton == null) {
			rightImageButton = addAtEdge(new ImageButton(getContext()), ALIGN_PARENT_RIGHT);
		}
		return rightImageButton;
	}

	private <T extends View> T addAtEdge(T view, int edge) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(edge);
		params.addRule(CENTER_VERTICAL);
		addView(view, params);
		return view;
	}
}
