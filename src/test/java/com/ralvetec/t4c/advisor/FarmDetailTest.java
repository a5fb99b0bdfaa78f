/*
 * Drives the app through Robolectric against the stub service of StubServerTest. It signs in and
 * opens the dashboard's farm list, then follows a farm into its nested tab hosts, its favourites,
 * its full-screen charts and its farm info. Robolectric never starts tab content, so currentTab
 * builds each tab by hand. Any screen that loads data in the background is read only after waitFor
 * sees its adapter or text appear. Favourites and the action log are checked through AdvisorCache,
 * the static state that the app and the tests share.
 */
package com.ralvetec.t4c.advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralvetec.t4c.activities.BaseTabActivity;
import com.ralvetec.t4c.advisor.activities.dashboard.DashboardActivity;
import com.ralvetec.t4c.advisor.activities.farminfo.FarmInfoActivity;
import com.ralvetec.t4c.advisor.activities.fullscreen.MonthKPIFullScreenActivity;
import com.ralvetec.t4c.advisor.activities.fullscreen.YearKPIFullScreenActivity;
import com.ralvetec.t4c.advisor.activities.fullscreen.YearKPIFullScreenFragmentPagerAdapter;
import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailMilkMonthSubTabActivity;
import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailTabHostActivity;
import com.ralvetec.t4c.advisor.models.AdvisorActionModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIModel;
import com.ralvetec.t4c.advisor.models.ChartGraphTransferModel;

import eu.torvaza.components.graph.ChartView;
import eu.torvaza.components.listview.CustomListViewComponent;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AdvisorCache;
import unnamed.FarmDetailAdapter;
import unnamed.ResponseMeta;

/** A farm's KPI tabs, favourites, full screens and farm info, from the farm list. */
public class FarmDetailTest extends StubServerTest {

    /** Robolectric's TabHost keeps a tab's intent without starting it: starts it as the tab host would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T currentTab(BaseTabActivity host) throws Exception {
        // The tab spec holds only its content intent, so the activity class is resolved by the
        // name that intent carries.
        Intent intent = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        // setup runs create, start and resume with the tab's own intent, so extras the host put in
        // reach the tab. Because the cast is unchecked, a caller that asks for the wrong type
        // fails with ClassCastException only where the result is assigned.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Signs in and opens the dashboard's farm list; returns its list once the farms are in. */
    static CustomListViewComponent farmList() throws Exception {
        signInToService();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The farm list is in tab 1, and its list view exists only once that tab is built.
        dashboard.getTabHost().setCurrentTab(1);
        CustomListViewComponent list = currentTab(dashboard).findViewById(R.id.allFarmsList);
        // Farms arrive in the background, so the adapter stays null until the service has
        // answered.
        waitFor(() -> list.getListAdapter() != null);
        return list;
    }

