/*
 * Builds parameter maps for screen-tip events and sends requested, taken and responded events
 * through ActivityEvents or QuadaVanState. The one piece of shared state is takenEventId:
 * recordTaken stores the id of the event it opens, and flushTakenEvent later closes that id. So
 * flushTakenEvent only closes something useful after recordTaken has run.
 */
package com.quadavan.activity.screenTips;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.activity.screenTips.pojos.ScreenTip;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.ActivityEvents;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;

import java.util.HashMap;

public class ScreenTipsEvents {
	/**
	 * Id of the most recent event opened by recordTaken. It starts empty, is overwritten by every
	 * later recordTaken, and is read by flushTakenEvent.
	 */
	static String takenEventId = "";

	/**
	 * Sends one responded system event carrying the tip ids and the activity label and payload.
	 * Any exception is printed and swallowed, so the caller never learns that the event failed.
	 */
	public static void logResponded(String activityId, String tipId, int tipViewType, ActivityDetails activityDetails) {
		String eventKey = "";
		try {
			QuadaVan bkInstance = QuadaVan.getBKInstance();
			HashMap<String, Object> eventParams = new HashMap<>();
			eventParams.put("campaignId", activityId);
			eventParams.put("msgId", activityDetails.getActivityLabel());
			eventParams.put("jeId", activityDetails.getActivityPayload());
			eventParams.put("activityId", tipId);

			BKProperties.BKEventType bkEventType = BKProperties.BKEventType.BK_EVENT_ACTIVITY;
			int eventSubType = BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_RESPONDED.getValue();
			eventParams.put("activityType", BKActivityTypes.ACTIVITY_SCREEN_TIPS.getValue());
			eventKey = QuadaVanState.createSystemEvent(bkEventType, eventSubType, eventParams, false);
			BKUtilLogger.showDebugLog("bk_test", "id:"+eventKey+eventParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * Opens a taken event with the flag set to true and keeps its id. A second call before
     * flushTakenEvent replaces the earlier id, so only the latest taken event gets closed.
     */
    public static void recordTaken(HashMap<String,Object> trackData) {
		takenEventId = ActivityEvents.createEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_TAKEN.getValue(), trackData, true);
    }

	/**
	 * Always returns a new, non-null map. If a getter throws, the map still holds the keys that
	 * were put before the exception.
	 */
	public static HashMap<String,Object> buildEventParams(ScreenTip item, ActivityDetails activityDetail) {
		HashMap<String, Object> eventParams = new HashMap<>();
		try {

			eventParams.put("campaignId", activityDetail.getActivityId());
			eventParams.put("activityId", activityDetail.getCampaignId());
			eventParams.put("activityType", BKActivityTypes.ACTIVITY_SCREEN_TIPS.getValue());
			eventParams.put("tipId", item.getTipId());
			eventParams.put("allUsers", activityDetail.getPriority());
			eventParams.put("msgId", activityDetail.getActivityLabel());
			eventParams.put("jeId", activityDetail.getActivityPayload());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return eventParams;
	}

    /**
     * The flag is false and the returned id is discarded, so nothing is left to close for
     * requested events.
     */
    public static void reportRequested(HashMap<String,Object> trackData) {
		ActivityEvents.createEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_REQUESTED.getValue(), trackData, false);
    }

	/**
	 * If recordTaken never ran, this passes the initial empty string.
	 */
	public static void flushTakenEvent() {
		ActivityEvents.closeEvent(takenEventId);
	}
}
