/*
 * Shows a rating question as centred question text above a vertical RecyclerView whose adapter is
 * a SurveyRatingAdapter made from the question and callback. The constructor builds this content,
 * puts it into the inherited scrollView and adds the inherited wrapperLayout to the view. The
 * question, callback, styles and survey fields are all read while the layout is built, so they are
 * assigned before createLayout runs. A locked survey only changes the list's padding.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.pojos.SurveyData;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.uicomponents.SurveyRatingAdapter;
import com.quadavan.utils.BKUtilLogger;

public class BKSurveyRatingResponseView extends BKBaseSurveyView {

    private final SurveyQuestion question;
    private final OptionSelectedCallback callback;
    private final ScreenMetrics styles;
    /**
     * Read only for its locked flag, which adds padding around the list.
     */
    private final SurveyData survey;

    public BKSurveyRatingResponseView(Context context, SurveyQuestion question, OptionSelectedCallback callback, SurveyData survey) {
        super(context);
        this.survey = survey;
        this.question = question;
        this.callback = callback;
        // Assigned before createLayout because createQuestionView reads the corner radius from it.
        styles = new ScreenMetrics(context);
        // contentView, scrollView and wrapperLayout come from BKBaseSurveyView.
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
        int mRight = 30;
        int mBottom = 15;
        text_params.setMargins(mLeft, mTop, mRight, mBottom);
        questionText.setTextSize(new ScreenMetrics(getContext()).getBodySize());
        questionText.setTypeface(Typeface.DEFAULT);
        questionText.setMovementMethod(new ScrollingMovementMethod());
        questionText.setLayoutParams(text_params);
        questionText.setTextColor(Color.parseColor("#717171"));
        // Padding is the corner radius on all four sides; the margins above are raw pixels.
        questionText.setPadding(styles.getCornerRadius(), styles.getCornerRadius(), styles.getCornerRadius(), styles.getCornerRadius());
        // Unlike the other builders here, no error is logged when preferences are missing; the
        // default colour and size stay.
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(questionText, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_TV);
        }
        questionText.setText(question.getQuestionId());
        return questionText;
    }

    public LinearLayout createLayout() {
        BKUtilLogger.showInfoLog("bk_test", "addViews-BKSurveyRatingResponseView ");

        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setFocusableInTouchMode(true);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(createQuestionView());
        contentView.addView(createOptionsList());
        LinearLayout.LayoutParams linear_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linear_params.gravity = Gravity.TOP;
        contentView.setLayoutParams(linear_params);
        return contentView;
    }

    public View createOptionsList() {
        Context context = getContext();

        RecyclerView optionList = new RecyclerView(context);
        // LinearLayoutManager lays items out vertically by default.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        optionList.setLayoutManager(layoutManager);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        optionList.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        RecyclerView.Adapter surveyRatingAdapter = new SurveyRatingAdapter(question, callback);
        optionList.setAdapter(surveyRatingAdapter);
        // Locked surveys get icon-padding on every side of the list; unlocked ones get none.
        if (survey.isLocked()) {
            int padding = styles.getIconPadding();
            optionList.setPadding(padding, padding, padding, padding);
        }
        return optionList;
    }

}
