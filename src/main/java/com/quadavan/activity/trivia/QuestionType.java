/*
 * Question kinds, each holding a fixed int code; the codes are not contiguous (3, 12, 13, 14), and
 * nameForValue maps a code back to a name, so 13 gives Q_ANSWER_CONTAINS_IMAGE.
 */
package com.quadavan.activity.trivia;

public enum QuestionType {
    Q_SINGLE_SELECTION_WITHOUT_FREE_FORM(3),
    Q_IMAGE_BASED_QUESTION(12),
    Q_ANSWER_CONTAINS_IMAGE(13),
    Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER(14);

    private final int value;

    private QuestionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static String nameForValue(int index) {
        for (QuestionType s : values()) {
            if (index == s.value) {
                return s.name();
            }
        }
        // A code with no constant, such as 4, gives null rather than an exception.
        return null;
    }
}
