/*
 * Adds to ChartData an optional array of percentages that BarChart prints instead of the raw
 * values, matched to bars by their position in the entry list.
 */
package com.quadavan.activity.opinionpoll.charting;

import java.util.List;

/** Data of a bar chart; each bar may carry a percentage shown as its value label. */
public class BarData extends ChartData<BarDataSet> {

    private Float[] valuePercentages;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public void setValuePercentages(Float[] percentages) {
        valuePercentages = percentages;
    }

    public Float[] getValuePercentages() {
        return valuePercentages;
    }
}
