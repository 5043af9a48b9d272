/*
 * Holds an account's service status and device type, both empty until set.
 */
package com.beltavex.mobile.apps.models;

import java.io.Serializable;

/** The state of an account's service as the status service reports it. */
public class ServiceDetails implements Serializable {
    public String status = "";
    public String deviceType = "";
}
