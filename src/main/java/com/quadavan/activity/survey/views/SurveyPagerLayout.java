/*
 * Builds and drives a paged survey screen. The constructor turns each question of the activity's
 * survey data into a response view and loads those views into a pager that cannot be swiped.
 * createView then wraps the header, an optional description page, the pager and a bottom bar of
 * buttons into an activity layout. Pages change only through buttons: onClick, the pager's
 * onPageSelected and the options callback shared by all response views enable or grey out the
 * Next, next-layout and Submit buttons, and a question whose getIndex() is 1 must report
 * isAnswered() before the user can move on. The shown page is mirrored in currentPage and saved on
 * the survey data as its score, which handleInitialPage reads to resume. Finishing shows a
 * thank-you view, uploads the responses, updates the stored activity status and tells the listener
 * the survey was dismissed, either at once or after slide animations.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quadavan.BKUIPrefComponents.BKActivityButtonTypes;
import com.quadavan.BKUIPrefComponents.BKActivityImageViewType;
import com.quadavan.BKUIPrefComponents.BKActivityTextViewTypes;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.survey.Orientation;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.survey.views.surveywithimage.BKSurveyImagesResponseView;
import com.quadavan.activitymanager.ActivityDbManager;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.apirequests.ActivityResponseUploader;
import com.quadavan.apirequests.SurveyApiRequest;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.baseclass.RoundedRelativeLayout;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.custom.fonts.ButtonOpenSansSemiBold;
import com.quadavan.custom.fonts.RoundedButtonOpenSansSemiBold;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.custom.fonts.TextViewOpenSansSemiBold;
import com.quadavan.uicomponents.BKUIViewPager;
import com.quadavan.uicomponents.ViewArrayPagerAdapter;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DisplayUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the click listener for every button it creates and as the page-change listener of its
 * own pager, so onClick tells buttons apart by view id and onPageSelected keeps button states in
 * step with the shown page.
 */
