package com.quadavan;

import android.content.Context;
import android.os.Bundle;

import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.SdkEndpoints;
import com.quadavan.callback.BKAuthCallback;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK the way a host does (initialiseQuadaVan with app id and owner id) against the
 * backend stand-in, and waits for its replies while running the main looper.
 */
public final class SdkCoreTestSupport {

    public static final String APP_ID = "app-7f3a";
    public static final String OWNER_ID = "owner-19c2";

    private SdkCoreTestSupport() {
    }

    public static BackendStub startServer() throws Exception {
        BackendStub stub = BackendStub.start();
        System.setProperty("quadavan.api.base.url", stub.url());
        System.setProperty("quadavan.events.base.url", stub.url());
        SdkEndpoints.APPS.put(APP_ID, OWNER_ID);
        return stub;
    }

    /**
     * Each test runs in a fresh application (as a new process would); the SDK's process-wide
     * singletons that hold the previous test's context are dropped.
     */
    public static void freshProcess() throws Exception {
        // the previous process's timers stop with it
        java.lang.reflect.Field sessions = Class.forName("com.quadavan.analytics.SessionManager").getDeclaredField("instance");
        sessions.setAccessible(true);
        Object sessionManager = sessions.get(null);
        if (sessionManager != null) {
            cancelTimer(sessionManager.getClass().getDeclaredField("dispatchTimer"), sessionManager);
        }
        for (String timer : new String[]{"sessionTimer", "pageViewTimer"}) {
            cancelTimer(AuthSessionManager.class.getDeclaredField(timer), null);
        }
        // nor do its network threads wait on its database's replies, which went with the main
        // looper's queue: one replies at a time, so one left waiting would hold up the next process's
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("bk-network")) {
                thread.interrupt();
            }
        }
        settle();
        for (String[] field : new String[][]{{"com.quadavan.analytics.SessionManager", "instance"},
                {"com.quadavan.QuadaVanState", "instance"}, {"com.quadavan.database.AdapterFactory", "adapter"}}) {
            java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // the new process's database comes up on the host's main thread, as the SDK's start builds
        // it there; else a timer left from the previous test may build it first on a thread of its
        // own, whose 500 ms start-up wait can run out on a busy machine
        com.quadavan.database.AdapterFactory.getAdapter(RuntimeEnvironment.getApplication());
        // nor is a profile upload of the previous process still in flight: its reply, posted to the
        // main looper as that test ended, was dropped with the looper's queue
        com.quadavan.apirequests.UserInfoSyncQueue.clearUpdatingFlag();
        java.lang.reflect.Field pending = com.quadavan.apirequests.UserInfoSyncQueue.class.getDeclaredField("pendingUpdates");
        pending.setAccessible(true);
        ((java.util.List<?>) pending.get(null)).clear();
        java.lang.reflect.Field presenter = SdkInitializer.class.getDeclaredField("activityTracker");
        presenter.setAccessible(true);
        presenter.set(QuadaVan.getBKInstance(), null);
        // nor its auth manager, whose rule actions read the previous process's database
        java.lang.reflect.Field auth = QuadaVan.class.getDeclaredField("authManager");
        auth.setAccessible(true);
        auth.set(QuadaVan.getBKInstance(), null);
        QuadaVanState.isInboxProcessLoaded = false;
        QuadaVanState.pendingRuleEvents.clear();
    }

    private static void cancelTimer(java.lang.reflect.Field field, Object owner) throws Exception {
        field.setAccessible(true);
        java.util.Timer timer = (java.util.Timer) field.get(owner);
        if (timer != null) {
            timer.cancel();
        }
    }

    static Bundle appOptions(String appId, String ownerId) {
        Bundle options = new Bundle();
        options.putString("bkApplicationID", appId);
        options.putString("bkApplicationOwnerID", ownerId);
        return options;
    }

    /** initialiseQuadaVan; returns "ok" or the error the callback got. */
    public static String initialise(String appId, String ownerId) throws InterruptedException {
        final AtomicReference<String> result = new AtomicReference<>();
        Context app = RuntimeEnvironment.getApplication();
        QuadaVan.initialiseQuadaVan(app, appOptions(appId, ownerId), new BKAuthCallback() {
            @Override
            public void onAuthenticationSuccess() {
                result.compareAndSet(null, "ok");
            }

            @Override
            public void onAuthenticationError(String error) {
                result.compareAndSet(null, error);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    /** Runs the main looper and the SDK's threads for about two seconds. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until the condition holds or 30 s pass. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
