/*
 * Keeps the assisted API's numeric code next to the message, so callers can branch on it.
 */
package com.lantelio.vikycapi.wedoapi;

/** A reply of the assisted API with a non-zero code. */
public class WedoApiException extends Exception {

    private final int code;

    public WedoApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
