/*
 * Adds the empty share of each slot to a bar data set; BarChart splits that gap evenly, so the
 * default 15 leaves 7.5 percent on each side of a bar.
 */
package com.quadavan.activity.opinionpoll.charting;

import java.util.List;

/** Bars of one data set. */
public class BarDataSet extends DataSet<BarEntry> {

    private float barSpacePercent = 15f;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** The share of each bar's slot left empty, in percent. */
    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    public float getBarSpacePercent() {
        return barSpacePercent;
    }
}
