/*
 * Checks that a button on a message screen hands its deep link to the host through the
 * BKActivityCallback kept on QuadaVanState's instance. The screen JSON comes from
 * InAppMessageScreenTest.message and is adjusted by string replacement. The callback is shared by
 * every screen, so it is set inside the test and cleared after each one.
 */
package com.quadavan.activity;

import android.view.View;

import com.quadavan.QuadaVanState;
import com.quadavan.activitymanager.BKActivity;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKActivityCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class BadgeScreenTest {

    @After
    public void clearCallback() {
        QuadaVanState.getInstance().activityCallback = null;
    }

    @Test
    public void badgeButtonPassesItsDeepLinkToTheHost() throws Exception {
        ScreenTestSupport.startSdk();
        final List<Map<String, Object>> actions = new ArrayList<>();
        // Only the action callback records anything; the other three methods are no-ops.
        QuadaVanState.getInstance().activityCallback = new BKActivityCallback() {
            public void onActivityCreated(BKActivityTypes activityType) {
            }

            public void onActivityDestroyed(BKActivityTypes activityType) {
            }

            public void onActivityError(int errorCode) {
            }

            public void quadaVanActivityPerformedActionWithParams(BKActivityTypes activityType, Map<String, Object> actionParams) {
                actions.add(actionParams);
            }
        };
        // Starts from the message template with one button (buttonType 1, actionType 2,
        // android_url set). It then switches activityType "8" to "9" and inserts localeCode "en"
        // at the front of data.
        String badge = InAppMessageScreenTest.message("{\"position\":0,\"elementType\":4,\"content_type\":0,\"elementHeight\":40,"
                + "\"elementWidth\":100,\"topPadding\":4,\"bottomPadding\":4,\"leftPadding\":4,\"rightPadding\":4,\"isGif\":false,"
                + "\"androidFont\":\"\",\"title\":\"See my badges\",\"fontColor\":\"#FFFFFF\",\"backgroundColor\":\"#50C8FF\","
                + "\"fontSize\":14,\"textAlignment\":\"center\",\"textStyle\":[],\"actionType\":2,\"android_url\":\"app://badges\","
                + "\"gradient\":0,\"elementId\":\"b1\",\"customText\":\"\",\"buttonType\":1,\"shareText\":0,\"shareType\":0}")
                .replace("\"activityType\":\"8\"", "\"activityType\":\"9\"").replace("\"data\":{", "\"data\":{\"localeCode\":\"en\",");
        // The template's heading text must still render, which shows the rewritten JSON was parsed
        // as a screen.
        BKActivity activity = ScreenTestSupport.launch(badge).get();
        View root = ScreenTestSupport.root(activity);
        assertNotNull(ScreenTestSupport.withText(root, "Your new router is on its way"));

        // Exactly one action is reported, and its params carry the button's android_url under
        // "deepLink".
        ScreenTestSupport.click(ScreenTestSupport.withText(root, "See my badges"));
        assertEquals(1, actions.size());
        assertEquals("app://badges", actions.get(0).get("deepLink"));
    }
}
