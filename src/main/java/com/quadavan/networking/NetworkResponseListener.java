package com.quadavan.networking;

/**
 * A ResponseCallback under the name some callers use.
 */
public interface NetworkResponseListener extends ResponseCallback {
}
