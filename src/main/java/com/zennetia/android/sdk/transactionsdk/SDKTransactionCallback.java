/*
 * SDKTransactionManager calls one of these on its background thread when a send ends.
 */
package com.zennetia.android.sdk.transactionsdk;

/** Told how sending a transaction log ended; both do nothing unless overridden. */
public interface SDKTransactionCallback {
    default void onSuccess() {
    }

    default void onFailure(String message) {
    }
}
