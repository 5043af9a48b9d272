/*
 * Every field is a string, closed included, so the closed state is read as text rather than as a
 * boolean.
 */
package com.beltavex.mobile.apps.model;

import java.io.Serializable;

/** One response on a ticket: the request type it answers, its text, date and whether a reply is awaited. */
public class TicketResponse implements Serializable {
    public String requestType;
    public String message;
    public String respondedOn;
    public String nextStep;
    public String closed;
}
