/*
 * Holds a shifting request's id, its message and whether documents are still required.
 */
package com.beltavex.mobile.apps.models;

/** The answer to a shifting request. */
public class ShiftingResponse {
    public String shiftingId = "";
    public String message = "";
    public boolean documentsRequired;
}
