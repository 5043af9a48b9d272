/*
 * Shows one free-text survey question: a question label above a multi-line, scrollable EditText,
 * placed inside the base class's scroll view. Each edit writes the text into the SurveyQuestion,
 * sets its answered flag to whether the text is non-empty, and calls callback.onResponseReceived.
 * Text already stored on the question is loaded back into the field when the view is built.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.custom.fonts.EditTextOpenSansRegular;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.uicomponents.SurveyTextWatcher;
import com.quadavan.utils.BKUtilLogger;

import org.xmlpull.v1.XmlPullParser;

public class BKSurveyFreeTextResponseView extends BKBaseSurveyView {

    private final SurveyQuestion question;
    private final OptionSelectedCallback callback;
    private final ScreenMetrics dimens;


    public BKSurveyFreeTextResponseView(Context context, SurveyQuestion question, OptionSelectedCallback callback) {
        super(context);
        this.callback = callback;
        this.question = question;
        // dimens must be set before createContainer, because createQuestionView reads its padding.
        dimens = new ScreenMetrics(context);

        //add container to ScrollView
        contentView = createContainer();
        scrollView.addView(contentView);
        addView(wrapperLayout);
    }

    private RelativeLayout createContainer() {
        RelativeLayout container = new RelativeLayout(getContext());
        container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(getFreeFormTextView());
        return container;
    }

    private View createQuestionView() {
        TextView textView = new TextViewOpenSansRegular(getContext());
        LinearLayout.LayoutParams txt_QuestionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ScreenMetrics screenMetrics = new ScreenMetrics(getContext());
        textView.setTextSize(screenMetrics.getTitleSize());
        txt_QuestionParams.setMargins(30, 15, 30, 15);
        textView.setTypeface(Typeface.DEFAULT);
        textView.setTextColor(Color.BLACK);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(txt_QuestionParams);
        // This grey overrides the black set above; UI preferences, when present, may override it
        // again.
        textView.setTextColor(Color.parseColor("#717171"));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(dimens.getPadding(), dimens.getPadding(), dimens.getPadding(), dimens.getPadding());
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(textView,
                    BKActivityTypes.ACTIVITY_SURVEY,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        // The label shows getQuestionId().
        textView.setText(question.getQuestionId());
        return textView;
    }


    /**
     * Private, so it does not replace the base class's method of the same name; it reads a
     * different XML resource for the EditText. It returns null if parsing fails.
     */
    private AttributeSet getAttributeSet() {
        try {
            XmlPullParser parser = getResources().getXml(R.xml.custom_edit_text_view);
            parser.next();
            parser.nextTag();
            return Xml.asAttributeSet(parser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private LinearLayout getFreeFormTextView() {
        LinearLayout question_layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        question_layout.setOrientation(LinearLayout.VERTICAL);
        View txt_Question = createQuestionView();
        question_layout.addView(txt_Question);
        question_layout.addView(createAnswerField());
        question_layout.setLayoutParams(questionParams);
        return question_layout;
    }

    /**
     * The answer wrapper fills its parent, using the screen's normal padding as margins on all
     * sides.
     */
    private View createAnswerField() {
        Context context = getContext();
        int answerFieldMargin = new ScreenMetrics(context).getNormalPadding();
        LinearLayout answerLayout = new LinearLayout(context);
        answerLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams answerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        answerLayoutParams.setMargins(answerFieldMargin, answerFieldMargin, answerFieldMargin, answerFieldMargin);
        answerLayout.setLayoutParams(answerLayoutParams);
        final EditText edittextview = new EditTextOpenSansRegular(context, getAttributeSet());
        edittextview.setGravity(Gravity.TOP);
        // Minimum height of 150 px and at most five lines; longer text scrolls inside the field
        // through ScrollingMovementMethod.
        edittextview.setMinHeight(150);
        edittextview.setVerticalScrollBarEnabled(true);
        edittextview.setMovementMethod(new ScrollingMovementMethod());
        LinearLayout.LayoutParams edittextviewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        edittextview.setBackgroundResource(R.drawable.rounded_corners_edittext);
        edittextview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops ancestors, including the surrounding NestedScrollView, from intercepting
                // the gesture, so a drag scrolls the text field. Returning false lets the EditText
                // still handle the touch itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        edittextview.setMaxLines(5);
        // Restores earlier input; getText() must not be null. This runs before either watcher is
        // attached, so the restore does not trigger the watchers or the callback.
        if (question.getText().length() > 0)
            edittextview.setText(question.getText());
        edittextview.setPadding(10, 10, 10, 10);
        edittextview.setCursorVisible(true);
        // SurveyTextWatcher is added before the anonymous watcher below, so it receives each
        // change first.
        edittextview.addTextChangedListener(new SurveyTextWatcher(question, null,2));
        edittextview.setLayoutParams(edittextviewParams);
        edittextview.setHintTextColor(Color.parseColor("#B1B1B1"));
        edittextview.setTextColor(Color.parseColor("#717171"));
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForEditText(edittextview, BKActivityTypes.ACTIVITY_SURVEY,
                    BKUIPrefComponents.BKActivityEditTextTypes.BKACTIVITY_SURVEY_EDIT_TEXT);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        edittextview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "a" stores "a" and marks the question answered; deleting back to empty
                // clears the answered flag.
                question.setText(s.toString());
                if(s.length() != 0) {
                    question.setAnswered(true);
                } else {
                    question.setAnswered(false);
                }
                // Called on every change, including one that empties the field, so the listener
                // can refresh state such as the pagination dots.
                callback.onResponseReceived();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        answerLayout.addView(edittextview);
        return answerLayout;
    }
}
