/*
 * Carries the outcome of one backend call: status code, message, answer kind, error flags and the
 * parsed answer. The alias fields let each screen read the outcome under its own name.
 */
package com.beltavex.mobile.apps.models;

import com.beltavex.mobile.apps.shop.accessories.AccessoryList;

/**
 * The reply of one backend call as WebServiceClient hands it to its listener. The screens read
 * the same facts under several names: the error flag as isError, hasError, error and failed
 * (success is its opposite), the parsed answer as data, body, result and payload.
 */
public class ServiceResponse {
    public int statusCode;
    public String message = "";
    /** Kind of answer the server gave, e.g. for the mobile login: 0 re-enter, 1 activate, else ask. */
    public int responseType;
    public boolean isError;
    public boolean hasError;
    public boolean error;
    public boolean failed;
    public boolean success;
    public boolean cached;
    public Object data;
    public Object body;
    public Object result;
    public Object payload;
    public TrackedEnquiry trackedEnquiry;
    /** The accessories offered for a plan (the getAccessories reply). */
    public AccessoryList accessoryData;

    public ServiceResponse() {
    }

    /**
     * Goes through setError and setData, so every error flag and every answer alias agree from the
     * start.
     */
    public ServiceResponse(int statusCode, String message, boolean isError, Object data) {
        this.statusCode = statusCode;
        this.message = message;
        setError(isError);
        setData(data);
    }

    /**
     * All four error flags take the value given, and success takes its opposite, so new
     * ServiceResponse().setError(true) leaves success false. Assigning one flag directly does not
     * change the others.
     */
    public void setError(boolean isError) {
        this.isError = isError;
        this.hasError = isError;
        this.error = isError;
        this.failed = isError;
        this.success = !isError;
    }

    /**
     * Any object, null included, goes into all four answer fields. The typed fields are set only
     * when the type matches; otherwise they keep what they held before.
     */
    public void setData(Object data) {
        this.data = data;
        this.body = data;
        this.result = data;
        this.payload = data;
        // Both checks run, so an answer fills at most the typed field that matches its class; null
        // matches neither check.
        if (data instanceof TrackedEnquiry) {
            trackedEnquiry = (TrackedEnquiry) data;
        }
        if (data instanceof AccessoryList) {
            accessoryData = (AccessoryList) data;
        }
    }
}
