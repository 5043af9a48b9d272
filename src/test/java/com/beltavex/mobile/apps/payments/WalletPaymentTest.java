/*
 * Exercises the wallet payment path against the stub backend and the wallet library's static
 * controls. charge() has PaymentStatusTask fetch a signed, encrypted order, hands it to
 * processCharge with pending intents for APayComplete and APayCancel, and returns whichever intent
 * the wallet started. Each test then launches APayComplete with that intent, waits on the main
 * looper for its status text and checks which backend endpoints it called. Calling
 * approveNextCharge before charge() decides between paid and unpaid. The controller field lets
 * tearDown take down the screen each test launched.
 */
package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beltavex.mobile.apps.APayCancel;
import com.beltavex.mobile.apps.APayComplete;
import com.beltavex.mobile.apps.PaymentStatusTask;
import com.beltavex.mobile.apps.R;
import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.WalletEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import amazonpay.silentpay.AmazonPay;
import amazonpay.silentpay.EncryptedRequest;

/**
 * Job 6, wallet payment: the charge that PaymentOptions sends through the wallet comes back to
 * APayComplete (or APayCancel), which validates the answer, asks for the charge status and shows
 * the result.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPaymentTest {
    /**
     * Sent as PaymentOf on both answer intents; the tests never assert on its value.
     */
    private static final String PAYMENT_OF = "Upgrade Payment for subscriber - 1100123";

    private BackendStub backend;
    /**
     * Set by launch() so tearDown can pause, stop and destroy the last screen; it stays null in a
     * test that never launched one.
     */
    private ActivityController<APayComplete> controller;

    @Before
    public void setUp() throws Exception {
        backend = PaymentsTestSupport.backend();
        PaymentsTestSupport.signIn("user1", "1100123");
        // another class's test may leave an approval that no charge used
        AmazonPay.declineNextCharge();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Removes the base URL system property so it does not carry over into the next test class.
        System.clearProperty("app.base.url");
    }

    @Test
    public void paidChargeShowsSuccessAndBackGoesHome() throws Exception {
        AmazonPay.approveNextCharge();
        // The amount goes into the signed order; it is 500.00 in every test, and only the approval
        // switch differs.
        Intent answer = charge("500.00");
        assertEquals(APayComplete.class.getName(), answer.getComponent().getClassName());

        APayComplete screen = launch(answer);
        TextView status = screen.findViewById(R.id.status);
        waitForText(status, screen.getString(R.string.transaction_success));
        assertTrue(backend.requests().contains(WalletEndpoints.CHARGE_STATUS));
        TextView message = screen.findViewById(R.id.message);
        // The success message must contain the transactionId that the wallet put in the answer
        // URI's query.
        assertTrue(message.getText().toString().contains(Uri.parse(answer.getDataString()).getQueryParameter("transactionId")));
        assertEquals(View.GONE, screen.findViewById(R.id.tryAgain).getVisibility());

        // Back from the success screen must start a screen whose class name ends with HomeScreen;
        // the exact home class is not pinned.
        screen.onBackPressed();
        String next = shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
        assertTrue(next, next.endsWith("HomeScreen"));
    }

    @Test
    public void unpaidChargeGoesToCancelAndItsStatusShowsFailure() throws Exception {
        // No approveNextCharge here, and setUp declined the next charge, so the wallet fires the
        // cancel intent.
        Intent answer = charge("500.00");
        assertEquals(APayCancel.class.getName(), answer.getComponent().getClassName());

        // The same answer read by the result screen: the status query says the charge failed.
        APayComplete screen = launch(new Intent(answer).setClassName(RuntimeEnvironment.getApplication(),
                APayComplete.class.getName()));
        TextView status = screen.findViewById(R.id.status);
        waitForText(status, screen.getString(R.string.transaction_fail));
        assertTrue(backend.requests().contains(WalletEndpoints.CHARGE_STATUS));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tryAgain).getVisibility());
        // Try again must finish the result screen.
        screen.findViewById(R.id.tryAgain).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void answerWithABadSignatureFailsWithoutAStatusQuery() throws Exception {
        AmazonPay.approveNextCharge();
        Intent answer = charge("500.00");
        Uri data = answer.getData();
        // Rebuilds the query with every parameter kept except orderTotalAmount, which becomes
        // 1.00, so the fields no longer match what was signed.
        Uri.Builder forged = data.buildUpon().clearQuery();
        for (String name : data.getQueryParameterNames()) {
            forged.appendQueryParameter(name, name.equals("orderTotalAmount") ? "1.00" : data.getQueryParameter(name));
        }
        // Counts the requests made so far, so that only the ones the result screen makes are
        // checked below.
        int before = backend.requests().size();
        APayComplete screen = launch(new Intent(answer).setData(forged.build()));
        TextView status = screen.findViewById(R.id.status);
        waitForText(status, screen.getString(R.string.transaction_fail));
        java.util.List<String> asked = backend.requests().subList(before, backend.requests().size());
        assertTrue(asked.contains(WalletEndpoints.VERIFY));
        // A failed verify must end in failure without the screen ever asking for the charge
        // status.
        assertFalse(asked.contains(WalletEndpoints.CHARGE_STATUS));
    }

    /**
     * What PaymentOptions does for the wallet: the server signs and encrypts the order, the wallet
     * charges it and fires APayComplete (paid) or APayCancel, both carrying PaymentOf. Returns the
     * intent the wallet fired.
     */
    private Intent charge(String amount) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The authorization intent is requested before any charge; its return value is ignored.
        AmazonPay.getAuthorizationIntent(app, null);
        Map<String, String> order = new HashMap<>();
        order.put("orderTotalAmount", amount);
        order.put("orderTotalCurrencyCode", "INR");
        order.put("sellerOrderId", "ORD-1");
        order.put("isSandbox", "false");
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand back the reply Bundle.
        Bundle[] reply = {null};
        // The handler returns true to mark the message handled; its Bundle must hold payload, key
        // and iv for the EncryptedRequest below.
        new PaymentStatusTask(1).execute(msg -> {
            reply[0] = msg.getData();
            return true;
        }, PaymentStatusTask.Action.PROCESS_CHARGE, order);
        // Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper so the task's
        // result message is delivered.
        for (int i = 0; i < 250 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no signed order", reply[0]);
        Intent complete = new Intent().setClassName(app, APayComplete.class.getName()).putExtra("PaymentOf", PAYMENT_OF);
        Intent cancel = new Intent(app, APayCancel.class).putExtra("PaymentOf", PAYMENT_OF);
        // Both pending intents use request code 0 but target different classes, so they stay
        // distinct; FLAG_MUTABLE lets the wallet fill in answer data on the one it fires.
        AmazonPay.processCharge(app, null,
                PendingIntent.getActivity(app, 0, complete, PendingIntent.FLAG_MUTABLE),
                PendingIntent.getActivity(app, 0, cancel, PendingIntent.FLAG_MUTABLE),
                new EncryptedRequest(reply[0].getString("payload"), reply[0].getString("key"),
                        reply[0].getString("iv"), false));
        // The wallet starts the answer on the application, so it is read from the application's
        // shadow rather than from a screen.
        Intent fired = shadowOf(app).getNextStartedActivity();
        assertNotNull("the wallet fired no answer", fired);
        return fired;
    }

    private APayComplete launch(Intent intent) {
        controller = Robolectric.buildActivity(APayComplete.class, intent).setup();
        return controller.get();
    }

    private void waitForText(TextView view, String text) throws InterruptedException {
        // Same 5 s poll as in charge(); contentEquals compares against the CharSequence the view
        // holds, and the assertEquals below reports the text actually seen on timeout.
        for (int i = 0; i < 250 && !text.contentEquals(view.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(text, view.getText().toString());
    }
}
