package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.billdetails.BillDetails;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.PaymentEndpoints;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Bill details opens on the statement tab; a suspended account's support tap offers Pay Now, which opens PaymentDetail. */
@RunWith(RobolectricTestRunner.class)
public class BillDetailsTest {

    @Test
    public void suspendedAccountIsOfferedToPayItsBill() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        PaymentsTestSupport.signIn("asha1001", "1001");
        PaymentEndpoints.suspend("1001");
        UserDetails user = new UserDetails();
        user.accountNumber = "1001";
        PlanDetails plans = new PlanDetails();
        plans.subscriber.subscriberName = "Asha Rao";
        plans.subscriber.dueAmount = "943.00";
        plans.summary.billNumber = "B1001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetails.class)
                .putExtra("PlanDetails", plans).putExtra("UserDetails", user);
        BillDetails screen = Robolectric.buildActivity(BillDetails.class, intent).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());

        ((BottomNavigationView) screen.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_support);
        PaymentsTestSupport.waitFor(backend, "/api/getStatus");
        AlertDialog suspended = (AlertDialog) ShadowDialog.getLatestDialog();
        suspended.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.beltavex.mobile.apps.PaymentDetail", pay.getComponent().getClassName());
        assertEquals("Payment for subscriber - Asha Rao", pay.getStringExtra("PaymentOf"));
    }
}
