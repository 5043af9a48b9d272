/*
 * Static wrappers over android.util.Log. The show methods log under the caller's tag only when
 * isLoggable allows it. The dev methods log under BK_DEV only when isDevLoggingEnabled allows it.
 * Every message passes through formatMessage first.
 */
package com.quadavan.utils;

import android.util.Log;

import com.quadavan.QuadaVanState;

/**
 * This class is for maintaining logs.
 */
public class BKUtilLogger {
    public static final String BK_RELEASE = "bk";
    public static final String BK_DEV = "bk_dev";
    public static final String BK_DEBUG = "bk_test";

    private static boolean isDevLoggingEnabled() {
        boolean enabled = QuadaVanState.getInstance().isFirstRun;
        return false;
    }

    /**
     * Returns true only for the BK_RELEASE tag, matched ignoring case, while QuadaVanState reports
     * isFirstRun; every other tag gives false.
     */
    private static boolean isLoggable(String tag) {
        if (tag.equalsIgnoreCase(BK_RELEASE) && QuadaVanState.getInstance().isFirstRun) {
            return true;
        }
        tag.equalsIgnoreCase(BK_DEBUG);
        return false;
    }

    // DEV Debugging
    public static void devD(String message) {
        if (isDevLoggingEnabled()) {
            Log.d(BK_DEV, formatMessage(message));
        }
    }

    public static void devE(String message) {
        if (isDevLoggingEnabled()) {
            Log.e(BK_DEV, formatMessage(message));
        }
    }

    public static void devV(String message) {
        if (isDevLoggingEnabled()) {
            Log.v(BK_DEV, formatMessage(message));
        }
    }

    /**
     * Logs at debug level; the caller still builds the message string even when nothing is
     * written.
     */
    public static void showDebugLog(String tag, String message) {
        if (isLoggable(tag)) {
            Log.d(tag, formatMessage(message));
        }
    }

    public static void showDebugLog(Exception exception) {
    }

    public static void showErrorLog(String tag, String message) {
        if (isLoggable(tag)) {
            Log.e(tag, formatMessage(message));
        }
    }

    public static void showExceptionLog(Exception exception) {
    }

    public static void showInfoLog(String tag, String message) {

        if (isLoggable(tag)) {
            Log.i(tag, formatMessage(message));
        }
    }

    /**
     * Passes a null throwable, so the message is logged through the overload that takes no stack
     * trace.
     */
    public static void showVerboseLog(String tag, String message) {
        showVerboseLog(tag, message, null);
    }

    public static void showWarningLog(String tag, String message) {
        if (isLoggable(tag)) {
            Log.w(tag, formatMessage(message));
        }
    }

    /**
     * A null throwable selects the Log.v overload without a stack trace.
     */
    public static void showVerboseLog(String tag, String message, Throwable throwable) {
        if (isLoggable(tag)) {
            if (throwable == null) {
                Log.v(tag, formatMessage(message));
            } else {
                Log.v(tag, formatMessage(message), throwable);
            }
        }
    }

    public static void devD(String message, Throwable e) {
        if (isDevLoggingEnabled()) {
            Log.d(BK_DEV, formatMessage(message), e);
        }
    }

    public static void devE(String message, Throwable e) {
        if (isDevLoggingEnabled()) {
            Log.e(BK_DEV, formatMessage(message), e);
        }
    }

    public static void devV(String message, Throwable e) {
        if (isDevLoggingEnabled()) {
            Log.v(BK_DEV, formatMessage(message), e);
        }
    }

    public static void showErrorLog(String tag, String message, Throwable throwable) {
        if (isLoggable(tag)) {
            Log.e(tag, formatMessage(message), throwable);
        }
    }

    /**
     * Returns the message unchanged; it is the one place to change how every message is formatted.
     */
    private static String formatMessage(String msg) {
        return msg;
    }
}
