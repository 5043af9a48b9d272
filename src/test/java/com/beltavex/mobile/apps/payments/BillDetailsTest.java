/*
 * PaymentsTestSupport provides the backend and the sign-in. PaymentEndpoints marks account 1001 as
 * suspended before the notification is opened, so the status call made when Support is tapped
 * reports the account as suspended. Control passes from the notification intent to BillDetails,
 * then through its bottom navigation to the suspended alert, and on to PaymentDetail, whose total
 * is checked.
 */
package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beltavex.mobile.apps.PaymentDetail;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.billdetails.BillDetails;
import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.PaymentEndpoints;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A bill notification opens bill details with the account's plan details; a suspended account's support tap offers
 * Pay Now, which opens PaymentDetail with the due.
 */
@RunWith(RobolectricTestRunner.class)
public class BillDetailsTest {

    @Test
    public void suspendedAccountIsOfferedToPayItsBill() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        PaymentsTestSupport.signIn("asha1001", "1001");
        // Must happen before the support tap, because the status request made then reads this
        // state.
        PaymentEndpoints.suspend("1001");
        // openNotification returns the intent the notification led to, not a built activity.
        Intent bill = PaymentsTestSupport.openNotification(new Intent(Intent.ACTION_MAIN).putExtra("actionable", "billdetails"));
        assertEquals(BillDetails.class.getName(), bill.getComponent().getClassName());

        BillDetails screen = Robolectric.buildActivity(BillDetails.class, bill).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        // Two tabs, with the first one selected on opening.
        assertEquals(0, tabs.getSelectedTabPosition());

        ((BottomNavigationView) screen.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_support);
        // Selecting the support item sends a getStatus request; waitFor returns once that request
        // has been made and handled.
        PaymentsTestSupport.waitFor(backend, "/api/getStatus");
        AlertDialog suspended = (AlertDialog) ShadowDialog.getLatestDialog();
        suspended.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click, so the started activity is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentDetail.class.getName(), pay.getComponent().getClassName());
        assertEquals("Payment for subscriber - Asha Rao", pay.getStringExtra("PaymentOf"));
        // Fiber 100's Rs. 799 with 18% tax
        PaymentDetail payment = Robolectric.buildActivity(PaymentDetail.class, pay).setup().get();
        // 799 × 1.18 = 942.82, shown with "Rs." before it and "Dr" after it.
        assertEquals("Rs.942.82 Dr", ((TextView) payment.findViewById(R.id.totPaymentValue)).getText().toString());
    }
}
