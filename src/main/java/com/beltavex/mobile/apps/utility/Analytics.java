/*
 * Sends screen views and named events to Firebase Analytics. init must run first; until then every
 * track call returns without sending anything.
 */
package com.beltavex.mobile.apps.utility;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Screen and event tracking of the legacy screens, through Firebase Analytics. */
public class Analytics {

    private static FirebaseAnalytics analytics;

    public static void init(Context context) {
        // The application context outlives any screen, so the static field holds no activity.
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public static void trackScreen(String screenName) {
        if (analytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        analytics.logEvent("screen_view", bundle);
    }

    public static void trackEvent(String category, String action, String label) {
        if (analytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", label);
        // The category becomes the event name, with action and label as its parameters.
        analytics.logEvent(category, bundle);
    }

    public static void trackEvent(String category, String action, String label, String value) {
        if (analytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", label);
        // Same event as the three-argument form, plus a value parameter.
        bundle.putString("value", value);
        analytics.logEvent(category, bundle);
    }
}
