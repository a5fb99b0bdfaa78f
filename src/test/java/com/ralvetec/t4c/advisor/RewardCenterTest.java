/*
 * Exercises the reward center, the level-up and point-alert screens, the reward detail screens and
 * FeaturePoints' state rules against the stub server. The server is restarted before each test, so
 * balances start from the seeded points. The tests list rows with tapRow, open a reward and press
 * its button with unlock, and earn points through RequestTask with report. The main scenario
 * traces one balance: 60 seeded, minus 40 for sort farms leaves 20, which is too little for the 30
 * that visit reports cost; an invited farm adds 20 to make 40, and the unlock then leaves 10.
 */
package com.ralvetec.t4c.advisor;

import static com.ralvetec.t4c.advisor.VisitsTest.saveVisit;
import static com.ralvetec.t4c.advisor.VisitsTest.signInOnFarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.activities.LevelUpAActivity;
import com.ralvetec.t4c.advisor.activities.LevelUpBActivity;
import com.ralvetec.t4c.advisor.activities.PointAlertActivity;
import com.ralvetec.t4c.advisor.activities.dashboard.DashboardActivity;
import com.ralvetec.t4c.advisor.activities.rewardcenter.RewardCenterActivity;
import com.ralvetec.t4c.advisor.activities.rewardcenter.favoritekpi.FavoriteKpiRewardFragmentActivity;
import com.ralvetec.t4c.advisor.activities.rewardcenter.lelytshirt.LelyTShirtRewardFragmentActivity;
import com.ralvetec.t4c.advisor.activities.rewardcenter.sortfarms.SortFarmsRewardFragmentActivity;
import com.ralvetec.t4c.advisor.activities.rewardcenter.visitreport.VisitReportRewardFragmentActivity;
import com.ralvetec.t4c.advisor.activities.visits.AddVisitActivity;
import com.ralvetec.t4c.advisor.models.AdvisorFeatureModel;
import com.ralvetec.t4c.advisor.models.AdvisorLevelModel;

import eu.torvaza.components.graph.progress.ArrowProgressBar;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.AdvisorCache;
import unnamed.FeaturePoints;
import unnamed.RequestTask;
import unnamed.ResponseMeta;
import unnamed.StatusTypes;

public class RewardCenterTest extends StubServerTest {

    /** Each test starts from the seeded points. */
    @Before
    public void freshStub() throws Exception {
        // Stopping before starting gives each test a server with the seeded points, whatever
        // earlier tests spent.
        stopStub();
        startStub();
    }

