/*
 * Builds a trivia results screen as one view tree: a header with title, score and grade, a chart
 * area holding either a bar or a pie chart, a one-column grid of answer options that takes the
 * chart's place, two slide-handle images, and a submit bar pinned to the bottom. The constructor
 * builds the whole tree once through createContentView, with the chart visible and the grid
 * hidden. A swipe on the chart or a touch on the bottom handle runs showGraphView, which swaps in
 * the grid, and the top handle swaps back. animateViewAndSetData must be called after construction
 * to feed option counts and colors into the chart and refresh the grid adapter. The submit button
 * forwards clicks to the listener's onAction.
 */
package com.quadavan.activity.trivia.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.opinionpoll.Views.BKOpinionPollBarView;
import com.quadavan.activity.opinionpoll.Views.BKOpinionPollPieView;
import com.quadavan.activity.opinionpoll.charting.ChartMath;
import com.quadavan.activity.opinionpoll.pojos.OpinionPollPalette;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.trivia.ChartType;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activity.trivia.pojos.Option;
import com.quadavan.activity.trivia.pojos.TriviaQuestion;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.custom.fonts.ButtonOpenSansSemiBold;
import com.quadavan.custom.fonts.RoundedButtonOpenSansSemiBold;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.custom.fonts.TextViewOpenSansSemiBold;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DisplayUtils;
import com.quadavan.utils.SwipeGestureListener;
import com.quadavan.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class BKTriviaGraphView extends RelativeLayout {
    private Button submitButton;
    private TriviaQuestion triviaData;
    private OnQuestionActionListener listener;
    private int graphType;
    /**
     * Supplies screen-dependent text sizes and the tablet padding used for the header title and
     * the grid.
     */
    private final ScreenMetrics surveyHelper;
    /**
     * Height of the bottom submit bar, taken from the constructor's bottomHeightOfLayout.
     */
    private int buttonHeight;
    private GridView resultsGrid;
    /**
     * Created in createGridView over the same triviaData object, so changes made to triviaData
     * show after notifyDataSetChanged.
     */
    private LeaderboardOptionsAdapter gridAdapter;

    private LinearLayout chartContainer;
    private ImageView bottomSlideImage;
    private ImageView topSlideImage;
    private BKOpinionPollPieView pieChart;
    private BKOpinionPollBarView barChart;

    /**
     * Created in getGraphLayout before any chart gets touchListener, so touchListener never finds
     * it null.
     */
    private GestureDetector gestureDetector;

    public BKTriviaGraphView(Context context, int graphType, TriviaQuestion triviaData,
            OnQuestionActionListener listener, BKActivityLayout layoutToUse, int bottomHeightOfLayout) {
        // The fields are assigned before createContentView because building the tree reads
        // triviaData, graphType and buttonHeight.
        super(context);
        surveyHelper = new ScreenMetrics(context);
        this.graphType = graphType;
        this.triviaData = triviaData;
        this.listener = listener;
        buttonHeight = bottomHeightOfLayout;
        addView(createContentView());
    }

    /**
     * Wraps the chart in two RelativeLayouts sized by orientation and the tablet flag, sets up the
     * swipe detector, and adds one chart chosen by graphType, so only one of barChart and pieChart
     * is ever set.
     */
    private RelativeLayout getGraphLayout() {
        Context context = getContext();
        RelativeLayout graphLayout = new RelativeLayout(context);

        LinearLayout.LayoutParams layoutParams;
        if (DisplayUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams =
                    new LinearLayout.LayoutParams(BKActivityLayout.getScreenDimension(true, context) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);

        }
        // In the vertical graphlinear the two axis labels use weight 0.1 each, so the chart
        // wrapper gets 0.8 of the weighted share.
        layoutParams.weight = 0.8f;
        graphLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        graphLayout.setLayoutParams(layoutParams);

        RelativeLayout chartLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams graphParams;
        if (DisplayUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the chart is narrower than the graph width; for example a graph width
            // of 1300 px gives (int) (1300 / 1.3) = 1000 px, centred in its parent.
            graphParams = new RelativeLayout.LayoutParams((int) (getGraphWidth(context) / 1.3),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            graphParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (DisplayUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT && triviaData.isTablet()) {
            graphParams = new RelativeLayout.LayoutParams(getGraphWidth(context) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
            graphParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            // Phone in portrait: the chart fills the width and its height equals getGraphWidth, so
            // the chart area is as tall as the layout is wide.
            graphParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getGraphWidth(context));
        }
        chartLayout.setLayoutParams(graphParams);
        SwipeGestureListener onSwipeListener = new SwipeGestureListener();
        // onSwipe always calls showGraphView; the velocity is only logged, so a swipe in either
        // direction swaps the chart for the grid.
        onSwipeListener.setListener(new SwipeGestureListener.OnSwipeListener() {
            @Override
            public void onSwipe(float velocity) {
                BKUtilLogger.devD("onTouch dy :" + velocity);
                showGraphView();
            }
        });

        gestureDetector = new GestureDetector(context, onSwipeListener);

        // Any graphType other than the bar-graph value falls through to a pie chart.
        if (graphType == ChartType.bar_graph.getValue()) {
            barChart = new BKOpinionPollBarView(context, BKActivityTypes.ACTIVITY_TRIVIA);
            barChart.setLabelsVisibilty(true);
            chartLayout.addView(barChart);
            barChart.setOnTouchListener(touchListener);
        } else {
            pieChart = new BKOpinionPollPieView(context);
            pieChart.setLabelsVisibilty(true);
            chartLayout.addView(pieChart);
            pieChart.setOnTouchListener(touchListener);
        }

        graphLayout.addView(chartLayout);
        return graphLayout;
    }

    /**
     * Returns one response count per option, in the same order as the option list, so indexes line
     * up with the labels built in getGraphLabels; an empty option list gives an empty array.
     */
    private int[] getGraphValues() {
        ArrayList<Option> answerValues = triviaData.getQuestionList().getItems();
        int[] gradeValues = new int[answerValues.size()];
        for (int i = 0; i < answerValues.size(); i++) {
            {
                gradeValues[i] = answerValues.get(i).getCount();
            }
        }
        return gradeValues;
    }

    /**
     * Finds the option whose name, trimmed, matches the correct answer ignoring case, and returns
     * its localized name; for example a correct answer of " b" matches an option named "B". With
     * no match it falls back to the correct answer in upper case.
     */
    private String getLocalizedGradeString() {
        for (Option questionAnswers : triviaData.getQuestionList().getItems()) {
            if (questionAnswers.getName().toUpperCase().trim().equalsIgnoreCase(triviaData.getCorrectAnswer().toUpperCase().trim())) {
                return questionAnswers.getLocalizedName();
            }
        }
        return triviaData.getCorrectAnswer().toUpperCase();
    }

    /**
     * Builds the bottom bar; its id TRIVIA_SUBMIT_BUTTON_NEXT is the anchor that the grid, the
     * chart container and the bottom handle use in their ABOVE rules.
     */
    private View getSubmitButtonLayout() {
        RelativeLayout bottomLayout = new RelativeLayout(getContext());
        bottomLayout.setId(R.id.TRIVIA_SUBMIT_BUTTON_NEXT);
        bottomLayout.setContentDescription("bottomLayout");
        RelativeLayout.LayoutParams bottomRLParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
        int currentbuttonHeight = triviaData.isRoundedButton() ? buttonHeight : buttonHeight;
        bottomRLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomLayout.setLayoutParams(bottomRLParams);
        Context context = getContext();
        // The rounded flag only picks the button class; both get the same layout, color and text
        // settings below.
        if (triviaData.isRoundedButton()) {
            submitButton = new RoundedButtonOpenSansSemiBold(context);
        } else {
            submitButton = new ButtonOpenSansSemiBold(context);
        }
        submitButton.setMaxLines(1);
        submitButton.setSingleLine();
        submitButton.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, currentbuttonHeight);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        submitButton.setBackgroundColor(Color.parseColor("#50C8FF"));
        submitButton.setTextColor(Color.WHITE);
        submitButton.setTypeface(null, Typeface.BOLD);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setLayoutParams(buttonParams);

        // The defaults above are set first so that the UI preference component, when present, can
        // override them for the trivia submit button.
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(submitButton, BKActivityTypes.ACTIVITY_TRIVIA,
                    BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SUBMIT_BUTTON);

        }
        // The label falls back to "Submit" when triviaData gives no submit text, and is set after
        // the preferences are applied.
        String submit = "Submit";
        if (!TextUtils.isEmpty(triviaData.getSubmitButtonText())) {
            submit = triviaData.getSubmitButtonText();
        }
        submitButton.setText(submit);
        submitButton.setOnClickListener(clickListener);
        bottomLayout.addView(submitButton);

        return bottomLayout;
    }

    /**
     * Forwards submit clicks to the listener; with a null listener the click does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (BKTriviaGraphView.this.listener != null) {
                BKTriviaGraphView.this.listener.onAction();
            }
        }
    };

    /**
     * Builds the root layout; the order matters because createGridView and createChartView assign
     * resultsGrid and chartContainer, which are used right after, and later children are drawn
     * above earlier ones, so the bottom handle sits over the grid and chart.
     */
    private View createContentView() {
        Context context = getContext();
        RelativeLayout mainLayout = new RelativeLayout(context);
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mainLayout.addView(createHeaderLayout(context));
        topSlideImage = new ImageView(context);
        RelativeLayout.LayoutParams topSlideParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        topSlideParams.addRule(RelativeLayout.BELOW, R.id.ID_HEADER_LAYOUT);
        topSlideParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        topSlideImage.setLayoutParams(topSlideParams);
        topSlideImage.setId(R.id.TRIVIA_TOP_SLIDE_GRAPH_LAYOUT);
        topSlideImage.setImageResource(R.drawable.graph_slide_top);
        topSlideImage.setVisibility(INVISIBLE);
        // The top handle undoes showGraphView: it shows the chart with the top slide animation,
        // hides the grid, and swaps which handle is shown.
        topSlideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chartContainer != null) {
                    chartContainer.setVisibility(VISIBLE);
                    startSlideTopAnimation(chartContainer);
                }
                if (resultsGrid != null) {
                    resultsGrid.setVisibility(GONE);
                }

                if (bottomSlideImage != null) {
                    bottomSlideImage.setVisibility(VISIBLE);
                }

                if (topSlideImage != null) {
                    topSlideImage.setVisibility(INVISIBLE);
                }

            }
        });

        mainLayout.addView(topSlideImage);
        mainLayout.addView(createGridView());
        mainLayout.addView(createChartView());
        // Starting state: chart shown, grid hidden, top handle invisible and bottom handle
        // visible.
        resultsGrid.setVisibility(View.GONE);
        chartContainer.setVisibility(View.VISIBLE);
        bottomSlideImage = new ImageView(context);
        RelativeLayout.LayoutParams bottomSlideParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomSlideParams.addRule(RelativeLayout.ABOVE, R.id.TRIVIA_SUBMIT_BUTTON_NEXT);
        bottomSlideParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bottomSlideImage.setLayoutParams(bottomSlideParams);
        bottomSlideImage.setId(R.id.TRIVIA_BOTTOM_SLIDE_GRAPH_LAYOUT);
        bottomSlideImage.setImageResource(R.drawable.graph_slide_bottom);
        bottomSlideImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN switches views; every touch event is consumed by returning
                // true.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    showGraphView();
                }
                return true;
            }
        });

        bottomSlideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGraphView();
            }

        });

        mainLayout.addView(bottomSlideImage);
        mainLayout.addView(getSubmitButtonLayout());
        // Tints both handles with the submit button's background color; if the background is not a
        // ColorDrawable (for example after the preferences replace it), the cast throws, the
        // exception is swallowed, and the handles keep their images untinted.
        try {
            Drawable colorDrawable = submitButton.getBackground();
            ColorDrawable colorDrawableC = (ColorDrawable) colorDrawable;
            int bgColor = colorDrawableC.getColor();
            topSlideImage.setColorFilter(bgColor);
            bottomSlideImage.setColorFilter(bgColor);
        } catch (Exception ig) {
        }

        return mainLayout;
    }

    /**
     * Hides the chart, shows the grid with the bottom slide animation, then hides the bottom
     * handle and shows the top one so the user can go back.
     */
    private void showGraphView() {
        if (chartContainer != null) {
            chartContainer.setVisibility(GONE);
        }
        if (resultsGrid != null) {
            resultsGrid.setVisibility(VISIBLE);
            startSlideBottomAnimation(resultsGrid);
        }

        if (bottomSlideImage != null) {
            bottomSlideImage.setVisibility(INVISIBLE);
        }

        if (topSlideImage != null) {
            topSlideImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Feeds the option counts into whichever chart was built and starts its animation, so it must
     * run after construction. Colors come from the default palette unless the UI preference
     * component supplies at least four. The chosen palette is then passed to triviaData and the
     * grid is refreshed so its rows follow the chart's colors.
     */
    public void animateViewAndSetData() {
        BKUtilLogger.showDebugLog("bk_test", " OP animateViewAndSetData");
        int[] graphValues = getGraphValues();
        int[] defaultgraghcolors = OpinionPollPalette.DEFAULT_COLORS;
        List<Integer> colorList = new ArrayList<>();
        List<Integer> piecolorList = new ArrayList<>();
        if (graphType == ChartType.bar_graph.getValue()) {
            // Bar labels are the plain upper-cased option names (the false argument selects them).
            String[] labelStrings = getGraphLabels(false, graphValues);
            if(QuadaVanState.getInstance().uiPrefComponents!=null){
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForGraphColor(BKUIPrefComponents.BKGraphType.BKACTIVITY_BAR_GRAPH,colorList, BKActivityTypes.ACTIVITY_TRIVIA);
            }else {
                BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : bar graph");
            }
            // A custom list is only used with at least four colors; for example three preference
            // colors are ignored, an error is logged, and DEFAULT_COLORS is kept.
            if(colorList.size()>=4){
                defaultgraghcolors=UiUtils.toIntArray(colorList);
            }else {
                BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : bar graph - should provide minimum four colors");
            }

            barChart.setDataToBarView(graphValues, labelStrings, defaultgraghcolors);
            barChart.barChart.animate(1000);
        } else {
            if(QuadaVanState.getInstance().uiPrefComponents!=null){
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForGraphColor(BKUIPrefComponents.BKGraphType.BKACTIVITY_PIE_GRAPH,piecolorList, BKActivityTypes.ACTIVITY_OPINION_POLL);
            }else {
                BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : pie graph");
            }
            if(piecolorList.size()>=4){
                defaultgraghcolors=UiUtils.toIntArray(piecolorList);
            }else {
                BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : pie graph - should provide minimum four colors");
            }
            // The pie chart also gets the upper-cased correct answer along with counts, percentage
            // labels and colors.
            pieChart.setData(graphValues, getGraphLabels(true, graphValues), defaultgraghcolors,
                    triviaData.getCorrectAnswer().toUpperCase());
            // The chart animations run for 1000 ms.
            pieChart.pieChart.animate(1000, 1000);
        }

        // triviaData is the object the grid adapter holds, so it gets the final palette before the
        // adapter is notified.
        triviaData.setAnswerIndexes(defaultgraghcolors);

        if (resultsGrid != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the one-column results grid and its adapter and assigns both fields. The default
     * palette is stored in triviaData first, so the rows have colors even before
     * animateViewAndSetData runs.
     */
    public View createGridView() {
        triviaData.setAnswerIndexes(OpinionPollPalette.DEFAULT_COLORS);
        Context context = getContext();
        resultsGrid = new GridView(getContext());
        resultsGrid.setId(R.id.ID_INNER_LAYOUT);
        resultsGrid.setNumColumns(1);
        RelativeLayout.LayoutParams spaceInnerRLParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // Placed between the header and the submit bar, the same slot the chart container uses, so
        // the two views swap in place.
        spaceInnerRLParams.addRule(RelativeLayout.BELOW, R.id.ID_HEADER_LAYOUT);
        spaceInnerRLParams.addRule(RelativeLayout.ABOVE, R.id.TRIVIA_SUBMIT_BUTTON_NEXT);
        int leftMargin = (int) DimensionUtils.dpToPx(5, context);
        int rightMargin = (int) DimensionUtils.dpToPx(10, context);
        // setMargins takes left, top, right and bottom, so this gives 5 dp on the sides and 10 dp
        // at the top and bottom.
        spaceInnerRLParams.setMargins(leftMargin, rightMargin, leftMargin, rightMargin);
        resultsGrid.setLayoutParams(spaceInnerRLParams);
        resultsGrid.setScrollbarFadingEnabled(false);
        resultsGrid.setOverScrollMode(OVER_SCROLL_NEVER);
        resultsGrid.setVerticalScrollBarEnabled(false);
        gridAdapter = new LeaderboardOptionsAdapter(triviaData);
        resultsGrid.setAdapter(gridAdapter);
        // Extra padding only on tablets, taken from ScreenMetrics.getIconPadding.
        if (triviaData.isTablet()) {
            int padding = surveyHelper.getIconPadding();
            resultsGrid.setPadding(padding, padding, padding, padding);
        }
        return resultsGrid;
    }

    /**
     * Feeds every touch on the chart to the swipe detector and returns true, so the chart views
     * themselves never get the events.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
    };

    /**
     * Loads the bottom slide animation and fixes its duration at 300 ms, overriding any duration
     * in the resource. fillAfter keeps the end state until the shared listener clears it.
     */
    private void startSlideBottomAnimation(View view) {
        Animation slideUpAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.trivia_graph_slide_bottom);
        view.setAnimation(slideUpAnimation);
        slideUpAnimation.setAnimationListener(animationListener);
        slideUpAnimation.setDuration(300);
        slideUpAnimation.setFillAfter(true);
        view.startAnimation(slideUpAnimation);
    }

    /**
     * Shared by both slide animations; at the end it clears animations on the grid and the chart
     * container whichever one moved, removing the kept end state. Both fields are set during
     * construction, before any animation can start.
     */
    private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            resultsGrid.clearAnimation();
            chartContainer.clearAnimation();

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    };

    /**
     * Builds the header as a vertical LinearLayout with id ID_HEADER_LAYOUT, which the handle,
     * grid and chart use in BELOW rules. A title row sits above a row of two equal columns, score
     * and grade, each a label over a value. Every text gets default styling and then any UI
     * preference override, and empty texts fall back to fixed words.
     */
    private LinearLayout createHeaderLayout(Context context) {
        // header
        int topmargin = (int) DimensionUtils.dpToPx(10, context);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setId(R.id.ID_HEADER_LAYOUT);
        header.setBackgroundColor(Color.parseColor("#50C8FF"));
        header.setPadding(0, topmargin, 0, topmargin);
        RelativeLayout.LayoutParams headerParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // results title
        TextViewOpenSansRegular titleTV = new TextViewOpenSansRegular(getContext());
        // The title text falls back to "RESULTS" when triviaData.getImagePath() is empty.
        styleTextView(titleTV, VISIBLE, true, TextUtils.isEmpty(triviaData.getImagePath()) ? "RESULTS" : triviaData.getImagePath(),
                LinearLayout.LayoutParams.MATCH_PARENT, 5);
        // Replaces the icon-size text set in styleTextView with the body size from ScreenMetrics.
        titleTV.setTextSize(surveyHelper.getBodySize());
        // This cast holds because styleTextView always sets LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleTV.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleTV.setGravity(Gravity.CENTER_HORIZONTAL);

        if(QuadaVanState.getInstance().uiPrefComponents!=null){
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(titleTV, BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_TITLE_TV);
        }else {
            BKUtilLogger.showErrorLog("bk_test","Can't apply UI customization : BKACTIVITY_LEADER_BOARD_SCORE_TV");
        }
        header.addView(titleTV);

        if(QuadaVanState.getInstance().uiPrefComponents!=null){
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForLinearLayout(header,BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityLinearLayoutTypes.BKACTIVITY_BACKGROUND_IMAGE);
        }else {
            BKUtilLogger.showErrorLog("bk_test","Can't apply UI customization : BKACTIVITY_HEADER_LAYOUT");
        }

        LinearLayout scoreLayout = new LinearLayout(context);
        scoreLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams scoreParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        scoreLayout.setLayoutParams(scoreParams);

        header.addView(scoreLayout);

        LinearLayout scoreLinear = new LinearLayout(context);
        scoreLinear.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 in each column splits the score row into two equal halves.
        LinearLayout.LayoutParams scoreLPrms = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        scoreLPrms.weight = 1.0f;
        scoreLinear.setGravity(Gravity.CENTER_HORIZONTAL);
        scoreLinear.setLayoutParams(scoreLPrms);
        // for score text
        TextViewOpenSansRegular scoreText = new TextViewOpenSansRegular(getContext());
        styleTextView(scoreText, VISIBLE, true, TextUtils.isEmpty(triviaData.getExplanation()) ? "Score" : triviaData.getExplanation(),
                ViewGroup.LayoutParams.WRAP_CONTENT, 5);
        if(QuadaVanState.getInstance().uiPrefComponents!=null){
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(scoreText, BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_SCORE_TV);
        }else {
            BKUtilLogger.showErrorLog("bk_test","Can't apply UI customization : BKACTIVITY_LEADER_BOARD_SCORE_TV");
        }
        scoreLinear.addView(scoreText);

        TextView scorevalue = new TextViewOpenSansSemiBold(getContext());
        // The value shown under the score label is triviaData.getTimeLimit() as text.
        styleTextView(scorevalue, VISIBLE, true, String.valueOf(triviaData.getTimeLimit()),
                ViewGroup.LayoutParams.WRAP_CONTENT, 5);
        scorevalue.setTextColor(Color.parseColor("#E42E46"));
        if(QuadaVanState.getInstance().uiPrefComponents!=null){
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(scorevalue, BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_SCORE_VALUE_TV);
        }else {
            BKUtilLogger.showErrorLog("bk_test","Can't apply UI customization : BKACTIVITY_LEADER_BOARD_SCORE_VALUE_TV");
        }

        scoreLinear.addView(scorevalue);
        scoreLayout.addView(scoreLinear);

        LinearLayout gradeLinear = new LinearLayout(context);
        gradeLinear.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams gradeLinearParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        gradeLinearParams.weight = 1.0f;
        gradeLinear.setGravity(Gravity.CENTER_HORIZONTAL);
        gradeLinear.setLayoutParams(gradeLinearParams);
        // for grade text
        TextViewOpenSansRegular gradeText = new TextViewOpenSansRegular(getContext());
        styleTextView(gradeText, VISIBLE, true, TextUtils.isEmpty(triviaData.getGradeLabel()) ? "Grade" : triviaData.getGradeLabel(),
                ViewGroup.LayoutParams.WRAP_CONTENT, 5);
        if(QuadaVanState.getInstance().uiPrefComponents!=null){
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(gradeText, BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_GRADE_TV);
        }else {
            BKUtilLogger.showErrorLog("bk_test","Can't apply UI customization : BKACTIVITY_LEADER_BOARD_GRADE_TV");
        }
        gradeLinear.addView(gradeText);

        TextView gradevalueText = new TextViewOpenSansSemiBold(getContext());
        // The grade value is the localized name of the correct option, found by
        // getLocalizedGradeString.
        styleTextView(gradevalueText, VISIBLE, true, getLocalizedGradeString(),
                ViewGroup.LayoutParams.WRAP_CONTENT, 5);
        gradevalueText.setTextColor(Color.parseColor("#E42E46"));
        if(QuadaVanState.getInstance().uiPrefComponents!=null){
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(gradevalueText, BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_GRADE_VALUE_TV);
        }else {
            BKUtilLogger.showErrorLog("bk_test","Can't apply UI customization : BKACTIVITY_LEADER_BOARD_GRADE_VALUE_TV");
        }
        gradeLinear.addView(gradevalueText);

        scoreLayout.addView(gradeLinear);

        // RelativeLayout params, set last, because the header's parent is the root RelativeLayout.
        header.setLayoutParams(headerParams);


        return header;
    }

    /**
     * Same as startSlideBottomAnimation but with the top slide resource; it runs when the chart
     * comes back.
     */
    private void startSlideTopAnimation(View view) {
        Animation slideUpAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.trivia_graph_slide_top);
        view.setAnimation(slideUpAnimation);
        slideUpAnimation.setAnimationListener(animationListener);
        slideUpAnimation.setDuration(300);
        slideUpAnimation.setFillAfter(true);
        view.startAnimation(slideUpAnimation);
    }

    /**
     * Tablets size the chart from BKActivityLayout.getScreenDimension, other devices from
     * getLayoutSize.
     */
    private int getGraphWidth(Context context) {
        return triviaData.isTablet() ? BKActivityLayout.getScreenDimension(false, context) :
                BKActivityLayout.getLayoutSize(false, context);
    }

    /**
     * Builds the chart container in the same slot as the grid: a vertical column with the
     * responses label, the chart from getGraphLayout, and the grade label. Both labels are shown
     * only for bar graphs.
     */
    private View createChartView() {
        Context context = getContext();
        chartContainer = new LinearLayout(context);
        chartContainer.setContentDescription("chartView");

        RelativeLayout.LayoutParams spaceInnerRLParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        spaceInnerRLParams.addRule(RelativeLayout.BELOW, R.id.ID_HEADER_LAYOUT);
        spaceInnerRLParams.addRule(RelativeLayout.ABOVE, R.id.TRIVIA_SUBMIT_BUTTON_NEXT);
        int leftMargin = (int) DimensionUtils.dpToPx(5, context);
        int rightMargin = (int) DimensionUtils.dpToPx(10, context);
        spaceInnerRLParams.setMargins(leftMargin, rightMargin, leftMargin, rightMargin);
        chartContainer.setLayoutParams(spaceInnerRLParams);
        chartContainer.setOrientation(LinearLayout.VERTICAL);
        chartContainer.setGravity(Gravity.CENTER);
        LinearLayout graphlinear = new LinearLayout(getContext());
        // Fills the width in portrait; in landscape the column wraps the chart, which
        // getGraphLayout already sizes.
        graphlinear.setLayoutParams(new LinearLayout.LayoutParams(
                (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ?
                        LinearLayout.LayoutParams.MATCH_PARENT :
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        graphlinear.setOrientation(LinearLayout.VERTICAL);

        TextViewOpenSansRegular xaxixLabelTv = new TextViewOpenSansRegular(getContext());
        xaxixLabelTv.setId(R.id.BAR_Y_TEXT);
        // Defaults to "Responses" when triviaData gives no instruction text.
        xaxixLabelTv.setText(TextUtils.isEmpty(triviaData.getInstruction()) ? "Responses" : triviaData.getInstruction());

        if(QuadaVanState.getInstance().uiPrefComponents!=null){
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(xaxixLabelTv,BKActivityTypes.ACTIVITY_TRIVIA,BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_BAR_RESPONSES_TV);
        }
        LinearLayout.LayoutParams xaxixLabelLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        xaxixLabelLp.gravity = Gravity.LEFT;
        xaxixLabelLp.weight = 0.1f;
        xaxixLabelTv.setLayoutParams(xaxixLabelLp);

        TextViewOpenSansRegular yaxixLabelTv = new TextViewOpenSansRegular(getContext());
        yaxixLabelTv.setId(R.id.BAR_X_TEXT);
        yaxixLabelTv.setText(TextUtils.isEmpty(triviaData.getGradeLabel()) ? "Grade" : triviaData.getGradeLabel());

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        // The right margin reuses the 10 dp value, keeping the right-aligned grade label off the
        // container edge.
        params.setMargins(0, 0, rightMargin, 0);
        params.gravity = Gravity.RIGHT;
        params.weight = 0.1f;
        yaxixLabelTv.setLayoutParams(params);
        yaxixLabelTv.setGravity(Gravity.RIGHT);

        if(QuadaVanState.getInstance().uiPrefComponents!=null){
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(yaxixLabelTv, BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_BAR_GRADES_TV);
        }

        graphlinear.addView(xaxixLabelTv);
        graphlinear.addView(getGraphLayout());
        graphlinear.addView(yaxixLabelTv);
        if (graphType == ChartType.bar_graph.getValue()) {
            xaxixLabelTv.setVisibility(VISIBLE);
            yaxixLabelTv.setVisibility(VISIBLE);
        } else {
            xaxixLabelTv.setVisibility(GONE);
            yaxixLabelTv.setVisibility(GONE);
        }

        chartContainer.addView(graphlinear);
        return chartContainer;
    }

    /**
     * Builds one label per option, indexed like getGraphValues. Pie labels read NAME-PERCENT%
     * using the total of all counts; for counts 3 and 1 the total is 4, and if
     * ChartMath.percent(3, 4) yields 75 the first label is "A-75%". Options with a zero count get
     * an empty label. Bar labels are just the upper-cased names.
     */
    private String[] getGraphLabels(boolean isPiechart, int[] graphValues) {
        ArrayList<Option> labels = triviaData.getQuestionList().getItems();
        String[] finalLabels = new String[labels.size()];
        int ttlValue = ChartMath.sum(graphValues);
        for (int i = 0; i < labels.size(); i++) {
            if (isPiechart) {
                try {
                    if (labels.get(i).getCount() == 0) {
                        finalLabels[i] = "";
                    } else {
                        finalLabels[i] = String.format("%1$s-%2$s%%", labels.get(i).getName().toUpperCase(),
                                ChartMath.percent(graphValues[i], ttlValue));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finalLabels[i] = labels.get(i).getName().toUpperCase();
                }
            } else {
                finalLabels[i] = labels.get(i).getName().toUpperCase();
            }
        }
        return finalLabels;
    }

    /**
     * Applies the shared defaults for header and label texts: centred, white, icon-size text,
     * wrap-content width with the given height, 10 px side margins and the given top and bottom
     * margin. It returns the same view, and callers may then override size, color or gravity.
     */
    private TextView styleTextView(TextView textView, int visibility, boolean isSingleLine, String text, int height,
                                   int margin) {
        LinearLayout.LayoutParams stitulSLPrms =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        stitulSLPrms.setMargins(10, margin, 10, margin);
        textView.setVisibility(visibility);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(new ScreenMetrics(getContext()).getIconSize());
        textView.setText(text);
        textView.setSingleLine(isSingleLine);
        textView.setLayoutParams(stitulSLPrms);
        textView.setTextColor(Color.WHITE);
        return textView;
    }
}
