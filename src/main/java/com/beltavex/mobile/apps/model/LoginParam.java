/*
 * Holds one key and value to save, with an int code for its kind; value is untyped, so the code
 * must match what it actually holds.
 */
package com.beltavex.mobile.apps.model;

import java.io.Serializable;

/** One saved login value: key, value and its kind (101 int, 104 string, as the callers pass). */
public class LoginParam implements Serializable {
    public String key;
    public Object value;
    public int type;

    public LoginParam(String key, Object value, int type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }
}
