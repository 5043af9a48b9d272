/*
 * Stand-in for com.squareup.duktape.DuktapeException (duktape-android 1.x): a script error,
 * thrown by the Duktape stand-in.
 */
package com.squareup.duktape;

public final class DuktapeException extends RuntimeException {
    public DuktapeException(String detailMessage) {
        super(detailMessage);
    }
}
