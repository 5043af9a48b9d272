/*
 * Shows a pie chart of order segments passed in through the launching intent, or a "no order"
 * message when there are none. setupContent inflates the layout, sets up the action bar and back
 * navigation, reads the segment list, creates the chart and adds it to the parent layout.
 * loadChartData checks the list on a worker thread and hands all view work back to the UI thread.
 * populateChart turns each segment into one or two slices: done and remaining when some work is
 * done, or a single remaining slice otherwise.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import com.beltavex.mobile.apps.models.OrderItem;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.webaccess.ServiceType;

import java.util.ArrayList;

public class NewOrderSummary extends BaseActivity2 {

    public RelativeLayout parentLayout;
    public TextView noOrderText;
    public PieChart pieChart;
    /**
     * Segment list read from the intent in setupContent; it stays empty until then.
     */
    ArrayList<OrderItem.Segment> orderList = new ArrayList<OrderItem.Segment>();
    Typeface typeface;

    /**
     * Builds three lists in step (values, labels, colors) so that the i-th slice gets the i-th
     * label and the i-th color. Example: a segment with total 10 and done 4 gives slices 4 (its
     * label, green) and 6 (empty label, red); a segment with total 5 and done 0 gives one red
     * slice of 5.
     */
    private void populateChart(ArrayList<OrderItem.Segment> orderSegemntList) {

        ArrayList<PieEntry> xVals = new ArrayList<PieEntry>();
        ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();
        ArrayList<Float> xValsForLabel = new ArrayList<Float>();
        ArrayList<String> xValForLabel = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < orderSegemntList.size(); i++) {
            // With work done, the segment is split into two slices, and only the first carries the
            // segment label so the label is not drawn twice.
            if (orderSegemntList.get(i).done != 0) {
                yVals1.add(new PieEntry(orderSegemntList.get(i).done, i));
                // yVals1 is only used for its size in the next loop, so each add here must match
                // one value added to xValsForLabel.
                yVals1.add(new PieEntry(orderSegemntList.get(i).total - orderSegemntList.get(i).done, i));
                xValForLabel.add(orderSegemntList.get(i).label);
                xValForLabel.add("");
                colors.add(Color.rgb(130, 224, 170));

            } else {
                // a single slice, so a single label
                xValForLabel.add(orderSegemntList.get(i).label);
                yVals1.add(new PieEntry(orderSegemntList.get(i).total - orderSegemntList.get(i).done, i));
                xValsForLabel.add(orderSegemntList.get(i).total - orderSegemntList.get(i).done);
            }
            // Added for every segment, so it is the remaining slice's color in both branches,
            // following the green done color when there is one.
            colors.add(Color.rgb(241, 148, 138));
            if (orderSegemntList.get(i).done != 0) {
                xValsForLabel.add(orderSegemntList.get(i).done);
                xValsForLabel.add(orderSegemntList.get(i).total - orderSegemntList.get(i).done);
            }
        }
        // Pairs each value with its label by index and stores the index as the entry's data.
        for (int i = 0; i < yVals1.size(); i++)
            xVals.add(new PieEntry(xValsForLabel.get(i), xValForLabel.get(i), i));

        PieDataSet dataSet = new PieDataSet(xVals, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(0f);
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // With percent values turned on, each slice shows its share of the sum of all slices, so
        // in the example above 4 out of a total of 15 shows as about 26.7 percent.
        data.setValueFormatter(new com.github.mikephil.charting.formatter.PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);
        pieChart.setRotationEnabled(false);

        // undo all highlights
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }

    /**
     * The null and empty check runs on a new thread, but every chart or view change is posted with
     * runOnUiThread, because views may only be touched on the UI thread.
     */
    private void loadChartData(final ArrayList<OrderItem.Segment> orderSegemntList) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or empty list takes the else branch, which shows noOrderText and hides
                // the chart.
                if (orderSegemntList != null && orderSegemntList.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pieChart.setUsePercentValues(true);
                            pieChart.setDescription(null);

                            // radius of the center hole in percent of maximum radius
                            pieChart.setDrawHoleEnabled(true);
                            pieChart.setHoleRadius(5f);
                            pieChart.setTransparentCircleRadius(5f);
                            pieChart.setRotationAngle(0);
                            // enable rotation of the chart by touch
                            pieChart.setRotationEnabled(true);

                            populateChart(orderSegemntList);

                            Legend leg = pieChart.getLegend();
                            leg.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
                            leg.setXEntrySpace(7f);
                            leg.setYEntrySpace(5f);
                            leg.setEnabled(false);

                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            noOrderText.setVisibility(View.VISIBLE);
                            pieChart.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    @SuppressLint("InflateParams")
    @Override
    public void setupContent() {
        // Inflated without a parent and then added to contentContainer filling both directions.
        contentView = layoutInflater.inflate(R.layout.new_order_summary, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        if (getSupportActionBar() != null) {
            (getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            (getSupportActionBar()).setHomeButtonEnabled(true);

        }

        SpannableString spanString = new SpannableString("Order Summary");
        // The span's family string is the asset file name, while the typeface field loaded from
        // that asset is applied only to noOrderText.
        spanString.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        (getSupportActionBar()).setTitle(spanString);
        (getSupportActionBar()).setHomeAsUpIndicator(R.drawable.back_button);
        // keep the drawer locked closed
        drawerLayout.setDrawerLockMode(1);
        // The toolbar navigation icon closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Expects the intent extras to hold a serializable list under "OrderList"; if there are no
        // extras, the getExtras call returns null and this line throws.
        orderList = (ArrayList<OrderItem.Segment>) getIntent().getExtras().getSerializable("OrderList");
        loadChartData(orderList);
        parentLayout = (RelativeLayout) contentView.findViewById(R.id.parent);
        noOrderText = (TextView) contentView.findViewById(R.id.noOrder);
        noOrderText.setTypeface(typeface);
        // The chart is built in code rather than from the layout, filling the parent except for
        // sideMargin on the left and right.
        pieChart = new PieChart(this);
        parentLayout.addView(pieChart);
        parentLayout.setBackgroundColor(Color.WHITE);
        pieChart.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The margins are set on the same params object the chart already holds, so no second
        // setLayoutParams call is made.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pieChart.getLayoutParams();
        params.setMargins(sideMargin, 0, sideMargin, 0);
    }


    /**
     * No service calls are made here, so both service callbacks are left empty.
     */
    @Override
    public void onTaskCompleted(ServiceResponse result, ServiceType serviceType) {
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
    }
}
