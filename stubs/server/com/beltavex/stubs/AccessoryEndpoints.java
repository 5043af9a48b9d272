/*
 * Stand-in for the app backend's accessory services that the accessories screen
 * (view/activity/BuyAccessories) calls through WebServiceClient: the routers offered with a
 * package (api/getAccessories); the prospect update that records the chosen accessory is
 * ProspectPlansEndpoints' api/updateProspect. Broadband packages (codes FB<speed>) are offered the
 * routers, the one that fits the package's speed marked recommended; other packages get none.
 * Reply shape: {"status", "message", "error", "type", "data"}.
 */
package com.beltavex.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AccessoryEndpoints {

    /** id, name, features, base price, total price (with tax), highest package speed it suits (Mbps). */
    private static final Object[][] ROUTERS = {
            {"11", "Single-band router", "<b>300 Mbps</b> Wi-Fi 4, two antennas", "1270.34", "1499", 150},
            {"12", "Dual-band router", "<b>1200 Mbps</b> Wi-Fi 5, 2.4 and 5 GHz", "2117.80", "2499", 1000},
    };
    private static final Pattern BROADBAND = Pattern.compile("^FB(\\d+)", Pattern.CASE_INSENSITIVE);

    private AccessoryEndpoints() {
    }

    static void register(BackendStub s) {
        s.on("/api/getAccessories", r -> {
            if (isEmpty(r.param("name")) || isEmpty(r.param("phone"))) {
                return reply(200, true, "Customer details are missing.", null);
            }
            String code = r.param("packageCode") == null ? "" : r.param("packageCode");
            Matcher m = BROADBAND.matcher(code);
            JSONArray accessories = new JSONArray();
            if (code.isEmpty() || m.find()) {
                int speed = code.isEmpty() ? -1 : Integer.parseInt(m.group(1));
                boolean marked = false;
                List<String> host = r.headers.get("Host");
                for (Object[] router : ROUTERS) {
                    boolean fits = speed > 0 && !marked && speed <= (int) router[5];
                    marked |= fits;
                    accessories.put(new JSONObject().put("id", router[0]).put("name", router[1])
                            .put("features", router[2]).put("basePrice", router[3]).put("totalPrice", router[4])
                            .put("imageUrl", "http://" + (host == null ? "127.0.0.1" : host.get(0)) + "/images/accessory-" + router[0] + ".png")
                            .put("recommended", fits ? 1 : 0));
                }
            }
            return reply(200, false, "", accessories);
        });
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static BackendStub.Response reply(int status, boolean error, String message, Object data) throws JSONException {
        JSONObject o = new JSONObject().put("status", status).put("error", error).put("type", 1).put("message", message);
        o.put("data", data == null ? JSONObject.NULL : data);
        return BackendStub.Response.json(o.toString());
    }
}
