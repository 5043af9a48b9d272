/*
 * Lists the kinds of survey question, and each carries a fixed integer code that getValue returns;
 * the codes run from 0 to 15 in declaration order, so each code equals the constant's ordinal().
 */
package com.quadavan.activity.survey;

public enum QuestionType {
	Q_UNKNOWN(0),
	Q_TEXT(1),
	Q_MULTIPLE_SELECTION_WITHOUT_FREE_FORM(2),
	Q_SINGLE_SELECTION_WITHOUT_FREE_FORM(3),
	Q_RATING(4),
	Q_MULTIPLE_SELECTION_WITH_FREE_FORM(5),
	Q_SINGLE_SELECTION_WITH_FREE_FORM(6),
	Q_RATING_MULTIPLE(7),
	Q_EMOJI_RATING(8),
	Q_MULTIPLE_EMOJI(9),
	Q_SLIDER_RATING(10),
	Q_MULTIPLE_SLIDER(11),
	Q_IMAGE_BASED_QUESTION(12),
	Q_ANSWER_CONTAINS_IMAGE(13),
	Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER(14),
	Q_NPS_RATING (15);

	private final int value;

	QuestionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
