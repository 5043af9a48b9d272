/*
 * Generic callback that delivers either a typed response or an error with a message.
 */
package com.beltavex.wifianalyser.sdk.listeners;

public interface ResponseCallback<T> {
    void onResponseRecieved(T response);

    void onError(Throwable t, String message);
}
