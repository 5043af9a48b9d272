/*
 * Supplies read-only leaderboard rows for a list widget from the quiz's question list: a header
 * row at position 0 followed by one row per option. Rows are BKLeaderboardOptionsRow views, reused
 * through convertView, and each is bound to an option and optionally tinted by the quiz answer
 * indexes. The row count is captured once in the constructor.
 */
package com.quadavan.activity.trivia.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quadavan.activity.trivia.pojos.Option;
import com.quadavan.activity.trivia.pojos.QuestionList;
import com.quadavan.activity.trivia.pojos.TriviaQuestion;

import java.util.ArrayList;

public class LeaderboardOptionsAdapter extends BaseAdapter {
    private int count = 0;
    private TriviaQuestion quiz;
    private ArrayList<Option> items;

    public LeaderboardOptionsAdapter(TriviaQuestion quiz) {
        super();
        this.quiz = quiz;
        items = quiz.getQuestionList().getItems();
        count = items.size();
    }

    @Override
    public int getCount() {
        // With 3 options there are 4 rows, the header plus options 0 to 2; with no options there
        // are 0 rows.
        return count == 0 ? 0 : count + 1; //Extra row at position 0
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
    public boolean isEnabled(int position) {
        // No row is enabled, so none of them react to selection.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 is the header and reuses option 0 only for construction; position n maps to
        // option n-1. An empty option list reports no rows, so no header is built.
        Option option = items.get(position == 0 ? 0 : position - 1);
        if (convertView == null) {
            convertView = new BKLeaderboardOptionsRow(parent.getContext(), quiz, option);
        }
        BKLeaderboardOptionsRow row = (BKLeaderboardOptionsRow) convertView;
        if (position == 0) {
            // The header row is bound with null instead of an option.
            row.bindRow(null);
        } else {
            // Grades are indexed by option, position - 1. Any exception while applying a grade,
            // such as an array shorter than the option list, is swallowed and the tint is skipped.
            int[] grades = quiz.getAnswerIndexes();
            if (grades != null) {
                try {
                    row.setGradeColor(grades[position - 1]);
                } catch (Exception ignored) {
                }
            }
            row.bindRow(option);
        }
        row.setIndex(position);
        return convertView;
    }
}