    static ActivityController<RewardCenterActivity> openRewardCenter() {
        // IS_MENU false opens the center as if it were not reached from the app menu; the first
        // test opens it without the extra for the menu case.
        return Robolectric.buildActivity(RewardCenterActivity.class, new Intent().putExtra("IS_MENU", false)).setup();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row of the reward center's list and returns the screen it opens. */
    static Intent tapRow(RewardCenterActivity center, int listId, int position) {
        ListView list = (ListView) center.findViewById(listId);
        // getView builds the row and clicking it fires that row's own listener;
        // getNextStartedActivity then returns and consumes the intent it started.
        list.getAdapter().getView(position, null, list).performClick();
        return shadowOf(center).getNextStartedActivity();
    }

    /** Opens a reward screen and taps its unlock button. */
    static <T extends Activity> T unlock(Class<T> screen, Intent intent) {
        // setup takes the screen through create and resume, so its views and reward button exist
        // before the click.
        T reward = Robolectric.buildActivity(screen, intent).setup().get();
        reward.findViewById(R.id.rewardButton).performClick();
        return reward;
    }

    static void report(StatusTypes.StatusEntry action, Activity screen) throws InterruptedException {
        // The task is started and then polled until its result is set, because it completes off
        // the calling thread.
        RequestTask task = new RequestTask(action, screen, 0);
        task.execute();
        // The wait stops as soon as the task's result is no longer null.
        waitFor(() -> task.result != null);
    }

    @Test
    public void rewardCenterListsTheFeaturesAndActionsOfTheLevel() throws Exception {
        signInOnFarm(1);
        // Opened from the app menu.
        RewardCenterActivity center = Robolectric.buildActivity(RewardCenterActivity.class).setup().get();
        ListView rewards = (ListView) center.findViewById(R.id.rewardList);
        ListView actions = (ListView) center.findViewById(R.id.pointsList);
        // The seeded level has three reward features and eight point-earning actions.
        assertEquals(3, rewards.getAdapter().getCount());
        assertEquals(8, actions.getAdapter().getCount());
        assertEquals("60", text(center, R.id.points));
        assertEquals("2", text(center, R.id.progressLevel));
        assertEquals("%42", text(center, R.id.progressPercentage));
        assertEquals("ADV00001", text(center, R.id.advisorId));
        // The first reward is already bought, so its row shows the Unlocked text where a price
        // would be.
        assertEquals(center.getString(R.string.STRING_Unlocked),
                ((TextView) rewards.getAdapter().getView(0, null, rewards).findViewById(R.id.points)).getText().toString());
        assertEquals("Sign in to the app.",
                ((TextView) actions.getAdapter().getView(1, null, actions).findViewById(R.id.title)).getText().toString());

        // Row 2 of the reward list opens the sort-farms detail screen.
        Intent sort = tapRow(center, R.id.rewardList, 2);
        assertEquals(SortFarmsRewardFragmentActivity.class.getName(), sort.getComponent().getClassName());
        // Its detail pages, with the price on the unlock button; Back closes it.
        SortFarmsRewardFragmentActivity detail = Robolectric.buildActivity(SortFarmsRewardFragmentActivity.class, sort).setup().get();
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(detail.getString(R.string.STRING_SortFarms1), text(detail, R.id.description));
        // The unlock button ends with the 40-point price of sort farms.
        assertTrue(text(detail, R.id.rewardButton).endsWith(" 40 pts"));
        detail.findViewById(R.id.leftButton).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void rewardCenterWithoutACachedProfileListsTheCachedLevelAndGoesBack() throws Exception {
        signInOnFarm(1);
        // A new sign-in clears the profile; the level stays cached.
        AdvisorCache.clearSession();
        // With the profile cleared, the center still fills its list and points from the cached
        // level.
        RewardCenterActivity center = openRewardCenter().get();
        assertEquals(3, ((ListView) center.findViewById(R.id.rewardList)).getAdapter().getCount());
        assertEquals("60", text(center, R.id.points));
        center.onBackPressed();
        assertTrue(center.isFinishing());
    }

    @Test
    public void unlockIsRefusedUntilTheAppsOwnActionsEarnThePointsAndALevelUpIsShown() throws Exception {
        signInOnFarm(2);
        ActivityController<RewardCenterActivity> controller = openRewardCenter();
        RewardCenterActivity center = controller.get();

        // Sort farms (40) is bought with 60 points; 20 are left.
        SortFarmsRewardFragmentActivity sort = unlock(SortFarmsRewardFragmentActivity.class, tapRow(center, R.id.rewardList, 2));
        // The unlock completes asynchronously and closes the detail screen, so the test waits for
        // it to finish.
        waitFor(sort::isFinishing);
        // Pausing and resuming the center lets it show the new balance of 60 − 40 = 20.
        controller.pause().resume();
        assertEquals("20", text(center, R.id.points));

        // Visit reports (30): the screen says there are not enough points, and so does the service.
        Intent visitReport = tapRow(center, R.id.rewardList, 1);
        unlock(VisitReportRewardFragmentActivity.class, visitReport);
        // The not-enough dialog is the one holding a close button, and it has no reward button.
        Dialog notEnough = dialogWith(R.id.closeBtn);
        assertNull(notEnough.findViewById(R.id.rewardBtn));
        assertEquals("20", ((TextView) notEnough.findViewById(R.id.userPoint)).getText().toString());
        ResponseMeta refused = new ResponseMeta();
        // The service refuses the purchase on its own, apart from the screen's check, and names
        // the 30-point price in its error.
        assertFalse(AdvisorCache.advisorService.verifyResource(refused, center, "1", "2"));
        assertTrue(refused.errorDetail, refused.errorDetail.contains("30 points"));
        // 20 points against a price of 30 gives the not-affordable state.
        assertEquals(FeaturePoints.STATE_NOT_AFFORDABLE, FeaturePoints.getFeatureState(2));

        // Inviting a farm earns 20 points; then the unlock succeeds and costs 30.
        report(StatusTypes.closed, center);
        // Reporting the closed status earns 20, so 20 + 20 = 40.
        assertEquals(40, AdvisorCache.level.levelPoint.intValue());
        VisitReportRewardFragmentActivity visits = unlock(VisitReportRewardFragmentActivity.class, tapRow(center, R.id.rewardList, 1));
        waitFor(visits::isFinishing);
        assertEquals(FeaturePoints.STATE_BOUGHT, FeaturePoints.getFeatureState(2));
        controller.pause().resume();
        // 40 − 30 leaves 10 after the visit-report unlock.
        assertEquals("10", text(center, R.id.points));

        // A visit report (15) and a sort (5) pass 120 earned points: level 3 is announced.
        AddVisitActivity add = saveVisit(new Intent(), "Visit after the unlock");
        // Saving the visit completes asynchronously, so the test waits for the add screen to close
        // before reporting the sort.
        waitFor(add::isFinishing);
        report(StatusTypes.other, center);
        // The level-up dialog is found by its level view and names the new level.
        assertEquals("Level 3", ((TextView) dialogWith(R.id.level).findViewById(R.id.level)).getText().toString());
        assertEquals(3, AdvisorCache.level.level.intValue());
    }

    @Test
    public void levelPointAndShirtScreensShowTheirPagesAndLeadWhereTheirButtonsSay() throws Exception {
        signInOnFarm(1);
        // Opened after registration (source 30): the level button leads to the level details.
        LevelUpBActivity levelUpB = Robolectric.buildActivity(LevelUpBActivity.class,
                new Intent().putExtra("SOURCE_ACTIVITY_ID", 30)).setup().get();
        // Level 2's screen shows the feature header and the level number.
        assertEquals("Explorer", text(levelUpB, R.id.featureHeader));
        assertEquals("2", text(levelUpB, R.id.levelLabelBig));
        // The level button opens the level details with source id 47 and closes this screen.
        levelUpB.findViewById(R.id.levelButton).performClick();
        Intent details = shadowOf(levelUpB).getNextStartedActivity();
        assertEquals(47, details.getIntExtra("SOURCE_ACTIVITY_ID", 0));
        assertTrue(levelUpB.isFinishing());

        LevelUpAActivity levelUpA = Robolectric.buildActivity(LevelUpAActivity.class,
                details.putExtra("IS_MENU", false)).setup().get();
        assertEquals("Level 2", text(levelUpA, R.id.advisorLevelLabel));
        // a level bar drawn before its arrows are set draws nothing
        new ArrowProgressBar(levelUpA).draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)));
        ListView actions = (ListView) levelUpA.findViewById(R.id.actionList);
        assertEquals(8, actions.getAdapter().getCount());
        // Tapping an action row's container shows that action's description in a dialog.
        actions.getAdapter().getView(1, null, actions).findViewById(R.id.itemContainer).performClick();
        assertEquals("Sign in to the app.", ((TextView) dialogWith(R.id.message).findViewById(R.id.message)).getText().toString());
        // The right navigation button leads to the dashboard.
        levelUpA.getNavigationBar().getRightButton().performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(levelUpA).getNextStartedActivity().getComponent().getClassName());
        LevelUpAActivity.openDashboardOnExit = false;

        PointAlertActivity alert = Robolectric.buildActivity(PointAlertActivity.class).setup().get();
        // The alert's button opens the reward center and closes the alert.
        alert.findViewById(R.id.rewardCenterButton).performClick();
        assertEquals(RewardCenterActivity.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
        assertTrue(alert.isFinishing());

        LelyTShirtRewardFragmentActivity shirt = Robolectric.buildActivity(LelyTShirtRewardFragmentActivity.class).setup().get();
        // The shirt reward has two pages, and the first shows the shirt description.
        assertEquals(2, ((ViewPager) shirt.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(shirt.getString(R.string.STRING_LelyTshirt), text(shirt, R.id.description));
        ((ViewPager) shirt.findViewById(R.id.pager)).setCurrentItem(1);
        // Idling the main looper runs the queued page change, so the second page's send button is
        // laid out and shown.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shirt.findViewById(R.id.sendButton).isShown());
    }

    @Test
    public void rewardPagesShowTheirContentAgainWhenTheScreenIsRecreated() throws Exception {
        signInOnFarm(1);
        // Each reward screen must show its own first-page description after being rebuilt.
        showsAfterRecreate(FavoriteKpiRewardFragmentActivity.class, R.string.STRING_FavKpiInfo1);
        showsAfterRecreate(SortFarmsRewardFragmentActivity.class, R.string.STRING_SortFarms1);
        showsAfterRecreate(VisitReportRewardFragmentActivity.class, R.string.STRING_VisitReport1);
        showsAfterRecreate(LelyTShirtRewardFragmentActivity.class, R.string.STRING_LelyTshirt);
    }

    /** Recreates the screen as a rotation does and checks its first page's text. */
    static void showsAfterRecreate(Class<? extends Activity> screen, int description) {
        // Each screen gets a feature with price id 3 and price 40 that is not bought, passed as an
        // extra.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
                new Intent().putExtra("FEATURE_DATA_KEY", feature(3, 40, false))).setup();
        // recreate tears the activity down and rebuilds it as a configuration change does, and
        // idling runs the pending work so the pages exist again.
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(controller.get().getString(description), text(controller.get(), R.id.description));
    }

    @Test
    public void featureStatesFollowTheLevelPointsAndPrices() {
        // AdvisorCache.level is static and shared, so it is saved here and put back at the end.
        AdvisorLevelModel before = AdvisorCache.level;
        AdvisorLevelModel level = new AdvisorLevelModel();
        level.levelPoint = 30;
        // With 30 points, feature 1 is bought, feature 2 at 30 is affordable and feature 3 at 40
        // is not.
        level.features = Arrays.asList(feature(1, 20, true), feature(2, 30, false), feature(3, 40, false));
        AdvisorCache.level = level;
        assertEquals(FeaturePoints.STATE_BOUGHT, FeaturePoints.getFeatureState(1));
        assertEquals(FeaturePoints.STATE_AFFORDABLE, FeaturePoints.getFeatureState(2));
        assertEquals(FeaturePoints.STATE_NOT_AFFORDABLE, FeaturePoints.getFeatureState(3));
        // A price id with no feature gives state 0.
        assertEquals(0, FeaturePoints.getFeatureState(4));
        assertEquals(40, FeaturePoints.getFeaturePoints(3));
        // An unknown price id gives 0 points.
        assertEquals(0, FeaturePoints.getFeaturePoints(0));
        // The lookup returns the same list element, not a copy.
        assertEquals(level.features.get(1), FeaturePoints.findFeatureByPriceId(2));
        AdvisorCache.level = null;
        // With no cached level the lookup gives null.
        assertNull(FeaturePoints.findFeatureByPriceId(2));
        AdvisorCache.level = before;
    }

    /**
     * Builds a feature with only its price id, price and bought flag set.
     */
    static AdvisorFeatureModel feature(int featurePriceId, int point, boolean bought) {
        AdvisorFeatureModel feature = new AdvisorFeatureModel();
        feature.featurePriceId = featurePriceId;
        feature.point = point;
        feature.isBought = bought;
        return feature;
    }
}
