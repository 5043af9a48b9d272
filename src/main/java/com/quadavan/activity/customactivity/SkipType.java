/*
 * Skip reasons, reported by their number under the skipType key of skip events.
 */
package com.quadavan.activity.customactivity;

public enum SkipType {
    MANUAL(1), FORCE(2), EXTERNAL(3);
    private final int skipTypeValue;

    SkipType(int skipTypeVal) {
        skipTypeValue = skipTypeVal;
    }

    public int getValue() {
        return skipTypeValue;
    }
}
