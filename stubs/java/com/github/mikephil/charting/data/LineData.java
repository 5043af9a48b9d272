// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): only the members the app calls; draws plain line charts.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData() { this.dataSets = new ArrayList<>(); }
    public LineData(List<ILineDataSet> dataSets) { this.dataSets = dataSets; }
    public LineData(ILineDataSet... dataSets) { this.dataSets = new ArrayList<>(Arrays.asList(dataSets)); }

    public List<ILineDataSet> getDataSets() { return dataSets; }
    public int getDataSetCount() { return dataSets.size(); }
    public ILineDataSet getDataSetByIndex(int index) { return dataSets.get(index); }
    public void addDataSet(ILineDataSet set) { dataSets.add(set); }
    /**
     * Does nothing here; the library recomputes the data's minimum and maximum values.
     */
    public void notifyDataChanged() { }
}
