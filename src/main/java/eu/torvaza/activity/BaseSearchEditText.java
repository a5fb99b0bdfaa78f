/*
 * An EditText that, once attached to an activity, finishes that activity when Back is released
 * before the input method handles it.
 */
package eu.torvaza.activity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

class BaseSearchEditText extends EditText {

    public BaseSearchEditText(Context context) {
        super(context);
    }

    public BaseSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    Activity	owner;

    /**
     * Without this call owner stays null, and Back is passed on like any other key.
     */
    void attachActivity(Activity activity) {
        owner = activity;
    }

    @Override
    public boolean onKeyPreIme (int keyCode, KeyEvent event) {
        boolean returnVal = false;

        // Only the release of Back finishes the activity and returns false; every other event goes
        // to dispatchKeyEvent, and its result is returned.
        if (owner != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            owner.finish();
        } else {
            returnVal = super.dispatchKeyEvent(event);
        }

        return returnVal;
    }
}
