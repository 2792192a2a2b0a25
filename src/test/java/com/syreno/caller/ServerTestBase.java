/*
 * Base for tests that run the app against a CrmStubServer, started once per class on port 0 so the
 * system picks a free port. The server's URL goes into the system property that
 * ApiClient.initialize reads when it builds its Retrofit service, and it is cleared after the
 * class. Subclasses sign in with the fixed credentials. They use waitFor to pump the main looper
 * while the app's background requests reach the server.
 */
package com.syreno.caller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.syreno.caller.network.ApiClient;
import com.syreno.caller.repository.AuthRepository;

import crmstub.CrmStubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app against the CRM stand-in, started on a free port of this machine per class. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static final String PHONE = "+919876543210";
    protected static final String PASSWORD = "caller123";
    protected static CrmStubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CrmStubServer.start(0, Path.of(CrmStubServer.DEFAULT_DATA));
        // ApiClient reads this property only inside initialize, so a service built before this
        // line keeps BuildConfig's URL.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Once cleared, the next initialize goes back to BuildConfig's base URL.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void signIn() {
        // A refused login fails the test here, before later requests fail for a less obvious
        // reason.
        assertTrue(new AuthRepository(app()).login(PHONE, PASSWORD));
    }

    /** Runs the main looper until the condition holds, while the app's threads reach the server. */
    protected static void waitFor(BooleanSupplier condition) {
        // The 20-second real-time deadline turns a condition that never holds into a failure
        // instead of a hang.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached in 20 s");
            }
            // Each round advances 50 ms of virtual looper time, so posted results and delayed
            // tasks run. It then sleeps 10 ms of real time so background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
