/*
 * Reads the application, owner, session event and user ids from the preference store for the
 * Context it was built with.
 */
package com.quadavan.apirequests;

import android.content.Context;

import com.quadavan.utils.PreferenceStore;

public class RequestContext {

    private final Context context;

    public RequestContext(Context context) {
        this.context = context;
    }

    /**
     * Each getter reads the store at the time of the call and returns an empty string when nothing
     * has been saved.
     */
    public String getApplicationId() {
        return PreferenceStore.getInstance(context).getString("bkApplicationID", "");
    }

    public String getApplicationOwnerId() {
        return PreferenceStore.getInstance(context).getString("bkApplicationOwnerID", "");
    }

    protected String getSessionEventId() {
        return PreferenceStore.getInstance(context).getString("Session_Event_ID", "");
    }

    public String getUserId() {
        return PreferenceStore.getInstance(context).getString("User_Id", "");
    }

    public Context getContext() {
        return context;
    }

}
