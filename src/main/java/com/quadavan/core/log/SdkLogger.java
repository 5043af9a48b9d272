package com.quadavan.core.log;

import android.util.Log;

/**
 * The SDK's log: every line is tagged with the host app's name, and written only while the
 * appNameProvider says logging is enabled.
 */
public final class SdkLogger {

    /** Names the host app for the log tag and switches logging on or off. */
    public interface LogAppNameProvider {
        boolean isEnabled();

        String getAppName();
    }

    public static volatile LogAppNameProvider appNameProvider;

    private SdkLogger() {
    }

    private static boolean enabled() {
        return appNameProvider != null && appNameProvider.isEnabled();
    }

    private static String tag() {
        return "QuadaVan/" + (appNameProvider != null ? appNameProvider.getAppName() : "");
    }

    public static void d(String message) {
        debug(message);
    }

    public static void debug(String message) {
        if (enabled()) {
            Log.d(tag(), message);
        }
    }

    public static void logDebug(String message) {
        debug(message);
    }

    public static void log(String message) {
        logInfo(message);
    }

    public static void logInfo(String message) {
        if (enabled()) {
            Log.i(tag(), message);
        }
    }

    public static void error(String message, Throwable throwable) {
        logError(message, throwable);
    }

    public static void logError(String message, Throwable throwable) {
        if (enabled()) {
            Log.e(tag(), message, throwable);
        }
    }
}
