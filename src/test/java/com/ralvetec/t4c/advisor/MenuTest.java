/*
 * Exercises the slide-out app menu through Robolectric against the stub service. openMenu taps the
 * navigation bar's first child and lets the slide finish, and row finds an entry by its title.
 * Each test moves between screens by reading the intent a tap started and building that activity
 * with it. Titles come from MenuBuilder, whose static items are rebuilt when a screen is set up
 * and cleared on logout. For that reason the language test restores the profile language and
 * rebuilds before it ends.
 */
package com.ralvetec.t4c.advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.activities.LoginActivity;
import com.ralvetec.t4c.advisor.activities.FeedBackActivity;
import com.ralvetec.t4c.advisor.activities.InfoActivity;
import com.ralvetec.t4c.advisor.activities.ProfileActivity;
import com.ralvetec.t4c.advisor.activities.dashboard.DashboardActivity;
import com.ralvetec.t4c.advisor.activities.rewardcenter.RewardCenterActivity;
import com.ralvetec.t4c.menu.AppMenuSearchActivity;
import com.ralvetec.t4c.models.SearchModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.AdvisorCache;
import unnamed.MenuBuilder;
import unnamed.MenuItem;

/** The app menu: its screens, its search, logout, and its titles in the profile's language. */
public class MenuTest extends StubServerTest {

