/*
 * Builds and runs a paged trivia quiz screen. The constructor makes the header and score text
 * views, one option view per question and a view pager that cannot be swiped; createContentLayout
 * then puts these, with a bottom button bar, into a BKTriviaActivityLayout and resumes any saved
 * progress. Button clicks, page changes and option responses move through the questions, and in
 * timed mode the forward buttons stay disabled until the current question is answered. When the
 * pages run out or the overall countdown ends, endTrivia stops the timers, updates the score,
 * passes the results to the JSON parser and shows a leaderboard, graph or thank-you view before
 * finishCallback is called. createContentLayout must run before the click, page and timer paths,
 * because it assigns activityLayout, rootLayout and the button fields they use.
 */
package com.quadavan.activity.trivia.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activity.survey.pojos.SurveyData;
import com.quadavan.activity.trivia.ChartType;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activity.trivia.pojos.QuestionList;
import com.quadavan.activity.trivia.pojos.TriviaItem;
import com.quadavan.activity.trivia.pojos.TriviaOption;
import com.quadavan.activity.trivia.pojos.TriviaQuestion;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.apirequests.ApiRequestBuilder;
import com.quadavan.apirequests.TriviaJsonParser;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.baseclass.RoundedRelativeLayout;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.custom.fonts.ButtonOpenSansSemiBold;
import com.quadavan.custom.fonts.RoundedButtonOpenSansSemiBold;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.custom.fonts.TextViewOpenSansSemiBold;
import com.quadavan.inbox.InboxManager;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.uicomponents.BKUIViewPager;
import com.quadavan.uicomponents.ViewArrayPagerAdapter;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the click listener for every button made by createButton and as the page listener of the
 * pager built in createViewPager.
 */
