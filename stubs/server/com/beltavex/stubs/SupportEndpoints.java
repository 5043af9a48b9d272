/*
 * Stand-in for the app backend's support services (the api/* calls of the support, shifting,
 * referral, offers and Wi-Fi screens): offer pages, tickets, an account's data usage, shifting
 * requests with their documents, referrals and the Wi-Fi check status. Tickets, shifting requests
 * and referrals are kept in memory and numbered as they come; each answer is built from the
 * request's fields.
 * Reply shape: {"status", "message", "error", "type", "data"}.
 */
package com.beltavex.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers one handler per support path on the given BackendStub, each checking its required
 * parameters first and answering through reply, so every failure still has the usual shape, with
 * error true and data null. Ticket numbers ("SR"/"FTR"), shifting ids ("SH") and shifting ticket
 * numbers all draw from the single counter NEXT, so no number repeats across prefixes within a
 * run. customer resolves an account number or mobile number through AppCoreEndpoints, so tickets
 * filed under one of these ids still match a fetch or a repeat filed under the other. A second
 * ticket with the same customer and code returns the ticket already open, and a shifting request
 * gets at most one ticket, with status 102 after that. Calls depend on order:
 * updateShiftingDocument and createShiftingTicket need an id from registerShifting, and
 * updateRouterDetails needs a number from registerTicket or createFtrTicket.
 */
public final class SupportEndpoints {
    private static final AtomicInteger NEXT = new AtomicInteger(5001);
    /** ticket number -> its fields. */
    public static final Map<String, Map<String, String>> TICKETS = new ConcurrentHashMap<>();
    /** shifting id -> its fields (and "documents", "ticket" once given). */
    public static final Map<String, Map<String, String>> SHIFTINGS = new ConcurrentHashMap<>();
    /** customer id -> the Wi-Fi check statuses posted, oldest first. */
    public static final Map<String, List<String>> WIFI_STATUS = new ConcurrentHashMap<>();
    /** customer id -> the referred contacts ("name|number|city"), in order. */
    public static final Map<String, List<String>> REFERRALS = new ConcurrentHashMap<>();
    /** customer id -> the state of its line (e.g. "CUPU" link down, "ONTOL" ONT lost); "ACTIVE" when not set. */
    public static final Map<String, String> SERVICE_STATUS = new ConcurrentHashMap<>();

    private SupportEndpoints() {}

