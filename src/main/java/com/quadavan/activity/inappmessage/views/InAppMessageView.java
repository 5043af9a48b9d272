/*
 * Builds the container view for an in-app message activity. The constructor keeps the activity
 * details and survey listener, and also creates an InboxDatabaseOperations and a BKActivityLayout
 * for the context without keeping either. createView then wraps an InAppMessageFrame in a
 * full-size RelativeLayout, but only when the activity carries an in-app message.
 */
package com.quadavan.activity.inappmessage.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.database.operations.InboxDatabaseOperations;

public class InAppMessageView
{
    private final int width = 111;
    private final int height = 179;
    private ActivityDetails activity;
    private SurveyListener survey;

    public InAppMessageView(Context context, ActivityDetails activity, SurveyListener surveyListener)
    {
        this.activity = activity;
        this.survey = surveyListener;
        new InboxDatabaseOperations(context);
        new BKActivityLayout(context, BKActivityTypes.ACTIVITY_IN_APP_MESSAGE, surveyListener);
    }

    public View createView(Context context)
    {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeParams);
        // With no in-app message the empty layout is still returned, so callers get a blank view
        // rather than null.
        if (activity.getInAppMessage() != null)
        {
            relativeLayout.addView(new InAppMessageFrame(context, activity, survey));
        }
        return relativeLayout;
    }
}
