/*
 * Tests the screens around sign-in against the stub service. It covers the info screen and its
 * do-not-show-again choice, the rule that refuses empty feedback, and the help page address. It
 * also covers the activity count the service reports after the app goes to the background and
 * returns, and crash reports sent to the service. Every test signs in first, and its results are
 * read back through the service, the stub or AdvisorCache rather than from the screen alone.
 */
package com.ralvetec.t4c.advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvetec.t4c.advisor.activities.FeedBackActivity;
import com.ralvetec.t4c.advisor.activities.HelpActivity;
import com.ralvetec.t4c.advisor.activities.InfoActivity;
import com.ralvetec.t4c.advisor.activities.dashboard.DashboardActivity;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.AdvisorStub;
import unnamed.AdvisorCache;
import unnamed.DateFormatter;
import unnamed.ReportLoginTask;
import unnamed.PreferenceStore;

/** The info screen, feedback, help page and activity logging, and crash reports. */
public class InfoFeedbackHelpTest extends StubServerTest {

    @Test
    public void infoScreenShowsTheServiceMessageAndDoneOpensTheDashboard() throws Exception {
        // signIn returns the intent for the screen that follows login, and the first sign-in must
        // lead to the info screen.
        Intent next = signIn();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next).setup().get();
        TextView message = info.findViewById(R.id.infoMessage);
        waitFor(() -> message.length() > 0);
        assertTrue(message.getText().toString().startsWith("Hello Anna de Vries,\nYou are at level "));

        ((CheckBox) info.findViewById(R.id.infoCheckBox)).setChecked(true);
        // The checkbox writes its state at once, stored as the string "true", before the done
        // button is pressed.
        assertEquals("true", PreferenceStore.getStringPreference(info, "DONOT_SHOW_AGAIN"));
        info.getNavigationBar().getRightButton().performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // the next sign-in skips the info screen
        assertEquals(DashboardActivity.class.getName(), signIn().getComponent().getClassName());
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndSentOtherwise() throws Exception {
        signIn();
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        activity.getNavigationBar().getRightButton().performClick();
        // An empty message is refused with a toast and nothing is started, so the screen stays
        // open.
        assertEquals(activity.getString(R.string.STRING_Save_unsuccessfull), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.messageBox)).setText("The charts are clear.");
        activity.getNavigationBar().getRightButton().performClick();
        // Sending runs in the background, and the screen finishes only after the send has
        // returned, followed by the thank-you toast.
        waitFor(activity::isFinishing);
        assertEquals("Thank you for your feedback, Anna de Vries.", ShadowToast.getTextOfLatestToast());
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the message date counts the hours to 24, so an afternoon one is told from a morning one
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(2024, Calendar.MARCH, 5, 15, 0, 0);
        // The hour 15 stays 15 rather than becoming 03, which shows that the pattern uses a
        // 24-hour field.
        assertEquals("2024-03-05 15:00:00", DateFormatter.formatDateTime(afternoon.getTime()));
    }

    @Test
    public void helpPageComesFromTheServiceInTheProfileLanguage() throws Exception {
        signIn();
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webContainer);
        // The address is built from the stub's base URL, the app name and the profile's language
        // code, with cmx set to 0.
        assertEquals(stub.getBaseUrl() + "/Help?app=farmvisit&lan=en&cmx=0", shadowOf(web).getLastLoadedUrl());
        activity.getNavigationBar().getRightButton().performClick();
        Intent dashboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // Leaving help opens the dashboard with the IS_MENU flag set.
        assertTrue(dashboard.getBooleanExtra("IS_MENU", false));
    }

    @Test
    public void activitiesAreCountedWhenTheAppLeavesAndComesBack() throws Exception {
        signIn();
        ActivityController<FeedBackActivity> screen = Robolectric.buildActivity(FeedBackActivity.class).setup();
        // ReportLoginTask returns the service's count as a string. The value is read before and
        // after the round, so counts left by earlier tests do not affect the result.
        int before = Integer.parseInt((String) new ReportLoginTask(screen.get()).execute().get());

        ActivityManager manager = (ActivityManager) screen.get().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("other.app", "other.app.Main");
        // With another app's task on top, pausing the screen counts as leaving the app, which
        // saves the app-life state.
        shadowOf(manager).setTasks(List.of(other));
        screen.pause();
        waitFor(AdvisorCache::isAppLifeSaved);
        // An empty task list on resume counts as coming back, which clears that state. Each wait
        // makes sure one step has finished before the next begins.
        shadowOf(manager).setTasks(List.of());
        screen.resume();
        waitFor(() -> !AdvisorCache.isAppLifeSaved());

        assertEquals(before + 3, Integer.parseInt((String) new ReportLoginTask(screen.get()).execute().get()));
    }

    @Test
    public void anUncaughtExceptionIsSentToTheService() throws Exception {
        signIn();
        // The exception escapes the thread, so the default uncaught-exception handler receives it.
        // join returns only after that handler has run on the dying thread.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash for the report");
        });
        thread.start();
        thread.join();
        // crashes is a private field of the stub, read by reflection to see the reports it
        // received.
        Field field = AdvisorStub.class.getDeclaredField("crashes");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<JsonObject> crashes = (List<JsonObject>) field.get(stub);
        // the stub may also hold crashes of tasks that earlier tests left running
        String reason = "java.lang.IllegalStateException: crash for the report\n\tat ";
        waitFor(() -> reportOf(crashes, reason) != null);
        JsonObject report = reportOf(crashes, reason);
        assertEquals(1, report.get("AdvisorId").getAsInt());
        assertFalse(report.get("ProcessDate").getAsString().isEmpty());
    }

    private static JsonObject reportOf(List<JsonObject> crashes, String reason) {
        // Iterating while the stub adds a report could throw ConcurrentModificationException, so
        // holding the same lock keeps the list from changing during the scan.
        synchronized (stub) { // the stub handles each request holding its lock
            for (JsonObject crash : crashes) {
                if (crash.get("Reason").getAsString().startsWith(reason)) {
                    return crash;
                }
            }
            return null;
        }
    }
}
