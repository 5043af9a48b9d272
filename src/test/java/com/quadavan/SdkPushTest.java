/*
 * Feeds a push payload to buildEnhancedPushNotification and inspects Robolectric's shadow
 * notification manager. The posted notification must show the payload's title and alert. Its
 * content intent must target BKPushRedirectionActivity and carry the appData extra. A second
 * payload with the same bk id must not add another notification.
 */
package com.quadavan;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quadavan.push.BKPushRedirectionActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: a push payload becomes the SDK's notification once; its tap opens BKPushRedirectionActivity. */
@RunWith(RobolectricTestRunner.class)
public class SdkPushTest {

    @BeforeClass
    public static void server() throws Exception {
        SdkCoreTestSupport.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        SdkCoreTestSupport.freshProcess();
    }

    /**
     * Builds a payload: bk holds the push id that the repeat check compares, title and alert are
     * expected as the notification text, and appData is expected on the tap intent.
     */
    private static Bundle push(String id, String title, String alert) {
        Bundle payload = new Bundle();
        payload.putString("bk", id);
        payload.putString("title", title);
        payload.putString("alert", alert);
        payload.putString("appData", "offers/weekend");
        return payload;
    }

    @Test
    public void pushIsShownOnceAndItsTapOpensTheRedirection() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        QuadaVan.getBKInstance().buildEnhancedPushNotification(app, push("push-5531", "Weekend pack", "Double data this weekend"), true);
        // The notification is posted asynchronously, so the test waits until exactly one is shown.
        assertTrue(SdkCoreTestSupport.await(() -> shadowOf(manager).size() == 1));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Weekend pack", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double data this weekend", shown.extras.getString(Notification.EXTRA_TEXT));
        // Robolectric keeps the intent saved in the PendingIntent, so its target and extras can be
        // checked without firing it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(BKPushRedirectionActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("offers/weekend", tap.getStringExtra("appData"));

        // the same push id again is not shown a second time
        QuadaVan.getBKInstance().buildEnhancedPushNotification(app, push("push-5531", "Weekend pack", "Double data this weekend"), true);
        // Nothing should appear here, so there is no condition to poll; settle lets pending work
        // finish before checking that the count is still 1.
        SdkCoreTestSupport.settle();
        assertEquals(1, shadowOf(manager).size());
    }
}
