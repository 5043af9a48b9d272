/*
 * Stand-in for the Amazon Pay silent-pay SDK (amazonpay.silentpay.AmazonPay), which no registry
 * here serves. It plays the wallet: account linking (the sign-in of the Login with Amazon
 * stand-in, kept in the app's preferences), balance, charge and charge status. A charge request is
 * what the merchant's server encrypted (AES-CBC with the given key and iv, payload and both in
 * Base64). The wallet answers UNPAID: every charge fails, unless a test has called
 * approveNextCharge() first, which lets exactly the next charge succeed. The answers carry
 * verification parameters signed with the merchant's secret (HMAC-SHA256, hex), which the
 * merchant's server checks.
 */
package amazonpay.silentpay;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import androidx.browser.customtabs.CustomTabsIntent;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AmazonPay {
    /** Shared with the merchant's server (the backend stand-in) to sign verification parameters. */
    static final String MERCHANT_SECRET = "sandbox-merchant-secret";
    /** Where the Login with Amazon stand-in keeps its token. */
    public static final String AUTH_PREFS = "com.amazon.identity.auth.device";
    static final String TOKEN = "access_token";

    private static final Map<String, Map<String, String>> charges = new ConcurrentHashMap<>();
    private static volatile boolean approveNext;

    private AmazonPay() {
    }

    /** Test control: the next charge is paid by the customer (one charge only). */
    public static void approveNextCharge() {
        approveNext = true;
    }

    /** Test control: the next charge is unpaid again (drops an approval that no charge used). */
    public static void declineNextCharge() {
        approveNext = false;
    }

    /** Links the wallet account: the stand-in signs the customer in and fires the success intent. */
    public static void authorize(Context context, PendingIntent success, PendingIntent failure) {
        signIn(context);
        send(context, success, new Intent());
    }

    /** The sign-in page of the older SDK; the stand-in signs the customer in at once. */
    public static Intent getAuthorizationIntent(Context context, CustomTabsIntent theme) {
        signIn(context);
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://amazonpay.amazon.in/authorize"))
                .putExtra("status", "SUCCESS");
    }

    public static void getBalance(Context context, GetBalanceRequest request, APayCallback callback) {
        if (!isSignedIn(context)) {
            callback.onError(new APayError("AUTH_ERROR", "account not linked"));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("balance", "0.00");
        callback.onSuccess(bundle);
    }

    public static void processCharge(Context context, PendingIntent success, PendingIntent failure,
                                     EncryptedRequest request) {
        Map<String, String> order = decrypt(request);
        if (order == null || !isSignedIn(context)) {
            send(context, failure, new Intent());
            return;
        }
        boolean paid = approveNext;
        approveNext = false;
        Map<String, String> params = new TreeMap<>();
        String transactionId = "S" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        params.put("transactionId", transactionId);
        params.put("amazonOrderId", transactionId);
        params.put("sellerOrderId", valueOf(order.get("sellerOrderId")));
        params.put("orderTotalAmount", valueOf(order.get("orderTotalAmount")));
        params.put("orderTotalCurrencyCode", valueOf(order.get("orderTotalCurrencyCode")));
        params.put("transactionStatus", paid ? "SUCCESS" : "FAILURE");
        params.put("transactionDate", String.valueOf(System.currentTimeMillis()));
        params.put("signature", sign(params));
        charges.put(transactionId, params);
        Uri.Builder data = Uri.parse("amazonpay://charge").buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            data.appendQueryParameter(e.getKey(), e.getValue());
        }
        send(context, paid ? success : failure, new Intent().setData(data.build()));
    }

    /** The older SDK's charge page, themed by the app; completion and cancel as above. */
    public static void processCharge(Context context, CustomTabsIntent theme, PendingIntent completion,
                                     PendingIntent cancel, EncryptedRequest request) {
        processCharge(context, completion, cancel, request);
    }

    public static void getChargeStatus(Context context, EncryptedRequest request, APayCallback callback) {
        Map<String, String> query = decrypt(request);
        Map<String, String> charge = query == null ? null : charges.get(valueOf(query.get("transactionId")));
        if (charge == null) {
            callback.onError(new APayError("INVALID_REQUEST", "unknown transaction"));
            return;
        }
        Map<String, String> params = new TreeMap<>(charge);
        params.remove("signature");
        params.put("signature", sign(params));
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : params.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        callback.onSuccess(bundle);
    }

    static boolean isSignedIn(Context context) {
        return context.getSharedPreferences(AUTH_PREFS, Context.MODE_PRIVATE).getString(TOKEN, null) != null;
    }

    private static void signIn(Context context) {
        context.getSharedPreferences(AUTH_PREFS, Context.MODE_PRIVATE).edit()
                .putString(TOKEN, UUID.randomUUID().toString()).apply();
    }

    private static void send(Context context, PendingIntent target, Intent fillIn) {
        try {
            target.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            // nobody waits for the answer any more
        }
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    /** The query string the merchant's server encrypted, as a map; null if it cannot be read. */
    private static Map<String, String> decrypt(EncryptedRequest request) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(Base64.decode(request.key, Base64.DEFAULT), "AES"),
                    new IvParameterSpec(Base64.decode(request.iv, Base64.DEFAULT)));
            String query = new String(cipher.doFinal(Base64.decode(request.payload, Base64.DEFAULT)),
                    StandardCharsets.UTF_8);
            Uri uri = Uri.parse("q://q?" + query);
            Map<String, String> map = new TreeMap<>();
            for (String name : uri.getQueryParameterNames()) {
                map.put(name, uri.getQueryParameter(name));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /** HMAC-SHA256 (hex) of the parameters sorted by name as name=value joined by '&'. */
    static String sign(Map<String, String> params) {
        try {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(e.getKey()).append('=').append(e.getValue());
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(MERCHANT_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
