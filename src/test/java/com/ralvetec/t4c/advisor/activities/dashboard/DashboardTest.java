/*
 * Exercises the advisor dashboard against the stub. A sign-in on the real sign-in screen opens
 * DashboardActivity, and its tabs are then built by hand from their TabHost specs. The checks
 * cover the favourites tab with its charts, level and points; the farms tab's filtering, row reuse
 * and farm opening; and sorting once it is unlocked with points, including a refused sort. Service
 * failures are staged by stopping the stub inside a try and restarting it in finally. The last
 * test drives CustomListViewComponent on its own, without the service.
 */
package com.ralvetec.t4c.advisor.activities.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.StubServerTest;
import com.ralvetec.t4c.advisor.activities.SortActivity;
import com.ralvetec.t4c.advisor.activities.rewardcenter.sortfarms.SortFarmsRewardFragmentActivity;
import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailTabHostActivity;
import com.ralvetec.t4c.advisor.models.AdvisorFarmModel;
import com.ralvetec.t4c.advisor.models.ChartGraphTransferModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import eu.torvaza.components.listview.CustomListViewComponent;
import unnamed.ActionListener;
import unnamed.AdvisorCache;
import unnamed.DashboardAdapter;
import unnamed.FarmListAdapter;
import unnamed.PreferenceStore;
import unnamed.ResponseMeta;

public class DashboardTest extends StubServerTest {

    /** Signs in on the sign-in screen and opens the dashboard it starts. */
    static DashboardActivity signInToDashboard() throws Exception {
        // Written through PreferenceStore, which the base class rebinds to this test's app before
        // each test, so the value is in this test's preferences when the sign-in runs.
        PreferenceStore.setStringPreference(RuntimeEnvironment.getApplication(), "DONOT_SHOW_AGAIN", "true");
        Intent next = signIn();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
    }

