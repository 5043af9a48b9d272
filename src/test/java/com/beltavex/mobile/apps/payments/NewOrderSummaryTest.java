/*
 * Opens the order chart screen with a list of segments and reads the pie chart it builds. Each
 * segment becomes a labelled slice, plus an unlabelled slice for the rest of its total where some
 * is done. An empty list must hide the chart and show the no-order text. open polls the main
 * looper because the chart data or the empty text only appear after the screen's own work has run.
 */
package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.beltavex.mobile.apps.ACTApplication;
import com.beltavex.mobile.apps.NewOrderSummary;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.OrderItem;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Orders: the order's segments as a pie chart (OrderSummary opens it with the "OrderList" extra). */
@RunWith(RobolectricTestRunner.class)
public class NewOrderSummaryTest {

    /**
     * done and total are floats, matching the float values the chart entries hold.
     */
    private static OrderItem.Segment segment(String label, float done, float total) {
        OrderItem.Segment s = new OrderItem.Segment();
        s.label = label;
        s.done = done;
        s.total = total;
        return s;
    }

    private static NewOrderSummary open(ArrayList<OrderItem.Segment> segments) throws InterruptedException {
        // what ACTApplication.onCreate keeps for the helpers
        ACTApplication.appContext = RuntimeEnvironment.getApplication();
        // The segments travel as a serializable ArrayList under the "OrderList" extra, the key the
        // screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOrderSummary.class);
        intent.putExtra("OrderList", segments);
        NewOrderSummary screen = Robolectric.buildActivity(NewOrderSummary.class, intent).setup().get();
        // Polls up to 200 times, 10 ms apart (about 2 s), until the chart has data or the empty
        // text is visible; it returns without failing, leaving the tests' own assertions to catch
        // a timeout.
        for (int i = 0; i < 200 && screen.pieChart.getData() == null
                && screen.noOrderText.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    @Test
    public void segmentsBecomeSlicesDoneThenRemaining() throws Exception {
        ArrayList<OrderItem.Segment> segments = new ArrayList<>();
        segments.add(segment("Router", 4, 10));
        segments.add(segment("Installation", 0, 5));
        NewOrderSummary screen = open(segments);

        // Router at 4 of 10 yields a labelled slice of 4 and an unlabelled slice of 6;
        // Installation at 0 of 5 yields a single labelled slice of 5, making three slices in all.
        List<PieEntry> slices = screen.pieChart.getData().getDataSet().getEntries();
        assertEquals(3, slices.size());
        assertEquals(4f, slices.get(0).getValue(), 0f);
        assertEquals("Router", slices.get(0).getLabel());
        assertEquals(6f, slices.get(1).getValue(), 0f);
        assertEquals("", slices.get(1).getLabel());
        assertEquals(5f, slices.get(2).getValue(), 0f);
        assertEquals("Installation", slices.get(2).getLabel());
        // The data set has one colour per slice, and the chart's legend is switched off.
        assertEquals(3, screen.pieChart.getData().getDataSet().getColors().size());
        assertEquals(false, screen.pieChart.getLegend().isEnabled());
    }

    @Test
    public void noSegmentsShowsTheNoOrderText() throws Exception {
        // An empty list must reach the else path: the no-order text is visible and the chart is
        // gone.
        NewOrderSummary screen = open(new ArrayList<>());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noOrder).getVisibility());
        assertEquals(View.GONE, screen.pieChart.getVisibility());
    }
}
