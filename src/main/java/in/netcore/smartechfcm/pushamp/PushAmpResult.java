/*
 * Holds the outcome of one push-amp poll; PushAmpClient sets active and retry to false when the
 * reply leaves them out.
 */
package in.netcore.smartechfcm.pushamp;

public final class PushAmpResult {
    public final boolean isActive;
    public final boolean shouldRetry;
    public final String message;

    PushAmpResult(boolean isActive, boolean shouldRetry, String message) {
        this.isActive = isActive;
        this.shouldRetry = shouldRetry;
        this.message = message;
    }
}
