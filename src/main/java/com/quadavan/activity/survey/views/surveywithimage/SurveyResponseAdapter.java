/*
 * Feeds a survey question's answer options to a RecyclerView, one row per option. Every position
 * gets the view type of the question. The two image question types build BKSurveyResponseImageRow
 * rows, and all other types build BKSurveyImageOptionsResponseRow rows. After a tap, a row calls
 * selectOption, which keeps a single choice by clearing the other options, redraws the list, marks
 * whether the question is answered and then notifies the callback.
 */
package com.quadavan.activity.survey.views.surveywithimage;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.survey.pojos.SurveyData;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activity.trivia.QuestionType;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.utils.BKUtilLogger;

public class SurveyResponseAdapter extends RecyclerView.Adapter
{

    private final SurveyQuestion survey;
    private final OptionSelectedCallback callback;
    private final SurveyData question;
    private final ActivityDetails manager;
    /**
     * Number of rows, read from the options list once in the constructor; getItemCount keeps
     * returning it even if that list later grows or shrinks.
     */
    private int itemCount;

    public SurveyResponseAdapter(SurveyQuestion survey, OptionSelectedCallback callback, SurveyData question, ActivityDetails manager)
    {
        this.survey = survey;
        itemCount = survey.getOptions().size();
        this.callback = callback;
        this.question = question;
        this.manager = manager;
    }

    /**
     * Options are compared by reference, so only the exact object passed in keeps its flags.
     * Example: with options A, B and C and A checked, a tap on B makes B correct, this loop clears
     * A and C, and the survey is marked answered.
     */
    public void selectOption(AnswerOption answerOption)
    {
        // Only the given option may stay selected
        for (int index = 0; index < survey.getOptions().size(); index++)
        {
            AnswerOption option = survey.getOptions().get(index);
            if (option != answerOption)
            {
                option.setCorrect(false);
                option.setSelected(false);
            }
        }
        // Rebinding every row lets the cleared rows hide their check boxes.
        notifyDataSetChanged();
        // Follows the picked option's new state, so tapping the checked option again leaves the
        // question unanswered.
        survey.setAnswered(answerOption.isCorrect());
        BKUtilLogger.showInfoLog("bk_test", "question answered:" + survey.isAnswered() + " index:");
        // Called last, after the flags and the answered state are updated, so the callback reads
        // the final state.
        callback.onResponseReceived();
    }

    @Override
    public int getItemCount()
    {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The type ignores position, so every row in one list is of the same kind.
        return survey.getType().getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        AnswerOption option = survey.getOptions().get(position);
        // This branch tests QuestionType values while onCreateViewHolder tests the survey QuestionType
        // values; the two must agree or the cast below fails.
        if (holder.getItemViewType() == QuestionType.Q_ANSWER_CONTAINS_IMAGE.getValue()
                || holder.getItemViewType() == QuestionType.Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER.getValue())
        {
            ImageRowHolder imageRowHolder = (ImageRowHolder) holder;
            imageRowHolder.bind(option, position);
        } else
        {
            OptionRowHolder optionRowHolder = (OptionRowHolder) holder;
            optionRowHolder.bind(option, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        // The image question types get the image row, which receives this adapter so that its taps
        // reach selectOption. Every other type gets the options row, which also receives the
        // survey.
        if (viewType == com.quadavan.activity.survey.QuestionType.Q_ANSWER_CONTAINS_IMAGE.getValue()
                || viewType == com.quadavan.activity.survey.QuestionType.Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER.getValue())
        {
            BKSurveyResponseImageRow row = new BKSurveyResponseImageRow(parent.getContext(), this, question, manager);
            holder = new ImageRowHolder(row);
        } else
        {
            BKSurveyImageOptionsResponseRow row = new BKSurveyImageOptionsResponseRow(parent.getContext(), this, survey, question);
            holder = new OptionRowHolder(row);
        }
        return holder;
    }

    public class OptionRowHolder extends RecyclerView.ViewHolder
    {
        private BKSurveyImageOptionsResponseRow row;

        public OptionRowHolder(BKSurveyImageOptionsResponseRow row)
        {
            super(row);
            this.row = row;
        }

        /**
         * Binds the option's state and tags the row with its adapter position.
         */
        void bind(AnswerOption option, int index)
        {
            row.bindOption(option);
            row.setIndex(index);
            row.bindOption(option);
        }
    }

    public class ImageRowHolder extends RecyclerView.ViewHolder
    {
        private BKSurveyResponseImageRow row;

        public ImageRowHolder(BKSurveyResponseImageRow row)
        {
            super(row);
            this.row = row;
        }

        /**
         * Shows the option's state and image and tags the row's container with its adapter
         * position.
         */
        void bind(AnswerOption option, int index)
        {
            row.bind(option);
            row.setIndex(index);
            row.bind(option);
        }
    }
}
