/*
 * Writes screen views and user events to the debug log, and tags each event with the screen last
 * passed to trackScreen or track.
 */
package com.beltavex.mobile.apps.analytics;

import android.util.Log;

/** Records the screens shown and the user's actions on them (the app's own tracking log). */
public final class ScreenTracker {
    private static final String TAG = "ScreenTracker";
    /**
     * Starts empty, so an event logged before any screen is tracked shows a blank screen name.
     */
    private static String currentScreen = "";

    private ScreenTracker() {
    }

    public static void trackScreen(String screen) {
        currentScreen = screen;
        Log.d(TAG, "screen " + screen);
    }

    public static void track(String screen) {
        trackScreen(screen);
    }

    public static void trackEvent(String category, String action, String label) {
        Log.d(TAG, "event " + category + "/" + action + "/" + label + " on " + currentScreen);
    }
}
