/*
 * A bottom sheet laid out vertically: a tinted filler on top takes up all the free space, and a
 * container below holds the buttons. It starts INVISIBLE, and show and hide slide it in or out
 * over 300 ms. Each of the three public add methods goes through addButton, and clicking any added
 * button hides the sheet first and then calls the caller's listener, if there is one, with that
 * button.
 */
package eu.torvaza.components.actionsheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import unnamed.ResourceIds;

public class ActionSheetComponent extends LinearLayout {
    /**
     * Buttons are appended here in the order the add methods are called.
     */
    public LinearLayout actionContainer = null;

    public ActionSheetComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
        LinearLayout ll = new LinearLayout(context);

        // Zero height with weight 1 makes the filler take all the height left after the button
        // container's wrap_content height, which pushes the buttons to the bottom.
        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
        linLayoutParam.weight = 1;

        ll.setLayoutParams(linLayoutParam);
        ll.setBackgroundColor(getResources().getColor(ResourceIds.Color.black_transparent_10));

        // Returning true consumes touches on the tinted area, so they neither reach views
        // underneath nor close the sheet.
        ll.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.addView(ll);

        actionContainer = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        actionContainer.setLayoutParams(layoutParam);
        actionContainer.setOrientation(VERTICAL);
        actionContainer.setBackgroundResource(ResourceIds.Drawable.action_sheet_background);
        // Gaps between and around buttons also swallow touches instead of passing them through.
        actionContainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        this.addView(actionContainer);
        this.setVisibility(INVISIBLE);
    }

    public void show() {
        Animation a = AnimationUtils.loadAnimation(this.getContext(), ResourceIds.Anim.slide_bottom_in);
        // This sets the duration in code, overriding whatever the animation resource specifies.
        a.setDuration(300);
        a.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The sheet is only marked VISIBLE once the slide-in ends.
                ActionSheetComponent.this.setVisibility(VISIBLE);
            }
        });
        this.startAnimation(a);
    }

    public void addPlainButton(String label) {
        // Adds a black-style button with no listener, so clicking it only hides the sheet.
        this.addBlackButton(label, null);
    }

    public void addGrayButton(String label, View.OnClickListener listener){
        // The gray style uses black text, no top margin and a 20-pixel bottom margin.
        this.addButton(label, listener, ResourceIds.Drawable.action_sheet_gray_button_selector, Color.BLACK, 0, 20);
    }

    public void hide() {
        Animation a = AnimationUtils.loadAnimation(this.getContext(), ResourceIds.Anim.slide_bottom_out);
        a.setDuration(300);
        a.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // After the slide-out the sheet is INVISIBLE rather than GONE, so it keeps its
                // place in the layout.
                ActionSheetComponent.this.setVisibility(View.INVISIBLE);
            }
        });
        this.startAnimation(a);
    }

    public void addBlackButton(String label, View.OnClickListener listener) {
        // The black style uses white text, a 20-pixel top margin and a 40-pixel bottom margin.
        this.addButton(label, listener, ResourceIds.Drawable.action_sheet_black_button_selector, Color.WHITE, 20, 40);
    }

    private void addButton(final String label, final View.OnClickListener listener, int drawable, int textColor, int topMargin, int bottomMargin){
        final Button button = new Button(this.getContext());

        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels: 40 on each side plus the style's top and bottom values.
        linLayoutParam.setMargins(40, topMargin, 40, bottomMargin);

        button.setLayoutParams(linLayoutParam);

        button.setSingleLine(true);
        button.setBackgroundResource(drawable);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        button.setTextColor(textColor);
        button.setText(label);
        button.setTypeface(null, Typeface.BOLD);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet starts hiding before the caller's listener runs, and that listener
                // receives the Button itself.
                ActionSheetComponent.this.hide();

                if (listener != null) {
                    listener.onClick(button);
                }
            }
        });

        actionContainer.addView(button);
    }
}
