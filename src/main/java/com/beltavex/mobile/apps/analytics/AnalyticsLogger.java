/*
 * Builds a one-entry Bundle for each event and passes it to FirebaseAnalytics.logEvent; a null
 * analytics instance or event name logs nothing. An event carries either an int user_type or a
 * string source. The boolean variant and the screen variants reduce to the int form.
 */
package com.beltavex.mobile.apps.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Sends the app's events and screen views to Firebase Analytics; the int tells the user kind (1 new, 2 existing). */
public final class AnalyticsLogger {
    private AnalyticsLogger() {
    }

    public static void logEvent(FirebaseAnalytics analytics, String event, int userType) {
        if (analytics == null || event == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("user_type", userType);
        analytics.logEvent(event, params);
    }

    public static void logEvent(FirebaseAnalytics analytics, String event, boolean existingUser) {
        // true maps to 2 (existing user) and false to 1 (new user).
        logEvent(analytics, event, existingUser ? 2 : 1);
    }

    /** An event with the screen's source label (e.g. the session) instead of the user kind. */
    public static void logEvent(FirebaseAnalytics analytics, String event, String source) {
        // Sends source instead of user_type, so an event never carries both keys.
        if (analytics == null || event == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("source", source);
        analytics.logEvent(event, params);
    }

    public static void logScreen(FirebaseAnalytics analytics, String screen, int userType) {
        // Screens are logged as ordinary events named after the screen, not as screen-view events.
        logEvent(analytics, screen, userType);
    }

    public static void logScreenView(FirebaseAnalytics analytics, String screen, int userType) {
        logEvent(analytics, screen, userType);
    }
}
