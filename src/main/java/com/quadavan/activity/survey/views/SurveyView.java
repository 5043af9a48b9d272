/*
 * Builds and runs a paged survey screen: the constructor restores the list of questions already
 * shown, or seeds it with a copy of the first question, and puts one pager page per question into
 * a BKUIViewPager. createSurveyView then assembles a header, an optional description, the pager
 * and a bottom bar of continue, single-next and previous/next buttons inside a
 * BKSurveyActivityLayout. Clicks, answer callbacks and page changes move through the pages. On the
 * last page, evaluateNextQuestion asks SurveyUtils for the next question id and falls back to the
 * order of the full question list. When no next question is found, the survey shows a thank-you
 * view, uploads its answers and updates the activity in the local database.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.survey.Orientation;
import com.quadavan.activity.survey.QuestionType;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activity.survey.SurveyUtils;
import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.survey.pojos.SurveyData;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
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
import com.quadavan.uicomponents.ViewListAdapter;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DisplayUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as click listener for every button it creates and as page-change listener of its pager.
 * The constructor only prepares data and the pager; the views that fields such as nextButton,
 * navigationLayout, nextLayout and activityLayout refer to exist only after createSurveyView has
 * run.
 */
@SuppressWarnings({"PrivateMemberAccessBetweenOuterAndInnerClass", "HardCodedStringLiteral", "FieldCanBeLocal", "AnonymousInnerClassMayBeStatic"})
public class SurveyView implements View.OnClickListener, ViewPager.OnPageChangeListener {

