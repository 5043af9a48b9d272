/*
 * Copies edited text into a survey model after each change. The trimmed text decides whether a
 * text-type question counts as answered, and the response type picks where the text is stored: the
 * option's thumbnail URL or the question's text. setOption points the watcher at another option.
 */
package com.quadavan.uicomponents;

import android.text.Editable;
import android.text.TextWatcher;

import com.quadavan.activity.survey.QuestionType;
import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.survey.pojos.SurveyQuestion;

public class SurveyTextWatcher implements TextWatcher {
    private AnswerOption option;
    private final SurveyQuestion question;
    private final int responseType;

    public SurveyTextWatcher(SurveyQuestion question, AnswerOption option, int responseType) {
        this.option = option;
        this.question = question;
        this.responseType = responseType;
    }

    public void setOption(AnswerOption option) {
        this.option = option;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Trimming means input of only spaces, e.g. "   ", counts as empty and marks a text
        // question unanswered.
        String input = s.toString().trim();

        if (null != question) {
            if (question.getType() == QuestionType.Q_TEXT) {
                if (input.length() > 0)
                    question.setAnswered(true);
                else
                    question.setAnswered(false);
            }
        }
        switch (responseType) {
            // Type 1 writes to the option, so the option must be non-null for it.
            case 1:
                option.setThumbnailUrl(input);
                break;

            case 2:

                if (null != question) {
                    question.setText(input);
                }
                break;


            case 3:
                if (question != null) {
                    question.setText(input);
                }
                break;

        }
    }
}
