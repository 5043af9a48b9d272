package com.beltavex.mobile.apps.model;

import java.io.Serializable;

/** Service status of an account (link state of the connection) with the open ticket if any. */
public class ServiceDetails implements Serializable {
    public Status status;
    public String ticketId;
    public String remarks;

    /** The link state: type (e.g. CX), direction (UP/DOWN), code and message. */
    public static class Status implements Serializable {
        public String type;
        public String direction;
        public String code;
        public String message;
    }

    public String getType() {
        return status == null ? null : status.type;
    }
}
