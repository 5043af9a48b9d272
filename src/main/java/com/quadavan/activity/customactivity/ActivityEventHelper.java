package com.quadavan.activity.customactivity;

import android.content.Context;

import com.quadavan.BKProperties;
import com.quadavan.activitymanager.ActivityDbManager;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.ActivityEvents;
import com.quadavan.QuadaVanState;
import com.quadavan.utils.BKUtilLogger;

import java.util.HashMap;

public class ActivityEventHelper {

    private static String lastTakenActivityId = "";

    public static void sendActivityRequested(HashMap<String, Object> params){
        ActivityEvents.createEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_REQUESTED.getValue(), params, false);
    }

    public static void sendActivityResponded(HashMap<String, Object> params){
        String eventValue = QuadaVanState.createSystemEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY,
                BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_RESPONDED.getValue(), params, false);
        BKUtilLogger.showDebugLog("bk_test", "Custom Actions: RESPONDED EVENT created: " + eventValue);
    }

    public static  void sendActivityTaken(HashMap<String, Object> params){
        lastTakenActivityId = ActivityEvents.createEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_TAKEN.getValue(), params, true);
    }

    public static void sendEvent(int bkEventSubType, HashMap<String, Object> params) {
        ActivityEvents.createEvent(bkEventSubType, params, false);
    }

    public static void sendStoredTakenEvent() {
        ActivityEvents.closeEvent(lastTakenActivityId);
    }

    public static void skipActivity(Context context, HashMap<String, Object> params) {
        ActivityDbManager activityDb = new ActivityDbManager(context);
        activityDb.updateActivityStatusDefault(String.valueOf(params.get("activityId")), String.valueOf(params.get("campaignId")), true);
        ActivityEvents.createEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_SKIPPED.getValue(), params, false);
        BKUtilLogger.showDebugLog("bk_test", "Custom Actions: SKIP EVENT created");
    }

    public static HashMap<String, Object> buildActivityParams(ActivityDetails activityModel, int activityType){
        HashMap<String, Object> eventDetails = new HashMap<String, Object>();
        try {
            eventDetails.put("activityId", activityModel.getCampaignId());
            eventDetails.put("campaignId", activityModel.getActivityId());
            eventDetails.put("msgId", activityModel.getActivityLabel());
            eventDetails.put("jeId", activityModel.getActivityPayload());
            eventDetails.put("activityType", activityType);
            eventDetails.put("allUsers", activityModel.getPriority());
        } catch (Exception e) {
        }
        return eventDetails;
    }

}
