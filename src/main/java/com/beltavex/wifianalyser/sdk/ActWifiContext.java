/*
 * Carries the host app's context, user name and location into the SDK as one Serializable intent
 * extra. The context field is transient, so once the extra has been deserialized getContext
 * returns null, while the user name and location survive.
 */
package com.beltavex.wifianalyser.sdk;

import android.content.Context;

import java.io.Serializable;

/**
 * What the host app hands the SDK when it opens it: its context and the signed-in customer's
 * user name and location. Passed to the home activity as a Serializable extra, so the context
 * does not travel with it.
 */
public class ActWifiContext implements Serializable {
    private transient Context context;
    private final String userName;
    private final String userLocation;

    public ActWifiContext(Context context, String userName, String userLocation) {
        this.context = context;
        this.userName = userName;
        this.userLocation = userLocation;
    }

    public Context getContext() {
        return context;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserLocation() {
        return userLocation;
    }
}
