/*
 * Immutable value holder: a value, an x index into the chart's x labels and any attached object,
 * all set once in the constructor.
 */
package com.quadavan.activity.opinionpoll.charting;

/** One value of a chart at an x position, with optional attached data. */
public class Entry {

    private final float value;
    private final int xIndex;
    private final Object data;

    public Entry(float value, int xIndex, Object data) {
        this.value = value;
        this.xIndex = xIndex;
        this.data = data;
    }

    public float getVal() {
        return value;
    }

    public int getXIndex() {
        return xIndex;
    }

    public Object getData() {
        return data;
    }
}
