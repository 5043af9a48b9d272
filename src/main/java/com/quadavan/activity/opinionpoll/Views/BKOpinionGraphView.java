/*
 * Shows opinion poll results as a bar or pie chart plus a one-column legend grid. With landscape
 * orientation or a required poll, both go into a LinearLayout that is horizontal in landscape and
 * vertical otherwise. An optional poll in portrait gets a RelativeLayout with the chart placed
 * above the legend instead. The constructor builds this layout at once, but nothing is plotted
 * until animateAndSetData fills the chart and legend, picks colors and starts the animation.
 * Layout choices read the orientation each time and use poll.isRequired both for arrangement and
 * for height.
 */
package com.quadavan.activity.opinionpoll.Views;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.opinionpoll.GraphType;
import com.quadavan.activity.opinionpoll.OpinionPollListener;
import com.quadavan.activity.opinionpoll.OpinionSummaryAdapter;
import com.quadavan.activity.opinionpoll.charting.ChartMath;
import com.quadavan.activity.opinionpoll.pojos.OpinionPollPalette;
import com.quadavan.activity.opinionpoll.pojos.PollOption;
import com.quadavan.activity.opinionpoll.pojos.PollQuestion;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DisplayUtils;
import com.quadavan.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class BKOpinionGraphView extends RelativeLayout
{

    private final PollQuestion poll;
    /**
     * Holds a GraphType int value; any value other than the bar code is treated as pie, both in
     * getGraphLayout and in animateAndSetData.
     */
    private final int graphType;
    private final OpinionPollListener listener;
    /**
     * Only one of pieView and barView is created, matching graphType; the other stays null.
     */
    private BKOpinionPollPieView pieView;
    private BKOpinionPollBarView barView;
    /**
     * Reassigned on each getLegendsGridLayout call. animateAndSetData sets its adapter, so the
     * layout must already be built, which the constructor ensures.
     */
    GridView legendGrid;
    final View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            listener.onViewClicked(v);
        }

    };
    /**
     * Used only for pie charts; only the first four options get a letter in createEmptyLabels.
     */
    private String[] labels = {"A", "B", "C", "D"};

    /**
     * Builds the complete layout right away, so graphType and poll are assigned before
     * createLayout reads them; the chart stays empty until animateAndSetData is called.
     */
    public BKOpinionGraphView(Context context, int graphType, PollQuestion poll, OpinionPollListener listener)
    {
        super(context);
        this.graphType = graphType;
        this.poll = poll;
        this.listener = listener;
        addView(createLayout());

    }

    private View createChartLayout()
    {
        LinearLayout chartLinLayout = new LinearLayout(this.getContext());
        chartLinLayout.setContentDescription("chartView");
        chartLinLayout.setLayoutParams(new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // In landscape the chart and legend sit side by side; getGraphLayout and
        // getLegendsGridLayout give each a weight of 1 there.
        if (DisplayUtils.getOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE)
        {
            chartLinLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        else
        {
            chartLinLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // The chart is added first, so it sits left of the legend in landscape and above it in
        // portrait.
        chartLinLayout.addView(getGraphLayout());
        chartLinLayout.addView(getLegendsGridLayout());
        // A weight sum of 2 against two children of weight 1 splits the landscape row into equal
        // halves.
        chartLinLayout.setWeightSum(2);
        return chartLinLayout;
    }

    private View createLayout()
    {
        RelativeLayout baseLayout = new RelativeLayout(this.getContext());
        // Width fills the parent, while height is fixed by getChartHeight, so the chart and legend
        // share that height.
        RelativeLayout.LayoutParams baseChartParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getChartHeight(getContext()));
        // Only an optional poll in portrait gets the stacked RelativeLayout; everything else uses
        // the LinearLayout form.
        if (DisplayUtils.getOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE || poll.isRequired())
        {
            baseLayout.addView(createChartLayout());
        }
        else
        {
            baseLayout.addView(createStackedLayout());
        }
        baseLayout.setLayoutParams(baseChartParams);
        return baseLayout;
    }

    /**
     * Collects option texts in option order. These become the legend labels and, for pie charts,
     * the basis for the percentage labels.
     */
    private String[] getGraphLabels()
    {
        ArrayList<PollOption> options = poll.getOptions();
        int size = options.size();
        String[] labels = new String[size];
        for (int i = 0; i < size; i++)
        {
            labels[i] = options.get(i).getText();
        }
        return labels;
    }

    private View getGraphLayout()
    {
        RelativeLayout parentLayout = new RelativeLayout(getContext());
        // Three sizings apply. In landscape the chart takes half the row through weight 1. In
        // portrait a required poll takes half the screen dimension as height, and an optional one
        // wraps its content. Both portrait cases refer to R.id.OPINION_LEGEND_VIEW, which
        // getLegendsGridLayout assigns.
        if (DisplayUtils.getOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE)
        {
            LinearLayout.LayoutParams landscapeParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
            landscapeParams.weight = 1.0f;
            parentLayout.setLayoutParams(landscapeParams);
        }
        else if (poll.isRequired())
        {
            RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    BKActivityLayout.getScreenDimension(false, getContext()) / 2);
            parentLayoutParams.addRule(RelativeLayout.ABOVE, R.id.OPINION_LEGEND_VIEW);
            parentLayout.setLayoutParams(parentLayoutParams);

        }
        else
        {
            RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            parentLayoutParams.addRule(RelativeLayout.ABOVE, R.id.OPINION_LEGEND_VIEW);
            parentLayout.setLayoutParams(parentLayoutParams);
        }

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeParams = null;
        // Sets the inner holder's width. In landscape it is the chart height divided by 1.3 and
        // centered, e.g. a height of 1200 gives 923. A required portrait poll uses a third of the
        // height, centered horizontally, e.g. 1200 gives 400. Otherwise the holder fills the
        // width.
        if (DisplayUtils.getOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE)
        {
            relativeParams = new RelativeLayout.LayoutParams(
                    (int) (getChartHeight(getContext()) / 1.3),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        else
        {
            if (DisplayUtils.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT && poll.isRequired())
            {
                relativeParams = new RelativeLayout.LayoutParams(
                        getChartHeight(getContext()) / 3,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            else
            {
                relativeParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
        }
        relativeLayout.setLayoutParams(relativeParams);

        // Only the chart matching graphType is created, and its labels are turned on.
        if (graphType == GraphType.OPINION_GRAPH_BAR.getValue())
        {
            barView = new BKOpinionPollBarView(getContext(), BKActivityTypes.ACTIVITY_OPINION_POLL);
            barView.setLabelsVisibilty(true);
            relativeLayout.addView(barView);
        }
        else
        {
            pieView = new BKOpinionPollPieView(getContext());
            pieView.setLabelsVisibilty(true);
            relativeLayout.addView(pieView);
        }
        parentLayout.addView(relativeLayout);
        return parentLayout;
    }

    private View getLegendsGridLayout()
    {
        // Each call creates a new GridView and stores it in legendGrid. Each layout path calls
        // this exactly once, so the field refers to the grid that is shown.
        RelativeLayout legendLayout = new RelativeLayout(this.getContext());
        legendGrid = new GridView(this.getContext());
        RelativeLayout.LayoutParams gridParams;
        if (DisplayUtils.getOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE)
        {
            LinearLayout.LayoutParams landscapeParams;
            landscapeParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
            landscapeParams.weight = 1.0f;
            // 20-pixel side margins are applied in both orientations.
            landscapeParams.setMargins(20, 0, 20, 0);
            legendLayout.setLayoutParams(landscapeParams); // home for grid
            gridParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            gridParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        else
        {
            RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            parentParams.setMargins(20, 0, 20, 0);
            parentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            legendLayout.setLayoutParams(parentParams); // home for grid
            gridParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A required poll in portrait gets a minimum grid height of 500 pixels instead of
            // horizontal centering.
            if (poll.isRequired())
            {
                legendGrid.setMinimumHeight(500);
            }
            else
            {
                gridParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }

        }
        // The chart positions itself with ABOVE against this id in the portrait branches of
        // getGraphLayout, so the legend's container must carry it.
        legendLayout.setId(R.id.OPINION_LEGEND_VIEW);
        legendLayout.setGravity(Gravity.CENTER);

        // setup grid
        legendGrid.setNumColumns(1);
        // A single column with STRETCH_COLUMN_WIDTH gives each legend row the full grid width.
        legendGrid.setHorizontalSpacing(0);
        legendGrid.setLayoutParams(gridParams);
        legendGrid.setScrollbarFadingEnabled(false);
        legendGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        legendGrid.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        legendGrid.setEnabled(false); // legend is not selectable

        legendLayout.addView(legendGrid);
        return legendLayout;
    }

    /**
     * Optional polls are sized to the dialog, required ones to the screen dimension, both through
     * BKActivityLayout with false as the first argument.
     */
    private int getChartHeight(Context context)
    {
        int height;
        if (!poll.isRequired())
        {
            height = BKActivityLayout.getDialogSize(false, context);
        }
        else
        {
            height = BKActivityLayout.getScreenDimension(false, context);
        }
        return height;
    }

    /**
     * The legend aligns to the parent's bottom and the chart is placed ABOVE it, so in this
     * stacked form the chart sits over the legend.
     */
    private View createStackedLayout()
    {
        RelativeLayout chartLayout = new RelativeLayout(this.getContext());
        chartLayout.setContentDescription("chartView");
        RelativeLayout.LayoutParams chartParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        chartLayout.setLayoutParams(chartParams); // base Home

        chartLayout.addView(getLegendsGridLayout());
        chartLayout.addView(getGraphLayout());
        return chartLayout;
    }

    /**
     * Produces one chart value per option from its getOptionId, in option order, e.g. ids 3, 5 and
     * 8 give values 3, 5 and 8.
     */
    private int[] getValues(int selectedIndex)
    {
        ArrayList<PollOption> options = poll.getOptions();
        int size = options.size();
        int[] values = new int[size];
        for (int i = 0; i < size; i++)
        {
            if (i == selectedIndex)
            {
                values[i] = options.get(i).getOptionId();
            }
            else
            {
                values[i] = options.get(i).getOptionId();
            }
        }
        return values;
    }

    /**
     * Returns one entry per option. animateAndSetData passes the result only to the bar chart,
     * where every entry is an empty string.
     */
    private String[] createEmptyLabels(int length)
    {
        String[] labels = new String[length];
        if (graphType == GraphType.OPINION_GRAPH_BAR.getValue())
        {
            for (int i = 0; i < length; i++)
            {
                labels[i] = "";
            }
        }
        else
        {
            // Pie labels come from the fixed four-letter table; entries past four are left unset.
            System.arraycopy(this.labels, 0, labels, 0, Math.min(length, this.labels.length));
        }
        return labels;
    }

    /**
     * Fills the chart built for graphType, sets the legend adapter and animates for 1000 ms.
     * Colors start as OpinionPollPalette.DEFAULT_COLORS and are replaced by UI preference colors
     * only when at least four come back. With no preference component, or fewer colors, the
     * palette is kept and an error is logged.
     */
    public void animateAndSetData(int selectedIndex)
    {
        BKUtilLogger.showDebugLog("bk_test", " OP animateViewAndSetData");
        int[] once = getValues(selectedIndex);
        String[] labels = getGraphLabels();
        String[] emptylabels = createEmptyLabels(labels.length);
        int[] sliceColors = OpinionPollPalette.DEFAULT_COLORS;
        List<Integer> colorsList = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (graphType == GraphType.OPINION_GRAPH_BAR.getValue())
        {
            if (QuadaVanState.getInstance().uiPrefComponents != null)
            {
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForGraphColor((BKUIPrefComponents.BKGraphType.BKACTIVITY_BAR_GRAPH), colorsList,
                        BKActivityTypes.ACTIVITY_OPINION_POLL);
            }
            else
            {
                BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : bar graph");
            }
            if (colorsList.size() >= 4)
            {
                sliceColors = UiUtils.toIntArray(colorsList);
            }
            else
            {
                BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : bar graph - should provide minimum four colors");
            }
            // The legend adapter receives sliceColors as its counts array, so each legend row
            // pairs a label with the color at the same index. There must be at least as many
            // colors as options.
            barView.setDataToBarView(once, emptylabels, sliceColors);
            legendGrid.setAdapter(new OpinionSummaryAdapter(getContext(), sliceColors, labels));
            barView.barChart.animateY(1000);

        }
        else
        {
            if (QuadaVanState.getInstance().uiPrefComponents != null)
            {
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForGraphColor((BKUIPrefComponents.BKGraphType.BKACTIVITY_PIE_GRAPH), colors,
                        BKActivityTypes.ACTIVITY_OPINION_POLL);
            }
            else
            {
                BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : pie graph");
            }

            if (colors.size() >= 4)
            {
                sliceColors = UiUtils.toIntArray(colors);
            }
            else
            {
                BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : pie graph - should provide minimum four colors");
            }
            ArrayList<PollOption> options = poll.getOptions();
            // Highlights only the first chosen option; later chosen ones are ignored, and if none
            // is chosen no highlight index is set.
            for (int i = 0; i < options.size(); i++)
            {
                if (options.get(i).chosen)
                {
                    pieView.setOpinionPollHighlightIndex(i);
                    break;
                }
            }
            // Pie slices get percentage labels from formatLabels rather than the option texts.
            pieView.setData(once, formatLabels(labels, once, true), sliceColors, null);
            legendGrid.setAdapter(new OpinionSummaryAdapter(getContext(), sliceColors, labels));
            pieView.pieChart.animateXY(1000, 1000);
        }
    }

    /**
     * Converts each value into its share of the sum through ChartMath.formatPercent. With append
     * true the label is just the percentage, or empty when the suffix parses as 0; a suffix that
     * is not a plain integer still gets "%". With append false the label is the text followed by
     * the percentage in brackets. Null or empty values give a single empty label.
     */
    private String[] formatLabels(String[] labels, int[] values, boolean append)
    {
        String[] labelsFormated;
        String suffix;
        if (values == null || values.length == 0)
            return new String[]{""};
        int sum = ChartMath.sum(values);
        // Sized by labels but filled up to values.length; animateAndSetData builds both arrays
        // from the same options list, so their lengths match.
        labelsFormated = new String[labels.length]; // one to one
        for (int i = 0; i < values.length; i++)
        {
            suffix = ChartMath.formatPercent(values[i], sum);
            if (append)
            {
                try
                {
                    int x = Integer.parseInt(suffix);
                    // A suffix of "0" becomes empty, so a zero-share slice shows no label.
                    suffix = (x == 0) ? "" : suffix + "%";
                }
                catch (Exception e)
                {
                    suffix = suffix + "%";
                }
                labelsFormated[i] = suffix;
            }
            else
                labelsFormated[i] = labels[i] + " (" + suffix + "%)";
        }
        return labelsFormated;
    }
}
