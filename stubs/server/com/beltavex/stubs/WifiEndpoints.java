/*
 * Stand-in for the Wi-Fi analyser's server, the provider's router-control service (it reads and
 * changes the customer's router) and the analyser's content (FAQ, videos, configuration, test
 * pools, the device vendor (OUI) list). Requests and replies use the analyser's payload encryption: {"request": Base64(AES-CBC)}
 * and {"response": Base64(AES-CBC)}. Each customer (loginname) has a router kept in memory.
 */
package com.beltavex.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves the analyser's endpoints from memory once register has attached each path handler to a
 * BackendStub. Most handlers unwrap the body through request, which decrypts a "request" field and
 * otherwise takes the JSON as sent. They then look up the caller's Router by login name, which is
 * created with two sample devices on first use, and wrap their answer through reply in an
 * encrypted "response". The /manuf handler answers plain text, and /UpdateSyntheticTestResult
 * reads and answers unencrypted JSON. The router map, test map and city set are static and shared
 * by all requests, so changes persist between calls. Only /GetTraceRouteIP adds to the city set,
 * so /GetPublicDNS lists a city only after a trace-route request has named it, and it returns an
 * empty pool before that.
 */
public final class WifiEndpoints {
    /** The analyser's payload key and IV (its WifiConstants). */
    static final String KEY = "Wa5dk7Kq2Lm9Xv4B";
    static final String IV = "Iv7Pz3Qw8Rt1Yu6N";

    /** A customer's router as the control service sees it. */
    public static final class Router {
        public boolean acs = true;
        public String bssid = "aa:bb:cc:00:00:01";
        public String ssid2 = "HomeNet";
        public String ssid5 = "HomeNet_5G";
        public String pass2 = "home-pass-24";
        public String pass5 = "home-pass-50";
        public String channel2 = "6";
        public String channel5 = "36";
        public long uptimeSeconds = 3 * 24 * 3600;
        public int reboots;
        /** Connected devices: host name, IP, MAC, band ("NW1", "NW2" or "Ethernet"), signal, device type id. */
        public final List<String[]> devices = new CopyOnWriteArrayList<>();
        /** Device names and types the customer gave, by MAC. */
        public final Map<String, String[]> deviceNames = new ConcurrentHashMap<>();
    }

    static final Map<String, Router> ROUTERS = new ConcurrentHashMap<>();
    /** Synthetic tests posted, by id: the last posted body of each. */
    public static final Map<String, JSONObject> SYNTHETIC_TESTS = new ConcurrentHashMap<>();
    /** Cities the analyser named in its test-pool requests; the DNS pool has a BNG address for each. */
    static final Set<String> CITIES = ConcurrentHashMap.newKeySet();
    /** The vendor (OUI) registry: MAC prefix, short name, full name. */
    static final String[][] VENDORS = {
            {"00:00:0C", "Cisco", "Cisco Systems, Inc"},
            {"3C:22:FB", "Apple", "Apple, Inc."},
            {"F0:18:98", "Apple", "Apple, Inc."}};

    private WifiEndpoints() {
    }

    /** The router of a customer, made on first use. */
    public static Router router(String loginName) {
        return ROUTERS.computeIfAbsent(loginName == null ? "" : loginName, k -> {
            Router r = new Router();
            r.devices.add(new String[]{"Laptop", "192.168.1.20", "3c:22:fb:10:20:30", "NW1", "-55", "1"});
            r.devices.add(new String[]{"Phone", "192.168.1.21", "f0:18:98:40:50:60", "NW2", "-48", "2"});
            return r;
        });
    }

