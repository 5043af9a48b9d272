/*
 * Stand-in for the prospect API that the legacy screens reach through ProspectService: new-customer
 * OTP login, prospects (enquiries of new customers) and support tickets. State lives in memory:
 * OTPs issued per mobile number, prospects by id and tickets by number. A prospect's confirmed
 * details (ConfirmDetails' signed update) fill its customerName and customerAddress; its paid order
 * (PaymentEndpoints' gateway) marks its payment successful. Every reply is
 * {"statusCode", "error", "message", "data"}.
 */
package com.beltavex.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps every piece of state in static maps that all endpoints share, and draws prospect ids,
 * ticket numbers and session tokens from one shared counter, so each new one is numbered after
 * whichever came last. A login must run in order: /prospect/sendOtp stores a four-digit OTP for
 * the mobile, /prospect/verifyOtp consumes it and returns a token from session(), and
 * /api/fetchEnquiries accepts only that token as a Bearer header. A prospect's "stage" (1 if
 * unset) only rises: paid() lifts it to at least 2. enquiry() turns the stage into progress steps;
 * with stage 2, "Enquiry registered" and "Payment" are Done and "Documents received" is In
 * progress.
 */
public final class ProspectEndpoints {

    private static final Map<String, String> otps = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> prospects = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> tickets = new ConcurrentHashMap<>();
    /** Session tokens issued at OTP login, to the mobile number they belong to. */
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Bills and statements e-mailed, as "account: what". */
    private static final List<String> emails = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final String[] STEPS = {"Enquiry registered", "Payment", "Documents received",
            "Document verification", "Premise check", "Account activation"};
    private static final AtomicInteger sequence = new AtomicInteger(1000);
    private static final SecureRandom random = new SecureRandom();

    private ProspectEndpoints() {
    }

    /** The OTP last sent to a mobile number (what the customer reads in the SMS). */
    public static String otpSentTo(String mobileNumber) {
        return otps.get(mobileNumber);
    }

    /** A response from the support team on a ticket, awaiting the customer's reply. */
    public static void respond(String ticketNumber, String requestType, String message) throws JSONException {
        JSONObject ticket = tickets.get(ticketNumber);
        JSONObject response = new JSONObject();
        response.put("requestType", requestType);
        response.put("message", message);
        response.put("nextStep", "CUSTOMER_REPLY");
        response.put("closed", "N");
        if (ticket.optJSONArray("responses") == null) {
            ticket.put("responses", new JSONArray());
        }
        ticket.getJSONArray("responses").put(response);
    }

    /** Registers an open ticket for the account. */
    public static JSONObject newTicket(String accountNumber, String text) throws JSONException {
        String number = "TK" + sequence.incrementAndGet();
        JSONObject ticket = new JSONObject();
        ticket.put("ticketNumber", number);
        ticket.put("ticketId", number);
        ticket.put("id", number);
        ticket.put("accountNumber", accountNumber);
        ticket.put("text", text);
        ticket.put("status", "Open");
        tickets.put(number, ticket);
        return ticket;
    }

    /** What was e-mailed so far ("account: what"). */
    public static List<String> emails() {
        return emails;
    }

    /** A new session token for the mobile number (what a verified OTP answers). */
    public static String session(String mobile) {
        String token = "token-" + Integer.toHexString(mobile.hashCode()) + "-" + sequence.incrementAndGet();
        sessions.put(token, mobile);
        return token;
    }

    /** Registers a prospect (an enquiry of a new customer) and returns its id. */
    public static String newProspect(String mobile, String name, String city) throws JSONException {
        String id = String.valueOf(sequence.incrementAndGet());
        prospects.put(id, new JSONObject().put("prospectId", id).put("mobileNumber", mobile).put("name", name)
                .put("firstName", name).put("cityCode", city).put("status", "Registered").put("stage", 1));
        return id;
    }

    /** A prospect as the server keeps it, or null. */
    public static JSONObject prospect(String prospectId) {
        return prospects.get(prospectId);
    }

