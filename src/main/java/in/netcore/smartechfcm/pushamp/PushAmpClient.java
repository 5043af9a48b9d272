/*
 * Parses a push-amp reply and shows each missed push as a notification through the same path as
 * FCM pushes, marked with source 1. The reply must be a JSON object, or the constructor throws
 * JSONException.
 */
package in.netcore.smartechfcm.pushamp;

import android.content.Context;

import in.netcore.smartechfcm.pushnotification.PushNotificationHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push amplification: the server answers the poll with the pushes this device missed
 * ({"active":..,"retry":..,"message":..,"pushes":[{data of a push}, ...]}); each is shown as if it
 * had come through FCM.
 */
public final class PushAmpClient {
    private PushAmpClient() {
    }

    public static PushAmpResult process(Context context, String payload) throws JSONException {
        JSONObject json = new JSONObject(payload);
        JSONArray pushes = json.optJSONArray("pushes");
        int shown = 0;
        for (int i = 0; pushes != null && i < pushes.length(); i++) {
            // Each push is wrapped under data because showNotification reads only that key; an
            // array item that is not a JSON object makes getJSONObject throw.
            if (PushNotificationHandler.showNotification(context, new JSONObject().put("data", pushes.getJSONObject(i)), 1)) {
                shown++;
            }
        }
        // Without a message key the count is used instead: two pushes shown give "2 pushes shown".
        return new PushAmpResult(json.optBoolean("active", false), json.optBoolean("retry", false),
                json.optString("message", shown + " pushes shown"));
    }
}
