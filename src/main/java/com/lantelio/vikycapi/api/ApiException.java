/*
 * Keeps the API's numeric failure code next to the message, so callers can act on the code.
 */
package com.lantelio.vikycapi.api;

/** A reply of the KYC API whose response status is FAIL. */
public class ApiException extends Exception {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