    public static void register(BackendStub s) {
        s.on("/api/fetchOffersUrl", req -> {
            String user = req.param("userType");
            if (user == null || user.isEmpty()) {
                return reply(400, true, "userType is required", null);
            }
            String page = "PROSPECT".equals(user) ? "new-customer" : "customer";
            return reply(200, false, "Success", new JSONObject().put("url",
                    "https://help.example/offers/" + page + ".html?campaign=" + req.param("campaignCode")
                            + "&id=" + req.param("campaignId") + "&user=" + user));
        });
        s.on("/api/checkServiceStatus", req -> {
            String customer = req.param("customerId");
            if (customer == null || customer.isEmpty()) {
                return reply(200, true, "Customer id is required", null);
            }
            return reply(200, false, "Success", new JSONObject()
                    .put("status", SERVICE_STATUS.getOrDefault(customer, "ACTIVE")).put("deviceType", ""));
        });
        s.on("/api/registerTicket", req -> ticket(req, "SR"));
        s.on("/api/createFtrTicket", req -> ticket(req, "FTR"));
        s.on("/api/fetchTickets", req -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Map<String, String>> t : TICKETS.entrySet()) {
                if (customer(t.getValue().get("account")).equals(customer(req.param("userId")))) {
                    list.put(ticketJson(t.getKey(), t.getValue()));
                }
            }
            return reply(200, false, "Success", list);
        });
        s.on("/api/getUsageStatus", req -> {
            JSONObject plan = AppCoreEndpoints.planDetailsOf(customer(req.param("account")));
            if (plan == null) {
                return reply(200, true, "No such account", null);
            }
            return reply(200, false, "Success", plan.getJSONObject("usage"));
        });
        s.on("/api/registerShifting", req -> {
            String account = req.param("account");
            String pincode = req.param("pincode");
            if (account == null || account.isEmpty() || pincode == null || !pincode.matches("\\d{6}")) {
                return reply(200, true, "Please enter a valid 6 digit pincode", null);
            }
            String id = "SH" + NEXT.getAndIncrement();
            Map<String, String> shifting = new ConcurrentHashMap<>();
            shifting.put("account", account);
            shifting.put("cityId", req.param("cityId"));
            shifting.put("address", req.param("fullAddress"));
            shifting.put("pincode", pincode);
            SHIFTINGS.put(id, shifting);
            // moving to another city needs proof of the new address
            boolean documents = !"0".equals(req.param("cityId"));
            return reply(200, false, "Shifting request " + id + " registered",
                    new JSONObject().put("shiftingId", id).put("message", "Shifting request " + id + " registered")
                            .put("documentsRequired", documents));
        });
        s.on("/api/updateShiftingDocument", req -> {
            Map<String, String> shifting = SHIFTINGS.get(String.valueOf(req.param("shiftingId")));
            if (shifting == null) {
                return reply(404, true, "No such shifting request", null);
            }
            JSONArray images = new JSONArray(req.param("images") == null ? "[]" : req.param("images"));
            if (images.length() == 0 || req.param("date") == null || req.param("date").trim().isEmpty()) {
                return reply(200, true, "Please add the shifting date and an address proof", null);
            }
            shifting.put("date", req.param("date").trim());
            shifting.put("documents", String.valueOf(images.length()));
            return reply(200, false, "Success", null);
        });
        s.on("/api/createShiftingTicket", req -> {
            Map<String, String> shifting = SHIFTINGS.get(String.valueOf(req.param("shiftingId")));
            if (shifting == null) {
                return reply(404, true, "No such shifting request", null);
            }
            if (shifting.containsKey("ticket")) {
                return reply(102, true, "Request in progress", null);
            }
            String number = "SR" + NEXT.getAndIncrement();
            shifting.put("ticket", number);
            return reply(200, false, "Your shifting request is registered. Ticket number " + number, null);
        });
        s.on("/api/updateRouterDetails", req -> {
            Map<String, String> ticket = TICKETS.get(String.valueOf(req.param("ticket")));
            if (ticket == null) {
                return reply(404, true, "No such ticket", null);
            }
            if (req.param("routerName") == null || req.param("routerName").trim().isEmpty()) {
                return reply(200, true, "Please select the router", null);
            }
            ticket.put("routerName", req.param("routerName").trim());
            ticket.put("routerModel", String.valueOf(req.param("routerModel")).trim());
            return reply(200, false, "Success", null);
        });
        s.on("/api/sendReferral", req -> {
            String customer = req.param("customerId");
            String contact = String.valueOf(req.param("contact"));
            if (customer == null || customer.isEmpty()) {
                return reply(400, true, "customerId is required", null);
            }
            if (!contact.replaceAll("[^0-9]", "").matches("(91|0)?\\d{10}")) {
                return reply(400, true, "Please refer a valid mobile number", null);
            }
            String referral = req.param("name") + "|" + contact + "|" + req.param("city");
            List<String> mine = REFERRALS.computeIfAbsent(customer, k -> new CopyOnWriteArrayList<>());
            if (mine.contains(referral)) {
                return reply(409, true, req.param("name") + " is already referred", null);
            }
            mine.add(referral);
            String thanks = "Thank you for referring " + req.param("name");
            return reply(200, false, thanks, new JSONObject().put("message", thanks));
        });
        s.on("/api/updateWifiAnalyzerStatus", req -> {
            String customer = req.param("customerId");
            if (customer == null || customer.isEmpty()) {
                return reply(400, true, "customerId is required", null);
            }
            WIFI_STATUS.computeIfAbsent(customer, k -> new CopyOnWriteArrayList<>()).add(req.param("status"));
            return reply(200, false, "Success", null);
        });
    }

    /**
     * The customer (account number) that an id names: the support screens send the user id, the account or
     * customer id, or the mobile number. An id of no stored customer stands for itself.
     */
    private static String customer(String id) {
        AppCoreEndpoints.Account a = AppCoreEndpoints.byAccount(id);
        if (a == null) {
            a = AppCoreEndpoints.byMobile(id);
        }
        return a == null ? String.valueOf(id) : a.accountNumber;
    }

    private static BackendStub.Response ticket(BackendStub.Request req, String prefix) throws JSONException {
        String account = req.param("account");
        if (account == null || account.isEmpty()) {
            return reply(200, true, "Account is required", null);
        }
        for (Map.Entry<String, Map<String, String>> open : TICKETS.entrySet()) {
            if (customer(account).equals(customer(open.getValue().get("account"))) && String.valueOf(req.param("code")).equals(open.getValue().get("code"))) {
                return reply(200, false, "A ticket is already open", ticketJson(open.getKey(), open.getValue()));
            }
        }
        String number = prefix + NEXT.getAndIncrement();
        Map<String, String> ticket = new ConcurrentHashMap<>();
        for (String field : new String[]{"account", "title", "description", "email", "code", "source"}) {
            ticket.put(field, req.param(field) == null ? "" : req.param(field));
        }
        TICKETS.put(number, ticket);
        return reply(200, false, "Ticket " + number + " registered", ticketJson(number, ticket));
    }

    private static JSONObject ticketJson(String number, Map<String, String> ticket) throws JSONException {
        return new JSONObject().put("ticketNumber", number).put("title", ticket.get("title")).put("code", ticket.get("code"));
    }

    private static BackendStub.Response reply(int status, boolean error, String message, Object data) throws JSONException {
        JSONObject o = new JSONObject().put("status", status).put("error", error).put("type", 1).put("message", message);
        o.put("data", data == null ? JSONObject.NULL : data);
        return BackendStub.Response.json(o.toString());
    }
}
