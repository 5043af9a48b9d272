/*
 * In-app message frame that shows a badge and handles taps on its buttons. A tap goes to
 * BadgeActionHandler. Unless the action type is 7, the handler first fires an activity-responded
 * system event carrying the badge's ids and locale. It then records the activity status in the
 * activity database according to the button type. Next it replaces the element's action value with
 * the matching inbox variable. Finally it hands the action to InAppActionHandler. The one-argument
 * constructor leaves the handler and badge unset, so only views made with the three-argument
 * constructor can handle clicks.
 */
package com.quadavan.activity.badges;

import android.content.Context;
import android.widget.Button;

import com.quadavan.BKProperties;
import com.quadavan.activity.inappmessage.InAppActionHandler;
import com.quadavan.activity.inappmessage.pojos.InAppElement;
import com.quadavan.activity.inappmessage.pojos.InAppMessage;
import com.quadavan.activity.inappmessage.views.InAppMessageFrame;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activitymanager.ActivityDbManager;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.QuadaVanState;
import com.quadavan.utils.BKUtilLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BadgeResponseView extends InAppMessageFrame {
    private SurveyListener survey;
    private BadgeMessage badge;
    /**
     * Set only by the three-argument constructor; stays null otherwise.
     */
    private BadgeActionHandler actionHandler2;

    public BadgeResponseView(Context context) {
        super(context);
    }

    public BadgeResponseView(Context context, ActivityDetails activityDetails, SurveyListener surveyData) {
        super(context, activityDetails, surveyData);
        actionHandler2 = new BadgeActionHandler(this);
        this.survey = surveyData;
        // The badge's data supplies the activity id, campaign id and other ids used for status
        // updates and events.
        this.badge = activityDetails.getBadges();
    }


    @Override
    protected void handleButtonClick(InAppElement element, Button button) {
        actionHandler2.handleAction(element, getContext(), badge, survey);
    }

    private class BadgeActionHandler {
        /**
         * Held weakly so the handler does not by itself keep the view reachable.
         */
        private final WeakReference<BadgeResponseView> viewRef;

        public BadgeActionHandler(BadgeResponseView view) {
            this.viewRef = new WeakReference<>(view);
        }

        public void handleAction(InAppElement element, Context context, BadgeMessage data, SurveyListener surveyListener) {
            // Share actions are not reported as a response event
            if (element.getActionType() != 7) {
                resolveElementText(element, data);
            } else {
                BKUtilLogger.showInfoLog("bk_test", "Badge action type share");
            }
            InAppMessage details = data.getData();
            // Button types 1 and 2 call the default status update with false and true; type 3 uses
            // updateActivityStatus; any other value is treated like type 1.
            switch (element.getButtonType()) {
                case 1:
                    new ActivityDbManager(context).updateActivityStatusDefault(details.getId(), details.getCampaignId(), false);

                    break;

                case 2:
                    new ActivityDbManager(context).updateActivityStatusDefault(details.getId(), details.getCampaignId(), true);
                    break;

                case 3:
                    new ActivityDbManager(context).updateActivityStatus(details.getId(), details.getCampaignId());
                    break;

                default:
                    new ActivityDbManager(context).updateActivityStatusDefault(details.getId(), details.getCampaignId(), false);
            }

            // The action value is used as a key into the message's inbox variables. The result
            // replaces it on the element in place, so a later tap looks up the already-replaced
            // value.
            String url = details.getInboxVariable(element.getActionValue());
            element.setActionValue(url);

            InAppActionHandler actionHandler = new InAppActionHandler(context, element, surveyListener, data);
            // shareText is not declared in this class; it is a field reached through the enclosing
            // frame.
            actionHandler.performAction(element.getActionType(), shareText, BKActivityTypes.ACTIVITY_BADGES.getValue());
        }
    }

    /**
     * Builds the activity-responded event payload from the badge data and the tapped element.
     */
    private void resolveElementText(InAppElement element, BadgeMessage data) {
        HashMap<String, Object> payloadMap;
        try {
            payloadMap = new HashMap<>();
            payloadMap.put("campaignId", data.getData().getCampaignId());
            payloadMap.put("activityId", data.getData().getId());
            payloadMap.put("msgId", data.getData().getMessageId());
            payloadMap.put("jeId", data.getData().getJe_id());
            payloadMap.put("elementId", element.getElementId());
            payloadMap.put("reT", element.getActionType());
            payloadMap.put("activityType", BKActivityTypes.ACTIVITY_BADGES.getValue());
            payloadMap.put("allUsers", data.getData().getAllUsersFlag());
            payloadMap.put("localeCode", data.getLocaleCode());
            QuadaVanState.createSystemEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY,
                    BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_RESPONDED.getValue(), payloadMap, false);
            BKUtilLogger.showInfoLog("bk_test", "create event Badge responded:" + payloadMap.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
