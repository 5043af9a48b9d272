// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): only the members the app calls; draws plain line charts.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public class ValueFormatter {
    /**
     * Rounds to a whole number; MPAndroidChart returns String.valueOf(value) unrounded.
     */
    public String getFormattedValue(float value) { return String.valueOf(Math.round(value)); }

    public String getAxisLabel(float value, AxisBase axis) { return getFormattedValue(value); }
}
