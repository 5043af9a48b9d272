/*
 * An Entry whose attached data is always null.
 */
package com.quadavan.activity.opinionpoll.charting;

/** A slice's value at an x position. */
public class PieEntry extends Entry {

    public PieEntry(float value, int xIndex) {
        super(value, xIndex, null);
    }
}
