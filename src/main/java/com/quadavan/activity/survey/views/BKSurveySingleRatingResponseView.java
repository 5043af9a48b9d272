/*
 * Shows a rating question with one answer row: question text above a BKSurveyRatingResponseRow
 * built for the question's first option. That row's rating listener updates the option and
 * question and calls the callback, so this view only lays things out. The constructor builds the
 * content, puts it into the inherited scrollView and adds the inherited wrapperLayout, so styles,
 * question and callback must be set before createLayout.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.survey.pojos.SurveyData;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.utils.BKUtilLogger;

public class BKSurveySingleRatingResponseView extends BKBaseSurveyView {

    private final SurveyQuestion question;
    private final OptionSelectedCallback callback;
    private final ScreenMetrics styles;

    public BKSurveySingleRatingResponseView(Context context, SurveyQuestion question, OptionSelectedCallback callback, SurveyData survey) {
        super(context);
        this.question = question;
        this.callback = callback;
        // Must be set before createLayout, which reads it for the question text's padding.
        styles = new ScreenMetrics(context);
        contentView = createLayout();
        scrollView.addView(contentView);
        addView(wrapperLayout);
    }

    public TextView createQuestionView() {
        TextView questionText = new TextViewOpenSansRegular(getContext());
        LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        questionText.setGravity(Gravity.CENTER);
        int mLeft = 30;
        int mTop = 15;
        int mRight = 15;
        int mBottom = 15;
        // The right margin is 15 raw pixels while the left is 30, unlike the list view's question
        // text.
        text_params.setMargins(mLeft, mTop, mRight, mBottom);
        questionText.setTextSize(new ScreenMetrics(getContext()).getBodySize());
        questionText.setTypeface(Typeface.DEFAULT);
        questionText.setLayoutParams(text_params);
        questionText.setMovementMethod(new ScrollingMovementMethod());
        questionText.setTextColor(Color.parseColor("#717171"));
        // The SURVEY_QUESTION_ID id makes this text view findable by id.
        questionText.setId(R.id.SURVEY_QUESTION_ID);
        questionText.setPadding(styles.getCornerRadius(), styles.getCornerRadius(), styles.getCornerRadius(), styles.getCornerRadius());
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(questionText, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }

        questionText.setText(question.getQuestionId());
        return questionText;
    }

    public LinearLayout createLayout() {
        LinearLayout questionsLayout = new LinearLayout(getContext());
        questionsLayout.setOrientation(LinearLayout.VERTICAL);
        // MATCH_PARENT wide and WRAP_CONTENT tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        questionsLayout.addView(createQuestionView());
        questionsLayout.addView(createRatingRow());
        questionsLayout.setLayoutParams(params);
        return questionsLayout;
    }

    public View createRatingRow() {
        // Needs at least one option; only the first is shown and any others get no row here.
        AnswerOption option = question.getOptions().get(0);
        BKSurveyRatingResponseRow row = new BKSurveyRatingResponseRow(getContext(), question, option, callback);
        // -1 by -1 fills the parent in both directions and replaces the MATCH_PARENT by
        // WRAP_CONTENT params the row sets on itself.
        row.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        return row;
    }
}
