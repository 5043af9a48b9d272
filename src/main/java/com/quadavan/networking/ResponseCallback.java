/*
 * Single-method callback through which a finished NetworkClient call reports its outcome, success
 * or failure alike.
 */
package com.quadavan.networking;

/**
 * Reply of a NetworkClient call: the request's api id, its tag, 0 on success or else the HTTP
 * status, the reply (text, bitmap or parsed XML) and the error text.
 */
public interface ResponseCallback {
    void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage);
}
