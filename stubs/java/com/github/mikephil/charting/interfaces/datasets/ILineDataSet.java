// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): only the members the app calls; draws plain line charts.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Extends no other interface here, unlike MPAndroidChart's, which builds on the library's data set
 * interfaces.
 */
public interface ILineDataSet {
    String getLabel();
    int getEntryCount();
    Entry getEntryForIndex(int index);
    YAxis.AxisDependency getAxisDependency();
    float getCircleRadius();
    boolean isDrawCirclesEnabled();
    boolean isDrawValuesEnabled();
    boolean isDrawIconsEnabled();
    boolean isDrawFilledEnabled();
    boolean isVisible();
    MPPointF getIconsOffset();
    int getValueTextColor(int index);
    float getValueTextSize();
    int getColor();
    int getFillColor();
    int getFillAlpha();
    int getCircleColor();
    float getLineWidth();
    LineDataSet.Mode getMode();
}
