/*
 * Stand-in for the app backend's payment, order, bill and top-up calls (api/...): it keeps, per
 * account, the orders placed, payments made and top-ups bought so far, e-mails bills (checking the
 * address), takes e-signatures after their OTP check (a prospect's marks it signed), holds the top-up
 * catalogue (prices plus 18% tax),
 * and answers in the backend's envelope {"status","message","error","data"}.
 * It also stands in for the card payment gateway (gateway/pay) that both payment pages (the card page
 * and the secure payment page) open: a posted order comes back on the app's close-window address as
 * status|flag|order|receipt|checksum (HMAC-SHA256 with the merchant key), failed ("0399", "N") unless
 * a test has called approveNextPayment(). Each order also carries its UPI payment link (see
 * SecurePayEndpoints), which the secure payment page hands to a UPI app.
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
    /** The merchant key of the gateway's checksum, as the app's payment pages know it. */
    static final String CHECKSUM_KEY = "CHECKSUM_KEY_PLACEHOLDER";
    /** order id -> the order's account, amount and payment kind; paid receipts so far */
    private static final Map<String, String[]> transactions = new ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicInteger sequence = new java.util.concurrent.atomic.AtomicInteger(1000);
    private static volatile boolean approveNext;
    /** accounts suspended (unpaid bills) */
    private static final java.util.Set<String> suspended = ConcurrentHashMap.newKeySet();

    private PaymentEndpoints() {
    }

    static void register(BackendStub s) {
        // checkout: the order id and custom information echo |account|paymentOf|amount| as the
        // backend keeps them (the account trimmed); the payment page is the gateway below
        s.on("/api/startTransaction", r -> {
            String account = r.param("account") == null ? "" : r.param("account").trim();
            String amount = r.param("amount");
            String paymentOf = r.param("paymentOf");
            double value;
            try {
                value = Double.parseDouble(amount);
            } catch (NumberFormatException | NullPointerException e) {
                value = 0;
            }
            if (account.isEmpty() || empty(paymentOf) || value <= 0) {
                return reply(200, "The transaction could not be started.", true, "null");
            }
            String order = "BVX" + sequence.incrementAndGet();
            String info = order + "|" + order + "-" + account + "|" + account + "|" + paymentOf + "|" + amount + "|";
            transactions.put(order, new String[]{account, amount, paymentOf});
            org.json.JSONObject data = new org.json.JSONObject().put("orderId", info).put("customInformation", info)
                    .put("url", s.url() + "gateway/pay").put("upiPayment", SecurePayEndpoints.upiLink("beltavex@bank", order, amount))
                    .put("paramNames", new org.json.JSONArray().put("orderId").put("amount").put("account"))
                    .put("paramValues", new org.json.JSONArray().put(order).put(amount).put(account));
            return reply(200, "", false, data.toString());
        });
        // another account's bill: its plan details (bill, account, plan) as the plan service gives them
        s.on("/api/fetchBillInfo", r -> {
            org.json.JSONObject details = AppCoreEndpoints.planDetailsOf(r.param("account"));
            return details == null ? reply(200, "Please enter a valid account no.", true, "null")
                    : reply(200, "", false, details.toString());
        });
        // an account's status: active unless suspended (a test's suspend call)
        s.on("/api/getStatus", r -> {
            String account = r.param("accountId");
            if (AppCoreEndpoints.planDetailsOf(account) == null) {
                return reply(200, "No such account.", true, "null");
            }
            int active = suspended.contains(account) ? 0 : 1;
            return reply(200, "", false, "{\"accountNumber\":\"" + account + "\",\"activeFlag\":" + active
                    + ",\"accountStatus\":" + active + "}");
        });
        s.on("/gateway/pay", r -> {
            String order = r.param("orderId");
            String[] t = order == null ? null : transactions.get(order);
            boolean paid = t != null && approveNext;
            approveNext = false;
            String receipt = paid ? "R" + order : "";
            if (paid) {
                recordPayment(t[0], java.time.LocalDate.now().toString(), t[1], "Card", receipt);
                ProspectEndpoints.paid(t[0], t[2]);
            }
            String fields = (paid ? "200|Y|" : "0399|N|") + (order == null ? "" : order) + "|" + receipt;
            String back = "https://closewindow/?data=" + fields + "|" + checksum(fields);
            return new BackendStub.Response(200, "text/html", "<html><body><script>window.location.href='" + back
                    + "';</script><a href=\"" + back + "\">Return to the app</a></body></html>");
        });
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
            if (email == null) {
                // the support screens name only the account: the bill goes to its address on file
                AppCoreEndpoints.Account a = AppCoreEndpoints.byAccount(r.param("account"));
                email = a == null ? null : a.email;
            }
            if (empty(r.param("account")) || empty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return reply(200, "Please update a valid e-mail address to receive your bill.", true, "null");
            }
            return reply(200, "Your bill has been sent to " + email + ".", false, "null");
        });
        // e-signature: the OTP is the one the app backend issued for the mobile number (api/requestOtp),
        // for a prospect the prospect's mobile
        s.on("/api/verifyOtp", r -> {
            org.json.JSONObject prospect = ProspectEndpoints.prospect(String.valueOf(r.param("prospectId")));
            String issued = AppCoreEndpoints.issuedOtp(prospect != null ? prospect.optString("mobileNumber") : r.param("userId"));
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
            if (ProspectEndpoints.prospect(prospect) != null) {
                ProspectEndpoints.prospect(prospect).put("signature", "signed " + java.time.LocalDate.now());
            }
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

    /** The next card payment at the gateway is approved (paid); every other one fails. */
    public static void approveNextPayment() {
        approveNext = true;
    }

    /** The account is suspended until reset(). */
    public static void suspend(String account) {
        suspended.add(account);
    }

    public static void reset() {
        suspended.clear();
        approveNext = false;
    }

    static String checksum(String text) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(CHECKSUM_KEY.getBytes(java.nio.charset.StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static BackendStub.Response reply(int status, String message, boolean error, String data) {
        return BackendStub.Response.json("{\"status\":" + status + ",\"message\":\"" + message + "\",\"error\":" + error
                + ",\"data\":" + data + "}");
    }
}
