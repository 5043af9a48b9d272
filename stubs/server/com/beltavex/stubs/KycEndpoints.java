/*
 * Stand-in for the Kotlin KYC SDK's servers: the remote SDK config, the country list, the
 * workflow configs, the UI colour and text configs, and the finish-transaction API. It knows one
 * app (APP_ID with APP_KEY) and a few workflows; each answer is built from the path (app,
 * workflow, language) and the finished transactions are kept in memory.
 */
package com.beltavex.stubs;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * register binds each path to a handler on BackendStub that returns fixed JSON; for every
 * WORKFLOWS entry it also binds a workflow file, a UI config and one text config per LANGUAGES
 * entry, plus a default text config per language. Only finish keeps state. It returns 405 for a
 * non-POST request, 401 for a wrong appId or for neither the right appKey nor a non-blank
 * Authorization, and 400 when the body has no transactionId. Otherwise it stores the body's
 * status, or "" when absent, in FINISHED, which finishedStatus reads. Header names match
 * regardless of case, taking the first value, and the body regex reads only quoted string values.
 */
public final class KycEndpoints {
    public static final String APP_ID = "kyc_demo_app";
    public static final String APP_KEY = "kyc_demo_key";

    /** Workflow id -> its properties and modules (JSON members). */
    private static final Map<String, String> WORKFLOWS = Map.of(
            "kyc_basic", "\"properties\":{\"sdkVersions\":{\"mobile\":{\"minimum\":\"0.10.0\",\"maximum\":\"0.12.0\"}}},"
                    + "\"modules\":[{\"id\":\"country\",\"type\":\"countries\"},{\"id\":\"doc\",\"type\":\"document\"},{\"id\":\"selfie\",\"type\":\"face\"}]",
            "kyc_inputs", "\"properties\":{\"inputsRequired\":{\"name\":\"string\",\"consent\":\"boolean\"}},"
                    + "\"modules\":[{\"id\":\"doc\",\"type\":\"document\"}]",
            "kyc_new_sdk", "\"properties\":{\"sdkVersions\":{\"mobile\":{\"minimum\":\"1.0.0\",\"maximum\":\"1.2.0\"}}},"
                    + "\"modules\":[{\"id\":\"doc\",\"type\":\"document\"}]",
            "kyc_rooted", "\"properties\":{\"mobile\":{\"exitIfRooted\":true}},\"modules\":[{\"id\":\"doc\",\"type\":\"document\"}]",
            "kyc_duplicate", "\"modules\":[{\"id\":\"doc\",\"type\":\"document\"},{\"id\":\"doc\",\"type\":\"face\"}]");

    private static final List<String> LANGUAGES = List.of("en", "hi");

    /** transactionId -> status of the finished transactions. */
    private static final Map<String, String> FINISHED = new ConcurrentHashMap<>();

    private KycEndpoints() {}

    public static void register(BackendStub s) {
        s.on("/central-config/sdk-client-config/client-sdk/v1/" + APP_ID + ".json", req -> BackendStub.Response.json(
                "{\"appId\":\"" + APP_ID + "\",\"useBranding\":false,\"enableSentry\":false,\"enableMixpanel\":false}"));
        s.on("/central-config/gsdk-country-doc-list/countries.json", req -> BackendStub.Response.json(
                "[{\"id\":\"ind\",\"name\":\"India\",\"region\":\"india\",\"documents\":[{\"id\":\"aadhaar\",\"sides\":[\"front\",\"back\"],\"barcodeSides\":[\"back\"]},{\"id\":\"pan\",\"sides\":[\"front\"]}]},"
                        + "{\"id\":\"are\",\"name\":\"United Arab Emirates\",\"region\":\"asia-pacific\",\"documents\":[{\"id\":\"eid\",\"sides\":[\"front\",\"back\"]}]},"
                        + "{\"id\":\"bgd\",\"name\":\"Bangladesh\",\"region\":\"asia-pacific\",\"documents\":[{\"id\":\"nid\",\"sides\":[\"front\"]}]}]"));
        String configs = "/central-config/audit-portal/prod/workflow-builder/text_ui_configs/";
        for (Map.Entry<String, String> workflow : WORKFLOWS.entrySet()) {
            String id = workflow.getKey();
            s.on("/audit-portal/prod/workflow-builder/workflows/appIds/" + APP_ID + "/" + id + ".json",
                    req -> BackendStub.Response.json("{\"id\":\"" + id + "\"," + workflow.getValue() + "}"));
            s.on(configs + "appIds/" + APP_ID + "/" + id + "_ui_config.json", req -> BackendStub.Response.json(
                    "{\"colors\":{\"primaryButtonBackgroundColor\":\"#1565C0\",\"titleTextColor\":\"#212121\"},\"font\":{\"titleTextFont\":\"sans\"},\"workflow\":\"" + id + "\"}"));
            for (String language : LANGUAGES) {
                s.on(configs + "appIds/" + APP_ID + "/" + id + "_" + language + "_text_config.json",
                        req -> BackendStub.Response.json(texts(id, language)));
            }
        }
        for (String language : LANGUAGES) {
            s.on(configs + "default/default_" + language + "_text_config.json",
                    req -> BackendStub.Response.json(texts("default", language)));
        }
        s.on("/v2/finishTransaction", KycEndpoints::finish);
    }

    private static String texts(String source, String language) {
        String title = "hi".equals(language) ? "दस्तावेज़ चुनें" : "Choose a document";
        return "{\"docPicker\":{\"title\":\"" + title + "\",\"source\":\"" + source + "\"},\"retry\":{\"button\":\""
                + ("hi".equals(language) ? "फिर से कोशिश करें" : "Try again") + "\"}}";
    }

    /** Needs POST, the app's id and key (or a bearer token) and a transactionId in the body. */
    private static BackendStub.Response finish(BackendStub.Request req) {
        if (!"POST".equals(req.method)) {
            return new BackendStub.Response(405, "application/json", "{\"status\":\"failure\",\"statusCode\":\"405\"}");
        }
        String appId = header(req, "appId");
        String appKey = header(req, "appKey");
        String token = header(req, "Authorization");
        if (!APP_ID.equals(appId) || !(APP_KEY.equals(appKey) || (token != null && !token.isBlank()))) {
            return new BackendStub.Response(401, "application/json",
                    "{\"status\":\"failure\",\"statusCode\":\"401\",\"result\":{\"error\":\"Invalid credentials\"}}");
        }
        String transactionId = field(req.body, "transactionId");
        if (transactionId == null || transactionId.isEmpty()) {
            return new BackendStub.Response(400, "application/json",
                    "{\"status\":\"failure\",\"statusCode\":\"400\",\"result\":{\"error\":\"transactionId is required\"}}");
        }
        String status = field(req.body, "status");
        FINISHED.put(transactionId, status == null ? "" : status);
        return BackendStub.Response.json("{\"status\":\"success\",\"statusCode\":\"200\",\"result\":{\"transactionId\":\""
                + transactionId + "\",\"finalStatus\":\"" + status + "\"}}");
    }

    /** The status a transaction was finished with, or null. */
    public static String finishedStatus(String transactionId) {
        return FINISHED.get(transactionId);
    }

    private static String header(BackendStub.Request req, String name) {
        for (Map.Entry<String, List<String>> e : req.headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    private static String field(String json, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
