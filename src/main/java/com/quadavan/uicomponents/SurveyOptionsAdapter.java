/*
 * List adapter for a single survey question. Row 0 shows the question text in a centred TextView,
 * and row k for k from 1 to n shows a BKSurveyOptionsResponseRow bound to option k-1. Each row is
 * given this adapter and the callback. Selection lives in each AnswerOption's correct flag.
 * onOptionSelected runs after a flag has changed: for single-selection types it clears the other
 * flags, for other types it keeps a running count, and in both cases it sets the question's
 * answered state, refreshes the list and calls onResponseReceived.
 */
package com.quadavan.uicomponents;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.SurveyUtils;
import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.survey.pojos.SurveyData;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activity.survey.views.BKSurveyOptionsResponseRow;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.utils.BKUtilLogger;

public class SurveyOptionsAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * View type ids must lie from 0 to getViewTypeCount() - 1; 0 is the question row and 1 an
     * option row, with a count of 2.
     */
    private final int VIEW_TYPE_OPTION = 1;
    private final int VIEW_TYPE_QUESTION = 0;
    private final OptionSelectedCallback optionSelectedCallback;
    private final SurveyData surveySettings;

    /**
     * Empty holder, used only as the tag on option rows.
     */
    public class ViewHolder {
    }

    private final ScreenMetrics surveyStyle;
    private final SurveyQuestion question;
    /**
     * Fixed when the adapter is built, so options added to the question later are not counted in
     * getCount.
     */
    private int optionCount = 0;
    private int selectedIndex = -1;
    /**
     * Running number of selected options for multi-selection questions, starting at 0.
     */
    private int selectedCount = 0;
    private boolean freeFormEnabled =false;


    public SurveyOptionsAdapter(Context context, SurveyQuestion question, OptionSelectedCallback listener,SurveyData surveySettings) {
        super();
        surveyStyle = new ScreenMetrics(context);
        this.question = question;
        this.optionCount = question.getOptions().size();
        this.optionSelectedCallback = listener;
        this.surveySettings = surveySettings;
        // When true, the last option row shows its free-form answer field.
        this.freeFormEnabled = SurveyUtils.hasFreeForm(question.getType());
        SurveyUtils.isSingleSelection(question.getType());
    }

    public void onOptionSelected(AnswerOption option) {
        // Every other option is cleared by identity, so the given option keeps whatever flag it
        // already had. The question counts as answered exactly when that option is selected, so
        // deselecting it leaves the question unanswered.
        if(SurveyUtils.isSingleSelection(question.getType())) {
            for (int i = 0; i < question.getOptions().size(); i++) {
                if (question.getOptions().get(i) != option) {
                    question.getOptions().get(i).setCorrect(false);
                }
            }
            notifyDataSetChanged();
            question.setAnswered(option.isCorrect());
            BKUtilLogger.showInfoLog("bk_test", "question answered:" + question.isAnswered() + " index:");
        }else {
            // Each call moves the count by one according to the option's new flag. Selecting A and
            // then B gives 2; deselecting A gives 1, and the question is still answered. The
            // method must therefore run once per toggle.
            notifyDataSetChanged();
            if (option.isCorrect()) {
                selectedCount++;
            }else {
                selectedCount--;
            }
            question.setAnswered(selectedCount > 0);
        }
        // Reached in both modes, so the listener hears about every change.
        optionSelectedCallback.onResponseReceived();
    }

    @Override
    public int getCount() {
        // One extra row for the question: 3 options give 4 rows.
        return this.optionCount + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_QUESTION : VIEW_TYPE_OPTION;
    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Because the two row types are kept apart, a recycled view at position 0 is always a
        // question TextView, and its text is reset each time.
        if (getItemViewType(position) == VIEW_TYPE_QUESTION) {
            if (convertView == null) {
                convertView = createQuestionView(viewGroup.getContext());
            }
            ((TextView) convertView).setText(question.getQuestionId());
        } else {
            // Row positions are offset by one from option indexes because row 0 is the question.
            AnswerOption option = question.getOptions().get(position - 1);
            if (convertView == null) {
                holder = new ViewHolder();
                // A new row is built with the option; recycled rows are rebound to their current
                // option by bindOption below.
                convertView = new BKSurveyOptionsResponseRow(viewGroup.getContext(),this, question, option, optionSelectedCallback,surveySettings);
                // The listener is this adapter, whose onClick has no body, so clicks on the row
                // itself do nothing here.
                convertView.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BKSurveyOptionsResponseRow row = (BKSurveyOptionsResponseRow) convertView;
            // Recycled rows may have been made for a different option, so the option, index and
            // expanded state are all set again, with expanded following the option's correct flag.
            row.bindOption(option);
            row.setIndex(position);
            row.setExpanded(option.isCorrect());
            // Only the row of the last option shows the answer field (position 3 with 3 options).
            // Every other row is set to GONE explicitly, because a recycled row may have been
            // visible.
            if(freeFormEnabled && position==getCount()-1) {
                row.setAnswerVisibility(View.VISIBLE);
            }else {
                row.setAnswerVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public TextView createQuestionView(Context context) {

        // Full width and wrapped height, with 15 px margins on every side.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView titleTextView = new TextViewOpenSansRegular(context);
        mParams.setMargins(15, 15, 15, 15);
        titleTextView.setGravity(Gravity.CENTER);
        ScreenMetrics cssProperties = new ScreenMetrics(context);
        titleTextView.setTextSize(cssProperties.getBodySize());
        titleTextView.setTextColor(Color.parseColor("#717171"));
        titleTextView.setTypeface(Typeface.DEFAULT);
        titleTextView.setMovementMethod(new ScrollingMovementMethod());
        titleTextView.setLayoutParams(mParams);
        // The padding on all four sides reuses the survey style's corner radius value.
        titleTextView.setPadding(surveyStyle.getCornerRadius(),surveyStyle.getCornerRadius(),surveyStyle.getCornerRadius(),surveyStyle.getCornerRadius());
        // Preferences are applied after the defaults set above, so they override them when
        // present; otherwise the defaults stay and an error is logged.
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(titleTextView, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_TV);
        } else
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        titleTextView.setText(question.getQuestionId());
        return titleTextView;
    }

    /**
     * Row clicks registered in getView arrive here and have no effect.
     */
    @Override
    public void onClick(View v) {

    }
}
