/*
 * String constants for the support flow. SELF_CARE and SELFCARE hold the same value but serve
 * different uses, so changing one leaves the other as it is. Both labels end in a space, ready to
 * go before a text.
 */
package com.beltavex.mobile.apps;

/** Codes and labels of the legacy support flow. */
public class Constants {
    /** Issue code of a ticket the customer resolved through self care. */
    public static final String SELF_CARE = "SELFCARE";
    /** Solution type sent with a self-care complaint. */
    public static final String SELFCARE = "SELFCARE";
    /** Issue code of a ticket raised with the link up (switch up). */
    public static final String SWITCH_UP = "SWITCHUP";
    /** First-time-resolution ticket type. */
    public static final String FTR = "FTR";
    public static final String ISSUE_LABEL = "Issue: ";
    public static final String USER_RESPONSE_LABEL = "User response: ";
}
