/*
 * Shows a trivia activity in a full-screen, untitled container built from the ActivityDetails
 * passed in the launching intent, and reports its lifecycle to tracking and callbacks. onCreate
 * builds the layout, notifies whichever activity callback is registered, then initFromIntent reads
 * the data, admits one screen at a time through the static activeActivityIds list, adds a
 * TriviaContentView for the trivia type and logs shown and impression events. surveyListener ends
 * the screen: onSurveyShown closes and finishes it, while onSurveyDismissed stores the default
 * status and logs a dismissal. triviaListener opens the deep link first and then reuses
 * onSurveyShown.
 */
package com.quadavan.activitymanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RelativeLayout;

import com.quadavan.BKAbsActivity;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.activity.survey.Orientation;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activity.trivia.views.OnQuestionActionListener;
import com.quadavan.activity.trivia.views.TriviaContentView;
import com.quadavan.inbox.InboxManager;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BKTriviaActivity extends BKAbsActivity {
    private String activityId = "";
    private String campaignId = "";
    /**
     * Static, so it is shared by every instance in the process; it holds the id of the trivia
     * screen currently shown, and a new screen finishes itself while the list is non-empty.
     */
    private static final ArrayList<String> activeActivityIds = new ArrayList<>();
    private RelativeLayout container;
    private int allUsers;
    private ActivityDetails activityData;
    private int activityType;

    final SurveyListener surveyListener = new SurveyListener() {
        @Override
        public void onSurveyShown() {

            // Serves as the common exit path, including when the intent carries no data and after
            // the trivia action; removing this screen's id lets a later launch be admitted, and
            // the pending push ids held in shared state are cleared.
            handleClose();
            BKTriviaActivity.this.finish();
            BKTriviaActivity.activeActivityIds.remove(activityId);
            QuadaVanState.getInstance().pendingPushIds.clear();
        }

        @Override
        public void onSurveyDismissed() {
            // Dismissal records the status through updateActivityStatusDefault with true before
            // logging the dismissed event and finishing; the id stays in activeActivityIds until
            // onDestroy removes it.
            ActivityDbManager db = new ActivityDbManager(BKTriviaActivity.this);
            db.updateActivityStatusDefault(activityId, campaignId, true);
            trackDismissed(getEventParams());
            BKTriviaActivity.this.finish();
        }
    };

    OnQuestionActionListener triviaListener = new OnQuestionActionListener() {
        @Override
        public void onAction() {
            String actionURL = activityData.getTrivia().getDeepLink();
            // The campaign id is joined onto the deep link with UiUtils.concat; an empty or null
            // link skips opening anything, but the screen still closes.
            if (!TextUtils.isEmpty(actionURL)) {
                InboxManager.create(BKTriviaActivity.this).openActivityIfNotEmpty(
                        UiUtils.concat(actionURL, activityData.getCampaignId()));
            }
            surveyListener.onSurveyShown();
        }
    };

    protected void initLayout() {

        container = new RelativeLayout(this);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(lp);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        // The callback held in QuadaVanState takes priority over the one on the QuadaVan instance,
        // so only one of them is told, and either one receives ACTIVITY_SURVEY as the created
        // type.
        if (QuadaVanState.getInstance().activityCallback != null) {
            QuadaVanState.getInstance().activityCallback.onActivityCreated(BKActivityTypes.ACTIVITY_SURVEY);
        } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
            QuadaVan.getBKInstance().getQuadaVanCallback()
                    .onActivityCreated(BKActivityTypes.ACTIVITY_SURVEY);
        }
        initFromIntent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activeActivityIds.remove(activityId);
        QuadaVanState.getInstance().pendingPushIds.clear();
        handleDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed, so the trivia can only be left through its own listeners.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initFromIntent(Context context) {
        Intent actIntent = getIntent();
        Bundle bundle = actIntent.getBundleExtra("bundle");
        this.activityData = (ActivityDetails) bundle.getSerializable("activity");
        String tag = actIntent.getStringExtra("actTag");
        if (this.activityData == null) {
            BKUtilLogger.showDebugLog("bk_test", "activity data null");
            surveyListener.onSurveyShown();
            return;
        }
        this.activityId = this.activityData.getActivityId();
        this.campaignId = this.activityData.getCampaignId();
        // Any entry blocks the new screen, not only an equal id, so a second launch finishes
        // without adding itself or logging events.
        if (activeActivityIds.size() > 0) {
            BKUtilLogger.showInfoLog("bk_test", "Activity finished due to same activity ID:" + this.activityId);
            finish();
            return;
        }
        activeActivityIds.add(activityData.getActivityId());
        BKUtilLogger.showDebugLog("bk_test", "activity list size::" + activeActivityIds.size());
        this.activityType = bundle.getInt("ActivityType");

        // ActivityType is mapped by its wire value. Types other than trivia add no view but are
        // still logged as shown.
        switch (BKActivityTypes.parse(activityType)) {
            case ACTIVITY_TRIVIA:
                TriviaContentView triviaView = new TriviaContentView(this, activityData, Orientation.O_HORIZONTAL,
                        surveyListener, triviaListener);
                RelativeLayout triContentView = triviaView.createContentLayout(this);
                container.addView(triContentView);
                break;
        }

        // The shown and impression events each get a fresh map from getEventParams, built from the
        // fields set above.
        trackShown(getEventParams());
        trackImpression(getEventParams());

    }

    private HashMap<String, Object> getEventParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("campaignId", campaignId);
        params.put("activityId", activityId);
        params.put("allUsers", allUsers);
        params.put("activityType", activityType);
        return params;
    }

}
