/*
 * Builds a survey page for a slider-rating question: a centred question text above one slider
 * response row. The row is built from the question's first answer option. The constructor stores
 * its arguments and screen metrics first, then calls createContainer, which calls
 * createQuestionView and then createResponseRow. The finished container goes into the inherited
 * scroll view, and the inherited wrapper layout is attached to this view.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.survey.pojos.SurveyData;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.utils.BKUtilLogger;

public class BKSurveySliderRatingView extends BKBaseSurveyView {

	private final SurveyQuestion question;
	private final OptionSelectedCallback callback;
	private final ScreenMetrics dimens;
	private final SurveyData settings;

	public BKSurveySliderRatingView(Context context, SurveyQuestion question, OptionSelectedCallback callback,
			SurveyData settings) {
		super(context);
		this.settings = settings;
		this.question = question;
		this.callback = callback;
		this.dimens = new ScreenMetrics(context);

		// The four fields above must already be set, because createContainer and its helpers read
		// question, callback, settings and dimens.
		contentView = createContainer();
		scrollView.addView(contentView);
		addView(wrapperLayout);
	}

	public TextView createQuestionView() {
		TextView questionView = new TextViewOpenSansRegular(getContext());
		LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		questionView.setTextSize(new ScreenMetrics(getContext()).getBodySize());
		questionParams.setMargins(30, 15, 30, 15);
		questionView.setTypeface(Typeface.DEFAULT);
		questionView.setLayoutParams(questionParams);
		questionView.setMovementMethod(new ScrollingMovementMethod());
		questionView.setId(R.id.SURVEY_QUESTION_ID);
		questionView.setTextColor(Color.parseColor("#717171"));
		questionView.setPadding(dimens.getCornerRadius(), dimens.getCornerRadius(), dimens.getCornerRadius(),
				dimens.getCornerRadius());
		// Preferences from the shared state are applied after the local size, colour and padding.
		// When that preference object is absent, the defaults stay and an error is logged.
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(questionView,
					BKActivityTypes.ACTIVITY_SURVEY,
					BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "Can't customize UI preference null");
		}
		questionView.setGravity(Gravity.CENTER);
		questionView.setText(question.getQuestionId());
		return questionView;
	}

	public LinearLayout createContainer() {
		LinearLayout container = new LinearLayout(getContext());
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		container.setOrientation(LinearLayout.VERTICAL);
		container.addView(createQuestionView());
		container.addView(createResponseRow());
		container.setLayoutParams(containerParams);
		return container;
	}

	public View createResponseRow() {
		// Only the first option drives the slider. An empty option list makes get(0) throw
		// IndexOutOfBoundsException.
		AnswerOption option = question.getOptions().get(0);
		View rowView = new BKSurveySliderResponseRow(getContext(), question, option, callback);
		rowView.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// A locked survey gives the row equal padding on all four sides, taken from the icon
		// padding metric. Otherwise the row keeps its own padding.
		if (settings.isLocked()) {
			int padding = dimens.getIconPadding();
			rowView.setPadding(padding, padding, padding, padding);
		}
		return rowView;
	}

}
