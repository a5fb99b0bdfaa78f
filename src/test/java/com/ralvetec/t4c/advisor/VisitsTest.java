/*
 * Drives the visit screens of one farm against the stub. The seeded advisor signs in through the
 * service, and the farm is placed in AdvisorCache for the screens to use. Visits are saved through
 * AddVisitActivity and listed by VisitsFragmentActivity. The first test follows one session
 * through a locked visit report, its unlock with points, adding, editing and removing visits, and
 * then saves and removals attempted while the stub is stopped. The second test checks the date
 * picker on its own, without the service. Rows are only counted after a forced layout, because a
 * ListView creates row views only when laid out.
 */
package com.ralvetec.t4c.advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.activities.rewardcenter.visitreport.VisitReportRewardFragmentActivity;
import com.ralvetec.t4c.advisor.activities.visits.AddVisitActivity;
import com.ralvetec.t4c.advisor.activities.visits.VisitsFragmentActivity;
import com.ralvetec.t4c.advisor.models.AdvisorDailyKPIValueModel;
import com.ralvetec.t4c.advisor.models.AdvisorFarmDetailRequestModel;

import eu.torvaza.components.picker.PickerComponent;
import eu.torvaza.components.picker.PickerSegment;
import eu.torvaza.components.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AdvisorCache;
import unnamed.FeaturePoints;
import unnamed.KpiType;
import unnamed.ListModes;
import unnamed.ResponseMeta;

public class VisitsTest extends StubServerTest {

    /** Signs the seeded advisor in and opens the farm as the farm screens do. */
    static void signInOnFarm(int farmId) {
        // Must come first, because the farm request below takes the advisor id from the profile
        // this sign-in caches.
        signInToService();
        AdvisorFarmDetailRequestModel farm = new AdvisorFarmDetailRequestModel();
        farm.advisorId = AdvisorCache.getProfile().userId;
        farm.farmId = farmId;
        // The farm request goes into the static field that AdvisorCache holds for the farm
        // screens.
        AdvisorCache.farmDetailRequestCached = farm;
    }

