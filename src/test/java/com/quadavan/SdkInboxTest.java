/*
 * Exercises the SDK's notification inbox against a stub server that is started once for the class.
 * Before each test, freshProcess resets the process state, and each test then initialises the SDK
 * itself. The tests count unread push notifications before and after a read receipt, open the
 * inbox screen through showInbox, and check the colour of the inbox's day header. Every
 * asynchronous result is polled with SdkCoreTestSupport.await.
 */
package com.quadavan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.beltavex.stubs.SdkEndpoints;
import com.quadavan.activity.ScreenTestSupport;
import com.quadavan.inbox.BKInboxActivity;
import com.quadavan.inbox.views.BKInboxHeaderRow;
import com.quadavan.pushnotifications.BKNotificationsCountResponseListener;
import com.quadavan.utils.PreferenceStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the user's notifications, their unread count (receipts mark them read), the inbox screen. */
@RunWith(RobolectricTestRunner.class)
public class SdkInboxTest {

    @BeforeClass
    public static void server() throws Exception {
        SdkCoreTestSupport.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        SdkCoreTestSupport.freshProcess();
    }

    /**
     * Asks the SDK for the unread count through its listener and waits for the answer. The count
     * starts at -1 so that await can tell a missing callback from a real count of 0. If await
     * gives up first, -1 is returned, and the caller's equality check fails.
     */
    private static int unreadCount(Context app) throws InterruptedException {
        final AtomicInteger count = new AtomicInteger(-1);
        QuadaVan.getBKInstance().getUnreadNotificationsCount(app, 0,
                BKProperties.BKInboxMessageType.OnlyPushNotifications.getValue(), new BKNotificationsCountResponseListener() {
                    @Override
                    public void notificationsCount(int unread) {
                        count.set(unread);
                    }
                });
        SdkCoreTestSupport.await(() -> count.get() >= 0);
        return count.get();
    }

    @Test
    public void unreadCountFollowsTheReceipts() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        Context app = RuntimeEnvironment.getApplication();
        // The SDK stores this user id during initialise. The notifications are added under it so
        // that the count request for this user finds them.
        String userId = PreferenceStore.getInstance(app).getString("User_Id", "");
        SdkEndpoints.addNotification(userId, "msg-bill-0412", "Your bill is ready");
        SdkEndpoints.addNotification(userId, "msg-data-0413", "80% of your data used");

        // Both added notifications start unread, so the count is 2.
        assertEquals(2, unreadCount(app));

        QuadaVanState.getInstance().sendMessageReceipt(app, "msg-bill-0412");
        // Entry 0 of the stub's list is msg-bill-0412 because it was added first. The test waits
        // until the stub marks that entry read with "1" before it counts again, so the count goes
        // from 2 to 1.
        assertTrue(SdkCoreTestSupport.await(() -> "1".equals(SdkEndpoints.NOTIFICATIONS.get(userId).get(0).optString("read"))));
        assertEquals(1, unreadCount(app));
    }

    @Test
    public void showInboxOpensTheInboxScreenWhichLoadsTheInbox() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        // showInbox only starts an Intent, which Robolectric records instead of launching. The
        // test therefore builds BKInboxActivity itself from the recorded intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        QuadaVan.getBKInstance().showInbox(host, null);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BKInboxActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<BKInboxActivity> inbox = Robolectric.buildActivity(BKInboxActivity.class, started).setup();
        // The inbox view is created asynchronously. Once it exists, a non-null parent shows that
        // it was attached to the screen.
        assertTrue(SdkCoreTestSupport.await(() -> inbox.get().getInboxView() != null));
        assertNotNull(inbox.get().getInboxView().getParent());
    }

    @Test
    public void theInboxDaysShowOnTheThemesCardColour() throws Exception {
        // The campaign expires seven days after now, in seconds (7 * 24 * 3600 = 604800). It is
        // added before initialise so that the SDK can load it along with its theme.
        SdkEndpoints.CAMPAIGNS.add(SdkCampaignTest.campaign("iam-router", System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
        try {
            assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            QuadaVan.getBKInstance().showInbox(host, null);
            BKInboxActivity inbox = Robolectric.buildActivity(BKInboxActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

            View decor = inbox.getWindow().getDecorView();
            // Day header rows appear only after the inbox loads. The background of the first
            // header's first child is compared with the expected card colour.
            assertTrue(SdkCoreTestSupport.await(() -> !ScreenTestSupport.find(decor, BKInboxHeaderRow.class).isEmpty()));
            BKInboxHeaderRow day = ScreenTestSupport.find(decor, BKInboxHeaderRow.class).get(0);
            assertEquals(Color.parseColor("#F7F7F7"), ((ColorDrawable) day.getChildAt(0).getBackground()).getColor());
        } finally {
            // CAMPAIGNS is static on the shared stub server, so it is cleared even when an
            // assertion fails. Otherwise later tests in the class would also receive this
            // campaign.
            SdkEndpoints.CAMPAIGNS.clear();
        }
    }
}
