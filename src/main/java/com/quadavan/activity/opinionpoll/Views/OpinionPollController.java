/*
 * Drives one opinion poll screen from the question to the results to a thank-you. The constructor
 * reads the poll, decides whether it runs full screen, builds the activity layout and results
 * graph, and requests current results from the server. createContentView must be called before any
 * click, since it builds the button and centre view the listeners use and restores a saved stage.
 * Submitting flips the options to the graph and counts the vote. The same button then switches to
 * a continue action that uploads the response, marks the activity done and plays the thank-you and
 * slide animations before the survey callback fires.
 */
package com.quadavan.activity.opinionpoll.Views;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.opinionpoll.OpinionOptionsAdapter;
import com.quadavan.activity.opinionpoll.OpinionPollListener;
import com.quadavan.activity.opinionpoll.pojos.PollOption;
import com.quadavan.activity.opinionpoll.pojos.PollQuestion;
import com.quadavan.activity.ratings.FlipAnimation;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activitymanager.ActivityDbManager;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.apirequests.ActivityResponseUploader;
import com.quadavan.apirequests.ApiRequestBuilder;
import com.quadavan.apirequests.OpinionPollParser;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.baseclass.RoundedRelativeLayout;
import com.quadavan.custom.fonts.ButtonOpenSansSemiBold;
import com.quadavan.custom.fonts.RoundedButtonOpenSansSemiBold;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.database.RowHandler;
import com.quadavan.database.operations.InboxDatabaseOperations;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Not a view itself: it owns the views and listeners and returns the assembled wrapper from
 * createContentView.
 */
