/*
 * Holds the signed-in customer's identifiers, contact, city and numeric status codes as public
 * fields, plus an untyped list of complaints, and is Serializable so it can be passed between
 * components.
 */
package com.beltavex.mobile.apps.model;

import java.io.Serializable;
import java.util.ArrayList;

/** Signed-in customer as the legacy screens read it. */
public class UserDetails implements Serializable {
    public String customerId;
    public String accountNumber;
    public String accountId;
    public String name;
    public String email;
    public String city;
    public int cityId;
    public int userType;
    public int serviceStatus;
    public int usageStatus;
    public int accountStatus;
    public int dimen;
    /** The customer's registered complaints (IssueDetails). */
    public ArrayList details;
}
