package com.quadavan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltavex.stubs.SdkEndpoints;
import com.quadavan.activitymanager.BKActivity;
import com.quadavan.activitymanager.BKActivityErrorTypes;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKActivityCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: a campaign synced with the inbox is stored locally and shown when the host asks for an activity (and only for this platform). */
@RunWith(RobolectricTestRunner.class)
public class SdkCampaignTest {

    @BeforeClass
    public static void server() throws Exception {
        SdkCoreTestSupport.startServer();
    }

    /** An in-app message campaign; its date (epoch seconds) is also when it expires. */
    public static JSONObject campaign(String id, long dateSeconds) throws Exception {
        JSONObject text = new JSONObject("{\"position\":0,\"elementType\":2,\"content_type\":0,\"elementHeight\":40,\"elementWidth\":100,"
                + "\"topPadding\":4,\"bottomPadding\":4,\"leftPadding\":4,\"rightPadding\":4,\"isGif\":false,\"androidFont\":\"\","
                + "\"title\":\"Your new router is on its way\",\"fontColor\":\"#212121\",\"backgroundColor\":\"#FFFFFF\",\"fontSize\":14,"
                + "\"textAlignment\":\"center\",\"textStyle\":[],\"actionType\":0,\"android_url\":\"\",\"gradient\":0,"
                + "\"elementId\":\"e1\",\"customText\":\"\",\"buttonType\":0,\"shareText\":0,\"shareType\":0}");
        JSONObject data = new JSONObject().put("name", "Router shipped").put("roundedCorners", 0).put("backgroundColor", "#FFFFFF")
                .put("backgroundImage", "").put("backgroundImageFile", "").put("layoutType", 1).put("allowSkip", 1)
                .put("floatButton", 0).put("allowInbox", 0).put("fullScreen", 0).put("isGif", false).put("filename", id + "/msg")
                .put("sectionInfo", new JSONArray().put(new JSONObject().put("sectionHeight", 100).put("index", 0)
                        .put("section", new JSONArray().put(text))))
                .put("inboxVariables", "{}").put("localizedVariables", "{}");
        JSONObject activity = new JSONObject().put("id", id).put("type", "8").put("activityTaken", "0").put("data", data);
        JSONObject bk = new JSONObject().put("campaignId", "camp-" + id).put("jeId", "je-1").put("allUsers", "1").put("ruleId", "")
                .put("scId", "sc-1").put("insertionTime", String.valueOf(dateSeconds))
                .put("activity", new JSONArray().put(activity))
                .put("repeatActivities", new JSONArray().put(new JSONObject().put("repeatCount", 1).put("NSkip", 0)
                        .put("NSubmit", 1).put("thisSession", 0).put("considerSkip", 0).put("allowInbox", 0)));
        return new JSONObject().put("msgId", "msg-" + id).put("date", String.valueOf(dateSeconds)).put("filter", "")
                .put("others", "").put("msgStatus", "0").put("message", "Router shipped").put("triviaId", "")
                .put("customData", new JSONObject().put("bk", bk));
    }

    @AfterClass
    public static void clearServer() {
        SdkEndpoints.CAMPAIGNS.clear();
        SdkEndpoints.JOURNEYS.clear();
        SdkEndpoints.BUNDLES.clear();
    }

