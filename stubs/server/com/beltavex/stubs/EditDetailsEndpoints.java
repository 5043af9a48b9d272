/*
 * Stand-in for the app backend's contact-details and password-reset services (api/updateContactDetails,
 * api/forgotPassword) that EditDetails and ForgetPasswordActivity call through WebServiceClient.
 * They change and read the accounts of AppCoreEndpoints' store. Reply shape:
 * {"status", "message", "error", "type", "data"}.
 */
package com.beltavex.stubs;

import org.json.JSONException;
import org.json.JSONObject;

public final class EditDetailsEndpoints {

    private EditDetailsEndpoints() {
    }

    public static void register(BackendStub s) {
        s.on("/api/updateContactDetails", r -> {
            AppCoreEndpoints.Account a = AppCoreEndpoints.find(r.param("userName"));
            String email = r.param("email");
            String mobile = r.param("mobile");
            if (a == null) {
                return reply(true, "No such user.", null);
            }
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return reply(true, "Please enter a valid email address.", null);
            }
            if (mobile == null || !mobile.matches("\\d{10}")) {
                return reply(true, "Please enter a valid 10 digit mobile number.", null);
            }
            a.email = email;
            a.mobile = mobile;
            return reply(false, "Your contact details have been updated.", AppCoreEndpoints.user(a, false));
        });
        s.on("/api/forgotPassword", r -> {
            String userName = r.param("userName");
            AppCoreEndpoints.Account a = AppCoreEndpoints.find(userName);
            if (a == null) {
                return reply(true, "The user ID " + userName + " is not registered with us.", null);
            }
            return reply(false, "A link to reset your password has been sent to " + masked(a.email) + ".", null);
        });
    }

    /** The address with all but the first letter of its name hidden: a***@mail.example */
    private static String masked(String email) {
        int at = email.indexOf('@');
        return at <= 1 ? email : email.charAt(0) + "***" + email.substring(at);
    }

    private static BackendStub.Response reply(boolean error, String message, Object data) throws JSONException {
        JSONObject o = new JSONObject().put("status", 200).put("error", error).put("type", error ? 0 : 1)
                .put("message", message).put("data", data == null ? JSONObject.NULL : data);
        return BackendStub.Response.json(o.toString());
    }
}
