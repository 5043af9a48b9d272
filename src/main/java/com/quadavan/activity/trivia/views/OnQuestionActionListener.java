/*
 * Single-method callback through which a listener is told a question action happened.
 */
package com.quadavan.activity.trivia.views;

public interface OnQuestionActionListener {
    void onAction();
}
