/*
 * Stand-in for the push SDK's server (the setting smartech.base.url): it takes the SDK's form
 * posts (data=<json>) for registration, login/logout, profile, events and push delivery/open/
 * reply, keeps them per path, and answers the push-amp poll with the pushes a registered device
 * missed since its last sync. A registration with an app id and a token gets panelStatus 1.
 */
package com.beltavex.stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PushEndpoints {
    private static final String[] EVENTS = {"pn_login", "pn_logout", "pn_deliver", "pn_open", "pn_reply",
            "profilePush", "app_activity", "pn_deregister"};

    private static final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** guid -> missed pushes as {sent seconds, data JSON} */
    private static final Map<String, List<String[]>> missed = new ConcurrentHashMap<>();

    private PushEndpoints() {
    }

    static void register(BackendStub s) {
        s.on("/pn_register", req -> {
            String data = keep("pn_register", req);
            String appId = field(data, "appid");
            String guid = field(data, "guid");
            String token = field(data, "token");
            boolean active = !appId.isEmpty() && !token.isEmpty() && !guid.isEmpty();
            if (active) {
                tokens.put(guid, token);
            }
            return BackendStub.Response.json("{\"status\":\"success\",\"panelStatus\":" + (active ? 1 : 0) + "}");
        });
        for (String event : EVENTS) {
            s.on("/" + event, req -> {
                String data = keep(event, req);
                boolean ok = !field(data, "guid").isEmpty() || !field(data, "appid").isEmpty();
                return new BackendStub.Response(ok ? 200 : 400, "application/json",
                        "{\"status\":\"" + (ok ? "success" : "failure") + "\"}");
            });
        }
        s.on("/pushamp", req -> {
            String data = keep("pushamp", req);
            String guid = field(data, "guid");
            long lts = Long.parseLong(field(data, "lts").isEmpty() ? "0" : field(data, "lts"));
            boolean active = tokens.containsKey(guid);
            List<String> pushes = new ArrayList<>();
            for (String[] push : missed.getOrDefault(guid, List.of())) {
                if (active && Long.parseLong(push[0]) > lts) {
                    pushes.add(push[1]);
                }
            }
            return BackendStub.Response.json("{\"active\":" + active + ",\"retry\":" + active
                    + ",\"message\":\"" + pushes.size() + " missed\",\"pushes\":[" + String.join(",", pushes) + "]}");
        });
    }

    /** A push (its data as a JSON object) sent at the given time (seconds) that the device with guid missed. */
    public static void missed(String guid, long sentSeconds, String dataJson) {
        missed.computeIfAbsent(guid, g -> new CopyOnWriteArrayList<>()).add(new String[]{String.valueOf(sentSeconds), dataJson});
    }

    /** The data=<json> bodies posted to a path (without '/'), oldest first. */
    public static List<String> received(String path) {
        return received.getOrDefault(path, List.of());
    }

    private static String keep(String path, BackendStub.Request req) {
        String data = req.param("data");
        data = data == null ? "" : data;
        received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(data);
        return data;
    }

    /** A string or number field of a flat JSON object, "" if absent. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|(-?\\d+))").matcher(json);
        if (!m.find()) {
            return "";
        }
        return m.group(2) != null ? m.group(2) : m.group(3);
    }
}
