/*
 * Hosts one campaign activity screen chosen by the "ActivityType" int in the intent's "bundle"
 * extra, with serialized ActivityDetails under "activity". onCreate picks a theme, locks
 * orientation, builds an empty RelativeLayout root and reports creation to a callback.
 * loadActivity then maps the type to a controller whose view goes into that root, or it launches a
 * separate activity. Each view controller is given surveyListener, whose methods close the screen:
 * both call handleClose, clear the shared pending push ids and finish, and dismissal also stores
 * status and tracks the dismiss. Back presses are swallowed, so leaving depends on those
 * listeners.
 */
package com.quadavan.activitymanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.quadavan.BKAbsActivity;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.badges.BadgeViewBuilder;
import com.quadavan.activity.customactivity.BKCustomWebActivity;
import com.quadavan.activity.customactivity.pojo.CustomActivityConfig;
import com.quadavan.activity.inappmessage.pojos.InAppMessage;
import com.quadavan.activity.inappmessage.views.InAppMessageView;
import com.quadavan.activity.minigames.BKMiniGamesWebActivity;
import com.quadavan.activity.minigames.pojo.MiniGameInfo;
import com.quadavan.activity.opinionpoll.Views.OpinionPollController;
import com.quadavan.activity.ratings.RatingActivityController;
import com.quadavan.activity.ratings.views.ToggleListener;
import com.quadavan.activity.survey.Orientation;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activity.survey.views.SurveyPagerLayout;
import com.quadavan.activity.survey.views.SurveyView;
import com.quadavan.activity.trivia.views.OnQuestionActionListener;
import com.quadavan.activity.trivia.views.TriviaContentView;
import com.quadavan.activity.tutorials.coachmarks.BKInteractiveTutorialActivity;
import com.quadavan.activity.tutorials.swipetutorials.BKSwipeTutorialView;
import com.quadavan.apirequests.ActivityResponseUploader;
import com.quadavan.callback.BKActivityCallback;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.inbox.InboxManager;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.UiUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BKActivity extends BKAbsActivity implements DatabaseSchema {

    /**
     * Filled in loadActivity. activityId takes getCampaignId and campaignId takes getActivityId,
     * the same crossing BKSurveyActivity uses. localeCode is set only for badges.
     */
    private String campaignId = "", activityId = "", localeCode = "";
    private int activityType;
    /**
     * videoSeconds comes from saved state and seeds BKSwipeTutorialView. allUsers carries the
     * details' priority into analytics.
     */
    private int videoSeconds, allUsers;
    /**
     * Kept only so onSaveInstanceState can read the tutorial's remaining time and video position.
     */
    private BKSwipeTutorialView tutorialView;
    private RelativeLayout rootLayout;

    @Override
    public void onBackPressed() {

        // onKeyDown already consumes KEYCODE_BACK, and this method does not call super, so back
        // never closes the screen.
        Log.i("onBackPressed", "onBackPressed");

    }

    /**
     * Runs when a trivia question is answered: uploads the answer, marks the activity done, closes
     * the screen, then carries out the trivia's action.
     */
    OnQuestionActionListener triviaListener = new OnQuestionActionListener() {

        @Override
        public void onAction() {

            JSONObject params = activityDetails.getTrivia().getResponseParams();

            // The false flag marks a completed activity; onSurveyDismissed passes true for the
            // same ids.
            new ActivityResponseUploader(BKActivity.this).sendWithRuleInfo(params);
            ActivityDbManager dbManager = new ActivityDbManager(BKActivity.this);
            dbManager.updateActivityStatusDefault(activityId, campaignId, false);

            // This closes and finishes first. finish does not return early, so the action handling
            // below still runs on the finishing activity.
            surveyListener.onSurveyShown();

            // An empty action only closes. For an action such as "DeepLink" (compared
            // case-insensitively), the trivia deep link gets its placeholders filled from the
            // deep-link params and is sent as params["deepLink"]. Any other action string is
            // placeholder-filled and opened through InboxManager.
            String action = activityDetails.getTrivia().getActionType();
            if (!TextUtils.isEmpty(action)) {
                if (action.equalsIgnoreCase("deeplink")) {
                    HashMap<String, Object> deepLinkParams = new HashMap<>();
                    String mDeepLinkUrl = UiUtils.replacePlaceholders(activityDetails.getTrivia().getDeepLink(), activityDetails.getTrivia().getDeepLinkParams());
                    deepLinkParams.put("deepLink", mDeepLinkUrl);
                    // The QuadaVanState callback takes precedence; the QuadaVan instance callback
                    // is told only when no state callback is registered, so just one receiver gets
                    // the event.
                    BKActivityCallback activityCallback = QuadaVanState.getInstance().activityCallback;
                    if (activityCallback != null) {
                        activityCallback.quadaVanActivityPerformedActionWithParams(BKActivityTypes.ACTIVITY_TRIVIA, deepLinkParams);
                    } else {
                        if (QuadaVan.getBKInstance().getQuadaVanCallback() != null)
                            QuadaVan.getBKInstance().getQuadaVanCallback().quadaVanActivityPerformedActionWithParams(BKActivityTypes.ACTIVITY_TRIVIA, deepLinkParams);
                    }
                } else {
                    InboxManager.create(BKActivity.this).openActivityIfNotEmpty(UiUtils.replacePlaceholders(action, activityDetails.getTrivia().getDeepLinkParams()));
                }
            }

        }
    };


    /**
     * Shared close path for all view controllers and for load failures.
     */
    final SurveyListener surveyListener = new SurveyListener() {
        @Override
        public void onSurveyShown() {

            handleClose();
            // Cleared on every close so the next screen starts with no queued push ids.
            QuadaVanState.getInstance().pendingPushIds.clear();
            finish();


        }

        @Override
        public void onSurveyDismissed() {

            handleClose();
            ActivityDbManager dbManager = new ActivityDbManager(BKActivity.this);
            // true marks the activity as dismissed rather than completed.
            dbManager.updateActivityStatusDefault(activityId, campaignId, true);
            trackDismissed(buildAnalyticsParams(BKActivity.this));
            QuadaVanState.getInstance().pendingPushIds.clear();
            finish();

        }
    };

    /**
     * Stays -1 when nothing was saved; onCreate overwrites it from saved state before loadActivity
     * passes it to the swipe tutorial.
     */
    private long millisRemaining = -1;
    /**
     * Tracks each toggle of the ratings switch as an action, adding openStore "Yes" or "No" to the
     * usual analytics params.
     */
    private ToggleListener ratingsListener = new ToggleListener() {
        @Override
        public void onToggled(boolean isChecked) {
            HashMap<String, Object> params = buildAnalyticsParams(BKActivity.this);
            params.put("openStore", isChecked ? "Yes" : "No");
            trackAction(params);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A local copy used only to choose the theme before super.onCreate; loadActivity reads the
        // intent again into the activityDetails field.
        ActivityDetails activityDetails;

        // After recreation the values restore the tutorial's timer. A bundle saved without a
        // tutorial view lacks the keys, so getLong and getInt give 0, not -1.
        if (savedInstanceState != null) {
            millisRemaining = savedInstanceState.getLong("millisRemaining");
            videoSeconds = savedInstanceState.getInt("videoSeconds");
        }

        Bundle extras = getIntent().getBundleExtra("bundle");
        int type = extras.getInt("ActivityType");
        activityDetails = (ActivityDetails) extras.getSerializable("activity");

        // An in-app message gets the fully transparent theme only with layoutType 8 and fullScreen
        // 1. For example, layoutType 8 with fullScreen 0, or any other layout, keeps the default
        // theme.
        if (activityDetails != null && type == BKActivityTypes.ACTIVITY_IN_APP_MESSAGE.getValue()) {
            InAppMessage inAppMessage = activityDetails.getInAppMessage().getData();
            if (inAppMessage != null) {
                final int layoutType = inAppMessage.getLayoutType();
                // Any fullScreen value other than 1 is treated as 0.
                final int fullScreen = inAppMessage.getFullScreen() == 1 ? 1 : 0;
                if (layoutType == 8 && fullScreen != 0) {
                    setTheme(R.style.Theme_FulTransparent);
                }
            }
        }
        // Screen tips always use the fully transparent theme.
        if (activityDetails != null && type == BKActivityTypes.ACTIVITY_SCREEN_TIPS.getValue()) {
            setTheme(R.style.Theme_FulTransparent);
        }
        // setTheme calls above must precede super.onCreate for the theme to apply to the window.
        super.onCreate(savedInstanceState);
        lockOrientation(type);
        setupLayout();

        // Same single-receiver precedence as in triviaListener.
        if (QuadaVanState.getInstance().activityCallback != null) {
            QuadaVanState.getInstance().activityCallback.onActivityCreated(BKActivityTypes.parse(type));
        } else {
            if (QuadaVan.getBKInstance().getQuadaVanCallback() != null)
                QuadaVan.getBKInstance().getQuadaVanCallback().onActivityCreated(BKActivityTypes.parse(type));
        }

        // Load failures are logged and the screen closes through the shown path, so pending push
        // ids are cleared.
        try {
            loadActivity(this);
        } catch (IOException e) {
            BKUtilLogger.showErrorLog("bk_test", "IOException===");
            surveyListener.onSurveyShown();
        } catch (JSONException e) {
            BKUtilLogger.showErrorLog("bk_test", "JSONException===");
            surveyListener.onSurveyShown();
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        handleDestroy();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (tutorialView != null) {
            // Saved so a recreated tutorial resumes its countdown and video where they stopped.
            outState.putLong("millisRemaining", tutorialView.getRemainingTime());
            outState.putInt("videoSeconds", tutorialView.getVideoCurrentPosition());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground resets the shared debug flag in QuadaVanState.
        QuadaVanState.getInstance().isDebug = false;
    }

    /**
     * Fills the activityDetails field that the listeners and buildAnalyticsParams read, then
     * builds or launches the matching screen. Every early return happens before the status update
     * and tracking at the end.
     */
    private void loadActivity(Context context) throws IOException, JSONException {

        Bundle extras = getIntent().getBundleExtra("bundle");
        activityDetails = (ActivityDetails) extras.getSerializable("activity");
        String actTag = getIntent().getStringExtra("actTag");
        if (activityDetails == null) {
            BKUtilLogger.showErrorLog("bk_test", "mActivityModel data null");
            // Missing details close the screen through the completed path, which also clears
            // pending push ids.
            surveyListener.onSurveyShown();
            return;
        }
        activityId = activityDetails.getCampaignId();
        campaignId = activityDetails.getActivityId();

        // The details' priority is reported under the analytics key "allUsers".
        allUsers = activityDetails.getPriority();

        BKUtilLogger.showDebugLog("bk_test", "mActivityModel list size::" + QuadaVanState.getInstance().pendingPushIds.size());
        BKUtilLogger.showDebugLog("bk_test", "mActivityModel loaded id:" + activityId);

        activityType = extras.getInt("ActivityType");
        // Maps by getValue, not by enum position; ACTIVITY_ANY(20) sits at position 6, so
        // positions and values differ from position 6 on.
        BKActivityTypes type = BKActivityTypes.parse(activityType);
        // Types with no case here, such as ACTIVITY_SCREEN_TIPS or the ad types, add no view but
        // still reach the tracking below.
        switch (type) {
            case ACTIVITY_SURVEY:
                RelativeLayout surveyView;
                // A conditional survey needs the rule engine in QuadaVanState. Without it the
                // screen reports ACTIVITY_NOT_FOUND and finishes with no status update or
                // tracking.
                if (activityDetails.getSurvey().isConditional()) {
                    if (QuadaVanState.getInstance().ruleEngine == null) {
                        BKUtilLogger.showDebugLog("bk_test", "Rules not loaded for conditional survey");
                        if (QuadaVanState.getInstance().activityCallback != null) {
                            QuadaVanState.getInstance().activityCallback.onActivityError(BKActivityErrorTypes.ACTIVITY_NOT_FOUND);
                        } else {
                            if (QuadaVan.getBKInstance().getQuadaVanCallback() != null)
                                QuadaVan.getBKInstance().getQuadaVanCallback().onActivityError(BKActivityErrorTypes.ACTIVITY_NOT_FOUND);
                        }
                        finish();
                        return;
                    }
                    SurveyView bkSurveyView = new SurveyView(this, activityDetails, Orientation.O_HORIZONTAL, surveyListener);
                    surveyView = bkSurveyView.createSurveyView(this);
                } else {
                    // A survey that is not conditional uses the paged layout instead of
                    // SurveyView.
                    SurveyPagerLayout bkSurvey = new SurveyPagerLayout(this, activityDetails, Orientation.O_HORIZONTAL, surveyListener);
                    surveyView = bkSurvey.createView(this);
                }
                rootLayout.addView(surveyView);
                break;
            case ACTIVITY_RATINGS:
                RatingActivityController ratings = new RatingActivityController(this, activityDetails, surveyListener);
                ratings.setRatingCallback(ratingsListener);
                RelativeLayout ratingView = ratings.createRootView(context);
                rootLayout.addView(ratingView);
                break;
            case ACTIVITY_OPINION_POLL:
                OpinionPollController opinionPoll = new OpinionPollController(this, activityDetails, surveyListener);
                RelativeLayout opinionView = opinionPoll.createContentView(this);
                rootLayout.addView(opinionView);
                break;
            case ACTIVITY_IN_APP_MESSAGE:
                InAppMessageView messageController = new InAppMessageView(this, activityDetails, surveyListener);
                View messageView = messageController.createView(context);
                rootLayout.addView(messageView);
                break;
            case ACTIVITY_TRIVIA:
                TriviaContentView mTriviaView = new TriviaContentView(this, activityDetails, Orientation.O_HORIZONTAL, surveyListener, triviaListener);
                RelativeLayout layout = mTriviaView.createContentLayout(this);
                rootLayout.addView(layout);
                break;
            case ACTIVITY_TUTORIAL:
                // A tutorial with exactly 2 units is handed to BKInteractiveTutorialActivity. All
                // intent extras are forwarded so it reads the same bundle, the redirected flag is
                // set, and this screen finishes. Other unit counts stay here as a swipe tutorial.
                if (activityDetails.getTutorials().getUnitCount() == 2) {
                    redirected = true;
                    Intent i = new Intent(this, BKInteractiveTutorialActivity.class);
                    i.putExtras(getIntent().getExtras());
                    startActivity(i);
                    finish();
                    return;
                } else {

                    // Receives the restored timer and video position from onCreate.
                    BKSwipeTutorialView bkSwipeTutorialView = new BKSwipeTutorialView(this, activityDetails, surveyListener, millisRemaining, videoSeconds);
                    tutorialView = bkSwipeTutorialView;
                    View tutorialLayout = bkSwipeTutorialView.createLayout();
                    rootLayout.addView(tutorialLayout);
                }
                break;
            case ACTIVITY_BADGES:
                // Captured so buildAnalyticsParams can add it for badge events.
                localeCode = activityDetails.getBadges().getLocaleCode();
                BadgeViewBuilder badgeViewBuilder = new BadgeViewBuilder(this, activityDetails, surveyListener);
                View badgesView = badgeViewBuilder.createView(context);
                rootLayout.addView(badgesView);
                break;
            case ACTIVITY_WEB_COMPONENT:
                CustomActivityConfig bkCustomActionModel = activityDetails.getCustomActivity();
                if (bkCustomActionModel == null) {
                    BKUtilLogger.showDebugLog("bk_test", "bkCustomActionModel is null, it should not happen");
                    return;
                }
                // Launches BKCustomWebActivity with the config's subtitle as its "url" extra. This
                // screen is not finished here and goes on to tracking.
                openCustomWeb(bkCustomActionModel.getSubtitle());
                break;
            case ACTIVITY_MINI_GAMES:
                MiniGameInfo bkMiniGamesActionModel = activityDetails.getMiniGames();
                if (bkMiniGamesActionModel == null) {
                    BKUtilLogger.showDebugLog("bk_test", "bkMiniGamesActionModel is null, it should not happen");
                    return;
                }
                // Same as the web component, with BKMiniGamesWebActivity and the mini-game info's
                // subtitle.
                openMiniGame(bkMiniGamesActionModel.getSubtitle());
                break;
        }

        // Badges update the stored activity status instead of tracking shown and impression
        // events.
        if (type == BKActivityTypes.ACTIVITY_BADGES) {
            ActivityDbManager activityDbManager = new ActivityDbManager(context);
            activityDbManager.updateActivityStatus(activityDetails.getCampaignId(), activityDetails.getActivityId());

        } else {
            // isStarted keeps one details object from being tracked twice. Each of the two events
            // gets the same params map.
            if (!(activityDetails.isStarted())) {
                HashMap<String, Object> impressionParams = buildAnalyticsParams(context);
                trackShown(impressionParams);
                trackImpression(impressionParams);
                activityDetails.setStarted(true);
            }
        }
    }


    private void setupLayout() {
        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);

        // requestWindowFeature must run before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootLayout);
    }

    /**
     * jeId and msgId read activityDetails, so this must not run before loadActivity sets it.
     */
    private HashMap<String, Object> buildAnalyticsParams(Context context) {
        // For badges with localeCode "en" the map has seven keys; any other type, or an empty
        // locale, gives six.
        HashMap<String, Object> params = new HashMap<>();
        params.put("campaignId", campaignId);
        params.put("activityId", activityId);
        params.put("allUsers", allUsers);
        params.put("jeId", activityDetails.getActivityPayload());
        params.put("msgId", activityDetails.getActivityLabel());
        params.put("activityType", activityType);
        if (activityType == BKActivityTypes.ACTIVITY_BADGES.getValue() && !TextUtils.isEmpty(localeCode)) {
            params.put("localeCode", localeCode);
        }
        return params;
    }

    private void lockOrientation(int type) {

        // On API 26 and 27 (Android 8.0 and 8.1) the requested orientation is left unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            return;
        }
        // Locks to whichever orientation the device is in when the screen is created; rotation
        // afterwards does not change it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    private void openMiniGame(String action) {
        Bundle extras = new Bundle();
        // The target web activity reads its page address from the "url" extra.
        extras.putString("url", action);
        Intent wvIntent = new Intent(this, BKMiniGamesWebActivity.class);
        startActivity(wvIntent.putExtras(extras));
    }

    private void openCustomWeb(String action) {
        Bundle extras = new Bundle();
        extras.putString("url", action);
        Intent wvIntent = new Intent(this, BKCustomWebActivity.class);
        startActivity(wvIntent.putExtras(extras));

    }

}
