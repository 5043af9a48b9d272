/*
 * Stand-in for the payment gateway behind the secure payment page (SecurePaymentScreen) and for the
 * app backend's UPI status call (api/getUpiTxnStatus). The gateway page (securepay/pay) takes the
 * form the app posts (orderId, amount) and sends the browser to the app's return address
 * https://closewindow/?data=code|flag|orderId|receipt|checksum, the checksum being the HMAC-SHA256
 * (hex) of the fields before it with the key of the setting securepay.checksum.key. The UPI links
 * the payment server issues are encrypted as the app decrypts them (AES-CBC with the SHA-256 of the
 * setting securepay.upi.key, Base64 of IV + cipher text). A payment is UNPAID: the page answers
 * pending (300|N) and the UPI status 300, unless a test has called markPaid for that order or
 * transaction reference (then 200|Y, 200).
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
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecurePayEndpoints {
    /** Orders and UPI transaction references that a test made paid. */
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();
    /** UPI transaction reference -> amount, for the links issued. */
    private static final Map<String, String> upiTxns = new ConcurrentHashMap<>();

    private SecurePayEndpoints() {
    }

    /** Lets the given order (gateway page) or UPI transaction reference be paid. */
    public static void markPaid(String orderOrTxnRef) {
        paid.add(orderOrTxnRef);
    }

    /** The encrypted UPI payment link the payment server issues for a transaction. */
    public static String upiLink(String payee, String txnRef, String amount) throws Exception {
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
        s.on("/securepay/pay", r -> {
            String orderId = r.param("orderId");
            if (orderId == null || orderId.isEmpty()) {
                return new BackendStub.Response(400, "text/html; charset=utf-8", "<html><body>Invalid request</body></html>");
            }
            String fields = paid.contains(orderId)
                    ? "200|Y|" + orderId + "|RCPT" + orderId
                    : "300|N|" + orderId + "|RCPT" + orderId;
            String back = "https://closewindow/?data=" + fields + "|" + checksum(fields);
            return new BackendStub.Response(200, "text/html; charset=utf-8",
                    "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + back + "\"></head></html>");
        });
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

    private static String checksum(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(System.getProperty("securepay.checksum.key", "CHECKSUM_SECRET_KEY")
                .getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static byte[] sha256(String key) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
    }
}
