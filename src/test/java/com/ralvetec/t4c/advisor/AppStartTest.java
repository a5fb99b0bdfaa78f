/*
 * Checks the first launch as a user meets it. It covers the application class, the launcher
 * activity the manifest names, the sign-in fields, and the country lookups arriving from the stub
 * service.
 */
package com.ralvetec.t4c.advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.ralvetec.t4c.activities.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdvisorCache;

public class AppStartTest extends StubServerTest {

    /** A first start: no lookups left in AdvisorCache by an earlier class. */
    @BeforeClass
    public static void noLookupsYet() {
        // Cleared so the wait below can only pass once this start has loaded the countries again.
        AdvisorCache.countries = null;
    }

    @Test
    public void appStartsOnTheSignInScreenWithItsLookups() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof T4CAdvisorApplication);
        // the launcher activity as the manifest names it
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // Built from the launcher intent itself, so the activity gets the same intent a device
        // launch gives it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull(login.findViewById(R.id.login_app_username));
        assertNotNull(login.findViewById(R.id.login_app_button));
        // Waits until AdvisorCache holds a non-empty country list, instead of asserting right
        // after setup.
        waitFor(() -> AdvisorCache.countries != null && !AdvisorCache.countries.isEmpty());
    }
}
