/*
 * Wraps a bar chart that shows vote counts per poll option. For opinion polls it adds a
 * "Responses" caption at top left and an "Options" caption at bottom right, and places the chart
 * between them. Other activity types get the bare chart. The constructor builds and styles the
 * chart, with colours taken from the UI preferences for the given activity type. The caller then
 * supplies counts, labels and colours through setDataToBarView. The public barChart field is
 * assigned during construction, so the data and label methods can run any time afterwards.
 */
package com.quadavan.activity.opinionpoll.Views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.opinionpoll.charting.BarChart;
import com.quadavan.activity.opinionpoll.charting.BarData;
import com.quadavan.activity.opinionpoll.charting.BarDataSet;
import com.quadavan.activity.opinionpoll.charting.BarEntry;
import com.quadavan.activity.opinionpoll.charting.ChartMath;
import com.quadavan.activity.opinionpoll.charting.XAxis;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;

public class BKOpinionPollBarView extends RelativeLayout
{

	/**
	 * Created by getBarView during construction, and used by setDataToBarView and
	 * setLabelsVisibilty.
	 */
	public BarChart barChart;
	/**
	 * Selects the preference set that styleChart reads colours from.
	 */
	private BKActivityTypes activityType;

	public BKOpinionPollBarView(Context context, BKActivityTypes activityType)
	{
		super(context);
		this.activityType = activityType;
		if (activityType.getValue() == BKActivityTypes.ACTIVITY_OPINION_POLL.getValue())
		{
			int dpMargin = 10;
			// A 10 dp margin converted to pixels, used to inset both captions from the edges.
			int pixelMargin = (int) DimensionUtils.dpToPx(dpMargin, context);
			TextView yText = new TextViewOpenSansRegular(getContext());
			yText.setId(R.id.BAR_Y_TEXT);
			yText.setText("Responses");
			LinearLayout.LayoutParams paramsYText = new LinearLayout.LayoutParams(
			        android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsYText.gravity = Gravity.LEFT;
			paramsYText.setMargins(pixelMargin, 0, 0, 0);
			yText.setLayoutParams(paramsYText);
			yText.setPadding(pixelMargin, 0, 0, 0);
			if (QuadaVanState.getInstance().uiPrefComponents != null)
			{
				QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(yText,
				        BKActivityTypes.ACTIVITY_OPINION_POLL,
				        BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_BAR_RESPONSES_TV);
			}

			TextView xText = new TextViewOpenSansRegular(getContext());
			xText.setId(R.id.BAR_X_TEXT);
			xText.setText("Options");
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			        android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.setMargins(0, 0, pixelMargin, 0);
			xText.setLayoutParams(params);
			xText.setGravity(Gravity.RIGHT);
			if (QuadaVanState.getInstance().uiPrefComponents != null)
			{
				QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(xText,
				        BKActivityTypes.ACTIVITY_OPINION_POLL,
				        BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_BAR_GRADES_TV);
			}
			RelativeLayout relativeLayout = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
			        LayoutParams.WRAP_CONTENT);
			// The chart container is placed between the two captions by their ids, so both
			// captions must be added to this layout.
			relativeParams.addRule(RelativeLayout.ABOVE, R.id.BAR_X_TEXT);
			relativeParams.addRule(RelativeLayout.BELOW, R.id.BAR_Y_TEXT);
			relativeLayout.setLayoutParams(relativeParams);
			relativeLayout.addView(getBarView());
			addView(yText);
			addView(xText);
			addView(relativeLayout);
		}
		else
		{
			addView(getBarView());
		}

	}

	private void styleChart(BarChart chart)
	{
		// Sets 60 as the limit passed to setMaxVisibleValueCount. Pinch zoom is off, so each axis
		// is scaled separately.
		chart.setMaxVisibleValueCount(60);
		// scaling can now only be done on x- and y-axis
		// separately
		chart.setPinchZoom(false);
		chart.setDrawBarShadow(false);
		chart.setDrawValueAboveBar(true);
		chart.setDrawGridBackground(false);

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setSpaceBetweenLabels(0);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		// Option labels start hidden under the bars, and setLabelsVisibilty turns them on.
		xAxis.setDrawLabels(false);
		// Black is the fallback axis label colour when no preferences are loaded.
		BKUIPrefComponents.BKBGColors uicolor = new BKUIPrefComponents.BKBGColors();
		uicolor.setColor(Color.BLACK);
		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(uicolor, activityType,
			        BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_XAXIS_TEXT_COLOR_COLOR);
		}
		else
		{
			BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization to bar graph: x-axis labels.");
		}
		xAxis.setTextColor(uicolor.getColor()); // set the x-axis label text color.

