/*
 * Provides a picker overlay that slides up from the bottom and holds one or more segments under a
 * navigation bar with cancel and accept buttons. Configuration setters forward to a segment
 * created on demand, while the view tree is built by the first show() call and only refreshed on
 * later calls. Accept passes the visible segment's value to the listener and then hides the
 * overlay; cancel just hides it. With several segments, a row of radio buttons switches which
 * segment is visible, starting from the index stored by setSelectedSegment.
 */
package eu.torvaza.components.picker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import eu.torvaza.components.navigationbar.NavigationBarComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.PickerAdapter;
import unnamed.ResourceIds;
import unnamed.VarargsListener;

/**
 * Lays out vertically: a dimmed area that fills the remaining height, then the control panel at
 * the bottom.
 */
public class PickerComponent extends LinearLayout {

	/**
	 * Used to create every child view, and cast to Activity in show() to reach the window.
	 */
	private Context			context;
	/**
	 * Stays empty until buildViews runs, so all child view fields are null before the first
	 * show().
	 */
	private PickerViews		views;
	private SelectionState	selection;
	private VarargsListener	listener;

	private static class PickerViews {
		LinearLayout				panel;
		NavigationBarComponent		navigationBar;
		RadioGroup					segmentGroup;
		LinearLayout				segmentContainer;
		/**
		 * In the shown code this list is filled only by getSingleWheelContainer, which adds
		 * exactly one segment.
		 */
		List<PickerSegment>	segments;

		private PickerViews() {
		}
	}

	private static class SelectionState {
		/**
		 * -1 means the first radio button is checked; any other value must be a valid radio button
		 * index when the views are built or refreshed.
		 */
		int	selectedIndex;

		private SelectionState() {
		}
	}

	public PickerComponent(Context context) {
		this(context, null);
	}

	/**
	 * Sets up only the holder objects; no child views exist until show() calls buildViews.
	 */
	public PickerComponent(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initSelection();
		this.initViews();
	}

