// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): only the members the app calls; draws plain line charts.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected float mAxisMinimum = 0f;
    protected float mAxisMaximum = 100f;
    protected int mLabelCount = 6;
    /**
     * This flag is never read here and labels are always spread evenly, while the library picks
     * rounded steps unless labels are forced.
     */
    protected boolean mForceLabels;
    protected boolean mDrawLabels = true;
    protected boolean mDrawGridLines = true;
    protected ValueFormatter mValueFormatter;

    public void setAxisMinimum(float min) { mAxisMinimum = min; }
    public void setAxisMaximum(float max) { mAxisMaximum = max; }
    public float getAxisMinimum() { return mAxisMinimum; }
    public float getAxisMaximum() { return mAxisMaximum; }
    public void setLabelCount(int count, boolean force) { mLabelCount = count; mForceLabels = force; }
    public int getLabelCount() { return mLabelCount; }
    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }
    public boolean isDrawLabelsEnabled() { return mDrawLabels; }
    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }
    public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter != null ? mValueFormatter : new ValueFormatter();
    }

    /** The label values: mLabelCount evenly spread from minimum to maximum. */
    public float[] getLabelValues() {
        int count = Math.max(2, mLabelCount);
        float[] values = new float[count];
        for (int i = 0; i < count; i++)
            values[i] = mAxisMinimum + (mAxisMaximum - mAxisMinimum) * i / (count - 1);
        return values;
    }
}
