/*
 * Builds a trivia results screen entirely in code. The screen has a coloured header, a one-column
 * grid filled by LeaderboardOptionsAdapter, and a submit button pinned to the bottom. The header
 * holds a title and a banner with two equal-width label/value columns, one for score and one for
 * grade. The constructor stores the question config, the listener and the button height, then
 * calls buildContent once, so those fields must be assigned before that call. The three parts are
 * positioned by view ids: the grid sits below the header id and above the button-container id.
 * When QuadaVanState holds UI preferences they restyle the button, texts and header after the
 * defaults are applied; tapping the button calls the listener's onAction.
 */
package com.quadavan.activity.trivia.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activity.trivia.pojos.Option;
import com.quadavan.activity.trivia.pojos.TriviaQuestion;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.custom.fonts.ButtonOpenSansSemiBold;
import com.quadavan.custom.fonts.RoundedButtonOpenSansSemiBold;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.custom.fonts.TextViewOpenSansSemiBold;
import com.quadavan.utils.BKUtilLogger;

public class BKTriviaLeaderboardView extends LinearLayout {
    private final ScreenMetrics metrics;
    private final TriviaQuestion config;
    /**
     * Not final and may be null; the click handler reads it at tap time, so a null listener makes
     * taps do nothing.
     */
    private OnQuestionActionListener listener;
    /**
     * Used as the exact height of both the bottom container and the button inside it.
     */
    private final int submitHeight;

    public BKTriviaLeaderboardView(Context context, TriviaQuestion triviaQuestion, OnQuestionActionListener listener, int submitBtnHeight) {
        super(context);
        metrics = new ScreenMetrics(context);
        config = triviaQuestion;
        this.listener = listener;
        submitHeight = submitBtnHeight;
        // buildContent reads config, metrics and submitHeight, which is why it runs last; its
        // RelativeLayout becomes this view's only child.
        addView(buildContent());
    }

    /**
     * Finds the display tag for the correct answer by comparing each option's text with
     * getCorrectAnswer(), ignoring case and surrounding spaces, and returning the first match's
     * tag. For example, a correct answer of " b " matches an option with text "B" and returns that
     * option's tag. The correct answer and every option text must be non-null, because toUpperCase
     * is called on them.
     */
    private String getLocalizedGradeString() {
        for (Option option : config.getQuestionList().getItems()) {

            if (option.getText().toUpperCase().trim().equalsIgnoreCase(
                    config.getCorrectAnswer().toUpperCase().trim())) {
                return option.getTag();
            }
        }
        // No option matched, so the answer itself is shown uppercased but not trimmed: " b " comes
        // back as " B ".
        return config.getCorrectAnswer().toUpperCase();
    }

