/*
 * Shared setup and polling for the support tests. backend() starts BackendStub and points the app
 * at it through a system property, and syncMasterData runs DataSynchV2 until its callback reports
 * completion. signInAsha both stores login preferences and returns a matching UserDetails.
 * waitUntil is the main loop that drives the main looper, and nextActivity uses it to wait for,
 * and consume, the next started intent.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.RequestParam;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.webaccess.DataSynchV2;
import com.beltavex.stubs.BackendStub;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the support tests share: the backend stand-in, a signed-in customer, waiting on the main looper. */
public final class SupportTestSupport {
    private SupportTestSupport() {
    }

    public static BackendStub backend() throws Exception {
        BackendStub backend = BackendStub.start();
        // The property is set right after start, so clients created later use this instance's URL.
        System.setProperty("app.base.url", backend.url());
        return backend;
    }

    /** Runs the app's master-data sync (DataSynchV2, as at login) to its end: the issue list comes from the stand-in. */
    public static void syncMasterData() throws Exception {
        boolean[] synced = {false};
        // The flag is set once the callback sees code 2. The |= keeps it set if later callbacks
        // bring other codes, and the array lets the lambda write it.
        DataSynchV2.configure((code, type) -> synced[0] |= code == 2, false);
        // Only starts the command; the sync itself finishes later, so the flag is polled.
        Robolectric.buildService(DataSynchV2.class).create().startCommand(0, 1);
        waitUntil("the master data", () -> synced[0]);
    }

    /** Stores the login of customer asha1001 (account 1001), an existing customer. */
    public static UserDetails signInAsha() {
        // String values are stored with 104 and numeric values with 101, passed as they stand.
        Vector<RequestParam> login = new Vector<>();
        login.add(new RequestParam("Account", "1001", 104));
        login.add(new RequestParam("UserName", "asha1001", 104));
        login.add(new RequestParam("SelectedUserName", "asha1001", 104));
        login.add(new RequestParam("AuthToken", "token-asha", 104));
        login.add(new RequestParam("CityId", 1, 101));
        login.add(new RequestParam("UserType", 2, 101));
        login.add(new RequestParam("SelectedMobileNum", "9876543210", 104));
        PreferenceHelper.saveParams("loginCredentials", login);
        // Only the returned object carries these fields. Its user id and account match the stored
        // login.
        UserDetails user = new UserDetails();
        user.userName = "asha1001";
        user.userId = "asha1001";
        user.accountNumber = "1001";
        user.customerId = "1001";
        user.userType = "2";
        return user;
    }

    /**
     * Runs up to 250 rounds. Each round idles the main looper and then blocks 20 ms on a latch
     * that is never counted down, so the wait is about 5 seconds plus idle time. The final
     * assertion checks the condition once more and names what timed out.
     */
    public static void waitUntil(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            new CountDownLatch(1).await(20, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * Each poll advances the looper clock by 100 ms so delayed posts run. getNextStartedActivity
     * removes the intent it returns, so once one is found it is kept and not fetched again.
     */
    public static Intent nextActivity(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil("the next screen of " + activity.getClass().getSimpleName(), () -> {
            if (next[0] == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next[0] = shadowOf(activity).getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0];
    }
}
