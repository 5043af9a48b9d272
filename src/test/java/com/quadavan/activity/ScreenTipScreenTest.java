/*
 * Checks that the screen-tip activity picks which tip to show by the tag its intent carries, and
 * that it closes when the campaign's tips are all taken. The tip payloads are built by hand as
 * JSON strings. Each payload goes into an intent, and Robolectric builds and sets up the activity
 * from that intent. Each test starts the SDK first and idles the main looper before it checks the
 * dialog or the finishing state.
 */
package com.quadavan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quadavan.activitymanager.BkScreenTipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScreenTipScreenTest {

    /**
     * Builds one tip object in which the id serves as both name and tipId, and the tag is the only
     * entry of a one-element array; the text is pasted into desc unescaped, so it must not contain
     * a double quote.
     */
    private static String tip(String id, String tag, String text) {
        return "{\"name\":\"" + id + "\",\"bgColor\":\"#212121\",\"opacity\":\"0.9\",\"roundedCorner\":1,\"changePosition\":0,"
                + "\"animation\":0,\"modeOfExit\":1,\"seconds\":0,\"fontSize\":14,\"textColor\":\"#FFFFFF\",\"alignment\":\"center\","
                + "\"desc\":\"" + text + "\",\"tipId\":\"" + id + "\",\"isTaken\":0,\"shadow\":0,\"shadowOpacity\":\"0.5\","
                + "\"shadowColor\":\"#000000\",\"customFont\":\"\",\"shadowOffset\":[0,0],\"textStyle\":[],\"tag\":[\"" + tag + "\"]}";
    }

    /**
     * Two tips with different tags, t1 under wifi and t2 under billing, so the tag the intent asks
     * for decides which one should appear.
     */
    static final String TIPS = "{\"activityType\":\"10\",\"data\":{\"id\":\"tips-1\",\"campaignId\":\"camp-tip\",\"allUsersFlag\":1,"
            + "\"messageId\":\"m7\",\"jid\":\"\",\"name\":\"Tips\",\"tag_type\":1,\"tip_type\":0,\"screentips\":["
            + tip("t1", "wifi", "Restart your router here") + "," + tip("t2", "billing", "Your bill is ready") + "]}}";

    @Test
    public void tipForTheScreensTagIsShown() throws Exception {
        ScreenTestSupport.startSdk();
        Intent intent = ScreenTestSupport.intentFor(BkScreenTipActivity.class, TIPS);
        // With the tag billing, only t2's text is expected in the latest dialog, and t1's text
        // must be absent.
        intent.putExtra("actTag", "billing");
        Robolectric.buildActivity(BkScreenTipActivity.class, intent).setup();
        ScreenTestSupport.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View tip = dialog.getWindow().getDecorView();
        assertNotNull(ScreenTestSupport.withText(tip, "Your bill is ready"));
        assertNull(ScreenTestSupport.withText(tip, "Restart your router here"));
    }

    @Test
    public void campaignWhoseTipsAreAllTakenClosesWithoutATag() throws Exception {
        ScreenTestSupport.startSdk();
        // String.replace changes every occurrence, so both tips become taken, and the campaign's
        // tip_type is switched in the same way.
        String taken = TIPS.replace("\"isTaken\":0", "\"isTaken\":1").replace("\"tip_type\":0", "\"tip_type\":1");
        Intent intent = ScreenTestSupport.intentFor(BkScreenTipActivity.class, taken);
        BkScreenTipActivity activity = Robolectric.buildActivity(BkScreenTipActivity.class, intent).setup().get();
        ScreenTestSupport.idle();

        // No actTag extra is put on this intent, so the closing comes from the taken tips alone.
        assertTrue(activity.isFinishing());
    }
}
