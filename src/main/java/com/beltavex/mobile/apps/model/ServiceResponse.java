/*
 * The three error flags are separate fields, and setting one does not set the others; data is
 * untyped, so the caller must cast it.
 */
package com.beltavex.mobile.apps.model;

import java.io.Serializable;

/** Reply of a legacy web service call: HTTP status, error flag (read as isError, hasError or failed), message and parsed data. */
public class ServiceResponse implements Serializable {
    public int statusCode;
    public boolean isError;
    public boolean hasError;
    public boolean failed;
    public String message;
    public Object data;
}
