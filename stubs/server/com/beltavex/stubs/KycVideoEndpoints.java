/*
 * Stand-in for the video KYC servers: the KYC API (video-id-kyc/api/1.0/: session start with the
 * client's flow config, OTPs, consent, documents, declared data, face match, transaction status)
 * and the assisted API (assisted/: offline Aadhaar XML through captcha and UIDAI OTP). Clients and
 * residents are registered by the caller; sessions, OTPs and captchas are kept in memory.
 */
package com.beltavex.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class KycVideoEndpoints {

    public static final String API = "video-id-kyc/api/1.0/";
    public static final String WEDO = "assisted/";

    private static final class Client {
        final String apiKey;
        final String sdkConfigJson;
        final int sessionSeconds;
        volatile String scanLicenceKey;
        volatile String faceLicenceKey;

        Client(String apiKey, String sdkConfigJson, int sessionSeconds) {
            this.apiKey = apiKey;
            this.sdkConfigJson = sdkConfigJson;
            this.sessionSeconds = sessionSeconds;
        }
    }

    /** One KYC session. */
    public static final class Session {
        public final String id;
        public final String userId;
        public final String clientCode;
        public final Map<String, String> otps = new ConcurrentHashMap<>();
        public final List<String> consents = new CopyOnWriteArrayList<>();
        public final List<String> documents = new CopyOnWriteArrayList<>();
        public final Map<String, String> original = new ConcurrentHashMap<>();
        public final Map<String, String> declared = new ConcurrentHashMap<>();
        public final List<String> operations = new CopyOnWriteArrayList<>();
        public volatile boolean otpVerified;
        public volatile String status = "STARTED";

        Session(String id, String userId, String clientCode) {
            this.id = id;
            this.userId = userId;
            this.clientCode = clientCode;
        }
    }

    private static final class WedoTxn {
        volatile String captcha;
        volatile String aadhaar;
        volatile String otp;
    }

    private static final Map<String, Client> clients = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> residents = new ConcurrentHashMap<>();
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private static final Map<String, WedoTxn> wedo = new ConcurrentHashMap<>();
    /** OTPs sent, by mobile number, e-mail address or Aadhaar number (what a phone would show). */
    private static final Map<String, String> sent = new ConcurrentHashMap<>();
    private static volatile String lastOperation;
    private static final SecureRandom random = new SecureRandom();
    private static final Gson gson = new Gson();

    private KycVideoEndpoints() {
    }

    /** A client of the KYC service: its key, its SDK config (JSON) and the session length. */
    public static void addClient(String clientCode, String apiKey, String sdkConfigJson, int sessionSeconds) {
        clients.put(clientCode, new Client(apiKey, sdkConfigJson, sessionSeconds));
    }

    /** The document scanner's and face SDK's licence keys the server hands the client's sessions. */
    public static void setLicenceKeys(String clientCode, String scanLicenceKey, String faceLicenceKey) {
        clients.get(clientCode).scanLicenceKey = scanLicenceKey;
        clients.get(clientCode).faceLicenceKey = faceLicenceKey;
    }

    /** A resident known to the UIDAI: the data their offline XML carries. */
    public static void addResident(String aadhaar, String name, String dob, String gender, String address) {
        Map<String, String> data = new ConcurrentHashMap<>();
        data.put("name", name);
        data.put("dob", dob);
        data.put("gender", gender);
        data.put("address", address);
        residents.put(aadhaar, data);
    }

    /** The last OTP sent to a mobile number, e-mail address or Aadhaar number. */
    public static String otpSentTo(String target) {
        return sent.get(target);
    }

    /** The body of the last operation reported (addOperationInfo). */
    public static String lastOperation() {
        return lastOperation;
    }

    public static java.util.Set<String> sessionIds() {
        return sessions.keySet();
    }

    public static Session session(String sessionId) {
        return sessions.get(sessionId);
    }

    static void register(BackendStub s) {
        s.on("/" + API + "initiateSDK", KycVideoEndpoints::initiateSdk);
        s.on("/" + API + "identifyAndAuthenticateUser", KycVideoEndpoints::identify);
        s.on("/" + API + "storeConsent", req -> withSession(req, "session_id", (session, body) -> {
            session.consents.add(str(body, "consent_for") + ":" + str(body, "consent_message"));
            return ok(new JsonObject());
        }));
        s.on("/" + API + "processKYCDocument", req -> withSession(req, "session_id", KycVideoEndpoints::processDocument));
        s.on("/" + API + "fetchKYCInfo", KycVideoEndpoints::fetchKycInfo);
        s.on("/" + API + "addDeclaredKYCInfo", req -> withSession(req, "session_id", (session, body) -> {
            for (String key : new String[]{"name", "dob", "gender", "address", "father_name", "mother_name", "document_id"}) {
                if (body.has(key) && !body.get(key).isJsonNull()) {
                    session.declared.put(key, body.get(key).getAsString());
                }
            }
            return ok(new JsonObject());
        }));
        s.on("/" + API + "addOperationInfo", req -> withSession(req, "session_id", (session, body) -> {
            session.operations.add(body.toString());
            lastOperation = body.toString();
            collectDocuments(body, session);
            return ok(new JsonObject());
        }));
        s.on("/" + API + "matchFace", req -> withSession(req, "session_id", (session, body) -> {
            String selfie = str(body, "selfie_content");
            if (selfie == null || selfie.isEmpty()) {
                return fail(422, "No selfie.");
            }
            JsonObject data = new JsonObject();
            data.addProperty("score", session.documents.isEmpty() ? "0" : "100");
            return ok(data);
        }));
        s.on("/" + API + "updateTransactionStatus", req -> withSession(req, "session_id", (session, body) -> {
            session.status = "COMPLETED";
            return ok(new JsonObject());
        }));
        s.on("/" + WEDO + "init", req -> {
            String uuid = UUID.randomUUID().toString();
            WedoTxn txn = new WedoTxn();
            txn.captcha = captcha();
            wedo.put(uuid, txn);
            JsonObject res = wedoOk();
            res.addProperty("uuid", uuid);
            res.addProperty("captcha", txn.captcha);
            return json(res);
        });
        s.on("/" + WEDO + "fetchCaptcha", req -> withWedo(req, txn -> {
            JsonObject res = wedoOk();
            res.addProperty("captcha", txn.captcha);
            return json(res);
        }));
        s.on("/" + WEDO + "getNewCaptcha", req -> withWedo(req, txn -> {
            txn.captcha = captcha();
            JsonObject res = wedoOk();
            res.addProperty("captcha", txn.captcha);
            return json(res);
        }));
        s.on("/" + WEDO + "enterAadhaar", req -> withWedo(req, txn -> {
            JsonObject body = JsonParser.parseString(req.body).getAsJsonObject();
            if (!txn.captcha.equals(str(body, "captcha"))) {
                txn.captcha = captcha();
                return wedoFail(2, "Invalid captcha.");
            }
            String aadhaar = str(body, "aadhaar");
            if (aadhaar == null || !residents.containsKey(aadhaar)) {
                return wedoFail(3, "Aadhaar number does not exist.");
            }
            txn.aadhaar = aadhaar;
            txn.otp = otp();
            sent.put(aadhaar, txn.otp);
            return json(wedoOk());
        }));
        s.on("/" + WEDO + "enterOTP", req -> withWedo(req, txn -> {
            JsonObject body = JsonParser.parseString(req.body).getAsJsonObject();
            if (txn.otp == null || !txn.otp.equals(str(body, "otp"))) {
                return wedoFail(4, "Invalid OTP.");
            }
            String shareCode = str(body, "sharecode");
            if (shareCode == null || !shareCode.matches("\\d{4}")) {
                return wedoFail(5, "Share code must be 4 digits.");
            }
            Map<String, String> r = residents.get(txn.aadhaar);
            JsonObject res = wedoOk();
            // This stub returns the offline XML as plain text with no signature, a referenceId of
            // only the last four digits of the Aadhaar number, and one address attribute on Poa.
            // The XML that UIDAI issues differs on each point: it is digitally signed, its
            // referenceId follows those four digits with a timestamp, and its Poa spreads the
            // address over separate attributes such as house, street and dist.
            res.addProperty("xml", "<OfflinePaperlessKyc referenceId=\"" + txn.aadhaar.substring(8) + "\">"
                    + "<UidData><Poi name=\"" + r.get("name") + "\" dob=\"" + r.get("dob") + "\" gender=\"" + r.get("gender") + "\"/>"
                    + "<Poa address=\"" + r.get("address") + "\"/></UidData></OfflinePaperlessKyc>");
            txn.otp = null;
            return json(res);
        }));
    }

    private interface SessionHandler {
        BackendStub.Response handle(Session session, JsonObject body) throws Exception;
    }

    private interface WedoHandler {
        BackendStub.Response handle(WedoTxn txn) throws Exception;
    }

    private static BackendStub.Response initiateSdk(BackendStub.Request req) {
        JsonObject envelope = JsonParser.parseString(req.body).getAsJsonObject();
        String clientCode = str(envelope.getAsJsonObject("headers"), "client_code");
        JsonObject body = envelope.getAsJsonObject("request");
        Client client = clients.get(clientCode);
        if (client == null || !client.apiKey.equals(str(body, "api_key"))) {
            return fail(401, "Invalid client code or api key.");
        }
        String customerId = str(body, "customer_id");
        Session session = new Session(UUID.randomUUID().toString(),
                "U-" + (customerId != null ? customerId : UUID.randomUUID()), clientCode);
        sessions.put(session.id, session);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.UK);
        long now = System.currentTimeMillis();
        JsonObject data = new JsonObject();
        data.addProperty("session_id", session.id);
        data.addProperty("user_id", session.userId);
        data.addProperty("client_name", clientCode);
        data.addProperty("service_code", "VIDEO_ID_KYC");
        data.addProperty("session_start_time", format.format(new Date(now)));
        data.addProperty("session_end_time", format.format(new Date(now + client.sessionSeconds * 1000L)));
        data.addProperty("frs_scan_license_key", client.scanLicenceKey != null ? client.scanLicenceKey : "scan-" + session.id);
        data.addProperty("frs_face_license_key", client.faceLicenceKey != null ? client.faceLicenceKey : "face-" + session.id);
        data.addProperty("otp_timeout", "120");
        data.addProperty("consent_msg", "I agree to share my KYC details with " + clientCode + ".");
        data.addProperty("wedo_consent_msg", "I agree to share my offline Aadhaar XML with " + clientCode + ".");
        data.addProperty("show_logo", "N");
        data.add("sdk_config_json", JsonParser.parseString(client.sdkConfigJson));
        return ok(data);
    }

    private static BackendStub.Response identify(BackendStub.Request req) throws Exception {
        JsonObject envelope = JsonParser.parseString(req.body).getAsJsonObject();
        String function = str(envelope.getAsJsonObject("headers"), "function_code");
        return withSession(req, "session_id", (session, body) -> {
            String target = str(body, "user_id_value");
            switch (String.valueOf(function)) {
                case "GENERATE_OTP":
                case "RESEND_OTP":
                    if (target == null || target.isEmpty()) {
                        return fail(422, "No " + str(body, "user_id_type") + " given.");
                    }
                    String otp = otp();
                    session.otps.put(target, otp);
                    sent.put(target, otp);
                    return ok(new JsonObject());
                case "VALIDATE_OTP":
                    String given = str(body, "otp_value");
                    if (given != null && session.otps.containsValue(given)) {
                        session.otps.values().remove(given);
                        session.otpVerified = true;
                        return ok(new JsonObject());
                    }
                    return fail(403, "Invalid OTP.");
                default:
                    return fail(400, "Unknown function " + function + ".");
            }
        });
    }

    private static BackendStub.Response processDocument(Session session, JsonObject body) {
        String docCode = str(body, "doc_code");
        String content = str(body, "doc_content");
        if (content == null || content.isEmpty()) {
            return fail(422, "No document.");
        }
        if ("UIDAI_PORTAL_XML_WEDO".equals(docCode)) {
            String xml = new String(Base64.getDecoder().decode(content), StandardCharsets.UTF_8);
            for (String key : new String[]{"name", "dob", "gender", "address"}) {
                Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(xml);
                if (m.find()) {
                    session.original.put(key, m.group(1));
                }
            }
            Matcher ref = Pattern.compile("referenceId=\"(\\d+)\"").matcher(xml);
            if (ref.find()) {
                session.original.put("document_id", "XXXXXXXX" + ref.group(1));
            }
            session.original.put("doc_type", "AADHAAR");
        }
        session.documents.add(docCode + ":" + str(body, "doc_name"));
        return ok(new JsonObject());
    }

    /** Images a successful scan operation carries count as the session's documents. */
    private static void collectDocuments(JsonElement element, Session session) {
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(e -> collectDocuments(e, session));
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("doc_content") && !object.get("doc_content").isJsonNull() && object.has("doc_code")) {
                session.documents.add(object.get("doc_code").getAsString());
            }
            object.entrySet().forEach(e -> collectDocuments(e.getValue(), session));
        }
    }

    private static BackendStub.Response fetchKycInfo(BackendStub.Request req) {
        JsonObject body = JsonParser.parseString(req.body).getAsJsonObject().getAsJsonObject("request");
        String userId = str(body, "user_id");
        Session session = null;
        for (Session s : sessions.values()) {
            if (s.userId.equals(userId)) {
                session = s;
            }
        }
        if (session == null) {
            return fail(404, "No session for user.");
        }
        if (session.original.isEmpty()) {
            return fail(404, "No KYC data yet.");
        }
        JsonObject info = new JsonObject();
        info.add("original_kyc_info", gson.toJsonTree(session.original));
        info.add("declared_kyc_info", gson.toJsonTree(session.declared));
        JsonObject data = new JsonObject();
        data.addProperty("kyc_info", info.toString());
        return ok(data);
    }

    private static BackendStub.Response withSession(BackendStub.Request req, String key, SessionHandler handler) throws Exception {
        JsonObject body = JsonParser.parseString(req.body).getAsJsonObject().getAsJsonObject("request");
        Session session = sessions.get(String.valueOf(str(body, key)));
        if (session == null) {
            return fail(404, "Unknown session.");
        }
        return handler.handle(session, body);
    }

    private static BackendStub.Response withWedo(BackendStub.Request req, WedoHandler handler) throws Exception {
        WedoTxn txn = wedo.get(String.valueOf(str(JsonParser.parseString(req.body).getAsJsonObject(), "uuid")));
        if (txn == null) {
            return wedoFail(1, "Unknown uuid.");
        }
        return handler.handle(txn);
    }

    private static String str(JsonObject object, String key) {
        if (object == null) {
            return null;
        }
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String otp() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
    }

    private static String captcha() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            b.append((char) ('A' + random.nextInt(26)));
        }
        return b.toString();
    }

    private static BackendStub.Response ok(JsonObject data) {
        return envelope(200, "Success", "SUCCESS", data);
    }

    private static BackendStub.Response fail(int code, String message) {
        return envelope(code, message, "FAIL", null);
    }

    private static BackendStub.Response envelope(int code, String message, String status, JsonObject data) {
        JsonObject st = new JsonObject();
        st.addProperty("code", code);
        st.addProperty("message", message);
        st.addProperty("status", status);
        JsonObject res = new JsonObject();
        res.add("response_status", st);
        if (data != null) {
            res.add("response_data", data);
        }
        return json(res);
    }

    private static JsonObject wedoOk() {
        JsonObject res = new JsonObject();
        res.addProperty("code", 0);
        res.addProperty("message", "Success");
        return res;
    }

    private static BackendStub.Response wedoFail(int code, String message) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("message", message);
        return json(res);
    }

    private static BackendStub.Response json(JsonObject object) {
        return BackendStub.Response.json(object.toString());
    }
}
