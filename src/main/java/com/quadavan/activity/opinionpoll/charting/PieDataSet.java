/*
 * Adds a slice gap, 0 degrees by default, and a selection shift, 18 dp by default, to a pie data
 * set; PieChart takes the shift off its radius whether or not a slice is highlighted.
 */
package com.quadavan.activity.opinionpoll.charting;

import java.util.List;

/** Slices of a pie. */
public class PieDataSet extends DataSet<PieEntry> {

    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** The gap between slices in degrees. */
    public void setSliceSpace(float degrees) {
        sliceSpace = degrees;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** How far (dp) a highlighted slice moves out. */
    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
