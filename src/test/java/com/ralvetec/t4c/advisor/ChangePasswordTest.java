/*
 * Drives the change-password screen against the stub service. It tests a full change made through
 * the profile editor, the message for each refused input, and the strength rule on its own. The
 * shared step, change, fills the three fields and taps save. It clears dialogs first, so
 * dialogMessage reflects only that attempt.
 */
package com.ralvetec.t4c.advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralvetec.t4c.advisor.activities.ChangePasswordActivity;
import com.ralvetec.t4c.advisor.activities.ProfileEditActivity;
import com.ralvetec.t4c.advisor.utils.PasswordStrength;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AdvisorCache;

public class ChangePasswordTest extends StubServerTest {

    /**
     * The message text expected for a password that fails the strength rule. It has to match the
     * app's text exactly.
     */
    static final String WEAK = "Password should contain min of 6 characters and at least 1 lowercase, 1 uppercase and 1 numeric value";

    static void change(ChangePasswordActivity c, String old, String newPassword, String retyped) {
        type(c, R.id.oldPassword1, old);
        type(c, R.id.newPassword1, newPassword);
        type(c, R.id.retypeNewPassword1, retyped);
        ShadowDialog.reset();
        c.getNavigationBar().getRightButton().performClick();
    }

    @Test
    public void newPasswordSavedWithTheProfileReplacesTheOld() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class).putExtra("PROFILE_MODEL", AdvisorCache.getProfile());
        ProfileEditActivity e = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
        // Opens the change-password screen for a result, which the profile editor then consumes.
        e.findViewById(R.id.changePasswordLine).performClick();
        ShadowActivity.IntentForResult started = shadowOf(e).getNextStartedActivityForResult();
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class, started.intent).setup().get();
        change(c, stub.getPassword(), "Melkrobot7", "Melkrobot7");
        assertNull(dialogMessage());
        // Feeds the change screen's result code and data back into the editor, as a return from
        // that screen would.
        shadowOf(e).receiveResult(started.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // Saving the profile is the step that sends the new password. The test waits until the
        // editor closes.
        e.getNavigationBar().getRightButton().performClick();
        waitFor(() -> e.isFinishing());

        // A refused sign-in returns null. The old password now fails with the service's message,
        // and the new one succeeds.
        assertNull(signIn(stub.getUsername(), stub.getPassword()));
        assertEquals("The user name or password is incorrect.", dialogMessage());
        assertNotNull(signIn(stub.getUsername(), "Melkrobot7"));
    }

    @Test
    public void changePasswordRefusesEmptyWrongMismatchedAndWeakPasswords() {
        // Advisor1 serves as the current password here, since the second case reports Advisor2 as
        // wrong.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class).putExtra("USER_DATA_STRING", "Advisor1");
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        // Each row holds the old password, the new one, the retyped one and the expected dialog
        // text. The same screen is reused, so every refusal must leave it open.
        String[][] cases = {
            {"Advisor1", "", "", c.getString(R.string.MESSAGE_Please_fill_all_fields)},
            {"Advisor2", "Melkrobot7", "Melkrobot7", c.getString(R.string.STRING_Old_password_wrong)},
            {"Advisor1", "Melkrobot7", "Melkrobot8", c.getString(R.string.PassNotSame)},
            {"Advisor1", "melkrobot7", "melkrobot7", WEAK},
        };
        for (String[] k : cases) {
            change(c, k[0], k[1], k[2]);
            assertEquals(k[3], dialogMessage());
        }
        assertFalse(c.isFinishing());
    }

    @Test
    public void strongNeedsSixCharactersWithLowerUpperAndDigit() {
        // Melk1a is six characters with a lowercase letter, an uppercase letter and a digit. Each
        // weak sample misses one rule: Mel1a is only five long, melkrobot7 has no uppercase,
        // MELKROBOT7 has no lowercase and Melkrobot has no digit. null also counts as weak.
        assertEquals(PasswordStrength.STRONG, PasswordStrength.calculateStrength("Melk1a"));
        for (String weak : new String[] {null, "Mel1a", "melkrobot7", "MELKROBOT7", "Melkrobot"}) {
            assertEquals(PasswordStrength.WEAK, PasswordStrength.calculateStrength(weak));
        }
    }
}
