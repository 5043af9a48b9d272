/*
 * Stand-in for the merchant's wallet server that the wallet plugin and the app's wallet payment
 * call (/api/Azpay/...): it signs and encrypts charge and status requests for the wallet
 * (AES-CBC, fresh key and iv per request, Base64; the reply is payload=..&key=..&iv=..) and
 * checks the signature of the wallet's answers (HMAC-SHA256 with the merchant's secret, hex;
 * the reply is response=true|false). Its secret is the one the wallet stand-in signs with.
 */
package com.beltavex.stubs;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class WalletEndpoints {
    static final String MERCHANT_SECRET = "sandbox-merchant-secret";
    public static final String PROCESS_CHARGE = "/api/Azpay/generateSignatureAndEncrypt";
    public static final String CHARGE_STATUS = "/api/Azpay/signAndEncryptForOperation.php";
    public static final String VERIFY = "/api/Azpay/verifySignature.php";

    private static final SecureRandom random = new SecureRandom();

    private WalletEndpoints() {
    }

    /** The wallet server's endpoints, and those of the push server (this part's other backend). */
    static void register(BackendStub s) {
        PushEndpoints.register(s);
        s.on(PROCESS_CHARGE, req -> {
            Map<String, String> order = new TreeMap<>(req.query);
            order.putAll(BackendStub.parseForm(req.body));
            String amount = order.getOrDefault("orderTotalAmount", "");
            if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0
                    || order.getOrDefault("sellerOrderId", "").isEmpty()) {
                return new BackendStub.Response(400, "text/plain", "invalid order");
            }
            order.remove("cityid");
            return encrypted(order);
        });
        s.on(CHARGE_STATUS, req -> {
            Map<String, String> query = new TreeMap<>(req.query);
            if (query.getOrDefault("transactionId", "").isEmpty()) {
                return new BackendStub.Response(400, "text/plain", "no transactionId");
            }
            query.remove("cityid");
            return encrypted(query);
        });
        s.on(VERIFY, req -> {
            Map<String, String> params = new TreeMap<>(req.query);
            params.putAll(BackendStub.parseForm(req.body));
            String signature = params.remove("signature");
            params.remove("cityid");
            boolean valid = signature != null && signature.equals(sign(params));
            return new BackendStub.Response(200, "text/plain", "response=" + valid);
        });
    }

    private static BackendStub.Response encrypted(Map<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(enc(e.getKey())).append('=').append(enc(e.getValue()));
        }
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        random.nextBytes(key);
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        String payload = Base64.getEncoder().encodeToString(cipher.doFinal(query.toString().getBytes(StandardCharsets.UTF_8)));
        return new BackendStub.Response(200, "text/plain", "payload=" + enc(payload)
                + "&key=" + enc(Base64.getEncoder().encodeToString(key))
                + "&iv=" + enc(Base64.getEncoder().encodeToString(iv)));
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** HMAC-SHA256 (hex) of the parameters sorted by name as name=value joined by '&'. */
    static String sign(Map<String, String> params) throws Exception {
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
    }
}
