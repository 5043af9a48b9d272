package com.quadavan;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.beltavex.stubs.SdkEndpoints;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: a live rule counts the user's events and, when it fires in the background, shows its push. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        SdkCoreTestSupport.startServer();
        SdkEndpoints.EVENT_SUBTYPES.put("RechargeDone", 101);
        SdkEndpoints.LIVE_RULES.add(new JSONObject().put("ruleId", "r-second-recharge").put("type", 3).put("subtype", 101)
                .put("count", 2).put("activity", "RechargeThanks")
                .put("style", new JSONObject().put("bk", "rule-push-91").put("title", "Thanks for recharging")
                        .put("alert", "1 GB extra is yours")));
    }

    @AfterClass
    public static void clearServer() {
        SdkEndpoints.LIVE_RULES.clear();
        SdkEndpoints.EVENT_SUBTYPES.clear();
    }

    @Before
    public void freshProcess() throws Exception {
        SdkCoreTestSupport.freshProcess();
    }

    @Test
    public void secondRechargeFiresTheRulesPushInTheBackground() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(SdkCoreTestSupport.await(() -> QuadaVanState.getInstance().ruleEngine != null
                && QuadaVanState.getInstance().ruleEngine.getEngineInitialised() && QuadaVanState.isInboxProcessLoaded));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        QuadaVan.getBKInstance().createEvent("RechargeDone", new HashMap<String, Object>(), false);
        SdkCoreTestSupport.settle();
        assertEquals(0, shadowOf(notifications).size());

        QuadaVan.getBKInstance().createEvent("RechargeDone", new HashMap<String, Object>(), false);
        assertTrue(SdkCoreTestSupport.await(() -> shadowOf(notifications).size() == 1));
        Notification push = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Thanks for recharging", push.extras.getString(Notification.EXTRA_TITLE));
    }
}
