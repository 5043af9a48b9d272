/*
 * Static helpers for analytics logging and the internet reachability check, plus an instance
 * helper that checks runtime permissions.
 */
package com.beltavex.wifianalyser.sdk.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.net.InetSocketAddress;
import java.net.Socket;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Helpers of the analyser screens: analytics events, the internet check and permissions.
 */
public class ActWaUtil {

    /**
     * Where the internet check connects: a public DNS server's TCP port (setting
     * {@code wifianalyser.internet.check}, "host:port").
     */
    public static String INTERNET_CHECK = System.getProperty("wifianalyser.internet.check", "8.8.8.8:53");

    /**
     * Logs a screen view (type 0) or a click (type 1) under the given name.
     */
    public static void analyticsBundle(Context context, FirebaseAnalytics firebaseAnalytics, int type, String name) {
        // Without an analytics instance the event is dropped silently.
        if (firebaseAnalytics == null)
            return;
        Bundle bundle = new Bundle();
        // Any type other than 0 is logged as a click.
        if (type == 0) {
            bundle.putString("screen_name", name);
            firebaseAnalytics.logEvent("screen_view", bundle);
        } else {
            bundle.putString("item_name", name);
            firebaseAnalytics.logEvent("select_content", bundle);
        }
    }

    /** True when a connection to the check address opens within 1.5 seconds. */
    public static boolean isWIFIHasIneternet() {
        // Splitting at the last colon lets the host part contain colons itself. If there is no
        // colon, colon is -1, the substring call throws inside the try, and the method returns
        // false.
        int colon = INTERNET_CHECK.lastIndexOf(':');
        // Connecting blocks for at most 1500 ms, and try-with-resources closes the socket whether
        // or not it connects.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(INTERNET_CHECK.substring(0, colon),
                    Integer.parseInt(INTERNET_CHECK.substring(colon + 1))), 1500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean hasPermissions(Context context, String... permissions) {
        // A null context or a null array, like an empty one, counts as all permissions granted.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }
}
