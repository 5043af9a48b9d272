/*
 * Holds a support issue type's codes, names and primary and secondary natures, or a registered
 * ticket's number.
 */
package com.beltavex.mobile.apps.models;

import java.io.Serializable;

/** A support issue type (category and nature codes) or a registered ticket. */
public class TicketDO implements Serializable {
    public int categoryId;
    public int id;
    public String name = "";
    public String code = "";
    /**
     * CategoryProvider.toTicket falls back to code when a row has no issueCode.
     */
    public String issueCode = "";
    public String categoryCode = "";
    public String serviceCode = "";
    public String ticketNumber = "";
    public String primaryCatCode = "";
    public String primaryNature = "";
    public String secondaryCatCode = "";
    public String secondaryNature = "";
}
