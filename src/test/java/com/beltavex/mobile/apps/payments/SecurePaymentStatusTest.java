/*
 * Opens SecurePaymentStatus directly with the extras that SecurePaymentScreen puts on its status
 * intent, then checks where each button and Back lead. The "Result" code picks success or failure,
 * and "PaymentOf" picks which routes are shown: prospect payments get Proceed or Cancel, bill
 * payments get Refer and Pay Another Account, and switch payments call /api/updateProspect. Every
 * route is checked on a fresh screen because starting an activity or finishing uses up the screen
 * being tested.
 */
package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.SecurePaymentStatus;
import com.beltavex.stubs.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Where the payment status of the secure payment page leads: documents, refer, pay another account, home. */
@RunWith(RobolectricTestRunner.class)
public class SecurePaymentStatusTest {
    /** The status page as SecurePaymentScreen opens it after the gateway's return. */
    private static SecurePaymentStatus open(String result, String paymentOf) throws Exception {
        // Each call starts the stub backend and signs in the same customer, so every freshly
        // opened screen sees the same account and session.
        PaymentsTestSupport.backend();
        PaymentsTestSupport.signIn("9876543210", "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurePaymentStatus.class);
        intent.putExtra("Result", result);
        intent.putExtra("ReceiptNumber", "RCPT1");
        intent.putExtra("PaymentOf", paymentOf);
        intent.putExtra("Amount", "500.0");
        intent.putExtra("Payment_Mode", "Web_Payment");
        return Robolectric.buildActivity(SecurePaymentStatus.class, intent).setup().get();
    }

    private static String next(SecurePaymentStatus status) {
        // getNextStartedActivity hands each started intent out only once and returns null if
        // nothing was started, so a route that starts nothing fails here with a
        // NullPointerException.
        return shadowOf(status).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void paidProspectProceedsToDocumentsOrCancelsHome() throws Exception {
        SecurePaymentStatus status = open("200", "Payment for prospect");
        assertEquals(View.VISIBLE, status.findViewById(R.id.content_propect).getVisibility());
        Button proceed = status.findViewById(R.id.btn_right);
        assertEquals("Proceed", proceed.getText().toString());
        proceed.performClick();
        // Proceed on a paid prospect payment carries on to uploading the prospect's documents.
        assertEquals("com.beltavex.mobile.apps.prospect.DocumentListProspect", next(status));

        status = open("200", "Payment for prospect");
        status.findViewById(R.id.btn_left).performClick();
        assertTrue(next(status).endsWith("HomeScreen"));
        assertTrue(status.isFinishing());
    }

    @Test
    public void customerReferOrPayAnotherAccountAndBackGoesHomeOnlyAfterSuccess() throws Exception {
        SecurePaymentStatus status = open("200", "Bill Payment");
        assertEquals(View.VISIBLE, status.findViewById(R.id.refer).getVisibility());
        status.findViewById(R.id.refer).performClick();
        assertEquals("com.beltavex.mobile.apps.referral.ReferFriendActivity", next(status));

        status = open("200", "Bill Payment");
        status.findViewById(R.id.payment).performClick();
        assertEquals("com.beltavex.mobile.apps.PayAnotherAccount", next(status));

        status = open("200", "Bill Payment");
        // After a successful payment Back goes home instead of returning to the payment page.
        status.onBackPressed();
        assertTrue(next(status).endsWith("HomeScreen"));

        status = open("400", "Bill Payment");
        status.onBackPressed();
        // On a failed result ("400") Back only finishes the screen and starts nothing, so the user
        // returns to the payment flow.
        assertEquals(null, shadowOf(status).getNextStartedActivity());
        assertTrue(status.isFinishing());
    }

    @Test
    public void paidSwitchUpdatesTheProspectAndLeavesTheScreenFree() throws Exception {
        BackendStub backend = BackendStub.start();
        int before = Collections.frequency(backend.requests(), "/api/updateProspect");
        SecurePaymentStatus status = open("200", "Switch Payment for prospect - P7001");
        // The update is sent from a background thread, so this waits up to 250 × 20 ms = 5 s for
        // the request count to rise above the count taken before opening.
        for (int i = 0; i < 250 && Collections.frequency(backend.requests(), "/api/updateProspect") == before; i++) {
            Thread.sleep(20);
        }
        // Ten rounds of sleeping then idling let the response arrive and its callback run on the
        // main looper, where the loader is dismissed.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one new update shows the request is sent once per screen, not again on each
        // layout or resume.
        assertEquals(before + 1, Collections.frequency(backend.requests(), "/api/updateProspect"));
        Dialog loader = ShadowDialog.getLatestDialog();
        assertFalse(loader != null && loader.isShowing());
        assertEquals("Transaction Successful", ((TextView) status.findViewById(R.id.status)).getText().toString());
    }
}
