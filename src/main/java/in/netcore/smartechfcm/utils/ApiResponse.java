/*
 * Holds the HTTP status and body text of one reply; error statuses are returned here too, not
 * thrown.
 */
package in.netcore.smartechfcm.utils;

/** A push server reply: HTTP status and body. */
public final class ApiResponse {
    public final int code;
    public final String payload;

    public ApiResponse(int code, String payload) {
        this.code = code;
        this.payload = payload;
    }
}
