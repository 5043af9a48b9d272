/*
 * Tests PaymentDetail for the signed-in customer's own bill. openPaymentDetail builds the screen
 * with the due amount, and the proceed button starts a transaction at the stub. The next screen
 * depends on the order reply: one that echoes account and amount leads to PaymentOptions with the
 * gateway data, and one that does not leads to the error page. A due below ten sends no request at
 * all.
 */
package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.beltavex.mobile.apps.PaymentDetail;
import com.beltavex.mobile.apps.PaymentOptions;
import com.beltavex.mobile.apps.R;
import com.beltavex.stubs.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Pay own bill: PaymentDetail starts the transaction; the order must echo account, type and amount. */
@RunWith(RobolectricTestRunner.class)
public class PayBillTest {

    @Test
    public void ownBillGoesToThePaymentOptionsWithTheOrder() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        PaymentDetail screen = PaymentsTestSupport.openPaymentDetail("1001", 1179.82);
        // Forces the old flow so the next screen is PaymentOptions, not the page the remote
        // setting would pick.
        screen.paymentFlow = "old";
        screen.findViewById(R.id.btnProceed).performClick();
        PaymentsTestSupport.waitFor(backend, "/api/startTransaction");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentOptions.class.getName(), next.getComponent().getClassName());
        assertEquals("1179.82", next.getStringExtra("Amount"));
        // Data must be exactly the form fields: a BVX order id, the amount 1179.82 and account
        // 1001, in that order.
        assertTrue(next.getStringExtra("Data"), next.getStringExtra("Data").matches("orderId=BVX\\d+&amount=1179.82&account=1001"));
        // The gateway URL is built from the stub's base URL, the same address CardPaymentTest
        // posts to.
        assertEquals(backend.url() + "gateway/pay", next.getStringExtra("URL"));
        assertTrue(next.getStringExtra("sellerOrderId").endsWith("-1001-1001"));
    }

    @Test
    public void orderThatDoesNotEchoTheAccountOpensTheErrorPage() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        // the backend keeps the account trimmed, so its order no longer echoes "|1001 |"
        PaymentDetail screen = PaymentsTestSupport.openPaymentDetail("1001 ", 500.0);
        // The account was passed as "1001 "; the proceed click must therefore lead to the error
        // page, not to PaymentOptions.
        screen.findViewById(R.id.btnProceed).performClick();
        PaymentsTestSupport.waitFor(backend, "/api/startTransaction");

        Intent next = shadowOf(screen).getNextStartedActivity();
        // The error route is WebViewActivity with a list of URLs, whose first entry must be the
        // bundled error page asset.
        assertEquals("com.beltavex.mobile.apps.WebViewActivity", next.getComponent().getClassName());
        ArrayList<String> urls = next.getStringArrayListExtra("URL");
        assertEquals("file:///android_asset/errorPageindex.html", urls.get(0));
    }

    @Test
    public void dueBelowTenIsNotSent() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        PaymentDetail screen = PaymentsTestSupport.openPaymentDetail("1001", 5.0);
        // Counts earlier /api/startTransaction requests, so the check after the click compares
        // against this count rather than zero.
        long sent = backend.requests().stream().filter("/api/startTransaction"::equals).count();
        screen.findViewById(R.id.btnProceed).performClick();
        // Ten rounds of idling and 20 ms sleeps (about 200 ms) give any request time to go out;
        // for a due of 5.0, the count must stay the same and no screen may start.
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(sent, backend.requests().stream().filter("/api/startTransaction"::equals).count());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
