/*
 * Covers sign-in, the initials screen and password recovery against the stub server, whose
 * per-endpoint hit counts show which steps reached it. Sign-in shakes empty fields locally and
 * shows the server's refusal. It then opens the dashboard and restores the remembered credentials
 * on the next screen. A local HttpServer returns an empty body or "{}" to check that
 * AdvisorService gives no answer rather than failing. The base URL is restored afterwards.
 */
package com.ralvetec.t4c.advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvetec.t4c.activities.LoginActivity;
import com.ralvetec.t4c.advisor.activities.ForgotPasswordActivity;
import com.ralvetec.t4c.advisor.activities.ForgotPasswordV2Activity;
import com.ralvetec.t4c.advisor.activities.InitialsActivity;
import com.ralvetec.t4c.advisor.activities.SendPasswordActivity;
import com.ralvetec.t4c.advisor.activities.dashboard.DashboardActivity;
import com.ralvetec.t4c.advisor.activities.register.RegisterStepAActivity;
import com.ralvetec.t4c.advisor.models.AdvisorAddRemoveFavoriteKPIModel;
import com.ralvetec.t4c.advisor.models.AdvisorForgotPasswordModel;
import com.ralvetec.t4c.advisor.models.AdvisorLoginModel;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AdvisorService;
import unnamed.ApiUrls;
import unnamed.PreferenceStore;
import unnamed.ResponseMeta;

/** Sign in, the initials screen, forgot password. */
public class SignInTest extends StubServerTest {

    @Test
    public void signInShakesEmptyFieldsShowsTheServerErrorOpensTheDashboardAndRemembers() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText username = login.findViewById(R.id.login_app_username);
        EditText password = login.findViewById(R.id.login_app_password);
        // With both fields empty, pressing sign in animates each field and opens no dialog.
        login.findViewById(R.id.login_app_button).performClick();
        assertNotNull(username.getAnimation());
        assertNotNull(password.getAnimation());
        assertNull(ShadowDialog.getLatestDialog());

        username.setText(stub.getUsername());
        password.setText("wrong");
        login.findViewById(R.id.login_app_button).performClick();
        // The wrong password reaches the server, which answers with the shown message.
        waitFor(() -> dialogMessage() != null);
        assertEquals("The user name or password is incorrect.", dialogMessage());
        // Only one LoginExtended request was made, by the wrong-password attempt.
        assertEquals(1, stub.hits("LoginExtended")); // the empty fields sent nothing
        assertNull(shadowOf(login).getNextStartedActivity());

        PreferenceStore.setStringPreference(login, "DONOT_SHOW_AGAIN", "true"); // InfoActivity's box
        password.setText(stub.getPassword());
        // Both toggles are turned on, so the next login screen restores the user name and the
        // password.
        login.findViewById(R.id.login_app_remember_me).performClick();
        login.findViewById(R.id.login_app_remember_password).performClick();
        login.findViewById(R.id.login_app_button).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        start(login, DashboardActivity.class);
        assertEquals(Integer.valueOf(1), T4CAdvisorApplication.getInstance().getAuthenticatedUser().UserId);
        // The successful sign-in made exactly one Activity request.
        assertEquals(1, stub.hits("Activity"));
        // The remembered password is not stored as the plain password.
        assertNotEquals(stub.getPassword(), PreferenceStore.getStringPreference(login, "REMEMBER_PASSWORD_VALUE"));

