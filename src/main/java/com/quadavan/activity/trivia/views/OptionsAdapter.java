/*
 * A RecyclerView adapter for one trivia question's choices that also holds the answer logic. Each
 * row is built as an image row or a text row according to the question type and is given the
 * adapter itself. onOptionClicked is the entry for a click. It toggles an option's checked flag,
 * applying the selection limit, and then calls selectOption. selectOption updates the other
 * options' checks and selected2 flags, computes a score, writes it to both the question and the
 * quiz, rebinds, and notifies the callback. The question's visible flag freezes clicks and
 * switches rows to their result appearance.
 */
package com.quadavan.activity.trivia.views;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadavan.activity.trivia.QuestionType;
import com.quadavan.activity.trivia.pojos.Spacing;
import com.quadavan.activity.trivia.pojos.TriviaItem;
import com.quadavan.activity.trivia.pojos.TriviaOption;
import com.quadavan.activity.trivia.pojos.TriviaQuestion;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.UiUtils;

import java.util.ArrayList;

public class OptionsAdapter extends RecyclerView.Adapter {
    private final TriviaItem question;
    private int itemCount;
    private final OptionSelectedCallback callback;
    private final TriviaQuestion quiz;
    private final ActivityDetails activityManager;

    public OptionsAdapter(TriviaItem question, OptionSelectedCallback callback, TriviaQuestion quiz, ActivityDetails activityManager) {
        super();
        this.question = question;
        // The count is fixed here; choices added to the list later are not counted.
        this.itemCount = question.getChoices().size();
        this.callback = callback;
        this.quiz = quiz;
        this.activityManager = activityManager;
    }

    public void reset() {
        // An answered question switches to its result appearance and an unanswered one back to
        // input, and then every row is rebound.
        this.question.setVisible(this.question.isAnswered());
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }


