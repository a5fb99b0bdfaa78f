/*
 * Drives the two-step advisor registration through Robolectric against the server that
 * StubServerTest runs. stepA fills every field of the first screen and presses Next. After each
 * press the tests wait for either a dialog message or a started activity, because the outcome only
 * appears once the screen has handled the request. Step B picks the first entry of each picker and
 * submits. The test then checks the dashboard launch, the cached profile and the signed-in user
 * id.
 */
package com.ralvetec.t4c.advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.activities.dashboard.DashboardActivity;
import com.ralvetec.t4c.advisor.activities.register.RegisterStepAActivity;
import com.ralvetec.t4c.advisor.activities.register.RegisterStepBActivity;
import com.ralvetec.t4c.advisor.models.AdvisorProfileModel;

import eu.torvaza.components.picker.PickerComponent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AdvisorCache;

public class RegistrationTest extends StubServerTest {

    /** Fills step A and presses Next; the retyped password is the password unless given. */
    static void stepA(RegisterStepAActivity a, String first, String email, String user, String password, String... retyped) {
        // Last name and phone number are fixed, so only the fields the cases vary are parameters;
        // the fixed last name reappears in the expected full name.
        type(a, R.id.firstNameEditBox, first);
        type(a, R.id.lastNameEditBox, "Boer");
        type(a, R.id.phoneNumberEditBox, "0612345678");
        type(a, R.id.emailEditBox, email);
        type(a, R.id.userNameEditBox, user);
        type(a, R.id.passwordEditBox, password);
        // The varargs parameter lets callers omit the retyped password; only its first element is
        // read, and any further values are ignored.
        type(a, R.id.retypePasswordEditBox, retyped.length > 0 ? retyped[0] : password);
        // Clears earlier dialogs so a dialog found after this press belongs to this press.
        ShadowDialog.reset();
        // Drains every queued started activity, so a later peek sees only an activity started by
        // this press.
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
        a.getNavigationBar().getRightButton().performClick();
    }

    /** Opens a picker from its text and accepts the item under the wheel. */
    static void pick(Activity activity, int textId, int pickerId) {
        // Clicking the text view opens its picker, and the picker's right button accepts the
        // current item; on a fresh picker that is the first entry, as the country check further
        // down relies on.
        activity.findViewById(textId).performClick();
        ((PickerComponent) activity.findViewById(pickerId)).getNavigationBar().getRightButton().performClick();
    }

    @Test
    public void newAdvisorRegistersInTwoStepsAndIsSignedIn() throws Exception {
        RegisterStepAActivity a = Robolectric.buildActivity(RegisterStepAActivity.class).setup().get();
        // The stub's existing user name makes the server refuse, and the expected message ends
        // with a newline.
        stepA(a, "Anna", "anna@example.org", stub.getUsername(), "Secret1");
        waitFor(() -> dialogMessage() != null);
        assertEquals(a.getString(R.string.UsernameExist) + "\n", dialogMessage());

        // The same step A screen is reused; stepA resets the dialogs first, so the wait below is
        // not satisfied by the earlier refusal.
        stepA(a, "Anna", "anna@example.org", "anna", "Secret1");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        RegisterStepBActivity b = start(a, RegisterStepBActivity.class);
        type(b, R.id.companyNameEditBox, "Melkvee BV");
        type(b, R.id.companyWebsiteEditBox, "melkvee.example.org");
        pick(b, R.id.languageSpinner, R.id.languageListPicker);
        pick(b, R.id.countrySpinner, R.id.countryListPicker);
        pick(b, R.id.jobDescriptionSpinner, R.id.jobListPicker);
        // The accepted country is the first cached country, so each picker's right button takes
        // its first item.
        assertEquals(AdvisorCache.getCountries().get(0).name, ((TextView) b.findViewById(R.id.countrySpinner)).getText().toString());
        b.getNavigationBar().getRightButton().performClick();
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        // A successful registration shows no dialog before the dashboard starts.
        assertNull(dialogMessage());
        assertEquals(DashboardActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

        AdvisorProfileModel profile = AdvisorCache.getProfile();
        // The full name is the typed first name joined by a space to step A's fixed last name.
        assertEquals("Anna Boer", profile.fullName);
        assertEquals(AdvisorCache.getCountries().get(0).name, profile.country.name);
        assertEquals("metric", profile.culture.name.toLowerCase());
        // Registration also signs the advisor in: the application's authenticated user has the new
        // profile's id.
        assertEquals(profile.userId, T4CAdvisorApplication.getInstance().getAuthenticatedUser().UserId);
    }

    @Test
    public void stepAChecksItsFieldsBeforeAskingTheServer() throws Exception {
        RegisterStepAActivity a = Robolectric.buildActivity(RegisterStepAActivity.class).setup().get();
        // Each row holds first name, email, user name, password, retyped password and the exact
        // dialog text expected; each row breaks one rule.
        String[][] cases = {
            {"Anna", "anna@example.org", "anna", "Secret1", "Secret2", a.getString(R.string.PassNotSame) + "!!!!"},
            {"", "", "anna", "Secret1", "Secret1", a.getString(R.string.FillEmptyFields) + a.getString(R.string.STRING_first_name) + ", " + a.getString(R.string.STRING_Email)},
            {"Anna", "anna@example", "anna", "Secret1", "Secret1", a.getString(R.string.STRING_Email_format_Wrong)},
            {"Anna", "anna@example.org", "a", "Secret1", "Secret1", a.getString(R.string.MISSING_User_Name_Min_Length)},
            {"Anna", "anna@example.org", "anna", "secret1", "secret1", "Password should contain min of 6 characters and at least 1 lowercase, 1 uppercase and 1 numeric value"},
        };
        // All cases run on one screen; stepA resets the dialogs each time, so each wait sees that
        // case's own message.
        for (String[] c : cases) {
            stepA(a, c[0], c[1], c[2], c[3], c[4]);
            waitFor(() -> dialogMessage() != null);
            assertEquals(c[5], dialogMessage());
        }
        // No case got past validation, so step A never started another screen.
        assertNull(shadowOf(a).peekNextStartedActivity());
    }
}
