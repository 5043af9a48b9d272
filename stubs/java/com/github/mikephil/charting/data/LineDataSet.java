// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): only the members the app calls; draws plain line charts.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private List<Entry> values;
    private final String label;
    private Mode mode = Mode.LINEAR;
    private int color = Color.rgb(140, 234, 255);
    private int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;
    private int circleColor = Color.rgb(140, 234, 255);
    private int highLightColor = Color.rgb(255, 187, 115);
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 17f;
    private float circleRadius = 8f;
    /**
     * Defaults to 1 and is stored as given; the library defaults to 2.5 dp and converts widths to
     * pixels.
     */
    private float lineWidth = 1f;
    private float cubicIntensity = 0.2f;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private boolean drawFilled;
    private boolean visible = true;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values == null ? new ArrayList<Entry>() : values;
        this.label = label;
    }

    public void setValues(List<Entry> values) { this.values = values; }
    public List<Entry> getValues() { return values; }
    /**
     * Does nothing here; the library recomputes the set's minimum and maximum from its values.
     */
    public void notifyDataSetChanged() { }
    public void setMode(Mode mode) { this.mode = mode; }
    public void setColor(int color) { this.color = color; }
    public void setFillColor(int color) { this.fillColor = color; }
    public void setFillAlpha(int alpha) { this.fillAlpha = alpha; }
    public void setCircleColor(int color) { this.circleColor = color; }
    public void setHighLightColor(int color) { this.highLightColor = color; }
    public void setValueTextColor(int color) { this.valueTextColor = color; }
    public void setValueTextSize(float size) { this.valueTextSize = size; }
    public void setCircleRadius(float radius) { this.circleRadius = radius; }
    public void setLineWidth(float width) { this.lineWidth = width; }
    public void setCubicIntensity(float intensity) { this.cubicIntensity = intensity; }
    public void setDrawCircles(boolean enabled) { this.drawCircles = enabled; }
    public void setDrawCircleHole(boolean enabled) { this.drawCircleHole = enabled; }
    public void setDrawValues(boolean enabled) { this.drawValues = enabled; }
    public void setDrawIcons(boolean enabled) { this.drawIcons = enabled; }
    public void setDrawFilled(boolean enabled) { this.drawFilled = enabled; }
    public void setVisible(boolean visible) { this.visible = visible; }

    @Override public String getLabel() { return label; }
    @Override public int getEntryCount() { return values.size(); }
    @Override public Entry getEntryForIndex(int index) { return values.get(index); }
    /**
     * Always LEFT, so every set is placed against the left axis; the library returns the
     * dependency set on the data set, which is LEFT by default.
     */
    @Override public YAxis.AxisDependency getAxisDependency() { return YAxis.AxisDependency.LEFT; }
    @Override public float getCircleRadius() { return circleRadius; }
    @Override public boolean isDrawCirclesEnabled() { return drawCircles; }
    @Override public boolean isDrawValuesEnabled() { return drawValues; }
    @Override public boolean isDrawIconsEnabled() { return drawIcons; }
    @Override public boolean isDrawFilledEnabled() { return drawFilled; }
    @Override public boolean isVisible() { return visible; }
    @Override public MPPointF getIconsOffset() { return MPPointF.getInstance(0, 0); }
    @Override public int getValueTextColor(int index) { return valueTextColor; }
    @Override public float getValueTextSize() { return valueTextSize; }
    @Override public int getColor() { return color; }
    @Override public int getFillColor() { return fillColor; }
    @Override public int getFillAlpha() { return fillAlpha; }
    @Override public int getCircleColor() { return circleColor; }
    @Override public float getLineWidth() { return lineWidth; }
    @Override public Mode getMode() { return mode; }
}