	private void buildViews() {
		// A null panel marks the first call, which builds everything; later calls only re-check
		// the stored selection and refresh the segments.
		if (this.views.panel == null) {

			this.setOrientation(VERTICAL);
			// //
			// Area outside the actual picker view. Consumes all touches
			// so they do not reach the views below.
			// //
			LinearLayout layout = new LinearLayout(this.context);
			// Zero height with weight 1 takes all height left over by the wrap_content panel,
			// which pushes the panel to the bottom.
			LayoutParams outsideParams = new LayoutParams(LayoutParams.FILL_PARENT, 0);
			outsideParams.weight = 1;
			layout.setLayoutParams(outsideParams);
			layout.setBackgroundColor(this.getResources().getColor(ResourceIds.Color.black_transparent_10));
			// Returning true consumes every touch, so a tap outside the panel neither reaches the
			// views behind nor closes the picker.
			layout.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			this.addView(layout);
			// //
			// Picker panel (area with controls)
			// //
			this.views.panel = new LinearLayout(this.context);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			this.views.panel.setLayoutParams(layoutParams);
			this.views.panel.setOrientation(LinearLayout.VERTICAL);
			this.views.panel.setBackgroundColor(this.getResources().getColor(ResourceIds.Color.black_transparent_10));
			// The panel consumes touches too, so taps on gaps between its controls do not fall
			// through.
			this.views.panel.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			this.addView(this.views.panel);
			// //
			// Navigation bar
			// //
			this.views.navigationBar = new NavigationBarComponent(this.context, null);
			this.views.navigationBar.setBackgroundResource(ResourceIds.Drawable.picker_bar_background);
			this.views.panel.addView(this.views.navigationBar);
			// //
			// Navigation - Cancel button
			// //
			Button cancelButton = this.views.navigationBar.getLeftButton();
			cancelButton.setTextColor(Color.WHITE);
			cancelButton.setBackgroundResource(ResourceIds.Drawable.picker_bar_button_selector);
			cancelButton.setText(this.context.getString(ResourceIds.String.common_cancel));
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hide();
				}
			});
			// //
			// Navigation - Accept button
			// //
			Button acceptButton = this.views.navigationBar.getRightButton();
			acceptButton.setTextColor(Color.WHITE);
			acceptButton.setBackgroundResource(ResourceIds.Drawable.picker_bar_button_selector);
			acceptButton.setText(this.context.getString(ResourceIds.String.common_select));
			acceptButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// One segment reports index -1; otherwise the index of the checked radio
					// button is reported, e.g. three segments with the second checked gives
					// onEvent(1, segments.get(1).getSelectedValue()). If no button is checked
					// nothing is reported, but hide() runs in every case.
					if (listener != null && views != null && views.segments != null) {
						if (views.segments.size() == 1) {
							listener.onEvent(-1, views.segments.get(0).getSelectedValue());
						} else {
							int selectedIndex = -1;
							int count = views.segmentGroup.getChildCount();
							for (int i = 0; i < count; i++) {
								boolean checked = ((RadioButton) views.segmentGroup.getChildAt(i)).isChecked();
								if (checked) {
									selectedIndex = i;
									break;
								}
							}
							if (selectedIndex > -1) {
								listener.onEvent(selectedIndex, views.segments.get(selectedIndex).getSelectedValue());
							}
						}
					}
					hide();
				}
			});
			// Stays invisible until the slide-in animation started by show() ends and sets it
			// visible.
			this.setVisibility(View.INVISIBLE);
			// //
			// Segment container (linear layout used to group all inner
			// segments)
			// //
			this.views.segmentContainer = new LinearLayout(this.context);
			this.views.segmentContainer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			this.views.panel.addView(this.views.segmentContainer);
			// //
			// Single container mode
			// //
			if (this.views.segments != null && this.views.segments.size() == 1) {
				PickerSegment present = this.views.segments.get(0);
				this.views.segmentContainer.addView(present);
				present.build();
				present.update();
			}
			// //
			// Segmented mode
			// //
			else {
				// Added to the panel after the segment container, so the radio row sits below the
				// segments.
				LinearLayout segmentGroupLayout = new LinearLayout(this.context);
				segmentGroupLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				segmentGroupLayout.setBackgroundResource(ResourceIds.Drawable.picker_segment_group_background);
				// Converts 10 dp to pixels, e.g. 20 px at a display density of 2.0.
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());
				segmentGroupLayout.setPadding(padding, 0, padding, padding);
				this.views.panel.addView(segmentGroupLayout);
				// //
				// Segmented group (used to segment views)
				// //
				this.views.segmentGroup = new RadioGroup(this.context);
				this.views.segmentGroup.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				this.views.segmentGroup.setOrientation(LinearLayout.HORIZONTAL);
				segmentGroupLayout.addView(this.views.segmentGroup);
				if (views != null && views.segments != null) {
					for (final PickerSegment segment : views.segments) {
						this.views.segmentContainer.addView(segment);
						// Every segment starts hidden; checking a radio button later reveals its
						// segment.
						segment.setVisibility(View.GONE);
						segment.build();
						segment.update();
						RadioButton button = new RadioButton(this.context);
						LinearLayout.LayoutParams buttonParams = new RadioGroup.LayoutParams(0, LayoutParams.WRAP_CONTENT);
						// Zero width with equal weights gives equal widths, e.g. four segments get
						// 0.25 each.
						buttonParams.weight = 1f / this.views.segments.size();
						button.setLayoutParams(buttonParams);
						// An empty StateListDrawable removes the radio circle, leaving only the
						// text on the selector background.
						button.setButtonDrawable(new StateListDrawable());
						button.setGravity(Gravity.CENTER);
						button.setText(segment.getText());
						button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								// Only the newly checked button acts, since the RadioGroup
								// unchecks the others. The loop variable shadows the captured
								// segment only inside the loop, so the segment shown afterwards is
								// this button's own.
								if (isChecked) {
									for (PickerSegment segment : views.segments) {
										segment.setVisibility(View.GONE);
									}
									segment.setVisibility(View.VISIBLE);
								}
							}
						});
						this.views.segmentGroup.addView(button);
					}
					// The first, middle and last buttons get the same selector and padding; with
					// two buttons the middle loop runs zero times.
					int buttonPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());
					int count = this.views.segmentGroup.getChildCount();
					this.views.segmentGroup.getChildAt(0).setBackgroundResource(ResourceIds.Drawable.picker_segment_button_selector);
					this.views.segmentGroup.getChildAt(0).setPadding(0, buttonPadding, 0, buttonPadding);
					for (int i = 1; i < count - 1; i++) {
						this.views.segmentGroup.getChildAt(i).setBackgroundResource(ResourceIds.Drawable.picker_segment_button_selector);
						this.views.segmentGroup.getChildAt(i).setPadding(0, buttonPadding, 0, buttonPadding);
					}
					this.views.segmentGroup.getChildAt(count - 1).setBackgroundResource(ResourceIds.Drawable.picker_segment_button_selector);
					this.views.segmentGroup.getChildAt(count - 1).setPadding(0, buttonPadding, 0, buttonPadding);
					// Select item
					if (selection.selectedIndex < 0) {
						((RadioButton) this.views.segmentGroup.getChildAt(0)).setChecked(true);
					} else {
						((RadioButton) this.views.segmentGroup.getChildAt(selection.selectedIndex)).setChecked(true);
					}
				}
			}
		} else {
			// Later calls re-apply the stored selection, which may have changed through
			// setSelectedSegment, and refresh each segment without rebuilding.
			if (this.views.segmentGroup != null && this.views.segmentGroup.getChildCount() > 0) {
				if (selection.selectedIndex < 0) {
					((RadioButton) this.views.segmentGroup.getChildAt(0)).setChecked(true);
				} else {
					((RadioButton) this.views.segmentGroup.getChildAt(selection.selectedIndex)).setChecked(true);
				}
			}
			if (views != null && views.segments != null) {
				for (PickerSegment segment : this.views.segments) {
					segment.update();
				}
			}
		}
	}

	private void initViews() {
		if (this.views == null) {
			this.views = new PickerViews();
		}
	}

	private void initSelection() {
		if (this.selection == null) {
			this.selection = new SelectionState();
		}
		this.selection.selectedIndex = -1;
	}

	/**
	 * Creates the list and one segment on first use and returns that same segment afterwards. Any
	 * configuration setter called before the first show() therefore leads to single-segment mode.
	 */
	private PickerSegment getSingleWheelContainer() {
		if (this.views.segments == null) {
			this.views.segments = new ArrayList<PickerSegment>();
		}
		if (this.views.segments.size() == 0) {
			this.views.segments.add(new PickerSegment(this.context));
		}
		return this.views.segments.get(0);
	}

	/**
	 * The views must exist before the animation starts, so buildViews runs first.
	 */
	public void show() {
		this.buildViews();
		// //
		// Hide the soft keyboard
		// //
		Window window = ((Activity) this.context).getWindow();
		View view = window.getCurrentFocus();
		if (view != null) {
			InputMethodManager input = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			input.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		// //
		// Start show actual components
		// //
		Animation animation = AnimationUtils.loadAnimation(this.getContext(), ResourceIds.Anim.slide_bottom_in);
		// The 300 ms duration replaces the one from the animation resource.
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				PickerComponent.this.setVisibility(View.VISIBLE);
			}
		});
		this.startAnimation(animation);
	}

	/**
	 * Mirrors show(): the view becomes invisible only after the slide-out ends. The views are not
	 * removed, so the next show() reuses them.
	 */
	protected void hide() {
		Animation animation = AnimationUtils.loadAnimation(this.getContext(), ResourceIds.Anim.slide_bottom_out);
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				PickerComponent.this.setVisibility(View.INVISIBLE);
			}
		});
		this.startAnimation(animation);
	}

	/**
	 * Returns null until the first show() builds the navigation bar.
	 */
	public NavigationBarComponent getNavigationBar() {
		return this.views.navigationBar;
	}

	public void setActiveSegment(int index) {
		// Checking the radio button fires its listener, which repeats the same visibility switch.
		// The radio group exists only after the views are built in segmented mode.
		if (this.views.segments != null && index <= this.views.segments.size() - 1) {
			for (PickerSegment segment : this.views.segments) {
				segment.setVisibility(View.GONE);
			}
			this.views.segments.get(index).setVisibility(View.VISIBLE);
			((RadioButton) this.views.segmentGroup.getChildAt(index)).setChecked(true);
		}
	}

	/**
	 * This and the setters below configure the single segment from getSingleWheelContainer.
	 */
	public void setAdapters(PickerAdapter<?>... adapters) {
		this.getSingleWheelContainer().setAdapters(adapters);
	}

	public void setAsDatePicker() {
		this.getSingleWheelContainer().setAsDatePicker();
	}

	public void setAsTimePicker() {
		this.getSingleWheelContainer().setAsTimePicker();
	}

	public void setCanGoBack(boolean canGoBack) {
		this.getSingleWheelContainer().setCanGoBack(canGoBack);
	}

	/**
	 * The listener gets the segment index (-1 in single mode) and that segment's selected value
	 * when accept is pressed.
	 */
	public void setOnSelectedListener(VarargsListener listener) {
		this.listener = listener;
	}

	public void setSelectedDate(Date date) {
		this.getSingleWheelContainer().setSelectedDate(date);
	}

	public void setSelectedItems(int[]... selectedItems) {
		this.getSingleWheelContainer().setSelectedItems(selectedItems);
	}

	/**
	 * Only stores the index; it takes effect the next time show() builds or refreshes the views.
	 */
	public void setSelectedSegment(int index) {
		this.selection.selectedIndex = index;
	}

	public void setSelectedTime(int time) {
		this.getSingleWheelContainer().setSelectedTime(time);
	}
}
