/*
 * Stand-in for the app API calls of the new customer's plan choice: updateProspect stores the
 * enquiry's contact, address and chosen plan (or, from the accessories screen, the chosen
 * accessory) on the prospect that ProspectEndpoints keeps, and
 * fetchProspectDetails answers that prospect. Every reply is {"statusCode", "error", "message", "data"}.
 * Also the Places web service that the location screens search through (the Places SDK stand-in,
 * base URL places.base.url = url() + "maps/api/place/"): search by text within a rectangle, a
 * place's details, and the places nearest a location, over a small list of known places.
 */
package com.beltavex.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProspectPlansEndpoints {

    private static final String[] FIELDS = {"firstName", "lastName", "email", "mobile", "alternateNumber", "address",
            "flat", "locality", "pincode", "cityId", "area", "leadSource", "remarks", "planId", "landmark", "accessoryId",
            "routerOption"};

    /** Known places: id, name, address, latitude, longitude. */
    private static final Object[][] PLACES = {
            {"pl-mgroad", "MG Road", "MG Road, Bengaluru, Karnataka", 12.9756, 77.6050},
            {"pl-indiranagar", "Indiranagar", "Indiranagar, Bengaluru, Karnataka", 12.9784, 77.6408},
            {"pl-koramangala", "Koramangala", "Koramangala, Bengaluru, Karnataka", 12.9352, 77.6245},
            {"pl-banjara", "Banjara Hills", "Banjara Hills, Hyderabad, Telangana", 17.4126, 78.4482},
            {"pl-mgroad-london", "MG Road", "MG Road, Southall, London", 51.5110, -0.3750},
    };

    /** The fields of each prospect's last update. */
    private static final Map<String, Map<String, String>> UPDATES = new ConcurrentHashMap<>();

    private ProspectPlansEndpoints() {
    }

    /** The fields of the prospect's last update (null if none came). */
    public static Map<String, String> lastUpdate(String prospectId) {
        return UPDATES.get(prospectId);
    }

    public static void register(BackendStub s) {
        places(s);
        s.on("/api/updateProspect", req -> {
            JSONObject prospect = ProspectEndpoints.prospect(String.valueOf(req.param("prospectId")));
            if (prospect == null) {
                return reply(false, "No such enquiry", null);
            }
            UPDATES.put(prospect.getString("prospectId"), BackendStub.parseForm(req.body));
            for (String field : FIELDS) {
                if (req.param(field) != null) {
                    prospect.put(field, req.param(field));
                }
            }
            if (req.param("mobile") != null) {
                prospect.put("mobileNumber", req.param("mobile"));
            }
            // the accessories screen's update carries no plan: the chosen plan stays
            String planId = req.param("planId");
            if (planId != null && !planId.isEmpty()) {
                prospect.put("planCode", req.param("packageCode"));
                prospect.put("planName", req.param("planName"));
                prospect.put("status", "Plan selected");
            }
            return reply(true, "Plan saved", null);
        });
        s.on("/api/fetchProspectDetails", req -> {
            JSONObject prospect = ProspectEndpoints.prospect(String.valueOf(req.param("prospectId")));
            return prospect == null ? reply(false, "No such enquiry", null) : reply(true, "", prospect);
        });
    }

    private static void places(BackendStub s) {
        // Unlike the real Places Autocomplete service, which refuses a request without a valid key
        // and returns richer predictions (structured_formatting, terms, matched_substrings), this
        // stub ignores the key and all parameters except input and locationrestriction. It matches
        // input anywhere in a place's address and gives each prediction only place_id and
        // description.
        s.on("/maps/api/place/autocomplete/json", req -> {
            String input = String.valueOf(req.param("input")).toLowerCase();
            double[] box = {-90, -180, 90, 180};
            String rectangle = req.param("locationrestriction");
            if (rectangle != null) {
                String[] c = rectangle.replace("rectangle:", "").split("[,|]");
                for (int i = 0; i < 4; i++) {
                    box[i] = Double.parseDouble(c[i]);
                }
            }
            JSONArray predictions = new JSONArray();
            for (Object[] p : PLACES) {
                double lat = (double) p[3], lng = (double) p[4];
                if (!input.isEmpty() && ((String) p[2]).toLowerCase().contains(input)
                        && lat >= box[0] && lng >= box[1] && lat <= box[2] && lng <= box[3]) {
                    predictions.put(new JSONObject().put("place_id", p[0]).put("description", p[2]));
                }
            }
            return places("predictions", predictions);
        });
        s.on("/maps/api/place/details/json", req -> {
            for (Object[] p : PLACES) {
                if (p[0].equals(req.param("place_id"))) {
                    return BackendStub.Response.json(new JSONObject().put("status", "OK").put("result", place(p)).toString());
                }
            }
            return BackendStub.Response.json(new JSONObject().put("status", "NOT_FOUND").toString());
        });
        s.on("/maps/api/place/nearbysearch/json", req -> {
            String[] at = String.valueOf(req.param("location")).split(",");
            final double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
            java.util.List<Object[]> nearest = new java.util.ArrayList<>(java.util.Arrays.asList(PLACES));
            // The real Nearby Search needs a radius or rankby=distance and returns up to 20
            // places. This stub ignores both, ranks by flat degree distance and always returns the
            // three nearest of its five places, however far away. Without a location, parseDouble
            // throws here, where the real service answers INVALID_REQUEST.
            nearest.sort(java.util.Comparator.comparingDouble(p -> Math.hypot((double) p[3] - lat, (double) p[4] - lng)));
            JSONArray results = new JSONArray();
            for (Object[] p : nearest.subList(0, 3)) {
                results.put(place(p));
            }
            return places("results", results);
        });
    }

    private static JSONObject place(Object[] p) throws JSONException {
        return new JSONObject().put("place_id", p[0]).put("name", p[1]).put("formatted_address", p[2])
                .put("geometry", new JSONObject().put("location", new JSONObject().put("lat", p[3]).put("lng", p[4])));
    }

    private static BackendStub.Response places(String key, JSONArray found) throws JSONException {
        return BackendStub.Response.json(new JSONObject().put("status", found.length() == 0 ? "ZERO_RESULTS" : "OK")
                .put(key, found).toString());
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
