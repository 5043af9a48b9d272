/*
 * Shared reply fields; nothing here sets them, so they hold whatever the reply parser writes.
 */
package com.lantelio.vikycapi.wedoapi.model;

/** Fields every reply of the assisted API carries; code 0 is success. */
public class WedoApiRes {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