public class OpinionPollController {
    /**
     * Created in createContentView. Its click listener changes from submitClickListener to
     * continueClickListener once the results are shown.
     */
    Button submitButton;
    /**
     * Holds the question and options and is the front face of the flip to the graph.
     */
    RelativeLayout centreLayout;
    RelativeLayout bottomBar;
    private ActivityDetails activityData = null;
    /**
     * Built once in the constructor and reused as the results view, both after a live vote and
     * when a saved choice is restored.
     */
    private BKOpinionGraphView graphView = null;
    private SurveyListener surveyCallback = null;
    /**
     * Last step of the thank-you sequence: when the slide-in finishes the survey callback is told,
     * so surveyCallback must be set by then.
     */
    final AnimationListener closeListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            surveyCallback.onSurveyShown();
        }
    };
    private PollQuestion pollData = null;
    private TextView thankYouText = null;
    /**
     * Position in pollData's options of the vote the graph shows. It starts at 0, so recordVote
     * uses the first option unless a live or restored choice sets it.
     */
    private int selectedIndex = 0;
    /**
     * Target of the slide animations. It starts as the wrapper from createContentView and is
     * switched to layout when the results flip begins.
     */
    private RelativeLayout rootLayout = null;
    /**
     * Chains the two slide steps: the short slide to the left ends by starting the slide off to
     * the right.
     */
    final AnimationListener slideOutListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animateSlideIn(rootLayout);
        }
    };
    /**
     * Handles both uses of the button: choosing an option, then continuing after the results.
     */
    final OpinionPollListener optionSelectionListener = new OpinionPollListener() {
        @Override
        public void onOptionSelected(int index, View view) {
            // Stage 1 records that a choice was made; applyPollState uses it to show the results
            // again.
            pollData.setIndex(1);
            selectedIndex = index;
            animateRatings(view.getContext());
        }


        @Override
        public void onViewClicked(View view) {
            // Stage 2 records that the opinion was submitted; applyPollState then goes straight to
            // the thank-you.
            pollData.setIndex(2);

            OpinionPollParser opinionPollParser = new OpinionPollParser();
            // Builds the response request from the activity details and sends it, then saves the
            // opinion locally and resets the activity status before the thank-you starts.
            JSONObject jsonObject = opinionPollParser.buildRequest(activityData);

            ActivityResponseUploader activityResponseUploader = new ActivityResponseUploader(view.getContext());
            activityResponseUploader.sendWithRuleInfo(jsonObject);

            saveOpinion(activityData.getCampaignId(), activityData.getActivityId());
            ActivityDbManager activityDbManager = new ActivityDbManager(view.getContext());
            activityDbManager.updateActivityStatusDefault(activityData.getCampaignId(), activityData.getActivityId(), false);
            showThankYou(view.getContext());
        }
    };
    final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Submitting with no option chosen only shows a toast; otherwise the first option
            // flagged chosen becomes the vote.
            if (pollData.isSelected()) {
                optionSelectionListener.onOptionSelected(findSelectedIndex(), view);
            } else {
                Toast.makeText(view.getContext(), "Please select an option before submitting your opinion.", Toast.LENGTH_SHORT).show();
            }
        }
    };
    final View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Second press of the same button, after the results are shown.
            optionSelectionListener.onViewClicked(view);
        }
    };
    private final InboxDatabaseOperations database;
    final BKActivityTypes activityType;
    final BKActivityLayout layout;
    private final ScreenMetrics dimensions;
    /**
     * The flip listener holds the context only weakly, so the running animation does not keep that
     * context reachable.
     */
    private final Animation.AnimationListener flipAnimationListener;

    private class ThankYouAnimationListener implements AnimationListener {

        private final WeakReference<Context> contextRef;

        public ThankYouAnimationListener(WeakReference<Context> contextRef) {
            this.contextRef = contextRef;
        }

        /**
         * As soon as the flip starts, this puts the graph in the main slot and rewires the button,
         * as applyPollState's stage-1 branch does. The question text replaces the button label
         * only when it is non-empty.
         */
        @Override
        public void onAnimationStart(Animation animation) {
            layout.setThanksView(graphView, false, false, false, false);
            submitButton.setOnClickListener(continueClickListener);
            try {
                String buttonText = pollData.getQuestion();
                if (!TextUtils.isEmpty(buttonText)) {
                    submitButton.setText(buttonText);
                }
            } catch (Exception ex) {
            }
            // From here on the slide animations move the activity layout rather than the outer
            // wrapper.
            rootLayout = layout;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The vote is counted only when the flip ends. If the context has been collected by
            // then, nothing is counted and an error is logged.
            Context context = contextRef.get();
            if (context != null) {
                recordVote(context, true);
            } else {
                BKUtilLogger.showErrorLog("bk_test", "on FlipAnimationEnd, context null");
            }
        }
    }

    /**
     * Order matters here: pollData must be set before applyConfig and createGraph run.
     */
    public OpinionPollController(Context context, ActivityDetails data, SurveyListener surveyCallback) {
        this.activityData = data;
        this.pollData = data.getOpinionPoll();
        applyConfig(context);
        this.surveyCallback = surveyCallback;
        database = new InboxDatabaseOperations(context);
        activityType = BKActivityTypes.ACTIVITY_OPINION_POLL;
        layout = new BKOpinionPollActivityLayout(context, activityType, surveyCallback, data);
        dimensions = new ScreenMetrics(context);
        createGraph(context);
        this.flipAnimationListener = new ThankYouAnimationListener(new WeakReference<Context>(context));

        // Results are requested last, once the graph and layout exist.
        loadResults(context);
    }

    /**
     * Called last from createContentView, after submitButton and layout are built. Any other stage
     * leaves the question view as it was built.
     */
    private void applyPollState(Context context) {
        // 1: option already voted, show the results; 2: opinion already submitted, show thanks
        if (pollData.getIndex() == 1) {
            layout.setThanksView(graphView, false, false, false, false);
            submitButton.setOnClickListener(continueClickListener);
            try {
                String buttonText = pollData.getQuestion();
                if (!TextUtils.isEmpty(buttonText)) {
                    submitButton.setText(buttonText);
                }
            } catch (Exception ex) {
            }

            // Called with false here, so the saved choice is shown without adding another vote.
            int chosenIndex = findSelectedIndex();
            // -1, meaning no option is flagged chosen, keeps the current selectedIndex.
            if (chosenIndex >= 0) {
                selectedIndex = chosenIndex;
            }
            recordVote(context, false);
        } else if (pollData.getIndex() == 2) {
            showThankYou(context);
        }
    }

    /**
     * Full screen follows the poll's visibility, but landscape always forces the dialog form. For
     * example, a visible poll in landscape ends up with required set to false.
     */
    private void applyConfig(Context context) {
        pollData.setRequired(pollData.isVisible());
        if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && pollData.isRequired()) {
            pollData.setRequired(false);
        }
    }

    /**
     * With no custom label, the animations are skipped and the callback fires at once. Otherwise
     * the thank-you stays for 800 ms, then slides 45 px left over 350 ms and off to the right over
     * 700 ms before the callback fires.
     */
    private void showThankYou(Context context) {
        if (activityData.getOpinionPoll().getLabel().isEmpty()) {
            surveyCallback.onSurveyShown();
            return;
        }
        setupThankYouLayout(context);
        // A Handler built with no arguments uses the calling thread's looper, so this must run on
        // a thread that has one, such as the UI thread.
        final Handler postDelayHandle = new Handler();
        Runnable postDelayRunnable = new Runnable() {
            @Override
            public void run() {
                animateSlideOut(rootLayout);
            }
        };
        postDelayHandle.postDelayed(postDelayRunnable, 800);
    }

    /**
     * Creates two separate thank-you views, one for the description slot and one for the main
     * slot, since one view can have only one parent.
     */
    private void setupThankYouLayout(Context context) {
        layout.setIsFullScreen(pollData.isRequired());
        layout.setDescriptionView(createThankYouView(context), true);
        layout.setThanksView(createThankYouView(context), true, true, false, false);
    }

    private void createGraph(Context context) {
        BKUtilLogger.showInfoLog("bk_test", ":: :: ::OptionsSize: :: " + pollData.getOptions().size());
        graphView = new BKOpinionGraphView(context, pollData.getCount(), pollData, optionSelectionListener);
    }

    /**
     * Hides the skip control during the flip. The flip runs on the layout's inner layout, and its
     * listener, not this method, shows the results and counts the vote.
     */
    private void animateRatings(Context context) {
        layout.setSkipVisibility(false);
        FlipAnimation flipAnim = new FlipAnimation(centreLayout, graphView);
        flipAnim.setAnimationListener(flipAnimationListener);
        if (centreLayout.getVisibility() == View.GONE) {
            flipAnim.swapViews();
        }
        layout.getInnerLayout().startAnimation(flipAnim);
    }

    /**
     * Full-screen polls use the screen dimension and dialog polls the dialog size. Both the front
     * face and the thank-you view are sized from this, so they match.
     */
    private int getLayoutHeight(Context context) {
        int layoutHeight;
        if (pollData.isRequired()) {
            layoutHeight = BKActivityLayout.getScreenDimension(false, context);
        } else {
            layoutHeight = BKActivityLayout.getDialogSize(false, context);
        }
        return layoutHeight;
    }

    private void loadResults(Context context) {
        try {
            int value = BKActivityTypes.ACTIVITY_OPINION_POLL.getValue();
            NetworkClient.sendRequest(new ApiRequestBuilder(context).buildResultsRequest(String.valueOf(value), "", activityData.getActivityId(), activityData.getCampaignId()), new ResponseCallback() {
                @Override
                public void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage) {
                    // Only response code 0 applies the server results into pollData, using
                    // selectedIndex as it stands when the reply arrives. Other codes are ignored,
                    // and exceptions while building or sending are printed, so the constructor
                    // still completes.
                    if (responseCode == 0) {
                        OpinionPollParser opinionPollParser = new OpinionPollParser();
                        opinionPollParser.applyResults(response, pollData, selectedIndex);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run once per controller before any click. It creates the views that the listeners and
     * applyPollState depend on, and returns the wrapper to attach.
     */
    public RelativeLayout createContentView(Context context) {
        rootLayout = new RelativeLayout(context);
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rowParams);
        centreLayout = new RelativeLayout(context);
        centreLayout.setContentDescription("centreLayout");
        // Height from getLayoutHeight keeps the front face the same size as the thank-you view.
        RelativeLayout.LayoutParams centreparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getLayoutHeight(context));
        centreLayout.setLayoutParams(centreparams);
        centreLayout.setPadding(20, 0, 20, 0);
        RelativeLayout descriptionLayout = new RelativeLayout(context);
        descriptionLayout.setContentDescription("descriptionLayout-in-centre");
        LayoutParams descLayParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        descriptionLayout.setLayoutParams(descLayParams);
        TextView descriptionText = new TextViewOpenSansRegular(context);
        LayoutParams rowParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descriptionText.setLayoutParams(rowParams1);
        descriptionText.setId(R.id.OPINION_ID_DESCRIPTION);
        descriptionText.setTextSize(dimensions.getTitleSize());
        descriptionText.setMaxLines(4);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        descriptionText.setTextColor(Color.parseColor("#393535"));
        descriptionText.setPadding(dimensions.getPadding(), dimensions.getPadding(), dimensions.getPadding(), dimensions.getPadding());
        descriptionText.setGravity(Gravity.CENTER);
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(descriptionText, BKActivityTypes.ACTIVITY_OPINION_POLL, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_TV);
        }
        descriptionText.setText(pollData.getSubtitle());
        descriptionLayout.addView(descriptionText);
        GridView gridView = new GridView(context);
        gridView.setContentDescription("GridView");
        gridView.setNumColumns(1);

        LayoutParams gridParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The options list is placed below the description through the description's id.
        gridParams.addRule(RelativeLayout.BELOW, R.id.OPINION_ID_DESCRIPTION);
        if (pollData.isRequired()) {
            gridView.setPadding(dimensions.getNormalPadding(), 0, dimensions.getNormalPadding(), 0);
            gridParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        gridView.setLayoutParams(gridParams);
        gridView.setScrollbarFadingEnabled(false);
        // The bottom margin grows by 5 px per option, so 4 options give 20 px. The params object
        // is already set on the grid, so the change still applies at layout.
        gridParams.setMargins(10, 0, 10, pollData.getOptions().size() * 5);
        // The adapter gets the first saved choice, or -1 when there is none.
        gridView.setAdapter(new OpinionOptionsAdapter(context, pollData, findSelectedIndex()));
        descriptionLayout.addView(gridView);

        bottomBar = new RelativeLayout(context);
        RelativeLayout.LayoutParams bottomBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Locked polls get a rounded button with even padding; others get a flat button with a 2
        // px gap at the top.
        if (pollData.isLocked()) {
            int padding = dimensions.getPadding();
            bottomBar.setPadding(padding, padding, padding, padding);
        } else {
            bottomBar.setPadding(0, 2, 0, 0);
        }
        bottomBar.setId(R.id.OPINION_BOTTOM_BAR);
        if (pollData.isLocked()) {
            submitButton = new RoundedButtonOpenSansSemiBold(context);
        } else {
            submitButton = new ButtonOpenSansSemiBold(context);
        }
        submitButton.setMaxLines(1);
        submitButton.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Padding is converted from dp to pixels and truncated: 5dp on the sides and 4.8dp at top
        // and bottom. At density 2 that is 10 px and 9 px.
        int left = (int) (5 * context.getResources().getDisplayMetrics().density);
        int top = (int) (4.8 * context.getResources().getDisplayMetrics().density);
        submitButton.setPadding(left, top, left, top);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setTextSize(dimensions.getTitleSize());
        submitButton.setGravity(Gravity.CENTER);
        BKUIPrefComponents.BKBGColors bkBGColors = new BKUIPrefComponents.BKBGColors();
        bkBGColors.setColor(Color.WHITE);
        // These default colors are set before the preferences call, which may replace them.
        submitButton.setBackgroundColor(Color.parseColor("#50C7FF"));
        submitButton.setLayoutParams(buttonParams);
        submitButton.setOnClickListener(submitClickListener);

        boolean showBKLogo = false;
        final ImageView logoImgView = createLogoView(context);

        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(submitButton, BKActivityTypes.ACTIVITY_OPINION_POLL,
                    BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SUBMIT_BUTTON);
            logoImgView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (DisplayUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageView(logoImgView, BKActivityTypes.ACTIVITY_OPINION_POLL,
                        BKUIPrefComponents.BKActivityImageViewType.BKACTIVITY_PORTRAIT_LOGO);
            } else {
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageView(logoImgView, BKActivityTypes.ACTIVITY_OPINION_POLL,
                        BKUIPrefComponents.BKActivityImageViewType.BKACTIVITY_LANDSCAPE_LOGO);
            }
            // The logo counts as shown only if the preferences supplied an image or a background.
            // It is attached only while it is still visible.
            showBKLogo = logoImgView.getDrawable() != null || logoImgView.getBackground() != null;
            layout.setLogoVisibility(showBKLogo);
            if (logoImgView.getVisibility() == View.VISIBLE) {
                layout.setLogoView(logoImgView);
            }
        }

        // The button starts with the summary text; after the flip it may switch to the question
        // text.
        submitButton.setText(pollData.getSummary());
        bottomBar.addView(submitButton);
        centreLayout.addView(descriptionLayout);
        layout.setThanksView(centreLayout, false, false, false, showBKLogo);
        layout.setBottomView(bottomBar);
        layout.setSkipVisibility(pollData.isEnabled());
        rootLayout.addView(layout);
        // Restoring the saved stage has to come after the bottom bar and submit button exist.
        applyPollState(context);
        return rootLayout;
    }

    private View createThankYouView(Context context) {

        RelativeLayout thankYouLayout = new RoundedRelativeLayout(context);
        int layoutHeight = getLayoutHeight(context);
        LayoutParams rowParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight);
        thankYouLayout.setLayoutParams(rowParams1);
        thankYouLayout.setGravity(Gravity.CENTER);
        TextView thankYouText = new TextViewOpenSansRegular(context);
        thankYouText.setMaxLines(3);
        thankYouText.setEllipsize(TextUtils.TruncateAt.END);
        thankYouText.setPadding(15, 15, 15, 15);
        thankYouText.setTextSize(dimensions.getTitleSize());
        thankYouText.setLayoutParams(rowParams1);
        thankYouText.setTextColor(Color.parseColor("#717171"));
        thankYouText.setGravity(Gravity.CENTER);
        thankYouText.setBackgroundResource(R.drawable.rounded_corners_blue);
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            layout.setInnerLayoutStyleToDefault();

            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(thankYouText, BKActivityTypes.ACTIVITY_OPINION_POLL,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_THANK_YOU_TV);
        }
        // The built-in thank-you string is used only when the poll has no label.
        if (pollData.getLabel().isEmpty()) {
            thankYouText.setText(R.string.thank_you_label);
        } else {
            thankYouText.setText(pollData.getLabel());
        }
        thankYouLayout.addView(thankYouText);
        thankYouLayout.setClipChildren(false);
        thankYouLayout.setClipToPadding(false);
        return thankYouLayout;
    }

    /**
     * Returns the position of the first option flagged chosen, or -1 if none is. For example,
     * flags false, true, true give 1.
     */
    private int findSelectedIndex() {
        ArrayList<PollOption> optionsList = pollData.getOptions();
        int index = -1;
        for (int i = 0; i < optionsList.size(); i++) {
            PollOption option = optionsList.get(i);
            if (option.chosen) {
                index = i;
                break;
            }
        }
        return index;
    }

    private ImageView createLogoView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.OPINION_LOGO_LAYOUT_ID);
        imageView.setVisibility(View.VISIBLE);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return imageView;
    }

    /**
     * Moves the view 45 px to the left over 350 ms and holds it there; the listener then starts
     * the slide-in.
     */
    private void animateSlideOut(View view) {
        TranslateAnimation trans = new TranslateAnimation(0, -45, 0, 0);
        view.setAnimation(trans);
        trans.setAnimationListener(slideOutListener);
        trans.setDuration(350);
        trans.setFillAfter(true);
        view.startAnimation(trans);
    }

    /**
     * selectedIndex must be a valid position in the options. The option's id field serves as its
     * vote count: a new vote adds one, so 7 becomes 8, while a restore passes false and leaves it
     * unchanged.
     */
    private void recordVote(Context context, boolean newOptionSelected) {
        PollOption selectedOption = pollData.getOptions().get(selectedIndex);
        if (newOptionSelected) {
            int voteCount = selectedOption.getOptionId();
            selectedOption.setOptionId((voteCount + 1));
        }
        graphView.animateAndSetData(selectedIndex);
    }


    /**
     * Called from the continue path with the campaign id as the first argument.
     */
    public void saveOpinion(String balloonId, String activityId) {
        String appUid = QuadaVanState.getInstance().appUid;
        // Marks the opinion poll taken (request code 44); the row callback does nothing.
        database.updateActivityStatus(balloonId, activityId, appUid, 44, new RowHandler() {

            @Override
            public void handleRows(ArrayList<ContentValues> contentValues, byte resultCode, int requestId) {
            }
        });
    }

    private void animateSlideIn(View view) {
        ScreenMetrics metrics = new ScreenMetrics(view.getContext());
        // Slides from the 45 px offset a full screen width to the right over 700 ms, so the view
        // leaves the screen. Its end fires the survey callback.
        TranslateAnimation trans = new TranslateAnimation(-45, metrics.getScreenWidth(), 0, 0);
        view.setAnimation(trans);
        trans.setAnimationListener(closeListener);
        trans.setDuration(700);
        trans.setFillAfter(true);
        view.startAnimation(trans);
    }
}