    @Before
    public void freshProcess() throws Exception {
        SdkCoreTestSupport.freshProcess();
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Initialises with the given campaigns on the server and asks for an in-app message. */
    private static Object request(Activity host, JSONObject... campaigns) throws Exception {
        return request(host, "", campaigns);
    }

    private static Object request(Activity host, String activityId, JSONObject... campaigns) throws Exception {
        SdkEndpoints.CAMPAIGNS.clear();
        for (JSONObject c : campaigns) {
            SdkEndpoints.CAMPAIGNS.add(c);
        }
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        assertTrue(SdkCoreTestSupport.await(() -> QuadaVanState.isInboxProcessLoaded));
        final Object[] outcome = new Object[1];
        QuadaVan.getBKInstance().getActivity(host, BKActivityTypes.ACTIVITY_IN_APP_MESSAGE, activityId, new BKActivityCallback() {
            @Override
            public void onActivityCreated(BKActivityTypes type) {
            }

            @Override
            public void onActivityDestroyed(BKActivityTypes type) {
            }

            @Override
            public void onActivityError(int code) {
                outcome[0] = code;
            }

            @Override
            public void quadaVanActivityPerformedActionWithParams(BKActivityTypes type, Map<String, Object> params) {
            }
        });
        SdkCoreTestSupport.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(host).getNextStartedActivity();
            }
            if (next != null) {
                outcome[0] = next;
            }
            return outcome[0] != null;
        });
        return outcome[0];
    }

    @Test
    public void syncedCampaignIsStoredAndShownOnRequest() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        long nextWeek = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;

        Object shown = request(host, campaign("iam-router", nextWeek));

        assertTrue(shown instanceof Intent);
        assertEquals(BKActivity.class.getName(), ((Intent) shown).getComponent().getClassName());
        BKActivity screen = Robolectric.buildActivity(BKActivity.class, (Intent) shown).setup().get();
        assertTrue(showsText(screen.getWindow().getDecorView(), "Your new router is on its way"));
    }

    @Test
    public void expiredCampaignIsNotShown() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        long lastWeek = System.currentTimeMillis() / 1000 - 7 * 24 * 3600;

        assertEquals(BKActivityErrorTypes.ACTIVITY_FOUND_BUT_READ, request(host, campaign("iam-old", lastWeek)));
    }

    @Test
    public void campaignForAnotherPlatformIsNotKept() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        long nextWeek = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;

        Object shown = request(host, campaign("iam-ios", nextWeek).put("platforms", new JSONArray().put("iOS")));

        assertEquals(BKActivityErrorTypes.ACTIVITY_NOT_FOUND, shown);
    }

    @Test
    public void campaignWhoseFilterRejectsTheDeviceIsNotShown() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        long nextWeek = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;

        Object shown = request(host, campaign("iam-filtered", nextWeek).put("filter", "{\"platforms\":[\"iOS\"]}"));

        assertTrue(shown instanceof Integer);
    }

    @Test
    public void journeyShowsItsActivityInPlaceOfTheOneAskedFor() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        long nextWeek = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
        SdkEndpoints.JOURNEYS.add(new JSONObject().put("journeyId", "j-welcome").put("type", 8).put("requested", "welcome")
                .put("mode", "i").put("state", "active").put("activityId", "iam-router" + "camp-iam-router"));

        Object shown = request(host, "welcome", campaign("iam-router", nextWeek));

        assertTrue(shown instanceof Intent);
        BKActivity screen = Robolectric.buildActivity(BKActivity.class, (Intent) shown).setup().get();
        assertTrue(showsText(screen.getWindow().getDecorView(), "Your new router is on its way"));
    }

    @Test
    public void campaignBundleComesWithTheCampaign() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        long nextWeek = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
        JSONObject withImage = campaign("iam-bundle", nextWeek);
        withImage.getJSONObject("customData").getJSONObject("bk").getJSONArray("activity").getJSONObject(0).getJSONObject("data")
                .put("backgroundImageFile", "bg.png");
        SdkEndpoints.BUNDLES.put("iam-bundle/msg", Map.of("bg.png", "background image".getBytes(StandardCharsets.UTF_8)));

        Object shown = request(host, withImage);

        assertTrue(shown instanceof Intent);
        BKActivity screen = Robolectric.buildActivity(BKActivity.class, (Intent) shown).setup().get();
        File image = new File(screen.getActivityDetails().getInAppMessage().getData().getActDirPath(), "bg.png");
        assertTrue(SdkCoreTestSupport.await(image::exists));
    }
}