    @Override
    public int getItemViewType(int position) {
        // Every position returns the question's type, so a single adapter only ever produces one
        // kind of row.
        return this.question.getQuestionType().getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TriviaOption option = this.question.getChoices().get(position);
        // This check must match the one in onCreateViewHolder, or the holder cast fails.
        if (holder.getItemViewType() == QuestionType.Q_ANSWER_CONTAINS_IMAGE.getValue() || holder.getItemViewType() == QuestionType.Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER.getValue()) {
            ImageOptionHolder optionHolder = (ImageOptionHolder) holder;
            optionHolder.bind(option, position);
        } else {
            OptionHolder optionHolder = (OptionHolder) holder;
            optionHolder.bind(option, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == QuestionType.Q_ANSWER_CONTAINS_IMAGE.getValue() || viewType == QuestionType.Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER.getValue()) {
            BKTriviaOptionsResponseImageRow row = new BKTriviaOptionsResponseImageRow(parent.getContext(),
                    this, this.question, this.quiz, activityManager);
            holder = new ImageOptionHolder(row);
        } else {
            BKTriviaOptionsResponseRow row = new BKTriviaOptionsResponseRow(parent.getContext(),
                    this, this.quiz);
            holder = new OptionHolder(row);
        }
        return holder;
    }

    public class OptionHolder extends RecyclerView.ViewHolder {
        private BKTriviaOptionsResponseRow row;

        public OptionHolder(BKTriviaOptionsResponseRow row) {
            super(row);
            this.row = row;
        }

        void bind(TriviaOption item, int index) {
            this.row.bind(item);
            this.row.setIndex(index);
            // When isVisible is set the row shows its result background; otherwise the check mark
            // is cleared.
            if (OptionsAdapter.this.question.isVisible()) {
                this.row.updateBackground();
            } else {
                this.row.applyDefaultBorder();
            }
        }
    }

    public class ImageOptionHolder extends RecyclerView.ViewHolder {
        private BKTriviaOptionsResponseImageRow row;

        public ImageOptionHolder(BKTriviaOptionsResponseImageRow row) {
            super(row);
            this.row = row;
        }

        void bind(TriviaOption item, int index) {
            this.row.bind(item);
            this.row.setIndex(index);
            if (OptionsAdapter.this.question.isVisible()) {
                this.row.updateBackground();
            } else {
                // Only unchecked image rows hide their check mark; a checked row keeps its mark.
                if (!item.isChecked()) {
                    this.row.hideCheck();
                }
            }
        }
    }


    /**
     * Ignores clicks once isVisible is set. For multi-select (left != 1) a new check is refused
     * with a toast once the checked count reaches weight; weight 0 means no limit. Unchecking and
     * single-select always toggle.
     */
    public void onOptionClicked(TriviaOption item, Context context) {
        if (!this.getQuestion().isVisible()) {
            Spacing selectionSettings = this.question.getDimensions();
            // The limit check is skipped when there are no dimensions, when getLeft is 1, or when
            // the click unchecks an option. Example: weight 2 with two options checked, and a
            // third is clicked: a toast shows the getUnit text and nothing changes.
            if (selectionSettings != null && !(selectionSettings.getLeft().intValue() == 1 || item.isChecked())) {
                ArrayList<TriviaOption> checkList = this.question.getChoices();
                Integer weightage = selectionSettings.getWeight();
                int userWeight = 0;
                for (TriviaOption option : checkList) {
                    if (option.isChecked())
                        userWeight++;
                }
                if ((weightage != 0) && userWeight >= weightage) {
                    UiUtils.showToast(context, selectionSettings.getUnit());
                } else {
                    BKUtilLogger.showDebugLog("bk_test", " checkbox isChecked after click ==" + !item.isChecked());
                    item.setChecked(!item.isChecked());
                    this.selectOption(item);
                }
            } else {
                BKUtilLogger.showDebugLog("bk_test", " checkbox isChecked after click ==" + !item.isChecked());
                item.setChecked(!item.isChecked());
                this.selectOption(item);
            }
        }
        // Runs even when the click was ignored or refused, so the rows are always rebound.
        notifyDataSetChanged();
    }

    public TriviaItem getQuestion() {
        return this.question;
    }

    /**
     * With null dimensions or getLeft 1, this is single-select scoring; with getLeft 2 it is
     * multi-select scoring. Any other getLeft value changes no option, only rebinding and firing
     * the callback.
     */
    public void selectOption(TriviaOption option) {
        int index = -1;
        Spacing spacingConfig = this.question.getDimensions();
        if (spacingConfig != null && spacingConfig.getLeft().intValue() != 1) {
            if (spacingConfig.getLeft().intValue() == 2) {
                if (option.isChecked()) {
                    // A checked option's selected2 mirrors its correctness; an unchecked option's
                    // selected2 is cleared.
                    option.setSelected2(option.isCorrect2());
                } else {
                    option.setSelected2(false);
                }
                ArrayList<TriviaOption> checkList = this.question.getChoices();
                boolean answered = false;
                for (TriviaOption option1 : checkList) {
                    if (option1.isChecked()) {
                        answered = true;
                        break;
                    }
                }
                // The question counts as answered as soon as any option is checked.
                this.question.setAnswered(answered);
                int userAnswer = 0;
                if (answered) {
                    // A score is given only when the selection passes isSelectionValid. getTop 1
                    // gives the fixed getRight value, and getTop 2 sums the scores of the checked
                    // correct options. Example: checked correct options scoring 3 and 5 give 8;
                    // any other getTop value gives 0.
                    int isValidAnswer = isSelectionValid(spacingConfig, checkList) ? 1 : 0;
                    if (isValidAnswer == 1) {
                        if (spacingConfig.getTop().intValue() == 1) {
                            userAnswer = spacingConfig.getRight();
                        } else if (spacingConfig.getTop().intValue() == 2) {
                            userAnswer = 0;
                            for (TriviaOption checkedOption : checkList) {
                                if (checkedOption.isChecked() && checkedOption.isCorrect2()) {
                                    userAnswer += checkedOption.getScore().intValue();
                                }
                            }
                        }
                    }

                }
                // After scoring, every unchecked correct option is also flagged selected2.
                for (TriviaOption checkedOption : checkList) {
                    if (!checkedOption.isChecked() && checkedOption.isCorrect2()) {
                        checkedOption.setSelected2(true);
                    }
                }
                // freeForm is true exactly when the score is nonzero. The same score is stored as
                // the quiz position and the question limit.
                boolean freeText = userAnswer == 0 ? false : true;
                this.question.setFreeForm(freeText);
                this.quiz.setPosition(userAnswer);
                this.question.setLimit(userAnswer);
            }
        } else {
            // Clears selected2 everywhere and unchecks every option except the clicked one, whose
            // position is recorded in index.
            ArrayList<TriviaOption> checkList = this.question.getChoices();
            for (int i = 0; i < checkList.size(); i++) {
                TriviaOption option1 = checkList.get(i);
                option1.setSelected2(false);
                if (option1 != option) {
                    option1.setChecked(false);
                } else {
                    index = i;
                }
            }
            this.question.setAnswered(option.isChecked());
            // If the clicked option is wrong, every correct option gets selected2, and index moves
            // to the highest-scoring correct one. On ties the first wins because the comparison is
            // strict.
            if (!checkList.get(index).isCorrect2()) {
                index = -1;
                for (int i = 0; i < checkList.size(); i++) {
                    TriviaOption checkedOption = checkList.get(i);
                    if (checkedOption.isCorrect2()) {
                        checkedOption.setSelected2(true);
                        if (index == -1 || checkedOption.getScore() > checkList.get(index).getScore()) {
                            index = i;
                        }
                    }
                }
            }
            int userAnswer = 0;
            boolean freeText = false;
            // A checked option scores its own score whether it is correct or not, but freeForm is
            // set only when it is correct. Unchecking scores 0.
            if (option.isChecked() && option.isCorrect2()) {
                freeText = true;
                userAnswer = option.getScore();
            } else if (option.isChecked()) {
                userAnswer = option.getScore();
            }
            this.question.setFreeForm(freeText);
            this.quiz.setPosition(userAnswer);
            // The option at index, which is the clicked option if it is correct or else the best
            // correct one, has selected2 set to the clicked option's checked state, so unchecking
            // clears it.
            checkList.get(index).setSelected2(option.isChecked());
            this.question.setLimit(userAnswer);
        }
        notifyDataSetChanged();
        BKUtilLogger.showInfoLog("bk_test", "question answered:" + question.isAnswered() + " index:");
        // The callback fires only after all option flags, the score and the rebinding are done.
        this.callback.onResponseReceived();
    }

    /**
     * getBottom picks the rule. 1: at least one checked option is correct. 2: at least one option
     * is checked and every checked option is correct. 3: every correct option is checked and no
     * wrong one is. 4: every correct option is checked, and wrong checks are allowed. Any other
     * value returns false. Example: correct A and B, with A, B and wrong C checked, fails rule 3
     * but passes rule 4.
     */
    private boolean isSelectionValid(Spacing spacing, ArrayList<TriviaOption> options) {
        int validSelection = 0;
        Integer strictnessRating = spacing.getBottom();
        switch (strictnessRating) {
            case 1:
                for (TriviaOption triviaOption : options) {
                    if (triviaOption.isChecked() && triviaOption.isCorrect2()) {
                        return true;
                    }
                }
                break;
            case 2:
                for (TriviaOption triviaOption : options) {
                    if (triviaOption.isChecked()) {
                        if (triviaOption.isCorrect2()) {
                            validSelection = 4;
                        } else {
                            return false;
                        }
                    }
                }
                // validSelection reaches 4 only if some checked option is correct, because a
                // checked wrong option returns false first.
                return (validSelection == 4);
            case 3:
                int numberOfCorrectSelections = 0;
                int correct = 0;
                int wrong = 0;
                for (TriviaOption triviaOption : options) {
                    if (triviaOption.isCorrect2()) {
                        numberOfCorrectSelections = numberOfCorrectSelections + 1;
                    }
                    if (triviaOption.isChecked()) {
                        if (triviaOption.isCorrect2()) {
                            correct += 1;
                        } else {
                            wrong += 1;
                        }
                    }

                }
                if (numberOfCorrectSelections == correct && wrong == 0)
                    return true;
                break;
            case 4:
                int numberOfCorrectSelections1 = 0;
                int correct1 = 0;
                for (TriviaOption triviaOption : options) {
                    if (triviaOption.isCorrect2()) {
                        numberOfCorrectSelections1 = numberOfCorrectSelections1 + 1;
                    }
                    if (triviaOption.isChecked() && triviaOption.isCorrect2()) {
                        correct1 += 1;
                    }
                }
                if (numberOfCorrectSelections1 == correct1)
                    return true;
                break;
        }
        return false;
    }

}
