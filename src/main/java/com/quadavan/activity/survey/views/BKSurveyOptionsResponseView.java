/*
 * Builds the survey view for questions answered from a list: the constructor empties the inherited
 * wrapperLayout and puts in a single-column GridView backed by SurveyOptionsAdapter, which gets
 * the question, callback and survey config. Selection comes from the click listeners inside each
 * option row, not from the grid. Any scroll callback hides the scroll hint. layoutListener2, once
 * registered on the grid's observer, adds a scroll hint after the next global layout and then
 * unregisters itself.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.pojos.SurveyData;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.uicomponents.SurveyOptionsAdapter;
import com.quadavan.utils.BKUtilLogger;

public class BKSurveyOptionsResponseView extends BKBaseSurveyView {

    private final SurveyQuestion question;
    private final OptionSelectedCallback callback;
    private GridView optionsGrid;
    private final ScreenMetrics uiSettings;
    private final SurveyData surveyConfig;

    public BKSurveyOptionsResponseView(Context context, SurveyQuestion question, OptionSelectedCallback callback, SurveyData surveyConfig) {
        super(context);
        this.question = question;
        this.callback = callback;
        this.uiSettings = new ScreenMetrics(context);
        this.surveyConfig = surveyConfig;
        // Clearing first leaves only this view's options content inside wrapperLayout, replacing
        // anything the base class placed there.
        wrapperLayout.removeAllViews();
        LinearLayout layout = createContentLayout();
        wrapperLayout.addView(layout);
        addView(wrapperLayout);
    }

    public LinearLayout createContentLayout() {

        LinearLayout contentLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayoutParams.gravity = Gravity.TOP;

        View scrollgrid = createOptionsGrid();
        contentLayout.addView(scrollgrid);
        contentLayout.setLayoutParams(contentLayoutParams);

        return contentLayout;
    }

    public View createOptionsGrid() {

        Context context = getContext();
        optionsGrid = new GridView(context);
        // One column makes each option row span the full width.
        optionsGrid.setNumColumns(1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        optionsGrid.setLayoutParams(lp);
        SurveyOptionsAdapter adapter = new SurveyOptionsAdapter(context, question, callback, surveyConfig);
        optionsGrid.setAdapter(adapter);

        // This listener does nothing; taps are handled by the clickable content inside each
        // BKSurveyOptionsResponseRow.
        optionsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Extra padding around the grid applies only to locked surveys.
        if (surveyConfig.isLocked()) {
            int padding = uiSettings.getIconPadding();
            optionsGrid.setPadding(padding, padding, padding, padding);
        }
        optionsGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The hint is hidden on every scroll callback, regardless of position or
                // direction.
                hideScrollHint();
            }
        });
        return optionsGrid;
    }

    /**
     * Runs on the first global layout after registration. The hint is added in a posted runnable
     * so it is inserted after the current layout pass completes.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener2 = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (optionsGrid == null) {
                BKUtilLogger.devD("gridview should not be null");
                return;
            }

            optionsGrid.post(new Runnable() {
                @Override
                public void run() {
                    // The last child of this view is only checked for null before the hint is
                    // built.
                    View scrollRow = getChildAt(getChildCount() - 1);
                    if (scrollRow != null) {
                        // createScrollHint can return null, in which case nothing is added.
                        // Otherwise the hint is drawn above the grid via bringToFront.
                        scrollHint = createScrollHint(getContext());
                        if (scrollHint != null) {
                            wrapperLayout.addView(scrollHint);
                            scrollHint.bringToFront();
                        }
                    }

                }
            });
            // Removing the listener makes it run once. removeOnGlobalLayoutListener exists from
            // API 16; older devices use the deprecated name, and nothing is removed if the
            // observer is no longer alive.
            if (optionsGrid.getViewTreeObserver().isAlive())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    optionsGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    optionsGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        }
    };

}
