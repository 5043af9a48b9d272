/*
 * Shows one slider row for each option of a survey question. The count is read once, in the
 * constructor, and stays 0 if reading the options throws. Each row is first built around the
 * question's first option. Binding then swaps in the option for its position and fills in a
 * default rating.
 */
package com.quadavan.activity.survey.views;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.callback.OptionSelectedCallback;

public class SliderResponseAdapter extends RecyclerView.Adapter<SliderResponseAdapter.SliderViewHolder> {


    private final SurveyQuestion question;
    private final OptionSelectedCallback callback;
    /**
     * Set only in the constructor, so later changes to the options list do not change what
     * getItemCount reports.
     */
    private int itemCount = 0;

    public SliderResponseAdapter(SurveyQuestion question, OptionSelectedCallback callback) {
        super();
        this.question = question;
        try {
            itemCount = question.getOptions().size();
        } catch (Exception e) {

        }
        this.callback = callback;
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every new row starts with the first option, or null if the list is empty or can't be
        // read. The real option for the position comes later, through bind.
        AnswerOption answerOption = null;
        try {
            answerOption = this.question.getOptions().get(0);
        } catch (Exception e) {

        }
        BKSurveySliderResponseRow row = new BKSurveySliderResponseRow(parent.getContext(), question, answerOption, callback);
        return new SliderViewHolder(row);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(SliderViewHolder holder, int position) {
        // The position is below itemCount, so the index is valid as long as the list has not
        // shrunk since construction.
        holder.bind(this.question.getOptions().get(position), position);
    }

    public class SliderViewHolder extends RecyclerView.ViewHolder {
        private BKSurveySliderResponseRow row;

        public SliderViewHolder(BKSurveySliderResponseRow itemView) {
            super(itemView);
            row = itemView;
        }

        void bind(AnswerOption option, int index) {
            try {
                // Both sides are cast to int, so any rating below 1, and above -1, counts as
                // unset. The default rating is then (max + min) / 2. For example, min 0
                // and max 10 give 5. A selected option keeps its rating, so a 0 the user chose
                // survives later rebinds.
                if (!option.isSelected() && (int) option.getRating() == (int) 0.0) {
                    option.setRating((float) ((option.getPosition() + option.getWeight()) / 2));
                }
            } catch (Exception e) {

            }
            row.updateOption(option);
            row.setIndex(index);
        }
    }
}