    static void register(BackendStub s) {
        s.on("/UserInfo", req -> reply(status(router(login(req)).acs ? 100 : 101, "OK")));
        s.on("/CheckBSSID", req -> {
            JSONObject in = request(req);
            Router r = router(in.optString("loginname"));
            // only a managed router is known to the service
            boolean home = r.acs && in.optString("MacAddress").equalsIgnoreCase(r.bssid);
            return reply(status(home ? 100 : 101, home ? "Home router" : "Not the registered router").put("IsSuccess", home));
        });
        s.on("/GetSSID", req -> {
            Router r = router(login(req));
            return reply(status(100, "OK")
                    .put("NW1", new JSONObject().put("SSID", r.ssid2).put("PASSWORD", r.pass2))
                    .put("NW2", new JSONObject().put("SSID", r.ssid5).put("PASSWORD", r.pass5)));
        });
        s.on("/UpdateDetails", req -> {
            JSONObject in = request(req);
            Router r = router(in.optString("loginname"));
            String value = in.optString("value");
            String type = in.optString("parameterType");
            boolean ok = !value.isEmpty();
            for (String t : type.split(",")) {
                switch (t.trim().toUpperCase()) {
                    case "SSID_2": if (ok) r.ssid2 = value; break;
                    case "SSID_5": if (ok) r.ssid5 = value; break;
                    case "PASS_2": ok &= value.length() >= 8; if (ok) r.pass2 = value; break;
                    case "PASS_5": ok &= value.length() >= 8; if (ok) r.pass5 = value; break;
                    default: ok = false;
                }
            }
            return reply(updateStatus(ok, ok ? "Updated " + type : "Rejected " + type));
        });
        s.on("/UpdateRouterChannel", req -> {
            JSONObject in = request(req);
            Router r = router(in.optString("loginname"));
            JSONArray params = in.optJSONArray("parameter");
            boolean ok = params != null && params.length() > 0;
            for (int i = 0; ok && i < params.length(); i++) {
                JSONObject p = params.getJSONObject(i);
                if (p.has("CHANNEL_2"))
                    r.channel2 = "Auto".equalsIgnoreCase(p.getString("CHANNEL_2")) ? quietest(r.channel2, new String[]{"1", "6", "11"}) : p.getString("CHANNEL_2");
                if (p.has("CHANNEL_5"))
                    r.channel5 = "Auto".equalsIgnoreCase(p.getString("CHANNEL_5")) ? quietest(r.channel5, new String[]{"36", "44", "149"}) : p.getString("CHANNEL_5");
            }
            return reply(updateStatus(ok, ok ? "Channels " + r.channel2 + "/" + r.channel5 : "No channel given"));
        });
        s.on("/DeviceReboot", req -> {
            Router r = router(login(req));
            r.reboots++;
            r.uptimeSeconds = 0;
            return reply(updateStatus(true, "Router restarting"));
        });
        s.on("/ConnectedDevices", req -> {
            Router r = router(login(req));
            JSONObject out = status(r.acs ? 100 : 101, "OK").put("Count", r.devices.size());
            for (String band : new String[]{"NW1", "NW2", "Ethernet"}) {
                JSONArray list = new JSONArray();
                for (String[] d : r.devices) {
                    if (!d[3].equals(band)) continue;
                    String[] named = r.deviceNames.get(d[2]);
                    list.put(new JSONObject().put("HostName", named != null ? named[0] : d[0]).put("IpAddress", d[1])
                            .put("MACAddress", d[2]).put("MACvendor", "").put("SignalStrength", d[4]).put("Standard", "")
                            .put("DeviceType", "").put("DeviceTypeId", named != null ? named[1] : d[5]).put("DeviceImage", "").put("Type", band));
                }
                out.put(band, list);
            }
            return reply(out);
        });
        s.on("/GetUpTimeInfo", req -> {
            Router r = router(login(req));
            return reply(status(100, "OK").put("Value", String.valueOf(r.uptimeSeconds)).put("DoRestart", r.uptimeSeconds > 7 * 24 * 3600));
        });
        s.on("/UpdateAcsConnectedDevices", req -> {
            JSONObject in = request(req);
            Router r = router(in.optString("customer_id"));
            r.deviceNames.put(in.optString("mac_address"), new String[]{in.optString("device_name"), in.optString("device_type")});
            return reply(status(100, "OK").put("Data", "Saved " + in.optString("device_name")));
        });
        s.on("/GetUpdateAcsDevices", req -> {
            Router r = router(request(req).optString("customer_id"));
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String[]> e : r.deviceNames.entrySet())
                list.put(new JSONObject().put("HostName", e.getValue()[0]).put("MACAddress", e.getKey()).put("DeviceType", e.getValue()[1]));
            return reply(status(100, "OK").put("Data", list));
        });
        s.on("/GetUpdateNonAcsDevices", req -> reply(status(100, "Received " + request(req).length() + " fields")));
        s.on("/GetSelectedDeviceList", req -> {
            JSONArray list = new JSONArray();
            String[] titles = {"Laptop", "Phone", "TV"};
            for (int i = 0; i < titles.length; i++)
                list.put(new JSONObject().put("Id", String.valueOf(i + 1)).put("Title", titles[i]).put("Image", "").put("Version", "1"));
            return reply(status(100, "OK").put("Data", list));
        });
        s.on("/RouterVideo", req -> {
            JSONArray data = new JSONArray()
                    .put(new JSONObject().put("Name", "ROUTER_HELP_VIDEO_URL").put("Value", "router-help"))
                    .put(new JSONObject().put("Name", "OPTIMIZE_NO_OF_TIMES").put("Value", "3"))
                    .put(new JSONObject().put("Name", "OPTIMIZE_NO_OF_MINS").put("Value", "30"));
            return reply(status(100, "OK").put("Data", data));
        });
        s.on("/GetLanguage", req -> {
            String language = request(req).optString("language", "en");
            JSONArray labels = new JSONArray()
                    .put(new JSONObject().put("Language", language).put("Label", "channel_numbers").put("Value", "Channel numbers"));
            return reply(status(100, "OK").put("Version", "1").put("Language", labels));
        });
        s.on("/CheckVersion", req -> reply(status(100, "OK").put("Version", "1")));
        s.on("/GetAllConfiguration", req -> reply(status(100, "OK").put("Data", new JSONArray()
                .put(new JSONObject().put("Name", "ping_count").put("Value", "4"))
                .put(new JSONObject().put("Name", "runSyntheticTestInHomePage").put("Value", "0")))));
        s.on("/GetFaqList", req -> reply(status(100, "OK").put("Data", new JSONArray()
                .put(new JSONObject().put("title", "Why is my Wi-Fi slow?").put("description", "Neighbouring networks on the same channel slow it down; optimise the channel."))
                .put(new JSONObject().put("title", "Where should my router stand?").put("description", "In the middle of the home, high and in the open.")))));
        s.on("/GetAdsList", req -> {
            int count = "limit".equalsIgnoreCase(request(req).optString("type")) ? 2 : 3;
            JSONArray list = new JSONArray();
            for (int i = 1; i <= count; i++)
                list.put(new JSONObject().put("title", "Wi-Fi tip " + i).put("thumbnail_url", "").put("video_id", "tip" + i));
            return reply(status(100, "OK").put("Data", list));
        });
        // synthetic test pools and results
        s.on("/GetPublicIP", req -> reply(status(100, "OK").put("Data",
                new JSONObject().put("PublicAddress", "127.0.0.1").put("IsAct", true))));
        s.on("/GetTraceRouteIP", req -> reply(city(req, new JSONObject().put("Code", 100).put("Data", "127.0.0.1").put("Version", "1")
                .put("IsSuccess", true).put("IsFailure", false))));
        s.on("/GetPingIPPool", req -> reply(status(100, "OK").put("Version", "1").put("Data", new JSONArray()
                .put(new JSONObject().put("Ip", "127.0.0.1").put("Description", "Local site").put("Location", request(req).optString("location"))))));
        // the DNS pool request names no city: the pool holds the BNG address of each city named so far
        s.on("/GetPublicDNS", req -> {
            JSONArray pool = new JSONArray();
            for (String city : CITIES)
                pool.put(new JSONObject().put("Location", city).put("IpPrimaryDns", "127.0.0.1"));
            return reply(status(100, "OK").put("Version", String.valueOf(CITIES.size())).put("NW1", pool));
        });
        // the vendor list as OuiDataWorker reads it: Wireshark's manuf form, tab-separated
        s.on("/manuf", req -> {
            StringBuilder list = new StringBuilder("# MAC prefix, short name, vendor\n");
            for (String[] v : VENDORS)
                list.append(String.join("\t", v)).append('\n');
            return new BackendStub.Response(200, "text/plain; charset=utf-8", list.toString());
        });
        s.on("/UpdateSyntheticTest", req -> {
            JSONObject in = request(req);
            String id = in.optString("id");
            SYNTHETIC_TESTS.put(id, in);
            return reply(status(100, "OK").put("Data", new JSONObject().put("Id", id)));
        });
        s.on("/UpdateSyntheticTestResult", req -> {
            JSONObject in = new JSONObject(req.body.isEmpty() ? "{}" : req.body);
            SYNTHETIC_TESTS.put(in.optString("id"), in);
            return BackendStub.Response.json(status(100, "OK").toString());
        });
    }

    /** Notes the city a request names and hands on the reply. */
    private static JSONObject city(BackendStub.Request req, JSONObject reply) throws Exception {
        String city = request(req).optString("location");
        if (!city.isEmpty())
            CITIES.add(city);
        return reply;
    }

    private static String quietest(String current, String[] choices) {
        for (String c : choices)
            if (!c.equals(current))
                return c;
        return current;
    }

    private static JSONObject status(int code, String message) throws Exception {
        return new JSONObject().put("IsSuccess", code == 100).put("Code", code).put("Message", message);
    }

    private static JSONObject updateStatus(boolean ok, String message) throws Exception {
        return new JSONObject().put("Success", ok).put("Code", ok ? 100 : 101).put("Message", message);
    }

    private static String login(BackendStub.Request req) throws Exception {
        return request(req).optString("loginname");
    }

    /** The decrypted request JSON ({} for a GET without body). */
    static JSONObject request(BackendStub.Request req) throws Exception {
        if (req.body == null || req.body.trim().isEmpty())
            return new JSONObject();
        JSONObject outer = new JSONObject(req.body);
        return outer.has("request") ? new JSONObject(decrypt(outer.getString("request"))) : outer;
    }

    private static BackendStub.Response reply(JSONObject payload) throws Exception {
        return BackendStub.Response.json(new JSONObject().put("response", encrypt(payload.toString())).toString());
    }

    public static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String encoded) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encoded)), StandardCharsets.UTF_8);
    }
}
