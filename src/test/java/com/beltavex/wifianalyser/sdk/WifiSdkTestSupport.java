/*
 * Shared setup for the analyser SDK tests. server() starts a BackendStub and points the SDK's
 * addresses at it through system properties. phoneOnHomeWifi() uses Robolectric shadows to give
 * the phone a connection and a fixed set of access points. openDashboard() takes the SDK from a
 * host launch to its first server replies, so tests call server() and phoneOnHomeWifi() before it.
 * All waiting idles the main looper between short sleeps, since the server's replies are posted to
 * it. The stub's request log spans the whole run, so counts are taken after a mark.
 */
package com.beltavex.wifianalyser.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.beltavex.stubs.BackendStub;
import com.beltavex.wifianalyser.sdk.view.ActWaSDKHomeMainActivity;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Air waves, phone state and the server stand-in for the analyser SDK's tests. */
public final class WifiSdkTestSupport {
    /**
     * This is both the connected network's BSSID and the first scan result's, so the connection
     * matches a scan entry.
     */
    public static final String HOME_BSSID = "aa:bb:cc:00:00:01";

    private WifiSdkTestSupport() {
    }

    /** Starts the server stand-in and points the SDK's server and test addresses at this machine. */
    public static BackendStub server() throws Exception {
        BackendStub stub = BackendStub.start();
        // These properties must be set before the SDK reads them, which is why server() comes
        // first in every test.
        System.setProperty("wifianalyser.base.url", stub.url());
        System.setProperty("wifianalyser.test.host", "127.0.0.1");
        System.setProperty("wifianalyser.oui.url", stub.url() + "manuf");
        System.setProperty("wifianalyser.internet.check", stub.url().replace("http://", "").replace("/", ""));
        return stub;
    }

    /**
     * Builds a 20 MHz WPA2 result whose centre frequency equals its primary frequency. Frequency
     * fixes the channel, for example 2437 MHz is channel 6 on 2.4 GHz.
     */
    public static ScanResult scan(String ssid, String bssid, int frequency, int rssi) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.frequency = frequency;
        r.centerFreq0 = frequency;
        r.channelWidth = ScanResult.CHANNEL_WIDTH_20MHZ;
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        r.level = rssi;
        return r;
    }

    /** Wi-Fi on, connected to HomeNet (channel 6) with neighbours on channels 1, 6 and 11; permissions granted. */
    public static Application phoneOnHomeWifi() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        shadowOf(wifiManager).setIs5GHzBandSupported(true);
        List<ScanResult> results = new ArrayList<>();
        // The connected network is on channel 6 (2437 MHz). The neighbours are on channel 1
        // (2412), channel 6 again (2437), channel 11 (2462) and channel 36 (5180, 5 GHz).
        results.add(scan("HomeNet", HOME_BSSID, 2437, -45));
        results.add(scan("Neighbour1", "aa:bb:cc:00:00:02", 2412, -70));
        results.add(scan("Neighbour2", "aa:bb:cc:00:00:03", 2437, -65));
        results.add(scan("Neighbour3", "aa:bb:cc:00:00:04", 2462, -60));
        results.add(scan("Neighbour5G", "aa:bb:cc:00:00:05", 5180, -75));
        shadowOf(wifiManager).setScanResults(results);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // WifiInfo reports a UTF-8 SSID wrapped in double quotes, so the quotes are part of the
        // value.
        shadowOf(info).setSSID("\"HomeNet\"");
        shadowOf(info).setBSSID(HOME_BSSID);
        shadowOf(info).setNetworkId(1);
        // A network id together with the COMPLETED supplicant state present the link as fully
        // associated.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setRssi(-45);
        shadowOf(info).setLinkSpeed(144);
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1
        dhcp.ipAddress = 0x1401a8c0;
        dhcp.netmask = 0x00ffffff;
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same CONNECTED Wi-Fi NetworkInfo is set both per type and as the active network, so
        // either lookup finds Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // WorkManager is bound here, before any SDK screen opens and enqueues work.
        startWorkManager(app);
        return app;
    }

    /**
     * WorkManager as the host initialises it, bound to this test's application and named its process: with
     * <meta-data> in the manifest, Robolectric's ApplicationInfo names none, and WorkManager would take this
     * for a secondary process and never run the work.
     */
    public static void startWorkManager(Application app) {
        Configuration configuration = new Configuration.Builder().setDefaultProcessName(app.getPackageName()).build();
        // setDelegate replaces the instance WorkManager hands out, so later lookups in the run use
        // this one.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    /**
     * The system's answer to a started scan, delivered as Android does to a receiver registered by
     * an activity: with the activity as context (Robolectric would pass its base context).
     */
    public static void deliverScan(Context registeringActivity) {
        Intent intent = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Only receivers whose filter has the scan-results action are called. Each is invoked
        // directly rather than through sendBroadcast, so the context can be the activity.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
                w.getBroadcastReceiver().onReceive(registeringActivity, intent);
        }
        // Runs whatever the receivers posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One more access point on the air. */
    public static void addToAir(ScanResult result) {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Copies the current results, appends the new one, and sets the whole list back, since the
        // shadow replaces the list as a whole.
        List<ScanResult> results = new ArrayList<>(wifiManager.getScanResults());
        results.add(result);
        shadowOf(wifiManager).setScanResults(results);
    }

    /** Opens the SDK as a host app does and waits for the dashboard's scan and server replies. */
    public static ActWaSDKHomeMainActivity openDashboard(BackendStub stub, String customer) throws Exception {
        // The request count before opening, so the waits below only see this dashboard's requests.
        int mark = stub.requests().size();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new UIManager().openActSDKHome(new ActWifiContext(host, customer, "Pune"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActWaSDKHomeMainActivity activity = Robolectric.buildActivity(ActWaSDKHomeMainActivity.class, intent).setup().get();
        // The scan is delivered only once /UserInfo has been requested, that is once the dashboard
        // is running. The method returns after /GetUpTimeInfo follows.
        waitFor(() -> requestedSince(stub, mark, "/UserInfo") > 0);
        deliverScan(activity);
        waitFor(() -> requestedSince(stub, mark, "/GetUpTimeInfo") > 0);
        return activity;
    }

    /** The fragment now shown in the home activity's container. */
    public static Fragment shown(ActWaSDKHomeMainActivity activity) {
        // Idling first commits pending fragment transactions, so a just-clicked screen is the one
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.act_wa_frame_home);
    }

    /** How often the path was requested after the first mark requests (the stand-in serves the whole run). */
    public static long requestedSince(BackendStub stub, int mark, String path) {
        List<String> requests = new ArrayList<>(stub.requests()); // a copy: requests go on arriving in the background
        // Math.min covers a mark past the end of the list. For example, mark 5 with 3 requests
        // gives subList(3, 3) and a count of 0. Paths must match exactly.
        return requests.subList(Math.min(mark, requests.size()), requests.size()).stream().filter(path::equals).count();
    }

    /** Lets pending server replies and background work arrive for two seconds. */
    public static void settle() throws InterruptedException {
        // Eighty rounds of idle then 25 ms sleep, about two seconds in all.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Idles the main looper until the condition holds (the server's replies arrive on it), at most 15 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds of 25 ms, 15 s. On timeout it returns without failing, so callers
        // assert afterwards. The last idle runs whatever was posted during the final sleep.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
