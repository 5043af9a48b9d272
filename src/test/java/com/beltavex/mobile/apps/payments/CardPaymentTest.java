/*
 * Exercises the card page end to end against the stub gateway. startOrder asks the stub for a new
 * order id; pay opens the page with the gateway URL and form data, posts the same data to the
 * gateway over plain HTTP and hands the return link found in the reply to the page's
 * WebViewClient. Handling that link must start PaymentStatus with the gateway's result. The tests
 * choose the outcome through approveNextPayment and by altering the link.
 */
package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.beltavex.mobile.apps.PaymentStatus;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.webviews.BilldeskWeb3DSecure;
import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.PaymentEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Card payment page: the order is posted to the gateway, whose return (checksum checked) opens PaymentStatus. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    /** Opens the card page for a fresh order, posts it to the gateway as the page would, and hands back the return address. */
    private static Intent pay(BackendStub backend, boolean tamper) throws Exception {
        // Signs in as account 1001, the same account that appears in the posted form data.
        PaymentsTestSupport.signIn("asha1001", "1001");
        String order = startOrder(backend);
        // The form data carries the fresh order id, so every call to pay works on a new order.
        String data = "orderId=" + order + "&amount=500.0&account=1001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BilldeskWeb3DSecure.class)
                .putExtra("URL", backend.url() + "gateway/pay").putExtra("Data", data)
                .putExtra("PaymentOf", "Payment for subscriber - 1001").putExtra("Amount", 500.0);
        BilldeskWeb3DSecure page = Robolectric.buildActivity(BilldeskWeb3DSecure.class, intent).setup().get();
        WebView web = page.findViewById(R.id.loadCardWebView);
        // The gateway reply is fetched with a plain POST of the same data, so the test can read
        // the return link out of its HTML.
        String page1 = post(intent.getStringExtra("URL"), data);
        // Takes the first single-quoted href in the reply; when none is found, the assertion
        // message prints the whole page.
        Matcher m = Pattern.compile("href='([^']+)'").matcher(page1);
        assertTrue(page1, m.find());
        // With tamper set, one marker in the link is changed, so the return no longer matches what
        // the gateway signed.
        String back = tamper ? m.group(1).replace("|R", "|X") : m.group(1);
        // shouldOverrideUrlLoading must return true, meaning the page handles the return link
        // itself; the screen it starts is then read as the next started activity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
        return shadowOf(page).getNextStartedActivity();
    }

    private static String startOrder(BackendStub backend) throws Exception {
        String reply = post(backend.url() + "api/startTransaction",
                "name=asha1001&amount=500.0&account=1001&paymentOf=Payment+for+subscriber+-+1001");
        // Reads the first entry of paramValues in the JSON reply, which must be an id of BVX
        // followed by digits.
        Matcher m = Pattern.compile("\"paramValues\":\\[\"(BVX\\d+)\"").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    /**
     * Writes the body as UTF-8 and reads the whole reply into a string; for an error status,
     * HttpURLConnection.getInputStream throws, so the test fails there.
     */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            // InputStream.transferTo needs Java 9 or later.
            in.transferTo(text);
            return text.toString("UTF-8");
        }
    }

    @Test
    public void approvedCardPaymentShowsTheReceipt() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        PaymentEndpoints.approveNextPayment();
        Intent status = pay(backend, false);
        assertEquals(PaymentStatus.class.getName(), status.getComponent().getClassName());
        assertEquals("200", status.getStringExtra("Result"));
        // An approved payment gives result "200", a receipt of RBVX followed by digits, and the
        // amount of 500.0 passed through unchanged.
        assertTrue(status.getStringExtra("ReceiptNumber").matches("RBVX\\d+"));
        assertEquals(500.0, status.getDoubleExtra("Amount", 0), 0.001);
    }

    @Test
    public void gatewayAnswersUnpaidUnlessApprovedAndAForgedReturnIsRefused() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        // Without approveNextPayment the gateway answers "0399".
        assertEquals("0399", pay(backend, false).getStringExtra("Result"));

        // The approval is armed again, so the forged return is tried against a payment that would
        // otherwise pass; it must still give 401 and an empty receipt.
        PaymentEndpoints.approveNextPayment();
        Intent forged = pay(backend, true);
        assertEquals("401", forged.getStringExtra("Result"));
        assertEquals("", forged.getStringExtra("ReceiptNumber"));
    }
}
