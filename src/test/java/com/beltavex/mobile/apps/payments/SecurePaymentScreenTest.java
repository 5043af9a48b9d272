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

import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.SecurePaymentScreen;
import com.beltavex.mobile.apps.SecurePaymentStatus;
import com.beltavex.stubs.BackendStub;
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

/** The secure payment page (payment_flow "new"): gateway page and UPI app, then the payment status and its routes. */
@RunWith(RobolectricTestRunner.class)
public class SecurePaymentScreenTest {
    private static final String ACCOUNT = "1001";

    /** The page as PaymentDetail opens it with the order of startTransaction. */
    private static SecurePaymentScreen openPage(BackendStub backend, String orderId, String upiPayment) {
        PaymentsTestSupport.signIn("9876543210", ACCOUNT);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.beltavex.mobile.apps.SecurePaymentScreen");
        intent.putExtra("UPI_Payment", upiPayment);
        intent.putExtra("Account_Number", ACCOUNT);
        intent.putExtra("URL", backend.url() + "securepay/pay");
        intent.putExtra("PaymentOf", "Bill Payment");
        intent.putExtra("Amount", "500.0");
        intent.putExtra("Data", "orderId=" + orderId + "&amount=500.0");
        intent.putExtra("customInformation", orderId);
        intent.putExtra("sellerOrderId", ACCOUNT);
        intent.putExtra("CITY_ID", 1);
        return Robolectric.buildActivity(SecurePaymentScreen.class, intent).setup().get();
    }

    /** What the WebView does with the page: posts the form, follows the page on to the return address. */
    private static String gatewayReturn(BackendStub backend, String data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "securepay/pay").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(page);
        }
        Matcher m = Pattern.compile("url=([^\"]+)\"").matcher(page.toString("UTF-8"));
        assertTrue(m.find());
        return m.group(1);
    }

    private static Intent returnFromGateway(SecurePaymentScreen page, String url) {
        WebView web = page.findViewById(R.id.secureWebView);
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
        SecurePaymentScreen page = openPage(backend, "ORD7", "");
        SecurePayEndpoints.markPaid("ORD7");
        Intent result = returnFromGateway(page, gatewayReturn(backend, "orderId=ORD7&amount=500.0"));
        assertEquals("200", result.getStringExtra("Result"));
        assertEquals("Web_Payment", result.getStringExtra("Payment_Mode"));

        SecurePaymentStatus status = Robolectric.buildActivity(SecurePaymentStatus.class, result).setup().get();
        assertEquals("Transaction Successful", statusText(status));
        assertEquals("Receipt NO# RCPTORD7", ((TextView) status.findViewById(R.id.message)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Dialog rating = ShadowDialog.getLatestDialog();
        assertNotNull(rating.findViewById(R.id.ratingBar));

        status.findViewById(R.id.btnClose).performClick();
        Intent home = shadowOf(status).getNextStartedActivity();
        assertTrue(home.getComponent().getClassName().endsWith("HomeScreen"));
        assertTrue(status.isFinishing());
    }

    @Test
    public void unpaidGatewayPaymentIsPendingAndAReturnWithAWrongChecksumFails() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        String back = gatewayReturn(backend, "orderId=ORD8&amount=500.0");
        Intent pending = returnFromGateway(openPage(backend, "ORD8", ""), back);
        assertEquals("300", pending.getStringExtra("Result"));
        SecurePaymentStatus status = Robolectric.buildActivity(SecurePaymentStatus.class, pending).setup().get();
        assertEquals("Payment Pending", statusText(status));

        // a return whose fields were changed to "paid" no longer matches its checksum
        Intent forged = returnFromGateway(openPage(backend, "ORD8", ""), back.replace("300|N", "200|Y"));
        assertEquals("401", forged.getStringExtra("Result"));
        status = Robolectric.buildActivity(SecurePaymentStatus.class, forged).setup().get();
        assertEquals("Transaction Failed", statusText(status));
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
        SecurePaymentScreen page = openPage(backend, "ORD9", SecurePayEndpoints.upiLink("beltavex@bank", "TXN9", "500.0"));

        RecyclerView apps = page.findViewById(R.id.upiRecyclerView);
        apps.measure(0, 0);
        apps.layout(0, 0, 480, 200);
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent upi = shadowOf(page).getNextStartedActivity();
        assertEquals("upi://pay?pa=beltavex@bank&tr=TXN9&am=500.0&cu=INR", upi.getDataString());
        assertEquals("com.example.upiapp", upi.getPackage());

        // the UPI app says submitted: the page asks the server, which has no payment yet
        shadowOf(page).receiveResult(upi, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=U1&responseCode=00&Status=SUCCESS&txnRef=TXN9"));
        PaymentsTestSupport.waitFor(backend, "/api/getUpiTxnStatus");
        assertTrue(!page.isFinishing());

        SecurePayEndpoints.markPaid("TXN9");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        PaymentsTestSupport.waitFor(backend, "/api/getUpiTxnStatus");
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals("200", result.getStringExtra("Result"));
        assertEquals("UPI_Payment", result.getStringExtra("Payment_Mode"));
        SecurePaymentStatus status = Robolectric.buildActivity(SecurePaymentStatus.class, result).setup().get();
        assertEquals("Transaction Successful", statusText(status));
        assertTrue(((TextView) status.findViewById(R.id.message)).getText().toString().startsWith("Receipt NO# TXN9"));
    }
}
