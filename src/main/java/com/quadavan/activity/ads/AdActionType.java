/*
 * Enumerates the actions an ad can trigger when clicked, each tied to a fixed integer code that
 * getValue returns for event reporting.
 */
package com.quadavan.activity.ads;

public enum AdActionType {
    AD_ACTION_UNKNOWN(0),
    AD_ACTION_WEB(1),
    AD_ACTION_TEL(2),
    AD_ACTION_PLAY_STORE_URL(3),
    AD_ACTION_EMAIL(4),
    AD_ACTION_NONE(5),
    AD_DEEPLINK(6);

    private final int value;


    AdActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