    @Test
    public void aFarmsMilkTabListsItsKpisTakesFavouritesAndOpensFullScreens() throws Exception {
        CustomListViewComponent farms = farmList();
        // A fresh row view is built for row 0 and its item area tapped, which starts the farm's
        // tab host from the dashboard's tab activity.
        farms.getListAdapter().getView(0, null, farms).findViewById(R.id.rlItem).performClick();
        FarmDetailTabHostActivity host = start((Activity) farms.getContext(), FarmDetailTabHostActivity.class);
        // There are two levels of tabs: the farm host's current tab is itself a tab host, and that
        // host's current tab is the month list.
        BaseTabActivity milk = currentTab(host);
        FarmDetailMilkMonthSubTabActivity month = currentTab(milk);
        CustomListViewComponent list = month.findViewById(R.id.List);
        waitFor(() -> list.getListAdapter() != null);
        assertEquals(2, list.getListAdapter().getCount());
        assertEquals("Milk per cow (kg)", text(list.getListAdapter().getView(0, null, list), R.id.title));
        View row = list.getListAdapter().getView(1, null, list);
        assertEquals("Milking cows", text(row, R.id.title));
        // an entry with a chart but no KPI model binds as no favourite, and its button does nothing
        ChartGraphTransferModel bare = new ChartGraphTransferModel();
        bare.chart = ((ChartGraphTransferModel) list.getListAdapter().getItem(0)).chart;
        // A separate adapter over one entry whose favoriteKpiModel stays null runs the binding and
        // click paths for that case without touching the real list.
        View bareRow = new FarmDetailAdapter(month, Arrays.asList(bare)).getView(0, null, list);
        bareRow.findViewById(R.id.btn1).performClick();
        assertNull(bareRow.findViewById(R.id.starImage).getBackground());

        row.findViewById(R.id.btn1).performClick();
        // Tapping the second row's star must add the pair (1, 2) to the favourite list the
        // dashboard loads.
        assertTrue(dashboardShows(1, 2));
        // a refresh (what the list's pull calls) drops the cached KPIs and loads them again
        Object before = list.getListAdapter(), cached = list.getListAdapter().getItem(1);
        // Passing true makes the task refresh, and the list gets a new adapter, which is what the
        // next wait detects.
        month.executeTask(true);
        waitFor(() -> list.getListAdapter() != before);
        assertNotSame(cached, list.getListAdapter().getItem(1));
        // The favourite flag now comes back from the service, so the next tap removes it again.
        assertTrue(((ChartGraphTransferModel) list.getListAdapter().getItem(1)).favoriteKpiModel.kpiIsFavorite);
        row = list.getListAdapter().getView(1, null, list);
        row.findViewById(R.id.btn1).performClick();
        assertFalse(dashboardShows(1, 2));

        row.findViewById(R.id.rlItem).performClick();
        MonthKPIFullScreenActivity monthScreen = start(month, MonthKPIFullScreenActivity.class);
        // shownPage takes a YearKPIFullScreenActivity, so the month screen is one of its subtypes
        // and shows its charts through the same pager.
        View page = shownPage(monthScreen);
        assertEquals("Milking cows", text(page, R.id.subtitle));
        assertEquals(host.getString(R.string.STRING_Milk), text(page, R.id.title));
        assertEquals(host.getString(R.string.STRING_Year), text(page, R.id.rightButton));
        waitFor(() -> done(9)); // the full screen reports its opening (action 9, 'Full screen chart')
        page.findViewById(R.id.rightButton).performClick();
        YearKPIFullScreenActivity yearScreen = start(monthScreen, YearKPIFullScreenActivity.class);
        page = shownPage(yearScreen);
        assertEquals("Milking cows", text(page, R.id.subtitle));
        assertEquals(host.getString(R.string.STRING_Month), text(page, R.id.rightButton));
        // the red monthly line runs along the same days as the black daily one
        ChartView.GraphElement year = AdvisorCache.getChartGraphs(AdvisorCache.farmDetailRequestFavorite, true).get(0).chart;
        assertEquals(year.getPointSet(0).points.size(), year.getPointSet(1).points.size());

        // a rotation brings the pages back with their charts
        ActivityController<YearKPIFullScreenActivity> rotated = Robolectric.buildActivity(YearKPIFullScreenActivity.class).setup();
        shownPage(rotated.get());
        rotated.recreate();
        // The fragment manager's order after recreate is not fixed, so the subtitles are sorted
        // before comparing. A fragment without a view would fail here with NullPointerException.
        assertEquals("[Milk per cow (kg), Milking cows]", rotated.get().getSupportFragmentManager().getFragments().stream()
                .map(shown -> text(shown.getView(), R.id.subtitle)).sorted().collect(Collectors.toList()).toString());
    }

    @Test
    public void farmInfoShowsTheFarm() throws Exception {
        CustomListViewComponent farms = farmList();
        farms.getListAdapter().getView(0, null, farms).findViewById(R.id.llMenu).performClick();
        // The row's menu tap starts the info screen from the dashboard kept in
        // DashboardActivity.instance, not from the tab that holds the list.
        FarmInfoActivity info = start(DashboardActivity.instance, FarmInfoActivity.class);
        // The info screen fills its fields after a background load, so the farm name is awaited
        // before any field is read.
        waitFor(() -> text(info.getWindow().getDecorView(), R.id.farmName).length() > 0);
        View screen = info.getWindow().getDecorView();
        assertEquals("Meadow View", text(screen, R.id.farmName));
        assertEquals("Jan Bakker", text(screen, R.id.owner));
        assertEquals("Dijkweg 12, Dorpstad", text(screen, R.id.adress));
        assertEquals("meadowview@mail.example", text(screen, R.id.email));
    }

    /** The chart page a full screen shows once its charts are loaded. */
    static View shownPage(YearKPIFullScreenActivity screen) throws Exception {
        ViewPager pager = screen.findViewById(R.id.pager1);
        waitFor(() -> pager.getAdapter() != null);
        // Idling the main looper lets the pager attach its fragments and create their views once
        // the adapter is set.
        shadowOf(Looper.getMainLooper()).idle();
        // This view is non-null only when getItem returns the fragment the pager attached, because
        // a newly made fragment has no view until it is added.
        return ((YearKPIFullScreenFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    static boolean done(int actionId) {
        for (AdvisorActionModel action : AdvisorCache.level.actions) {
            // Calling equals on the boxed id keeps a null actionId from throwing. A count above
            // zero means the action was logged at least once.
            if (Integer.valueOf(actionId).equals(action.actionId) && action.count > 0) {
                return true;
            }
        }
        return false;
    }

    static boolean dashboardShows(int farmId, int kpiId) {
        // Loads the signed-in advisor's dashboard with a new ResponseMeta and scans its favourite
        // list for the given farm and KPI pair.
        for (AdvisorFavoriteKPIModel kpi : AdvisorCache.loadDashboard(AdvisorCache.getProfile().userId, RuntimeEnvironment.getApplication(), new ResponseMeta()).favoriteKpiList) {
            if (kpi.farmId == farmId && kpi.kpiId == kpiId) {
                return true;
            }
        }
        return false;
    }
}
