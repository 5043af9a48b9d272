/*
 * Drives an in-app rating prompt from first view to completion. The constructor prepares
 * ratingData and the rating, redirection and feedback views, and createRootView then places them
 * in a BKRatingActivityLayout with a bottom row that holds a submit button and a two-button
 * redirection strip. A submit is passed through SubmitListener, which picks a handler by rating
 * type; the handler then flips to the feedback view, shows the redirection strip, or finishes,
 * which means uploading the answer and showing a thank-you. The current step is stored as
 * ratingData's rating id (1 feedback, 2 redirection, 3 thank you), so createRootView can return to
 * it through showStep. The end is reported through surveyCallback.onSurveyShown, and
 * createRootView must run before any step because it creates submitButton and redirectionLayout.
 */
package com.quadavan.activity.ratings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.ratings.pojos.RatingData;
import com.quadavan.activity.ratings.views.BKRatingActivityLayout;
import com.quadavan.activity.ratings.views.BKRatingFeedbackView;
import com.quadavan.activity.ratings.views.BKRatingRedirectionView;
import com.quadavan.activity.ratings.views.BKRatingView;
import com.quadavan.activity.ratings.views.ToggleListener;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activitymanager.ActivityDbManager;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.apirequests.ActivityResponseUploader;
import com.quadavan.apirequests.RatingApiRequest;
import com.quadavan.baseclass.RoundedRelativeLayout;
import com.quadavan.custom.fonts.ButtonOpenSansSemiBold;
import com.quadavan.custom.fonts.RoundedButtonOpenSansSemiBold;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DisplayUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RatingActivityController {
    /**
     * Stays null until createRootView runs; the slide animations and the flip animation both act
     * on it, so they need createRootView to have been called first.
     */
    public RelativeLayout rootLayout = null;
    private final FlipListener nextStepListener;
    private final SelectionListener ratingSubmitListener;
    private final BKRatingActivityLayout layout;
    private final ScreenMetrics dimens;
    private final RedirectionListener redirectionListener;

    private LinearLayout redirectionLayout;
    private View ratingView = null;
    private BKRatingFeedbackView feedbackView = null;
    private View redirectionView = null;
    /**
     * Taken from activityHost in the constructor; its rating id records which step is showing so
     * that a rebuilt root view can resume that step.
     */
    private RatingData ratingData;
    private ActivityDetails activityHost;
    private SurveyListener surveyCallback;
    /**
     * Static, so a callback set through one controller is seen by every instance, and the last
     * call wins; RedirectionListener, as a static nested class, can read it without a controller.
     */
    private static ToggleListener ratingCallback;

    /**
     * Assigned only in createSubmitButton, which runs from createButtonRow inside createRootView;
     * showSubmitButton and showRedirection dereference it.
     */
    private Button submitButton;
    /**
     * Ends the thank-you sequence: when a slide-in finishes, the survey callback is told the
     * prompt is done.
     */
    private final Animation.AnimationListener slideInEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            surveyCallback.onSurveyShown();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    };
    /**
     * Chains the slide-out into a slide-in of the same root view, so the thank-you sequence ends
     * through slideInEndListener.
     */
    private final Animation.AnimationListener slideOutEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            slideInView(rootLayout);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    };
    private final Animation.AnimationListener emptyAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    };
    /**
     * One listener is shared by the submit button and both redirection buttons, and it branches on
     * the view id given to each button when it was built.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.RATING_BUTTON_SUBMIT_RATING) {

                ratingData.setSelectedRating(ratingData.getSelectedRating());
                // A selection of zero or less is treated as nothing rated, so handleLikeSubmit,
                // handleStarSubmit and handleSliderSubmit are reached from this button only with a
                // positive selection.
                if (ratingData.getSelectedRating() > 0) {
                    ratingSubmitListener.onSelectionChanged();
                } else {
                    Toast.makeText(v.getContext(), "Please rate before submitting.", Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.RATING_BUTTON_REDIRECTION_YES) {
                // The YES id maps to onDeselected and the NO id maps to onSelected, so the store
                // redirect hangs off onDeselected.
                redirectionListener.onDeselected(v);
            } else if (id == R.id.RATING_BUTTON_REDIRECTION_NO) {
                redirectionListener.onSelected(v);
            }
        }
    };
    /**
     * Installed on the submit button by showSubmitButton once the feedback view is showing, so a
     * second tap on that button finishes the rating rather than submitting it again.
     */
    private final View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nextStepListener.onFlip();
        }
    };

    /**
     * Order matters: ratingData must be read from the host before initRatingData adjusts its
     * header flag, and createViews runs last so the views are built from the adjusted data and the
     * ready metrics.
     */
    public RatingActivityController(Context context, ActivityDetails activityHost, SurveyListener callback) {
        this.activityHost = activityHost;
        ratingData = this.activityHost.getRatings();
        initRatingData(context);
        surveyCallback = callback;
        // The listeners keep only weak references to the context and to this controller, so views
        // that hold them do not keep either one alive.
        WeakReference<Context> contextRef = new WeakReference<Context>(context);
        nextStepListener = new SkipListener(this, contextRef);
        ratingSubmitListener = new SubmitListener(this, contextRef);

        BKActivityTypes activityType = BKActivityTypes.ACTIVITY_RATINGS;
        layout = new BKRatingActivityLayout(context, activityType, callback, activityHost);
        dimens = new ScreenMetrics(context);
        redirectionListener = new RedirectionListener(this);

        createViews(context);
    }

    /**
     * Builds a horizontal strip with the weight sum 2 and two weight-1 buttons of zero width, so
     * the buttons share the width equally, with a spacer between them.
     */
    private View createRedirectionLayout(Context ctx) {
        redirectionLayout = new LinearLayout(ctx);
        redirectionLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        redirectionLayout.setId(R.id.RATING_YES_NO_VIEW);
        redirectionLayout.setOrientation(LinearLayout.HORIZONTAL);
        redirectionLayout.setWeightSum(2);
        redirectionLayout.setGravity(Gravity.CENTER_VERTICAL);
        redirectionLayout.setLayoutParams(rl);
        // displayOrder picks the side of each id: 0 puts the YES id on the left and NO on the
        // right, 1 swaps them, and any other value gives both buttons the NO id.
        int buttonLeft = ratingData.getDisplayOrder() == 0 ? R.id.RATING_BUTTON_REDIRECTION_YES : R.id.RATING_BUTTON_REDIRECTION_NO;
        int buttonRight = ratingData.getDisplayOrder() == 1 ? R.id.RATING_BUTTON_REDIRECTION_YES : R.id.RATING_BUTTON_REDIRECTION_NO;
        // btnYes is simply the left button; its text is storeUrl when the YES id is on the left
        // (order 0) and skipLabel otherwise, and the right button mirrors this.
        Button btnYes = createRedirectionButton(ctx, buttonLeft, (ratingData.getDisplayOrder() == 0 ? ratingData.storeUrl : ratingData.skipLabel));

        // The spacer is 2 px wide, or getIconPadding() wide when images are shown, to match the
        // padding of the rounded buttons.
        View v = new View(ctx);
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(2, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (ratingData.isShowImage()) {
            l.width = dimens.getIconPadding();
        }
        v.setLayoutParams(l);
        v.setBackgroundColor(Color.TRANSPARENT);

        Button btnNo = createRedirectionButton(ctx, buttonRight, (ratingData.getDisplayOrder() == 1 ? ratingData.storeUrl : ratingData.skipLabel));
        redirectionLayout.addView(btnYes);
        redirectionLayout.addView(v);
        redirectionLayout.addView(btnNo);
        return redirectionLayout;
    }

    /**
     * Restores the step saved in the rating id; any other id, such as 0 for a fresh prompt, leaves
     * the rating view that createRootView has just placed.
     */
    private void showStep(Context context) {
        if (ratingData.getRatingId() == 1) {
            showSubmitButton();
        } else if (ratingData.getRatingId() == 2) {
            showRedirection();
        } else if (ratingData.getRatingId() == 3) {
            showThankYou(context);
        }
    }

    /**
     * The header flag follows whether the rating was already made, and then the landscape check
     * below may clear it.
     */
    private void initRatingData(Context context) {
        ratingData.setShowHeader(ratingData.isRated());

        // The header is never shown in landscape
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ratingData.isShowHeader()) {
                ratingData.setShowHeader(false);
            }
        }
    }

    /**
     * Reached from SubmitListener for any rating type other than like/dislike and star; the inner
     * checks differ between the slider type and every remaining type.
     */
    private void handleSliderSubmit(Context context) {
        // Slider case: with feedback required, starCount 5, timeout 10 and a selection of 7, the
        // first test fails (7 > 5) but the second holds (7 <= 10), so the feedback view opens.
        if (ratingData.getMaxRating() == (RatingType.RATING_SLIDER.getValue())) {
            if ((ratingData.isFeedbackRequired() && ratingData.getSelectedRating() <= ratingData.getStarCount()) ||
                    (ratingData.isFeedbackRequired() && ratingData.getSelectedRating() <= ratingData.getTimeout())) {

                animateOutRating();
            } else {

                finishRating(context);
            }
        } else {

            // Other types: with feedback required and starCount 3, a selection of 4 meets the
            // first test and opens the feedback view, while a selection of 2 finishes at once.
            if ((ratingData.isFeedbackRequired() && ratingData.getSelectedRating() >= ratingData.getStarCount()) ||
                    (ratingData.isFeedbackRequired() && ratingData.getSelectedRating() <= 0)) {

                animateOutRating();
            } else {

                finishRating(context);
            }
        }
    }

    /**
     * When the data is not skippable the handler stops after the toast and moves to no step.
     */
    private void handleLikeSubmit(Context context) {
        if (!ratingData.isSkippable()) {
            Toast.makeText(context, "Please select any one option.", Toast.LENGTH_LONG).show();
        } else if (ratingData.isFeedbackRequired() && (ratingData.getSelectedRating() == RatingSelection.RATING_UNSELECTED.getValue() || (ratingData.getSelectedRating()) == RatingSelection.RATING_DIS_LIKE.getValue())) {
            animateOutRating();
        } else {

            // Only a like leads to the store redirection; a dislike or no choice without required
            // feedback goes straight to finish.
            if (ratingData.isRedirectEnabled() && (ratingData.getSelectedRating()) == RatingSelection.RATING_LIKE.getValue()) {
                showRedirection();
            } else {
                finishRating(context);
            }
        }
    }

    /**
     * Redirection takes priority over feedback: with minRating 4, four stars open the redirection
     * strip even when feedback is required, and three stars open feedback only when it is
     * required.
     */
    private void handleStarSubmit(Context context) {
        if (ratingData.isRedirectEnabled() && (ratingData.getSelectedRating()) >= ratingData.getMinRating()) {
            showRedirection();
        } else if (ratingData.isFeedbackRequired()) {
            animateOutRating();
        } else {
            finishRating(context);
        }
    }


    /**
     * Upload comes before the thank-you, so the answer is sent even if the thank-you sequence
     * never completes.
     */
    private void finishRating(Context context) {
        sendRatingData(context);
        showThankYou(context);
    }

    /**
     * With no footer text there is no thank-you to show, so completion is reported at once;
     * otherwise the step becomes 3 and the view slides away after an 800 ms delay.
     */
    private void showThankYou(Context ctx) {
        if (activityHost.getRatings().getFooter().isEmpty()) {
            surveyCallback.onSurveyShown();
        } else {
            ratingData.setRatingId(3);
            layoutThankYouView(ctx);

            // The slide-out is started second and takes over the root view, and its end listener
            // then starts the slide-in that calls onSurveyShown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    slideInView(rootLayout);
                    slideOutView(rootLayout);
                }
            }, 800);
        }
    }

    /**
     * createThankYouView is called twice because a view can have only one parent, so the
     * description slot and the thanks slot each need their own instance.
     */
    private void layoutThankYouView(Context ctx) {
        layout.setIsFullScreen(ratingData.isShowHeader());
        layout.setDescriptionView(createThankYouView(ctx), true);
        layout.setThanksView(createThankYouView(ctx), true, true, false, false);
    }

    /**
     * Serialises the whole host through RatingApiRequest, uploads it with its rule info, and then
     * updates the stored status of this campaign and activity pair in the local database with
     * false.
     */
    private void sendRatingData(Context ctx) {
        JSONObject requestData = new RatingApiRequest().toJson(activityHost);
        new ActivityResponseUploader(ctx).sendWithRuleInfo(requestData);
        new ActivityDbManager(ctx).updateActivityStatusDefault(activityHost.getCampaignId(), activityHost.getActivityId(), false);
    }

    /**
     * Tries the store app's market scheme first, and only when no activity handles that intent
     * opens the same package page in a browser; other exceptions are logged and swallowed.
     */
    public void openPlayStore(Context context) {
        String package_name = context.getPackageName();
        try {
            String marketUrl = "market://details?id=" + package_name;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException ex) {
            String webUrl = "https://play.google.com/store/apps/details?id=" + package_name;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        } catch (Exception e) {
            BKUtilLogger.showErrorLog("bk_test", "Exception Occured, Can't open the app in google play store.",e);
        }
    }

    private void showSubmit() {
        showSubmitButton();
    }

    /**
     * Puts the feedback view into the thanks slot and reuses the submit button; a non-empty
     * subtitle replaces the summary text set in createSubmitButton, and an empty one keeps it.
     */
    private void showSubmitButton() {
        layout.setThanksView(feedbackView, false, false, false, false);
        submitButton.setVisibility(View.VISIBLE);
        String subtitle = ratingData.getSubtitle();
        if (!TextUtils.isEmpty(subtitle)) {
            submitButton.setText(subtitle);

        }
        // Replacing buttonClickListener here sends the next tap to skipClickListener, which leads
        // to SkipListener and finishRating.
        submitButton.setOnClickListener(skipClickListener);
    }

    /**
     * These listeners are new instances, separate from the ones held in the final fields, but they
     * point at the same controller and context.
     */
    private void createViews(Context ctx) {
        ratingView = new BKRatingView(ctx, ratingData, new SubmitListener(this, new WeakReference<Context>(ctx)));
        redirectionView = new BKRatingRedirectionView(ctx, new RedirectionListener(this), ratingData);
        feedbackView = new BKRatingFeedbackView(ctx, ratingData);
    }

    /**
     * Rounded buttons are used when images are shown and plain ones otherwise; the defaults set
     * here are applied first so that UI preferences, when present, can override them.
     */
    private Button createSubmitButton(Context ctx) {
        if (ratingData.isShowImage()) {
            submitButton = new RoundedButtonOpenSansSemiBold(ctx);
        } else {
            submitButton = new ButtonOpenSansSemiBold(ctx);
        }
        submitButton.setMaxLines(1);
        submitButton.setSingleLine();
        submitButton.setEllipsize(TextUtils.TruncateAt.END);
        submitButton.setId(R.id.RATING_BUTTON_SUBMIT_RATING);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Converts 5 dp into pixels; at density 2.0 each side gets 10 px of padding.
        float d = ctx.getResources().getDisplayMetrics().density;
        int marginLeftRight = (int) (5 * d);
        int marginTopBottom = (int) (5 * d);
        submitButton.setPadding(marginLeftRight, marginTopBottom, marginLeftRight, marginTopBottom);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setTextSize(dimens.getTitleSize());
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setLayoutParams(rl);
        submitButton.setBackgroundColor(Color.parseColor("#50C7FF"));
        submitButton.setText(ratingData.getSummary());
        submitButton.setOnClickListener(buttonClickListener);
        if(QuadaVanState.getInstance().uiPrefComponents!=null){
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(submitButton, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SUBMIT_BUTTON);
        }
        return submitButton;
    }

    private ImageView createLogoView(Context ctx) {
        ImageView logoView = new ImageView(ctx);
        logoView.setId(R.id.RATING_LOGO_LAYOUT_ID);
        logoView.setVisibility(View.VISIBLE);
        logoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return logoView;
    }

    /**
     * The wrapper is 30 percent of the layout height when the header is hidden, for example 180 px
     * of 600, and the full height when it is shown.
     */
    private View createThankYouView(Context context) {
        RoundedRelativeLayout relativeLayout = new RoundedRelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParams;
        if (!ratingData.isShowHeader()) {
            relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (layout.getHeight() * 0.3));
        } else {
            relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layout.getHeight());
        }
        relativeLayout.setLayoutParams(relativeLayoutParams);
        relativeLayout.setGravity(Gravity.CENTER);
        TextView thankYou = new TextViewOpenSansRegular(context);
        thankYou.setPadding(15, 15, 15, 15);
        thankYou.setTextSize(dimens.getBodySize());
        thankYou.setTextColor(Color.parseColor("#717171"));
        thankYou.setLayoutParams(relativeLayoutParams);
        thankYou.setGravity(Gravity.CENTER);
        thankYou.setBackgroundResource(R.drawable.rounded_corners_blue);
        if(QuadaVanState.getInstance().uiPrefComponents!=null){
            layout.setInnerLayoutStyleToDefault();
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(thankYou, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_THANK_YOU_TV);
        }
        // Falls back to the bundled thank-you string when the footer is empty; this matters on the
        // onSelected path, which lays out the thank-you view without checking the footer.
        if (ratingData.getFooter().isEmpty()) {
            thankYou.setText(R.string.thank_you_label);
        } else {
            thankYou.setText(ratingData.getFooter());
        }
        relativeLayout.addView(thankYou);
        return relativeLayout;
    }

    /**
     * Stacks the submit button and the redirection strip in one bottom row; the strip starts GONE,
     * so only the submit button is seen until showRedirection.
     */
    private RelativeLayout createButtonRow(Context ctx) {
        RelativeLayout r = new RelativeLayout(ctx);
        r.setId(R.id.RATING_BUTTON_VIEW);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        r.setLayoutParams(rl);
        if (ratingData.isShowImage()) {
            int iconPadding = dimens.getIconPadding();
            r.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        } else {
            r.setPadding(0, 2, 0, 0);
        }
        r.addView(createSubmitButton(ctx));
        r.addView(createRedirectionLayout(ctx));
        return r;
    }

    /**
     * Sets step 2, hides the rating view and the submit button, and shows both the strip and the
     * redirection view in the thanks slot.
     */
    private void showRedirection() {
        ratingData.setRatingId(2);
        ratingView.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        redirectionLayout.setVisibility(View.VISIBLE);
        layout.setThanksView(redirectionView, false, false, true, false);
        redirectionView.setVisibility(View.VISIBLE);
        layout.setSkipVisibility(ratingData.isSubmitted());
    }

    /**
     * Sets step 1 before animating, so a rebuild during the flip resumes on the feedback step; the
     * switch to the feedback view happens at the flip midpoint.
     */
    private void animateOutRating() {
        ratingData.setRatingId(1);
        FlipAnimation flipAnimation = new FlipAnimation(rootLayout, rootLayout) {
            @Override
            protected void onFlipMidpoint() {
                showSubmit();
            }
        };
        flipAnimation.setAnimationListener(emptyAnimationListener);

        // swapViews is called only when the rating view is already hidden, for example after
        // showRedirection.
        if (ratingView.getVisibility() == View.GONE) {
            flipAnimation.swapViews();
        }
        layout.getInnerLayout().startAnimation(flipAnimation);
    }

    /**
     * Must be called after the constructor and before any user action; it builds the root, places
     * the rating view and the bottom row, and then replays the saved step.
     */
    public RelativeLayout createRootView(Context ctx) {
        rootLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rootLayoutParams);
        boolean logoVisible = false;
        if(QuadaVanState.getInstance().uiPrefComponents!=null) {
            ImageView logoView = createLogoView(ctx);
            logoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            if (DisplayUtils.getOrientation(ctx) == Configuration.ORIENTATION_PORTRAIT) {
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageView(logoView, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityImageViewType.BKACTIVITY_PORTRAIT_LOGO);
            } else {
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageView(logoView, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityImageViewType.BKACTIVITY_LANDSCAPE_LOGO);
            }
            // The logo counts as visible only when the preferences gave it a drawable or a
            // background, and this flag also goes to setThanksView.
            logoVisible = logoView.getDrawable() != null || logoView.getBackground() != null;
            layout.setLogoVisibility(logoVisible);
            if (logoView.getVisibility() == View.VISIBLE) {
                layout.setLogoView(logoView);
            }
        }
        redirectionView.setVisibility(View.GONE);
        layout.setThanksView(ratingView, false, false, false, logoVisible);
        layout.setBottomView(createButtonRow(ctx));
        layout.setSkipVisibility(ratingData.isSubmitted());
        rootLayout.addView(layout);
        // Runs after the layout is attached so that the step handlers can replace the views that
        // were just placed.
        showStep(ctx);
        return rootLayout;
    }

    /**
     * Every redirection button gets weight 1 and zero width, so the two buttons split the strip;
     * the id picks which preference style is applied.
     */
    private Button createRedirectionButton(Context mCtx, int id, String text) {
        Button btn;
        if (ratingData.isShowImage()) {
            btn = new RoundedButtonOpenSansSemiBold(mCtx);
        } else {
            btn = new ButtonOpenSansSemiBold(mCtx);
        }
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);

        btn.setId(id);
        btn.setTextSize(dimens.getIconSize());
        btn.setBackgroundColor(Color.parseColor("#458bba"));
        btn.setCompoundDrawablePadding(5);
        btn.setSingleLine(true);
        btn.setEllipsize(TextUtils.TruncateAt.END);
        btn.setTypeface(Typeface.DEFAULT_BOLD);
        btn.setTextColor(Color.WHITE);
        btn.setText(text);
        btn.setGravity(Gravity.CENTER);
        l.weight = 1;
        if(QuadaVanState.getInstance().uiPrefComponents!=null){
        if(id==R.id.RATING_BUTTON_SUBMIT_RATING||id==R.id.RATING_BUTTON_SUBMIT_FEEDBACK){
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(btn, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SUBMIT_BUTTON);
        } else if(id==R.id.RATING_BUTTON_REDIRECTION_YES){
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(btn, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_RATING_YES_BUTTON);
        } else if(id==R.id.RATING_BUTTON_REDIRECTION_NO) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForButton(btn, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_RATING_NO_BUTTON);
        }
        }
        btn.setOnClickListener(buttonClickListener);
        btn.setLayoutParams(l);
        return btn;
    }

    /**
     * The metrics are read again from the view's own context rather than taken from the field.
     */
    private void slideInView(View view) {
        ScreenMetrics dimens = new ScreenMetrics(view.getContext());
        // Pixel offsets: starts 45 px left of origin and moves one screen width to the right over
        // 700 ms; fillAfter keeps the view at the end position.
        TranslateAnimation animation = new TranslateAnimation(-45, dimens.getScreenWidth(), 0, 0);
        view.setAnimation(animation);
        animation.setAnimationListener(slideInEndListener);
        animation.setDuration(700);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Moves the view 45 px left over 350 ms, which is the start point that slideInView then uses.
     */
    private void slideOutView(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, -45, 0, 0);
        view.setAnimation(animation);
        animation.setAnimationListener(slideOutEndListener);
        animation.setDuration(350);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Writes the static field, so the callback applies to every controller instance and not only
     * to this one.
     */
    public void setRatingCallback (ToggleListener callback) {
        ratingCallback = callback;
    }

    /**
     * Handles the two redirection buttons through a weak reference, and does nothing once the
     * controller has been collected.
     */
    private static final class RedirectionListener implements com.quadavan.activity.ratings.views.SelectionListener {

        private final WeakReference<RatingActivityController> controllerRef;

        public RedirectionListener(RatingActivityController controller) {
            controllerRef = new WeakReference<RatingActivityController>(controller);
        }

        /**
         * Reached through the NO id: reports false to the toggle callback, lays out the thank-you,
         * and then uploads and runs the thank-you sequence.
         */
        @Override
        public void onSelected(View v) {

            RatingActivityController controller = controllerRef.get();
            if (controller == null) {
                return;
            }

            if (ratingCallback != null) {
                ratingCallback.onToggled(false);
            }
            controller.layoutThankYouView(v.getContext());
            controller.finishRating(v.getContext());
        }

        /**
         * Reached through the YES id: reports true, uploads, reports completion to the survey
         * callback, and then opens the store page.
         */
        @Override
        public void onDeselected(View v) {
            RatingActivityController controller = controllerRef.get();
            if (controller == null) {
                return;
            }

            if (ratingCallback != null) {
                ratingCallback.onToggled(true);
            }
            controller.sendRatingData(v.getContext());
            controller.surveyCallback.onSurveyShown();
            controller.openPlayStore(v.getContext());
        }

    }

    /**
     * Finishes the rating using the context captured at construction; it is reached from the
     * submit button once the feedback view is showing.
     */
    private static final class SkipListener implements FlipListener {

        private final WeakReference<Context> contextRef;
        private final WeakReference<RatingActivityController> controllerRef;

        public SkipListener(RatingActivityController controller, WeakReference<Context> context) {
            super();
            contextRef = context;
            controllerRef = new WeakReference<RatingActivityController>(controller);
        }

        @Override
        public void onFlip() {
            controllerRef.get().finishRating(contextRef.get());
        }
    }

    /**
     * Routes a submission by the value of getMaxRating: like/dislike and star have their own
     * handlers, and every other value goes to handleSliderSubmit.
     */
    private static final class SubmitListener implements SelectionListener {

        private final WeakReference<Context> contextRef;
        private final WeakReference<RatingActivityController> controllerRef;

        public SubmitListener(RatingActivityController controller, WeakReference<Context> context) {
            super();
            contextRef = context;
            controllerRef = new WeakReference<RatingActivityController>(controller);
        }

        @Override
        public void onSelectionChanged() {

            RatingActivityController controller = controllerRef.get();
            if (controller == null) {
                return;
            }

            // If the context has been collected, the submission is dropped without any message.
            if (controller.ratingData.getMaxRating() == RatingType.RATING_LIKE_DISLIKE.getValue()) {
                Context context = contextRef.get();
                if (null != context) {
                    controller.handleLikeSubmit(context);
                }
            } else if (controller.ratingData.getMaxRating() == RatingType.RATING_STAR.getValue()) {
                Context context = contextRef.get();
                if (null != context) {
                    controller.handleStarSubmit(context);
                }
            } else {
                Context context = contextRef.get();
                if (null != context) {
                    controller.handleSliderSubmit(context);
                }
            }
        }
    }
}
