/*
 * Tests the Wi-Fi tips screen. On start it launches the analyser's splash activity for a result
 * and posts an "initiate" status for "1001". When the analyser's result comes back, it posts
 * "completed" and turns the result's flags into tip cards and buttons. setUp clears WIFI_STATUS so
 * the list under "1001" holds only this test's two statuses, in order.
 */
package com.beltavex.mobile.apps.wifianalyzer;

import static com.beltavex.mobile.apps.CustomerSupport.SupportTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.wifianalyzer.activities.SplashScreenActivity;
import com.beltavex.mobile.apps.CustomerSupport.SupportTestSupport;
import com.beltavex.mobile.apps.R;
import com.beltavex.stubs.SupportEndpoints;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WhatItDoesTest {

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.backend();
        SupportTestSupport.signInAsha();
        SupportEndpoints.WIFI_STATUS.clear();
    }

    @Test
    public void startsTheAnalyserAndTurnsItsResultIntoTips() throws Exception {
        WhatItDoes screen = Robolectric.buildActivity(WhatItDoes.class,
                new Intent().putExtra("UserDetails", SupportTestSupport.signInAsha())).setup().get();
        // The same intent is handed back to receiveResult below, so the result is matched to this
        // request.
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SplashScreenActivity.class.getName(), scan.intent.getComponent().getClassName());
        waitUntil("the initiate status", () -> SupportEndpoints.WIFI_STATUS.containsKey("1001"));

        // For these flags the test expects the channel-change card shown and the security card
        // hidden. bestChannels 1, 6 and 11 should appear in the channel list as "(1/ 6/ 11)".
        JSONObject result = new JSONObject().put("channelFlag", 0).put("bandWidthFlag", 1).put("securityFlag", 1)
                .put("frequencyFlag", 1).put("bestChannels", new JSONArray().put(1).put(6).put(11));
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("recommendations", result.toString()));
        // Waits for the second status before checking the order, since the statuses are posted
        // asynchronously.
        waitUntil("the completed status", () -> SupportEndpoints.WIFI_STATUS.get("1001").size() == 2);
        assertEquals(Arrays.asList("initiate", "completed"), SupportEndpoints.WIFI_STATUS.get("1001"));
        // the reply hides the progress here, not in the next test
        waitUntil("the reply to the completed status", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.card_channel_change).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.card_security).getVisibility());
        assertTrue(((TextView) screen.findViewById(R.id.channel_list)).getText().toString().endsWith("(1/ 6/ 11)"));
        // With these results the screen offers Proceed and hides Rescan.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.proceed).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rescan).getVisibility());
    }
}
