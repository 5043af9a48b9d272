/*
 * Shared helpers for the app-core Robolectric tests. backend() must run first: it starts a fresh
 * BackendStub, clears the AppCoreEndpoints state and points both base-URL system properties at the
 * server. The backend answers in real time, but posted work runs only when the main looper is
 * idled. The waiting helpers therefore alternate looper idling with short real pauses until a
 * condition holds or time runs out. Sign-in writes the login preferences directly. The sync and
 * account helpers return only after their callbacks report completion.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.RequestParam;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.webaccess.DataSynchV2;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.TaskListener;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.beltavex.stubs.AppCoreEndpoints;
import com.beltavex.stubs.BackendStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the app-core tests share: the backend stand-in, waiting on the main looper, a signed-in customer. */
final class CoreTestSupport {
    private CoreTestSupport() {
    }

    /** Starts the backend stand-in (fresh store) and points the app's base URLs at it. */
    static BackendStub backend() throws Exception {
        BackendStub backend = BackendStub.start();
        AppCoreEndpoints.reset();
        // Both URLs point at the same server, so app and branch requests reach one shared store.
        System.setProperty("app.base.url", backend.url());
        System.setProperty("branch.base.url", backend.url());
        return backend;
    }

    /** Runs the main looper until the condition holds (at most 5 s of waiting for the backend). */
    static void waitUntil(String what, BooleanSupplier condition) throws Exception {
        // 250 rounds with a 20 ms pause each give the 5 s limit. The condition is checked before
        // every round, so one that already holds returns without any idling.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
        // Checked again after the loop, so a timeout fails with the named condition instead of
        // returning quietly.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Waits 20 ms of real time (Thread.sleep only moves Robolectric's clock). */
    static void pause() throws InterruptedException {
        // Nothing ever counts this latch down, so await simply blocks for the full timeout and
        // gives a real-time wait.
        new CountDownLatch(1).await(20, TimeUnit.MILLISECONDS);
    }

    /** Runs the looper (and posted delays) until the activity starts another screen, and returns its intent. */
    static Intent nextActivity(Activity activity) throws Exception {
        // A one-element array lets the lambda keep the intent. Once an intent is found, later
        // checks skip the idling.
        Intent[] next = new Intent[1];
        waitUntil("the next screen of " + activity.getClass().getSimpleName(), () -> {
            if (next[0] == null) {
                // Advancing the clock 100 ms each round runs delayed posts as well as queued ones,
                // which a plain idle() would leave pending.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next[0] = shadowOf(activity).getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Runs the service that the activity started, as the system would. */
    static <S extends Service> void runStartedService(Activity activity, Class<S> type) {
        Intent started = shadowOf(activity).getNextStartedService();
        assertNotNull("no service started by " + activity.getClass().getSimpleName(), started);
        // create() and then startCommand(0, 1) run onCreate and onStartCommand with flags 0 and
        // start id 1, as a real start would.
        Robolectric.buildService(type, started).create().startCommand(0, 1);
    }

    /** Fetches the account's details from the backend, which keeps them in the local user store. */
    static void fetchAccount(String account) throws Exception {
        boolean[] done = {false};
        // Only completion is awaited; the response passed to the callback is not inspected.
        new WebServiceClient().fetchAccountDetails(RuntimeEnvironment.getApplication(), account, "", new TaskListener() {
            @Override
            public void onTaskStarted(ServiceType serviceType) {
            }

            @Override
            public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
                done[0] = true;
            }
        });
        waitUntil("the details of account " + account, () -> done[0]);
    }

    /** Runs the master-data sync (DataSynchV2) to its end. */
    static void syncMasterData() throws Exception {
        boolean[] synced = {false};
        // configure must be called before the service is built. The callback ORs in code == 2, so
        // once a 2 is reported, later codes cannot clear the flag.
        DataSynchV2.configure((code, type) -> synced[0] |= code == 2, false);
        Robolectric.buildService(DataSynchV2.class).create().startCommand(0, 1);
        waitUntil("the master data", () -> synced[0]);
    }

    /** Stores the login of customer asha1001 (account 1001) as the OTP screen does. */
    static void signInAsha() {
        Vector<RequestParam> login = new Vector<>();
        // Throughout, the third RequestParam argument is 104 for string values and 101 for integer
        // values.
        login.add(new RequestParam("Account", "1001", 104));
        login.add(new RequestParam("UserName", "asha1001", 104));
        login.add(new RequestParam("SelectedUserName", "asha1001", 104));
        // The token is issued by the same endpoints state that backend() resets, so sign-in has to
        // follow backend().
        login.add(new RequestParam("AuthToken", AppCoreEndpoints.issueToken("asha1001"), 104));
        login.add(new RequestParam("CityId", 1, 101));
        login.add(new RequestParam("UserType", 2, 101));
        login.add(new RequestParam("SelectedMobileNum", "9876543210", 104));
        login.add(new RequestParam("MaxChild", 3, 101));
        PreferenceHelper.saveParams("loginCredentials", login);
        // Also records the get_started_clicked flag under the loginStarted preferences.
        PreferenceHelper.save("loginStarted", new RequestParam("get_started_clicked", 1, 101));
    }
}
