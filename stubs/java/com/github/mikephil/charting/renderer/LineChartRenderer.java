// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): only the members the app calls; draws plain line charts.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each data set as a polyline (optionally filled down to the axis), its circles and values. */
public class LineChartRenderer {
    protected LineDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected XBounds mXBounds = new XBounds();

    /** The range of entry indexes to draw. */
    public static class XBounds {
        public int min;
        public int max;
        public int range;

        /**
         * Always spans every entry; MPAndroidChart limits it to the entries in the visible x range
         * and scales by the animation's x phase.
         */
        public void set(LineDataProvider chart, ILineDataSet dataSet) {
            min = 0;
            max = dataSet.getEntryCount() - 1;
            range = max - min;
        }
    }

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
    }

    protected boolean shouldDrawValues(ILineDataSet set) {
        return set.isVisible() && set.isDrawValuesEnabled();
    }

    protected void applyValueTextStyle(ILineDataSet set) {
        mValuePaint.setTextSize(set.getValueTextSize());
    }

    public void drawData(Canvas c) {
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() < 1)
                continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mXBounds.set(mChart, set);
            float[] p = trans.generateTransformedValuesLine(set, mAnimator.getPhaseX(), mAnimator.getPhaseY(), mXBounds.min, mXBounds.max);
            Path path = new Path();
            // Joins the points with straight segments whatever the set's mode; MPAndroidChart
            // draws the cubic and stepped modes as curves and steps.
            for (int i = 0; i < p.length; i += 2) {
                if (i == 0) path.moveTo(p[i], p[i + 1]);
                else path.lineTo(p[i], p[i + 1]);
            }
            if (set.isDrawFilledEnabled() && p.length >= 2) {
                Path fill = new Path(path);
                fill.lineTo(p[p.length - 2], mViewPortHandler.contentBottom());
                fill.lineTo(p[0], mViewPortHandler.contentBottom());
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                c.drawPath(fill, mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            c.drawPath(path, mRenderPaint);
            if (set.isDrawCirclesEnabled() && set.getMode() != LineDataSet.Mode.CUBIC_BEZIER) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getCircleColor());
                for (int i = 0; i < p.length; i += 2)
                    c.drawCircle(p[i], p[i + 1], set.getCircleRadius(), mRenderPaint);
            }
        }
    }

    public void drawValues(Canvas c) {
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (!shouldDrawValues(set) || set.getEntryCount() < 1)
                continue;
            applyValueTextStyle(set);
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mXBounds.set(mChart, set);
            float[] p = trans.generateTransformedValuesLine(set, mAnimator.getPhaseX(), mAnimator.getPhaseY(), mXBounds.min, mXBounds.max);
            for (int j = 0; j < p.length; j += 2) {
                mValuePaint.setColor(set.getValueTextColor(j / 2));
                // Text is the raw y through String.valueOf, not the set's value formatter as in
                // MPAndroidChart.
                c.drawText(String.valueOf(set.getEntryForIndex(j / 2 + mXBounds.min).getY()), p[j], p[j + 1] - 5, mValuePaint);
            }
        }
    }
}