		BKUIPrefComponents.BKBGColors uicolor1 = new BKUIPrefComponents.BKBGColors();
		uicolor1.setColor(Color.BLACK);
		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(uicolor1, activityType,
			        BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_XAXIS_COLOR);
			// The axis line colour is set only when preferences exist. Otherwise the chart keeps
			// its own default.
			xAxis.setAxisLineColor(uicolor1.getColor()); // set the x-axis line color.
		}
		else
		{
			BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization to bar graph: x-axis.");
		}

		// Only the left axis shows values, and the right axis is hidden completely.
		chart.getAxisLeft().setDrawGridLines(false);

		chart.getAxisRight().setDrawGridLines(false);
		chart.getAxisRight().setDrawAxisLine(false);
		chart.getAxisRight().setDrawLabels(false);
		chart.animateChart(1000);
		// Grey is the y-axis label colour unless the preference lookup below replaces it.
		chart.setYAxisTextColor(Color.parseColor("#777777"));

		BKUIPrefComponents.BKBGColors uicolor2 = new BKUIPrefComponents.BKBGColors();
		uicolor2.setColor(Color.BLACK);
		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(uicolor2, activityType,
			        BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_YAXIS_TEXT_COLOR_COLOR);
			chart.setYAxisTextColor(uicolor2.getColor()); // set the yaxis label text color.
		}
		else
		{
			BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization to bar graph: y-axis labels.");
		}
		BKUIPrefComponents.BKBGColors uicolor3 = new BKUIPrefComponents.BKBGColors();
		uicolor3.setColor(Color.BLACK);
		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(uicolor3, activityType,
			        BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_YAXIS_COLOR);
			chart.setYaxisColor(uicolor3.getColor()); // set the y-axis line color.
		}
		else
		{
			BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization to Bar graph: y-axis color.");
		}

		// The legend is off because each bar already stands for one option.
		chart.getLegend().setEnabled(false);

	}

	private View getBarView()
	{
		barChart = new BarChart(getContext());
		styleChart(barChart);
		return barChart;
	}

	/**
	 * counts, labelsOfOptions and colors describe options by index. labelsOfOptions needs at least
	 * counts.length entries, or the loop throws. For example, counts {3, 1} with labels {"A", "B"}
	 * give entries (3, x 0) and (1, x 1).
	 */
	public void setDataToBarView(int[] counts, String[] labelsOfOptions, int[] colors)
	{
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		for (int i = 0; i < counts.length; i++)
		{
			yVals1.add(new BarEntry(counts[i], i, labelsOfOptions[i]));
		}

		ArrayList<String> xVals = new ArrayList<String>();
		for (String num : labelsOfOptions)
		{
			xVals.add(num + "");
		}

		BarDataSet set1 = new BarDataSet(yVals1, "");
		// The bar colours are supplied by the caller instead of the preferences.
		set1.setColors(colors);
		set1.setBarSpacePercent(20f); // The space that should be reserved between bars
		set1.setHighlightEnabled(false);
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
		BarData data = new BarData(xVals, dataSets);
		// Each bar's value label uses a per-option percentage of the total count, which is
		// computed below.
		data.setValuePercentages(computePercentages(labelsOfOptions, counts));
		data.setValueTextSize(12f);
		data.setValueTextColor(Color.BLACK);
		barChart.setData(data);
		// postInvalidate schedules a redraw and can be called off the UI thread.
		barChart.postInvalidate();
	}

	public void setLabelsVisibilty(boolean visibilty)
	{
		barChart.getXAxis().setDrawLabels(visibilty);
	}

	/**
	 * The array length follows labels, but only indexes below counts.length are filled, so any
	 * extra slots stay null. For example, counts {3, 1} give a sum of 4, then percentage(3, 4) and
	 * percentage(1, 4).
	 */
	private Float[] computePercentages(String[] labels, int[] counts)
	{
		int sum = ChartMath.sum(counts);
		Float[] percents = new Float[labels.length];
		for (int index = 0; index < counts.length; index++)
		{
			percents[index] = ChartMath.percentage(counts[index], sum);
		}
		return percents;
	}
}
