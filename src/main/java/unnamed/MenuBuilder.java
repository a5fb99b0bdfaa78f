/*
 * Builds the navigation menu once and keeps it in a static list, so every later call returns the
 * same MenuItem objects. On those later calls only the titles of the keyed screen entries are
 * reloaded from the current string resources, so a language change shows without a rebuild. The
 * profile entry's name and picture are read only during a build, so clearMenuItems must be called
 * before they can change. If building throws, the cache stays null, the call returns null, and the
 * next call tries the whole build again.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.T4CAdvisorApplication;
import com.ralvetec.t4c.advisor.activities.FeedBackActivity;
import com.ralvetec.t4c.advisor.activities.InfoActivity;
import com.ralvetec.t4c.advisor.activities.ProfileActivity;
import com.ralvetec.t4c.advisor.activities.dashboard.DashboardActivity;
import com.ralvetec.t4c.advisor.activities.rewardcenter.RewardCenterActivity;
import com.ralvetec.t4c.advisor.enums.MenuKeys;

import java.util.ArrayList;
import java.util.List;

public class MenuBuilder {

    public static List<MenuItem> menuItems = null;

    public static List<MenuItem> getMenuItems() {

        // Both branches need the resources, so they are fetched before the cache check.
        Resources resources = T4CAdvisorApplication.getInstance().getResources();

        if(menuItems == null) {
            try {
                List<MenuItem> items = new ArrayList<>();

                // With no authenticated user the profile entry keeps an empty title and no
                // picture.
                String message = "";
                Bitmap pictureBitmap = null;

                if (T4CAdvisorApplication.getInstance().getAuthenticatedUser() != null) {
                    message = AdvisorCache.getProfile().fullName;

                    // The cached picture is used only when the user record names a picture file;
                    // otherwise the bitmap stays null.
                    if (!TextUtils.isEmpty(T4CAdvisorApplication.getInstance().getAuthenticatedUser().PictureFile)) {
                        pictureBitmap = AdvisorCache.profilePicture;
                    }
                }

                T4CAdvisorApplication.getInstance().getResources();
                // List order is the order shown in the menu: the profile entry first, then the
                // search field, the header, then the screens. The profile entry has no normal
                // icon, only a bitmap.
                items.add(new MenuItem(MenuKeys.PROFILE, "profile", message, pictureBitmap, ProfileActivity.class.getName(), "profile", 0, 0));
                // The search row has a null key, so the title refresh loop below never matches it.
                items.add(new MenuItem(null, "search", ""));

                //NOTE: Used to mark the header of the menu.
                items.add(new MenuItem(resources.getString(R.string.ApplicationName)));

                String title = resources.getString(R.string.STRING_Dashboard);
                // Each screen entry carries three drawable ids, one per state (normal, selected,
                // highlighted), an activity class name to open, and an empty action.
                items.add(new MenuItem(MenuKeys.DASHBOARD, "Dashboard", title, R.drawable.menu_icon_dashboard_normal, DashboardActivity.class.getName(), "", R.drawable.menu_icon_dashboard_selected, R.drawable.menu_icon_dashboard_highlighted));

                title = resources.getString(R.string.STRING_RewardsCenter);
                items.add(new MenuItem(MenuKeys.REWARD_CENTER, "RevardCenter", title, R.drawable.menu_icon_rewardcenter_normal, RewardCenterActivity.class.getName(), "",
                        R.drawable.menu_icon_rewardcenter_selected, R.drawable.menu_icon_rewardcenter_highlighted));

                title = resources.getString(R.string.STRING_Start);
                items.add(new MenuItem(MenuKeys.INFO, "Info", title, R.drawable.menu_icon_info_normal, InfoActivity.class.getName(), "", R.drawable.menu_icon_info_selected, R.drawable.menu_icon_info_highlighted));

                title = resources.getString(R.string.Give_Feedback);
                items.add(new MenuItem(MenuKeys.FEEDBACK, "Feedback", title, R.drawable.menu_icon_feedback_normal, FeedBackActivity.class.getName(), "",
                        R.drawable.menu_icon_feedback_selected, R.drawable.menu_icon_feedback_highlighted));

                title = resources.getString(R.string.STRING_My_Profile);
                // This entry opens the same activity as the profile row at the top, under a
                // different key.
                items.add(new MenuItem(MenuKeys.MY_PROFILE, "myprofile", title, R.drawable.menu_icon_myprofile_normal, ProfileActivity.class.getName(), "",
                        R.drawable.menu_icon_myprofile_selected, R.drawable.menu_icon_myprofile_highlighted));

                title = resources.getString(R.string.Logout);
                // Logout uses the short constructor, so its icons and action are set afterwards;
                // it has no activity name and is told apart by the "logout" action instead.
                MenuItem menuItemLogout = new MenuItem(MenuKeys.LOGOUT, "Logout", title);
                menuItemLogout.normalIcon = R.drawable.menu_icon_logout_normal;
                menuItemLogout.highlightedIcon = R.drawable.menu_icon_logout_highlighted;
                menuItemLogout.selectedIcon = R.drawable.menu_icon_logout_selected;
                menuItemLogout.action = "logout";
                items.add(menuItemLogout);

                // The field is assigned only after every item was added, so an exception part-way
                // never leaves a partial list cached.
                menuItems = items;
            }
            catch (Exception ex) {
                // After a failure menuItems is still null, which is what this call returns.
                ex.printStackTrace();
            }
        }
        else {

            // Only the six keyed screen entries are matched; the profile row, search row and
            // header keep the values from the first build.
            for(MenuItem menuItem : menuItems) {
                if(menuItem.key == MenuKeys.DASHBOARD){
                    menuItem.title = resources.getString(R.string.STRING_Dashboard);
                }
                else if(menuItem.key == MenuKeys.REWARD_CENTER){
                    menuItem.title = resources.getString(R.string.STRING_RewardsCenter);
                }
                else if(menuItem.key == MenuKeys.INFO){
                    menuItem.title = resources.getString(R.string.STRING_Start);
                }
                else if(menuItem.key == MenuKeys.FEEDBACK){
                    menuItem.title = resources.getString(R.string.Give_Feedback);
                }
                else if(menuItem.key == MenuKeys.MY_PROFILE){
                    menuItem.title = resources.getString(R.string.STRING_My_Profile);
                }
                else if(menuItem.key == MenuKeys.LOGOUT){
                    menuItem.title = resources.getString(R.string.Logout);
                }
            }
        }

        return menuItems;
    }

    public static void clearMenuItems() {
        // Dropping the cache makes the next getMenuItems call rebuild the list from the current
        // user and resources.
        menuItems = null;
    }
}
