/*
 * Stand-in for the engagement SDK's backend (com.quadavan: ApiRequestBuilder's paths under the
 * settings quadavan.api.base.url / quadavan.events.base.url). It keeps small state per app and
 * user: registered apps, users' info and privacy state, stored events, event sub types and live
 * rules, campaign messages, their bundles and journeys, notifications (push inbox) with their read flags, badges, activity responses, push
 * sends, reward programs and redemptions, and crash files.
 * Replies carry "statusCode":200 as the SDK's response handler expects.
 */
package com.beltavex.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class SdkEndpoints {

    /** appId -> ownerId of the apps the server knows. */
    public static final Map<String, String> APPS = new ConcurrentHashMap<>();
    /** userId -> the user's fields as last uploaded (userInfo JSON). */
    public static final Map<String, JSONObject> USER_INFO = new ConcurrentHashMap<>();
    /** userId -> privacy state (opt-out / delete). */
    public static final Map<String, Integer> USER_STATE = new ConcurrentHashMap<>();
    /** Every event received, in order. */
    public static final List<JSONObject> EVENTS = new CopyOnWriteArrayList<>();
    /** Number of event batches received. */
    public static final List<Integer> EVENT_BATCHES = new CopyOnWriteArrayList<>();
    /** userId -> notifications (msgId, title, read "0"/"1"). */
    public static final Map<String, List<JSONObject>> NOTIFICATIONS = new ConcurrentHashMap<>();
    public static final List<JSONObject> ACTIVITY_RESPONSES = new CopyOnWriteArrayList<>();
    public static final List<String> PUSH_SENDS = new CopyOnWriteArrayList<>();
    public static final List<String> CRASH_FILES = new CopyOnWriteArrayList<>();
    /** programId -> reward program (programId, name, points). */
    public static final Map<String, JSONObject> REWARDS = new ConcurrentHashMap<>();
    /** Redemptions made, in order (programId, counterId, csid). */
    public static final List<JSONObject> REDEMPTIONS = new CopyOnWriteArrayList<>();
    /** Custom event name -> sub type the rules know it by (sent with the auth reply). */
    public static final Map<String, Integer> EVENT_SUBTYPES = new ConcurrentHashMap<>();
    /** The campaigns' live rules (assets/rules_wrapper.js format), sent with the inbox. */
    public static final List<JSONObject> LIVE_RULES = new CopyOnWriteArrayList<>();
    /** The app's campaign messages (the SDK's inbox message format), sent with the inbox. */
    public static final List<JSONObject> CAMPAIGNS = new CopyOnWriteArrayList<>();
    /** Badges of the app's campaigns, sent with the inbox. */
    public static final List<JSONObject> BADGES = new CopyOnWriteArrayList<>();
    /** Campaign bundles: the "filename" an activity names -> the bundle's files (name -> content). */
    public static final Map<String, Map<String, byte[]>> BUNDLES = new ConcurrentHashMap<>();
    /** The campaigns' journeys (assets/rules_wrapper.js format), sent with the inbox. */
    public static final List<JSONObject> JOURNEYS = new CopyOnWriteArrayList<>();

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]+)\"");

    private SdkEndpoints() {
    }

    /** Adds a notification for a user; it starts unread. */
    public static void addNotification(String userId, String msgId, String title) {
        try {
            NOTIFICATIONS.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>())
                    .add(new JSONObject().put("msgId", msgId).put("title", title).put("read", "0"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void register(BackendStub s) {
        s.on("/app/auth.json", SdkEndpoints::auth);
        s.on("/events/events.json", req -> {
            JSONArray events = new JSONArray(req.param("events"));
            for (int i = 0; i < events.length(); i++) {
                EVENTS.add(events.getJSONObject(i));
            }
            EVENT_BATCHES.add(events.length());
            return ok(new JSONObject().put("received", events.length()));
        });
        s.on("/user/userInfo.json", req -> {
            // fields as [{"k": key, "v": value, "t": time}, ...]
            JSONArray fields = new JSONArray(req.param("userInfo"));
            JSONObject info = new JSONObject();
            for (int i = 0; i < fields.length(); i++) {
                info.put(fields.getJSONObject(i).getString("k"), fields.getJSONObject(i).opt("v"));
            }
            USER_INFO.merge(req.param("userId"), info, (old, add) -> merge(old, add));
            return ok(new JSONObject().put("appuid", req.param("appuid")));
        });
        s.on("/user/UserPrivacy.json", req -> {
            USER_STATE.put(req.param("userId"), Integer.parseInt(req.param("state")));
            return ok(new JSONObject().put("state", Integer.parseInt(req.param("state"))));
        });
        s.on("/inbox/notifications.json", req -> {
            List<JSONObject> list = NOTIFICATIONS.getOrDefault(req.param("userId"), new ArrayList<>());
            return ok(new JSONObject().put("pageId", String.valueOf(list.size())).put("data", new JSONArray(list)));
        });
        s.on("/inbox/receipt.json", req -> {
            JSONArray ids = new JSONArray(req.param("msgIds"));
            int marked = 0;
            for (JSONObject n : NOTIFICATIONS.getOrDefault(req.param("userId"), new ArrayList<>())) {
                for (int i = 0; i < ids.length(); i++) {
                    if (ids.getString(i).equals(n.getString("msgId")) && "0".equals(n.getString("read"))) {
                        n.put("read", "1");
                        marked++;
                    }
                }
            }
            return ok(new JSONObject().put("marked", marked));
        });
        s.on("/push/receipt.json", req -> ok(new JSONObject().put("msgIds", new JSONArray(req.param("msgIds"))).put("data", new JSONArray())));
        s.on("/user/pushRequest.json", req -> {
            PUSH_SENDS.add(req.param("push"));
            return ok(new JSONObject());
        });
        s.on("/inbox/list.json", req -> {
            JSONObject inbox = new JSONObject()
                    .put("notifications", served(CAMPAIGNS, "http://" + req.headers.get("Host").get(0) + "/"))
                    .put("rewards", new JSONArray())
                    .put("badges", new JSONArray(BADGES))
                    .put("journeys", new JSONArray(JOURNEYS))
                    .put("metadata", new JSONObject().put("locale", req.param("locale")))
                    .put("aggregates", new JSONArray()).put("aggValues", new JSONArray()).put("liveRules", new JSONArray(LIVE_RULES));
            return ok(inbox);
        });
        s.on("/inbox/bundle.zip", req -> {
            Map<String, byte[]> files = BUNDLES.get(String.valueOf(req.param("file")));
            if (files == null) {
                return new BackendStub.Response(404, "text/plain", "no bundle " + req.param("file"));
            }
            // the zip holds the folder the activity's filename names, as the SDK extracts it
            java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                String folder = "";
                for (String part : req.param("file").split("/")) {
                    folder += part + "/";
                    out.putNextEntry(new ZipEntry(folder));
                    out.closeEntry();
                }
                for (Map.Entry<String, byte[]> file : files.entrySet()) {
                    out.putNextEntry(new ZipEntry(folder + file.getKey()));
                    out.write(file.getValue());
                    out.closeEntry();
                }
            }
            return new BackendStub.Response(200, "application/zip", zip.toByteArray());
        });
        s.on("/activity/response.json", req -> {
            ACTIVITY_RESPONSES.add(new JSONObject(req.param("response")));
            return ok(new JSONObject());
        });
        s.on("/activity/streak.json", req -> ok(new JSONObject().put("data", new JSONArray())));
        s.on("/rewards/rewards.json", req -> ok(new JSONObject().put("data", new JSONArray(REWARDS.values()))));
        s.on("/rewards/reward.json", req -> {
            JSONObject reward = REWARDS.get(req.param("programId"));
            return reward == null ? new BackendStub.Response(404, "application/json", "{\"statusCode\":404}")
                    : ok(new JSONObject().put("data", reward));
        });
        s.on("/rewards/redeem.json", req -> {
            JSONObject program = REWARDS.get(req.param("programId"));
            if (program == null || program.getInt("points") <= 0) {
                return new BackendStub.Response(409, "application/json", "{\"statusCode\":409,\"redeemed\":false}");
            }
            program.put("points", program.getInt("points") - 1);
            REDEMPTIONS.add(new JSONObject().put("programId", req.param("programId"))
                    .put("counterId", req.param("counterId")).put("csid", req.param("csid")));
            return ok(new JSONObject().put("redeemed", true).put("points", program.getInt("points")));
        });
        s.on("/rewards/history.json", req -> {
            JSONArray history = new JSONArray();
            for (JSONObject r : REDEMPTIONS) {
                if (r.getString("programId").equals(req.param("programId"))) {
                    history.put(r);
                }
            }
            return ok(new JSONObject().put("page", Integer.parseInt(req.param("page"))).put("data", history));
        });
        s.on("/crash/upload.json", req -> {
            Matcher m = FILE_NAME.matcher(req.body);
            if (!m.find()) {
                return new BackendStub.Response(400, "application/json", "{\"statusCode\":400}");
            }
            CRASH_FILES.add(m.group(1));
            return ok(new JSONObject().put("file", m.group(1)));
        });
    }

    /**
     * A known app id with its owner id is active; the reply names this server as the SDK's end
     * points and opens a session. An unknown app or a wrong owner gets 401.
     */
    private static BackendStub.Response auth(BackendStub.Request req) throws JSONException {
        String appId = req.param("appId");
        String ownerId = req.param("ownerId");
        if (appId == null || !ownerId.equals(APPS.get(appId))) {
            return new BackendStub.Response(401, "application/json", "{\"statusCode\":401,\"appStatus\":\"false\"}");
        }
        String host = req.headers.get("Host").get(0);
        String base = "http://" + host + "/";
        return ok(new JSONObject()
                .put("appStatus", "true")
                .put("sessionEvent", req.param("userId"))
                .put("subEventName", new JSONObject(EVENT_SUBTYPES))
                .put("endPoints", new JSONObject().put("api", base).put("events", base))
                .put("appuidState", 1)
                .put("userIdState", 1)
                .put("data_opt", USER_STATE.getOrDefault(req.param("userId"), 0))
                .put("dismissActivities", new JSONArray()));
    }

    /**
     * The campaigns as served: like the real server, every activity carries its tags; one given
     * none (and no screen tips, whose tags stand in for them) is served with the empty tag. An
     * activity whose filename names a bundle held here gets this server's URL of it.
     */
    private static JSONArray served(List<JSONObject> campaigns, String base) throws JSONException {
        JSONArray served = new JSONArray();
        for (JSONObject campaign : campaigns) {
            JSONObject copy = new JSONObject(campaign.toString());
            JSONArray activities = copy.getJSONObject("customData").getJSONObject("bk").getJSONArray("activity");
            for (int i = 0; i < activities.length(); i++) {
                JSONObject data = activities.getJSONObject(i).optJSONObject("data");
                if (data != null && !data.has("tag") && !data.has("screentips")) {
                    data.put("tag", new JSONArray().put(""));
                }
                if (data != null && BUNDLES.containsKey(data.optString("filename")) && !data.has("url")) {
                    data.put("url", base + "inbox/bundle.zip?file=" + URLEncoder.encode(data.getString("filename"), StandardCharsets.UTF_8));
                }
            }
            served.put(copy);
        }
        return served;
    }

    private static JSONObject merge(JSONObject old, JSONObject add) {
        try {
            JSONObject merged = new JSONObject(old.toString());
            java.util.Iterator<String> keys = add.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                merged.put(key, add.get(key));
            }
            return merged;
        } catch (JSONException e) {
            return add;
        }
    }

    private static BackendStub.Response ok(JSONObject body) throws JSONException {
        return BackendStub.Response.json(body.put("statusCode", 200).toString());
    }
}
