/*
 * Replaces MPAndroidChart's value drawing for line charts so that each point shows a String label
 * carried in its Entry data, rather than the formatted y value, plus its icon. drawValues
 * delegates to drawValue, which walks every data set and skips those with values disabled or no
 * entries. For each remaining set it maps the visible entries to pixel positions and draws their
 * labels and icons.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

class MyLineChartRenderer extends LineChartRenderer {

    public MyLineChartRenderer(LineDataProvider chart, ChartAnimator animator,
                               ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawValues(Canvas c) {
        drawValue(c);
    }

    public void drawValue(Canvas c) {

            List<ILineDataSet>  dataSets = mChart.getLineData().getDataSets();

            final float phaseY = mAnimator.getPhaseY();

            MPPointF iconsOffset;
            float[] positions;
            for (int i = 0; i < dataSets.size(); i++) {

                ILineDataSet dataSet = dataSets.get(i);

                if (!shouldDrawValues(dataSet) || dataSet.getEntryCount() < 1)
                    continue;

                // apply the text-styling defined by the DataSet
                applyValueTextStyle(dataSet);

                Transformer trans = mChart.getTransformer(
                        dataSet.getAxisDependency());

                int valOffset = (int) (dataSet.getCircleRadius() * 1.75f);

                if (!dataSet.isDrawCirclesEnabled())
                    valOffset /= 2;

                mXBounds.set(mChart, dataSet);

                // The result is a flat array of x,y pairs; pair j/2 corresponds to entry index j/2
                // + mXBounds.min, so with min 10 and j 4 it is entry 12.
                positions = trans.generateTransformedValuesLine(dataSet, mAnimator.getPhaseX(), phaseY,
                        mXBounds.min, mXBounds.max);

                iconsOffset = MPPointF.getInstance(dataSet.getIconsOffset());
                iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x);
                iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y);

                for (int j = 0; j < positions.length; j += 2) {
                    float x = positions[j];
                    float y = positions[j + 1];

                    // Positions run left to right, so the first point past the right edge ends the
                    // set; points left of the view or outside it vertically are skipped
                    // individually.
                    if (!mViewPortHandler.isInBoundsRight(x))
                        break;

                    if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y))
                        continue;

                    Entry entry = dataSet.getEntryForIndex((j / 2) + mXBounds.min);

                    // Only entries with non-null data get a label, and that data must be a String,
                    // or the cast throws ClassCastException.
                    if (dataSet.isDrawValuesEnabled() && entry.getData() != null) {
                        String label = (String) entry.getData();//Set the label
                        float y_vlaues = entry.getY();


                        mValuePaint.setColor(dataSet.getValueTextColor(j / 2));

                        if (label != null) {
                            // The label is placed at the icon offset and then 5 pixels higher,
                            // with both coordinates truncated to int.
                            c.drawText(label, (int) (iconsOffset.x + x), (int) (iconsOffset.y + y - 5), mValuePaint);

                        }

                    }

                    if (entry.getIcon() != null && dataSet.isDrawIconsEnabled()) {

                        Drawable icon = entry.getIcon();

                        Utils.drawImage(
                                c,
                                icon,
                                (int)(x + iconsOffset.x),
                                (int)(y + iconsOffset.y),
                                icon.getIntrinsicWidth(),
                                icon.getIntrinsicHeight());
                    }
                }

                // Returns the pooled offset point once per data set, after all its entries are
                // drawn.
                MPPointF.recycleInstance(iconsOffset);
            }
    }
}