    private View getSubmitButtonLayout() {

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        // The grid's ABOVE rule points at this id; without it the grid would not be held above the
        // button.
        relativeLayout.setId(R.id.TRIVIA_SUBMIT_BUTTON_NEXT);
        relativeLayout.setContentDescription("bottomLayout");
        RelativeLayout.LayoutParams relparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, submitHeight);
        int submitHeight = (config.isRoundedStyle()) ? this.submitHeight : this.submitHeight;
        relparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.setLayoutParams(relparams);
        Context context = getContext();
        // Rounded style picks the rounded button subclass; otherwise the plain semibold button is
        // used.
        Button acknowledgeButton = (config.isRoundedStyle()) ? new RoundedButtonOpenSansSemiBold(context) : new ButtonOpenSansSemiBold(context);
        acknowledgeButton.setMaxLines(1);
        acknowledgeButton.setSingleLine();
        acknowledgeButton.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, submitHeight);
        buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        acknowledgeButton.setBackgroundColor(Color.parseColor("#50C8FF"));
        acknowledgeButton.setTextColor(Color.WHITE);
        acknowledgeButton.setTypeface(null, Typeface.BOLD);
        acknowledgeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // This CENTER gravity replaces the CENTER_VERTICAL set a few lines earlier.
        acknowledgeButton.setGravity(Gravity.CENTER);
        acknowledgeButton.setLayoutParams(buttonLayout);
        // Preferences are applied after the hard-coded colour, typeface and size so any value they
        // set wins; when no preferences exist the defaults stay and nothing is logged.
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(acknowledgeButton, BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SUBMIT_BUTTON);
        }
        // TextUtils.isEmpty covers both null and "", so either falls back to "Submit".
        acknowledgeButton.setText(TextUtils.isEmpty(config.getSubmitLabel()) ? "Submit" : config.getSubmitLabel());
        acknowledgeButton.setOnClickListener(submitClickListener);
        relativeLayout.addView(acknowledgeButton);
        return relativeLayout;
    }

    /**
     * As an instance field initializer this runs before the constructor body, so it is already set
     * when buildContent attaches it to the button.
     */
    View.OnClickListener submitClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {

            if (listener != null) {
                listener.onAction();
            }
        }
    };

    /**
     * Creates a one-column grid stretched between the header and the submit container. The BELOW
     * and ABOVE rules only work because buildContent adds all three views as siblings of one
     * RelativeLayout.
     */
    public View createLeaderboardGrid() {
        GridView gridView = new GridView(getContext());
        gridView.setId(R.id.ID_INNER_LAYOUT);
        gridView.setNumColumns(1);

        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT),
                (ViewGroup.LayoutParams.MATCH_PARENT));
        rparams.addRule(RelativeLayout.BELOW, R.id.ID_HEADER_LAYOUT);
        rparams.addRule(RelativeLayout.ABOVE, R.id.TRIVIA_SUBMIT_BUTTON_NEXT);
        gridView.setLayoutParams(rparams);
        // Scrollbars stay hidden and overscroll effects are turned off, so the list scrolls with
        // no visual edge cues.
        gridView.setScrollbarFadingEnabled(false);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setVerticalScrollBarEnabled(false);

        ListAdapter adapter = new LeaderboardOptionsAdapter(config);
        gridView.setAdapter(adapter);
        // Only large layouts get equal padding on all four sides, taken from
        // metrics.getIconPadding().
        if (config.isLargeLayout()) {
            int padding = metrics.getIconPadding();
            gridView.setPadding(padding, padding, padding, padding);
        }
        return gridView;
    }

    /*
     * Builds the root relative layout holding the header, the leaderboard
     * grid and the submit button.
     */
    public RelativeLayout buildContent() {

        Context context = getContext();
        RelativeLayout rootFrameLayout = new RelativeLayout(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // RelativeLayout resolves the grid's id-based rules against its siblings, so the button
        // container can be added after the grid.
        rootFrameLayout.addView(createHeader(context));
        rootFrameLayout.addView(createLeaderboardGrid());

        View submitButtonLayout = getSubmitButtonLayout();
        rootFrameLayout.addView(submitButtonLayout);
        rootFrameLayout.setLayoutParams(params);

        return rootFrameLayout;
    }

    /**
     * Stacks the title above a horizontal banner. The banner has two columns, score and grade, and
     * each column holds a label over a value. The header has dpToPx(10) padding at top and bottom
     * and none at the sides.
     */
    private LinearLayout createHeader(Context context) {
        int padding = (int) DimensionUtils.dpToPx(10, context);
        LinearLayout combinedLayout = new LinearLayout(context);
        combinedLayout.setId(R.id.ID_HEADER_LAYOUT);
        combinedLayout.setOrientation(LinearLayout.VERTICAL);
        int padding1 = 0;
        // This default colour comes first; the BKACTIVITY_BACKGROUND_IMAGE preference applied
        // further down may replace it.
        combinedLayout.setBackgroundColor(Color.parseColor("#50C8FF"));
        combinedLayout.setPadding(padding1, padding, padding1, padding);
        final LinearLayout.LayoutParams combinedLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (config.isLargeLayout()) {
            combinedLayout.setGravity(Gravity.CENTER_VERTICAL);
        }

        TextViewOpenSansRegular questionView = new TextViewOpenSansRegular(getContext());

        // The title text is config.getImagePath(), or "RESULTS" when that is null or empty;
        // styleText gives it a MATCH_PARENT height.
        styleText(questionView, View.VISIBLE, true, (TextUtils.isEmpty(config.getImagePath())) ? "RESULTS" : config.getImagePath(), LinearLayout.LayoutParams.MATCH_PARENT, 5);
        // Overrides the icon-based size styleText just set, so the title uses the body size
        // instead.
        questionView.setTextSize(metrics.getBodySize());
        // The cast is valid only because styleText installs LinearLayout.LayoutParams; changing
        // that type there would throw ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) questionView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        questionView.setGravity(Gravity.CENTER_HORIZONTAL);
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(questionView, BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_TITLE_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : BKACTIVITY_LEADER_BOARD_SCORE_TV");
        }
        combinedLayout.addView(questionView);

        // Header-level preferences are applied after the title is added and before the banner, so
        // they act on the container itself, not on its children.
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForLinearLayout(combinedLayout, BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityLinearLayoutTypes.BKACTIVITY_BACKGROUND_IMAGE);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : BKACTIVITY_HEADER_LAYOUT");
        }

        LinearLayout banner = new LinearLayout(context);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        final LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        banner.setLayoutParams(bannerLayoutParams);
        combinedLayout.addView(banner);

        LinearLayout scoreLayout = new LinearLayout(context);
        scoreLayout.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1, here and for the grade column, splits the banner width equally
        // between the two columns.
        LinearLayout.LayoutParams scoreparams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        scoreparams.weight = 1.0f;
        scoreLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        scoreLayout.setLayoutParams(scoreparams);

        TextViewOpenSansRegular primary = new TextViewOpenSansRegular(getContext());
        // The score label is getExplanation(), or "Score" when that is empty.
        styleText(primary, View.VISIBLE, true, (TextUtils.isEmpty(config.getExplanation())) ? "Score" : config.getExplanation(), LinearLayout.LayoutParams.WRAP_CONTENT, 5);

        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(primary, BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_SCORE_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : BKACTIVITY_LEADER_BOARD_SCORE_TV");
        }
        scoreLayout.addView(primary);


        TextView secondary = new TextViewOpenSansSemiBold(getContext());
        // The score value is the string form of getTimeLimit(), passed through String.valueOf.
        styleText(secondary, View.VISIBLE, true, String.valueOf(config.getTimeLimit()), ViewGroup.LayoutParams.WRAP_CONTENT, 5);
        // Set after styleText, so this colour replaces the white default; the value preference
        // below can still override it.
        secondary.setTextColor(Color.parseColor("#E42E46"));
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(secondary, BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_SCORE_VALUE_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : BKACTIVITY_LEADER_BOARD_SCORE_VALUE_TV");
        }
        scoreLayout.addView(secondary);
        banner.addView(scoreLayout);

        LinearLayout gradeLayout = new LinearLayout(context);
        gradeLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams gradeparams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        gradeparams.weight = 1.0f;
        gradeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        gradeLayout.setLayoutParams(gradeparams);

        TextViewOpenSansRegular primary1 = new TextViewOpenSansRegular(getContext());
        // The grade label is getGradeLabel(), or "Grade" when that is empty.
        styleText(primary1, View.VISIBLE, true, (TextUtils.isEmpty(config.getGradeLabel())) ? "Grade" : config.getGradeLabel(), LinearLayout.LayoutParams.WRAP_CONTENT, 5);
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(primary1, BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_GRADE_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : BKACTIVITY_LEADER_BOARD_GRADE_TV");
        }
        gradeLayout.addView(primary1);

        TextView secondary1 = new TextViewOpenSansSemiBold(getContext());
        // The grade value is the tag of the option matching the correct answer, or the uppercased
        // answer when no option matches.
        styleText(secondary1, View.VISIBLE, true, getLocalizedGradeString(), ViewGroup.LayoutParams.WRAP_CONTENT, 5);
        secondary1.setTextColor(Color.parseColor("#E42E46"));
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(secondary1, BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_GRADE_VALUE_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : BKACTIVITY_LEADER_BOARD_GRADE_VALUE_TV");
        }

        gradeLayout.addView(secondary1);
        banner.addView(gradeLayout);


        // Width matches the root and height wraps the title and banner; the grid's BELOW rule then
        // starts right under this height.
        combinedLayout.setLayoutParams(combinedLayoutParams);

        return combinedLayout;
    }

    /**
     * Applies the shared text defaults: WRAP_CONTENT width, the given height, 10 side margins and
     * `margin` top and bottom, centred gravity, white text, a size from getIconSize(), the given
     * label and the single-line flag. Callers set colours or sizes afterwards to override these.
     * It returns the same view, which the callers ignore.
     */
    private TextView styleText(TextView questionView, int configVisibility, boolean singleLine, String label,
                               int height, int margin) {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
        layoutParams.setMargins(10, margin, 10, margin);
        questionView.setVisibility(configVisibility);
        questionView.setGravity(Gravity.CENTER);
        ScreenMetrics metrics1 = new ScreenMetrics(getContext());
        questionView.setTextSize(metrics1.getIconSize());
        questionView.setText(label);
        questionView.setSingleLine(singleLine);
        questionView.setLayoutParams(layoutParams);
        questionView.setTextColor(Color.WHITE);
        return questionView;
    }

}
