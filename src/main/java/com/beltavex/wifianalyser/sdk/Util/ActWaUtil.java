package com.beltavex.wifianalyser.sdk.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Helpers of the analyser screens: analytics events, the internet check and permissions.
 */
public class ActWaUtil {

    /** Host pinged to tell whether the Wi-Fi reaches the internet (setting {@code wifianalyser.ping.host}). */
    public static String PING_HOST = System.getProperty("wifianalyser.ping.host", "8.8.8.8");

    /**
     * Logs a screen view (type 0) or a click (type 1) under the given name.
     */
    public static void analyticsBundle(Context context, FirebaseAnalytics firebaseAnalytics, int type, String name) {
        if (firebaseAnalytics == null)
            return;
        Bundle bundle = new Bundle();
        if (type == 0) {
            bundle.putString("screen_name", name);
            firebaseAnalytics.logEvent("screen_view", bundle);
        } else {
            bundle.putString("item_name", name);
            firebaseAnalytics.logEvent("select_content", bundle);
        }
    }

    /** True when one ping to the check host is answered. */
    public static boolean isWIFIHasIneternet() {
        try {
            Process process = Runtime.getRuntime().exec("ping -c 1 " + PING_HOST);
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }
}
