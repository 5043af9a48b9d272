/*
 * Drives the channel-optimise path of the Wi-Fi analyser in Robolectric: from the dashboard's
 * interfering-router card to the neighbour list, whose optimise button opens per-band channel
 * ratings or asks to move the router's channel. A backend stub records requests and holds a router
 * record for each customer id, and each test uses its own id so records do not mix. The tests
 * check the rating counts for 2.4 and 5 GHz, with and without a 6 GHz neighbour. They also check
 * the limit of three channel updates in a window, and that the limit lifts once the window's start
 * lies far enough back. The optimise limit lives in the local store and the static
 * WifiConstants.OPTIMIZE_START_TIME, which one test sets directly.
 */
package com.beltavex.wifianalyser.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.WifiEndpoints;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.WifiSdkTestSupport;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.localDB.ActWaLocalStore;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: channel rating of 2.4 and 5 GHz from the neighbour list's optimise button. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRatingTest {

    @Test
    public void unmanagedRouterGetsChannelRatingsPerBand() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        WifiSdkTestSupport.phoneOnHomeWifi();
        // Turning acs off makes the router unmanaged, so the dashboard shows its nonacs layout.
        WifiEndpoints.router("cust-rating").acs = false;
        ActWaSDKHomeMainActivity activity = WifiSdkTestSupport.openDashboard(stub, "cust-rating");
        // an unmanaged router's dashboard has no optimise card: the neighbour list's optimise button leads there
        View card = activity.findViewById(R.id.nonacs).findViewById(R.id.interfering_router_card);
        assertTrue(card.isShown());
        card.performClick();
        WifiSdkTestSupport.shown(activity);
        activity.findViewById(R.id.ll_neighbour_networks).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaNeighbourWiFiFragment);
        WifiSdkTestSupport.deliverScan(activity);
        // The optimise button is polled until it is enabled after the scan is delivered, and only
        // then is it checked and clicked.
        WifiSdkTestSupport.waitFor(() -> activity.findViewById(R.id.ll_optimize).isEnabled());
        assertTrue(activity.findViewById(R.id.ll_optimize).isShown());
        activity.findViewById(R.id.ll_optimize).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaOptimizeChannelFragment);
        WifiSdkTestSupport.settle();

        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem()); // connected on 2.4 GHz
        // An activity-wide lookup returns the first recyclerView, which is the list of the 2.4 GHz
        // page shown first.
        RecyclerView ratings = activity.findViewById(R.id.recyclerView);
        assertEquals(13, ratings.getAdapter().getItemCount()); // channels 1 to 13

        pager.setCurrentItem(1);
        WifiSdkTestSupport.settle();
        // Both pages hold a view with this id, so the 5 GHz list is found inside the pager's
        // second child.
        RecyclerView ratings5 = (RecyclerView) pager.getChildAt(1).findViewById(R.id.recyclerView);
        assertEquals(25, ratings5.getAdapter().getItemCount()); // the 5 GHz channels of channel_frequency.json
    }

    @Test
    public void aSixGigahertzNeighbourLeavesEachBandsRatingsWhole() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        WifiSdkTestSupport.phoneOnHomeWifi();
        WifiEndpoints.router("cust-rating-6e").acs = false;
        // a Wi-Fi 6E router (6115 MHz), for which the analyser knows no band, is in range
        WifiSdkTestSupport.addToAir(WifiSdkTestSupport.scan("Neighbour6E", "aa:bb:cc:00:00:16", 6115, -78));
        ActWaSDKHomeMainActivity activity = WifiSdkTestSupport.openDashboard(stub, "cust-rating-6e");
        activity.findViewById(R.id.nonacs).findViewById(R.id.interfering_router_card).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActGraphFragment);
        // A scan is delivered on the graph screen and again once the neighbour list is shown.
        WifiSdkTestSupport.deliverScan(activity);
        activity.findViewById(R.id.ll_neighbour_networks).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaNeighbourWiFiFragment);
        WifiSdkTestSupport.deliverScan(activity);
        WifiSdkTestSupport.waitFor(() -> activity.findViewById(R.id.ll_optimize).isEnabled());
        activity.findViewById(R.id.ll_optimize).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaOptimizeChannelFragment);
        WifiSdkTestSupport.settle();

        RecyclerView ratings = activity.findViewById(R.id.recyclerView);
        assertEquals(13, ratings.getAdapter().getItemCount());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        WifiSdkTestSupport.settle();
        // The counts match the first test's 13 and 25, so the 6 GHz entry added no rows to either
        // band.
        assertEquals(25, ((RecyclerView) pager.getChildAt(1).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void optimiseMovesTheManagedRouterOffTheBusyChannelAtMostThreeTimes() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        WifiSdkTestSupport.phoneOnHomeWifi();
        ActWaSDKHomeMainActivity activity = openNeighbourWifi(stub, "cust-optimise");

        // Requests made while the screens opened are left out by counting from this baseline.
        long before = count(stub, "/UpdateRouterChannel");
        for (int i = 1; i <= 4; i++) {
            activity.findViewById(R.id.ll_optimize).performClick();
            WifiSdkTestSupport.settle();
            // Each click opens a new dialog, and its continue button is pressed.
            AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
            View go = asked.findViewById(R.id.ll_continue);
            if (i <= 3) {
                go.performClick();
                // The lambda can capture only an effectively final local, so i is copied. On the
                // second pass, for example, the wait ends when the count reaches before + 2.
                final int done = i;
                WifiSdkTestSupport.waitFor(() -> count(stub, "/UpdateRouterChannel") == before + done);
            } else {
                // the fourth try within the window is only told the router is already optimal
                go.performClick();
                WifiSdkTestSupport.settle();
            }
        }
        // Exactly three updates reached the stub, so the fourth confirmation sent nothing.
        assertEquals(before + 3, count(stub, "/UpdateRouterChannel"));
        // The stub's record holds the channel as a string.
        assertEquals("1", WifiEndpoints.router("cust-optimise").channel2); // "Auto" left channel 6
    }

    @Test
    public void optimiseIsOfferedAgainOnceTheWindowHasPassed() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        Application app = WifiSdkTestSupport.phoneOnHomeWifi();
        // all three optimisations were used in a window that began 31 minutes ago
        ActWaLocalStore.setOptimizeClickCount(app, 3);
        WifiConstants.OPTIMIZE_START_TIME = System.currentTimeMillis() - 31 * 60 * 1000L;
        ActWaSDKHomeMainActivity activity = openNeighbourWifi(stub, "cust-optimise-later");

        long before = count(stub, "/UpdateRouterChannel");
        activity.findViewById(R.id.ll_optimize).performClick();
        // No dialog exists until the click's handling shows one, so the latest dialog is polled
        // until it is non-null.
        WifiSdkTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_continue).performClick();
        // One more update request means the preset limit no longer applied once the window's start
        // was this old.
        WifiSdkTestSupport.waitFor(() -> count(stub, "/UpdateRouterChannel") == before + 1);
        assertEquals(before + 1, count(stub, "/UpdateRouterChannel"));
    }

    /** Opens the dashboard, then the interfering router card's neighbour Wi-Fi list, with a scan delivered. */
    private static ActWaSDKHomeMainActivity openNeighbourWifi(BackendStub stub, String customer) throws Exception {
        ActWaSDKHomeMainActivity activity = WifiSdkTestSupport.openDashboard(stub, customer);
        // Unlike the unmanaged tests, the card is looked up in the whole activity, without the
        // nonacs scope.
        activity.findViewById(R.id.interfering_router_card).performClick();
        WifiSdkTestSupport.shown(activity);
        activity.findViewById(R.id.ll_neighbour_networks).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaNeighbourWiFiFragment);
        WifiSdkTestSupport.deliverScan(activity);
        WifiSdkTestSupport.waitFor(() -> activity.findViewById(R.id.ll_optimize).isEnabled());
        return activity;
    }

    private static long count(BackendStub stub, String path) {
        // A request counts only if it equals the path exactly, so other paths, or the same path
        // with anything added, are not counted.
        return stub.requests().stream().filter(path::equals).count();
    }
}
