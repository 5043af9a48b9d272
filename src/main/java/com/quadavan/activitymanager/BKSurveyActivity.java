/*
 * Shows a survey in a host that lets only one such screen run at a time, using the static
 * activeActivityIds list shared by all instances. onCreate builds the root layout and tells a
 * callback a survey was created. loadActivity then reads the "bundle" extra, registers the id or
 * finishes at once when another entry exists, adds a SurveyPagerLayout for the survey type and
 * tracks shown and impression. The back key is consumed, so surveyListener is the path out, and
 * the registered instance clears its id and the pending push ids on close or destroy.
 */
package com.quadavan.activitymanager;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.quadavan.BKAbsActivity;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.activity.survey.Orientation;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activity.survey.views.SurveyPagerLayout;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class BKSurveyActivity extends BKAbsActivity {

    /**
     * Static, so it outlives each instance; an entry is added only in loadActivity and removed in
     * onSurveyShown or onDestroy.
     */
    private static final ArrayList<String> activeActivityIds = new ArrayList<>();
    private String activityId = "", campaignId = "";
    private RelativeLayout rootLayout;
    private int activityType, allUsers;
    /**
     * Set once this instance's id is in activeActivityIds; it guards the cleanup in onDestroy.
     */
    private boolean registered;


    final SurveyListener surveyListener = new SurveyListener() {
        @Override
        public void onSurveyShown() {
            handleClose();
            // finish is requested first, but the method still runs to the end. onDestroy's later
            // removal of the same id finds nothing and changes nothing.
            finish();
            // activityId is a String, so this calls remove(Object) and matches by equals, not by
            // index.
            activeActivityIds.remove(activityId);
            QuadaVanState.getInstance().pendingPushIds.clear();
        }

        @Override
        public void onSurveyDismissed() {
            // Dismissal leaves the list entry and push ids to onDestroy, which runs the cleanup
            // because registered is true.
            ActivityDbManager dbManager = new ActivityDbManager(BKSurveyActivity.this);
            dbManager.updateActivityStatusDefault(activityId, campaignId, true);
            trackDismissed(buildAnalyticsParams());
            finish();
        }
    };

    /**
     * Four keys only; unlike BKActivity there is no jeId, msgId or localeCode.
     */
    private HashMap<String, Object> buildAnalyticsParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("campaignId", campaignId);
        params.put("activityId", activityId);
        params.put("allUsers", allUsers);
        params.put("activityType", activityType);
        return params;
    }

    protected void setupLayout() {
        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootLayout must exist before loadActivity adds the survey view to it.
        setupLayout();

        // The QuadaVanState callback wins; the QuadaVan instance callback is used only when none
        // is registered.
        if (QuadaVanState.getInstance().activityCallback != null) {
            QuadaVanState.getInstance().activityCallback.onActivityCreated(BKActivityTypes.ACTIVITY_SURVEY);
        } else {
            if (QuadaVan.getBKInstance().getQuadaVanCallback() != null)
                QuadaVan.getBKInstance().getQuadaVanCallback().onActivityCreated(BKActivityTypes.ACTIVITY_SURVEY);
        }

        loadActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (registered) {
            activeActivityIds.remove(activityId);
            QuadaVanState.getInstance().pendingPushIds.clear();
        }
        handleDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadActivity(Context context) {

        Bundle extras = getIntent().getBundleExtra("bundle");
        ActivityDetails activityDetails = (ActivityDetails) extras.getSerializable("activity");
        String actTag = getIntent().getStringExtra("actTag");
        if (activityDetails == null) {
            BKUtilLogger.showDebugLog("bk_test", "activity data null");
            // Missing details close through onSurveyShown before anything is registered.
            surveyListener.onSurveyShown();
            return;
        }
        // SurveyApiRequest stores "id" as the campaign id and "campaignId" as the activity id, so
        // these two lines swap them back.
        activityId = activityDetails.getCampaignId();
        campaignId = activityDetails.getActivityId();

        // Any active entry blocks this one, not only a matching id; the blocked instance's
        // onDestroy leaves the list and push ids untouched.
        if (activeActivityIds.size() > 0) {

            BKUtilLogger.showInfoLog("bk_test", "Activity finished due to same activity ID:" + activityId);
            finish();
            return;
        } else {
            // getCampaignId is the same value stored in activityId, so the later removals by
            // activityId match this entry.
            activeActivityIds.add(activityDetails.getCampaignId());
            registered = true;
        }

        BKUtilLogger.showDebugLog("bk_test", "activity list size::" + activeActivityIds.size());

        activityType = extras.getInt("ActivityType");

        // Mapped by wire value; only the survey case builds a view, and other types show an
        // empty layout yet are still tracked.
        BKActivityTypes actType = BKActivityTypes.parse(activityType);
        switch (actType) {
            case ACTIVITY_SURVEY:
                SurveyPagerLayout bkSurvey = new SurveyPagerLayout(this, activityDetails, Orientation.O_HORIZONTAL, surveyListener);
                RelativeLayout view = bkSurvey.createView(this);
                rootLayout.addView(view);
                break;
        }
        // Each event gets its own freshly built params map.
        trackShown(buildAnalyticsParams());
        trackImpression(buildAnalyticsParams());
    }

}
