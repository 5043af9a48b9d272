/*
 * Carries one support issue between screens as plain fields; in one built by ComplaintsRepository,
 * everything except id, code, issueCode, issueName, label and issueType stays null or false.
 */
package com.beltavex.mobile.apps.model;

import java.io.Serializable;

/** A support issue or ticket: the issue picked from the support lists and the ticket raised for it. */
public class IssueDetails implements Serializable {
    public String id;
    public String code;
    public String issueCode;
    public String issueName;
    public String label;
    public String title;
    public String description;
    public String ticketId;
    public String ticketNumber;
    public String issueType;
    public String issueDetail;
    public boolean canReopen;
    public String offerCode;
    public String packageNumber;
    public String planName;
}
