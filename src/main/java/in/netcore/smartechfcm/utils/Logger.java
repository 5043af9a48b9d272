/*
 * Writes debug-level entries to the Android log under one tag; getInstance builds a new logger on
 * every call.
 */
package in.netcore.smartechfcm.utils;

import android.util.Log;

public final class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getInstance(String tag) {
        return new Logger(tag);
    }

    public void log(String message) {
        Log.d(tag, message);
    }
}
