/*
 * Wraps a pie chart in a relative layout and draws poll results as colored slices. The constructor
 * sets up the chart once: percent values, a transparent hole, rotation and highlighting on, and no
 * slice text or legend. Each setData call then rebuilds the entries, labels and colors and picks a
 * slice to highlight. An index stored through setOpinionPollHighlightIndex takes effect only on
 * the next setData call, and only when no label matches the highlight option.
 */
package com.quadavan.activity.opinionpoll.Views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.quadavan.activity.opinionpoll.charting.PieChart;
import com.quadavan.activity.opinionpoll.charting.PieData;
import com.quadavan.activity.opinionpoll.charting.PieDataSet;
import com.quadavan.activity.opinionpoll.charting.PieEntry;

import java.util.ArrayList;
import java.util.Collections;

public class BKOpinionPollPieView extends RelativeLayout {

    /**
     * Fallback slice to highlight; -1 means none.
     */
    private int highlightIndex;
    public final PieChart pieChart;

    public BKOpinionPollPieView(Context context) {
        super(context);
        this.highlightIndex = -1;
        this.pieChart = new PieChart(context);
        setupChart();
        addView(pieChart);
    }

    private void setupChart() {
        pieChart.setUsePercentValues(true);
        pieChart.setDrawPercentageLabelOnChart(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColorTransparent(true);
        pieChart.setRotationAngle(0);
        pieChart.setCenterText("");
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightEnabled(true);
        pieChart.setDrawSliceText(false);
        pieChart.getLegend().setEnabled(false);
    }

    /**
     * values, legendData and colorData line up by position. When a highlight option is given,
     * legendData must hold at least values.length entries, since it is read for each value. For
     * example, option "Yes" with labels {"Yes 60%", "No 40%"} highlights slice 0.
     */
    public void setData(int[] values, String[] legendData, int[] colorData, String highlightOption) {
        ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();
        ArrayList<String> xVals = new ArrayList<String>();
        int legendIndex = -1;
        for (int i = 0; i < values.length; i++) {
            yVals1.add(new PieEntry(values[i], i));
            // Matching is by label prefix and keeps the last match, so if several labels start
            // with the option, the later slice wins. "NONE" or an empty option turns matching off.
            if (!TextUtils.isEmpty(highlightOption) && !highlightOption.equals("NONE") && !TextUtils.isEmpty(legendData[i]) && legendData[i].startsWith(highlightOption)) {
                legendIndex = i;
            }
        }

        Collections.addAll(xVals, legendData);

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setDrawValues(false);
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(8);
        ArrayList<Integer> colors1 = new ArrayList<Integer>();

        for (int c : colorData) {
            colors1.add(c);
        }
        dataSet.setColors(colors1);

        PieData data = new PieData(xVals, dataSet);
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.BLACK);
        pieChart.setData(data);
        // A label match takes priority over the stored fallback index.
        if (highlightOption != null && legendIndex != -1) {
            pieChart.highlightValue(legendIndex, 0);
        } else if (highlightIndex != -1) {
            pieChart.highlightValue(highlightIndex, 0);
        }
        pieChart.postInvalidate();
    }

    /**
     * Turning labels on draws percentages and slice text and turns the chart extras off; turning
     * them off reverses all three.
     */
    public void setLabelsVisibilty(boolean status) {
        pieChart.setDrawPercentageLabelOnChart(status);
        pieChart.setDrawSliceText(status);
        pieChart.setExtras(!status);
    }

    public void setOpinionPollHighlightIndex(int index) {
        highlightIndex = index;
    }
}