    /** Taps the menu button of a screen's navigation bar; returns the menu list once it shows. */
    static ListView openMenu(BaseActivity activity) {
        // Child 0 of the navigation bar is the menu button.
        activity.getNavigationBar().getChildAt(0).performClick();
        // The menu slides in over time, so one second of looper time lets it settle before its
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.slide_menu_component_container).getVisibility());
        return activity.findViewById(R.id.slide_menu_component);
    }

    static View row(ListView menu, String title) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row, so the returned row is not the
            // one on screen but has the same click handling.
            View row = menu.getAdapter().getView(i, null, menu);
            TextView text = row.findViewById(R.id.app_menu_title);
            // Rows without a title view, such as the search box, are skipped. contentEquals
            // compares against the CharSequence without converting it.
            if (text != null && title.contentEquals(text.getText())) {
                return row;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    @Test
    public void menuOpensEachScreenFromEachScreenAndLogsOut() throws Exception {
        // The picture is uploaded before sign-in, so sign-in loads it into
        // AdvisorCache.cachedPicture.
        AdvisorCache.advisorService.uploadBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1);
        signIn();
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        ListView menu = openMenu(dashboard.get());
        TextView profile = menu.getChildAt(0).findViewById(R.id.app_menu_title);
        assertEquals("Anna de Vries", profile.getText().toString());
        ImageView picture = menu.getChildAt(0).findViewById(R.id.app_menu_icon);
        // assertSame would also pass if both values were null, which the next line rules out.
        assertSame(AdvisorCache.cachedPicture, ((BitmapDrawable) picture.getDrawable()).getBitmap());
        assertNotNull(AdvisorCache.cachedPicture);

        @SuppressWarnings("unchecked") Class<? extends BaseActivity>[] screens = new Class[] {RewardCenterActivity.class, InfoActivity.class, FeedBackActivity.class, ProfileActivity.class};
        String[] titles = {"Reward center", "Getting started", "Give feedback", "My profile"};
        BaseActivity from = dashboard.get();
        // Each step taps the next screen's entry from the screen the previous step opened, so
        // every screen's menu is used once and must finish its own screen.
        for (int i = 0; i < screens.length; i++) {
            row(menu, titles[i]).performClick();
            Intent next = shadowOf(from).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertTrue(from.isFinishing());
            from = Robolectric.buildActivity(screens[i], next).setup().get();
            menu = openMenu(from);
        }
        // The walk ends on the profile screen, whose menu then leads back to the dashboard and to
        // logout.
        row(menu, "Dashboard").performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());

        row(menu, "Log out").performClick();
        Intent login = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(T4CAdvisorApplication.getInstance().getAuthenticatedUser());
        // Logout clears both the signed-in user and the static menu items, so the next screen
        // builds its menu anew.
        assertNull(MenuBuilder.menuItems);
    }

    @Test
    public void searchFromTheMenuFindsEntriesAsTheTextChanges() throws Exception {
        signIn();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ListView menu = openMenu(feedback);
        // Child 1 of the menu is the search box, and tapping it starts the search screen instead
        // of editing in place.
        menu.getChildAt(1).findViewById(R.id.search_box_edit_view).performClick();
        Intent search = shadowOf(feedback).getNextStartedActivity();
        assertEquals(AppMenuSearchActivity.class.getName(), search.getComponent().getClassName());

        AppMenuSearchActivity activity = Robolectric.buildActivity(AppMenuSearchActivity.class, search).setup().get();
        EditText box = activity.findViewById(R.id.search_box_edit_view);
        ListView results = activity.findViewById(R.id.search_box_results_list);
        // The results may stay empty until the search screen has its entries, so the text is set
        // again on every try to rerun the filter.
        waitFor(() -> {
            box.setText("ar");
            return results.getAdapter().getCount() > 0;
        });
        // a substring of the title, case as written; the profile entry carries the advisor's name
        assertEquals(List.of("Dashboard", "Reward center", "Getting started"), texts(results, box, "ar"));
        assertEquals(List.of("Give feedback"), texts(results, box, "feed"));
        assertEquals(List.of("Anna de Vries"), texts(results, box, "Vries"));
        // "dash" finds nothing because the match keeps case and "Dashboard" starts with a capital
        // letter. An empty text shows no entries at all.
        assertEquals(List.of(), texts(results, box, "dash"));
        assertEquals(List.of(), texts(results, box, ""));

        box.setText("Reward");
        // With "Reward" only the "Reward center" entry matches, so position 0 is that entry.
        shadowOf(results).performItemClick(0);
        SearchModel chosen = (SearchModel) shadowOf(activity).getResultIntent().getSerializableExtra("SEARCH_ACTION_SELECTED_ITEM");
        assertEquals("Reward center", chosen.Text);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the chosen entry closes the menu
        shadowOf(feedback).receiveResult(search, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, feedback.findViewById(R.id.slide_menu_component_container).getVisibility());
    }

    static List<String> texts(ListView results, EditText box, String text) {
        // The results are read right after setText, so the filter must update the adapter without
        // the looper running.
        box.setText(text);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            found.add(((SearchModel) results.getAdapter().getItem(i)).Text);
        }
        return found;
    }

    @Test
    public void menuTitlesFollowTheProfileLanguage() throws Exception {
        signIn();
        String english = AdvisorCache.getProfile().language.code;
        try {
            AdvisorCache.getProfile().language.code = "nl-NL";
            // Setting up any screen rebuilds the menu items in the profile's current language.
            Robolectric.buildActivity(InfoActivity.class).setup();
            List<String> built = titles(MenuBuilder.getMenuItems());
            assertEquals(List.of("Dashboard", "Beloningscentrum", "Aan de slag", "Feedback geven", "Mijn profiel", "Afmelden"), built);
            // a later call refreshes the same titles from the resources
            assertEquals(built, titles(MenuBuilder.getMenuItems()));
        } finally {
            AdvisorCache.getProfile().language.code = english;
            // Restoring the code and setting up a screen again brings back the English titles for
            // tests that follow in the same process.
            Robolectric.buildActivity(InfoActivity.class).setup();
        }
        // The list skips the profile entry and entries with no key, leaving Dashboard, Reward
        // center, Getting started and then Give feedback at index 3.
        assertEquals("Give feedback", titles(MenuBuilder.getMenuItems()).get(3));
    }

    static List<String> titles(List<MenuItem> items) {
        List<String> titles = new ArrayList<>();
        for (MenuItem item : items) {
            // The profile entry is left out because its title is the advisor's name, not a fixed
            // resource string.
            if (item.key != null && item.key != com.ralvetec.t4c.advisor.enums.MenuKeys.PROFILE) {
                titles.add(item.title);
            }
        }
        return titles;
    }
}
