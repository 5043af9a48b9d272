/*
 * Holds only the remaining amount, with no unit recorded.
 */
package com.beltavex.mobile.apps.model;

import java.io.Serializable;

/** Data usage of the current cycle. */
public class DataUsage implements Serializable {
    public double remaining;
}
