package com.ralvetec.t4c.advisor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralvetec.t4c.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdvisorCache;

public class AppStartTest extends StubServerTest {

    @Test
    public void appStartsOnTheSignInScreenWithItsLookups() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof T4CAdvisorApplication);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.findViewById(R.id.login_app_username));
        assertNotNull(login.findViewById(R.id.login_app_button));
        waitFor(() -> AdvisorCache.countries != null && !AdvisorCache.countries.isEmpty());
    }
}
