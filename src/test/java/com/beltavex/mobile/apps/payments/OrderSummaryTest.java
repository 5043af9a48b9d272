/*
 * Checks the order list screen against orders placed in the stub. After sign-in it waits for
 * /api/fetchOrders, reads the first card's texts and taps the card to see that NewOrderSummary
 * receives the order's segments. An account without orders must hide the list and show the empty
 * text instead.
 */
package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.beltavex.mobile.apps.NewOrderSummary;
import com.beltavex.mobile.apps.OrderSummary;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.OrderItem;
import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.PaymentEndpoints;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Orders: OrderSummary lists the account's orders; a card opens NewOrderSummary with its segments. */
@RunWith(RobolectricTestRunner.class)
public class OrderSummaryTest {

    @Test
    @SuppressWarnings("unchecked")
    public void ordersListedAndCardOpensTheChart() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        // The screen is built without an intent, so the account it fetches orders for comes from
        // the stored login written here.
        PaymentsTestSupport.signIn("cust-41", "ACC-41");
        // Places one order for ACC-41 with two segments, "Payment" first and "Installation"
        // second, which the chart intent must carry in that order.
        PaymentEndpoints.placeOrder("ACC-41", "ORD-9001", "1180.00", "2026-11-02 10:15:00", "Upgrade to 200 Mbps",
                "Payment", 1, 1, "Installation", 1, 3);

        OrderSummary screen = Robolectric.buildActivity(OrderSummary.class).setup().get();
        // The adapter and rows are only read after the stub has recorded the fetch.
        PaymentsTestSupport.waitFor(backend, "/api/fetchOrders");

        assertEquals(1, screen.orderAdapter.getItemCount());
        View card = screen.orderRecycler.getChildAt(0);
        assertEquals("Reference no: #ORD-9001", ((TextView) card.findViewById(R.id.order_number)).getText().toString());
        // The amount string from the order is shown unchanged, "1180.00" with both decimals, after
        // the currency prefix.
        assertEquals("Amount: \u20B9 1180.00", ((TextView) card.findViewById(R.id.amount)).getText().toString());

        // The click handler sits on R.id.orderCard inside the row, not on the row view itself.
        card.findViewById(R.id.orderCard).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewOrderSummary.class.getName(), next.getComponent().getClassName());
        // Extras are untyped, so the segment list needs an unchecked cast, which is why the method
        // suppresses that warning.
        ArrayList<OrderItem.Segment> segments = (ArrayList<OrderItem.Segment>) next.getSerializableExtra("OrderList");
        assertEquals(2, segments.size());
        assertEquals("Installation", segments.get(1).label);
    }

    @Test
    public void accountWithoutOrdersShowsTheEmptyText() throws Exception {
        // No order is placed for ACC-42, and backend() resets the payment endpoints, so the fetch
        // is expected to return none.
        BackendStub backend = PaymentsTestSupport.backend();
        PaymentsTestSupport.signIn("cust-42", "ACC-42");
        OrderSummary screen = Robolectric.buildActivity(OrderSummary.class).setup().get();
        PaymentsTestSupport.waitFor(backend, "/api/fetchOrders");
        assertEquals(View.VISIBLE, screen.noOrderText.getVisibility());
        assertEquals(View.GONE, screen.orderRecycler.getVisibility());
    }
}
