package com.quadavan.callback;

/**
 * Told whether the user state change (disableUser) was accepted by the server.
 */
public interface QuadaVanUserStateCompletion {
    void userStateCompletion(boolean success);
}