    /** Opens AddVisitActivity (with the given intent), writes the report and taps Save. */
    static AddVisitActivity saveVisit(Intent intent, String note) {
        AddVisitActivity add = Robolectric.buildActivity(AddVisitActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.visitReportEdit)).setText(note);
        // Save returns at once while the service call runs in the background, so callers wait for
        // the activity to finish or for a dialog.
        add.getNavigationBar().getRightButton().performClick();
        return add;
    }

    static ListView list(VisitsFragmentActivity visits) {
        // The fragment tagged visitList has the ListView as its root view.
        return (ListView) visits.getSupportFragmentManager().findFragmentByTag("visitList").getView();
    }

    static Intent tapPlus(VisitsFragmentActivity visits) {
        visits.findViewById(R.id.rightButton).performClick();
        // Reading the next started activity also takes it off the queue.
        Intent add = shadowOf(visits).getNextStartedActivity();
        assertEquals(AddVisitActivity.class.getName(), add.getComponent().getClassName());
        return add;
    }

    static List<View> rows(ListView list) {
        // A ListView creates child rows only in layout; 4000 pixels of height leave room for every
        // row the tests expect, and only laid-out children are counted.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a visitInfo view are skipped, so only visit rows are counted.
            if (list.getChildAt(i).findViewById(R.id.visitInfo) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    static String note(View row) {
        return ((TextView) row.findViewById(R.id.visitInfo)).getText().toString();
    }

    @Test
    public void lockedVisitReportsAreUnlockedThenVisitsAreAddedEditedAndRemoved() throws Exception {
        signInOnFarm(2);
        ActivityController<VisitsFragmentActivity> visits = Robolectric.buildActivity(VisitsFragmentActivity.class).setup();
        ListView list = list(visits.get());
        // The single row is the visit the stub already holds for this farm.
        waitFor(() -> rows(list).size() == 1);

        // Locked: the service refuses, the screen offers the unlock for points.
        AddVisitActivity add = saveVisit(tapPlus(visits.get()), "First visit");
        // The save is refused while the feature is locked, and the dialog with rewardBtn appears
        // once that answer is back.
        Dialog enough = dialogWith(R.id.rewardBtn);
        assertEquals(FeaturePoints.STATE_AFFORDABLE, FeaturePoints.getFeatureState(2));
        enough.findViewById(R.id.rewardBtn).performClick();
        // The reward screen is started from the AddVisitActivity, which stays open for the retried
        // save below.
        Intent unlock = shadowOf(add).getNextStartedActivity();
        assertEquals(VisitReportRewardFragmentActivity.class.getName(), unlock.getComponent().getClassName());

        VisitReportRewardFragmentActivity reward = Robolectric.buildActivity(VisitReportRewardFragmentActivity.class, unlock).setup().get();
        reward.findViewById(R.id.rewardButton).performClick();
        // The reward screen finishes once its unlock call has returned.
        waitFor(reward::isFinishing);
        assertEquals(FeaturePoints.STATE_BOUGHT, FeaturePoints.getFeatureState(2));
        assertEquals(30, AdvisorCache.level.levelPoint.intValue());

        // Unlocked: two visits are saved, the second on a date picked three days back.
        add.getNavigationBar().getRightButton().performClick();
        waitFor(add::isFinishing);
        AddVisitActivity second = Robolectric.buildActivity(AddVisitActivity.class, tapPlus(visits.get())).setup().get();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -3); // three calendar days, also across a clock change
        Date threeDaysAgo = calendar.getTime();
        PickerComponent picker = (PickerComponent) second.findViewById(R.id.addVisitsTimeSelector);
        picker.setSelectedDate(threeDaysAgo);
        // Tapping the date text opens the picker; its right button accepts the date set above and
        // writes it back into the text.
        second.findViewById(R.id.addVisitDateText).performClick();
        picker.getNavigationBar().getRightButton().performClick();
        // The expected text uses the same MM.dd.yyyy pattern that the screen's date text is
        // compared against.
        String shown = new SimpleDateFormat("MM.dd.yyyy").format(threeDaysAgo);
        assertEquals(shown, ((TextView) second.findViewById(R.id.addVisitDateText)).getText().toString());
        ((EditText) second.findViewById(R.id.visitReportEdit)).setText("Second visit");
        second.getNavigationBar().getRightButton().performClick();
        waitFor(second::isFinishing);

        // Back on the list: newest first with the farm's earlier visit; the farm's visit KPIs
        // carry them on their days too.
        visits.pause().resume();
        waitFor(() -> rows(list).size() == 3);
        // Rows are newest first by visit date: index 0 is First visit from today, index 1 is
        // Second visit from three days back, and index 2 is the farm's earlier visit.
        assertEquals("Second visit", note(rows(list).get(1)));
        assertEquals(shown, ((TextView) rows(list).get(1).findViewById(R.id.visitDate)).getText().toString());
        AdvisorFarmDetailRequestModel tab = new AdvisorFarmDetailRequestModel();
        tab.advisorId = AdvisorCache.getProfile().userId;
        tab.farmId = 2;
        tab.kpiType = KpiType.visit;
        tab.timeType = ListModes.modeList;
        // The KPI call is made directly, with the finished add screen as context; the first
        // entry's dailyKpiValueList runs from oldest day to newest.
        List<AdvisorDailyKPIValueModel> days = AdvisorCache.loadFavoriteKpis(tab, new ResponseMeta(), add).get(0).dailyKpiValueList;
        assertEquals("First visit", days.get(days.size() - 1).visitValueList.get(0).visitNote);
        // Counting back from the last entry, size - 1 is today, size - 2 yesterday, size - 3 two
        // days back and size - 4 three days back, which is the second visit's date.
        assertEquals("Second visit", days.get(days.size() - 4).visitValueList.get(0).visitNote);

        // Edit: a tap opens the visit in edit mode, the new report is listed after the save.
        rows(list).get(0).findViewById(R.id.rlItem).performClick();
        Intent edit = shadowOf(visits.get()).getNextStartedActivity();
        // This edit intent is kept and reused for the failing save near the end.
        assertTrue(edit.getBooleanExtra("VISIT_PAGE_EDIT_MODE", false));
        AddVisitActivity editor = saveVisit(edit, "Edited visit");
        waitFor(editor::isFinishing);
        visits.pause().resume();
        waitFor(() -> rows(list).size() == 3 && note(rows(list).get(0)).equals("Edited visit"));

        // Remove: delete, confirm, and the row is gone here and on the service.
        rows(list).get(0).findViewById(R.id.deleteBtn).performClick();
        // Tapping delete only raises the confirmation; the removal starts from okButton.
        dialogWith(R.id.okButton).findViewById(R.id.okButton).performClick();
        waitFor(() -> rows(list).size() == 2);
        // A fresh screen loads from the service, so seeing two rows there shows the removal
        // reached it.
        ActivityController<VisitsFragmentActivity> again = Robolectric.buildActivity(VisitsFragmentActivity.class).setup();
        ListView reopenedList = list(again.get());
        waitFor(() -> rows(reopenedList).size() == 2);

        // Two removals in a row: the second is confirmed after the first has shifted the list,
        // and still removes the visit it was asked for, here and on the service.
        View secondDelete = rows(reopenedList).get(1).findViewById(R.id.deleteBtn);
        rows(reopenedList).get(0).findViewById(R.id.deleteBtn).performClick();
        dialogWith(R.id.okButton).findViewById(R.id.okButton).performClick();
        secondDelete.performClick();
        Dialog confirm = dialogWith(R.id.okButton);
        // Waiting here puts the list shift from the first removal before the second confirmation.
        waitFor(() -> rows(reopenedList).size() == 1);
        confirm.findViewById(R.id.okButton).performClick();
        waitFor(() -> rows(reopenedList).isEmpty());
        ListView lastList = list(Robolectric.buildActivity(VisitsFragmentActivity.class).setup().get());
        // The adapter is set once the load has returned, so an empty row list at that point means
        // the service holds no visits.
        waitFor(() -> lastList.getAdapter() != null);
        assertTrue(rows(lastList).isEmpty());

        // A save the service cannot take shows the save error.
        stopStub();
        // The kept edit intent reopens the edit screen, which now has nothing to answer its save.
        AddVisitActivity failed = saveVisit(edit, "Not saved");
        assertEquals(failed.getString(R.string.STRING_Save_unsuccessfull),
                ((TextView) dialogWith(R.id.closeButton).findViewById(R.id.message)).getText().toString());
        assertFalse(failed.isFinishing());
        // nor does a removal it cannot take drop the row
        rows(list).get(0).findViewById(R.id.deleteBtn).performClick();
        dialogWith(R.id.okButton).findViewById(R.id.okButton).performClick();
        // Draining the AsyncTask queue lets the failed removal end, and idling then runs its
        // result on the main thread before the count.
        finishBackgroundTasks();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(list).size());
        // Restarted so that the @AfterClass stop and later tests find a running stub with the URLs
        // pointing at it.
        startStub();
    }

    @Test
    public void aDatePickerThatCannotGoBackSnapsAnEarlierShorterMonthToToday() {
        // Built from the application context alone, with no screen and no service.
        PickerSegment picker = new PickerSegment(RuntimeEnvironment.getApplication());
        picker.setAsDatePicker();
        picker.build();
        picker.update();
        WheelView day = null, month = null, year = null;
        ViewGroup wheels = (ViewGroup) picker.getChildAt(0);
        for (int i = 0; i < wheels.getChildCount(); i++) {
            WheelView wheel = (WheelView) wheels.getChildAt(i);
            int count = wheel.getViewAdapter().getCount();
            // The wheels are told apart by item count: 31 items is the day wheel, 12 is the month
            // wheel, and any other count is the year wheel.
            if (count == 31) day = wheel; else if (count == 12) month = wheel; else year = wheel;
        }
        Calendar today = Calendar.getInstance();
        year.setCurrentItem(today.get(Calendar.YEAR) - 2); // last year
        month.setCurrentItem(0);
        // Index 0 of the month wheel is January, and day index 30 is the 31st.
        day.setCurrentItem(30); // 31 January last year
        // From here the picker may not hold a date before today. The month is then moved to index
        // 3 (April, 30 days) when today is before the 30th, or to index 1 (February) otherwise, so
        // the 31st cannot stay and the last-year date must snap to today.
        picker.setCanGoBack(false);
        // scrolls to a month shorter than 31 days and other than today's day count
        month.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) < 30 ? 3 : 1);
        // The expected value is today at midnight, built with the deprecated Date constructor,
        // whose year counts from 1900 and whose month is zero-based like Calendar's.
        Date midnight = new Date(today.get(Calendar.YEAR) - 1900, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // The first element of getSelectedValue is the chosen Date.
        assertEquals(midnight, picker.getSelectedValue()[0]);
    }
}
