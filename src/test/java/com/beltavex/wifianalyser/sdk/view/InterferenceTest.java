package com.beltavex.wifianalyser.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltavex.stubs.BackendStub;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.WifiSdkTestSupport;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the interference chart and the neighbour Wi-Fi list. */
@RunWith(RobolectricTestRunner.class)
public class InterferenceTest {

    @Test
    public void chartPlotsTheConnectedBandAndListGroupsMeshes() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        WifiSdkTestSupport.phoneOnHomeWifi();
        // a second access point of Neighbour2's mesh
        WifiSdkTestSupport.addToAir(WifiSdkTestSupport.scan("Neighbour2", "aa:bb:cc:00:00:13", 2437, -80));
        ActWaSDKHomeMainActivity activity = WifiSdkTestSupport.openDashboard(stub, "cust-graph");
        activity.findViewById(R.id.interfering_router_card).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActGraphFragment);
        WifiSdkTestSupport.deliverScan(activity);
        LineChart chart = activity.findViewById(R.id.chart1);
        StringBuilder labels = new StringBuilder();
        for (ILineDataSet set : chart.getData().getDataSets()) labels.append(set.getLabel()).append(',');
        // every access point of the band, the mesh one too; not the 5 GHz one
        assertEquals("HomeNet,Neighbour2,Neighbour3,Neighbour1,Neighbour2,", labels.toString());
        activity.findViewById(R.id.ll_neighbour_networks).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaNeighbourWiFiFragment);
        WifiSdkTestSupport.deliverScan(activity);
        WifiSdkTestSupport.settle();
        RecyclerView list = activity.findViewById(R.id.neighbour_wifi_recycler);
        // six access points, the two of the mesh in one row
        assertEquals(5, list.getAdapter().getItemCount());
        // Neighbour2 shares HomeNet's channel and has a second access point: its interference and mesh markers show
        View row = rowOf(list, "Neighbour2");
        ImageView interference = row.findViewById(R.id.interference_image);
        ImageView mesh = row.findViewById(R.id.dropdown);
        assertTrue(interference.isShown() && mesh.isShown());
        assertNotNull(interference.getDrawable());
        assertNotNull(mesh.getDrawable());
    }

    @Test
    public void twoExpandedMeshRowsEachListTheirOwnAccessPoints() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        WifiSdkTestSupport.phoneOnHomeWifi();
        WifiSdkTestSupport.addToAir(WifiSdkTestSupport.scan("Neighbour2", "aa:bb:cc:00:00:13", 2437, -80));
        WifiSdkTestSupport.addToAir(WifiSdkTestSupport.scan("Neighbour3", "aa:bb:cc:00:00:14", 2462, -82));
        WifiSdkTestSupport.addToAir(WifiSdkTestSupport.scan("Neighbour3", "aa:bb:cc:00:00:24", 2462, -84));
        RecyclerView list = neighbourList(stub, "cust-mesh");
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000);
        View[] rows = new View[4];
        for (int i = 0; i < list.getChildCount(); i++) {
            String ssid = ((TextView) list.getChildAt(i).findViewById(R.id.neighbour_ssid)).getText().toString();
            if (ssid.matches("Neighbour[23]")) rows[ssid.charAt(9) - '0'] = list.getChildAt(i);
        }
        rows[2].findViewById(R.id.dropdown).performClick();
        rows[3].findViewById(R.id.dropdown).performClick();
        // the row expanded first still lists its own one more access point, not Neighbour3's two
        assertEquals(1, ((RecyclerView) rows[2].findViewById(R.id.child_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void anExpandedMeshRowScrolledAwayAndBackStillListsItsAccessPoints() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        WifiSdkTestSupport.phoneOnHomeWifi();
        WifiSdkTestSupport.addToAir(WifiSdkTestSupport.scan("Neighbour2", "aa:bb:cc:00:00:13", 2437, -80));
        RecyclerView list = neighbourList(stub, "cust-mesh-scroll");
        View row = rowOf(list, "Neighbour2");
        row.findViewById(R.id.dropdown).performClick();
        // on a screen one row high, the list is scrolled to its end and back to its start
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(row.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, row.getHeight());
        list.scrollBy(0, 10000);
        list.scrollBy(0, -10000);
        View again = rowOf(list, "Neighbour2");
        assertTrue(again != row && again.findViewById(R.id.neighbour_expandableLayout).isShown());
        // the row, drawn afresh and still expanded, lists its one more access point
        RecyclerView children = again.findViewById(R.id.child_recyclerview);
        assertNotNull(children.getAdapter());
        assertEquals(1, children.getAdapter().getItemCount());
    }

    @Test
    public void aSixGigahertzNeighbourIsListedWithAnUnknownBand() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        WifiSdkTestSupport.phoneOnHomeWifi();
        ActWaSDKHomeMainActivity activity = WifiSdkTestSupport.openDashboard(stub, "cust-6ghz");
        activity.findViewById(R.id.interfering_router_card).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActGraphFragment);
        WifiSdkTestSupport.deliverScan(activity);
        activity.findViewById(R.id.ll_neighbour_networks).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaNeighbourWiFiFragment);
        // a Wi-Fi 6E router (channel 33, 6115 MHz) comes into range while the list is open
        WifiSdkTestSupport.addToAir(WifiSdkTestSupport.scan("Neighbour6E", "aa:bb:cc:00:00:16", 6115, -78));
        WifiSdkTestSupport.deliverScan(activity);
        WifiSdkTestSupport.settle();
        RecyclerView list = activity.findViewById(R.id.neighbour_wifi_recycler);
        View row = rowOf(list, "Neighbour6E");
        // the scan was handled to its end: the optimise button is ready
        assertTrue(activity.findViewById(R.id.ll_optimize).isEnabled());
        assertEquals("Unknown", ((TextView) row.findViewById(R.id.band_value)).getText().toString());
    }


    /** Opens the dashboard's interfering router graph, then its neighbour list, each with a scan delivered. */
    private static RecyclerView neighbourList(BackendStub stub, String customer) throws Exception {
        ActWaSDKHomeMainActivity activity = WifiSdkTestSupport.openDashboard(stub, customer);
        activity.findViewById(R.id.interfering_router_card).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActGraphFragment);
        WifiSdkTestSupport.deliverScan(activity);
        activity.findViewById(R.id.ll_neighbour_networks).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaNeighbourWiFiFragment);
        WifiSdkTestSupport.deliverScan(activity);
        WifiSdkTestSupport.settle();
        RecyclerView list = activity.findViewById(R.id.neighbour_wifi_recycler);
        return list;
    }
    /** Lays the neighbour list out on a tall screen and returns the row that shows the SSID. */
    private static View rowOf(RecyclerView list, String ssid) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.neighbour_ssid)).getText().toString().equals(ssid))
                row = list.getChildAt(i);
        return row;
    }
}
