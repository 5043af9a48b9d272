/*
 * Stand-in for Login with Amazon (com.amazon.identity.auth.device.api.authorization.AuthorizationManager):
 * signing out forgets the token that the wallet stand-in keeps for a linked account.
 */
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public final class AuthorizationManager {
    private static final String AUTH_PREFS = "com.amazon.identity.auth.device";

    private AuthorizationManager() {
    }

    public static void signOut(Context context, Listener<Void, AuthError> listener) {
        boolean done = context.getSharedPreferences(AUTH_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
        if (done) {
            listener.onSuccess(null);
        } else {
            listener.onError(new AuthError("could not sign out"));
        }
    }
}
