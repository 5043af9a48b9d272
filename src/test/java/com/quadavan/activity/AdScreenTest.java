/*
 * Exercises the SDK's ad screens under Robolectric. It covers interstitial and banner views built
 * from a hand-made campaign, and a full-screen ad that the SDK fetches from the test server. The
 * local tests write the ad list into ads.txt in a temporary folder and point the campaign's
 * actDirPath at that folder, so the screen reads and rewrites the taken flags there and the test
 * reads the file back. The server-driven test registers a campaign in SdkEndpoints.CAMPAIGNS and
 * its file bundle in SdkEndpoints.BUNDLES. These are shared static collections, cleared after
 * every test so campaigns never leak into the next one.
 */
package com.quadavan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.beltavex.stubs.SdkEndpoints;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.SdkCampaignTest;
import com.quadavan.SdkCoreTestSupport;
import com.quadavan.activity.ads.BKBannerPagerView;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKActivityCallback;
import com.quadavan.inbox.InboxManager;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.ActivityParser;
import com.quadavan.callback.BKBannerAdCallback;

import com.quadavan.activity.ads.BKAdsWebActivity;
import com.quadavan.activity.ads.BKInterstitialAdActivity;
import com.quadavan.activity.ads.views.BKInterstitialAdView;
import com.quadavan.core.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdScreenTest {

    /**
     * Gives each test its own empty folder, deleted afterwards, so ads.txt flags written by one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearServer() {
        SdkEndpoints.CAMPAIGNS.clear();
        SdkEndpoints.BUNDLES.clear();
    }

    /**
     * Builds one ad's JSON with isTaken written as a string. The id also names the image file and
     * ends the action link, so each ad's link can be told apart.
     */
    private static String ad(String id, int taken) {
        return "{\"id\":\"" + id + "\",\"mediaType\":\"0\",\"adType\":\"1\",\"allowSkip\":\"1\",\"duration\":\"5\",\"isTaken\":\"" + taken + "\","
                + "\"defaultAndroidResolution\":\"\",\"image\":\"" + id + ".png\",\"imageUrl\":\"\","
                + "\"Android\":{\"actionType\":\"1\",\"actionValue\":\"https://offers.example/" + id + "\",\"appStoreId\":\"\"}}";
    }

    /** A full-screen ad campaign whose folder holds ads.txt with the taken flags. */
    private String campaign(File dir, String... ads) throws Exception {
        // The same ads array goes both into ads.txt and into the campaign's "ads" field, so the
        // screen sees matching lists whichever source it reads.
        String adsJson = "[" + String.join(",", ads) + "]";
        try (FileOutputStream out = new FileOutputStream(new File(dir, "ads.txt"))) {
            out.write(("{\"ads\":" + adsJson + "}").getBytes("UTF-8"));
        }
        // actDirPath is the temporary folder's absolute path, which is where the screen finds and
        // rewrites ads.txt.
        return "{\"activityType\":\"3\",\"data\":{\"campaignId\":\"camp-a\",\"activityId\":\"ad-1\",\"actDirPath\":\"" + dir.getAbsolutePath() + "\","
                + "\"adUnitId\":\"unit-1\",\"adUnitName\":\"Offers\",\"adUnitMediaType\":\"0\",\"adsRotation\":\"5\","
                + "\"overrideAdsDuration\":\"0\",\"crossAppPromotion\":\"0\",\"allUsersFlag\":\"1\",\"jid\":\"\",\"tags\":[],"
                + "\"messageId\":\"m6\",\"inboxVariables\":\"{}\",\"ads\":" + adsJson + "}}";
    }

    /**
     * Reads ads.txt back from disk, so the assertions see what the screen wrote and not its
     * in-memory copy.
     */
    private static JSONArray takenFlags(File dir) throws Exception {
        return new JSONObject(FileUtils.readStreamToString(new FileInputStream(new File(dir, "ads.txt")))).getJSONArray("ads");
    }

    @Test
    public void interstitialShowsAnUntakenAdAndSkipMarksItTaken() throws Exception {
        ScreenTestSupport.startSdk();
        File dir = folder.newFolder();
        // Only ad1 starts taken, and exactly one interstitial view is expected on screen.
        Intent intent = ScreenTestSupport.intentFor(BKInterstitialAdActivity.class, campaign(dir, ad("ad1", 1), ad("ad2", 0), ad("ad3", 0)));
        BKInterstitialAdActivity activity = Robolectric.buildActivity(BKInterstitialAdActivity.class, intent).setup().get();
        assertEquals(1, ScreenTestSupport.find(ScreenTestSupport.root(activity), BKInterstitialAdView.class).size());

        // onClick(null) runs the handler without a view. Afterwards ad1 is still taken and one
        // more ad has been marked, so the flags sum to 1 + 1 = 2 of 3, and the screen is
        // finishing.
        activity.onClick(null);
        JSONArray ads = takenFlags(dir);
        int taken = 0;
        for (int i = 0; i < ads.length(); i++) {
            taken += ads.getJSONObject(i).getInt("isTaken");
        }
        assertEquals(1, ads.getJSONObject(0).getInt("isTaken"));
        assertEquals(2, taken);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerRotatesItsAdsAndAClickOpensTheAdPage() throws Exception {
        ScreenTestSupport.startSdk();
        File dir = folder.newFolder();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Reuses the interstitial campaign with its activityType switched from "3" to "2" before
        // parsing, and those details feed the banner view.
        ActivityDetails details = ActivityParser.parseActivity(campaign(dir, ad("ad1", 0), ad("ad2", 0))
                .replace("\"activityType\":\"3\"", "\"activityType\":\"2\""));
        final List<View> shown = new ArrayList<>();
        // The callback hands back the built banner view, which is then attached to the host
        // activity so it is laid out before the pager is checked.
        new BKBannerPagerView(host, details).load(new BKBannerAdCallback() {
            public void getBannerView(View bannerView, String placementId) {
                shown.add(bannerView);
            }

            public void onErrorOccurred(int errorCode) {
            }
        }, "home");
        assertEquals(1, shown.size());
        host.setContentView(shown.get(0));
        ViewPager pager = ScreenTestSupport.find(shown.get(0), ViewPager.class).get(0);
        assertEquals(0, pager.getCurrentItem());

        // Six seconds is past one 5 s duration but short of two, so the pager should be on index 1
        // and should not yet have moved further.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6)); // each ad shows for its 5 s
        assertEquals(1, pager.getCurrentItem());
        // The click on the pager should start BKAdsWebActivity from the host, and Robolectric
        // records that as the host's next started activity.
        ScreenTestSupport.click(pager);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(BKAdsWebActivity.class.getName(), web.getComponent().getClassName());
    }

    @Test
    public void clickOpensTheAdPageWithItsLink() throws Exception {
        ScreenTestSupport.startSdk();
        File dir = folder.newFolder();
        Intent intent = ScreenTestSupport.intentFor(BKInterstitialAdActivity.class, campaign(dir, ad("ad1", 0)));
        BKInterstitialAdActivity activity = Robolectric.buildActivity(BKInterstitialAdActivity.class, intent).setup().get();

        // ScreenTestSupport.click reaches the first descendant of the ad view that has a click
        // listener.
        ScreenTestSupport.click(ScreenTestSupport.find(ScreenTestSupport.root(activity), BKInterstitialAdView.class).get(0));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(BKAdsWebActivity.class.getName(), web.getComponent().getClassName());

        // The web screen is built from the captured intent, so the URL it loads shows that the
        // ad's actionValue was carried through the intent.
        BKAdsWebActivity page = Robolectric.buildActivity(BKAdsWebActivity.class, web).setup().get();
        WebView webView = ScreenTestSupport.find(ScreenTestSupport.root(page), WebView.class).get(0);
        assertEquals("https://offers.example/ad1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void interstitialAdsComeRoundAgainOnceAllAreTaken() throws Exception {
        // This test starts the server and resets the process itself, because the class has no
        // per-test setup for it.
        SdkCoreTestSupport.startServer();
        SdkCoreTestSupport.freshProcess();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The campaign expires one week after now (7 × 24 × 3600 = 604800 s past the current Unix
        // time), so it is still live during the test.
        JSONObject adCampaign = SdkCampaignTest.campaign("ad-full", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        JSONObject bk = adCampaign.getJSONObject("customData").getJSONObject("bk");
        // Switches the template's first activity to type "3" and names the file bundle that the
        // server will serve from BUNDLES.
        bk.getJSONArray("activity").getJSONObject(0).put("type", "3").getJSONObject("data").put("filename", "adfull-ads");
        bk.getJSONArray("repeatActivities").getJSONObject(0).put("repeatCount", 3);
        // The bundle holds a single untaken ad, so one skip takes every ad and completes a round.
        SdkEndpoints.BUNDLES.put("adfull-ads", Map.of("ads.txt", ("{\"adUnitId\":\"unit-1\",\"adUnitName\":\"Offers\",\"adUnitMediaType\":\"0\","
                + "\"adsRotation\":\"5\",\"overrideAdsDuration\":\"0\",\"crossAppPromotion\":\"0\",\"allUsersFlag\":\"1\",\"jid\":\"\",\"tags\":[],"
                + "\"messageId\":\"m6\",\"inboxVariables\":\"{}\",\"ads\":[{\"id\":\"ad1\",\"mediaType\":\"0\",\"adType\":\"1\",\"allowSkip\":\"1\","
                + "\"duration\":\"5\",\"isTaken\":\"0\",\"defaultAndroidResolution\":\"\",\"image\":\"ad1.png\",\"imageUrl\":\"\","
                + "\"Android\":{\"actionType\":\"1\",\"actionValue\":\"https://offers.example/ad1\",\"appStoreId\":\"\"}}]}")
                .getBytes(StandardCharsets.UTF_8)));
        SdkEndpoints.CAMPAIGNS.add(adCampaign);
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        // ads.txt is looked for in the inbox folder that InboxManager gives for "adfull". The
        // await holds until inbox loading has finished and that file exists.
        File ads = new File(InboxManager.getInboxFilePath(host, "adfull"), "ads.txt");
        assertTrue(SdkCoreTestSupport.await(() -> QuadaVanState.isInboxProcessLoaded && ads.exists()));

        // No callback is passed, so the launch is observed through the application's record of
        // started activities.
        QuadaVan.getBKInstance().getActivity(host, BKActivityTypes.ACTIVITY_FULLSCREEN_AD, "", (BKActivityCallback) null);
        final Intent[] shown = new Intent[1];
        // The one-slot array lets the lambda keep the intent it polled, because a lambda cannot
        // assign to a local variable.
        assertTrue(SdkCoreTestSupport.await(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        BKInterstitialAdActivity screen = Robolectric.buildActivity(BKInterstitialAdActivity.class, shown[0]).setup().get();
        // The first ImageButton on the screen is clicked, which takes the single ad.
        ScreenTestSupport.click(ScreenTestSupport.find(ScreenTestSupport.root(screen), ImageButton.class).get(0));

        // the one ad was taken, so the whole round is counted and the ads are offered afresh
        assertTrue(screen.isFinishing());
        // The file may be read while it is being rewritten, so any read or parse exception counts
        // as not yet and the poll tries again.
        assertTrue(SdkCoreTestSupport.await(() -> {
            try {
                return new JSONObject(new String(java.nio.file.Files.readAllBytes(ads.toPath()), StandardCharsets.UTF_8))
                        .getJSONArray("ads").getJSONObject(0).getInt("isTaken") == 0;
            } catch (Exception e) {
                return false;
            }
        }));
    }
}
