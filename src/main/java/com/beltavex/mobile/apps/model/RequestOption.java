/*
 * Pairs an option's source text with whether it is picked.
 */
package com.beltavex.mobile.apps.model;

import java.io.Serializable;

/** One option of a request list. */
public class RequestOption implements Serializable {
    public String source;
    public boolean selected;
}
