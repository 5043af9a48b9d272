/*
 * Carries one key and value to be stored in the preferences, with its type code.
 */
package com.beltavex.mobile.apps.models;

import java.io.Serializable;

/**
 * One value to store in the preferences: the type says how (101 int, 102 boolean, 104 string,
 * the value in value, intValue or boolValue).
 */
public class RequestParam implements Serializable {
    public static final int TYPE_INT = 101;
    public static final int TYPE_BOOLEAN = 102;
    public static final int TYPE_STRING = 104;

    public String key;
    public String value;
    public int intValue;
    public boolean boolValue;
    public int type;
    public int code;

    public RequestParam() {
    }

    /**
     * Only value is set; intValue stays 0 and boolValue stays false. The type is stored as given
     * and not checked against the constants.
     */
    public RequestParam(String key, String value, int type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    /**
     * The number is kept as intValue and also as text, e.g. 5 gives value "5".
     */
    public RequestParam(String key, int value, int type) {
        this.key = key;
        this.intValue = value;
        this.value = String.valueOf(value);
        this.type = type;
    }

    /**
     * The flag is kept as boolValue and as text, so true gives value "true".
     */
    public RequestParam(String key, boolean value, int type) {
        this.key = key;
        this.boolValue = value;
        this.value = String.valueOf(value);
        this.type = type;
    }
}
