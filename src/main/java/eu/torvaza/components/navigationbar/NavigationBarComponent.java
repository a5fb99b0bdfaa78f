/*
 * Inflates its bar layout into itself and hands out the title and four optional buttons, two text
 * and two image. Each one is looked up by id on every call.
 */
package eu.torvaza.components.navigationbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ResourceIds;

/**
 * Bar with a centred title, laid out by layout navigation_bar_component. Its side buttons stay
 * hidden until requested, so a bar shows only the buttons its screen asked for.
 */
public class NavigationBarComponent extends RelativeLayout {

	public NavigationBarComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ResourceIds.Layout.navigation_bar_component, this);
	}

	public TextView getTitle() {
		return (TextView) findViewById(ResourceIds.Id.navigation_bar_component_title);
	}

	public Button getLeftButton() {
		return (Button) shown(ResourceIds.Id.navigation_bar_component_left_button);
	}

	public Button getRightButton() {
		return (Button) shown(ResourceIds.Id.navigation_bar_component_right_button);
	}

	public ImageButton getLeftImageButton() {
		return (ImageButton) shown(ResourceIds.Id.navigation_bar_component_left_image_button);
	}

	public ImageButton getRightImageButton() {
		return (ImageButton) shown(ResourceIds.Id.navigation_bar_component_right_image_button);
	}

	/**
	 * Every button getter makes the view visible before returning it, so asking for a button is
	 * what shows it. Nothing here hides a button again, and getTitle never changes visibility.
	 */
	private View shown(int id) {
		View view = findViewById(id);
		view.setVisibility(VISIBLE);
		return view;
	}
}
