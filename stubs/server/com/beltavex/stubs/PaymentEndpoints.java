/*
 * Stand-in for the app backend's payment, order, bill and top-up calls (api/...): it keeps, per
 * account, the orders placed, payments made and top-ups bought so far, e-mails bills (checking the
 * address), takes e-signatures after their OTP check, holds the top-up catalogue (prices plus 18% tax),
 * and answers in the backend's envelope {"status","message","error","data"}.
 */
package com.beltavex.stubs;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PaymentEndpoints {
    /** account -> orders as JSON objects */
    private static final Map<String, List<String>> orders = new ConcurrentHashMap<>();
    /** prospect id -> the OTP it verified for its e-signature; prospect id -> signed (PNG bytes) */
    private static final Map<String, String> verifiedOtps = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> signatures = new ConcurrentHashMap<>();
    /** account -> payments made, as JSON objects, newest first */
    private static final Map<String, List<String>> payments = new ConcurrentHashMap<>();
    /** account id -> top-ups bought, as JSON objects, newest first */
    private static final Map<String, List<String>> topUps = new ConcurrentHashMap<>();
    /** The top-up catalogue: productId, code, name, type (1 data, 2 speed), quota, validity, base price. */
    private static final Object[][] PACKS = {
            {101, "FB10", "FlexyBytes+ 10 GB", "1", "10 GB", "30 days", 99.0},
            {102, "FB50", "FlexyBytes+ 50 GB", "1", "50 GB", "30 days", 399.0},
            {201, "SR200", "Speedrush 200 Mbps", "2", "", "7 days", 149.0},
    };
    static final double TAX = 0.18;

    private PaymentEndpoints() {
    }

    static void register(BackendStub s) {
        s.on("/api/fetchOrders", r -> {
            String account = r.param("account");
            if (account == null || account.isEmpty()) {
                return reply(400, "Account number is required.", true, "null");
            }
            List<String> list = orders.getOrDefault(account, List.of());
            return reply(200, list.isEmpty() ? "No orders found." : "", false, "[" + String.join(",", list) + "]");
        });
        s.on("/api/getPaymentHistory", r -> {
            String account = r.param("account");
            if (empty(account)) {
                return reply(400, "Account number is required.", true, "null");
            }
            List<String> list = payments.getOrDefault(account, List.of());
            return reply(200, list.isEmpty() ? "No payments found." : "", false, "[" + String.join(",", list) + "]");
        });
        s.on("/api/sendBillEmail", r -> {
            String email = r.param("email");
            if (empty(r.param("account")) || empty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return reply(200, "Please update a valid e-mail address to receive your bill.", true, "null");
            }
            return reply(200, "Your bill has been sent to " + email + ".", false, "null");
        });
        // e-signature: the OTP is the one the app backend issued for the mobile number (api/requestOtp)
        s.on("/api/verifyOtp", r -> {
            String issued = AppCoreEndpoints.issuedOtp(r.param("userId"));
            if (empty(r.param("prospectId")) || issued == null || !issued.equals(r.param("otp"))) {
                return reply(200, "The OTP you entered is invalid.", true, "null");
            }
            verifiedOtps.put(r.param("prospectId"), issued);
            return reply(200, "OTP verified.", false, "null");
        });
        s.on("/api/submitSignature", r -> {
            String prospect = r.param("prospectId");
            String otp = verifiedOtps.get(prospect == null ? "" : prospect);
            byte[] png;
            try {
                png = java.util.Base64.getMimeDecoder().decode(r.param("signature") == null ? "" : r.param("signature"));
            } catch (IllegalArgumentException e) {
                png = new byte[0];
            }
            boolean isPng = png.length > 8 && (png[0] & 0xff) == 0x89 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G';
            if (otp == null || !otp.equals(r.param("otp")) || !isPng) {
                return reply(200, "The signature could not be accepted. Please sign and verify again.", true, "null");
            }
            signatures.put(prospect, png);
            return reply(200, "Your signature has been submitted.", false, "null");
        });
        s.on("/api/getTopUpDetails", r -> {
            if (empty(r.param("msisdn")) || empty(r.param("accountId"))) {
                return reply(200, "Top-up is not available for this account.", true, "null");
            }
            StringBuilder packs = new StringBuilder();
            for (Object[] p : PACKS) {
                double base = (Double) p[6];
                double total = Math.round(base * (1 + TAX) * 100) / 100.0;
                packs.append(packs.length() > 0 ? "," : "").append("{\"productId\":").append(p[0])
                        .append(",\"planCode\":\"").append(p[1]).append("\",\"packName\":\"").append(p[2])
                        .append("\",\"type\":\"").append(p[3]).append("\",\"fupQuota\":\"").append(p[4])
                        .append("\",\"validity\":\"").append(p[5]).append("\",\"basePrice\":").append(base)
                        .append(",\"totalPrice\":").append(total).append('}');
            }
            return reply(200, "", false, "[" + packs + "]");
        });
        s.on("/api/getTopUpHistory", r -> {
            if (empty(r.param("msisdn")) || empty(r.param("accountId"))) {
                return reply(200, "Top-up is not available for this account.", true, "null");
            }
            return reply(200, "", false, "[" + String.join(",", topUps.getOrDefault(r.param("accountId"), List.of())) + "]");
        });
    }

    /** Whether the prospect's signature was accepted. */
    public static boolean signed(String prospectId) {
        return signatures.containsKey(prospectId);
    }

    /** A payment the account made. */
    public static void recordPayment(String account, String date, String amount, String mode, String receipt) {
        payments.computeIfAbsent(account, a -> new CopyOnWriteArrayList<>()).add(0, "{\"paymentDate\":\"" + date
                + "\",\"amount\":\"" + amount + "\",\"mode\":\"" + mode + "\",\"receiptNumber\":\"" + receipt + "\"}");
    }

    /** A top-up the account bought. */
    public static void recordTopUp(String accountId, String packName, String date, String amount, String status) {
        topUps.computeIfAbsent(accountId, a -> new CopyOnWriteArrayList<>()).add(0, "{\"packName\":\"" + packName
                + "\",\"purchaseDate\":\"" + date + "\",\"amount\":\"" + amount + "\",\"status\":\"" + status + "\"}");
    }

    /**
     * An order of the account: segments as label, done, total triples (the progress of each
     * step of the order).
     */
    public static void placeOrder(String account, String orderId, String amount, String date, String description,
                                  Object... segments) {
        StringBuilder details = new StringBuilder();
        for (int i = 0; i + 2 < segments.length; i += 3) {
            if (details.length() > 0) {
                details.append(',');
            }
            details.append("{\"label\":\"").append(segments[i]).append("\",\"done\":").append(segments[i + 1])
                    .append(",\"total\":").append(segments[i + 2]).append('}');
        }
        orders.computeIfAbsent(account, a -> new CopyOnWriteArrayList<>()).add("{\"orderId\":\"" + orderId
                + "\",\"amount\":\"" + amount + "\",\"orderDate\":\"" + date + "\",\"description\":\"" + description
                + "\",\"status\":\"1\",\"orderDetails\":[" + details + "]}");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static BackendStub.Response reply(int status, String message, boolean error, String data) {
        return BackendStub.Response.json("{\"status\":" + status + ",\"message\":\"" + message + "\",\"error\":" + error
                + ",\"data\":" + data + "}");
    }
}
