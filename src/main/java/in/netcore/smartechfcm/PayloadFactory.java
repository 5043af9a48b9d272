/*
 * Builds the JSON bodies posted to the push server, one factory method per action. Every body
 * starts from base, which carries the app id, device id, platform, SDK version and a timestamp;
 * each factory then chains its own keys onto it. With org.json, putting a null value removes the
 * key, so a null identity, id or session id simply leaves that key out.
 */
package in.netcore.smartechfcm;

import android.content.Context;

import in.netcore.smartechfcm.utils.SmartechPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/** The JSON bodies Registration posts (as data=...) to the push server. */
final class PayloadFactory {
    private PayloadFactory() {
    }

    /**
     * A null appId means the id shipped in the manifest meta-data is used; the event, delivery,
     * open and reply bodies always pass null.
     */
    private static JSONObject base(Context context, String appId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appid", appId != null ? appId : SmartechPrefs.getInstance(context).getAppId());
        json.put("guid", GuidProvider.getInstance().getGuid(context));
        json.put("platform", "android");
        json.put("sdkversion", "2.2.8");
        // ts is whole seconds, truncated: 12,999 ms since the epoch becomes 12.
        json.put("ts", System.currentTimeMillis() / 1000);
        return json;
    }

    static JSONObject createRegisterPayload(Context context, String appId, String pushId, String identity,
                                            String regId, String eventId, String trid, String sessionId) throws JSONException {
        // The token travels under token and the transaction id under tx; only the delivery, open
        // and reply bodies name it trid.
        return base(context, appId).put("pushid", pushId).put("identity", identity).put("token", regId)
                .put("eventid", eventId).put("tx", trid).put("sessionid", sessionId);
    }

    static JSONObject createDeregisterPayload(Context context, String appId, String pushId, String eventId,
                                              String trid, String sessionId) throws JSONException {
        return base(context, appId).put("pushid", pushId).put("eventid", eventId).put("tx", trid).put("sessionid", sessionId);
    }

    static JSONObject createLoginPayload(Context context, String appId, String pushId, String identity,
                                         String trid, String sessionId, String eventId) throws JSONException {
        return base(context, appId).put("pushid", pushId).put("identity", identity).put("tx", trid)
                .put("sessionid", sessionId).put("eventid", eventId);
    }

    static JSONObject createLogoutPayload(Context context, String appId, String pushId, String identity,
                                          String trid, String sessionId, String eventId) throws JSONException {
        // Produces exactly the login keys, so a logout body differs from a login body only in the
        // values passed, such as the event id.
        return createLoginPayload(context, appId, pushId, identity, trid, sessionId, eventId);
    }

    static JSONObject createProfilePayload(Context context, String appId, String pushId, String identity,
                                           JSONObject profile) throws JSONException {
        // profile is nested as one JSON object rather than flattened into the body's own keys.
        return base(context, appId).put("pushid", pushId).put("identity", identity).put("profile", profile);
    }

    static JSONObject createEventPayload(Context context, String eventId, String trid, String sessionId,
                                         String identity, JSONObject payload) throws JSONException {
        return base(context, null).put("eventid", eventId).put("tx", trid).put("sessionid", sessionId)
                .put("identity", identity).put("payload", payload);
    }

    static JSONObject createDeliveryPayload(Context context, String trid) throws JSONException {
        return base(context, null).put("trid", trid);
    }

    static JSONObject createOpenPayload(Context context, String trid) throws JSONException {
        return base(context, null).put("trid", trid);
    }

    static JSONObject createReplyPayload(Context context, String trid, String reply) throws JSONException {
        return base(context, null).put("trid", trid).put("reply", reply);
    }
}
