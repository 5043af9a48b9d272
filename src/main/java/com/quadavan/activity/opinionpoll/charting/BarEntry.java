/*
 * Adds no state of its own; BarChart places it by its x index and sizes it by its value.
 */
package com.quadavan.activity.opinionpoll.charting;

/** A bar's value at an x position. */
public class BarEntry extends Entry {

    public BarEntry(float value, int xIndex, Object data) {
        super(value, xIndex, data);
    }
}
