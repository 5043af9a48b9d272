/*
 * Holds one usage profile's code and display name.
 */
package com.beltavex.mobile.apps.models;

import java.io.Serializable;

/** A usage profile that new users choose plans by. */
public class UsageCategory implements Serializable {
    public String code = "";
    public String category = "";
}