    /**
     * A paid order (gateway/pay): one paying "Payment for prospect - X" (X the prospect's name or id)
     * from the prospect's mobile marks that prospect's payment successful.
     */
    static void paid(String account, String paymentOf) throws JSONException {
        String of = paymentOf == null || !paymentOf.contains("for prospect - ") ? null
                : paymentOf.substring(paymentOf.indexOf("for prospect - ") + "for prospect - ".length());
        for (JSONObject prospect : prospects.values()) {
            if (of != null && prospect.optString("mobileNumber").equals(account)
                    && (of.equals(prospect.optString("prospectId")) || of.equals(prospect.optString("name")))) {
                prospect.put("status", "success").put("stage", Math.max(prospect.optInt("stage", 1), 2));
            }
        }
    }

    /** A ticket as the server keeps it, or null. */
    public static JSONObject ticket(String ticketNumber) {
        return tickets.get(ticketNumber);
    }

    public static void register(BackendStub s) {
        s.on("/prospect/sendOtp", req -> {
            String mobile = req.param("mobileNumber");
            if (mobile == null || !mobile.matches("\\d{10}")) {
                return reply(false, "Please enter a valid mobile number", null);
            }
            String otp = String.format("%04d", random.nextInt(10000));
            otps.put(mobile, otp);
            return reply(true, "OTP sent to " + mobile.substring(0, 2) + "******" + mobile.substring(8), null);
        });
        s.on("/prospect/verifyOtp", req -> {
            String mobile = req.param("mobileNumber");
            String otp = req.param("otp");
            if (otp == null || !otp.equals(otps.get(mobile))) {
                return reply(false, "Invalid OTP", null);
            }
            otps.remove(mobile);
            return reply(true, "Verified", session(mobile));
        });
        s.on("/prospect/get", req -> {
            String mobile = req.param("mobileNumber");
            for (JSONObject prospect : prospects.values()) {
                if (prospect.optString("mobileNumber").equals(mobile)) {
                    return reply(true, "Enquiry found", summary(prospect));
                }
            }
            return reply(false, "No enquiry found for " + mobile, null);
        });
        s.on("/prospect/create", req -> {
            String mobile = req.param("mobileNumber");
            if (mobile == null || !mobile.matches("\\d{10}")) {
                return reply(false, "Please enter a valid mobile number", null);
            }
            String id = String.valueOf(sequence.incrementAndGet());
            JSONObject prospect = new JSONObject();
            for (String field : new String[]{"firstName", "middleName", "lastName", "email", "address", "building",
                    "floor", "pinCode", "planCode", "planId", "planValue", "city"}) {
                prospect.put(field, req.param(field) == null ? "" : req.param(field));
            }
            prospect.put("mobileNumber", mobile);
            prospect.put("emailId", req.param("email"));
            prospect.put("prospectId", id);
            prospect.put("name", (req.param("firstName") + " " + req.param("lastName")).trim());
            prospect.put("status", "Registered");
            ProspectBuyEndpoints.purchase(prospect, req.param("cityId"));
            prospects.put(id, prospect);
            return reply(true, "Enquiry registered", summary(prospect));
        });
        s.on("/prospect/details", req -> {
            JSONObject prospect = prospects.get(String.valueOf(req.param("prospectId")));
            return prospect == null ? reply(false, "No such enquiry", null) : reply(true, "", prospect);
        });
        s.on("/prospect/update", req -> {
            // Each screen sends its own fields as field1..field14; the prospect is the one whose id
            // is among them.
            JSONObject prospect = null;
            for (int i = 1; i <= 14 && prospect == null; i++) {
                prospect = prospects.get(String.valueOf(req.param("field" + i)));
            }
            if (prospect == null) {
                return reply(false, "No such enquiry", null);
            }
            for (int i = 1; i <= 14; i++) {
                prospect.put("field" + i, req.param("field" + i));
            }
            // The confirmed details (ConfirmDetails: the id in field9, the customer's signature, a
            // JPEG, in field7) give the customer's name; the address is the enquiry's.
            if (prospect.optString("prospectId").equals(req.param("field9")) && jpeg(req.param("field7"))) {
                prospect.put("customerName", (req.param("field1") + " " + req.param("field3")).trim());
                prospect.put("customerAddress", prospect.optString("address"));
            }
            prospect.put("status", "Updated");
            return reply(true, "Details saved", prospect);
        });

        s.on("/content/pagesOpened", req -> reply(true, "", null));
        // The new customer's enquiries (app API, session from the Authorization header).
        s.on("/api/fetchEnquiries", req -> {
            List<String> auth = req.headers.get("Authorization");
            String mobile = auth == null || auth.isEmpty() ? null : sessions.get(auth.get(0).replace("Bearer ", ""));
            if (mobile == null) {
                return reply(false, "Please sign in again", null);
            }
            // Newest enquiry first.
            List<JSONObject> newestFirst = new java.util.ArrayList<>(prospects.values());
            newestFirst.sort((a, b) -> Long.compare(Long.parseLong(b.optString("prospectId")),
                    Long.parseLong(a.optString("prospectId"))));
            JSONArray enquiries = new JSONArray();
            for (JSONObject prospect : newestFirst) {
                if (prospect.optString("mobileNumber").equals(mobile)) {
                    enquiries.put(enquiry(prospect));
                }
            }
            return reply(true, "", new JSONObject().put("enquiries", enquiries));
        });
        s.on("/api/trackProspect", req -> {
            JSONObject prospect = prospects.get(String.valueOf(req.param("prospectId")));
            return prospect == null ? reply(false, "No such enquiry", null) : reply(true, "", prospect);
        });
        // The documents verified through the video KYC (its user id) go on the prospect's record.
        s.on("/api/uploadProspectDocuments", req -> {
            JSONObject prospect = prospects.get(String.valueOf(req.param("prospectId")));
            if (prospect == null) {
                return reply(false, "No such enquiry", null);
            }
            String userId = req.param("userId");
            String type = req.param("documentType");
            // The pages photographed in the app come too (ProspectDocsEndpoints); they stand without the KYC.
            BackendStub.Response photographed;
            if (userId == null || userId.isEmpty() || type == null || type.isEmpty() || type.equals("0")) {
                photographed = ProspectDocsEndpoints.photographed(prospect, req.param("documents"));
                return photographed != null ? photographed : reply(false, "Please verify a document before uploading", null);
            }
            if (prospect.optJSONArray("documents") == null) {
                prospect.put("documents", new JSONArray());
            }
            prospect.getJSONArray("documents").put(new JSONObject().put("typeId", Integer.parseInt(type))
                    .put("details", userId).put("uploaded", true));
            photographed = ProspectDocsEndpoints.photographed(prospect, req.param("documents"));
            return photographed != null ? photographed : reply(true, "Documents uploaded", null);
        });
        s.on("/api/rateProspect", req -> {
            String card = String.valueOf(req.param("card"));
            JSONObject prospect = card.startsWith("E") ? prospects.get(card.substring(1)) : null;
            if (prospect == null) {
                return reply(false, "No such enquiry", null);
            }
            prospect.put("rating", Float.parseFloat(req.param("rating")));
            prospect.put("ratedStage", req.param("stage"));
            return reply(true, "Thank you for rating us", null);
        });
        s.on("/support/userStatus", req -> {
            JSONObject status = new JSONObject();
            String account = req.param("accountNumber");
            status.put("accountNumber", account);
            // An account number ending in 0 stands for a suspended account.
            status.put("accountStatus", account != null && account.endsWith("0") ? 0 : 1);
            status.put("usageStatus", 0);
            return reply(true, "", status);
        });
        for (String path : new String[]{"/support/complaint", "/support/serviceRequest", "/support/ticket", "/support/enquiry"}) {
            s.on(path, req -> {
                JSONObject ticket = newTicket(req.param("accountNumber") != null ? req.param("accountNumber") : req.param("accountId"),
                        req.param("complaint") != null ? req.param("complaint") : req.param("issue"));
                ticket.put("kind", path.substring(path.lastIndexOf('/') + 1));
                return reply(true, "Your ticket " + ticket.getString("ticketNumber") + " is registered", ticket);
            });
        }
        s.on("/support/close", req -> {
            JSONObject ticket = tickets.get(String.valueOf(req.param("ticketId")));
            if (ticket == null) {
                return reply(false, "No such ticket", null);
            }
            if ("Closed".equals(ticket.optString("status"))) {
                return reply(false, "Ticket " + ticket.optString("ticketNumber") + " is already closed", null);
            }
            ticket.put("status", "Closed");
            ticket.put("resolution", req.param("resolution"));
            return reply(true, "Ticket " + ticket.optString("ticketNumber") + " closed", ticket);
        });
        s.on("/support/ticketDetails", req -> {
            JSONObject ticket = tickets.get(String.valueOf(req.param("ticketNumber")));
            if (ticket == null) {
                return reply(false, "No such ticket", null);
            }
            JSONObject details = new JSONObject();
            details.put("responses", ticket.optJSONArray("responses") == null ? new JSONArray() : ticket.getJSONArray("responses"));
            details.put("responseCount", details.getJSONArray("responses").length());
            return reply(true, "", details);
        });
        s.on("/support/reopen", req -> {
            JSONObject ticket = tickets.get(String.valueOf(req.param("ticketNumber")));
            if (ticket == null || !"Closed".equals(ticket.optString("status"))) {
                return reply(false, "Only a closed ticket can be reopened", null);
            }
            ticket.put("status", "Open");
            return reply(true, "Ticket " + ticket.optString("ticketNumber") + " is reopened", null);
        });
        s.on("/support/reply", req -> {
            JSONObject ticket = tickets.get(String.valueOf(req.param("ticketNumber")));
            if (ticket == null) {
                return reply(false, "No such ticket", null);
            }
            JSONObject response = new JSONObject();
            response.put("requestType", req.param("requestType"));
            response.put("message", req.param("response"));
            response.put("closed", "Y");
            if (ticket.optJSONArray("responses") == null) {
                ticket.put("responses", new JSONArray());
            }
            ticket.getJSONArray("responses").put(response);
            JSONArray open = new JSONArray();
            for (JSONObject t : tickets.values()) {
                if ("Open".equals(t.optString("status")) && t.optString("accountNumber").equals(ticket.optString("accountNumber"))) {
                    open.put(t);
                }
            }
            return reply(true, "Your reply is sent", open);
        });
        s.on("/support/sendEmail", req -> {
            String account = req.param("accountId");
            if (account == null || account.isEmpty()) {
                return reply(false, "No account to send it for", null);
            }
            emails.add(account + ": " + req.param("ticketNumber"));
            return reply(true, req.param("ticketNumber") + " is sent to your registered email", null);
        });
    }

