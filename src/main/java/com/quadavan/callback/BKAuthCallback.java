package com.quadavan.callback;

/**
 * Result of initialiseQuadaVan: the auth call either activates the SDK or reports why not.
 */
public interface BKAuthCallback {
    void onAuthenticationSuccess();

    void onAuthenticationError(String error);
}
