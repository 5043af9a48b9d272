/*
 * Two unrelated static checks: one asks the system ConnectivityManager about the active network,
 * the other inspects a parsed JSON reply.
 */
package com.quadavan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

/**
 * Whether the device can reach the network, and whether an auth reply opens a session.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** True when a network connection is up (or being set up). */
    public static boolean isNetworkUsable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the device is reported offline instead of throwing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /** True when the auth reply carries a session event (a non-empty "sessionEvent"). */
    public static boolean verifySessionEvent(JSONObject response) {
        // optString gives an empty string for a missing key, so a missing or empty value fails; a
        // non-text value such as the number 5 becomes "5" and passes.
        return response != null && response.optString("sessionEvent").length() > 0;
    }
}
