/*
 * Wraps one PieDataSet in an unmodifiable one-element list, so getDataSet's index 0 always exists
 * and no set can be added.
 */
package com.quadavan.activity.opinionpoll.charting;

import java.util.Collections;
import java.util.List;

/** Data of a pie chart: one data set. */
public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }

    public PieDataSet getDataSet() {
        return getDataSets().get(0);
    }
}
