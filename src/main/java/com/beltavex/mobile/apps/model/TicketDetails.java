/*
 * responseCount is a separate field, so it need not equal the size of responses.
 */
package com.beltavex.mobile.apps.model;

import java.util.ArrayList;

import java.io.Serializable;

/** Details of one ticket with its responses. */
public class TicketDetails implements Serializable {
    public int responseCount;
    public ArrayList<TicketResponse> responses;
}
