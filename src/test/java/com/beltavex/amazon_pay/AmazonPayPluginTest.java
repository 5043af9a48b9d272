/*
 * Drives AmazonPayPlugin through the handler it registers for the amazon_pay method channel, with
 * no Flutter engine running. The plugin binding is given the map's put, so handlers land in the
 * map by channel name. The activity binding is a lambda that returns a plain Robolectric activity.
 * Setup starts a BackendStub server and calls init with its URL, a merchant id and sandbox mode.
 * Each call then waits on the main looper for the handler's answer, and the tests check those
 * answers and the wallet requests the server records.
 */
package com.beltavex.amazon_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.WalletEndpoints;

import java.util.HashMap;
import java.util.Map;

import amazonpay.silentpay.AmazonPay;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Flutter host's part: calls on the "amazon_pay" channel and what they answer. */
@RunWith(RobolectricTestRunner.class)
public class AmazonPayPluginTest {
    private final Map<String, MethodChannel.MethodCallHandler> channels = new HashMap<>();
    private BackendStub backend;

    @Before
    public void attach() throws Exception {
        backend = BackendStub.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AmazonPayPlugin plugin = new AmazonPayPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(activity, channels::put));
        plugin.onAttachedToActivity(() -> activity);
        Map<String, Object> init = new HashMap<>();
        init.put("baseUrl", backend.url());
        init.put("merchantId", "M-100");
        init.put("isSandbox", true);
        assertEquals(true, call("init", init));
    }

    @Test
    public void linkBalancePayAndSignOut() throws Exception {
        assertEquals(true, call("linkAccount", null));
        assertEquals("0.00", call("getBalance", null));

        // approveNextCharge lets the next charge be paid. Without it, as the second test shows,
        // payNow answers false even on a linked account.
        AmazonPay.approveNextCharge();
        // The request count taken before payNow marks where the payment's own requests begin in
        // backend.requests().
        int before = backend.requests().size();
        assertEquals(true, call("payNow", order("499.00", "ORD-1")));
        // signed request, verify the charge, signed status query, verify the status (other parts'
        // background work may reach the shared stand-in meanwhile)
        assertEquals(java.util.Arrays.asList(WalletEndpoints.PROCESS_CHARGE, WalletEndpoints.VERIFY,
                        WalletEndpoints.CHARGE_STATUS, WalletEndpoints.VERIFY),
                backend.requests().subList(before, backend.requests().size()).stream()
                        .filter(path -> path.startsWith("/api/Azpay/")).collect(java.util.stream.Collectors.toList()));

        assertEquals(true, call("signOutAccount", null));
        // After sign-out the balance is answered as -1 rather than 0.00.
        assertEquals("-1", call("getBalance", null));
    }

    @Test
    public void unpaidOrInvalidPaymentsAnswerFalse() throws Exception {
        // not linked: the wallet refuses
        assertEquals(false, call("payNow", order("499.00", "ORD-2")));
        assertEquals(true, call("linkAccount", null));
        // linked, but the customer does not pay
        assertEquals(false, call("payNow", order("499.00", "ORD-3")));
        // the merchant's server refuses to sign an order without amount
        AmazonPay.approveNextCharge();
        assertEquals(false, call("payNow", order("", "ORD-4")));
        // refund is answered through notImplemented, which call reports as that string.
        assertEquals("notImplemented", call("refund", null));
    }

    /**
     * Every argument is a string, including the amount; an empty amount is how the test above gets
     * the signing request refused.
     */
    private static Map<String, Object> order(String amount, String orderId) {
        Map<String, Object> args = new HashMap<>();
        args.put("orderTotalAmount", amount);
        args.put("orderTotalCurrencyCode", "INR");
        args.put("sellerNote", "bill payment");
        args.put("sellerOrderId", orderId);
        args.put("cityid", "5");
        return args;
    }

    /** Calls a channel method and waits (bounded) for its answer. */
    private Object call(String method, Map<String, Object> args) throws InterruptedException {
        // One-element arrays let the anonymous Result write back the answer and completion, since
        // Java lambdas and inner classes can only capture effectively final locals.
        Object[] answer = new Object[1];
        boolean[] done = new boolean[1];
        channels.get("amazon_pay").onMethodCall(new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
                done[0] = true;
            }

            @Override
            public void error(String code, String message, Object details) {
                // An error becomes the text "error " plus its code, so a test compares it like any
                // other answer.
                answer[0] = "error " + code;
                done[0] = true;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
                done[0] = true;
            }
        });
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds, so
        // answers posted from background threads get delivered. The loop stops as soon as any of
        // the three callbacks has run.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done[0]) {
                Thread.sleep(10);
            }
        }
        // Passes null only when no callback ran, so a call that never answered fails with the
        // method name and "answered".
        assertNotNull(method + " answered", done[0] ? "" : null);
        return answer[0];
    }
}