public class SurveyPagerLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * The constructor builds headerView, but it only receives this text and preference styling in
	 * createView.
	 */
	private final String headerText;
	private final ActivityDetails activity;
	private final TextView headerView;
	/**
	 * These containers are created by createView and its helpers and stay null until then. Methods
	 * that touch them, such as resumeQuestions and hideKeyboard, need createView to have run
	 * first.
	 */
	private RelativeLayout rootLayout, descriptionLayout, pagerContainer;
	private BKActivityLayout activityLayout;
	/**
	 * The bar shows only some of these rows at a time: continueLayout with the description page,
	 * nextLayout and navigationLayout for multi-question surveys, and submitLayout for a single
	 * question. A row is null unless createBottomBar built it.
	 */
	private LinearLayout continueLayout, nextLayout, navigationLayout, submitLayout;
	private BKUIViewPager viewPager;
	private final com.quadavan.activity.survey.pojos.SurveyData surveyData;
	private final com.quadavan.activity.survey.SurveyListener surveyListener;
	private final com.quadavan.activity.survey.ScreenMetrics surveyStyles;
	private final ArrayList<com.quadavan.activity.survey.pojos.SurveyQuestion> questions;
	private Button submitFinalButton;
	private Button previousButton, nextButton, nextLayoutButton;
	/**
	 * Holds one view per question, at the same index as in questions and in the pager. An entry
	 * stays null when createResponseView has no view for that question type.
	 */
	private View[] questionViews;
	/**
	 * currentPage mirrors the pager position. Each colour holds a button's text colour after
	 * preference styling, so activating the button can restore it after it was greyed out.
	 */
	private int currentPage = 0, previousTextColor = Color.BLACK, nextTextColor = Color.BLACK,
			submitTextColor = Color.BLACK;
	/**
	 * Final step of the exit animation: when the slide started by slideInView ends, the listener
	 * is told the survey was dismissed.
	 */
	final Animation.AnimationListener finishListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			surveyListener.onSurveyDismissed();
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}

	};
	/**
	 * Chains the two animations: when the short slide from slideOutView ends, slideInView starts
	 * the long slide, and finishListener handles the end of that one.
	 */
	final Animation.AnimationListener slideBackListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			slideInView(rootLayout);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};

	/**
	 * Every response view receives this callback. It runs when the user responds and checks again
	 * whether the question on screen lets the user move on.
	 */
	final OptionSelectedCallback optionCallback = new OptionSelectedCallback() {

		@Override
		public void onResponseReceived() {
			// With no questions there is no page to inspect, so nothing is updated.
			if (questions.size() == 0) {
				return;
			}
			// Uses the pager position rather than currentPage, so it reads the question actually
			// on screen.
			com.quadavan.activity.survey.pojos.SurveyQuestion question = questions.get(viewPager.getCurrentItem());
			if (question.getIndex() == 1) {
				com.quadavan.activity.survey.QuestionType questionType = question.getType();
				if (questionType != null) {
					// For these multi-part types one unselected option clears the answered flag. A
					// question with three sliders therefore stays unanswered until all three
					// options are selected.
					switch (questionType) {

					case Q_RATING_MULTIPLE:
					case Q_MULTIPLE_EMOJI:
					case Q_MULTIPLE_SLIDER:
						ArrayList<AnswerOption> options = question.getOptions();
						for (int i = 0; i < options.size(); i++) {
							if (!options.get(i).selected) {
								question.setAnswered(false);
								break;
							}
						}
						break;

					}
				}

				// A single-question survey has only the Submit button. With more questions, the
				// navigation Next button and the next-layout button are switched together.
				if (question.isAnswered()) {
					if (questions.size() == 1) {
						activateSubmitButton();
					} else {
						activateNextButton();
						activateNextLayoutButton();
					}

				} else {
					if (questions.size() == 1) {
						deactivateSubmitButton();
					} else {
						deactivateNextButton();
						deactivateNextLayoutButton();
					}
				}
			} else {
				// A question whose getIndex() is not 1 never blocks, so any response just enables
				// the button. In this branch the next-layout button keeps its current state.
				if (questions.size() == 1) {
					activateSubmitButton();
				} else {
					activateNextButton();
				}
			}

			// The keyboard is hidden only while the question is unanswered. Any failure, such as
			// rootLayout not existing yet, is caught, so a response cannot crash the screen.
			try {
				if (!question.isAnswered()) {
					hideKeyboard(rootLayout.getContext());
				}
			} catch (Exception e) {

			}

		}
	};

	/**
	 * Builds what needs no parent layout: the header text view, one response view per question and
	 * the pager that holds them. Buttons and containers, which depend on the screen, are built
	 * later by createView.
	 */
	public SurveyPagerLayout(Context context, ActivityDetails activity, Orientation orientation,
			SurveyListener surveyListener) {
		this.activity = activity;
		surveyData = activity.getSurvey();
		this.surveyListener = surveyListener;
		surveyStyles = new ScreenMetrics(context);
		questions = surveyData.questions;
		headerText = surveyData.getDescription();
		headerView = new TextViewOpenSansSemiBold(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The side margins apply only when unlocked. This reads isLocked() before
		// applyOrientationStyle overwrites the flag, so it sees the value the survey data arrived
		// with.
		if (!surveyData.isLocked()) {
			params.setMargins(30, 20, 30, 10);
		}

		headerView.setPadding(0, 0, 0, 0);
		headerView.setLayoutParams(params);
		headerView.setGravity(Gravity.CENTER);
		headerView.setTextSize(surveyStyles.getTitleSize());
		headerView.setTextColor(Color.parseColor("#373737"));
		// With a null question list neither questionViews nor viewPager is created. createView and
		// the page handlers call viewPager, so they need a non-null list.
		if (questions != null) {
			int pageCount = questions.size();
			questionViews = new View[pageCount];
			for (int i = 0; i < pageCount; ++i) {
				View questionView = createResponseView(questions.get(i), context);
				if (questionView != null) {
					questionViews[i] = questionView;
				} else {
					// The slot is left null, and the pager adapter still receives it.
					BKUtilLogger.showErrorLog("bk_test", "Survey view null");
				}
			}
			// createViewPager also stores the pager in the field, so this assignment holds the
			// same object.
			viewPager = createViewPager(orientation, questionViews, context);
		}
		// Runs after the margin check above and before createView, because every later layout
		// choice reads the locked flag it sets.
		applyOrientationStyle(context);
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * An empty image view that fills its parent; any drawable comes from the preference components
	 * in createView.
	 */
	private ImageView createLogoView(Context context) {
		ImageView logoView = new ImageView(context);
		logoView.setId(R.id.SURVEY_VIEW_ID_LOGO);
		logoView.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		logoView.setLayoutParams(params);
		return logoView;
	}

	/**
	 * Replaces the single next-layout button with the two-button navigation row and moves forward
	 * one page. On a page whose question has getIndex() 1, this happens only once that question is
	 * answered; otherwise nothing changes.
	 */
	private void showNavigationIfAnswered(Context context) {
		if (questions.get(viewPager.getCurrentItem()).getIndex() == 1) {
			if (questions.get(viewPager.getCurrentItem()).isAnswered()) {
				nextLayout.setVisibility(View.GONE);
				navigationLayout.setVisibility(View.VISIBLE);
				goToNextPage(context);
			}
		} else {
			nextLayout.setVisibility(View.GONE);
			navigationLayout.setVisibility(View.VISIBLE);
			goToNextPage(context);
		}
	}

	/**
	 * Locked is set equal to anonymous, and landscape then forces it to true, so a landscape
	 * survey is always locked. Example: anonymous false in landscape gives locked true; anonymous
	 * false in portrait gives false.
	 */
	private void applyOrientationStyle(Context context) {
		surveyData.setLocked(surveyData.isAnonymous());
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& !surveyData.isLocked()) {
			surveyData.setLocked(true);
		}
	}

	/**
	 * Chooses the first visible state once the layout exists. A finished activity goes straight to
	 * the thank-you view; otherwise a skippable survey resumes at the page stored as score.
	 */
	private void handleInitialPage(Context context) {
		if (activity.isFinished()) {
			showThankYou(context);
		} else {
			if (surveyData.isSkippable()) {
				// When there is a description, the saved progress skips both the description and
				// the continue step.
				if (!surveyData.getName().isEmpty()) {
					resumeQuestions();
				}
				// Example: score 3 moves the pager to page 3 and then to page 2, and
				// showNavigationIfAnswered moves forward from page 2 only if that page may be
				// left. Score 0 stays on the first page with the next-layout button.
				viewPager.setCurrentItem(surveyData.getScore(), true);
				if (surveyData.getScore() > 0) {
					viewPager.setCurrentItem(surveyData.getScore() - 1, true);
					showNavigationIfAnswered(context);
				}
			}
		}

	}

	/**
	 * Builds one bottom-bar button. Each button gets zero width and weight 1, so buttons in the
	 * same row share its width. Styling comes in layers: defaults here, then preference styling
	 * for the button's role, then greying that depends on the role.
	 */
	private Button createButton(int id, String label, int position, boolean isPrev, Context context) {
		Button button;
		// Completed surveys get the rounded button variant.
		if (surveyData.isCompleted()) {
			button = new RoundedButtonOpenSansSemiBold(context);
		} else {
			button = new ButtonOpenSansSemiBold(context);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		button.setId(id);
		button.setTextSize(surveyStyles.getTitleSize());
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setSingleLine(true);
		button.setGravity(Gravity.CENTER);
		button.setEllipsize(TextUtils.TruncateAt.END);
		button.setTextColor(Color.WHITE);
		params.weight = 1;
		button.setText(label);
		// These replace the transparent background and white text set just above. The preference
		// styling below may override them again.
		button.setBackgroundColor(Color.parseColor("#50C8FF"));
		button.setTextColor(Color.parseColor("#FFFFFF"));
		try {
			if (id == R.id.SURVEY_BUTTON_CONTINUE) {
				BKUtilLogger.showDebugLog("bk_test", " setButtonProperties text continue: " + label);
				if (QuadaVanState.getInstance().uiPrefComponents != null) {
					QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(button, BKActivityTypes.ACTIVITY_SURVEY,
							BKActivityButtonTypes.BKACTIVITY_SURVEY_CONTINUE_BUTTON);
				} else {
					BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
				}
			} else if (isPrev) {

				if (QuadaVanState.getInstance().uiPrefComponents != null) {
					QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(button, BKActivityTypes.ACTIVITY_SURVEY,
							BKActivityButtonTypes.BKACTIVITY_SURVEY_PREVIOUS_BUTTON);
				} else {
					BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
				}

				// The colour is captured after preference styling. The button then starts greyed
				// and unselected, because the first page has no page before it.
				previousTextColor = button.getTextColors().getDefaultColor();
				button.setSelected(false);
				button.setTextColor(Color.GRAY);

			} else {

				// Every id other than continue and previous ends up here, including the submit and
				// next-layout buttons. Each such call styles the button as a next button and
				// overwrites nextTextColor, so callers that need another role apply their own
				// styling afterwards.
				if (QuadaVanState.getInstance().uiPrefComponents != null) {
					QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(button, BKActivityTypes.ACTIVITY_SURVEY,
							BKActivityButtonTypes.BKACTIVITY_SURVEY_NEXT_BUTTON);

				} else {
					BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
				}

				nextTextColor = button.getTextColors().getDefaultColor();
				// Acts on the nextButton field, which still holds the previously created button,
				// or null, because the new button is assigned only after this method returns.
				deactivateNextButton();
			}
		} catch (Exception e) {
			// A styling failure is logged, and the button is still returned with its listener and
			// layout parameters.
			BKUtilLogger.showErrorLog("bk_test", "Exception", e);
		}
		// Every button routes to onClick, which tells them apart by id, so each id must differ.
		button.setOnClickListener(this);
		button.setLayoutParams(params);
		return button;
	}

	/**
	 * Builds the full view tree and must be called after the constructor, before any button or
	 * callback is used. The order matters. activityLayout must exist before createCenterLayout,
	 * which hides its extra area. The center and the bottom bar must exist before
	 * handleInitialPage, because resuming switches their rows on and off.
	 */
	public RelativeLayout createView(Context context) {
		isLargeScreen(context);

		rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		activityLayout = new BKSurveyActivityLayout(context, activity.getActivityType(), surveyListener, activity);

		// Without preference components the header keeps its constructor styling and no logo is
		// set.
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(headerView, BKActivityTypes.ACTIVITY_SURVEY,
					BKActivityTextViewTypes.BKACTIVITY_HEADER_TV);
			ImageView logoView = createLogoView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			logoView.setLayoutParams(params);
			if (DisplayUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
				QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageView(logoView, BKActivityTypes.ACTIVITY_SURVEY,
						BKActivityImageViewType.BKACTIVITY_PORTRAIT_LOGO);
			} else {
				QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageView(logoView, BKActivityTypes.ACTIVITY_SURVEY,
						BKActivityImageViewType.BKACTIVITY_LANDSCAPE_LOGO);
			}
			// A logo counts as available when the preferences set either an image or a background.
			boolean islogoAvailable = !(logoView.getDrawable() == null && logoView.getBackground() == null);
			activityLayout.setLogoVisibility(islogoAvailable);
			if (logoView.getVisibility() == View.VISIBLE)
				activityLayout.setLogoView(logoView);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
		}
		// The text size is set again after preference styling, so the size from the screen metrics
		// overrides any size from the preferences.
		headerView.setTextSize(surveyStyles.getTitleSize());
		headerView.setText(headerText);
		activityLayout.setHeaderText(headerView);

		activityLayout.setDescriptionView(createCenterLayout(context), false);
		activityLayout.setBottomView(createBottomBar(context));
		activityLayout.setSkipVisibility(surveyData.isEnabled());

		rootLayout.addView(activityLayout);
		// When locked, the header's top margin must clear the close button, whose height is known
		// only after layout. The listener applies the margin on a layout pass and then removes
		// itself.
		if (surveyData.isLocked()) {
			final ImageButton closeButton = activityLayout.getCloseButton();
			ViewTreeObserver.OnGlobalLayoutListener observer = new ViewTreeObserver.OnGlobalLayoutListener() {

				public void onGlobalLayout() {
					int marginTop = closeButton.getHeight();
					RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					closeParams.setMargins(30, marginTop, 30, 10);

					headerView.setPadding(0, 0, 0, 0);
					headerView.setLayoutParams(closeParams);
					if (closeButton.getViewTreeObserver().isAlive()) {
						// removeOnGlobalLayoutListener exists from API 16; older versions use the
						// older method name.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							closeButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						else
							closeButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			};
			closeButton.getViewTreeObserver().addOnGlobalLayoutListener(observer);
		}
		handleInitialPage(context);
		return rootLayout;
	}

	/**
	 * Masks the configuration down to its size bits. Large and extra-large screens return true;
	 * small, normal and undefined sizes return false.
	 */
	boolean isLargeScreen(Context con) {
		int screenLayout = con.getResources().getConfiguration().screenLayout;

		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

		return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * An empty identifier skips the thank-you view and dismisses at once. Otherwise the activity
	 * is marked finished and the identifier text is shown as the thank-you message.
	 */
	private void showThankYou(Context context) {
		if (activity.getSurvey().getIdentifier().isEmpty()) {
			surveyListener.onSurveyDismissed();
		} else {
			activity.setFinished(true);
			activityLayout.setIsFullScreen(surveyData.isLocked());
			activityLayout.setDescriptionView(createThankYouView(context), true);
			activityLayout.setThanksView(createThankYouView(context), true, true, false, false);
			// After 800 ms the exit animations start. Their listeners lead through
			// slideBackListener and finishListener to onSurveyDismissed.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					slideInView(rootLayout);
					slideOutView(rootLayout);
				}
			}, 800);
		}
	}

	/**
	 * Builds a rounded container holding one centred text view. Both get the same layout params,
	 * with the standard activity-layout height.
	 */
	private View createThankYouView(Context context) {
		RelativeLayout thankYouLayout = new RoundedRelativeLayout(context);
		int layoutHeight = BKActivityLayout.getLayoutSize(false, context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				layoutHeight);
		thankYouLayout.setLayoutParams(params);
		thankYouLayout.setGravity(Gravity.CENTER);
		TextView thankYouTV = new TextViewOpenSansRegular(context);
		thankYouTV.setPadding(15, 15, 15, 15);
		thankYouTV.setTextColor(Color.parseColor("#717171"));
		thankYouTV.setLayoutParams(params);
		thankYouLayout.setBackgroundResource(R.drawable.rounded_corners_blue);
		thankYouTV.setGravity(Gravity.CENTER);
		thankYouTV.setTextSize(surveyStyles.getBodySize());
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			activityLayout.setInnerLayoutStyleToDefault();
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(thankYouTV, BKActivityTypes.ACTIVITY_SURVEY,
					BKActivityTextViewTypes.BKACTIVITY_THANK_YOU_TV);
		}
		// showThankYou calls this only with a non-empty identifier, so on that path the identifier
		// text is the one shown.
		if (activity.getSurvey().getIdentifier().isEmpty()) {
			thankYouTV.setText(R.string.thank_you_label);
		} else {
			thankYouTV.setText(activity.getSurvey().getIdentifier());
		}
		thankYouLayout.addView(thankYouTV);
		return thankYouLayout;
	}

	/**
	 * Builds the two-button row used after the first page. Previous and Next split the row with
	 * weight 1 each, separated by a spacer 2 px wide, or icon-padding wide for completed surveys.
	 * The row starts hidden.
	 */
	private LinearLayout createNavigationLayout(Context context) {
		navigationLayout = new LinearLayout(context);
		navigationLayout.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		navigationLayout.setOrientation(LinearLayout.HORIZONTAL);
		navigationLayout.setWeightSum(2f);
		navigationLayout.setGravity(Gravity.CENTER_VERTICAL);
		navigationLayout.setLayoutParams(params);
		// Empty labels fall back to fixed English defaults.
		String cancelString = TextUtils.isEmpty(surveyData.getCancelLabel()) ? "Previous" : surveyData.getCancelLabel();
		previousButton = createButton(R.id.SURVEY_SUBMIT_BUTTON_PREVIOUS, cancelString, 1, true, context);
		View separator = new View(context);
		LayoutParams separatorParams = new RelativeLayout.LayoutParams(2, LayoutParams.MATCH_PARENT);
		if (surveyData.isCompleted()) {
			separatorParams.width = surveyStyles.getIconPadding();
		}
		separator.setLayoutParams(separatorParams);
		separator.setBackgroundColor(Color.TRANSPARENT);
		String submitString = TextUtils.isEmpty(surveyData.getSubmitLabel()) ? "Next" : surveyData.getSubmitLabel();
		nextButton = createButton(R.id.SURVEY_SUBMIT_BUTTON_NEXT, submitString, 1, false, context);
		// The starting state follows the page now shown: on a gated page, Next starts greyed. This
		// needs at least one question.
		if (questions.get(viewPager.getCurrentItem()).getIndex() == 1) {
			deactivateNextButton();
		} else {
			activateNextButton();
		}

		navigationLayout.addView(previousButton);
		navigationLayout.addView(separator);
		navigationLayout.addView(nextButton);
		return navigationLayout;
	}

	/**
	 * Builds the row for single-question surveys, holding the final submit button. It starts
	 * hidden; createBottomBar or resumeQuestions shows it.
	 */
	private LinearLayout createSubmitLayout(String submit, Context context) {
		submitLayout = new LinearLayout(context);
		submitLayout.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		submitLayout.setOrientation(LinearLayout.HORIZONTAL);
		submitLayout.setGravity(Gravity.CENTER_VERTICAL);
		submitLayout.setLayoutParams(params);

		submitFinalButton = createButton(R.id.SURVEY_BUTTON_SUBMIT_FINAL, submit, 2, false, context);
		submitFinalButton.setId(R.id.SURVEY_BUTTON_SUBMIT_FINAL);
		// Overrides the next-button styling that createButton gave this button; the submit
		// preferences are then applied on top.
		submitFinalButton.setBackgroundColor(Color.parseColor("#50C7FF"));
		submitFinalButton.setTextColor(Color.WHITE);
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(submitFinalButton, BKActivityTypes.ACTIVITY_SURVEY,
					BKActivityButtonTypes.BKACTIVITY_SUBMIT_BUTTON);

		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
		}
		// Stored after preference styling so activateSubmitButton can restore the styled colour. A
		// null colour list leaves the earlier value.
		ColorStateList color = submitFinalButton.getTextColors();
		if (color != null) {
			submitTextColor = color.getDefaultColor();
		}

		if (questions.get(viewPager.getCurrentItem()).getIndex() == 1) {
			deactivateSubmitButton();
		} else {
			activateSubmitButton();
		}
		submitLayout.addView(submitFinalButton);
		return submitLayout;
	}

	/**
	 * When the survey has a description (a non-empty name), the pager starts hidden behind the
	 * description page until continue is pressed. Without one, the pager is shown right away.
	 */
	private LinearLayout createCenterLayout(Context con) {
		LinearLayout layout = new LinearLayout(con);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setId(R.id.SURVEY_VIEW_ID_CENTER);
		layout.setLayoutParams(
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (!surveyData.getName().isEmpty()) {
			layout.addView(createDescriptionLayout(con));
			layout.addView(createPagerContainer(con));
		} else {
			layout.addView(createPagerContainer(con));
			// Also marks the survey skippable, which handleInitialPage needs in order to restore
			// the saved page.
			showPagerContainer();
		}
		return layout;
	}

	/**
	 * Shows the survey name as scrollable text in place of the hidden pager, and hides the
	 * activity layout's extra area meanwhile.
	 */
	private RelativeLayout createDescriptionLayout(Context con) {
		activityLayout.setExtraVisibility(false);
		descriptionLayout = new RelativeLayout(con);
		descriptionLayout.setGravity(Gravity.CENTER);
		ScrollView scrollView = new ScrollView(con);
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(scrollParams);
		if (con.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			scrollView.setPadding(0, 0, 0, 100);
		}

		TextView descriptionTV = new TextViewOpenSansRegular(con);
		// Unlocked uses the pager height, so the description takes the pager's place; locked uses
		// getViewHeight. Example: an unlocked portrait screen 1920 pixels high gives 864.
		int layoutSize = !surveyData.isLocked() ? getPagerHeight(false, con) : getViewHeight(false, con);
		RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, layoutSize);
		if (surveyData.isLocked()) {
			descriptionParams.addRule(RelativeLayout.START_OF);
		}
		descriptionLayout.setLayoutParams(descriptionParams);
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		descriptionTV.setTextColor(Color.parseColor("#717171"));
		descriptionTV.setTextSize(surveyStyles.getBodySize());
		descriptionTV.setGravity(Gravity.CENTER);
		descriptionTV.setPadding(40, 0, 40, 0);
		textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		descriptionTV.setLayoutParams(textViewParams);
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(descriptionTV, BKActivityTypes.ACTIVITY_SURVEY,
					BKActivityTextViewTypes.BKACTIVITY_SURVEY_DESC_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
		}
		// The background set by the preferences is copied to the whole description area. The cast
		// needs that background to be a ColorDrawable or absent; any other drawable type makes it
		// throw.
		ColorDrawable colorDrawable = (ColorDrawable) descriptionTV.getBackground();
		if (colorDrawable != null) {
			int color = colorDrawable.getColor();
			descriptionLayout.setBackgroundColor(color);
		}
		descriptionTV.setText(surveyData.getName());
		scrollView.addView(descriptionTV);
		descriptionLayout.addView(scrollView);
		return descriptionLayout;
	}

	/**
	 * Builds the row with the single continue button shown under the description. Unlike the other
	 * rows it starts visible, and resumeQuestions hides it.
	 */
	private LinearLayout createContinueLayout(String complete, Context context) {
		continueLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		continueLayout.setOrientation(LinearLayout.HORIZONTAL);
		if (!surveyData.isLocked()) {
			continueLayout.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			continueLayout.setGravity(Gravity.CENTER_VERTICAL);
		}
		continueLayout.setLayoutParams(params);
		// createButton has already applied the continue preferences for this id; they are applied
		// once more below.
		Button button = createButton(R.id.SURVEY_BUTTON_CONTINUE, complete, 0, false, context);
		button.setId(R.id.SURVEY_BUTTON_CONTINUE);

		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(button, BKActivityTypes.ACTIVITY_SURVEY,
					BKActivityButtonTypes.BKACTIVITY_SURVEY_CONTINUE_BUTTON);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
		}

		GradientDrawable drawable = new GradientDrawable();
		continueLayout.addView(button);

		return continueLayout;
	}

	/**
	 * Sizes the pager as a share of the default display: 80% of the width when full screen,
	 * otherwise 45% of the height in portrait and 40% in landscape. Example: 1080x1920 portrait
	 * gives 864, and 1920x1080 landscape gives 432. If no window manager is returned, the metrics
	 * stay zero and so does the result.
	 */
	private int getPagerHeight(boolean fullScreen, Context con) {
		WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(displayMetrics);
		}
		double value;
		if (fullScreen) {
			value = displayMetrics.widthPixels * .80;
		} else if (con.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			BKUtilLogger.showInfoLog("bk_test", "orientation SRV portrait:");
			value = displayMetrics.heightPixels * .45;
		} else {
			BKUtilLogger.showInfoLog("bk_test", "orientation SRV landscape:");
			value = displayMetrics.heightPixels * .40;
		}
		return (int) value;
	}

	/**
	 * Switches from the description page to the questions. It needs descriptionLayout and
	 * continueLayout, which exist only when the survey has a name and at least one question.
	 */
	private void resumeQuestions() {
		descriptionLayout.setVisibility(View.GONE);
		continueLayout.setVisibility(View.GONE);
		showPagerContainer();
		// One question shows only the submit row; more questions show the next-layout row and the
		// extra area.
		if (questions.size() == 1) {
			activityLayout.setExtraVisibility(false);
			submitLayout.setVisibility(View.VISIBLE);
		} else {
			activityLayout.setExtraVisibility(true);
			nextLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the row with the single next button shown on the first page of a multi-question
	 * survey. showNavigationIfAnswered swaps it for the navigation row.
	 */
	private LinearLayout createNextLayout(String next, Context context) {
		nextLayout = new LinearLayout(context);
		nextLayout.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		nextLayout.setOrientation(LinearLayout.HORIZONTAL);
		if (!surveyData.isLocked()) {
			nextLayout.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			nextLayout.setGravity(Gravity.CENTER_VERTICAL);
		}
		nextLayout.setLayoutParams(params);

		nextLayoutButton = createButton(R.id.SURVEY_BUTTON_NEXT_LAYOUT, next, 0, false, context);
		nextLayoutButton.setId(R.id.SURVEY_BUTTON_NEXT_LAYOUT);
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(nextLayoutButton, BKActivityTypes.ACTIVITY_SURVEY,
					BKActivityButtonTypes.BKACTIVITY_SURVEY_NEXT_BUTTON);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
		}
		// Read after this button's own preference styling, so it replaces the colour createButton
		// captured and becomes the colour both next buttons return to when activated.
		nextTextColor = nextLayoutButton.getTextColors().getDefaultColor();
		if (questions.get(viewPager.getCurrentItem()).getIndex() == 1) {
			deactivateNextLayoutButton();
		} else {
			activateNextLayoutButton();
		}

		nextLayout.addView(nextLayoutButton);

		return nextLayout;
	}

	/**
	 * The pager calls this on each page change, including changes made through setCurrentItem. It
	 * syncs currentPage and the button states using the same rules as optionCallback, so a page
	 * answered earlier is enabled again when the user returns to it.
	 */
	public void onPageSelected(int position) {
		currentPage = position;
		if (questions.get(position).getIndex() == 1) {
			if (questions.get(position).isAnswered()) {
				if (questions.size() == 1) {
					activateSubmitButton();
				} else {
					activateNextButton();
					activateNextLayoutButton();
				}

			} else {
				if (questions.size() == 1) {
					deactivateSubmitButton();
				} else {
					deactivateNextButton();
					deactivateNextLayoutButton();
				}
			}
		} else {
			if (questions.size() == 1) {
				activateSubmitButton();
			} else {
				activateNextButton();
				activateNextLayoutButton();
			}
		}
		updateSlideLayout(position);
	}

	/**
	 * Wraps the pager in a container that fills its parent when locked and is getPagerHeight tall
	 * otherwise. The container stays hidden until showPagerContainer.
	 */
	private RelativeLayout createPagerContainer(Context context) {
		pagerContainer = new RelativeLayout(context);
		int containerHeight = getPagerHeight(false, context);
		RelativeLayout.LayoutParams params = surveyData.isLocked()
				? new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT)
				: new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, containerHeight);
		pagerContainer.setVisibility(View.GONE);
		// A view can have only one parent, so the pager is removed from any earlier container
		// before it is added here.
		if (viewPager.getParent() != null) {
			((ViewGroup) viewPager.getParent()).removeView(viewPager);
		}
		pagerContainer.addView(viewPager);
		pagerContainer.setLayoutParams(params);
		return pagerContainer;
	}

	/**
	 * Also resets the activity layout's slide position to 0, whatever page the pager shows.
	 */
	private void showPagerContainer() {
		pagerContainer.setVisibility(View.VISIBLE);
		surveyData.setSkippable(true);
		updateSlideLayout(0);
	}

	/**
	 * Moves back one page. Going from page 1 to page 0 swaps the navigation row back for the
	 * next-layout button; any other step keeps Previous enabled. The new index is saved as score
	 * so a resume reopens there. On page 0, only the label reset and the keyboard hide take place.
	 */
	private void goToPreviousPage() {

		// Resets the label, which goToNextPage changes to the close label on the last page.
		nextButton.setText(TextUtils.isEmpty(surveyData.getSubmitLabel()) ? "Next" : surveyData.getSubmitLabel());
		if (currentPage > 0) {
			--currentPage;
			if (currentPage == 0) {
				nextLayout.setVisibility(View.VISIBLE);
				navigationLayout.setVisibility(View.GONE);
			} else {
				previousButton.setSelected(true);
				previousButton.setTextColor(previousTextColor);
			}
			if (viewPager != null) {
				int index = viewPager.getCurrentItem() - 1;
				surveyData.setScore(index);
				viewPager.setCurrentItem(index);
			}
		}

		hideKeyboard(previousButton.getContext());

	}

	/**
	 * Moves forward one page and handles the last two steps. Example with 4 questions: reaching
	 * page 3 relabels Next with the close label and gives it submit styling. Pressing it again
	 * makes currentPage 4, equal to the count, which makes the button unclickable and finishes the
	 * survey; the index is still increased and saved as score.
	 */
	private void goToNextPage(Context context) {
		++currentPage;
		previousButton.setSelected(true);
		previousButton.setTextColor(previousTextColor);
		if (viewPager != null) {
			if (currentPage == 1) {
				navigationLayout.setVisibility(View.VISIBLE);
			}
			if (currentPage == questionViews.length - 1) {
				nextButton.setText(TextUtils.isEmpty(surveyData.getCloseLabel()) ? "Submit" : surveyData.getCloseLabel());
				if (QuadaVanState.getInstance().uiPrefComponents != null) {
					QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(nextButton,
							BKActivityTypes.ACTIVITY_SURVEY, BKActivityButtonTypes.BKACTIVITY_SUBMIT_BUTTON);
				} else {
					BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
				}
			}
			if (currentPage == questionViews.length) {
				nextButton.setClickable(false);
				finishSurvey(context);
			}
			int index = viewPager.getCurrentItem() + 1;

			surveyData.setScore(index);
			viewPager.setCurrentItem(index);
			hideKeyboard(context);
		}

	}

	private void updateSlideLayout(int position) {
		activityLayout.setSlideLayout(position);
	}

	/**
	 * Builds the bottom bar for each combination of description present or absent and one or
	 * several questions; with no questions the bar stays empty. With a description, only the
	 * continue row shows at first. Without one, the submit row, or both the next-layout and
	 * navigation rows, show at once.
	 */
	public RelativeLayout createBottomBar(Context context) {
		RelativeLayout bottomBar = new RelativeLayout(context);
		RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		bottomBar.setLayoutParams(paramsRel);
		bottomBar.setId(R.id.SURVEY_VIEW_ID_BOTTOM_BAR);
		// This rule still takes effect after setLayoutParams, because the view holds this same
		// params object.
		paramsRel.addRule(RelativeLayout.BELOW, R.id.SURVEY_VIEW_ID_CENTER);
		RelativeLayout contentLayout = new RelativeLayout(context);
		contentLayout.setLayoutParams(
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (surveyData.isCompleted()) {
			int padding = surveyStyles.getIconPadding();
			contentLayout.setPadding(padding, padding, padding, padding);
		} else {
			contentLayout.setPadding(0, 0, 0, 0);
		}
		contentLayout.setId(R.id.SURVEY_BOTTOM_BAR);
		if (questions != null && questions.size() > 0) {
			if (!surveyData.getName().isEmpty()) {
				String thankYouStr = TextUtils.isEmpty(surveyData.getThankYouMessage()) ? "Continue"
						: surveyData.getThankYouMessage();
				contentLayout.addView(createContinueLayout(thankYouStr, context));
				if (questions.size() == 1) {
					String closeString = "Submit";
					closeString =TextUtils.isEmpty(surveyData.getCloseLabel()) ? closeString : surveyData.getCloseLabel();
					contentLayout.addView(createSubmitLayout(closeString, context));
				} else {
					// Created before the next layout, so nextTextColor ends up holding the
					// next-layout button's colour.
					contentLayout.addView(createNavigationLayout(context));
					String submitString = "Next";
					submitString = TextUtils.isEmpty(surveyData.getSubmitLabel()) ? submitString	: surveyData.getSubmitLabel();
					contentLayout.addView(createNextLayout(submitString, context));
				}
			} else {
				if (questions.size() == 1) {
					String closeString = "Submit";
					closeString =TextUtils.isEmpty(surveyData.getCloseLabel()) ? closeString	: surveyData.getCloseLabel();
					contentLayout.addView(createSubmitLayout(closeString, context));
					submitLayout.setVisibility(View.VISIBLE);
				} else {
					contentLayout.addView(createNavigationLayout(context));
					String submitString = "Next";
					submitString = TextUtils.isEmpty(surveyData.getSubmitLabel()) ? submitString	: surveyData.getSubmitLabel();
					contentLayout.addView(createNextLayout(submitString, context));
					nextLayout.setVisibility(View.VISIBLE);
					navigationLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		bottomBar.addView(contentLayout);
		return bottomBar;
	}

	/**
	 * Maps the question type to its response view, with several types sharing one view class. A
	 * null type, or a type with no case here, returns null. Only the free-text view is built
	 * without the survey data.
	 */
	private View createResponseView(com.quadavan.activity.survey.pojos.SurveyQuestion question, final Context context) {
		View view = null;
		com.quadavan.activity.survey.QuestionType questionType = question.getType();
		if (questionType == null)
			return null;
		switch (questionType) {

		case Q_RATING_MULTIPLE:
		case Q_MULTIPLE_EMOJI:
			view = new BKSurveyRatingResponseView(context, question, optionCallback, surveyData);
			break;
		case Q_MULTIPLE_SLIDER:
			view = new BKSurveyMultipleSliderView(context, question, optionCallback, surveyData);
			break;
		case Q_IMAGE_BASED_QUESTION:
		case Q_ANSWER_CONTAINS_IMAGE:
		case Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER:
			view = new BKSurveyImagesResponseView(context, question, optionCallback, surveyData, activity);
			break;
		case Q_SLIDER_RATING:
			view = new BKSurveySliderRatingView(context, question, optionCallback, surveyData);
			break;
		case Q_MULTIPLE_SELECTION_WITH_FREE_FORM:
		case Q_SINGLE_SELECTION_WITH_FREE_FORM:
			view = new BKSurveyOptionsResponseView(context, question, optionCallback, surveyData);
			break;
		case Q_MULTIPLE_SELECTION_WITHOUT_FREE_FORM:
		case Q_SINGLE_SELECTION_WITHOUT_FREE_FORM:
			view = new BKSurveyOptionsResponseView(context, question, optionCallback, surveyData);
			break;
		case Q_NPS_RATING:
			view = new BKSurveyNPSRatingResponseView(context, question, optionCallback, surveyData);
			break;
		case Q_EMOJI_RATING:
		case Q_RATING:
			view = new BKSurveySingleRatingResponseView(context, question, optionCallback, surveyData);
			break;
		case Q_TEXT:
			view = new BKSurveyFreeTextResponseView(context, question, optionCallback);
			break;
		}
		return view;

	}

	/**
	 * Sets up the thank-you view first, then sends the responses, then hides the extra area.
	 */
	private void finishSurvey(Context context) {
		showThankYou(context);
		submitResponses(context);
		activityLayout.setExtraVisibility(false);
	}

	/**
	 * Serialises the whole activity, uploads it, and updates the activity's stored status by
	 * campaign and activity id.
	 */
	private void submitResponses(Context context) {
		SurveyApiRequest apiRequest = new SurveyApiRequest();
		JSONObject requestJSON = apiRequest.toJson(activity);
		ActivityResponseUploader request = new ActivityResponseUploader(context);
		request.sendWithRuleInfo(requestJSON);
		ActivityDbManager activityDbManager = new ActivityDbManager(context);
		activityDbManager.updateActivityStatusDefault(activity.getCampaignId(), activity.getActivityId(), false);
	}

	/**
	 * Uses rootLayout's window token, so createView must have run before this is called.
	 */
	private void hideKeyboard(Context context) {
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
	}

	/**
	 * Creates the pager with flags chosen by orientation; horizontal and vertical differ only in
	 * the first constructor flag. Swiping is disabled, so pages change only through setCurrentItem
	 * in the button handlers, and this object receives the page changes.
	 */
	private BKUIViewPager createViewPager(Orientation orientation, View[] questionViews, Context context) {
		switch (orientation) {

		case O_HORIZONTAL:
			viewPager = new BKUIViewPager(context, false, true);
			break;
		case O_VERTICAL:
			viewPager = new BKUIViewPager(context, true, true);

			break;
		}
		ViewArrayPagerAdapter adapter = new ViewArrayPagerAdapter(questionViews);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		viewPager.setAdapter(adapter);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setPagingEnabled(false);
		viewPager.setCurrentItem(0);
		viewPager.setLayoutParams(layoutParams);
		viewPager.addOnPageChangeListener(this);
		return viewPager;
	}

	/**
	 * Grey text and the unselected state mark a button as disabled. The click handlers check the
	 * question state again, so the colour only serves as a visual cue.
	 */
	private void deactivateNextButton() {
		if (nextButton != null) {
			nextButton.setSelected(false);
			nextButton.setTextColor(Color.LTGRAY);
		}

	}

	private void deactivateNextLayoutButton() {
		if (nextLayoutButton != null) {
			nextLayoutButton.setSelected(false);
			nextLayoutButton.setTextColor(Color.LTGRAY);
		}

	}

	private void activateSubmitButton() {
		if (submitFinalButton != null) {
			submitFinalButton.setSelected(true);
			submitFinalButton.setTextColor(submitTextColor);
		}

	}

	private void deactivateSubmitButton() {
		if (submitFinalButton != null) {
			submitFinalButton.setSelected(false);
			submitFinalButton.setTextColor(Color.LTGRAY);
		}

	}

	/**
	 * Unlike the other toggles this has no null check, so it needs nextButton, which exists only
	 * in multi-question surveys. Each caller checks the question count first.
	 */
	private void activateNextButton() {
		nextButton.setSelected(true);
		nextButton.setTextColor(nextTextColor);
	}

	private void activateNextLayoutButton() {
		if (nextLayoutButton != null) {
			nextLayoutButton.setSelected(true);
			nextLayoutButton.setTextColor(nextTextColor);
		}

	}

	/**
	 * Dispatches on view id. On a page whose question has getIndex() 1, Next and Submit do nothing
	 * until that question is answered. Submit makes itself unclickable before finishing, so a
	 * second tap cannot send the responses twice.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.SURVEY_SUBMIT_BUTTON_PREVIOUS) {
			hideKeyboard(v.getContext());
			goToPreviousPage();
		} else if (id == R.id.SURVEY_SUBMIT_BUTTON_NEXT) {
			hideKeyboard(v.getContext());
			if (questions.get(viewPager.getCurrentItem()).getIndex() == 1) {
				if (questions.get(viewPager.getCurrentItem()).isAnswered()) {
					goToNextPage(v.getContext());
				}
			} else {
				goToNextPage(v.getContext());
			}
		} else if (id == R.id.SURVEY_BUTTON_CONTINUE) {
			resumeQuestions();
		} else if (id == R.id.SURVEY_BUTTON_SUBMIT_FINAL) {
			if (questions.get(viewPager.getCurrentItem()).getIndex() == 1) {
				if (questions.get(viewPager.getCurrentItem()).isAnswered()) {
					v.setClickable(false);
					finishSurvey(v.getContext());
				}
			} else {
				v.setClickable(false);
				finishSurvey(v.getContext());
			}
		} else if (id == R.id.SURVEY_BUTTON_NEXT_LAYOUT) {
			showNavigationIfAnswered(v.getContext());
		}
	}

	/**
	 * Gives the height used for locked layouts: the full width when full screen, otherwise a share
	 * of the height that depends on density and orientation, taken from computeHeightFraction.
	 */
	private int getViewHeight(boolean fullScreen, Context con) {
		WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(displayMetrics);
		}
		double value = (fullScreen) ? displayMetrics.widthPixels : computeHeightFraction(con, displayMetrics);
		return (int) value;

	}

	// Share of the screen height picked by density bucket and orientation
	private int computeHeightFraction(Context con, DisplayMetrics displayMetrics) {
		int densityDpi = con.getResources().getDisplayMetrics().densityDpi;
		double fraction = 0;
		// densityDpi is matched exactly, so in-between densities such as 420 or 560 dpi fall to
		// the default branch and use the XXXHIGH shares.
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			// In portrait, a true isEnabled() selects a smaller share. Example: a medium-density
			// portrait screen 800 pixels high gives 480 when enabled and 560 otherwise.
			if (surveyData.isEnabled()
					&& con.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				fraction = .6;
			} else {
				switch (con.getResources().getConfiguration().orientation) {
				case Configuration.ORIENTATION_PORTRAIT:
					fraction = .7;
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					fraction = .63;
					break;
				default:
					fraction = .78;
					break;
				}
			}
			break;
		case DisplayMetrics.DENSITY_HIGH:
		case DisplayMetrics.DENSITY_XHIGH:
		case DisplayMetrics.DENSITY_XXHIGH:
			// Example: an extra-high-density portrait screen 1920 pixels high gives 1324 when
			// enabled and 1497 otherwise.
			if (surveyData.isEnabled()
							&& con.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				fraction = .69;
			} else {
				switch (con.getResources().getConfiguration().orientation) {
				case Configuration.ORIENTATION_PORTRAIT:
					fraction = .78;
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					fraction = .73;
					break;
				default:
					fraction = .78;
					break;
				}
			}
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
		default:
			if (surveyData.isEnabled()
							&& con.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				fraction = .68;
			} else {
				fraction = .78;
			}
			break;
		}

		// The cast truncates rather than rounds, as in 1497.6 becoming 1497.
		return (int) (displayMetrics.heightPixels * fraction);

	}

	/**
	 * Slides the view sideways from 45 px left of its place to a full screen width right of it,
	 * over 700 ms. fillAfter keeps it off screen at the end, and finishListener then reports the
	 * dismissal.
	 */
	private void slideInView(final View v) {
		ScreenMetrics scr = new ScreenMetrics(v.getContext());
		float screenWidth = scr.getScreenWidth();
		float startX = -45;

		TranslateAnimation slideUp = new TranslateAnimation(startX, screenWidth, 0, 0);
		v.setAnimation(slideUp);
		slideUp.setAnimationListener(finishListener);
		slideUp.setDuration(700);
		slideUp.setFillAfter(true);
		v.startAnimation(slideUp);

	}

	/**
	 * A short 350 ms move 45 px to the left; slideBackListener then starts slideInView.
	 */
	private void slideOutView(final View v) {
		float screenWidth = -45;
		TranslateAnimation slideDown = new TranslateAnimation(0, screenWidth, 0, 0);
		v.setAnimation(slideDown);

		slideDown.setAnimationListener(slideBackListener);
		slideDown.setDuration(350);
		slideDown.setFillAfter(true);
		v.startAnimation(slideDown);
	}

}
