/*
 * Stand-in for the Places SDK (com.google.android.libraries.places:places; the served versions
 * need androidx/Compose far above this build's androidx.core 1.6.0 ceiling): initialize() keeps
 * the API key, which the autocomplete search needs; createClient() gives the client that asks
 * the Places web service.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        apiKey = key;
    }

    /**
     * Before initialize() this hands the client a null key; the Places SDK throws
     * IllegalStateException instead.
     */
    public static synchronized PlacesClient createClient(Context context) {
        return new PlacesClient(context, apiKey);
    }
}
