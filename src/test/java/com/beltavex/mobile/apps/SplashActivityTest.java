/*
 * Checks where the splash screen sends a launch. CoreTestSupport provides the backend and the
 * sign-in, and the tests read the backend's request log to learn which calls the splash made. A
 * signed-in launch that carries an "actionable" extra goes through the data sync service and then
 * to the screen named by that extra. A new install waits for its version check and then leads to
 * mobile login through Get Started.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.beltavex.stubs.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Kept so the tests can inspect its requests() log.
     */
    private BackendStub backend;

    @Before
    public void pointAtBackend() throws Exception {
        backend = CoreTestSupport.backend();
    }

    /**
     * Polls up to 200 times with 20 ms sleeps, about 4 seconds in all, idling the main looper each
     * round so queued callbacks run. It fails the test if the path was never requested. The final
     * 50 ms sleep and extra idle let the reply to that request be handled before the caller checks
     * the screen.
     */
    static void waitFor(BackendStub backend, String path) throws InterruptedException {
        for (int i = 0; i < 200 && !backend.requests().contains(path); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no request to " + path, backend.requests().contains(path));
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void actionableLaunchOfASignedInCustomerIsRoutedToTheNamedScreen() throws Exception {
        CoreTestSupport.backend();
        CoreTestSupport.signInAsha();
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("actionable", "newnotifications").putExtra("url", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash starts the sync as a service, and Robolectric only records started services,
        // so runStartedService runs DataSynchV2 by hand before the next screen can start.
        CoreTestSupport.waitUntil("the sync start", () -> shadowOf(splash).peekNextStartedService() != null);
        CoreTestSupport.runStartedService(splash, com.beltavex.mobile.apps.webaccess.DataSynchV2.class);

        Intent next = CoreTestSupport.nextActivity(splash);
        assertEquals("com.beltavex.mobile.apps.notifications.NotificationActivity", next.getComponent().getClassName());
        assertEquals("newnotifications", next.getStringExtra("actionable"));
        // The plan details request must have been made somewhere along this launch.
        assertTrue(backend.requests().contains("/api/getPlanDetails"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newInstallGoesOnToMobileLogin() throws Exception {
        // Counting the requests first lets the test show that this launch itself made at least
        // one.
        int before = backend.requests().size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(backend, "/api/checkAndroidVersion");
        assertTrue(backend.requests().size() > before);

        Button getStarted = splash.findViewById(R.id.btnGetStarted);
        assertEquals(View.VISIBLE, getStarted.getVisibility());
        // The click starts RMNLoginScreen and finishes the splash.
        getStarted.performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RMNLoginScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
