/*
 * Gives a short view of an enquiry, with status kept as free text.
 */
package com.beltavex.mobile.apps.model;

import java.io.Serializable;

/** An enquiry already registered for a mobile number: its ids, name and status. */
public class ProspectSummary implements Serializable {
    public String prospectId;
    public String confirmationId;
    public String name;
    public String status;
}
