/*
 * Replaces the chart library's x-axis label drawing with evenly spaced labels, as many as
 * labelCount, starting at the axis minimum.
 */
package com.beltavex.wifianalyser.sdk.Util;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X axis of the interference chart: one label per channel, labelCount labels from the axis
 * minimum in steps of one channel (2.4 GHz) or as many as fit the axis range (5 GHz).
 */
public class ActWaCustomXAxisRenderer extends com.github.mikephil.charting.renderer.XAxisRenderer {
    private final int labelCount;

    public ActWaCustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, int labelCount) {
        super(viewPortHandler, xAxis, trans);
        this.labelCount = labelCount;
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float min = mXAxis.getAxisMinimum();
        // The step is never below one unit. An axis from 36 to 165 with 10 labels gives 129/9 ≈
        // 14.3, while 1 to 13 with 13 labels gives exactly 1. Math.max(1, labelCount - 1) avoids
        // dividing by zero when there is a single label.
        float step = Math.max(1f, (mXAxis.getAxisMaximum() - min) / Math.max(1, labelCount - 1));
        for (int i = 0; i < labelCount; i++) {
            float value = min + i * step;
            // Stops once the steps pass the axis maximum: with min 1, max 5 and 13 labels the step
            // is 1, so only the labels 1 to 5 are drawn.
            if (value > mXAxis.getAxisMaximum())
                break;
            String label = mXAxis.getValueFormatter().getAxisLabel(value, mXAxis);
            // A null or empty label from the formatter is skipped, and every label is drawn
            // unrotated.
            if (label != null && !label.isEmpty())
                drawLabel(c, label, mTrans.pixelX(value), pos, anchor, 0f);
        }
    }
}
