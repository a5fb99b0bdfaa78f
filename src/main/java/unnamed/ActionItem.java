/*
 * Plain holder for an action's text, icon, bitmap image and click listener; every public field
 * starts null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Class to keep action item information
 */
public class ActionItem {
    public String text;
    public Drawable icon;
    public Bitmap image;
    public View.OnClickListener clickListener;

    public ActionItem() {
    }
}