public class TriviaContentView implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private final TextView headerView;
    /**
     * Passed to every option view in createOptionView and called after the user responds. In timed
     * mode, an unanswered current page keeps submit, or next and bottom-next, disabled. Otherwise
     * the single-question submit button, or the next and bottom-next buttons, are enabled.
     */
    final OptionSelectedCallback optionCallback = new OptionSelectedCallback() {
        @Override
        public void onResponseReceived() {
            boolean oneQuestion = questions.size() == 1;

            if (timed && !questions.get(viewPager.getCurrentItem()).isAnswered()) {
                if (oneQuestion) {
                    disableSubmitButton();
                } else {
                    disableNextButton();
                    disableBottomNextButton();
                }
                return;
            }

            if (oneQuestion) {
                enableSubmitButton();
            } else {
                enableNavigation();
                enableBottomNextButton();
            }
        }
    };
    /**
     * Taken once from triviaData.getOptions(). Index i is also pager page i and questionViews[i].
     */
    private final ArrayList<TriviaItem> questions;
    private final TriviaQuestion triviaData;
    private final ActivityDetails activityData;
    private final SurveyListener surveyCallback;
    private final ScreenMetrics layoutHelper;
    private TextView statusText;
    private final TextView scoreView;
    /**
     * Default text colour of the previous button after UI preferences are applied, captured in
     * createButton and applied again when that button becomes active.
     */
    private int textColor = Color.BLACK;
    /**
     * Set true by setupTimer when per-question timers are on. In that mode the previous button is
     * hidden and the single bottom-next button is the only forward control.
     */
    private boolean submitOnly;
    private RelativeLayout viewPagerContainer;
    private BKUIViewPager viewPager;
    private Button nextButton;
    private Button previousButton;
    private BKTriviaActivityLayout activityLayout;
    private OnQuestionActionListener finishCallback;
    private LinearLayout previousLayout;
    private LinearLayout nextLayout;
    /**
     * Same length as questions. An entry stays null when its item has no question, and the length
     * is the end test in moveToNextPage.
     */
    private View[] questionViews;
    private RelativeLayout descriptionLayout;
    private LinearLayout continueLayout;
    private Button finalSubmitButton;
    private LinearLayout submitLayout;
    private RelativeLayout rootLayout;
    private Context context;
    private Button bottomNextButton;
    /**
     * Counts pages moved by the buttons. onPageSelected resets it to the pager position, and
     * reaching questionViews.length ends the trivia.
     */
    private int currentPage = 0;
    private int submitTextColor = Color.BLACK;
    /**
     * When true, forward and submit buttons are disabled until the shown question is answered. It
     * is read from isMultiSelect, the same flag setupTimer checks before starting a countdown.
     */
    private boolean timed = false;
    private CountDownTimer overallTimer = null;
    private CountDownTimer questionTimer = null;
    /**
     * The labels below fall back to fixed English text when the trivia data gives null or empty
     * text, since TextUtils.isEmpty treats null as empty.
     */
    private String nextLabel;
    private String submitLabel;
    private String continueLabel;
    private String previousLabel;
    private View buttonSpacer;
    private String scoreLabel;

    public TriviaContentView(Context context, ActivityDetails activityData, Orientation orientation,
                             SurveyListener surveyCallback, OnQuestionActionListener finishCallback) {
        this.activityData = activityData;
        this.triviaData = activityData.getTrivia();
        this.surveyCallback = surveyCallback;
        this.finishCallback = finishCallback;
        this.layoutHelper = new ScreenMetrics(context);
        this.questions = triviaData.getOptions();
        // Example: an empty next label from the data shows "Next", and a non-empty one is used
        // unchanged.
        nextLabel = TextUtils.isEmpty(this.triviaData.getNextLabel()) ? "Next" : this.triviaData.getNextLabel();
        submitLabel = TextUtils.isEmpty(this.triviaData.getSubmitLabel()) ? "Submit" : this.triviaData.getSubmitLabel();
        continueLabel = TextUtils.isEmpty(this.triviaData.getContinueLabel()) ? "Continue" : this.triviaData.getContinueLabel();
        previousLabel = TextUtils.isEmpty(this.triviaData.getPreviousLabel()) ? "Previous" : this.triviaData.getPreviousLabel();
        // The score prefix comes from the explanation text, so "Score" shows only when that text
        // is empty.
        scoreLabel = TextUtils.isEmpty(this.triviaData.getExplanation()) ? "Score" : this.triviaData.getExplanation();
        timed = triviaData.isMultiSelect();

        // Must run before the margins below are chosen, because it can set the locked flag that
        // widens the end margins.
        initFromOrientation(context);
        this.context = context;
        // Sends an asynchronous grades request. The parsed grades reach triviaData later,
        // independently of view building.
        loadGrades(context);

        scoreView = new TextViewOpenSansSemiBold(context);
        scoreView.setId(R.id.TRIVIA_SCORE_VIEW);
        RelativeLayout.LayoutParams scoreLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        scoreLp.addRule(RelativeLayout.CENTER_VERTICAL);
        // Pixel margins from dp. The 80 dp value replaces the plain end margin when the layout is
        // locked.
        int leftMargin = (int) DimensionUtils.dpToPx(10, context);
        int rightMargin = (int) DimensionUtils.dpToPx(15, context);
        int vertMargin = (int) DimensionUtils.dpToPx(20, context);
        int scoreRightMargin = (int) DimensionUtils.dpToPx(80, context);

        // A locked layout reserves a wider end margin so the score keeps room on the end side.
        if (!this.triviaData.isLocked()) {
            scoreLp.setMargins(leftMargin, vertMargin, rightMargin, vertMargin);
        } else {
            scoreLp.setMargins(leftMargin, vertMargin, scoreRightMargin, vertMargin);
        }
        // Pins the score to the parent's end edge. showHeaderLayout later places the header to its
        // left using the score view's id.
        scoreLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        scoreView.setLayoutParams(scoreLp);
        scoreView.setGravity(Gravity.RIGHT);
        scoreView.setTextSize(layoutHelper.getBodySize());
        scoreView.setTextColor(Color.parseColor("#E42E46"));
        // UI preferences, when present, are applied after the default size and colour so they can
        // override them.
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(scoreView,
                    BKActivityTypes.ACTIVITY_TRIVIA,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_SCORE_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : BKACTIVITY_SCORE_TV");
        }


        headerView = new TextViewOpenSansSemiBold(context);
        RelativeLayout.LayoutParams statusLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The header follows the same locked/unlocked margin rule. showHeaderLayout replaces these
        // parameters once the questions are shown.
        if (!this.triviaData.isLocked()) {
            statusLp.setMargins(rightMargin, vertMargin, rightMargin, vertMargin);
        } else {
            statusLp.setMargins(rightMargin, vertMargin, scoreRightMargin, vertMargin);
        }

        statusLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        statusLp.addRule(RelativeLayout.CENTER_VERTICAL);
        headerView.setLayoutParams(statusLp);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextSize(layoutHelper.getBodySize());
        headerView.setTextColor(Color.WHITE);

        headerView.setText(this.triviaData.getTitle());
        headerView.setMaxLines(3);
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(headerView,
                    BKActivityTypes.ACTIVITY_TRIVIA,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_HEADER_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : BKACTIVITY_HEADER_TV");
        }

        // With a null question list, questionViews and viewPager stay null.
        if (questions != null) {

            final int count = questions.size();
            questionViews = new View[count];
            for (int i = 0; i < count; i++) {
                final TriviaItem questionData = questions.get(i);
                View v = this.createOptionView(questionData, context);
                // A null view is only logged. Its slot stays null and is still passed to the pager
                // adapter.
                if (v != null) {
                    questionViews[i] = v;
                } else {
                    BKUtilLogger.showErrorLog("bk_test", "Trivia view null");
                }
            }

            // The pager is built only after all question views exist, because its adapter wraps
            // the finished array.
            this.viewPager = this.createViewPager(orientation, questionViews, context);
        }
    }


    /**
     * Shared end point for the final submit button, the last forward move and the overall
     * countdown finishing. Timers are cancelled first so they stop ticking, and each cancel
     * records its completion time.
     */
    private void endTrivia(final Context context) {
        if (overallTimer != null) {
            overallTimer.cancel();
            activityLayout.setOverallCompletionTime();
        }
        if (questionTimer != null) {
            questionTimer.cancel();
            // Records the time spent on the page that was showing when the trivia ended.
            TriviaItem question = this.triviaData.getOptions().get(viewPager.getCurrentItem());
            activityLayout.setQuesLevelCompletionTime(question);
        }
        // Adds any pending points to the total shown before results are passed on.
        updateScore();
        if (timed) {
            // finalSubmitButton exists only when the bottom bar built the single-question submit
            // layout. Otherwise the call throws and the catch prints the trace.
            try {
                finalSubmitButton.setClickable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Closes the current question the same way a normal forward move does.
        completeQuestion();
        submitResults(context);
        this.triviaData.getText();

        // After 200 ms the trivia is marked as no longer in progress, so resumeTrivia will not
        // restart the questions. The leaderboard step is then sent to the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                triviaData.setInProgress(false);

                postShowLeaderboard(context);
            }
        }, 200);
    }

    /**
     * Marks the leaderboard as shown so resumeTrivia can display it again. The chart type text
     * picks the result view: "none" goes straight to the thank-you step, "tabular_form" builds a
     * table, and any other name builds a graph.
     */
    private void showLeaderboard(final Context context) {
        triviaData.setLeaderboardShown(true);
        String chartType = triviaData.getText();
        Resources resources = this.context.getResources();
        int orientation = this.context.getResources().getConfiguration().orientation;
        // Button-height dimension in pixels, passed to the leaderboard or graph view as its height
        // argument.
        int height = (int) resources.getDimension(R.dimen.bk_action_button_height);
        if (chartType.equalsIgnoreCase(ChartType.none.name())) {
            showThankYou(context);
        } else {
            if (chartType.equalsIgnoreCase(ChartType.tabular_form.name())) {
                BKTriviaLeaderboardView leaderboard = createLeaderboardView(context, height);
                activityLayout.setLeaderBoardView(leaderboard, false);
            } else {
                // valueOf needs the exact enum constant name, unlike the case-insensitive checks
                // above. Any other text makes it throw IllegalArgumentException.
                BKTriviaGraphView graphView = new BKTriviaGraphView(context, ChartType.valueOf(chartType).getValue(), triviaData,
                        scoreCallback, activityLayout, height);
                activityLayout.setLeaderBoardView(graphView, false);
                graphView.animateViewAndSetData();
            }
        }
    }

    /**
     * The context must be an Activity for this cast. runOnUiThread makes sure the leaderboard
     * views are created on the UI thread.
     */
    private void postShowLeaderboard(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLeaderboard(context);
            }
        });
    }

    /**
     * Given to the leaderboard and graph views. When they call onAction, the flow moves on to the
     * thank-you step.
     */
    OnQuestionActionListener scoreCallback = new OnQuestionActionListener() {
        @Override
        public void onAction() {
            showThankYou(context);
        }
    };

    /**
     * An empty thank-you message skips the view and animation and finishes at once. Otherwise the
     * thank-you view is shown and, 800 ms later, rootLayout is animated; the slide listeners end
     * the chain by calling finishCallback.
     */
    private void showThankYou(Context context) {
        if (activityData.getTrivia().getThankYouMessage().isEmpty()) {
            finishCallback.onAction();
            return;
        }
        View thankYouView = createThankYouView(context);
        // Locked layouts show the thank-you screen full screen.
        activityLayout.setIsFullScreen(triviaData.isLocked());
        activityLayout.setDescriptionView(thankYouView, true);
        activityLayout.setThanksView(thankYouView, true, true, false, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateInView(rootLayout);
                animateOutView(rootLayout);
            }
        }, 800);
    }

    /**
     * Hides the status text when it exists, then passes the whole activity record, answers
     * included, to TriviaJsonParser.toJson.
     */
    private void submitResults(Context context) {
        if (statusText != null) {
            statusText.setVisibility(View.INVISIBLE);
        }

        TriviaJsonParser parser = new TriviaJsonParser();
        parser.toJson(activityData);
    }

    /**
     * Switches from the single bottom-next button to the previous/next pair, with previous hidden
     * in per-question timer mode, then advances one page. moveToNextPage may switch the visible
     * layouts back when submitOnly is set.
     */
    private void showQuestionControls(Context context) {
        nextLayout.setVisibility(View.GONE);
        previousLayout.setVisibility(View.VISIBLE);
        previousButton.setVisibility(submitOnly ? View.GONE : View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        moveToNextPage(context);
    }

    /**
     * Routes each button by its id. Previous and next also hide the soft keyboard before changing
     * pages.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.TRIVIA_SUBMIT_BUTTON_PREVIOUS) {
            hideKeyboard(v.getContext());
            BKUtilLogger.showInfoLog("bk_test", "TRIVIA_SUBMIT_BUTTON_NEXT resetQuestionIfItIsNotSubmitted");
            // An answer given but not yet submitted on the page being left is cleared, so it
            // cannot count toward the score.
            resetAnsweredQuestion();
            goToPreviousPage();
        } else if (viewId == R.id.TRIVIA_SUBMIT_BUTTON_NEXT) {
            hideKeyboard(v.getContext());
            if (questions != null && questions.size() > 0) {
                final TriviaItem item = questions.get(viewPager.getCurrentItem());
                // First tap on an answered, still-editable page: the answer is locked and closed,
                // and the page moves one second later. Otherwise the page moves at once.
                if (item.isAnswered() && item.isEditable() && !item.isSubmitted()) {
                    if (timed) {
                        // During the delay the item is no longer editable, so a second tap would
                        // take the immediate branch and advance one extra page. Timed mode blocks
                        // that by making next unclickable.
                        nextButton.setClickable(false);
                    }
                    item.setEditable(false);
                    BKUtilLogger.showInfoLog("bk_test", "TRIVIA_SUBMIT_BUTTON_NEXT showAnswer");
                    completeQuestion();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BKUtilLogger.showInfoLog("bk_test", "TRIVIA_SUBMIT_BUTTON_NEXT");
                            // Marked submitted only when the delayed move runs, so the page keeps
                            // its unsubmitted state during the delay.
                            item.setSubmitted(true);
                            moveToNextPage(v.getContext());
                        }
                    }, 1000);

                } else {
                    moveToNextPage(v.getContext());
                }
            } else {
                moveToNextPage(v.getContext());
            }
        } else if (viewId == R.id.TRIVIA_BUTTON_CONTINUE) {
            // Leaves the intro description screen and starts the questions.
            showResults();
        } else if (viewId == R.id.SURVEY_BUTTON_SUBMIT_FINAL) {
            endTrivia(v.getContext());
        } else if (viewId == R.id.TRIVIA_BUTTON_NEXT_LAYOUT) {
            showNextQuestion(v.getContext());
        }
    }

    /**
     * Ends the intro screen: hides the description and continue button, starts the question phase
     * through showHeaderLayout, then shows the submit layout for a single question or the
     * bottom-next layout for several.
     */
    private void showResults() {
        descriptionLayout.setVisibility(View.GONE);
        continueLayout.setVisibility(View.GONE);
        activityLayout.setExtraVisibility(true);
        showHeaderLayout();
        if (questions.size() == 1) {
            submitLayout.setVisibility(View.VISIBLE);
        } else {
            nextLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs each time the pager changes page. It resyncs currentPage, clears an unsubmitted answer
     * on the page now current, and sets button states. Page 0 uses the single bottom-next button
     * and later pages use the next button of the pair. Example: timed with 3 questions, arriving
     * unanswered on page 2 disables next, and bottom-next too in submitOnly mode.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        resetAnsweredQuestion();
        TriviaItem questionItem = questions.get(position);
        if (timed) {
            if (questionItem.isAnswered()) {
                if (questions.size() == 1) {
                    enableSubmitButton();
                } else {
                    if (position == 0) {
                        enableBottomNextButton();

                    } else {
                        enableNavigation();
                    }
                }
            } else {
                if (questions.size() == 1) {
                    disableSubmitButton();
                } else {
                    if (position == 0) {
                        disableBottomNextButton();
                    } else {
                        disableNextButton();
                    }
                }
            }
        } else {
            // When not timed, forward buttons are always enabled, whether or not the page is
            // answered.
            if (questions.size() == 1) {
                enableSubmitButton();
            } else {
                if (position == 0) {
                    enableBottomNextButton();
                } else {
                    enableNavigation();
                }
            }
        }

        // Adds pending points to the total and closes the newly current page's question state.
        updateScore();
        completeQuestion();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Runs only when the network is usable. The request uses the trivia activity type's numeric
     * value as the schedule id and an empty second argument. A response code of 0 counts as
     * success, and the "grades" object under "data" is parsed into a QuestionList stored on
     * triviaData. A parse failure is dropped, leaving the grades unchanged.
     */
    private void loadGrades(final Context context) {
        if (NetworkUtils.isNetworkUsable(context)) {
            try {

                final int questionID = BKActivityTypes.ACTIVITY_TRIVIA.getValue();
                final String scheduleID = String.valueOf(questionID);

                final String url = new ApiRequestBuilder(context).buildGradesUrl(
                        scheduleID,
                        "",
                        activityData.getActivityId(),
                        activityData.getCampaignId());

                ResponseCallback callback = new ResponseCallback() {
                    @Override
                    public void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage) {
                        if (responseCode == 0) {
                            try {
                                final JSONObject jo = new JSONObject(response.toString()).getJSONObject("data").getJSONObject("grades");
                                TriviaJsonParser tp = new TriviaJsonParser();
                                QuestionList questionList = tp.parseGrades(jo);
                                triviaData.setGrades(questionList);
                            } catch (Exception e) {
                            }
                        }

                    }
                };

                NetworkClient.sendRequest(url, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the hidden previous/next row. Both buttons have weight 1 in a weight sum of 2, so
     * they split the width equally around the spacer.
     */
    private LinearLayout createNavigationLayout(Context context) {
        previousLayout = new LinearLayout(context);
        previousLayout.setVisibility(View.GONE);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        previousLayout.setOrientation(LinearLayout.HORIZONTAL);
        previousLayout.setWeightSum(2);
        previousLayout.setGravity(Gravity.CENTER_VERTICAL);
        previousLayout.setLayoutParams(linearLayoutParams);

        previousButton = createButton(R.id.TRIVIA_SUBMIT_BUTTON_PREVIOUS, previousLabel, 1, true, context);

        buttonSpacer = new View(context);
        // The spacer is 2 px wide, or icon-padding wide for rounded buttons so those buttons get a
        // visible gap.
        RelativeLayout.LayoutParams spacerParams = new RelativeLayout.LayoutParams(2, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (triviaData.isRounded()) {
            spacerParams.width = layoutHelper.getIconPadding();
        }
        buttonSpacer.setLayoutParams(spacerParams);
        buttonSpacer.setBackgroundColor(Color.TRANSPARENT);
        nextButton = createButton(R.id.TRIVIA_SUBMIT_BUTTON_NEXT, nextLabel, 1, false, context);

        // createButton's own disableNextButton call runs before nextButton is assigned, so the
        // real starting state of the next button is set here: disabled in timed mode, enabled
        // otherwise.
        if (questions != null && questions.size() > 0) {

            if (timed) {
                disableNextButton();
            } else {
                enableNavigation();
            }
        }

        previousLayout.addView(previousButton);
        previousLayout.addView(buttonSpacer);
        previousLayout.addView(nextButton);


        return previousLayout;
    }


    /**
     * Restores a saved session. If it is in progress, the intro screen is skipped and the pager
     * goes to the saved index. For an index above 0, the pager steps back one and then moves
     * forward again through showNextQuestion, so the controls and counters update as on a normal
     * move. Example: saved index 3 goes to page 2, then forward to page 3. If the trivia had ended
     * with the leaderboard shown, the leaderboard is shown again.
     */
    private void resumeTrivia(Context context) {

        if (triviaData.isInProgress()) {
            if (!triviaData.getDescription().isEmpty() || !TextUtils.isEmpty(triviaData.getImageName())) {
                showResults();
            }
            viewPager.setCurrentItem(triviaData.getCurrentIndex(), true);
            if (triviaData.getCurrentIndex() > 0) {
                viewPager.setCurrentItem(triviaData.getCurrentIndex() - 1, true);
                showNextQuestion(context);
            }
        } else if (triviaData.isLeaderboardShown()) {
            showLeaderboard(context);
        }

    }

    /**
     * Locked starts as the anonymous flag, and landscape orientation always forces it on. The
     * locked flag decides full-height layouts and the wider end margins used elsewhere.
     */
    private void initFromOrientation(Context context) {
        SurveyData surveyData = this.triviaData;
        surveyData.setLocked(surveyData.isAnonymous());
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!triviaData.isLocked()) {
                triviaData.setLocked(true);
            }
        }
    }

    /**
     * Hides the keyboard only when an input method is taking text. It uses rootLayout's window
     * token, so createContentLayout must have run first.
     */
    private void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
        }
    }

    /**
     * Same first-tap rule as the next button, but the delayed step calls showQuestionControls. The
     * question countdown also calls this when it runs out, so an expired question advances even if
     * unanswered.
     */
    private void showNextQuestion(Context context) {
        if (questions != null && questions.size() > 0) {
            final TriviaItem item = questions.get(viewPager.getCurrentItem());
            if (item.isAnswered() && item.isEditable() && !item.isSubmitted()) {

                // Blocks a second tap during the one-second delay in timed mode, as the next
                // button does.
                if (timed) {
                    bottomNextButton.setClickable(false);
                }

                completeQuestion();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        item.setSubmitted(true);
                        item.setEditable(false);
                        showQuestionControls(context);
                    }
                }, 1000);
            } else {
                showQuestionControls(context);
            }
        } else {
            showQuestionControls(context);
        }
    }

    /**
     * Advances the page counter and sets the controls for the new page. On the last page the
     * forward button's text becomes the submit label. Example: with 3 questions, moving from page
     * 1 makes currentPage 2, so the button reads submit and the pager shows page 2; the next move
     * makes currentPage 3, which equals the length, so endTrivia runs and the pager does not move.
     */
    private void moveToNextPage(Context context) {
        try {
            currentPage++;

            // In per-question timer mode, only the single bottom-next button stays visible.
            if (submitOnly) {
                nextLayout.setVisibility(View.VISIBLE);
                previousLayout.setVisibility(View.GONE);

                if (viewPager != null) {
                    if (currentPage == questionViews.length - 1) {
                        bottomNextButton.setText(submitLabel);
                        if (QuadaVanState.getInstance().uiPrefComponents != null) {
                            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(bottomNextButton,
                                    BKActivityTypes.ACTIVITY_TRIVIA,
                                    BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SUBMIT_BUTTON);
                        } else {
                            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
                        }

                    }
                }
            } else {
                nextLayout.setVisibility(View.GONE);
                previousLayout.setVisibility(View.VISIBLE);
                previousButton.setVisibility(submitOnly ? View.GONE : View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                // Shows previous as active, using the colour saved from UI preferences in
                // createButton.
                previousButton.setSelected(true);
                previousButton.setTextColor(textColor);
                if (viewPager != null) {
                    if (currentPage == 1) {
                        previousLayout.setVisibility(View.VISIBLE);
                    }

                    if (currentPage == questionViews.length - 1) {
                        nextButton.setText(submitLabel);
                        if (QuadaVanState.getInstance().uiPrefComponents != null) {
                            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(nextButton,
                                    BKActivityTypes.ACTIVITY_TRIVIA,
                                    BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SUBMIT_BUTTON);
                        } else {
                            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
                        }

                    }
                }
            }
            if (currentPage == questionViews.length) {
                endTrivia(context);
                return;
            }

            // Moves one page past the pager's actual position, not past currentPage. The index is
            // saved for resumeTrivia, and a new countdown starts when per-question timers are on.
            final int nextPage = viewPager.getCurrentItem() + 1;
            triviaData.setCurrentIndex(nextPage);
            viewPager.setCurrentItem(nextPage);
            startQuestionTimer();
        } catch (Exception e) {
        }
    }

    /**
     * Unlocked, the container is a share of the screen height from getContentHeight, for example
     * 0.45 × 1920 = 864 px in portrait. Locked, it fills its parent. It starts hidden until
     * showHeaderLayout shows it.
     */
    private RelativeLayout createViewPagerContainer(Context context) {
        viewPagerContainer = new RelativeLayout(context);
        final int height = getContentHeight(false, context);
        RelativeLayout.LayoutParams rlp;
        if (triviaData.isLocked()) {
            rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
        }

        viewPagerContainer.setVisibility(View.GONE);
        // A view can have only one parent, so the pager is detached from any earlier container
        // before it is added here.
        if (viewPager.getParent() != null) {
            ((ViewGroup) viewPager.getParent()).removeView(viewPager);
        }
        viewPagerContainer.addView(viewPager);
        viewPagerContainer.setLayoutParams(rlp);
        return viewPagerContainer;
    }

    /**
     * Single-question bottom bar with one full-width submit button. It starts hidden and, in timed
     * mode, disabled until the question is answered.
     */
    private LinearLayout createSubmitLayout(String label, Context context) {
        submitLayout = new LinearLayout(context);
        submitLayout.setVisibility(View.GONE);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        submitLayout.setOrientation(LinearLayout.HORIZONTAL);
        submitLayout.setGravity(Gravity.CENTER_VERTICAL);
        submitLayout.setLayoutParams(linearLayoutParams);

        finalSubmitButton = createButton(R.id.SURVEY_BUTTON_SUBMIT_FINAL, label, 2, false, context);
        finalSubmitButton.setId(R.id.SURVEY_BUTTON_SUBMIT_FINAL);

        finalSubmitButton.setBackgroundColor(Color.parseColor("#4A90E2"));
        finalSubmitButton.setTextColor(Color.WHITE);
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(finalSubmitButton,
                    BKActivityTypes.ACTIVITY_TRIVIA,
                    BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SUBMIT_BUTTON);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        // Records the submit text colour after preferences have been applied.
        ColorStateList list = finalSubmitButton.getTextColors();
        if (list != null) {
            submitTextColor = list.getDefaultColor();
        }
        if (timed) {
            disableSubmitButton();
        } else {
            enableSubmitButton();
        }

        submitLayout.addView(finalSubmitButton);

        return submitLayout;
    }


    /**
     * Builds the rounded thank-you panel. Its height comes from BKActivityLayout.getLayoutSize,
     * and the label shows the trivia's message or a default string resource when the message is
     * empty.
     */
    private View createThankYouView(Context context) {
        RelativeLayout thankYouView = new RoundedRelativeLayout(context);
        final int height = BKActivityLayout.getLayoutSize(false, context);
        final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        thankYouView.setLayoutParams(rlp);
        thankYouView.setGravity(Gravity.CENTER);
        final TextView label = new TextViewOpenSansRegular(context);
        label.setPadding(15, 15, 15, 15);
        label.setTextColor(Color.parseColor("#717171"));
        label.setLayoutParams(rlp);
        thankYouView.setBackgroundResource(R.drawable.rounded_corners_blue);
        label.setGravity(Gravity.CENTER);

        label.setTextSize(layoutHelper.getBodySize());
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            // When UI preferences exist, the activity layout's inner style is also reset to
            // default before the thank-you text is styled.
            activityLayout.setInnerLayoutStyleToDefault();
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(label,
                    BKActivityTypes.ACTIVITY_TRIVIA,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_THANK_YOU_TV);
        }
        if (activityData.getTrivia().getThankYouMessage().isEmpty()) {
            label.setText(R.string.thank_you_label);
        } else {
            label.setText(activityData.getTrivia().getThankYouMessage());
        }
        thankYouView.addView(label);


        return thankYouView;

    }


    /**
     * Builds the intro description text with a 15 dp top margin and preference styling.
     */
    private TextView createDescriptionView(Context context) {
        int padding = (int) DimensionUtils.dpToPx(15, context);
        final TextView descriptionView = new TextViewOpenSansRegular(context);
        final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.setMargins(0, padding, 0, 0);
        descriptionView.setLayoutParams(rlp);
        descriptionView.setTextColor(Color.parseColor("#717171"));

        descriptionView.setTextSize(layoutHelper.getBodySize());
        descriptionView.setGravity(Gravity.CENTER);

        if (QuadaVanState.getInstance().uiPrefComponents != null) {

            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(descriptionView,
                    BKActivityTypes.ACTIVITY_TRIVIA,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_TRIVIA_DESC_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        // If the preferences gave the text view a colour background, the same colour is copied to
        // descriptionLayout so the panel matches. createScrollableDescription assigns
        // descriptionLayout before calling this.
        ColorDrawable viewColor = (ColorDrawable) descriptionView.getBackground();
        if (viewColor != null) {
            int colorId = viewColor.getColor();
            descriptionLayout.setBackgroundColor(colorId);
        }
        descriptionView.setText(triviaData.getDescription());

        return descriptionView;
    }

    /**
     * Order matters here. activityLayout is created first because createButton, updateScore and
     * showHeaderLayout call into it while the center and bottom layouts are built. resumeTrivia
     * runs last, once every view and button exists.
     */
    public RelativeLayout createContentLayout(Context context) {
        rootLayout = new RelativeLayout(context);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rlp);
        activityLayout = new BKTriviaActivityLayout(context, activityData.getActivityType(), surveyCallback, activityData);

        activityLayout.setTitleText(headerView, scoreView);

        activityLayout.setSlideLayout(0);
        activityLayout.setDescriptionView(createCenterLayout(context), false);
        activityLayout.setBottomView(createBottomBar(context));
        activityLayout.setSkipVisibility(triviaData.isSkippable());
        rootLayout.addView(activityLayout);

        resumeTrivia(context);
        return rootLayout;
    }

    public ImageView createImageView(final Context context) {
        final ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        final int padding = (int) DimensionUtils.dpToPx(15, context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        llp.setMargins(0, padding, 0, padding);
        imageView.setLayoutParams(llp);


        InboxManager.getInboxFilePath(context, InboxManager.stripLastSegment(activityData.getActivityId()));

        String imagePath = triviaData.getFeedback() + File.separator + triviaData.getImageName();
        File file = new File(imagePath);

        if (file.exists()) {
            DimensionUtils.loadImage(context, "file://" + imagePath, imageView);
        } else {
            DimensionUtils.loadImage(context, triviaData.getImageUrl(), imageView);
        }


        return imageView;
    }


    /**
     * When the slide-out ends, the slide-in starts.
     */
    final Animation.AnimationListener slideOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animateInView(rootLayout);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * The slide-in is the last step of the thank-you sequence, so its end hands control back
     * through finishCallback.
     */
    final Animation.AnimationListener slideInListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            finishCallback.onAction();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Moves the view 45 px toward the start over 350 ms, and fillAfter keeps it there when the
     * animation ends.
     */
    private void animateOutView(View view) {

        TranslateAnimation translateAnimation = new TranslateAnimation(0, -(45), 0, 0);
        view.setAnimation(translateAnimation);
        translateAnimation.setAnimationListener(slideOutListener);
        translateAnimation.setDuration(350);
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);

    }

    /**
     * Slides the view from 45 px left of its place to a full screen width to the right over 700
     * ms, so it ends off screen.
     */
    private void animateInView(View view) {
        ScreenMetrics metrics = new ScreenMetrics(view.getContext());
        TranslateAnimation translateAnimation = new TranslateAnimation(-(45), metrics.getScreenWidth(), 0, 0);
        view.setAnimation(translateAnimation);
        translateAnimation.setAnimationListener(slideInListener);
        translateAnimation.setDuration(700);
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);

    }

    /**
     * Adds the pending points from getPosition to the total kept in getTimeLimit, then zeroes the
     * pending value. The text is label:total/difficulty, and %S prints each value upper-cased.
     * Example: label "Score", total 3, pending 2 and difficulty 10 give "Score:5/10". The slide
     * indicator is also moved to the pager's current page.
     */
    private void updateScore() {
        triviaData.setTimeLimit(triviaData.getTimeLimit() + triviaData.getPosition());
        triviaData.setPosition(0);

        String updatedScore = String.format("%3$s:%1$S/%2$S", triviaData.getTimeLimit(), triviaData.getDifficulty(), scoreLabel);
        scoreView.setText(updatedScore);
        activityLayout.setScoreData(updatedScore);
        activityLayout.setSlideLayout(viewPager.getCurrentItem());

    }

    /**
     * Runs only when isMultiSelect is set. The score view is hidden in favour of the timer. With
     * per-question timers, the button pair collapses to one button and a per-question countdown
     * starts; otherwise one overall countdown of getAttempts() seconds starts, for example 90
     * gives 90 000 ms.
     */
    private void setupTimer() {
        if (triviaData.isMultiSelect()) {

            scoreView.setVisibility(View.GONE);
            activityLayout.setTimerViewVisibility();

            if (triviaData.isQuestionTimerEnabled()) {
                try {

                    // previousLayout may not exist yet when this runs from createCenterLayout,
                    // before the bottom bar is built. The catch absorbs that case.
                    previousLayout.setWeightSum(1);
                    buttonSpacer.setVisibility(View.GONE);
                } catch (Exception e) {
                }
                submitOnly = true;
                startQuestionTimer();
            } else {
                final long countMillis = triviaData.getAttempts() * 1000;
                overallTimer = startOverallCountdown(countMillis);
                activityLayout.setOverallTimerValue(triviaData.getAttempts());
            }
        }

    }

    /**
     * Chooses the bottom controls. With no intro description or image, a single question shows
     * submit at once and several questions show both the pair and the bottom-next layouts. With an
     * intro, the continue button shows first and the submit or navigation layouts stay hidden
     * until showResults.
     */
    public RelativeLayout createBottomBar(Context context) {
        RelativeLayout bottomLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bottomLayout.setLayoutParams(lp);
        bottomLayout.setId(R.id.TRIVIA_VIEW_ID_BOTTOM_BAR);
        lp.addRule(RelativeLayout.BELOW, R.id.TRIVIA_VIEW_ID_CENTER);

        RelativeLayout bottomInnerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bottomInnerLayout.setLayoutParams(clp);

        // Rounded buttons get icon padding on every side. Square ones only get a 2 px top gap.
        if (triviaData.isRounded()) {
            int padding = layoutHelper.getIconPadding();
            bottomInnerLayout.setPadding(padding, padding, padding, padding);
        } else {
            bottomInnerLayout.setPadding(0, 2, 0, 0);
        }
        bottomInnerLayout.setId(R.id.TRIVIA_BOTTOM_BAR);

        if (triviaData.getDescription().isEmpty() && TextUtils.isEmpty(triviaData.getImageName())) {
            if (questions.size() == 1) {
                bottomInnerLayout.addView(createSubmitLayout(submitLabel, context));
                submitLayout.setVisibility(View.VISIBLE);
            } else {
                bottomInnerLayout.addView(createNavigationLayout(context));
                bottomInnerLayout.addView(createNextLayout(nextLabel, context));
                nextLayout.setVisibility(View.VISIBLE);
                previousLayout.setVisibility(View.VISIBLE);
            }

        } else {
            bottomInnerLayout.addView(createContinueLayout(continueLabel, context));
            if (questions.size() == 1) {
                bottomInnerLayout.addView(createSubmitLayout(submitLabel, context));
            } else {
                bottomInnerLayout.addView(createNavigationLayout(context));
                bottomInnerLayout.addView(createNextLayout(nextLabel, context));
            }

        }

        bottomLayout.addView(bottomInnerLayout);

        return bottomLayout;
    }

    /**
     * Builds the single full-width forward button used on page 0 and in per-question timer mode.
     * It starts hidden and, in timed mode, disabled.
     */
    private LinearLayout createNextLayout(String label, Context context) {
        nextLayout = new LinearLayout(context);
        nextLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


        nextLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (!triviaData.isLocked()) {
            nextLayout.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            nextLayout.setGravity(Gravity.CENTER_VERTICAL);
        }

        nextLayout.setLayoutParams(linearLayoutParams);

        bottomNextButton = createButton(R.id.TRIVIA_BUTTON_NEXT_LAYOUT, label, 0, false, context);
        bottomNextButton.setId(R.id.TRIVIA_BUTTON_NEXT_LAYOUT);

        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(bottomNextButton,
                    BKActivityTypes.ACTIVITY_TRIVIA,
                    BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_TRIVIA_NEXT_BUTTON);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }

        if (questions != null && questions.size() > 0) {
            if (timed) {
                disableBottomNextButton();
            } else {
                enableBottomNextButton();
            }
        }

        nextLayout.addView(bottomNextButton);

        return nextLayout;
    }

    /**
     * Only in per-question timer mode. The duration is the current question's display-order value
     * in seconds, for example 20 gives 20 000 ms.
     */
    private void startQuestionTimer() {
        if (submitOnly) {
            final long millis = triviaData.getOptions().get(viewPager.getCurrentItem()).getDisplayOrder() * 1000;
            questionTimer = startQuestionCountdown(millis);
        }
    }

    /**
     * Null-checked because bottomNextButton exists only when a multi-question bottom bar was
     * built.
     */
    private void enableBottomNextButton() {

        if (bottomNextButton != null) {
            bottomNextButton.setSelected(true);
            bottomNextButton.setBackgroundColor(Color.parseColor("#50C8FF"));

            if (QuadaVanState.getInstance().uiPrefComponents != null) {
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(bottomNextButton,
                        BKActivityTypes.ACTIVITY_TRIVIA,
                        BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_TRIVIA_NEXT_BUTTON);
            } else {
                BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
            }

            bottomNextButton.setClickable(true);
        }
    }

    private void disableSubmitButton() {

        if (finalSubmitButton != null) {
            finalSubmitButton.setSelected(false);
            finalSubmitButton.setBackgroundColor(Color.LTGRAY);
            finalSubmitButton.setClickable(false);
        }
    }

    /**
     * Starts the question phase. The header moves to the start side, left of the score. A locked
     * layout reserves 50 dp on the end when hasCutout is set, otherwise 10 dp, and the vertical
     * margins are raw pixels. The pager is shown, the session is marked in progress, and the
     * timers and score are set up.
     */
    private void showHeaderLayout() {
        int padding = (int) DimensionUtils.dpToPx(15, headerView.getContext());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (!triviaData.isLocked()) {
            rlp.setMargins(padding, 20, 10, 20);
        } else {
            int scoreRightMargin = (int) DimensionUtils.dpToPx(10, headerView.getContext());
            int cutOutWidth = triviaData.hasCutout ? (int) DimensionUtils.dpToPx(50, headerView.getContext()) : scoreRightMargin;
            rlp.setMargins(padding, 25, cutOutWidth, 25);
        }
        rlp.addRule(RelativeLayout.LEFT_OF, scoreView.getId());

        rlp.addRule(RelativeLayout.CENTER_VERTICAL);

        headerView.setLayoutParams(rlp);
        headerView.setGravity(Gravity.LEFT);
        viewPagerContainer.setVisibility(View.VISIBLE);
        triviaData.setInProgress(true);
        setupTimer();
        updateScore();
    }

    private void enableSubmitButton() {

        if (finalSubmitButton != null) {
            finalSubmitButton.setClickable(true);
            finalSubmitButton.setSelected(true);
            finalSubmitButton.setBackgroundColor(Color.parseColor("#50C8FF"));
            if (QuadaVanState.getInstance().uiPrefComponents != null) {
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(finalSubmitButton,
                        BKActivityTypes.ACTIVITY_TRIVIA,
                        BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SUBMIT_BUTTON);
            } else {
                BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
            }
        }
    }


    /**
     * Restores the next label, since the last page may have changed it to submit. The count never
     * goes below 0.
     */
    private void goToPreviousPage() {

        nextButton.setText(nextLabel);

        if (currentPage > 0) {
            currentPage--;
            // Back on page 0, the single bottom-next button replaces the previous/next pair.
            if (currentPage == 0) {
                nextLayout.setVisibility(View.VISIBLE);
                previousLayout.setVisibility(View.GONE);
            } else {
                previousButton.setSelected(true);
                previousButton.setTextColor(textColor);
            }
            if (viewPager != null) {
                // Steps back one page from the pager's actual position and saves the index for
                // resumeTrivia.
                final int nextPage = viewPager.getCurrentItem() - 1;
                triviaData.setCurrentIndex(nextPage);
                viewPager.setCurrentItem(nextPage);
            }
        }
    }

    /**
     * Enables the next button of the pair. In per-question timer mode the bottom-next button is
     * enabled too, because it is the only forward control shown.
     */
    private void enableNavigation() {

        if (nextButton != null) {
            nextButton.setClickable(true);
            nextButton.setSelected(true);
            nextButton.setBackgroundColor(Color.parseColor("#50C8FF"));
            if (QuadaVanState.getInstance().uiPrefComponents != null) {
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(nextButton,
                        BKActivityTypes.ACTIVITY_TRIVIA,
                        BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_TRIVIA_NEXT_BUTTON);
            } else {
                BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
            }
        }

        if (submitOnly) {
            enableBottomNextButton();
        }
    }

    /**
     * Applies only to the current page when it is answered, still editable and not submitted.
     * Every option is cleared and unhighlighted, the question is marked unanswered, getPosition is
     * subtracted from the running total, and the page view is redrawn.
     */
    private void resetAnsweredQuestion() {
        if (questions != null && questions.size() > 0) {
            final TriviaItem item = questions.get(viewPager.getCurrentItem());
            if (item.isAnswered() && item.isEditable() && !item.isSubmitted()) {
                final ArrayList<TriviaOption> optionList = item.getOptions();

                for (int i = 0; i < optionList.size(); i++) {
                    final TriviaOption option = optionList.get(i);
                    option.setSelected(false);
                    option.setHighlighted(false);
                }
                item.setAnswered(false);
                triviaData.setTimeLimit(triviaData.getTimeLimit() - triviaData.getPosition());
                ((BKTriviaOptionsResponseView) questionViews[viewPager.getCurrentItem()]).refresh();
            }
        }
    }


    /**
     * Builds the scrollable intro screen shown before the questions. Extra views stay hidden until
     * showResults. A locked layout takes its height from the density table in getScreenHeight, and
     * an unlocked one uses getContentHeight.
     */
    private RelativeLayout createScrollableDescription(Context context) {
        activityLayout.setExtraVisibility(false);
        descriptionLayout = new RelativeLayout(context);
        descriptionLayout.setGravity(Gravity.CENTER);
        final ScrollView sv = new ScrollView(context);
        sv.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        final int height;
        if (triviaData.isLocked()) {
            height = getScreenHeight(false, context);
        } else {
            height = getContentHeight(false, context);
        }
        final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                height);
        if (triviaData.isLocked()) {
            rlp.addRule(RelativeLayout.START_OF);
        }
        descriptionLayout.setLayoutParams(rlp);

        final LinearLayout cl = new LinearLayout(context);
        cl.setPadding(40, 0, 40, 0);
        cl.setOrientation(LinearLayout.VERTICAL);
        final RelativeLayout.LayoutParams rlp2 = new
                RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cl.setLayoutParams(rlp2);
        // The description text and the image are each added only when present, so the intro can
        // hold one, both, or neither.
        if (!TextUtils.isEmpty(triviaData.getDescription())) {
            cl.addView(createDescriptionView(context));
        }
        if (!TextUtils.isEmpty(triviaData.getImageName())) {
            cl.addView(createImageView(context));
        }
        sv.addView(cl);
        descriptionLayout.addView(sv);

        return descriptionLayout;
    }

    /**
     * With no intro content, the pager container is added and the question phase starts at once.
     * Otherwise the intro sits above the still-hidden pager container.
     */
    private LinearLayout createCenterLayout(Context context) {

        LinearLayout centerLayout = new LinearLayout(context);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        centerLayout.setId(R.id.SURVEY_VIEW_ID_CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerLayout.setLayoutParams(lp);

        if (triviaData.getDescription().isEmpty() && TextUtils.isEmpty(triviaData.getImageName())) {
            centerLayout.addView(createViewPagerContainer(context));
            showHeaderLayout();
        } else {
            centerLayout.addView(createScrollableDescription(context));
            centerLayout.addView(createViewPagerContainer(context));
        }
        return centerLayout;
    }

    /**
     * Greys out and blocks the next button of the pair, and in per-question timer mode the
     * bottom-next button too.
     */
    private void disableNextButton() {

        if (nextButton != null) {
            nextButton.setSelected(false);
            nextButton.setBackgroundColor(Color.GRAY);
            nextButton.setClickable(false);
        }

        if (submitOnly) {
            disableBottomNextButton();
        }
    }

    /**
     * Closes the current page's question. The per-question countdown is cancelled, an answered
     * page's view is reset, and the time spent is recorded.
     */
    private void completeQuestion() {

        if (questionTimer != null) {
            questionTimer.cancel();
        }

        if (questions.get(viewPager.getCurrentItem()).isAnswered()) {
            ((BKTriviaOptionsResponseView) questionViews[viewPager.getCurrentItem()]).reset();
        }

        // Completion time is recorded on every call, answered or not.
        TriviaItem question = triviaData.getOptions().get(viewPager.getCurrentItem());
        activityLayout.setQuesLevelCompletionTime(question);

    }


    /**
     * Ticks every second with the whole seconds left, using integer division, so 14 999 ms shows
     * 14.
     */
    private CountDownTimer startQuestionCountdown(final long millis) {
        final CountDownTimer timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                TriviaItem question = triviaData.getOptions().get(viewPager.getCurrentItem());
                activityLayout.setQuesLevelTimerValue((int) (millisUntilFinished / 1000), question);

            }

            @Override
            public void onFinish() {
                // questionTimer is the field, the timer stored by startQuestionTimer.
                if (questionTimer != null) {
                    questionTimer.cancel();
                }

                TriviaItem question = triviaData.getOptions().get(viewPager.getCurrentItem());
                activityLayout.setQuesLevelCompletionTime(question);

                // Time running out moves on as if the bottom-next button had been tapped.
                showNextQuestion(context);
            }
        };
        timer.start();
        return timer;
    }

    /**
     * Built visible, unlike the other bottom layouts, because it belongs to the intro screen.
     */
    private LinearLayout createContinueLayout(String label, Context context) {

        continueLayout = new LinearLayout(context);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        continueLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (!triviaData.isLocked()) {
            continueLayout.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            continueLayout.setGravity(Gravity.CENTER_VERTICAL);
        }

        continueLayout.setLayoutParams(linearLayoutParams);
        // Built with the survey continue id so createButton applies continue-button styling, then
        // given the trivia id that onClick checks.
        Button continueButton = createButton(R.id.SURVEY_BUTTON_CONTINUE, label, 0, false, context);
        continueButton.setId(R.id.TRIVIA_BUTTON_CONTINUE);
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(continueButton,
                    BKActivityTypes.ACTIVITY_TRIVIA,
                    BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_TRIVIA_CONTINUE_BUTTON);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        continueLayout.addView(continueButton);


        return continueLayout;
    }

    /**
     * maxHeight gives 80% of the screen width. Otherwise it gives 45% of the screen height in
     * portrait and 40% in other orientations, for example 1920 px × 0.45 = 864. Without a window
     * manager the metrics stay zero and the result is 0.
     */
    private int getContentHeight(boolean maxHeight, Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics dm = new DisplayMetrics();

        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }

        int height;
        if (maxHeight) {
            height = (int) (dm.widthPixels * 0.8);
        } else {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                BKUtilLogger.showInfoLog("bk_test", "orientation SRV portrait:");
                height = (int) (dm.heightPixels * 0.45);
            } else {
                BKUtilLogger.showInfoLog("bk_test", "orientation SRV landscape:");
                height = (int) (dm.heightPixels * 0.4);
            }
        }

        return height;
    }

    private void disableBottomNextButton() {

        if (bottomNextButton != null) {
            bottomNextButton.setSelected(false);
            bottomNextButton.setBackgroundColor(Color.LTGRAY);
            bottomNextButton.setClickable(false);
        }
    }

    /**
     * Builds a bottom-bar button. Width 0 with weight 1 lets the LinearLayout share the width. The
     * height is a fraction of the layout size when unlocked or of the screen dimension when
     * locked. Buttons are styled by role: previous starts grey and unselected after its preference
     * colour is saved in textColor.
     */
    private Button createButton(int buttonId, String label, int count, boolean isPrevious, Context context) {

        Button button;
        if (this.triviaData.isRounded()) {
            button = new RoundedButtonOpenSansSemiBold(context);
        } else {
            button = new ButtonOpenSansSemiBold(context);
        }

        LinearLayout.LayoutParams lp;
        // triviaData is already dereferenced by isRounded above, so it is non-null on this line.
        if (triviaData != null && !triviaData.isLocked()) {
            lp = new LinearLayout.LayoutParams(0, (int) (activityLayout.getBottomLayoutHeightPer() * BKActivityLayout.getLayoutSize(false, context)));
        } else {
            lp = new LinearLayout.LayoutParams(0, (int) (activityLayout.getBottomLayoutHeightPer() * BKActivityLayout.getScreenDimension(false, context)));

        }

        button.setId(buttonId);
        button.setTextSize(layoutHelper.getTitleSize());
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setSingleLine(true);
        button.setGravity(Gravity.CENTER);
        button.setEllipsize(TextUtils.TruncateAt.END);

        button.setTextColor(Color.WHITE);

        lp.weight = 1;
        button.setText(label);
        button.setBackgroundColor(Color.parseColor("#50C8FF"));
        button.setTextColor(Color.parseColor("#FFFFFF"));
        try {

            if (buttonId == R.id.SURVEY_BUTTON_CONTINUE) {
                BKUtilLogger.showDebugLog("bk_test", " setButtonProperties text continue: " + label);
                if (QuadaVanState.getInstance().uiPrefComponents != null) {
                    QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(button,
                            BKActivityTypes.ACTIVITY_TRIVIA,
                            BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_TRIVIA_CONTINUE_BUTTON);
                } else {
                    BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
                }
            } else if (isPrevious) {
                if(QuadaVanState.getInstance().uiPrefComponents != null){
                    QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(button,
                            BKActivityTypes.ACTIVITY_TRIVIA,
                            BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_TRIVIA_PREVIOUS_BUTTON);
                }else{
                    BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
                }

                textColor = button.getTextColors().getDefaultColor();
                button.setSelected(false);
                button.setTextColor(Color.GRAY);
            } else {
                if (QuadaVanState.getInstance().uiPrefComponents != null) {
                    QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(button,
                            BKActivityTypes.ACTIVITY_TRIVIA,
                            BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_TRIVIA_NEXT_BUTTON);
                } else {
                    BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
                }
                // Acts on the nextButton field, not on the button being built here.
                disableNextButton();
            }
        } catch (Exception ee) {
            BKUtilLogger.showErrorLog("bk_test", "Exception", ee);
        }

        // Every bottom-bar button reports to onClick, which tells them apart by id.
        button.setOnClickListener(this);
        button.setLayoutParams(lp);

        return button;
    }

    /**
     * Items without a question get no view, leaving a null slot in questionViews.
     */
    private View createOptionView(TriviaItem item, Context context) {
        if (item.getQuestion() == null) {
            return null;
        }
        return new BKTriviaOptionsResponseView(context, item, optionCallback, triviaData, activityData);
    }


    /**
     * Orientation sets the pager's constructor flags. Paging is turned off, so only the buttons
     * and resumeTrivia change pages, and this class listens for page changes.
     */
    private BKUIViewPager createViewPager(Orientation orientation, View[] views, Context context) {
        switch (orientation) {
            case O_HORIZONTAL: {
                viewPager = new BKUIViewPager(context, false, true);
                break;
            }
            case O_VERTICAL: {
                viewPager = new BKUIViewPager(context, true, true);
                break;
            }


        }
        final ViewArrayPagerAdapter adapter = new ViewArrayPagerAdapter(views);
        final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPagingEnabled(false);
        viewPager.setCurrentItem(0);
        viewPager.setLayoutParams(rlp);
        viewPager.addOnPageChangeListener(this);

        return viewPager;
    }


    /**
     * Shows the whole seconds left each tick. When time runs out, endTrivia ends the session from
     * whatever page is showing.
     */
    private CountDownTimer startOverallCountdown(final long millis) {
        final CountDownTimer timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                activityLayout.setOverallTimerValue((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                endTrivia(context);
            }
        };
        timer.start();
        return timer;
    }

    private BKTriviaLeaderboardView createLeaderboardView(Context context, int height) {
        return new BKTriviaLeaderboardView(context, triviaData, scoreCallback,
                height);
    }

    /**
     * maxHeight returns the full screen width. Otherwise the height comes from the density- and
     * orientation-based ratios in computeContentHeight.
     */
    private int getScreenHeight(boolean maxHeight, Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics dm = new DisplayMetrics();

        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }

        int height;
        if (maxHeight) {
            height = dm.widthPixels;
        } else {
            height =
                    computeContentHeight(context, dm);
        }

        return height;
    }

    /**
     * Picks a share of the screen height by density bucket and orientation, and skippable portrait
     * layouts get a smaller share. Example: medium density, portrait, skippable, 800 px gives 0.60
     * × 800 = 480. Densities not listed use the default ratios, 0.68 or 0.78.
     */
    private int computeContentHeight(Context context, DisplayMetrics dm) {
        final int density = context.getResources().getDisplayMetrics().densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                if (triviaData.isSkippable() && context.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    return (int) (dm.heightPixels * 0.60);
                } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    return (int) (dm.heightPixels * 0.70);
                } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return (int) (dm.heightPixels * 0.63);
                }
                // any other orientation uses the next group's ratios
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
                if (triviaData.isSkippable() && context.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    return (int) (dm.heightPixels * 0.69);
                } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    return (int) (dm.heightPixels * 0.78);
                } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return (int) (dm.heightPixels * 0.73);
                }
                // any other orientation uses the default ratios
            default:
                if (triviaData.isSkippable() && context.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    return (int) (dm.heightPixels * 0.68);
                } else {
                    return (int) (dm.heightPixels * 0.78);
                }
        }
    }

}
