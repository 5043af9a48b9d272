/*
 * Wraps the wall-clock time in milliseconds behind one method, so callers share a single time
 * source.
 */
package in.netcore.smartechfcm.utils;

public final class TimeUtils {
    private TimeUtils() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
