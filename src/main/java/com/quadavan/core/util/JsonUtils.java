/*
 * Turns JSON text into a JSONObject or a Bundle and reads single values as strings. Bad input
 * mostly comes back as null or as an empty value rather than an exception, except where a method
 * declares JSONException.
 */
package com.quadavan.core.util;

import android.os.Bundle;

import com.quadavan.core.log.SdkLogger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * parses json object from json string.
     */
    public static JSONObject parseJsonObject(String message) {
        JSONObject jsonObject = null;
        // Null or empty input yields an empty object, while malformed text is logged and yields
        // null, so callers must handle both results.
        if (message != null && !message.isEmpty()) {
            try {
                jsonObject = new JSONObject(message);
            } catch (JSONException ex) {
                SdkLogger.logError("invalid json object:", ex);
            }
        } else {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    public static Bundle stringToBundle(String jsonStr){
        Bundle bundle = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            bundle = jsonToBundle(jsonObject);
        } catch (JSONException e) {
            // Malformed JSON gives null instead of an exception.
            return null;
        }
        return bundle;
    }

    /**
     * returns json value of the key from json object.
     *
     * @throws JSONException
     */
    public static String getJsonString(JSONObject jobj, String key) throws JSONException {
        String val = null;
        if (jobj.has(key) && jobj.get(key) != null) {
            val = jobj.get(key).toString();
        } else {
            // A missing key gives "" rather than null.
            val = "";
        }
        return val;
    }

    /**
     * converts JSONObject to Bundle
     *
     * @throws JSONException
     */
    public static Bundle jsonToBundle(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();

        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // getString coerces each value, so numbers and booleans are also stored in the Bundle
            // as strings.
            String value = jsonObject.getString(key);
            bundle.putString(key, value);
        }

        return bundle;
    }
}
