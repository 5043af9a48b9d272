/*
 * Tests the best-spot finder. With its introduction preference preset, the dashboard's best-spot
 * tile opens ActWaBestWifiSpotLocationFragment, which starts with three unscanned rooms stored
 * through ActWaDatabaseHelper. Scanning the second room stores its run id, RSSI and signal level,
 * and deleting the third leaves two rooms. The test reads the store through its own helper
 * instance, so it sees only what the screen has written.
 */
package com.beltavex.wifianalyser.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.stubs.BackendStub;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.WifiSdkTestSupport;
import com.beltavex.wifianalyser.sdk.localDB.ActWaDatabaseHelper;
import com.beltavex.wifianalyser.sdk.model.ActWaRoomModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 6: the best-spot finder stores each room's reading in SQLite; rooms can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class BestSpotTest {

    /**
     * Measuring at 320x2000 and laying out makes the RecyclerView bind its rows.
     * findViewByPosition returns null for any row that does not fit.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void scanningARoomStoresItsSignalAndDeleteRemovesIt() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        Application app = WifiSdkTestSupport.phoneOnHomeWifi();
        // the introduction was dismissed for good before
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putBoolean("showMeAgain", true).commit();
        ActWaSDKHomeMainActivity activity = WifiSdkTestSupport.openDashboard(stub, "cust-spot");
        activity.findViewById(R.id.best_wifispot).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaBestWifiSpotLocationFragment);

        ActWaDatabaseHelper db = new ActWaDatabaseHelper(app);
        List<ActWaRoomModel> rooms = db.getAllRoomData();
        assertEquals(3, rooms.size()); // three rooms to start with, none scanned
        // A run id of 0 marks an unscanned room. The waitFor below polls until the second room's
        // run id changes.
        assertEquals(0, rooms.get(0).getRunId());

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // the first room opens for its name to be edited (its scan button hidden): the second one is scanned
        View scan = row(list, 1).findViewById(R.id.scan);
        assertTrue(scan.isShown());
        scan.performClick();
        // The scan is delivered after the button requests it, with the activity as the receiver's
        // context.
        WifiSdkTestSupport.deliverScan(activity);
        WifiSdkTestSupport.waitFor(() -> db.getAllRoomData().get(1).getRunId() != 0);

        ActWaRoomModel scanned = db.getAllRoomData().get(1);
        assertTrue(scanned.getRunId() > 0);
        // -45 is the connected network's RSSI set in phoneOnHomeWifi.
        assertEquals(-45, scanned.getRssi()); // the connected HomeNet as heard in this room
        assertTrue(scanned.getSignalLevel() > 0);

        View delete = row(list, 2).findViewById(R.id.img_delete);
        assertTrue(delete.isShown());
        delete.performClick();
        // The delete is given fixed time to finish instead of a condition, then the rooms are
        // counted.
        WifiSdkTestSupport.settle();
        assertEquals(2, db.getAllRoomData().size());
    }
}
