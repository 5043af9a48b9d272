/*
 * Stand-in for the app API calls of the new customer's plan choice: updateProspect stores the
 * enquiry's contact, address and chosen plan on the prospect that ProspectEndpoints keeps, and
 * fetchProspectDetails answers that prospect. Every reply is {"statusCode", "error", "message", "data"}.
 */
package com.beltavex.stubs;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProspectPlansEndpoints {

    private static final String[] FIELDS = {"firstName", "lastName", "email", "mobile", "alternateNumber", "address",
            "flat", "locality", "pincode", "cityId", "area", "leadSource", "remarks", "planId"};

    private ProspectPlansEndpoints() {
    }

    public static void register(BackendStub s) {
        s.on("/api/updateProspect", req -> {
            JSONObject prospect = ProspectEndpoints.prospect(String.valueOf(req.param("prospectId")));
            if (prospect == null) {
                return reply(false, "No such enquiry", null);
            }
            String planId = req.param("planId");
            if (planId == null || planId.isEmpty()) {
                return reply(false, "Please select a plan", null);
            }
            for (String field : FIELDS) {
                if (req.param(field) != null) {
                    prospect.put(field, req.param(field));
                }
            }
            prospect.put("mobileNumber", prospect.optString("mobile"));
            prospect.put("planCode", req.param("packageCode"));
            prospect.put("planName", req.param("planName"));
            prospect.put("status", "Plan selected");
            return reply(true, "Plan saved", null);
        });
        s.on("/api/fetchProspectDetails", req -> {
            JSONObject prospect = ProspectEndpoints.prospect(String.valueOf(req.param("prospectId")));
            return prospect == null ? reply(false, "No such enquiry", null) : reply(true, "", prospect);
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
