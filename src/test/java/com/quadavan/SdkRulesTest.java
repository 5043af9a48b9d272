/*
 * Exercises the SDK's rule engine against a stub server that the class setup loads with two event
 * subtypes and two live rules. The tests run in name order, and freshProcess resets the process
 * before each one. rulesReadyInTheBackground initialises the SDK, waits until both the engine and
 * the inbox are ready, and reports the app's process as cached. In that state a fired rule shows
 * its push as a notification. The remaining test leaves the process importance alone and expects
 * the rule to open a campaign screen.
 */
package com.quadavan;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.beltavex.stubs.SdkEndpoints;
import com.quadavan.activitymanager.BKActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: a live rule counts the user's events and, when it fires, shows its push in the background or its campaign in the foreground. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SdkRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        SdkCoreTestSupport.startServer();
        SdkEndpoints.EVENT_SUBTYPES.put("RechargeDone", 101);
        // This rule matches subtype 101, which is the id given to RechargeDone, and needs a count
        // of 2, so it fires on the second recharge. Its style supplies the push title and alert.
        SdkEndpoints.LIVE_RULES.add(new JSONObject().put("ruleId", "r-second-recharge").put("type", 3).put("subtype", 101)
                .put("count", 2).put("activity", "RechargeThanks")
                .put("style", new JSONObject().put("bk", "rule-push-91").put("title", "Thanks for recharging")
                        .put("alert", "1 GB extra is yours")));
        SdkEndpoints.EVENT_SUBTYPES.put("PlanUpgraded", 102);
        // This rule fires on the first PlanUpgraded event, because its count is 1. Its activity
        // value "UpgradeThanks" is the key that the campaign test links to.
        SdkEndpoints.LIVE_RULES.add(new JSONObject().put("ruleId", "r-upgrade").put("type", 3).put("subtype", 102)
                .put("count", 1).put("activity", "UpgradeThanks"));
    }

    @AfterClass
    public static void clearServer() {
        // These collections are static on the stub server. Clearing them keeps this class's rules
        // and campaigns away from other test classes that use the same server.
        SdkEndpoints.CAMPAIGNS.clear();
        SdkEndpoints.LIVE_RULES.clear();
        SdkEndpoints.EVENT_SUBTYPES.clear();
    }

    @Before
    public void freshProcess() throws Exception {
        SdkCoreTestSupport.freshProcess();
    }

    @Test
    public void secondRechargeFiresTheRulesPushInTheBackground() throws Exception {
        NotificationManager notifications = rulesReadyInTheBackground();

        // After the first event the rule's count is 1 of 2, so once the work settles there is
        // still no notification.
        QuadaVan.getBKInstance().createEvent("RechargeDone", new HashMap<String, Object>(), false);
        SdkCoreTestSupport.settle();
        assertEquals(0, shadowOf(notifications).size());

        // The second event reaches the count of 2, and the test waits for the single push to be
        // posted.
        QuadaVan.getBKInstance().createEvent("RechargeDone", new HashMap<String, Object>(), false);
        assertTrue(SdkCoreTestSupport.await(() -> shadowOf(notifications).size() == 1));
        Notification push = shadowOf(notifications).getAllNotifications().get(0);
        // The title comes from the rule's style.title set in the class setup.
        assertEquals("Thanks for recharging", push.extras.getString(Notification.EXTRA_TITLE));
    }

    /** Runs after the test above, in the next process: the rule's action reads this process's campaigns. */
    @Test
    public void upgradeInTheForegroundOpensTheRulesCampaign() throws Exception {
        // The campaign expires a week after now. It must be on the server before initialise so
        // that the SDK loads it.
        SdkEndpoints.CAMPAIGNS.add(SdkCampaignTest.campaign("iam-upgrade", System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
        // Setting customData.bk.ruleId to "UpgradeThanks" ties the campaign to the r-upgrade rule,
        // whose activity has the same value.
        SdkEndpoints.CAMPAIGNS.get(0).getJSONObject("customData").getJSONObject("bk").put("ruleId", "UpgradeThanks");
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        // Events sent before the engine and the inbox are both ready would not be handled as this
        // test expects, so the test waits for both.
        assertTrue(SdkCoreTestSupport.await(() -> QuadaVanState.getInstance().ruleEngine != null
                && QuadaVanState.getInstance().ruleEngine.getEngineInitialised() && QuadaVanState.isInboxProcessLoaded));
        SdkCoreTestSupport.settle();

        // This test sets no cached process importance, so the SDK is expected to open the campaign
        // screen instead of posting a push.
        QuadaVan.getBKInstance().createEvent("PlanUpgraded", new HashMap<String, Object>(), false);

        final Intent[] shown = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null result is
        // saved in the array. An array element is used because the lambda can only capture an
        // effectively final local.
        assertTrue(SdkCoreTestSupport.await(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(BKActivity.class.getName(), shown[0].getComponent().getClassName());
    }

    @Test
    public void whileTheInboxSyncsARechargeIsCountedOnce() throws Exception {
        NotificationManager notifications = rulesReadyInTheBackground();

        // the rule engine is prepared while the inbox's messages still sync; their end replays the held events
        QuadaVanState.isInboxProcessLoaded = false;
        // The event arrives while the inbox is marked as still syncing.
        QuadaVan.getBKInstance().createEvent("RechargeDone", new HashMap<String, Object>(), false);
        SdkCoreTestSupport.settle();
        QuadaVanState.isInboxProcessLoaded = true;
        // The held events are replayed here.
        QuadaVanState.processPendingRuleEvents();
        SdkCoreTestSupport.settle();

        // Only one recharge was made, so the rule's count is 1 of 2 and nothing is posted. If the
        // held event were counted both when it arrived and on replay, the count would reach 2 and
        // the push would appear.
        assertEquals(0, shadowOf(notifications).size());
    }

    /** Starts the SDK, waits for its rule engine and inbox, and puts the app in the background. */
    private static NotificationManager rulesReadyInTheBackground() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(SdkCoreTestSupport.await(() -> QuadaVanState.getInstance().ruleEngine != null
                && QuadaVanState.getInstance().ruleEngine.getEngineInitialised() && QuadaVanState.isInboxProcessLoaded));
        // The process entry has pid 1 and the app's package name. With importance CACHED, the
        // shadow ActivityManager reports the app as being in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return notifications;
    }
}
