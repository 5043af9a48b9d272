// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): only the members the app calls; draws plain line charts.
package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Maps chart values (x on the x axis, y on an y axis) to pixels of the view port. */
public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private final AxisBase xAxis;
    private final AxisBase yAxis;

    public Transformer(ViewPortHandler viewPortHandler, AxisBase xAxis, AxisBase yAxis) {
        this.viewPortHandler = viewPortHandler;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    public float pixelX(float x) {
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        return viewPortHandler.contentLeft() + (range == 0 ? 0 : (x - xAxis.getAxisMinimum()) / range * viewPortHandler.getContentRect().width());
    }

    public float pixelY(float y) {
        float range = yAxis.getAxisMaximum() - yAxis.getAxisMinimum();
        return viewPortHandler.contentBottom() - (range == 0 ? 0 : (y - yAxis.getAxisMinimum()) / range * viewPortHandler.getContentRect().height());
    }

    /**
     * phaseX is ignored, so every point from from to to is mapped; MPAndroidChart scales the count
     * by it.
     */
    public float[] generateTransformedValuesLine(ILineDataSet data, float phaseX, float phaseY, int from, int to) {
        int count = Math.max(0, Math.min(to, data.getEntryCount() - 1) - from + 1);
        float[] positions = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry e = data.getEntryForIndex(from + i);
            positions[2 * i] = pixelX(e.getX());
            positions[2 * i + 1] = pixelY(e.getY() * phaseY);
        }
        return positions;
    }
}