    /** An enquiry with its progress: the steps up to the prospect's stage are done, the next one is under way. */
    private static JSONObject enquiry(JSONObject prospect) throws JSONException {
        int stage = prospect.optInt("stage", 1);
        JSONArray steps = new JSONArray();
        for (int i = 0; i < STEPS.length; i++) {
            steps.put(new JSONObject().put("title", STEPS[i])
                    .put("description", i < stage ? "Done" : i == stage ? "In progress" : "Pending")
                    .put("status", i < stage ? "Success" : i == stage ? "In progress" : "Pending"));
        }
        boolean done = stage >= STEPS.length;
        return new JSONObject().put("prospectId", prospect.optString("prospectId"))
                .put("value", "E" + prospect.optString("prospectId"))
                .put("date", prospect.optString("date", ""))
                .put("address", prospect.optString("address", ""))
                .put("status", prospect.optString("status"))
                .put("canContinue", done ? 0 : 1)
                .put("canRate", prospect.has("rating") ? 0 : 1)
                .put("successMessage", done ? "Your connection is active" : "")
                .put("steps", steps);
    }

    private static boolean jpeg(String base64) {
        try {
            byte[] image = java.util.Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
            return image.length > 2 && (image[0] & 0xff) == 0xFF && (image[1] & 0xff) == 0xD8;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static JSONObject summary(JSONObject prospect) throws JSONException {
        JSONObject summary = new JSONObject();
        summary.put("prospectId", prospect.optString("prospectId"));
        summary.put("confirmationId", "E" + prospect.optString("prospectId"));
        summary.put("name", prospect.optString("name"));
        summary.put("status", prospect.optString("status"));
        return summary;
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
