package com.quadavan.networking;

/**
 * A ResponseCallback2 under the name some callers use.
 */
public interface NetworkResponseListener extends ResponseCallback2 {
}
