/*
 * Checks two SDK behaviours against the stub server, which is started once for the class. The
 * first is that the crash handler the SDK installs writes a crash file, uploads it and then
 * deletes the local copy. The second is that terminate finishes an open inbox screen and
 * resetQuadaVanData deletes the database and blanks the user id. The JVM-wide default uncaught
 * exception handler is captured before each test and put back after it, because the crash test
 * replaces it and would otherwise affect later tests.
 */
package com.quadavan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.beltavex.stubs.SdkEndpoints;
import com.quadavan.inbox.BKInboxActivity;
import com.quadavan.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 10: a crash is written and uploaded; reset and terminate clear the SDK's data and screens. */
@RunWith(RobolectricTestRunner.class)
public class SdkCrashAndResetTest {

    /**
     * The default handler as it was when the test began; restoreHandler puts it back after the
     * crash test has swapped handlers.
     */
    private Thread.UncaughtExceptionHandler before;

    @BeforeClass
    public static void server() throws Exception {
        SdkCoreTestSupport.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        SdkCoreTestSupport.freshProcess();
        before = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void crashIsWrittenAndUploaded() throws Exception {
        // A no-op handler whose identity lets the test detect when the SDK has installed a
        // different handler in front of it.
        final Thread.UncaughtExceptionHandler hostHandler = (t, e) -> { };
        Thread.setDefaultUncaughtExceptionHandler(hostHandler);
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        Context app = RuntimeEnvironment.getApplication();
        // the SDK puts its crash handler in front of the host's after authenticating
        assertTrue(SdkCoreTestSupport.await(() -> Thread.getDefaultUncaughtExceptionHandler() != hostHandler));
        Thread.UncaughtExceptionHandler sdkHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The upload count before the crash, so the wait below looks for a new entry rather than
        // accepting any earlier one.
        int uploaded = SdkEndpoints.CRASH_FILES.size();

        // Invokes the SDK's handler directly instead of throwing, so the test thread keeps running
        // and can check the results.
        sdkHandler.uncaughtException(Thread.currentThread(), new IllegalStateException("meter read failed"));

        assertTrue(SdkCoreTestSupport.await(() -> SdkEndpoints.CRASH_FILES.size() > uploaded));
        String name = SdkEndpoints.CRASH_FILES.get(SdkEndpoints.CRASH_FILES.size() - 1);
        assertTrue(name.startsWith("crash") && name.endsWith(".txt"));
        // The uploaded file name is looked up under files/crashLogs, and the wait passes only once
        // that local file has been removed.
        assertTrue(SdkCoreTestSupport.await(() -> !new File(new File(app.getFilesDir(), "crashLogs"), name).exists()));
    }

    @Test
    public void resetAndTerminateClearTheSdk() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        Context app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QuadaVan.getBKInstance().showInbox(host, null);
        Intent started = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        // Robolectric only records the started intent, so the inbox is launched by hand to get a
        // live screen that terminate can finish.
        ActivityController<BKInboxActivity> inbox = Robolectric.buildActivity(BKInboxActivity.class, started).setup();

        QuadaVan.getBKInstance().terminate(app);
        // Lets the SDK's pending work run before the test checks that the inbox was asked to
        // finish.
        SdkCoreTestSupport.settle();
        assertTrue(inbox.get().isFinishing());

        // The database must exist first; otherwise the assertFalse after the reset would pass even
        // if reset did nothing.
        assertTrue(app.getDatabasePath("QuadaVan").exists());
        QuadaVan.getBKInstance().resetQuadaVanData(app);
        assertFalse(app.getDatabasePath("QuadaVan").exists());
        // With "x" as the fallback, the expected "" cannot come from the default value, so the
        // assertion needs a User_Id that reset has blanked.
        assertEquals("", PreferenceStore.getInstance(app).getString("User_Id", "x"));
    }
}
