/*
 * Stand-in for the app backend's payment and order calls (api/...): it keeps, per account, the
 * orders placed so far and answers in the backend's envelope {"status","message","error","data"}.
 */
package com.beltavex.stubs;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PaymentEndpoints {
    /** account -> orders as JSON objects */
    private static final Map<String, List<String>> orders = new ConcurrentHashMap<>();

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

    static BackendStub.Response reply(int status, String message, boolean error, String data) {
        return BackendStub.Response.json("{\"status\":" + status + ",\"message\":\"" + message + "\",\"error\":" + error
                + ",\"data\":" + data + "}");
    }
}
