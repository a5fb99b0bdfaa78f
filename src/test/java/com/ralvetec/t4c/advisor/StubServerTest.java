/*
 * Gives the Robolectric tests that talk to the advisor service one AdvisorStub per test class,
 * started before the class and stopped after it, with the app's service URLs pointed at it.
 * Screens run on the main looper while their service calls run on AsyncTask threads, so every
 * check waits through waitFor, which idles the looper and polls. Before each test the cached
 * preferences are dropped, and after each test the serial AsyncTask queue is drained so that no
 * call reaches the next stub. The sign-in helpers either drive the real sign-in screen or call the
 * service directly, and they leave the signed-in state in AdvisorCache.
 */
package com.ralvetec.t4c.advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvetec.t4c.activities.LoginActivity;
import com.ralvetec.t4c.advisor.models.AdvisorLoginModel;

import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.AdvisorStub;
import unnamed.AdvisorCache;
import unnamed.ApiUrls;
import unnamed.PreferenceStore;
import unnamed.ResponseMeta;

/** Base of the tests that talk to the service: a fresh stub advisor service per test class, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {

    /**
     * Static, so every test of the class shares it; a test that calls stopStub and startStub
     * itself replaces it and points the URLs at the new one.
     */
    protected static AdvisorStub stub;

    @BeforeClass
    public static void startStub() throws Exception {
        // The address goes both into system properties and into ApiUrls' static fields;
        // rebuildUrls follows the baseUrl assignment, so anything it derives is built from the
        // stub's address.
        stub = AdvisorStub.start();
        System.setProperty("advisor.baseUrl", stub.getBaseUrl());
        ApiUrls.baseUrl = stub.getBaseUrl();
        ApiUrls.rebuildUrls();
        System.setProperty("advisor.forgotPasswordUrl", stub.getForgotPasswordUrl());
        ApiUrls.forgotPasswordUrl = stub.getForgotPasswordUrl();
    }

    @AfterClass
    public static void stopStub() {
        // Tests that take the service down mid-test also call this; they restart the stub before
        // ending, so this call still finds a running one.
        stub.stop();
    }

    /** Runs the main looper until the condition holds, while background tasks talk to the stub. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 seconds, so a condition that never holds ends the test with an
        // AssertionError instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs every queued main-thread message before the condition is checked,
            // including AsyncTask results posted back from background threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The 20 ms pause gives background threads time to reach the stub between polls; a
            // condition that is already true after the first idle returns without sleeping.
            Thread.sleep(20);
        }
    }

    /** PreferenceStore keeps the first SharedPreferences it opens, past its test: bind it to this test's app. */
    @Before
    public void forgetPreferenceStore() {
        ReflectionHelpers.setStaticField(PreferenceStore.class, "preferences", null);
    }

    /**
     * Lets the background tasks this test queued (AsyncTask runs them one after another) finish
     * while its own stub still answers, not in the next test against another stub.
     */
    @After
    public void finishBackgroundTasks() throws Exception {
        // AsyncTask.SERIAL_EXECUTOR runs tasks in submission order, so once this empty task is
        // done, every task queued before it has finished.
        FutureTask<Void> last = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        waitFor(last::isDone);
    }

    /** Signs the seeded advisor in on the sign-in screen; returns the intent of the screen it opens. */
    protected static Intent signIn() throws Exception {
        Intent next = signIn(stub.getUsername(), stub.getPassword());
        // If an error dialog is showing, its message becomes the assertion's failure text.
        assertNotNull(dialogMessage(), next);
        return next;
    }

    /** Signs in on the sign-in screen; the screen it opens next, or null after an error dialog. */
    protected static Intent signIn(String username, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_app_username, username);
        type(login, R.id.login_app_password, password);
        // Cleared so that dialogMessage only sees dialogs raised by this attempt.
        ShadowDialog.reset();
        // Draining the queue makes the final getNextStartedActivity return the screen this click
        // starts, not one left over from setup.
        while (shadowOf(login).getNextStartedActivity() != null) { // screens started before
        }
        login.findViewById(R.id.login_app_button).performClick();
        // Either outcome ends the wait: a started screen means success, while a message dialog
        // means the sign-in failed and null is returned.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || dialogMessage() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs the seeded advisor in through the service alone, and takes the level it brings. */
    protected static void signInToService() {
        AdvisorLoginModel login = new AdvisorLoginModel();
        login.userName = stub.getUsername();
        login.password = stub.getPassword();
        ResponseMeta meta = new ResponseMeta();
        // The ResponseMeta filled by the login call is what updateLevel reads the level from
        // before storing it in AdvisorCache.
        assertTrue(AdvisorCache.login(login, RuntimeEnvironment.getApplication(), meta));
        AdvisorCache.updateLevel(meta);
    }

    /** Opens the screen started next, checking its type. */
    protected static <T extends Activity> T start(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so a second call opens the screen
        // started after it; with none queued, intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the latest dialog shows and holds the view; returns it. */
    protected static Dialog dialogWith(int viewId) throws InterruptedException {
        // Waiting for the view, and not just for any dialog, skips dialogs that lack it; isShowing
        // excludes dismissed ones.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the dialog that shows one, or null. */
    protected static String dialogMessage() {
        // Scans every dialog shown since the last ShadowDialog.reset and returns the first one
        // still showing that has a message view, so a dismissed earlier dialog is ignored.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.message) != null) {
                return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
            }
        }
        return null;
    }
}