    /** Robolectric's TabHost starts no tab content: start the tab's activity from its own intent. */
    static <T extends Activity> T openTab(DashboardActivity dashboard, String tag, Class<T> type) {
        // getContentAsIntent gives the intent the tab spec holds, so the built tab activity
        // receives the same extras.
        Intent intent = shadowOf(shadowOf(dashboard.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String shownFarms(AllFarmsTabActivity farmsTab) {
        // Names are read in the adapter's current order, which sorting and filtering change;
        // Arrays.toString yields the "[a, b, c]" form the assertions compare.
        FarmListAdapter adapter = farmsTab.mViewData.farmAdapter;
        String[] names = new String[adapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = adapter.getFarm(i).farmName;
        }
        return Arrays.toString(names);
    }

    /** Taps the farms tab's sort button once sorting is unlocked, and opens the sort screen it starts. */
    static SortActivity openSortScreen(DashboardActivity dashboard) throws Exception {
        // The start-for-result can follow a background call, so the wait polls; peek leaves the
        // start queued until one with request code 4001 is seen.
        dashboard.mViewHolder.addButton.performClick();
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivityForResult() != null
                && shadowOf(dashboard).peekNextStartedActivityForResult().requestCode == 4001);
        // get takes the matched start off the queue, so the next call to this helper waits for a
        // new one.
        Intent intent = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(SortActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SortActivity.class, intent).setup().get();
    }

    @Test
    public void dashboardShowsFavouriteChartsLevelAndPoints() throws Exception {
        DashboardActivity dashboard = signInToDashboard();
        DashboardTabActivity tab = openTab(dashboard, "dashboardtab", DashboardTabActivity.class);
        CustomListViewComponent list = tab.findViewById(R.id.dashboardList);
        waitFor(() -> list.getListAdapter() != null);

        // The stub provides three favourites, and the count text shows the same number.
        assertEquals(3, list.getListAdapter().getCount());
        View screen = tab.getWindow().getDecorView();
        assertEquals("(3)", text(screen, R.id.favoritesCountText));
        View row = list.getListAdapter().getView(0, null, list);
        assertEquals("Milk per cow (kg)", text(row, R.id.title));
        assertEquals("Meadow View", text(row, R.id.farmNameTitle));
        // the row draws its chart, with the values below it
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 480, row.getMeasuredHeight());
        row.draw(new Canvas(Bitmap.createBitmap(480, row.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        // Two levels up from currentValueT is the block holding the values, which must start at or
        // below the chart's bottom edge.
        View values = (View) row.findViewById(R.id.currentValueT).getParent().getParent();
        assertTrue(values.getTop() >= row.findViewById(R.id.chart).getBottom());
        // Opening a favourite stores its farm in AdvisorCache and passes the farm's name to the
        // started screen.
        row.findViewById(R.id.rlItem).performClick();
        assertEquals("Meadow View", shadowOf(tab).getNextStartedActivity().getStringExtra("FARM_NAME"));
        assertEquals(1, AdvisorCache.farmDetailRequestCached.farmId.intValue());
        assertEquals("Farms(3)", dashboard.mViewHolder.farmsTitle.getText().toString());
        // The badge counts new farms: it is one here and drops to 0 once the new farm is opened in
        // the farms test.
        assertEquals("1", dashboard.mViewHolder.farmCountBadge.getText().toString());

        int percentage = AdvisorCache.level.levelPercentage;
        assertEquals("2", text(screen, R.id.progressLevel));
        assertEquals(AdvisorCache.level.levelPoint.toString(), text(screen, R.id.points));
        assertEquals("%" + percentage, text(screen, R.id.progressPercentage));
        // Polled, so the check passes however many looper turns the bar needs to reach the
        // percentage.
        waitFor(() -> tab.mViewHolder.progressBar.getProgress() == percentage);
        assertEquals(Color.WHITE, tab.mViewHolder.progressPercentage.getCurrentTextColor());

        // an entry with a chart but no KPI model binds too, and its unfavourite button does nothing
        ChartGraphTransferModel bare = new ChartGraphTransferModel();
        bare.chart = ((ChartGraphTransferModel) list.getListAdapter().getItem(0)).chart;
        DashboardAdapter adapter = new DashboardAdapter(tab, new ArrayList<>(Arrays.asList(bare)));
        adapter.getView(0, null, list).findViewById(R.id.btn2).performClick();
        // The click removes nothing, so the single entry remains.
        assertEquals(1, adapter.getCount());

        // an unfavourite the service cannot take keeps the row and tells of no success
        stopStub();
        try {
            list.getListAdapter().getView(0, null, list).findViewById(R.id.btn2).performClick();
            assertEquals(3, list.getListAdapter().getCount());
            // The latest toast, if there is one, must not be the success text.
            assertNotEquals(tab.getString(R.string.STRING_Unfavorite_successful), ShadowToast.getTextOfLatestToast());
        } finally {
            startStub();
        }
    }

    @Test
    public void farmListFiltersByNameAndOpensAFarm() throws Exception {
        DashboardActivity dashboard = signInToDashboard();
        AllFarmsTabActivity farmsTab = openTab(dashboard, "allfarmstab", AllFarmsTabActivity.class);
        CustomListViewComponent list = farmsTab.findViewById(R.id.allFarmsList);
        waitFor(() -> list.getListAdapter() != null);
        assertEquals(3, list.getListAdapter().getCount());
        assertEquals("Farms(3)", dashboard.mViewHolder.farmsTitle.getText().toString());

        // a farm with a fifth KPI shows its first four in a row that showed another farm
        AdvisorFarmModel second = farmsTab.mViewData.farmAdapter.getFarm(1);
        // A copy of the first KPI becomes a fifth one; the row built for farm 0 is then passed as
        // convertView when binding farm 1.
        second.kpis.add(second.kpis.get(0));
        View reused = list.getListAdapter().getView(1, list.getListAdapter().getView(0, null, list), list);
        assertEquals(second.kpis.get(0).kpiValue.toString(), text(reused, R.id.topLeftKpiValue));
        // The corners show KPIs 0 and 3, so only the first four are bound and the fifth is left
        // out.
        assertEquals(second.kpis.get(3).kpiValue.toString(), text(reused, R.id.bottomRightKpiValue));
        // Removing the extra KPI leaves the farm as the service sent it for the checks below.
        second.kpis.remove(4);

        ((EditText) farmsTab.findViewById(R.id.searchbox)).setText("DAIRY");
        assertEquals(1, farmsTab.mViewData.farmAdapter.getCount());
        View row = list.getListAdapter().getView(0, null, list);
        assertEquals("Hill Top Dairy", text(row, R.id.farmName));
        assertEquals("NEW", text(row, R.id.isNewText));

        row.findViewById(R.id.rlItem).performClick();
        Intent detail = shadowOf(farmsTab).getNextStartedActivity();
        assertEquals(FarmDetailTabHostActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Hill Top Dairy", detail.getStringExtra("FARM_NAME"));
        assertEquals(3, AdvisorCache.farmDetailRequestCached.farmId.intValue());
        // the opened farm is no longer new
        assertEquals("0", dashboard.mViewHolder.farmCountBadge.getText().toString());

        // Cancelling the search restores all three farms.
        farmsTab.findViewById(R.id.search_cancel).performClick();
        assertEquals(3, farmsTab.mViewData.farmAdapter.getCount());

        // a farm whose new flag the service left out opens as well
        farmsTab.mViewData.farmAdapter.getFarm(0).isNew = null;
        list.getListAdapter().getView(0, null, list).findViewById(R.id.rlItem).performClick();
        assertEquals(FarmDetailTabHostActivity.class.getName(), shadowOf(farmsTab).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sortingUnlockedWithPointsSortsAndRemembersTheOrder() throws Exception {
        DashboardActivity dashboard = signInToDashboard();
        AllFarmsTabActivity farmsTab = openTab(dashboard, "allfarmstab", AllFarmsTabActivity.class);
        waitFor(() -> farmsTab.mViewData.farmAdapter != null);
        // With the tab at index 1 current, the shared add button acts as the farms tab's sort
        // button.
        dashboard.getTabHost().setCurrentTab(1);

        // locked: the advisor has the points, so the dialog offers the reward center
        dashboard.mViewHolder.addButton.performClick();
        Dialog dialog = dialogWith(R.id.rewardBtn);
        // The feature name is looked up under the dialog's content view.
        assertEquals(dashboard.getString(R.string.STRING_SortFarms), text(dialog.findViewById(android.R.id.content), R.id.featureName));
        // The reward button starts the reward center for a result, not as a plain start.
        dialog.findViewById(R.id.rewardBtn).performClick();
        assertEquals(SortFarmsRewardFragmentActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // unlock through the service's unlock call, paid with the advisor's points
        ResponseMeta unlock = new ResponseMeta();
        // The unlock is paid directly through the service instead of through the reward screen;
        // true means the service accepted it.
        assertTrue(AdvisorCache.advisorService.verifyResource(unlock, dashboard, "" + AdvisorCache.getProfile().userId, "3"));

        SortActivity sort = openSortScreen(dashboard);
        // Sorting by name descending gives reverse alphabetical order, and the sort screen
        // finishes once the service answers.
        sort.findViewById(R.id.mFarmNameDESCButton).performClick();
        waitFor(sort::isFinishing);
        assertEquals("[Meadow View, Hill Top Dairy, Brook Farm]", shownFarms(farmsTab));

        // the sort screen marks the chosen order, and the next visit shows the list in it
        assertEquals(Color.RED, ((Button) openSortScreen(dashboard).findViewById(R.id.mFarmNameDESCButton)).getCurrentTextColor());
        // A fresh farms tab loads the list in the remembered order.
        AllFarmsTabActivity again = openTab(dashboard, "allfarmstab", AllFarmsTabActivity.class);
        waitFor(() -> again.mViewData.farmAdapter != null);
        assertEquals("[Meadow View, Hill Top Dairy, Brook Farm]", shownFarms(again));

        // a sort the service turns down (it no longer knows the advisor's session) closes the
        // progress, says so and keeps the screen open
        SortActivity refused = openSortScreen(dashboard);
        AdvisorCache.getProfile().userId = 99;
        // Cleared so that dialogMessage and the count below only see dialogs from this sort.
        ShadowDialog.reset();
        refused.findViewById(R.id.mFarmNameASCButton).performClick();
        waitFor(() -> dialogMessage() != null);
        assertEquals("Failed to sort!!", dialogMessage());
        // Exactly one dialog is showing, the error, so the progress dialog was dismissed.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertFalse(refused.isFinishing());
    }

    @Test
    public void listLoadsMoreAgainOnceALoadIsDoneAndARecycledRowDeletesItsNewItem() {
        Context context = RuntimeEnvironment.getApplication();
        // Built with no service and no layout file behind it, only an adapter of plain strings.
        CustomListViewComponent list = new CustomListViewComponent(context, null);
        ArrayAdapter<String> items = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("a", "b")));
        list.setAdapter(items);
        List<String> done = new ArrayList<>();
        ActionListener loadMore = () -> done.add("load");
        list.setOnLoadMoreListener(loadMore);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800); // the footer is in view: the first load starts
        items.add("c"); // that load is done
        // Setting the listener again after the first load is done means a second layout, with the
        // footer still in view, must start a new load, giving two entries.
        list.setOnLoadMoreListener(loadMore);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(Arrays.asList("load", "load"), done);

        RelativeLayout row = new RelativeLayout(context);
        // The same row is bound to item 0 and then to item 1, as a recycled row would be.
        list.setItemListeners(0, row, v -> done.add("delete a"));
        list.setItemListeners(1, row, v -> done.add("delete b")); // the row now shows item b
        row.findViewById(R.id.custom_list_view_component_delete_button).performClick();
        // Entries 0 and 1 are the two loads, so entry 2 shows the tap ran item b's listener, not
        // item a's.
        assertEquals("delete b", done.get(2));
    }
}
