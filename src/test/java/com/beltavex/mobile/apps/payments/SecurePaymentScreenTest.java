package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.PaymentDetail;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.SecurePaymentScreen;
import com.beltavex.mobile.apps.SecurePaymentStatus;
import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.PaymentEndpoints;
import com.beltavex.stubs.SecurePayEndpoints;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The secure payment page (payment_flow "new") for a bill's order: gateway page and UPI app, then the payment status and its routes. */
@RunWith(RobolectricTestRunner.class)
public class SecurePaymentScreenTest {
    /**
     * Account number used when opening the bill; the UPI test's receipt and the other files'
     * "subscriber - 1001" texts rely on this same account.
     */
    private static final String ACCOUNT = "1001";

    /** The page as the bill's Pay Now leads to it: PaymentDetail's Proceed places the order (startTransaction). */
    private static SecurePaymentScreen openPage(BackendStub backend) throws Exception {
        PaymentDetail payment = PaymentsTestSupport.openPaymentDetail(ACCOUNT, 500.0);
        payment.findViewById(R.id.btnProceed).performClick();
        // The Proceed click must have started the page; nextScreen returns that intent so the real
        // extras ("URL", "Data") reach the built activity.
        Intent page = PaymentsTestSupport.nextScreen(payment);
        assertEquals(SecurePaymentScreen.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(SecurePaymentScreen.class, page).setup().get();
    }

    /** What the WebView does with the page: posts the order's form, follows the page on to the return address. */
    private static String gatewayReturn(SecurePaymentScreen page) throws Exception {
        // The page's intent carries the gateway address in "URL" and the form body in "Data";
        // posting them reproduces what the WebView loads.
        HttpURLConnection c = (HttpURLConnection) new URL(page.getIntent().getStringExtra("URL")).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(page.getIntent().getStringExtra("Data").getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        // The match stops at the first quote, so the return address is cut cleanly out of an HTML
        // attribute or script string in the reply; if the page has no such address, find() fails
        // and so does the test.
        Matcher m = Pattern.compile("https://closewindow/\\?data=[^'\"]+").matcher(body.toString("UTF-8"));
        assertTrue(m.find());
        return m.group();
    }

    private static Intent returnFromGateway(SecurePaymentScreen page, String url) {
        WebView web = page.findViewById(R.id.secureWebView);
        // Calling shouldOverrideUrlLoading directly is how the WebView would hand the page its
        // return address; the page decodes it there, starts the status screen and finishes itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SecurePaymentStatus.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
        return next;
    }

    private static String statusText(Activity status) {
        return ((TextView) status.findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void paidGatewayPaymentShowsSuccessThenRatingAndCloseGoesHome() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        SecurePaymentScreen page = openPage(backend);
        // Must run before gatewayReturn, because the gateway's reply, and so the return address,
        // is built when the form is posted.
        PaymentEndpoints.approveNextPayment();
        Intent result = returnFromGateway(page, gatewayReturn(page));
        assertEquals("200", result.getStringExtra("Result"));
        assertEquals("Web_Payment", result.getStringExtra("Payment_Mode"));

        SecurePaymentStatus status = Robolectric.buildActivity(SecurePaymentStatus.class, result).setup().get();
        assertEquals("Transaction Successful", statusText(status));
        assertTrue(((TextView) status.findViewById(R.id.message)).getText().toString().startsWith("Receipt NO# RBVX"));
        // Advancing the main looper's clock by four seconds lets the status screen's delayed
        // rating dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Dialog rating = ShadowDialog.getLatestDialog();
        assertNotNull(rating.findViewById(R.id.ratingBar));

        // Close leads home and finishes the status screen, so Back cannot return to it.
        status.findViewById(R.id.btnClose).performClick();
        Intent home = shadowOf(status).getNextStartedActivity();
        assertTrue(home.getComponent().getClassName().endsWith("HomeScreen"));
        assertTrue(status.isFinishing());
    }

    @Test
    public void unpaidGatewayPaymentFailsAndAReturnWithAWrongChecksumFails() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        // No payment is approved, so the gateway answers with an unpaid return; it is captured
        // once and replayed on fresh pages so both checks use the same reply.
        String back = gatewayReturn(openPage(backend));
        Intent unpaid = returnFromGateway(openPage(backend), back);
        assertEquals("0399", unpaid.getStringExtra("Result"));

        // a return whose fields were changed to "paid" no longer matches its checksum
        Intent forged = returnFromGateway(openPage(backend), back.replace("0399|N", "200|Y"));
        assertEquals("401", forged.getStringExtra("Result"));
        SecurePaymentStatus status = Robolectric.buildActivity(SecurePaymentStatus.class, forged).setup().get();
        assertEquals("Transaction Failed", statusText(status));
        // Try Again only closes the status screen, which leaves the user back where they started
        // the payment.
        status.findViewById(R.id.tryAgain).performClick();
        assertTrue(status.isFinishing());
    }

    @Test
    public void upiAppPaymentIsPolledUntilTheServerHasIt() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        ResolveInfo upiApp = new ResolveInfo();
        upiApp.activityInfo = new ActivityInfo();
        upiApp.activityInfo.packageName = "com.example.upiapp";
        upiApp.activityInfo.name = "com.example.upiapp.Pay";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), upiApp);
        SecurePaymentScreen page = openPage(backend);

        RecyclerView apps = page.findViewById(R.id.upiRecyclerView);
        // Robolectric does not lay out views on its own; without measure and layout the
        // RecyclerView creates no view holders and findViewHolderForAdapterPosition returns null.
        apps.measure(0, 0);
        apps.layout(0, 0, 480, 200);
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent upi = shadowOf(page).getNextStartedActivity();
        // The captured transaction reference (BVX and digits) ties the UPI link, the server's
        // record and the receipt together; the amount is the bill's 500.0.
        Matcher link = Pattern.compile("upi://pay\\?pa=beltavex@bank&tr=(BVX\\d+)&am=500.0&cu=INR").matcher(upi.getDataString());
        assertTrue(upi.getDataString(), link.matches());
        assertEquals("com.example.upiapp", upi.getPackage());
        String txnRef = link.group(1);

        // the UPI app says submitted: the page asks the server, which has no payment yet
        shadowOf(page).receiveResult(upi, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=U1&responseCode=00&Status=SUCCESS&txnRef=" + txnRef));
        PaymentsTestSupport.waitFor(backend, "/api/getUpiTxnStatus");
        assertTrue(!page.isFinishing());

        SecurePayEndpoints.markPaid(txnRef);
        // Ten seconds of looper time reach the page's next poll, which now finds the payment
        // marked paid and opens the status screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        PaymentsTestSupport.waitFor(backend, "/api/getUpiTxnStatus");
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals("200", result.getStringExtra("Result"));
        assertEquals("UPI_Payment", result.getStringExtra("Payment_Mode"));
        SecurePaymentStatus status = Robolectric.buildActivity(SecurePaymentStatus.class, result).setup().get();
        assertEquals("Transaction Successful", statusText(status));
        // For a UPI payment the receipt number is the transaction reference itself, not the
        // gateway's "RBVX" form.
        assertTrue(((TextView) status.findViewById(R.id.message)).getText().toString().startsWith("Receipt NO# " + txnRef));
    }
}