        // A new login screen fills both fields from the stored preferences and shows both toggles
        // checked.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(stub.getUsername(), ((EditText) next.findViewById(R.id.login_app_username)).getText().toString());
        assertEquals(stub.getPassword(), ((EditText) next.findViewById(R.id.login_app_password)).getText().toString());
        assertTrue(((ToggleButton) next.findViewById(R.id.login_app_remember_me)).isChecked());
        assertTrue(((ToggleButton) next.findViewById(R.id.login_app_remember_password)).isChecked());
    }

    @Test
    public void initialsScreenOpensRegistrationAndPasswordRecovery() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The initial button frame opens the initials screen, which links to registration and
        // recovery.
        login.findViewById(R.id.initialButtonFrame).performClick();
        InitialsActivity initials = start(login, InitialsActivity.class);
        initials.findViewById(R.id.register_button).performClick();
        assertEquals(RegisterStepAActivity.class.getName(), shadowOf(initials).getNextStartedActivity().getComponent().getClassName());
        initials.findViewById(R.id.forgot_pass_button).performClick();
        ForgotPasswordV2Activity recovery = start(initials, ForgotPasswordV2Activity.class);
        WebView web = recovery.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        // The recovery web view loads the stub's forgot-password URL with a "t" query parameter.
        assertTrue(page.startsWith(stub.getForgotPasswordUrl() + "?t="));
        // Posting the form returns a page saying whether the address is registered.
        assertTrue(submit(page, "anna.devries@mail.example").contains("An e-mail with your password is on its way."));
        assertTrue(submit(page, "nobody@mail.example").contains("No advisor is registered with this e-mail address."));
        recovery.onBackPressed();
        assertTrue(recovery.isFinishing());
    }

    @Test
    public void forgotPasswordRefusesABadAddressSendsAndShowsTheOutcome() throws Exception {
        // A malformed address is refused on the device with a dialog, and no Password request is
        // sent.
        assertEquals(getString(R.string.STRING_Email_format_Wrong) + "!!!", sendPasswordFor("anna.devries@"));
        assertEquals(0, stub.hits("Password"));
        // Each well-formed address sends one request: a known address shows the sent description
        // and an unknown one shows the server's message, two requests in all.
        assertEquals(getString(R.string.send_password_description), sendPasswordFor("anna.devries@mail.example"));
        assertEquals("No advisor is registered with this e-mail address.", sendPasswordFor("nobody@mail.example"));
        assertEquals(2, stub.hits("Password"));

        // with the service out of reach the outcome screen shows a failure
        stopStub();
        try {
            ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
            ((EditText) forgot.findViewById(R.id.FPEmailBox)).setText("anna.devries@mail.example");
            forgot.getNavigationBar().getRightButton().performClick();
            waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);
            SendPasswordActivity sent = start(forgot, SendPasswordActivity.class);
            ImageView result = sent.findViewById(R.id.ivSendPasswordResult);
            // The failure outcome shows the level_circle image and the connection-error text.
            assertEquals(R.drawable.level_circle, shadowOf(result.getDrawable()).getCreatedFromResId());
            assertEquals(getString(R.string.ERROR_connection_error), ((TextView) sent.findViewById(R.id.tvSendPasswordDescription)).getText().toString());
        } finally {
            startStub();
        }
    }

    @Test
    public void theServicesOwnAddressIsHttps() {
        assertTrue(ApiUrls.prodBaseUrl.startsWith("https://"));
        assertTrue(ApiUrls.devBaseUrl.startsWith("https://"));
    }

    @Test
    public void anEmptyOrMetaLessAnswerIsNoAnswerNotACrash() throws Exception {
        // A one-element array lets the handler lambda read the body the loop changes.
        String[] answer = {""};
        // Port 0 picks a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, which is how the empty answer
            // is sent.
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Points the client at the local server; rebuildUrls recomputes the endpoint URLs from the
        // new base.
        ApiUrls.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/AdvisorApi";
        ApiUrls.rebuildUrls();
        try {
            AdvisorService service = new AdvisorService();
            // Both an empty body and a JSON object with no meta are tried.
            for (String each : new String[] {"", "{}"}) {
                answer[0] = each;
                // Each call degrades to its own empty result: a null login, error code 0, null
                // countries, and true for the favorite call.
                assertNull(service.login(new AdvisorLoginModel(), new ResponseMeta(), null));
                assertEquals(0, service.forgotPassword(new AdvisorForgotPasswordModel()).errorCode);
                assertNull(service.getCountries());
                assertTrue(service.addFavoriteKpi(new AdvisorAddRemoveFavoriteKPIModel(), new ResponseMeta(), null));
            }
        } finally {
            server.stop(0);
            // Restores the stub's base URL even if an assertion failed.
            ApiUrls.baseUrl = stub.getBaseUrl();
            ApiUrls.rebuildUrls();
        }
    }

    /** What the recovery page answers when the address is typed and sent. */
    private static String submit(String page, String email) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        // Enabling output makes HttpURLConnection send a POST with the form body.
        connection.setDoOutput(true);
        // The address is URL-encoded as a single email form field.
        connection.getOutputStream().write(("email=" + URLEncoder.encode(email, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The text SendPasswordActivity shows for the address, or the dialog's when nothing was sent. */
    private String sendPasswordFor(String address) throws Exception {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) forgot.findViewById(R.id.FPEmailBox)).setText(address);
        forgot.getNavigationBar().getRightButton().performClick();
        // A local refusal shows its dialog at once, before any request. It is dismissed so the
        // next call does not read it again.
        String refused = dialogMessage();
        if (refused != null) {
            ShadowDialog.getLatestDialog().dismiss();
            return refused;
        }
        waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        SendPasswordActivity sent = start(forgot, SendPasswordActivity.class);
        return ((TextView) sent.findViewById(R.id.tvSendPasswordDescription)).getText().toString();
    }

    private static String getString(int id) {
        // The application context supplies the strings, since this test has no activity of its
        // own.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
