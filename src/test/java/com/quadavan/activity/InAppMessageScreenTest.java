/*
 * Builds in-app message screens from JSON and checks where their buttons lead. element builds one
 * section element, and message puts a fixed heading element plus any extra elements into a single
 * section. The result is launched through ScreenTestSupport, and buttons are found by their
 * visible title. Started activities are read from Robolectric's record and are not run.
 */
package com.quadavan.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.quadavan.activity.inappmessage.BKIAMWebActivity;
import com.quadavan.activitymanager.BKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InAppMessageScreenTest {

    /**
     * Title and url are put into the string unescaped, so they must not contain double quotes or
     * backslashes. The element's id is "e" followed by its type and actionType.
     */
    private static String element(int type, String title, int actionType, String url) {
        return "{\"position\":0,\"elementType\":" + type + ",\"content_type\":0,\"elementHeight\":40,\"elementWidth\":100,"
                + "\"topPadding\":4,\"bottomPadding\":4,\"leftPadding\":4,\"rightPadding\":4,\"isGif\":false,\"androidFont\":\"\","
                + "\"title\":\"" + title + "\",\"fontColor\":\"#212121\",\"backgroundColor\":\"#50C8FF\",\"fontSize\":14,"
                + "\"textAlignment\":\"center\",\"textStyle\":[],\"actionType\":" + actionType + ",\"android_url\":\"" + url + "\",\"gradient\":0,"
                + "\"elementId\":\"e" + type + actionType + "\",\"customText\":\"\",\"buttonType\":0,\"shareText\":0,\"shareType\":0}";
    }

    /**
     * Package-private so BadgeScreenTest can reuse it. The heading element (type 2, actionType 0,
     * no url) always comes first, and each extra element is appended after a comma.
     */
    static String message(String... buttons) {
        StringBuilder section = new StringBuilder(element(2, "Your new router is on its way", 0, ""));
        for (String b : buttons) {
            section.append(',').append(b);
        }
        return "{\"activityType\":\"8\",\"data\":{\"roundedCorners\":0,\"backgroundColor\":\"#FFFFFF\",\"backgroundImage\":\"\","
                + "\"backgroundImageFile\":\"\",\"layoutType\":1,\"allowSkip\":1,\"floatButton\":0,\"allowInbox\":0,\"actDirPath\":\"\","
                + "\"fullScreen\":0,\"campaignId\":\"camp-i\",\"id\":\"iam-1\",\"messageId\":\"m4\",\"jeId\":\"\",\"allUsersFlag\":1,"
                + "\"jid\":\"\",\"isGif\":false,\"sectionInfo\":[{\"sectionHeight\":100,\"index\":0,\"section\":[" + section + "]}],"
                + "\"inboxVariables\":\"{}\",\"localizedVariables\":\"{}\"}}";
    }

    @Test
    public void webButtonOpensTheMessageWebPage() throws Exception {
        ScreenTestSupport.startSdk();
        BKActivity activity = ScreenTestSupport.launch(message(element(4, "Track order", 3, "https://shop.example/track"))).get();
        View root = ScreenTestSupport.root(activity);
        assertNotNull(ScreenTestSupport.withText(root, "Your new router is on its way"));

        ScreenTestSupport.click(ScreenTestSupport.withText(root, "Track order"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The web button opens BKIAMWebActivity and passes the element's android_url as the "url"
        // extra.
        assertEquals(BKIAMWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://shop.example/track", next.getStringExtra("url"));
    }

    @Test
    public void dialAndStoreButtonsStartTheirIntents() throws Exception {
        ScreenTestSupport.startSdk();
        BKActivity activity = ScreenTestSupport.launch(message(element(4, "Call us", 4, "+1 555 0100"),
                element(4, "Get the app", 1, "https://play.google.com/store/apps/details?id=com.example.tv"))).get();
        View root = ScreenTestSupport.root(activity);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);

        ScreenTestSupport.click(ScreenTestSupport.withText(root, "Call us"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel://+15550100", dial.getDataString());

        ScreenTestSupport.click(ScreenTestSupport.withText(root, "Get the app"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.tv", store.getDataString());
    }
}
