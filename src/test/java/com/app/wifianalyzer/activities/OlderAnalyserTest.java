/*
 * Drives the older Wi-Fi analyser's screens under Robolectric, with a radio scene set up on the
 * shadow WifiManager. setUp turns on location and Wi-Fi. airWaves then plants the scan results and
 * the connection info, and each test does this before the screens it starts read them. deliverScan
 * answers a screen's scan request by broadcasting that results are ready and running the main
 * looper so receivers see it. recommendationsFromCurrentNetwork chains the current-network screen
 * into the recommendation screen and parses the JSON that the latter returns, so the two
 * recommendation tests only set the scene and check fields.
 */
package com.app.wifianalyzer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.app.wifianalyzer.R;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/** The older analyser: splash, current network, recommendations, channel rating and graph. */
@RunWith(RobolectricTestRunner.class)
public class OlderAnalyserTest {
    /**
     * Shared by the home network's scan entry and the connection info, so the connected network
     * can be matched to its entry in the scan.
     */
    private static final String HOME_BSSID = "aa:bb:cc:00:00:01";
    private Application app;
    private WifiManager wifiManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Grants fine location and switches the GPS provider on, so screens that check for
        // location access and enabled location find both.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The shadow service is kept in a field because airWaves and the 5 GHz test later plant
        // scan results, connection info and band support on it.
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
    }

    /**
     * Fills the public fields of a bare ScanResult; rssi goes into level in dBm, so -45 is a
     * stronger signal than -80.
     */
    private static ScanResult scan(String ssid, String bssid, int frequency, int width, String caps, int rssi) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.frequency = frequency;
        r.channelWidth = width;
        r.capabilities = caps;
        r.level = rssi;
        return r;
    }

    /** The home network on the given frequency and security, three neighbours on 2.4 GHz channels 1, 2 and 11. */
    private void airWaves(int homeFrequency, int homeWidth, String homeCaps) {
        // Neighbours use the 2.4 GHz rule channel = (MHz - 2407) / 5, so 2412 is channel 1, 2417
        // is channel 2 and 2462 is channel 11; the home network at -45 dBm is the strongest entry.
        List<ScanResult> results = new ArrayList<>();
        results.add(scan("HomeNet", HOME_BSSID, homeFrequency, homeWidth, homeCaps, -45));
        results.add(scan("Neighbour1", "aa:bb:cc:00:00:02", 2412, ScanResult.CHANNEL_WIDTH_20MHZ, "[WPA2-PSK-CCMP][ESS]", -70));
        results.add(scan("Neighbour2", "aa:bb:cc:00:00:03", 2417, ScanResult.CHANNEL_WIDTH_20MHZ, "[ESS]", -80));
        results.add(scan("Neighbour3", "aa:bb:cc:00:00:04", 2462, ScanResult.CHANNEL_WIDTH_20MHZ, "[WPA2-PSK-CCMP][ESS]", -60));
        shadowOf(wifiManager).setScanResults(results);
        // The connection info repeats the home SSID and BSSID, and a network id of 1 marks the
        // device as associated with that network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID(HOME_BSSID);
        shadowOf(info).setNetworkId(1);
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    /** The system's answer to a started scan. */
    private void deliverScan() {
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The broadcast is only delivered to receivers once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject recommendationsFromCurrentNetwork() throws Exception {
        // Whatever scene airWaves set up must already be in place, because the screen reads it
        // when the scan is delivered next.
        Activity current = Robolectric.buildActivity(CurrentAccessPointActivity.class).setup().get();
        deliverScan();
        assertEquals("HomeNet", ((TextView) current.findViewById(R.id.current_network_name)).getText().toString());

        // Opening recommendations must go through the scan button, so that the started intent
        // carries whatever the current screen passes on.
        current.findViewById(R.id.scan_btn).performClick();
        Intent next = shadowOf(current).getNextStartedActivity();
        assertEquals(RecommendationActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<RecommendationActivity> controller = Robolectric.buildActivity(RecommendationActivity.class, next).setup();
        deliverScan();
        // Moves the clock 3 s ahead so that delayed work on the recommendation screen finishes
        // before the SSID and the result are read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        RecommendationActivity recommendation = controller.get();
        assertEquals("HomeNet", ((TextView) recommendation.findViewById(R.id.ssidName)).getText().toString());

        // Sharing finishes the screen with RESULT_OK, and the "recommendations" extra holds the
        // JSON text that is parsed here.
        recommendation.findViewById(R.id.share_recommendations).performClick();
        assertTrue(recommendation.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recommendation).getResultCode());
        return new JSONObject(shadowOf(recommendation).getResultIntent().getStringExtra("recommendations"));
    }

    @Test
    public void splashLeadsToCurrentNetworkAndItsRecommendations() throws Exception {
        // FLAG_ACTIVITY_FORWARD_RESULT is checked so that a result from the next screen goes to
        // the splash's own caller, as the splash finishes at once.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.findViewById(R.id.splash_proceed_btn).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CurrentAccessPointActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(splash.isFinishing());

        // 2437 MHz is channel 6 ((2437 - 2407) / 5), and the network advertises WPA and WPA2.
        airWaves(2437, ScanResult.CHANNEL_WIDTH_20MHZ, "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]");
        JSONObject result = recommendationsFromCurrentNetwork();
        assertEquals(6, result.getInt("currentChannelNumber"));
        // channels 6 and 7 overlap none of the neighbours on 1, 2 and 11
        assertEquals("[6,7]", result.getJSONArray("bestChannels").toString());
        // A value of 1 in each flag means that the check passed; with nothing to fix, no security
        // mode is suggested, so the mode is "NA".
        assertEquals(1, result.getInt("channelFlag"));
        assertEquals(1, result.getInt("securityFlag"));
        assertEquals(1, result.getInt("bandWidthFlag"));
        assertEquals("NA", result.getString("suggestedSecurityMode"));
    }

    @Test
    public void crowdedWideOpenNetworkGetsWarnings() throws Exception {
        // 2417 MHz is channel 2, the same as Neighbour2, at 40 MHz width on 2.4 GHz with no
        // security, so channel, bandwidth and security all fail.
        airWaves(2417, ScanResult.CHANNEL_WIDTH_40MHZ, "[ESS]");
        JSONObject result = recommendationsFromCurrentNetwork();
        assertEquals(2, result.getInt("currentChannelNumber"));
        assertEquals(0, result.getInt("channelFlag"));
        assertEquals(0, result.getInt("bandWidthFlag"));
        assertEquals(0, result.getInt("securityFlag"));
        assertEquals("WPA/WPA2", result.getString("suggestedSecurityMode"));
        // The suggestions are compared as one JSON string and must hold the app's channel and 2.4
        // GHz bandwidth tips.
        String tips = result.getJSONArray("suggestions").toString();
        assertTrue(tips, tips.contains(app.getString(R.string.suggested_channel_tip_text)));
        assertTrue(tips, tips.contains(app.getString(R.string.suggested_bandwidth_2GHZ_tip_text)));
    }

    @Test
    public void homeWhileResultsLoadShowsNoDialogOnTheClosedScreen() {
        airWaves(2437, ScanResult.CHANNEL_WIDTH_20MHZ, "[WPA2-PSK-CCMP][ESS]");
        Activity current = Robolectric.buildActivity(CurrentAccessPointActivity.class).setup().get();
        deliverScan();
        current.findViewById(R.id.scan_btn).performClick();
        RecommendationActivity recommendation = Robolectric.buildActivity(RecommendationActivity.class,
                shadowOf(current).getNextStartedActivity()).setup().get();
        deliverScan();
        // Home is chosen right after the scan, before the 3 s wait that the result needs, so the
        // screen is already finishing when the result would arrive.
        shadowOf(recommendation).clickMenuItem(R.id.menu_home);
        assertTrue(recommendation.isFinishing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // With the clock moved on, no dialog of any kind may have been shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void channelRatingOpensOnTheConnectedBandAndGraphPlotsTheScan() {
        // 5180 MHz is channel 36 ((5180 - 5000) / 5); 5 GHz support is switched on so both bands
        // are offered.
        airWaves(5180, ScanResult.CHANNEL_WIDTH_20MHZ, "[WPA2-PSK-CCMP][ESS]");
        shadowOf(wifiManager).setIs5GHzBandSupported(true);
        Robolectric.buildActivity(CurrentAccessPointActivity.class).setup();
        deliverScan();

        ChannelRatingActivity rating = Robolectric.buildActivity(ChannelRatingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        TabLayout tabs = rating.findViewById(R.id.tab_layout);
        // There are two tabs, one per band, and page 1 is chosen because the connection is on the
        // 5 GHz channel.
        assertEquals(2, tabs.getTabCount());
        assertEquals(1, ((ViewPager) rating.findViewById(R.id.view_pager)).getCurrentItem());

        ChannelGraphActivity graph = Robolectric.buildActivity(ChannelGraphActivity.class).setup().get();
        deliverScan();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        WebView web = graph.findViewById(R.id.graph_web_view);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the screen's periodic re-scan
        deliverScan();
        // Only the last evaluated script is read, which is the plot after the re-scan that the 5 s
        // wait brings about.
        String plotted = shadowOf(web).getLastEvaluatedJavascript();
        assertNotNull(plotted);
        // connected on channel 36: the 5 GHz range 34-51 is plotted with the home network in it
        assertTrue(plotted, plotted.startsWith("plotGraph("));
        assertTrue(plotted, plotted.contains("HomeNet") && plotted.contains(", 34, 51, "));
        // Neighbour1 is on 2.4 GHz channel 1 and so lies outside the plotted 5 GHz range.
        assertFalse(plotted, plotted.contains("Neighbour1"));
    }
}
