/*
 * Builds one survey question screen whose answers are shown as a list of slider rows: the question
 * text sits above a RecyclerView driven by a SliderResponseAdapter that gets the same question and
 * callback. The built layout goes into the scrollView, and wrapperLayout is added to this view;
 * neither field is declared here, so both come from BKBaseSurveyView. The fields must be set
 * before createLayout runs, because the question view reads layoutHelper and the options view
 * reads config.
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
import com.quadavan.utils.BKUtilLogger;

public class BKSurveyMultipleSliderView extends BKBaseSurveyView {

    /**
     * Read only by createOptionsView, which adds icon padding around the list when isLocked() is
     * true.
     */
    private final SurveyData config;
    private final ScreenMetrics layoutHelper;
    private final SurveyQuestion question;
    private final OptionSelectedCallback optionCallback;

    public BKSurveyMultipleSliderView(Context context, SurveyQuestion question, OptionSelectedCallback optionCallback, SurveyData config) {
        super(context);
        this.question = question;
        this.optionCallback = optionCallback;
        this.config = config;

        // Must be assigned before createLayout below, since createQuestionView takes its padding
        // from it and would hit a null field otherwise.
        layoutHelper = new ScreenMetrics(context);

        contentView = createLayout();
        LinearLayout linearLayout = (LinearLayout) contentView;
        scrollView.addView(linearLayout);
        // resetting the old value
        BKSurveySliderResponseRow.sliderWidth = 0;
        addView(wrapperLayout);
    }

    public TextView createQuestionView() {
        TextView questionView = new TextViewOpenSansRegular(getContext());
        LinearLayout.LayoutParams optionLabelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        questionView.setGravity(Gravity.CENTER);
        questionView.setTextSize(new ScreenMetrics(getContext()).getBodySize());
        questionView.setTypeface(Typeface.DEFAULT);
        optionLabelParams.setMargins(30, 15, 30, 15);
        questionView.setMovementMethod(new ScrollingMovementMethod());
        questionView.setLayoutParams(optionLabelParams);
        questionView.setTextColor(Color.parseColor("#717171"));
        questionView.setPadding(layoutHelper.getCornerRadius(), layoutHelper.getCornerRadius(), layoutHelper.getCornerRadius(), layoutHelper.getCornerRadius());
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(questionView, BKActivityTypes.ACTIVITY_SURVEY,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        // The shown text is the question's id value, not its label.
        questionView.setText(question.getQuestionId());
        return questionView;
    }

    public LinearLayout createLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearParams.gravity = Gravity.TOP;
        linearLayout.addView(createQuestionView());
        linearLayout.addView(createOptionsView());
        linearLayout.setLayoutParams(linearParams);
        return linearLayout;
    }

    public View createOptionsView() {
        final Context context = getContext();

        RecyclerView s = new RecyclerView(context);
        // Nested scrolling is off so drags inside the list go to the outer scrollView that holds
        // it.
        s.setNestedScrollingEnabled(false);
        s.setHasFixedSize(true);
        s.setLayoutManager(new LinearLayoutManager(context));
        s.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        s.setAdapter(new SliderResponseAdapter(question, optionCallback));

        // A locked config insets the list by the icon padding on all four sides; otherwise no
        // padding is set here.
        if (this.config.isLocked()) {
            int iconPadding = layoutHelper.getIconPadding();
            s.setPadding(iconPadding,iconPadding,iconPadding,iconPadding);
        }
        return s;
    }
}
