package com.ralvetec.t4c.advisor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AdvisorStub;
import unnamed.ApiUrls;

/** Base of the job tests: a fresh stub advisor service per test class, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {

    protected static AdvisorStub stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = AdvisorStub.start();
        System.setProperty("advisor.baseUrl", stub.getBaseUrl());
        ApiUrls.baseUrl = stub.getBaseUrl();
        ApiUrls.rebuildUrls();
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    /** Runs the main looper until the condition holds, while background tasks talk to the stub. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
