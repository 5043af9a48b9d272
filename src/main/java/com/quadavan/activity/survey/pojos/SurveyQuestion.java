/*
 * Models one survey question with its type, text, options and answer state, and tracks whether the
 * answer changed between calls to setAnswered. Each setAnswered call takes a snapshot of the
 * current answer in a way that depends on the type: the chosen option's index, the set of chosen
 * indexes, the text, or the truncated ratings. It compares that snapshot with the previous one.
 * When they differ and reportChanges is on, dirty becomes true and stays true until
 * setDirty(false) is called. clone copies the options list deeply.
 */
package com.quadavan.activity.survey.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import com.quadavan.activity.survey.QuestionType;

public class SurveyQuestion implements Serializable, Cloneable {

	public QuestionType type;
    public String hint;
    public String label;
    public int index, maxSelections;
    public boolean required;
    /**
     * Gates whether a detected difference reaches dirty; it starts false, so no changes are
     * reported until it is set.
     */
    private boolean reportChanges;
    private  String validationRule;
    public String text, questionId, imageUrl;
    private String defaultText;
	/**
	 * These are the snapshots for change detection. lastSelectedIndex serves single-choice types,
	 * previousSelectedIndexes holds multiple-choice indexes and also rating values, and
	 * previousText holds the text. All start null, so the first setAnswered call has nothing to
	 * compare against.
	 */
	private Integer lastSelectedIndex;
	private ArrayList<Integer> previousSelectedIndexes;
	private String previousText;
	private boolean answered, dirty;

	public SurveyQuestion() {
        this.text = "";
        this.questionId = "";
        this.imageUrl = "";
		this.hint = "";
        this.label = "";
        this.index = 0;
        this.required = false;
        this.maxSelections = 0;
        this.validationRule = "";
        previousSelectedIndexes = null;
        previousText = null;
        defaultText = "";
	}


	public void setMaxSelections(int maxSelections) {
		this.maxSelections = maxSelections;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public String getHint() {
		return hint;
	}

	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies fields shallowly. Only options gets a fresh list of cloned
		// AnswerOption objects, and previousSelectedIndexes and the other references remain shared
		// with the original.
		SurveyQuestion temp = (SurveyQuestion) super.clone();
		if (options != null) {
			temp.options = new ArrayList<>();
			for (AnswerOption option : options) {
				temp.options.add((AnswerOption) option.clone());
			}
		}
		return temp;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setReportChanges(boolean reportChanges) {
		this.reportChanges = reportChanges;
	}

	public void setValidationRule(String validationRule) {
		this.validationRule = validationRule;
	}

	public String getValidationRule() {
		return validationRule;
	}

	public QuestionType getType() {
		return type;
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean isAnswered() {
		return answered;
	}

	public boolean isRequired() {
		return required;
	}

	public ArrayList<AnswerOption> options;


	public int getIndex() {
		return index;
	}

	public void setType(QuestionType type) {
		this.type = type;
	}

    public String getLabel() {
        return label;
    }

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIndex(int index) {
        this.index = index;
    }

	public void setOptions(ArrayList<AnswerOption> options) {
		this.options = options;
	}

	// Compares the current answer with the last recorded one and stores the new state.
	private boolean checkChanged(boolean isAnswered) {
		boolean changed = false;
		// A null type makes this switch throw NullPointerException, so type must be set before
		// setAnswered is called.
		switch (getType()) {

			case Q_IMAGE_BASED_QUESTION:
			case Q_ANSWER_CONTAINS_IMAGE:
			case Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER:
			case Q_SINGLE_SELECTION_WITHOUT_FREE_FORM:
			case Q_SINGLE_SELECTION_WITH_FREE_FORM:
				if (options != null) {
					// Takes the first option whose isCorrect() is true, and selectedIndex stays
					// null when none is. Example: flags false, true, true give index 1.
					Integer selectedIndex = null;
					for (int index = 0; index < options.size(); index++)
						if (options.get(index).isCorrect()) {
							selectedIndex = index;
							break;
						}

					// With no earlier snapshot this reports a change, even when nothing is chosen.
					if (lastSelectedIndex == null || lastSelectedIndex != selectedIndex)
						changed = true;
					lastSelectedIndex = selectedIndex;
				}
				break;

			case Q_MULTIPLE_SELECTION_WITHOUT_FREE_FORM:
			case Q_MULTIPLE_SELECTION_WITH_FREE_FORM:
				if (options != null) {
					ArrayList<Integer> selectedIndexes = new ArrayList<>();
					for (int index = 0; index < options.size(); index++)
						if (options.get(index).isCorrect())
							selectedIndexes.add(index);

					// Both lists are built in ascending order, so equal sizes plus the membership
					// test decide equality. Example: previous [0,2] and current [0,3] have the
					// same size, but 3 is not found, so a change is reported.
					if (previousSelectedIndexes != null) {
						if (previousSelectedIndexes.size() != selectedIndexes.size())
							changed = true;
						else {
							for (Integer currentIndex : selectedIndexes) {
								boolean found = false;
								for (Integer previousIndex : previousSelectedIndexes) {
									if (previousIndex == currentIndex) {
										found = true;
										break;
									}
								}
								if (!found) {
									changed = true;
									break;
								}
							}
						}
					} else if (selectedIndexes.size() > 0)
						changed = true;
					previousSelectedIndexes = selectedIndexes;
				}
				break;
			case Q_TEXT:
				// The first call always reports a change and records the text, even an empty one;
				// later calls report a change only when equals finds a difference.
				if (previousText == null) {
					previousText = text;
					changed = true;
				} else if (!previousText.equals(text)) {
					previousText = text;
					changed = true;
				}
				break;

			case Q_RATING:
			case Q_RATING_MULTIPLE:
			case Q_EMOJI_RATING:
			case Q_MULTIPLE_EMOJI:
			case Q_SLIDER_RATING:
			case Q_MULTIPLE_SLIDER:
			case Q_NPS_RATING:
				// options must be non-null here. Each rating is truncated to an int, so 3.2 and
				// 3.9 both record as 3.
				ArrayList <Integer> selectedIndexes = new ArrayList<>();
				for (int index = 0; index < options.size(); index++)
					selectedIndexes.add((int) options.get(index).getRating());

				if (previousSelectedIndexes != null) {
					// Compares position by position over the length of the previous snapshot; with
					// no snapshot, the first call always reports a change.
					for (int index = 0; index < previousSelectedIndexes.size(); index++) {
						if (previousSelectedIndexes.get(index) != selectedIndexes.get(index)) {
							changed = true;
							break;
						}
					}
				} else {
					changed = true;
				}
				previousSelectedIndexes = selectedIndexes;
				break;

			default:
				break;
		}
		// The snapshots above are updated even when reportChanges is false, so turning it on later
		// compares against the latest answer rather than the first one.
		return reportChanges && changed;
	}

	/**
	 * Sets dirty on a reported change but never clears it; answered is stored whatever the
	 * comparison found.
	 */
	public void setAnswered(boolean isAnswered) {
		if (checkChanged(isAnswered))
			dirty = true;
		this.answered = isAnswered;
	}

	public ArrayList<AnswerOption> getOptions() {
		return options;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
