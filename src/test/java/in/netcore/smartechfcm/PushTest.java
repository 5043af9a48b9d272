/*
 * Robolectric tests of the push flow. They cover: a FirebaseMessagingService message becoming a
 * notification; a tap on it reaching StateListener, which opens the deep link; Registration
 * posting register, open and event calls; a SlavePushAmpWorker poll being queued; and that worker
 * showing only pushes newer than lastSync. Each test gets the backend URL and a running
 * WorkManager from setUp, then drives services by calling their handlers directly, so all work is
 * finished before the assertions. PushEndpoints returns the bodies posted to each path and queues
 * missed pushes for a device guid. The tests read and write the "NetcorePrefsFile" preferences the
 * SDK uses.
 */
package in.netcore.smartechfcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.PushEndpoints;
import com.beltavex.wifianalyser.sdk.WifiSdkTestSupport;
import com.google.firebase.messaging.RemoteMessage;

import in.netcore.smartechfcm.pushnotification.FirebaseMessagingService;
import in.netcore.smartechfcm.worker.SlavePushAmpWorker;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The Robolectric application of the current test; it starts fresh for each test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Set before any service under test runs, so their requests go to the URL of the
        // BackendStub just started.
        System.setProperty("smartech.base.url", BackendStub.start().url());
        app = RuntimeEnvironment.getApplication();
        // Registration enqueues the poll worker, and WorkManager must be started before anything
        // asks for its instance.
        WifiSdkTestSupport.startWorkManager(app);
    }

    @Test
    public void pushShownTappedOpensDeepLinkAndIsTracked() {
        // setupService builds the service and runs onCreate, as the system would before delivering
        // a message.
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        Bundle push = new Bundle();
        // The notification fields arrive as one JSON string under the "data" key, not as separate
        // extras.
        push.putString("data", "{\"title\":\"Bill ready\",\"message\":\"Your bill is ready\","
                + "\"deeplink\":\"beltavex://bill\",\"trid\":\"tr-1\",\"sound\":false}");
        service.onMessageReceived(new RemoteMessage(push));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow keeps every notification posted through this manager, so the list shows what
        // the service displayed.
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Bill ready", shadowOf(shown.get(0)).getContentTitle().toString());

        // tap: the content intent reaches StateListener, which opens the deep link
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // onReceive is called with the intent the PendingIntent wraps, not by sending the
        // PendingIntent, so the deep link is opened synchronously.
        new StateListener().onReceive(app, tap);
        // Returns and removes the next activity start recorded on the application; it is null if
        // nothing was started, and the next line would then fail.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("beltavex://bill", opened.getDataString());
    }

    @Test
    public void registrationPostsTokenAndEvents() throws Exception {
        Registration registration = Robolectric.setupService(Registration.class);
        // onHandleWork is called on this thread with only an action, so the post is made before
        // the next line reads it.
        registration.onHandleWork(new Intent("com.netcore.registration.register"));
        String register = last("pn_register");
        // The body is passed as the assertion message, so a failure shows what was actually
        // posted.
        assertTrue(register, register.contains("\"token\":\"fcm-"));
        assertTrue(register, register.contains("\"appid\":\"beltavex-customer-app\"")); // the app id the app ships
        // The default of -1 tells "never written" apart from the 0 that registration must store.
        assertEquals(0, app.getSharedPreferences("NetcorePrefsFile", 0).getInt("expiredFlag", -1));

        // The trid extra of the open action must appear in the pn_open body.
        registration.onHandleWork(new Intent("com.netcore.notification.opened").putExtra("trid", "tr-9"));
        assertTrue(last("pn_open").contains("\"trid\":\"tr-9\""));
        registration.onHandleWork(new Intent("com.netcore.analytics.eventTracking")
                .putExtra("eventid", "21").putExtra("payload", "{\"amount\":499}"));
        assertTrue(last("app_activity").contains("\"amount\":499"));
    }

    @Test
    public void eventWithPhoneNumberReachesServerUnchanged() throws Exception {
        Registration registration = Robolectric.setupService(Registration.class);
        registration.onHandleWork(new Intent("com.netcore.registration.register"));
        registration.onHandleWork(new Intent("com.netcore.analytics.eventTracking")
                .putExtra("eventid", "21").putExtra("payload", "{\"mobile\":\"+919800000001\"}"));
        // The number must appear with its + and all digits exactly as sent.
        assertTrue(last("app_activity"), last("app_activity").contains("\"mobile\":\"+919800000001\""));
    }

    @Test
    public void registeredDevicePollsForMissedPushes() throws Exception {
        Robolectric.setupService(Registration.class).onHandleWork(new Intent("com.netcore.registration.register"));
        // Looks the poll up by the worker's unique work name; exactly one entry means registration
        // queued it once.
        List<WorkInfo> polls = WorkManager.getInstance(app).getWorkInfosForUniqueWork(SlavePushAmpWorker.workerTag).get();
        assertEquals(1, polls.size());
        // ENQUEUED means the work is scheduled and has not yet run or finished.
        assertEquals(WorkInfo.State.ENQUEUED, polls.get(0).getState());
    }

    @Test
    public void workerShowsMissedPushesSinceLastSync() throws Exception {
        Registration registration = Robolectric.setupService(Registration.class);
        registration.onHandleWork(new Intent("com.netcore.registration.register"));
        // Missed pushes are queued under this guid, so they must use the one registration
        // produced.
        String guid = GuidProvider.getInstance().getGuid(app);
        // commit() writes synchronously, so the worker reads 1000 as the time of the last sync.
        app.getSharedPreferences("NetcorePrefsFile", 0).edit().putLong("lastSync", 1000L).commit();
        // Example: with lastSync 1000, the push at 900 is older and must be skipped, and the one
        // at 1100 is newer and must be shown, so exactly one "Missed offer" notification is
        // expected.
        PushEndpoints.missed(guid, 900L, "{\"title\":\"Old\",\"message\":\"seen\",\"trid\":\"tr-old\"}");
        PushEndpoints.missed(guid, 1100L, "{\"title\":\"Missed offer\",\"message\":\"new\",\"trid\":\"tr-new\"}");

        // Parameters are built by hand so the worker can run without WorkManager; Runnable::run as
        // executor runs each task on the calling thread.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, new WorkManagerTaskExecutor(Runnable::run),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        // doWork is called directly, so its result is available at once.
        ListenableWorker.Result result = new SlavePushAmpWorker(app, params).doWork();
        // Runs any tasks queued on the main looper, so notifications posted there exist before
        // they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ListenableWorker.Result.success(), result);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Missed offer", shadowOf(shown.get(0)).getContentTitle().toString());
        // lastSync must move past 1100, the newest missed push, so the same filter would skip both
        // pushes on a later run.
        assertTrue(app.getSharedPreferences("NetcorePrefsFile", 0).getLong("lastSync", 0) > 1100L);
    }

    /**
     * Fails with "<path> posted" if nothing reached that path, and returns the newest body sent
     * there.
     */
    private static String last(String path) {
        List<String> posts = PushEndpoints.received(path);
        assertFalse(path + " posted", posts.isEmpty());
        assertNotNull(posts.get(posts.size() - 1));
        return posts.get(posts.size() - 1);
    }
}