    // The activity whose survey is shown; it also carries the finished flag and the ids used when
    // the result is stored.
    private final  ActivityDetails activity;
    private final  SurveyData      surveyData;
    private final  SurveyListener  surveyCallback;
    private final  ScreenMetrics   surveyStyle;
    // The full question set; every page holds a clone of one of these entries, never the entry
    // itself.
    private final  ArrayList<SurveyQuestion> allQuestions;
    // Holds the survey's description, which is used as the header text in createSurveyView.
    private final  String          surveyId;
    // Built in the constructor, before any other view, so that its margins and style can be set
    // early and changed again after layout.
    private final  TextView        headerView;
    // The questions shown so far, one per pager page and in page order. It is the same list object
    // that surveyData keeps as its answers, so pages added here are kept in SurveyData between
    // sessions.
    private        ArrayList<SurveyQuestion> questions;
    private        BKUIViewPager                viewPager;
    private        RelativeLayout                      rootLayout;
    private        Button                              previousButton;
    private        Button                              nextButton;
    private        LinearLayout                        navigationLayout;
    private        LinearLayout                        continueLayout;
    private        LinearLayout                        nextLayout;
    private        RelativeLayout                      pagerContainer;
    private        Button                              nextLayoutButton;
    private        ViewListAdapter                     pagerAdapter;
    private        RelativeLayout                      descriptionLayout;
    private        BKActivityLayout    activityLayout;
    // Index of the page being shown, kept in step with the pager by moveToNextQuestion,
    // goToPreviousQuestion and onPageSelected.
    private int currentPage     = 0;
    // Text colours read from the buttons after UI preferences are applied; they are put back when
    // a button becomes selected, while deselected buttons are greyed.
    private int previousTextColor = Color.BLACK;
    private int nextTextColor   = Color.BLACK;
    private int defaultTextColor = Color.BLACK;
    // Reports to the listener that the survey is shown once the slide-in animation has ended.
    final Animation.AnimationListener slideInListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
            surveyCallback.onSurveyShown();
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }

    };
    // Chains the animations: when the slide-out ends, the root layout slides back in.
    final Animation.AnimationListener slideOutListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
            slideInView(rootLayout);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }

    };
    // Passed to every question view and called when the user answers, so the next buttons can be
    // enabled or greyed for the current page.
    final OptionSelectedCallback optionCallback = new OptionSelectedCallback() {

        @Override
        public void onResponseReceived() {
            // With no shown questions there is no current page to check.
            if (questions.size() != 0) {
                final SurveyQuestion question = questions.get(viewPager.getCurrentItem());

                // Questions whose index is 1 gate the next buttons on being answered; for any
                // other index the answer simply enables the next button.
                if (question.getIndex() == 1) {
                    final QuestionType questionType = question.getType();
                    if (questionType != null) {
                        switch (questionType) {
                            // For these multi-row types, a single unselected option clears the
                            // answered flag. For example, three sliders with two set leave the
                            // question unanswered.
                            case Q_RATING_MULTIPLE:
                            case Q_MULTIPLE_EMOJI:
                            case Q_MULTIPLE_SLIDER:
                                final ArrayList<AnswerOption> answerOptions = question.getOptions();
                                for (int i = 0; i < answerOptions.size(); i++) {
                                    if (!answerOptions.get(i).selected) {
                                        question.setAnswered(false);
                                        break;
                                    }
                                }
                                break;

                            default:
                                break;
                        }
                    }
                    if (question.isAnswered()) {
                        selectNextButton();
                        selectNextLayoutButton();
                    } else {
                        deselectNextButton();
                        deselectNextLayoutButton();
                    }
                } else {
                    // Only the navigation bar's next button is updated here; the single-next
                    // button keeps its state.
                    selectNextButton();
                }
            }
        }
    };

    // Wires up the data, then builds the pager either from a fresh copy of the first question or
    // from every saved question. Views are created later, in createSurveyView.
    public SurveyView(Context context, final ActivityDetails activity, Orientation direction,
                      final SurveyListener surveyCallback) {
        this.activity = activity;
        this.surveyData = activity.getSurvey();
        this.surveyCallback = surveyCallback;
        surveyStyle = new ScreenMetrics(context);
        allQuestions = surveyData.questions;
        surveyId = surveyData.getDescription();
        // Previously shown questions; when there are none yet, a new list is stored back so that
        // later pages are kept on surveyData.
        questions = surveyData.getAnswers();

        if (questions == null) {
            questions = new ArrayList<>();
            surveyData.setAnswers(questions);
        }

        // Called with the survey title before any answer is evaluated; evaluateNextQuestion calls
        // it again when reading a next-question id returns null.
        SurveyUtils.safeWrite(surveyData.getTitle());

        headerView = new TextViewOpenSansSemiBold(context);
        final RelativeLayout.LayoutParams headerViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // isLocked here is the value surveyData already holds; initSurveyState, which sets it
        // again, runs at the end of the constructor.
        if (!surveyData.isLocked()) {
            headerViewParams.setMargins(30, 20, 30, 10);
        }

        headerView.setPadding(0, 0, 0, 0);
        headerView.setLayoutParams(headerViewParams);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextSize(surveyStyle.getTitleSize());
        headerView.setTextColor(Color.parseColor("#373737"));

        if (allQuestions != null && !allQuestions.isEmpty()) {

            try {
                // Fresh start: the page gets a clone of the first question, so answers are
                // recorded on the copy and allQuestions stays unchanged.
                if (questions.isEmpty()) {
                    final SurveyQuestion question = (SurveyQuestion) allQuestions.get(0).clone();
                    questions.add(question);
                    final View nextQuestion = createQuestionView(question, context);
                    if (nextQuestion != null) {
                        viewPager = createViewPager(direction, nextQuestion, context);
                    } else {
                        // A type without a view is dropped, and the pager is built with no pages.
                        questions.remove(question);
                        viewPager = createViewPager(direction, new View[0], context);
                        BKUtilLogger.showErrorLog("bk_test", "Survey view null");
                    }

                } else {
                    // Restoring: one page per saved question, opening on the last one. For
                    // example, three saved questions give pages 0 to 2 and currentPage 2. A
                    // question without a view leaves its slot in the array empty.
                    final int size = questions.size();
                    currentPage = size - 1;
                    final View[] viewsArray = new View[size];
                    for (int i = 0; i < size; i++) {
                        final View viewQuestion = createQuestionView(questions.get(i), context);
                        if (viewQuestion != null) {
                            viewsArray[i] = viewQuestion;
                        } else {
                            BKUtilLogger.showErrorLog("bk_test", "Survey view null");
                        }
                    }
                    viewPager = createViewPager(direction, viewsArray, context);
                }

            } catch (CloneNotSupportedException e) {
            }
        }
        initSurveyState(context);
    }

    // Called at the end of createSurveyView, once every view exists. A finished activity goes
    // straight to the thank-you view. Otherwise, if the pager was shown before, it hides the
    // description and returns to the stored page.
    private void restorePosition(Context context) {
        if (activity.isFinished()) {
            showThankYou(context);

        } else if (surveyData.isSkippable()) {
            if (!surveyData.getName().isEmpty()) {
                continueSurvey();
            }

            // The score holds the index of the page last moved to by moveToNextQuestion or
            // goToPreviousQuestion.
            viewPager.setCurrentItem(surveyData.getScore(), true);

            // Steps back one page and runs showNavigation, so the stored page is entered again
            // through the normal forward path. For score 3 the pager goes to page 2, then, if page
            // 2 may be left, moveToNextQuestion sets score 3 again and shows page 3.
            if (surveyData.getScore() > 0) {
                viewPager.setCurrentItem(surveyData.getScore() - 1, true);
                showNavigation(context);
            }
        }
    }

    // Locks anonymous surveys, and also any survey shown in landscape; the locked flag then
    // decides sizes and margins in the layout builders.
    private void initSurveyState(Context context) {
        surveyData.setLocked(surveyData.isAnonymous());
        final int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!surveyData.isLocked()) {
                surveyData.setLocked(true);
            }
        }
    }

    // Uses rootLayout's window token, so it only works after createSurveyView has built the root
    // layout.
    private void hideKeyboard(Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
    }

    // Swaps the single-next button for the previous/next bar and advances. For a gated question
    // that is not yet answered, nothing happens.
    private void showNavigation(Context context) {
        if (questions.get(viewPager.getCurrentItem()).getIndex() == 1) {
            if (questions.get(viewPager.getCurrentItem()).isAnswered()) {
                nextLayout.setVisibility(View.GONE);
                navigationLayout.setVisibility(View.VISIBLE);
                moveToNextQuestion(context);
            }

        } else {
            nextLayout.setVisibility(View.GONE);
            navigationLayout.setVisibility(View.VISIBLE);
            moveToNextQuestion(context);
        }
    }

    // Advances one page, first asking for and adding the next question when the current page is
    // the last one. If none can be added, the survey is finished instead.
    private void moveToNextQuestion(Context context) {

        final int nextQuestion = viewPager.getCurrentItem();
        final SurveyQuestion question = questions.get(nextQuestion);

        // A dirty question had its answer changed while later pages existed. Those pages and
        // questions are dropped so the path is chosen again. For example, with five questions on
        // page 1, subList(2, 5) is cleared, leaving pages 0 and 1.
        if (question.isDirty()) {
            question.setDirty(false);

            try {
                final int lastQesIndex = questions.size();
                questions.subList(nextQuestion + 1, lastQesIndex).clear();
                pagerAdapter.removeViewsAfter(viewPager, nextQuestion);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only the last page triggers evaluation; earlier pages already have their following page
        // in the pager.
        if (questions.size() - 1 == nextQuestion) {
            final boolean nextQuestionFromRuleEngineIsAdded = evaluateNextQuestion(context, nextQuestion);

            BKUtilLogger.showInfoLog("bk_test", "nextQuestionFromRuleEngineIsAdded: " + nextQuestionFromRuleEngineIsAdded);

            if (!nextQuestionFromRuleEngineIsAdded) {
                // Stops a second tap from finishing the survey again while the thank-you view
                // animates in.
                nextButton.setClickable(false);
                finishSurvey(context);
                return;
            }
        }
        currentPage++;
        previousButton.setSelected(true);
        previousButton.setTextColor(previousTextColor);

        if (viewPager != null) {

            // The first step away from page 0 brings up the previous/next bar.
            if (currentPage == 1) {
                navigationLayout.setVisibility(View.VISIBLE);
            }

            // Stores the index of the page being shown, which restorePosition reads when the
            // survey is opened again.
            surveyData.setScore(nextQuestion + 1);
            viewPager.setCurrentItem(nextQuestion + 1);
        }
        hideKeyboard(context);

    }

    // Wraps the pager in a container that starts hidden until showPagerContainer runs. Unlocked
    // surveys get a fixed height from getContentHeight, for example 45 percent of a 1920-pixel
    // portrait screen, which is 864 pixels; locked ones fill their parent.
    private  RelativeLayout createPagerContainer(Context context) {
        pagerContainer = new RelativeLayout(context);
        final RelativeLayout.LayoutParams containerParams;

        final int height = getContentHeight(false, context);

        if (surveyData.isLocked()) {
            containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        }

        pagerContainer.setVisibility(View.GONE);

        // A view can have only one parent, and adding it while it is still attached elsewhere
        // throws, so the pager is detached first.
        if (viewPager.getParent() != null) {
            ((ViewGroup) viewPager.getParent()).removeView(viewPager);
        }

        pagerContainer.addView(viewPager);
        pagerContainer.setLayoutParams(containerParams);

        return pagerContainer;
    }

    // Shows the thank-you view first, then uploads the answers and marks the stored activity, and
    // finally hides the layout's extra area.
    private void finishSurvey(Context context) {
        showThankYou(context);
        submitSurvey(context);
        activityLayout.setExtraVisibility(false);
    }

    private void showThankYou(Context context) {
        // Marked finished before the views change, so restorePosition shows the thank-you view if
        // the survey is reopened.
        activity.setFinished(true);
        activityLayout.setIsFullScreen(surveyData.isLocked());
        // Two separate thank-you views are built because one view cannot sit in two parents.
        activityLayout.setDescriptionView(createThankYouView(context), true);
        activityLayout.setThanksView(createThankYouView(context), true, true, false, false);
        final Handler mHandler = new Handler();
        // After 800 ms the root layout animates. A view holds one animation at a time, so the
        // slide-out started second replaces the slide-in. Its end listener then starts the
        // slide-in, whose end reports onSurveyShown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideInView(rootLayout);
                slideOutView(rootLayout);
            }
        }, 800);

    }

    // Sends the result: removes repeated questions, serialises the activity to JSON, uploads it
    // with rule info, and updates the activity's status in the local database.
    private void submitSurvey(Context context) {

        final ArrayList<SurveyQuestion> removeDuplicateQuestions = new ArrayList<>();
        // Walks from the end, so the latest copy of a repeated question is kept and the order
        // comes out reversed. For example, [A, B, A'] becomes [A', B].
        for (int i = questions.size() - 1; i >= 0; i--) {
            boolean isAdded = false;
            for (SurveyQuestion question : removeDuplicateQuestions) {
                if (question.getImageUrl().equals(questions.get(i).getImageUrl())) {
                    isAdded = true;
                    break;
                }
            }
            if (!isAdded) {
                removeDuplicateQuestions.add(questions.get(i));
            }

        }

        // The questions are replaced before toJson runs, so the request is built from the list
        // without repeats.
        this.surveyData.setQuestions(removeDuplicateQuestions);
        final JSONObject object = new SurveyApiRequest().toJson(activity);

        final ActivityResponseUploader responseUploader = new ActivityResponseUploader(context);
        responseUploader.sendWithRuleInfo(object);
        final ActivityDbManager activityDbMgr = new ActivityDbManager(context);
        activityDbMgr.updateActivityStatusDefault(activity.getCampaignId(), activity.getActivityId(), false);

    }

    // Routes the clicks of every button built by createButton, matched by the view ids that
    // createButton assigns.
    @Override
    public void onClick(View view) {

        final int id = view.getId();
        if (id == R.id.SURVEY_SUBMIT_BUTTON_PREVIOUS) {
            hideKeyboard(view.getContext());
            goToPreviousQuestion();

        } else if (id == R.id.SURVEY_SUBMIT_BUTTON_NEXT) {
            hideKeyboard(view.getContext());
            // A gated question moves on only once it is answered; any other question moves on
            // directly.
            if (questions.get(viewPager.getCurrentItem()).getIndex() == 1) {
                if (questions.get(viewPager.getCurrentItem()).isAnswered()) {
                    moveToNextQuestion(view.getContext());
                }
            } else {
                moveToNextQuestion(view.getContext());
            }

        } else if (id == R.id.SURVEY_BUTTON_CONTINUE) {
            continueSurvey();

        } else if (id == R.id.SURVEY_BUTTON_SUBMIT_FINAL) {
            if (questions.get(viewPager.getCurrentItem()).getIndex() == 1) {
                if (questions.get(viewPager.getCurrentItem()).isAnswered()) {
                    // The final submit button is disabled before finishing, so repeated taps
                    // cannot send the result twice.
                    view.setClickable(false);
                    finishSurvey(view.getContext());
                }

            } else {
                view.setClickable(false);
                finishSurvey(view.getContext());
            }

        } else if (id == R.id.SURVEY_BUTTON_NEXT_LAYOUT) {
            showNavigation(view.getContext());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // Keeps currentPage in step when the pager changes page, updates the next button for the new
    // page's gating and passes the index to the activity layout.
    @Override
    public void onPageSelected(int position) {

        currentPage = position;

        if (questions.get(position).getIndex() == 1) {
            if (questions.get(position).isAnswered()) {
                selectNextButton();
            } else {
                deselectNextButton();
            }
        } else {
            selectNextButton();
        }

        slideToPage(position);
    }

    // Builds the screen that shows the survey's name text in a scroll view before the questions
    // start. Its height comes from getContentHeight when unlocked and from getPagerHeight when
    // locked.
    private RelativeLayout createDescriptionLayout(Context context) {
        activityLayout.setExtraVisibility(false);
        descriptionLayout = new RelativeLayout(context);
        descriptionLayout.setGravity(Gravity.CENTER);

        final ScrollView container = new ScrollView(context);

        final RelativeLayout.LayoutParams surveyTitleContainerParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        container.setLayoutParams(surveyTitleContainerParams);

        final int orientation = context.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, bottom padding keeps the end of the text clear when it scrolls.
            container.setPadding(0, 0, 0, 100);
        }

        final TextView descriptionText = new TextViewOpenSansRegular(context);
        int height;

        if (!surveyData.isLocked()) {
            height = getContentHeight(false, context);

        } else {
            height = getPagerHeight(false, context);
        }

        final RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);

        if (surveyData.isLocked()) {
            descriptionParams.addRule(RelativeLayout.START_OF);

        }
        descriptionLayout.setLayoutParams(descriptionParams);

        final RelativeLayout.LayoutParams descriptionTextViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        descriptionText.setTextColor(Color.parseColor("#717171"));
        descriptionText.setTextSize(surveyStyle.getBodySize());
        descriptionText.setGravity(Gravity.CENTER);
        descriptionText.setPadding(40, 0, 40, 0);
        descriptionTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        descriptionText.setLayoutParams(descriptionTextViewParams);
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(descriptionText, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_SURVEY_DESC_TV);

        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }

        // If the UI preferences gave the text a plain colour background, the whole layout takes
        // that colour as well.
        final ColorDrawable buttonColor =
                (ColorDrawable) descriptionText.getBackground();

        if (buttonColor != null) {
            final int colorID = buttonColor.getColor();
            descriptionLayout.setBackgroundColor(colorID);
        }

        descriptionText.setText(surveyData.getName());
        container.addView(descriptionText);
        descriptionLayout.addView(container);
        return descriptionLayout;
    }

    private ImageView createLogoView(Context context) {
        final ImageView logoImageView = new ImageView(context);
        logoImageView.setId(R.id.SURVEY_VIEW_ID_LOGO);
        logoImageView.setVisibility(View.VISIBLE);
        final RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        logoImageView.setLayoutParams(logoParams);
        return logoImageView;
    }

    private void selectNextLayoutButton() {
        if (nextLayoutButton != null) {
            nextLayoutButton.setSelected(true);
            nextLayoutButton.setTextColor(nextTextColor);

        }
    }

    // Builds the previous/next bar, hidden until the first move forward. Both buttons have weight
    // 1 out of a weight sum of 2, with a 2-pixel spacer between them that widens to the icon
    // padding when isCompleted is true.
    private LinearLayout createNavigationLayout(Context context) {
        navigationLayout = new LinearLayout(context);
        navigationLayout.setVisibility(View.GONE);
        final LinearLayout.LayoutParams navigationLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

        navigationLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        navigationLayout.setOrientation(LinearLayout.HORIZONTAL);
        navigationLayout.setWeightSum(2f);
        navigationLayout.setGravity(Gravity.CENTER_VERTICAL);
        navigationLayout.setLayoutParams(navigationLayoutParams);

        // The survey's identifier, when set, replaces the default "Previous" label;
        // createThankYouView also uses it for the thank-you text.
        final String previousLabel =
                TextUtils.isEmpty(surveyData.getIdentifier()) ? "Previous" : surveyData.getIdentifier();
        previousButton = createButton(R.id.SURVEY_SUBMIT_BUTTON_PREVIOUS, previousLabel, 1, true, context);

        final View viewMargin = new View(context);
        final RelativeLayout.LayoutParams marginParams = new RelativeLayout.LayoutParams(2,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if (surveyData.isCompleted()) {
            marginParams.width = surveyStyle.getIconPadding();
        }
        viewMargin.setLayoutParams(marginParams);
        viewMargin.setBackgroundColor(0);

        final String submitLabel = TextUtils.isEmpty(surveyData.getSubmitLabel()) ? "Next" : surveyData.getSubmitLabel();
        nextButton = createButton(R.id.SURVEY_SUBMIT_BUTTON_NEXT, submitLabel, 1, false, context);

        // The first page's gating decides whether next starts greyed or selected. This reads
        // viewPager, so the pager must exist before the bottom bar is built.
        if (questions.get(viewPager.getCurrentItem()).getIndex() == 1) {
            deselectNextButton();

        } else {
            selectNextButton();
        }

        navigationLayout.addView(previousButton);
        navigationLayout.addView(viewMargin);
        navigationLayout.addView(nextButton);

        return navigationLayout;

    }

    // Finds the current question in allQuestions by its getImageUrl value and appends a clone of
    // the entry that follows it. For example, a match at index 2 of 5 adds a copy of index 3. A
    // match on the last entry, a type without a view, or an exception returns false.
    private boolean loadNextQuestionFromList(Context context) {

        final SurveyQuestion question = questions.get(viewPager.getCurrentItem());

        int no_items = allQuestions.size();
        int k= 0;

        while (k< no_items) {
            final String imageUrl = allQuestions.get(k).getImageUrl();
            if (imageUrl.equals(question.imageUrl)) {
                if (k < allQuestions.size() - 1) {
                    try {
                        final SurveyQuestion nextQuestion = (SurveyQuestion) allQuestions.get(k + 1).clone();
                        final View nextView = createQuestionView(nextQuestion, context);
                        if (nextView != null) {
                            questions.add(nextQuestion);
                            pagerAdapter.addView(nextView);
                            return true;

                        } else {
                            BKUtilLogger.showErrorLog("bk_test", "Survey view null in createView in getQuesFromMainList");
                            // Setting k to the size ends the loop after this pass.
                            k = no_items;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        k = no_items;
                    }
                } else {
                    BKUtilLogger.showErrorLog("bk_test", "getQuesFromMainList is reached last");
                    k = no_items;
                }
            }
            k ++;
        }
        return false;
    }

    // Assembles the whole screen. The layout object is created first because the center and bottom
    // builders call into it, and restorePosition runs last because it touches every view built
    // here.
    public RelativeLayout createSurveyView(Context context) {
        boolean isTablet = isLargeScreen(context);

        rootLayout = new RelativeLayout(context);
        final RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        rootLayout.setLayoutParams(rootParams);

        activityLayout = new BKSurveyActivityLayout(context,
                activity.getActivityType(), surveyCallback, activity);

        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(headerView, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_HEADER_TV);

            final ImageView logoImageView = createLogoView(context);
            final RelativeLayout.LayoutParams logoViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            logoImageView.setLayoutParams(logoViewParam);

            if (DisplayUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageView(logoImageView, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityImageViewType.BKACTIVITY_PORTRAIT_LOGO);

            } else {
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageView(logoImageView, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityImageViewType.BKACTIVITY_LANDSCAPE_LOGO);
            }

            // The logo counts as visible if the preferences set either an image or a background on
            // it.
            final boolean isLogoVisibile = !(logoImageView.getDrawable() == null && logoImageView.getBackground() == null);
            activityLayout.setLogoVisibility(isLogoVisibile);

            if (logoImageView.getVisibility() == View.VISIBLE) {
                activityLayout.setLogoView(logoImageView);
            }

        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");

        }

        headerView.setTextSize(surveyStyle.getTitleSize());
        headerView.setText(surveyId);
        activityLayout.setHeaderText(headerView);
        // The center layout must be built before the bottom bar, because it creates the pager
        // container and, without a description, already marks the pager as shown.
        activityLayout.setDescriptionView(createCenterLayout(context), false);
        activityLayout.setBottomView(createBottomBar(context));
        activityLayout.setSkipVisibility(surveyData.isEnabled());
        rootLayout.addView(activityLayout);

        // For locked surveys, the header is pushed down by the close button's height once layout
        // has measured it. The listener then removes itself so it runs only once; below API 16 the
        // older method name is used.
        if (surveyData.isLocked()) {
            final ImageButton closeButton = activityLayout.getCloseButton();

            //noinspection AnonymousInnerClassMayBeStatic
            final ViewTreeObserver.OnGlobalLayoutListener scrollViewLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    final int topSpace = closeButton.getHeight();
                    final RelativeLayout.LayoutParams headerViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    headerViewParams.setMargins(30, topSpace, 30, 10);
                    headerView.setPadding(0, 0, 0, 0);
                    headerView.setLayoutParams(headerViewParams);
                    if (closeButton.getViewTreeObserver().isAlive()) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            closeButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            closeButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            };

            closeButton.getViewTreeObserver().addOnGlobalLayoutListener(scrollViewLayoutListener);
        }

        restorePosition(context);
        return rootLayout;
    }

    // True for large and extra-large screen layouts, which have size values at or above the large
    // constant.
    boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // Builds the full-width single-next button that shows on the first page before the
    // previous/next bar takes over. Its text colour is read after the preferences are applied, so
    // selection restores the customised colour.
    private  LinearLayout createNextLayout(final String nextText, Context context) {
        nextLayout = new LinearLayout(context);
        nextLayout.setVisibility(View.GONE);
        final LinearLayout.LayoutParams nextLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        nextLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (surveyData.isLocked() == false) {
            nextLayout.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            nextLayout.setGravity(Gravity.CENTER_VERTICAL);
        }
        nextLayout.setLayoutParams(nextLayoutParams);
        nextLayoutButton = createButton(R.id.SURVEY_BUTTON_NEXT_LAYOUT, nextText, 0, false, context);

        nextLayoutButton.setId(R.id.SURVEY_BUTTON_NEXT_LAYOUT);

        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(nextLayoutButton, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SURVEY_NEXT_BUTTON);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }

        nextTextColor = nextLayoutButton.getTextColors().getDefaultColor();

        if (questions.get(viewPager.getCurrentItem()).getIndex() == 1) {
            deselectNextLayoutButton();

        } else {
            selectNextLayoutButton();
        }

        nextLayout.addView(nextLayoutButton);
        return nextLayout;
    }

    // Marks the survey as skippable once the questions are shown; restorePosition relies on this
    // flag to return to the stored page.
    private void showPagerContainer() {
        pagerContainer.setVisibility(View.VISIBLE);
        surveyData.setSkippable(true);
        slideToPage(0);

    }

    // With a description, the bottom bar holds the continue, navigation and single-next layouts,
    // and continueSurvey later reveals the single-next one. Without a description, the single-next
    // and navigation layouts are both made visible at once.
    public RelativeLayout createBottomBar(Context context) {
        final RelativeLayout rootView = new RelativeLayout(context);
        final RelativeLayout.LayoutParams compoundButtonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        rootView.setLayoutParams(compoundButtonParams);
        rootView.setId(R.id.SURVEY_VIEW_ID_BOTTOM_BAR);
        compoundButtonParams.addRule(RelativeLayout.BELOW, R.id.SURVEY_VIEW_ID_CENTER);

        final RelativeLayout linearLayout = new RelativeLayout(context);
        final RelativeLayout.LayoutParams compoundButtonsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        linearLayout.setLayoutParams(compoundButtonsParams);

        if (surveyData.isCompleted()) {
            final int iconPadding = surveyStyle.getIconPadding();
            linearLayout.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        } else {
            linearLayout.setPadding(0, 0, 0, 0);
        }

        linearLayout.setId(R.id.SURVEY_BOTTOM_BAR);

        if (questions != null && questions.size() > 0) {
            if (!surveyData.getName().isEmpty()) {
                final String continueLabel =
                        TextUtils.isEmpty(surveyData.getThankYouMessage()) ? "Continue" : surveyData.getThankYouMessage();
                linearLayout.addView(createContinueLayout(continueLabel, context));
                linearLayout.addView(createNavigationLayout(context));
                final String nextButton = TextUtils.isEmpty(surveyData.getSubmitLabel()) ? "Next" : surveyData.getSubmitLabel();
                linearLayout.addView(createNextLayout(nextButton, context));

            } else {
                linearLayout.addView(createNavigationLayout(context));
                final String nextButton = TextUtils.isEmpty(surveyData.getSubmitLabel()) ? "Next" : surveyData.getSubmitLabel();
                linearLayout.addView(createNextLayout(nextButton, context));
                nextLayout.setVisibility(View.VISIBLE);
                navigationLayout.setVisibility(View.VISIBLE);
            }
        }

        rootView.addView(linearLayout);
        return rootView;
    }

    // Builds a rounded box whose height comes from BKActivityLayout.getLayoutSize. It shows the
    // survey's identifier, or the string resource when the identifier is empty.
    private View createThankYouView(Context context) {
        final RelativeLayout thankYouLayout = new RoundedRelativeLayout(context);
        int height = BKActivityLayout.getLayoutSize(false, context);
        final RelativeLayout.LayoutParams mTextViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        thankYouLayout.setLayoutParams(mTextViewParams);
        thankYouLayout.setGravity(Gravity.CENTER);

        final TextView thankYouText = new TextViewOpenSansRegular(context);
        thankYouText.setPadding(15, 15, 15, 15);
        thankYouText.setTextColor(Color.parseColor("#717171"));
        thankYouText.setLayoutParams(mTextViewParams);

        thankYouLayout.setBackgroundResource(R.drawable.rounded_corners_blue);

        thankYouText.setGravity(Gravity.CENTER);
        thankYouText.setTextSize(surveyStyle.getBodySize());

        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            // With UI preferences present, the layout's inner style is reset before the thank-you
            // text takes its own preference.
            activityLayout.setInnerLayoutStyleToDefault();
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(thankYouText, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_THANK_YOU_TV);
        }

        if (activity.getSurvey().getIdentifier().isEmpty()) {
            thankYouText.setText(R.string.thank_you_label);
        } else {
            thankYouText.setText(activity.getSurvey().getIdentifier());
        }
        thankYouLayout.addView(thankYouText);

        return thankYouLayout;
    }

    private void selectNextButton() {
        if (nextButton != null) {
            nextButton.setSelected(true);
            nextButton.setTextColor(nextTextColor);
        }
    }

    // Stacks the description, when the survey has a name, above the pager container. Without a
    // name, the pager is shown right away.
    private  LinearLayout createCenterLayout(Context context) {

        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setId(R.id.SURVEY_VIEW_ID_CENTER);
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        if (!surveyData.getName().isEmpty()) {
            linearLayout.addView(createDescriptionLayout(context));
            linearLayout.addView(createPagerContainer(context));
        } else {
            linearLayout.addView(createPagerContainer(context));
            showPagerContainer();
        }
        return linearLayout;
    }

    // Builds the full-width button that closes the description screen and opens the questions
    // through continueSurvey.
    private  LinearLayout createContinueLayout(final String continueText, Context context) {
        continueLayout = new LinearLayout(context);
        final LinearLayout.LayoutParams continueLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        continueLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (surveyData.isLocked() == false) {
            continueLayout.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            continueLayout.setGravity(Gravity.CENTER_VERTICAL);
        }
        continueLayout.setLayoutParams(continueLayoutParams);

        final Button continueButton = createButton(R.id.SURVEY_BUTTON_CONTINUE, continueText, 0, false, context);
        continueButton.setId(R.id.SURVEY_BUTTON_CONTINUE);
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(continueButton, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SURVEY_CONTINUE_BUTTON);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");

        }
        continueLayout.addView(continueButton);

        return continueLayout;
    }

    private void deselectNextButton() {
        if (nextButton != null) {
            nextButton.setSelected(false);
            nextButton.setTextColor(Color.LTGRAY);

        }
    }

    // Slides the view from 45 pixels left of its place to the screen width in pixels over 700 ms.
    // setFillAfter keeps the end position after the animation stops.
    private void slideInView(final View view) {
        final ScreenMetrics screen = new ScreenMetrics(view.getContext());

        float xFinal = screen.getScreenWidth();
        TranslateAnimation transAnim = new TranslateAnimation(-45, xFinal, 0, 0);
        view.setAnimation(transAnim);
        transAnim.setAnimationListener(slideInListener);
        transAnim.setDuration(700);
        transAnim.setFillAfter(true);
        view.startAnimation(transAnim);
    }

    private void deselectNextLayoutButton() {
        if (nextLayoutButton != null) {
            nextLayoutButton.setSelected(false);
            nextLayoutButton.setTextColor(Color.LTGRAY);

        }
    }

    // Returns a pixel height from the display size. With fullSize it is 80 percent of the width;
    // otherwise 45 percent of the height in portrait and 40 percent in any other orientation. For
    // example, 1280 pixels in landscape gives 512.
    private int getContentHeight(boolean fullSize, Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        final int height;
        if (fullSize) {
            height = (int) (metrics.widthPixels * 0.80);
        } else {
            final int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                BKUtilLogger.showInfoLog("bk_test", "orientation SRV portrait:");
                height = (int) (metrics.heightPixels * 0.45);
            } else {
                BKUtilLogger.showInfoLog("bk_test", "orientation SRV landscape:");
                height = (int) (metrics.heightPixels * 0.40);
            }
        }

        return height;
    }

    // Makes a weighted button. A width of 0 with weight 1 lets the LinearLayout share space
    // equally, and the colours set here are overridden in setButtonProperties.
    @SuppressWarnings("unused")
    private Button createButton(int id, final String buttonText, int position, boolean isPrevious, Context context) {
        Button button;
        if (surveyData.isCompleted()) {
            button = new RoundedButtonOpenSansSemiBold(context);

        } else {
            button = new ButtonOpenSansSemiBold(context);
        }

        final LinearLayout.LayoutParams nextButtonParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        button.setId(id);
        button.setTextSize(surveyStyle.getTitleSize());
        button.setBackgroundColor(0);
        button.setSingleLine(true);
        button.setGravity(Gravity.CENTER);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setTextColor(Color.WHITE);
        nextButtonParams.weight = 1;

        setButtonProperties(button, id, buttonText, isPrevious);

        button.setOnClickListener(this);
        button.setLayoutParams(nextButtonParams);
        return button;
    }

    // Sets default colours, then applies the UI preference for the button's role. The previous and
    // next buttons record their customised text colour before being greyed, and a failure while
    // styling is logged without stopping the build.
    private void setButtonProperties(Button button, int id, String buttonText, boolean isPrevious) {

        try {
            button.setText(buttonText);

            button.setBackgroundColor(Color.parseColor("#50C8FF"));
            button.setTextColor(Color.parseColor("#FFFFFF"));

            if (id == R.id.SURVEY_BUTTON_CONTINUE) {
                BKUtilLogger.showDebugLog("bk_test", " setButtonProperties text continue: " + buttonText);

                if (QuadaVanState.getInstance().uiPrefComponents != null) {
                    QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(button, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SURVEY_CONTINUE_BUTTON);
                } else {
                    BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
                }
            } else if (isPrevious) {
                if (QuadaVanState.getInstance().uiPrefComponents != null) {
                    QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(button, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SURVEY_PREVIOUS_BUTTON);
                } else {
                    BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
                }
                previousTextColor = button.getTextColors().getDefaultColor();
                button.setSelected(false);
                button.setTextColor(Color.GRAY);
            } else {
                if (QuadaVanState.getInstance().uiPrefComponents != null) {
                    QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(button, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SURVEY_NEXT_BUTTON);
                } else {
                    BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
                }
                nextTextColor = button.getTextColors().getDefaultColor();
                deselectNextButton();
            }


        } catch (Exception e) {
            BKUtilLogger.showErrorLog("bk_test", "Exception", e);
        }
    }

    // Goes back one page and resets the next label. Returning to page 0 swaps the bar back to the
    // single-next button. The score follows the pager, so going back from page 3 stores 2.
    private void goToPreviousQuestion() {
        final String submitLabel = TextUtils.isEmpty(surveyData.getSubmitLabel()) ? "Next" : surveyData.getSubmitLabel();
        nextButton.setText(submitLabel);
        if (currentPage > 0) {
            currentPage--;

            if (currentPage == 0) {
                nextLayout.setVisibility(View.VISIBLE);
                navigationLayout.setVisibility(View.GONE);
            } else {
                previousButton.setSelected(true);
                previousButton.setTextColor(previousTextColor);
            }
            if (viewPager != null) {
                surveyData.setScore(viewPager.getCurrentItem() - 1);
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }

        }
        hideKeyboard(previousButton.getContext());
    }

    // Picks the response view class for the question's type. A null or unhandled type gives null,
    // which callers treat as a question that cannot be shown.
    private View createQuestionView(final SurveyQuestion question, Context context) {

        LinearLayout innerLayout = null;

        final QuestionType questionType = question.getType();

        if (questionType == null) {
            return null;
        }

        switch (questionType) {
            case Q_RATING_MULTIPLE:
            case Q_MULTIPLE_EMOJI: {
                innerLayout = new BKSurveyRatingResponseView(context, question, optionCallback, surveyData);
                break;
            }
            case Q_MULTIPLE_SLIDER: {
                innerLayout = new BKSurveyMultipleSliderView(context, question, optionCallback, surveyData);
                break;
            }
            case Q_IMAGE_BASED_QUESTION:
            case Q_ANSWER_CONTAINS_IMAGE:
            case Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER: {
                innerLayout = new BKSurveyImagesResponseView(context, question, optionCallback, surveyData, activity);
                break;
            }
            case Q_TEXT: {
                innerLayout = new BKSurveyFreeTextResponseView(context, question, optionCallback);
                break;
            }
            case Q_MULTIPLE_SELECTION_WITHOUT_FREE_FORM:
            case Q_SINGLE_SELECTION_WITHOUT_FREE_FORM: {
                innerLayout = new BKSurveyOptionsResponseView(context, question, optionCallback, surveyData);
                break;
            }
            case Q_MULTIPLE_SELECTION_WITH_FREE_FORM:
            case Q_SINGLE_SELECTION_WITH_FREE_FORM: {
                innerLayout = new BKSurveyOptionsResponseView(context, question, optionCallback, surveyData);
                break;
            }
            case Q_NPS_RATING: {
                innerLayout = new BKSurveyNPSRatingResponseView(context, question, optionCallback, surveyData);
                break;
            }

            case Q_EMOJI_RATING:
            case Q_RATING: {
                innerLayout = new BKSurveySingleRatingResponseView(context, question, optionCallback, surveyData);
                break;
            }

            case Q_SLIDER_RATING: {
                innerLayout = new BKSurveySliderRatingView(context, question, optionCallback,
                        surveyData);
                break;
            }

            default:
                break;
        }

        return innerLayout;
    }

    // Builds a pager holding a single page. Swiping is turned off so that only the buttons change
    // pages, and one page is kept alive on either side.
    private BKUIViewPager createViewPager(final Orientation direction, final View nextQuestion, Context context) {
        if (direction == Orientation.O_HORIZONTAL) {
            viewPager = new BKUIViewPager(context, false, true);
        } else {
            viewPager = new BKUIViewPager(context, true, true);
        }
        pagerAdapter = new ViewListAdapter(nextQuestion);
        final RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPagingEnabled(false);
        viewPager.setCurrentItem(0);
        viewPager.setLayoutParams(pagerParams);
        viewPager.addOnPageChangeListener(this);
        return viewPager;
    }

    // Same as the single-view builder, but it starts on currentPage, which the constructor sets to
    // the last restored page.
    private BKUIViewPager createViewPager(final Orientation direction, final View[] views, Context context) {
        if (direction == Orientation.O_HORIZONTAL) {
            viewPager = new BKUIViewPager(context, false, true);
        } else {
            viewPager = new BKUIViewPager(context, true, true);
        }
        pagerAdapter = new ViewListAdapter(views);
        final RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPagingEnabled(false);
        viewPager.setCurrentItem(currentPage);
        viewPager.setLayoutParams(pagerParams);
        viewPager.addOnPageChangeListener(this);
        return viewPager;
    }

    // Asks for the question that follows the given page. It builds a JSON description of the
    // answer and passes its text to SurveyUtils.safeRead to get a next-question id. An empty id
    // falls back to list order, "end" in any case stops the survey, and a matching id adds a clone
    // of that question. Returns true only when a page was added.
    private boolean evaluateNextQuestion(Context context, final int position) {

        try {
            final SurveyQuestion question = questions.get(position);
            question.setReportChanges(true);
            final String questionId = question.getImageUrl();
            long bitValue = 0;

            final JSONObject questionRoot = new JSONObject();
            questionRoot.put("question_id", questionId);
            questionRoot.put("question_type", SurveyApiRequest.getQuestionTypeValue(question.getType()));
            questionRoot.put("explanation", question.getText());

            final JSONArray responseRoot = new JSONArray();

            try {

                final ArrayList<AnswerOption> answers = question.getOptions();
                if (answers != null) {
                    for (int i = 0; i < answers.size(); i++) {
                        final JSONObject optionNode = new JSONObject();

                        if (answers.get(i).isSelected()) {
                            // bit_value is the sum of the selected options' timestamps; for
                            // example, two selected options with 4 and 8 give 12.
                            bitValue = bitValue + answers.get(i).getTimestamp();
                            optionNode.put("option_id", answers.get(i).getLabel());
                            final String thumbnailTxt = answers.get(i).getThumbnailUrl();
                            // these question type ordinals report the option's rating, all others its text
                            switch (question.getType().ordinal()) {
                                case 7:
                                case 9:
                                case 11: {
                                    optionNode.put("explanation", answers.get(i).getRating());
                                    break;

                                }

                                case 15: {
                                    optionNode.put("explanation", answers.get(i).getRating());
                                    break;
                                }

                                case 4:
                                case 8:
                                case 10: {
                                    optionNode.put("explanation", answers.get(i).getRating());
                                    break;
                                }

                                default: {
                                    optionNode.put("explanation", thumbnailTxt);
                                    break;
                                }
                            }
                            responseRoot.put(optionNode);

                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            questionRoot.put("bit_value", bitValue);
            questionRoot.put("response", responseRoot);

            final JSONArray jsonArray = new JSONArray();
            jsonArray.put(questionRoot);

            String questionPathId = SurveyUtils.safeRead(questionRoot.toString());
            BKUtilLogger.showInfoLog("bk_test", "evaluateSurveyResponse from js : " + questionPathId);

            // A null result leads to calling safeWrite with the title again and one more read of
            // the same JSON.
            if (questionPathId == null) {
                SurveyUtils.safeWrite(surveyData.getTitle());
                questionPathId = SurveyUtils.safeRead(questionRoot.toString());
                BKUtilLogger.showInfoLog("bk_test", "evaluateSurveyResponse from js after loading rules : " + questionPathId);

            }

            if (TextUtils.isEmpty(questionPathId)) {
                return loadNextQuestionFromList(context);
            } else if (questionPathId.equalsIgnoreCase("end")) {
                return false;
            }

            // An id matching no question, or a question whose view cannot be built, falls through
            // to list order.
            for (SurveyQuestion mainQuestion : allQuestions) {

                if (questionPathId.equals(mainQuestion.getImageUrl())) {
                    final SurveyQuestion nextQuestion = (SurveyQuestion) mainQuestion.clone();
                    final View nextView = createQuestionView(nextQuestion, context);
                    if (nextView != null) {
                        questions.add(nextQuestion);
                        pagerAdapter.addView(nextView);
                        return true;

                    } else {
                        BKUtilLogger.showErrorLog("bk_test", "Survey view null in createView in getNextQuestionFromRuleEngine");
                    }
                    break;
                }
            }

            return loadNextQuestionFromList(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // Leaves the description screen: hides the description and continue button, shows the pager
    // and the single-next button.
    private void continueSurvey() {
        descriptionLayout.setVisibility(View.GONE);
        continueLayout.setVisibility(View.GONE);
        showPagerContainer();
        activityLayout.setExtraVisibility(false);
        nextLayout.setVisibility(View.VISIBLE);

    }

    // Passes the page index to the activity layout and hides its extra area on every page change.
    private void slideToPage(int index) {
        activityLayout.setSlideLayout(index);
        activityLayout.setExtraVisibility(false);
    }

    // Moves the view 45 pixels to the left over 350 ms; its listener then starts the slide-in.
    private void slideOutView(final View view) {
        TranslateAnimation transAnim = new TranslateAnimation(0, -45, 0, 0);
        view.setAnimation(transAnim);
        transAnim.setAnimationListener(slideOutListener);
        transAnim.setDuration(350);
        transAnim.setFillAfter(true);
        view.startAnimation(transAnim);
    }

    // Returns the pager height in pixels: the full display width when fullSize is true, otherwise
    // a share of the height chosen by computeHeight.
    private int getPagerHeight(boolean fullSize, Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        int height;

        if (fullSize) {
            height = metrics.widthPixels;
        } else {
            height = computeHeight(context, metrics);
        }
        return height;
    }

    // Picks a share of the display height by screen density, orientation and the survey's enabled
    // flag. For example, an extra-high-density portrait screen 2000 pixels tall with the flag set
    // gives 1380. Densities not listed use the default branch.
    private int computeHeight(Context context, DisplayMetrics metrics) {
        int height;
        int density = context.getResources().getDisplayMetrics().densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                if (this.surveyData.isEnabled() && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    height = (int) (metrics.heightPixels * 0.60);
                    break;
                } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    height = (int) (metrics.heightPixels * 0.70);
                    break;
                } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    height = (int) (metrics.heightPixels * 0.63);
                    break;
                }
                // other orientations use the values of the higher densities
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
                if (this.surveyData.isEnabled() && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    height = (int) (metrics.heightPixels * 0.69);
                    break;
                } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    height = (int) (metrics.heightPixels * 0.78);
                    break;
                } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    height = (int) (metrics.heightPixels * 0.73);
                    break;
                }
                // other orientations use the default values
            default:
                if (this.surveyData.isEnabled() && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    height = (int) (metrics.heightPixels * 0.68);

                } else {
                    height = (int) (metrics.heightPixels * 0.78);
                }
                break;
        }
        return height;
    }

}
