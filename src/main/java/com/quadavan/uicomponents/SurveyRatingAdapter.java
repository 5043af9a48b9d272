/*
 * Shows one rating row per answer option of a single survey question in a RecyclerView. The option
 * count is fixed when the adapter is built, each view holder starts with the first option, and
 * binding then points the row at the option and index for its position. Every row gets the same
 * selection callback passed into the adapter.
 */
package com.quadavan.uicomponents;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activity.survey.views.BKSurveyRatingResponseRow;
import com.quadavan.callback.OptionSelectedCallback;

public class SurveyRatingAdapter extends RecyclerView.Adapter<SurveyRatingAdapter.RatingViewHolder> {

    private final SurveyQuestion question;
    private final OptionSelectedCallback selectionCallback;
    private int itemCount = 0;

    public SurveyRatingAdapter(SurveyQuestion question, OptionSelectedCallback selectionCallback) {

        this.question = question;
        this.selectionCallback = selectionCallback;

        // A null question or option list makes this line throw, so the count stays 0 and the list
        // shows no rows; the count is read only here, while binding reads the list afresh.
        try {
            itemCount = question.getOptions().size();
        } catch (Exception ignored) {
        }
    }

    @NonNull
    @Override
    public RatingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        AnswerOption option = null;
        // An empty option list makes get(0) throw, so the row is built with a null option until it
        // is bound.
        try {
            option = question.getOptions().get(0);
        } catch (Exception ignored) {
        }

        BKSurveyRatingResponseRow row = new BKSurveyRatingResponseRow(parent.getContext(), question, option, selectionCallback);
        return new RatingViewHolder(row);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RatingViewHolder holder, int position) {
        holder.bind(question.getOptions().get(position), position);
    }

    public class RatingViewHolder extends RecyclerView.ViewHolder {

        private BKSurveyRatingResponseRow row;

        public RatingViewHolder(BKSurveyRatingResponseRow row) {
            super(row);
            this.row = row;
        }

        void bind(AnswerOption option, int position) {
            row.setOption(option);
            row.setIndex(position);

        }
    }
}
