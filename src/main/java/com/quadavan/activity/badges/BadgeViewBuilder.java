/*
 * Builds the full-screen container for a badge activity. When the activity has an in-app message,
 * it adds a BadgeResponseView and marks the badge in the activity database. The key for that
 * record is the activity id followed directly by the campaign id. Without an in-app message, the
 * returned layout is empty.
 */
package com.quadavan.activity.badges;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activitymanager.ActivityDbManager;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.database.operations.InboxDatabaseOperations;

public class BadgeViewBuilder {
    private ActivityDetails activity;
    private SurveyListener surveyData;

    public BadgeViewBuilder(Context context, ActivityDetails activity, SurveyListener surveyData) {
        this.activity = activity;
        this.surveyData = surveyData;
        // Both objects are created only for their constructors' effects; the references are not
        // kept.
        new InboxDatabaseOperations(context);
        new BKActivityLayout(context, BKActivityTypes.ACTIVITY_IN_APP_MESSAGE, surveyData);
    }

    public View createView(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        // The check uses the in-app message, but the view and the key below read getBadges, so
        // both must be present.
        if (activity.getInAppMessage() != null) {
            BadgeResponseView surveyView = new BadgeResponseView(context, activity, surveyData);
            layout.addView(surveyView);
            // Plain concatenation with no separator: id "a1" and campaign id "c9" give key "a1c9".
            String key = activity.getBadges().getData().getId() + activity.getBadges().getData().getCampaignId();
            new ActivityDbManager(context).updateBadgeStatus(key);
        }
        return layout;
    }

}
