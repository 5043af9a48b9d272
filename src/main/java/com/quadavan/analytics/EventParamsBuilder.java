/*
 * Turns an event's positional parameter array into the JSON text stored with the event, with keys
 * "param1", "param2" and so on in array order. Null entries become JSON null. Arrays shorter than
 * eight are padded up to param8: param7 gets an {"appuid": ...} object, param8 gets the stored
 * user location when present, and any other padded slot is JSON null. For example, the six-slot
 * array from buildParams fills param1 to param6 and gains param7 and param8.
 */
package com.quadavan.analytics;

import android.text.TextUtils;

import com.quadavan.QuadaVanState;
import com.quadavan.utils.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

class EventParamsBuilder {

    public static String buildParamsJson(Object[] paramValues, PreferenceStore prefs) {
        JSONObject json = new JSONObject();

        if (paramValues != null && paramValues.length >= 0) {
            int len = paramValues.length;

            for (int i = 0; i < len; i++) {
                try {
                    if (paramValues[i] != null) {
                        // Array index i becomes key "param" + (i + 1), so index 0 is param1.
                        json.put("param" + (i + 1), paramValues[i]);
                    } else {
                        json.put("param" + (i + 1), JSONObject.NULL);
                    }
                } catch (JSONException e) {

                }
            }
            // Arrays of eight or more entries get no padding, and therefore no appuid or location.
            if (len < 8) {
                JSONObject obj;
                JSONObject apuidObj;
                // Padding starts after the last supplied slot. A length of 6 adds param7 and
                // param8, while a length of 7 adds only param8, so the caller's param7 is kept.
                for (int i = len + 1; i <= 8; i++) {
                    try {
                        // Pre-set to null so param8 stays null when no usable location is stored.
                        json.put("param" + i, JSONObject.NULL);
                        switch (i) {
                            case 7:
                                String appUId = "";
                                apuidObj = new JSONObject();
                                QuadaVanState bkState = QuadaVanState.getInstance();
                                // The appuid is filled only when userState is 1. It falls back to
                                // the stored "bkAppUid" when the in-memory value is empty, and is
                                // otherwise "".
                                if (bkState != null && bkState.userState == 1) {
                                    appUId = bkState.appUid;
                                    if (TextUtils.isEmpty(appUId)) {
                                        try {
                                            appUId = prefs.getString("bkAppUid","");
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                                apuidObj.put("appuid", appUId);
                                json.put("param" + i, apuidObj);
                                break;
                            case 8:

                                try {
                                    String userLocCordinate = prefs.getString("USER_Location", "");
                                    if (!TextUtils.isEmpty(userLocCordinate)) {
                                        String[] locationParams = userLocCordinate.split(";");
                                        // Same semicolon format as AnalyticsBase.buildParams;
                                        // fewer than five fields leaves param8 null.
                                        if (locationParams.length >= 5) {
                                            obj = new JSONObject();
                                            obj.put("latitude", locationParams[0]);
                                            obj.put("longitude", locationParams[1]);
                                            obj.put("city", locationParams[2]);
                                            obj.put("state", locationParams[3]);
                                            obj.put("country", locationParams[4]);
                                            json.put("param" + i, obj);
                                        }
                                    }
                                } catch (IndexOutOfBoundsException e) {
                                }
                                break;


                            default:
                                break;
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return json.toString();
    }
}
