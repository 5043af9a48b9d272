package com.beltavex.wifianalyser.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.WifiEndpoints;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.WifiSdkTestSupport;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: channel rating of 2.4 and 5 GHz from the settings' optimise button. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRatingTest {

    @Test
    public void unmanagedRouterGetsChannelRatingsPerBand() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        WifiSdkTestSupport.phoneOnHomeWifi();
        WifiEndpoints.router("cust-rating").acs = false;
        ActWaSDKHomeMainActivity activity = WifiSdkTestSupport.openDashboard(stub, "cust-rating");
        activity.findViewById(R.id.optimize_wifi_card).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaWifiSettingsFragment);
        activity.findViewById(R.id.optimize_layout).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaOptimizeChannelFragment);
        WifiSdkTestSupport.waitFor(() -> false);

        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem()); // connected on 2.4 GHz
        RecyclerView ratings = activity.findViewById(R.id.recyclerView);
        assertEquals(13, ratings.getAdapter().getItemCount()); // channels 1 to 13

        pager.setCurrentItem(1);
        WifiSdkTestSupport.waitFor(() -> false);
        RecyclerView ratings5 = (RecyclerView) pager.getChildAt(1).findViewById(R.id.recyclerView);
        assertEquals(25, ratings5.getAdapter().getItemCount()); // the 5 GHz channels of channel_frequency.json
    }
}
