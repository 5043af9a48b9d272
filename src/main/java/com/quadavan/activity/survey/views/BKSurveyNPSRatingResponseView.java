/*
 * Builds the survey view for a rating question: the constructor creates a vertical layout holding
 * the question text above a rating row, puts it into the inherited scrollView and then adds the
 * inherited wrapperLayout to this view. The rating row is built from the first answer option only
 * and is given the callback, so the rating choice is handled inside BKSurveyNPSRatingResponseRow.
 * The constructor sets uiSettings before building the layout because createQuestionView reads it
 * for padding.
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
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.survey.pojos.SurveyData;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.utils.BKUtilLogger;

public class BKSurveyNPSRatingResponseView extends BKBaseSurveyView {

    private final SurveyQuestion question;
    private final OptionSelectedCallback callback;
    private final ScreenMetrics uiSettings;

    public BKSurveyNPSRatingResponseView(Context context, SurveyQuestion question, OptionSelectedCallback callback, SurveyData surveyConfig) {
        super(context);
        this.question = question;
        this.callback = callback;
        this.uiSettings = new ScreenMetrics(context);

        // createContentLayout calls createQuestionView, which uses question and uiSettings, so
        // both must already be assigned. contentView, scrollView and wrapperLayout are inherited
        // from BKBaseSurveyView.
        contentView = createContentLayout();
        scrollView.addView(contentView);
        addView(wrapperLayout);


    }

    public TextView createQuestionView() {

        TextView questionText = new TextViewOpenSansRegular(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        questionText.setGravity(Gravity.CENTER);
        // Margins are raw pixels, not density-scaled, so the left margin is 30 px on every screen.
        params.setMargins(30, 15, 15, 15);

        questionText.setTextSize(new ScreenMetrics(getContext()).getBodySize());
        questionText.setTypeface(Typeface.DEFAULT);
        questionText.setLayoutParams(params);
        questionText.setMovementMethod(new ScrollingMovementMethod());
        questionText.setTextColor(Color.parseColor("#717171"));
        questionText.setId(R.id.SURVEY_QUESTION_ID);
        // The corner radius value from ScreenMetrics is reused as the padding on all four sides.
        questionText.setPadding(uiSettings.getCornerRadius(), uiSettings.getCornerRadius(), uiSettings.getCornerRadius(), uiSettings.getCornerRadius());
        // Global UI preferences are applied after the defaults above, so they can override
        // gravity, size, typeface and colour. Without them the defaults stay and only an error is
        // logged.
        if (QuadaVanState.getInstance().uiPrefComponents != null)
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(questionText, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_TV);
        else
            BKUtilLogger.showErrorLog("bk_test","can't apply UI customization");
        // The displayed text comes from question.getQuestionId().
        questionText.setText(question.getQuestionId());
        return questionText;

    }

    public LinearLayout createContentLayout() {

        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


        View questionText = createQuestionView();
        contentLayout.addView(questionText);

        View ratingRow = createRatingRow();
        contentLayout.addView(ratingRow);
        contentLayout.setLayoutParams(contentLayoutParams);
        return contentLayout;

    }

    public View createRatingRow() {

        // Only the first option feeds the rating row; get(0) throws IndexOutOfBoundsException if
        // the question has no options.
        AnswerOption option = question.getOptions().get(0);
        BKSurveyNPSRatingResponseRow ratingRow = new BKSurveyNPSRatingResponseRow(getContext(), question, option, callback);
        LinearLayout.LayoutParams rowLayoutparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ratingRow.setLayoutParams(rowLayoutparams);
        return ratingRow;

    }


}
