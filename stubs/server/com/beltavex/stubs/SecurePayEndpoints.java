/*
 * Stand-in for the UPI side of the payment server behind the secure payment page (SecurePaymentScreen):
 * the UPI payment link of an order (api/startTransaction in PaymentEndpoints puts it in the order's
 * upiPayment) and the app backend's UPI status call (api/getUpiTxnStatus). The links are encrypted as
 * the app decrypts them (AES-CBC with the SHA-256 of the setting securepay.upi.key, Base64 of IV +
 * cipher text). A UPI payment is UNPAID: its status is 300 (pending) unless a test has called markPaid
 * for that transaction reference (then 200). The card gateway page is PaymentEndpoints' gateway/pay.
 */
package com.beltavex.stubs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecurePayEndpoints {
    /** UPI transaction references that a test made paid. */
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();
    /** UPI transaction reference -> amount, for the links issued. */
    private static final Map<String, String> upiTxns = new ConcurrentHashMap<>();

    private SecurePayEndpoints() {
    }

    /** Lets the given UPI transaction reference be paid. */
    public static void markPaid(String txnRef) {
        paid.add(txnRef);
    }

    /** The encrypted UPI payment link the payment server issues for a transaction. */
    static String upiLink(String payee, String txnRef, String amount) throws Exception {
        upiTxns.put(txnRef, amount);
        String link = "upi://pay?pa=" + payee + "&tr=" + txnRef + "&am=" + amount + "&cu=INR";
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sha256(System.getProperty("securepay.upi.key", "UPI_SECRET_KEY")), "AES"),
                new IvParameterSpec(iv));
        byte[] text = cipher.doFinal(link.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[16 + text.length];
        System.arraycopy(iv, 0, all, 0, 16);
        System.arraycopy(text, 0, all, 16, text.length);
        return Base64.getEncoder().encodeToString(all);
    }

    static void register(BackendStub s) {
        s.on("/api/getUpiTxnStatus", r -> {
            String txnRef = r.param("txnRef");
            String amount = upiTxns.get(txnRef == null ? "" : txnRef);
            if (amount == null || !amount.equals(r.param("amount"))) {
                return PaymentEndpoints.reply(200, "", false, "{\"status\":400,\"message\":\"No such transaction.\"}");
            }
            return PaymentEndpoints.reply(200, "", false, paid.contains(txnRef)
                    ? "{\"status\":200,\"message\":\"We have received your payment of Rs. " + amount + ".\"}"
                    : "{\"status\":300,\"message\":\"Your payment is pending with the bank.\"}");
        });
    }

    private static byte[] sha256(String key) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
    }
}
