/*
 * Covers the router actions reached from the dashboard, each checked against the stub's router
 * record. The restart test waits until the stub has counted one reboot, then advances the paused
 * main looper 45 seconds so the countdown can finish. The managed-device test waits for the
 * /ConnectedDevices request and compares the row count with the stub's device list. The unmanaged
 * test writes an ARP table to a temporary file and sets a system property to its path before
 * opening. It then waits for the vendor table to load and expects only the complete entry, named
 * by its vendor.
 */
package com.beltavex.wifianalyser.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.WifiEndpoints;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.WifiSdkTestSupport;
import com.beltavex.wifianalyser.sdk.portauthority.activity.ActWaNonAcsDeviceConnectedActivity;
import com.beltavex.wifianalyser.sdk.portauthority.db.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Job 5: restart the router with its countdown; connected devices of managed and unmanaged routers. */
@RunWith(RobolectricTestRunner.class)
public class RouterDevicesTest {

    @Test
    public void restartRebootsTheRouterAndReportsAfterTheCountdown() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        WifiSdkTestSupport.phoneOnHomeWifi();
        ActWaSDKHomeMainActivity activity = WifiSdkTestSupport.openDashboard(stub, "cust-reboot");
        // The restart screen is reached through the settings screen, and each step checks which
        // fragment is shown.
        activity.findViewById(R.id.optimize_wifi_card).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaWifiSettingsFragment);
        activity.findViewById(R.id.restartRouter_card).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaRestartRouterFragment);
        assertFalse(activity.findViewById(R.id.txt_restart_success).isShown()); // no success before the restart

        activity.findViewById(R.id.btn_restart).performClick();
        // The reboot call is made in the background, so the test waits until the stub has counted
        // it before settling the main thread.
        WifiSdkTestSupport.waitFor(() -> WifiEndpoints.router("cust-reboot").reboots == 1);
        WifiSdkTestSupport.settle();
        assertEquals(1, WifiEndpoints.router("cust-reboot").reboots);
        // Straight after the reboot the button is still visible, because the countdown has not yet
        // run.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_restart).getVisibility());
        // Advances the paused main looper clock by 45 seconds, running the countdown's delayed
        // posts without a real wait.
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
        // after the 45 s countdown the restart button gives way to the success message
        assertEquals(View.GONE, activity.findViewById(R.id.btn_restart).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.successLayout).getVisibility());
        assertEquals("Router restarted successfully", ((TextView) activity.findViewById(R.id.txt_restart_success)).getText().toString());
    }

    @Test
    public void managedRouterListsItsConnectedDevices() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        WifiSdkTestSupport.phoneOnHomeWifi();
        ActWaSDKHomeMainActivity activity = WifiSdkTestSupport.openDashboard(stub, "cust-devices");
        // The request log is marked after the dashboard has loaded, so only requests made by the
        // devices screen are counted.
        int mark = stub.requests().size();
        activity.findViewById(R.id.connect_device_layout).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaDeviceConnectedFragment);
        WifiSdkTestSupport.waitFor(() -> WifiSdkTestSupport.requestedSince(stub, mark, "/ConnectedDevices") > 0);
        WifiSdkTestSupport.settle();
        RecyclerView list = activity.findViewById(R.id.connected_recyclerview);
        // One row is expected per device in the stub's router record.
        assertEquals(WifiEndpoints.router("cust-devices").devices.size(), list.getAdapter().getItemCount());
    }

    @Test
    public void unmanagedRouterListsTheDevicesOnTheNetworkWithTheirVendor() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        WifiSdkTestSupport.phoneOnHomeWifi();
        // With acs cleared, the device card starts the non-ACS device activity instead of showing
        // a fragment.
        WifiEndpoints.router("cust-lan").acs = false;
        File arp = File.createTempFile("arp", ".txt");
        // The table has the header line and columns of Linux /proc/net/arp. The second entry has
        // flags 0x0 and an all-zero hardware address, which is the incomplete entry that must be
        // left out.
        Files.writeString(arp.toPath(), "IP address       HW type     Flags       HW address            Mask     Device\n"
                + "192.168.1.30     0x1         0x2         3c:22:fb:10:20:30     *        wlan0\n"
                + "192.168.1.31     0x1         0x0         00:00:00:00:00:00     *        wlan0\n");
        // The property is set before the dashboard opens and holds the path of the temporary ARP
        // file.
        System.setProperty("wifianalyser.arp.file", arp.getPath());

        ActWaSDKHomeMainActivity activity = WifiSdkTestSupport.openDashboard(stub, "cust-lan");
        // the SDK fetches the vendor list in the background when it starts
        Database vendors = Database.getInstance(activity);
        // The vendor table is filled in the background when the SDK starts, so the test polls the
        // lookup for the complete entry's address until it is non-null.
        WifiSdkTestSupport.waitFor(() -> vendors.selectVendor("3c:22:fb:10:20:30") != null);
        activity.findViewById(R.id.connect_device_layout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActWaNonAcsDeviceConnectedActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is only recorded by Robolectric, so the device activity is built from
        // it by hand.
        ActWaNonAcsDeviceConnectedActivity devices = Robolectric.buildActivity(ActWaNonAcsDeviceConnectedActivity.class, started).setup().get();
        RecyclerView list = devices.findViewById(R.id.act_wa_non_acs_device_list);
        assertEquals(1, list.getAdapter().getItemCount()); // the incomplete entry is left out
        // measure(0, 0) measures with UNSPECIFIED in both directions. The layout that follows
        // binds the single row so its text can be read.
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        assertEquals("Apple, Inc.", ((TextView) list.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
    }
}
