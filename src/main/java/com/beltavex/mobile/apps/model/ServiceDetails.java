/*
 * Holds an account's service status and the open ticket's id and remarks; status starts as an
 * empty Status, so reading it needs no null check until someone sets it to null.
 */
package com.beltavex.mobile.apps.model;

import java.io.Serializable;

/** Service status of an account (link state of the connection) with the open ticket if any. */
public class ServiceDetails implements Serializable {
    /** Empty (no link state known) until the status service fills it; the support screen hands on a new one. */
    public Status status = new Status();
    public String ticketId;
    public String remarks;

    /** The link state: type (e.g. CX), direction (UP/DOWN), code and message. */
    public static class Status implements Serializable {
        public String type = "";
        public String direction = "";
        public String code = "";
        public String message = "";
    }

    public String getType() {
        // Returns null if status was set to null, and an empty string before the status is filled.
        return status == null ? null : status.type;
    }
}
