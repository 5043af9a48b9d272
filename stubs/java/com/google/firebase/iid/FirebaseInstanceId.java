/*
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), which no registry here
 * serves: the device's push token, made once and kept for the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    /**
     * A new token each process; Firebase keeps its token across restarts.
     */
    private final String token = "fcm-" + UUID.randomUUID();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
