/*
 * Plain holder for one menu row, either a header that has only a title or an entry with a key,
 * tag, title, icons or a picture, and an activity name or action that the menu uses on selection.
 * Each constructor fixes which of these fields is filled.
 */
package unnamed;

import android.graphics.Bitmap;

import com.ralvetec.t4c.advisor.enums.MenuKeys;

public class MenuItem {

    public String title;
    public String tag;
    public MenuKeys key;
    public String activityName;
    public Bitmap picture;

    /**
     * Zero means no drawable; entries built with a bitmap or the short constructor keep it.
     */
    public int normalIcon = 0;
    public int selectedIcon;
    public int highlightedIcon;
    /**
     * True only for rows made with the title-only constructor.
     */
    public boolean isHeader = false;
    public String action;

    /**
     * Leaves activity, action and all icons unset; callers fill the ones they need afterwards.
     */
    public MenuItem(MenuKeys key, String tag, String title) {
        this.tag = tag;
        this.title = title;
        this.key = key;
        this.isHeader = false;
    }

    public MenuItem(MenuKeys key, String tag, String title, int normalIcon, String activityName, String action, int selectedIcon, int highlightedIcon) {
        this.tag = tag;
        this.title = title;
        this.normalIcon = normalIcon;
        this.activityName = activityName;
        this.action = action;
        this.selectedIcon = selectedIcon;
        this.highlightedIcon = highlightedIcon;
        this.key = key;
        this.isHeader = false;
    }

    /**
     * Uses a bitmap in place of the normal icon, so normalIcon stays 0 here.
     */
    public MenuItem(MenuKeys key, String tag, String title, Bitmap picture, String activityName, String action, int selectedIcon, int highlightedIcon) {
        this.tag = tag;
        this.title = title;
        this.picture = picture;
        this.activityName = activityName;
        this.action = action;
        this.selectedIcon = selectedIcon;
        this.highlightedIcon = highlightedIcon;
        this.key = key;
        this.isHeader = false;
    }

    /**
     * Header rows have no key, so code matching on key skips them.
     */
    public MenuItem(String title) {
        this.title = title;
        this.isHeader = true;
    }
}
