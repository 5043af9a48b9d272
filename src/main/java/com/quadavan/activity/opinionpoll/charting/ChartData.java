/*
 * Holds the x labels and data sets shared by both chart kinds, with the size and colour of value
 * text. Null lists become empty lists, so the drawing code can iterate without checks.
 */
package com.quadavan.activity.opinionpoll.charting;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** The x labels and data sets of a chart, with the style of the value texts. */
public class ChartData<D extends DataSet<?>> {

    private final List<String> xVals;
    private final List<D> dataSets;
    /**
     * In dp; the charts convert it with dp() before drawing.
     */
    private float valueTextSize = 10f;
    private int valueTextColor = Color.BLACK;

    public ChartData(List<String> xVals, List<D> dataSets) {
        this.xVals = xVals != null ? xVals : new ArrayList<String>();
        this.dataSets = dataSets != null ? dataSets : new ArrayList<D>();
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<D> getDataSets() {
        return dataSets;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /** The sum of all entries' values. */
    public float getYValueSum() {
        // PieChart divides by this sum, so entries of 1 and 3 give a total of 4 and shares of 25
        // and 75 percent.
        float sum = 0f;
        for (D set : dataSets) {
            for (Entry entry : set.getEntries()) {
                sum += entry.getVal();
            }
        }
        return sum;
    }
}
