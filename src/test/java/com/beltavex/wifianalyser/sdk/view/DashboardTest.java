/*
 * Each test starts a fresh backend stub and a phone joined to the home Wi-Fi, opens the SDK
 * through UIManager from a plain host activity, and then checks the dashboard against the stub's
 * router record and the local store. The openDashboard helper fixes the order of events: the
 * user-info request goes out first, then a scan is delivered, then the uptime request is awaited.
 * The managed case checks the network name, band, interference count, user type and device count.
 * The unmanaged case flips the router's acs flag before opening and expects the non-ACS cards
 * instead.
 */
package com.beltavex.wifianalyser.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.WifiEndpoints;
import com.beltavex.wifianalyser.sdk.ActWifiContext;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.UIManager;
import com.beltavex.wifianalyser.sdk.WifiSdkTestSupport;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the dashboard from the scan and the user-info reply, opened the way a host app opens the SDK. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Launches the SDK the way a host app does and returns the dashboard activity once both
     * backend calls have gone out. Requests already in the stub's log are skipped by recording its
     * size first, so the waits only count calls made by this launch.
     */
    private ActWaSDKHomeMainActivity openDashboard(BackendStub stub, String customer) throws Exception {
        int mark = stub.requests().size();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new UIManager().openActSDKHome(new ActWifiContext(host, customer, "Pune"));
        // Robolectric does not start the activity itself, so the intent is taken from the host and
        // the activity is built from it by hand.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ActWaSDKHomeMainActivity.class.getName(), intent.getComponent().getClassName());
        ActWaSDKHomeMainActivity activity = Robolectric.buildActivity(ActWaSDKHomeMainActivity.class, intent).setup().get();
        WifiSdkTestSupport.waitFor(() -> WifiSdkTestSupport.requestedSince(stub, mark, "/UserInfo") > 0);
        // The scan is delivered only after /UserInfo is requested, and the uptime call is then
        // awaited; the test relies on this order.
        WifiSdkTestSupport.deliverScan(activity);
        WifiSdkTestSupport.waitFor(() -> WifiSdkTestSupport.requestedSince(stub, mark, "/GetUpTimeInfo") > 0);
        return activity;
    }

    @Test
    public void managedRouterShowsNetworkInterferenceAndDevices() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        Application app = WifiSdkTestSupport.phoneOnHomeWifi();
        ActWaSDKHomeMainActivity activity = openDashboard(stub, "cust-dashboard");
        // The device count is filled in asynchronously, so the assertions wait for its text to
        // become non-empty.
        WifiSdkTestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.device_txt)).getText().length() > 0);

        assertEquals("HomeNet", ((TextView) activity.findViewById(R.id.txt_wifi_name)).getText().toString());
        assertEquals("2.4 GHz", ((TextView) activity.findViewById(R.id.txt_band_value)).getText().toString());
        // only Neighbour2 shares channel 6; channels 1 and 11 do not overlap it
        assertEquals(1, ActWaLocalStore.getInterferenceCount(app));
        assertEquals("Acs", ActWaLocalStore.getactWaUserType(app));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.acs).getVisibility());
        // The count shown is the size of the stub router's device list, turned into a string, for
        // example 3 becomes "3".
        assertEquals(String.valueOf(WifiEndpoints.router("cust-dashboard").devices.size()),
                ((TextView) activity.findViewById(R.id.device_txt)).getText().toString());
    }

    @Test
    public void unmanagedRouterShowsTheNonAcsCards() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        Application app = WifiSdkTestSupport.phoneOnHomeWifi();
        // The acs flag is cleared before the dashboard opens, so the user-info reply already
        // reports an unmanaged router.
        WifiEndpoints.router("cust-other").acs = false;
        ActWaSDKHomeMainActivity activity = openDashboard(stub, "cust-other");

        assertEquals("Non Acs", ActWaLocalStore.getactWaUserType(app));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nonacs).getVisibility());
        // This only requires that the ACS card is not VISIBLE, so either GONE or INVISIBLE passes.
        assertTrue(activity.findViewById(R.id.acs).getVisibility() != View.VISIBLE);
    }
}
