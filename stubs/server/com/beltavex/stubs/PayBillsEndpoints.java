/*
 * Stand-in for the payment API's card details that the legacy pay-bills screen asks for through
 * ProspectService.fetchBillDetails: the cards a customer saved at earlier payments, kept in memory
 * by customer id (none until a card is saved). Every reply is {"statusCode", "error", "message", "data"}.
 */
package com.beltavex.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PayBillsEndpoints {

    private static final Map<String, List<String>> savedCards = new ConcurrentHashMap<>();

    private PayBillsEndpoints() {
    }

    /** A card the customer saved at a payment; kept masked, only the last four digits show. */
    public static void saveCard(String customerId, String cardNumber) {
        savedCards.computeIfAbsent(customerId, k -> new CopyOnWriteArrayList<>())
                .add("XXXX XXXX XXXX " + cardNumber.substring(cardNumber.length() - 4));
    }

    public static void register(BackendStub s) {
        s.on("/payment/cardDetails", req -> {
            String customerId = req.param("customerId");
            if (customerId == null || customerId.isEmpty()) {
                return reply(false, "No customer given", null);
            }
            List<String> cards = savedCards.get(customerId);
            return reply(true, "", new JSONArray(cards == null ? List.of() : cards));
        });
    }

    private static BackendStub.Response reply(boolean ok, String message, Object data) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("statusCode", 200);
        body.put("error", !ok);
        body.put("message", message);
        body.put("data", data == null ? JSONObject.NULL : data);
        return BackendStub.Response.json(body.toString());
    }
}
