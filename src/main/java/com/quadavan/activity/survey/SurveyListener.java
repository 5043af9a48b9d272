/*
 * A callback pair that is told when a survey appears and when it closes.
 */
package com.quadavan.activity.survey;

public interface SurveyListener {
	void onSurveyShown();
	void onSurveyDismissed();
}
