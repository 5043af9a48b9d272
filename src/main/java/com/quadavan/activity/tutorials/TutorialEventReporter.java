/*
 * Turns the state of a tutorial into an activity system event. Each method copies tutorial and
 * activity fields into a HashMap, hands it to QuadaVanState.createSystemEvent with a skipped or
 * responded subtype, and logs the returned string with the map. Skip and submit send the same
 * keys, except that skip can add autoExit and submit adds elementId. The duration keys appear only
 * when getStartTime() is nonzero. Every exception is caught inside, so callers never see a failure
 * and may get no event at all.
 */
package com.quadavan.activity.tutorials;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVanState;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;

import java.util.HashMap;

public class TutorialEventReporter {

	/**
	 * Same as a skip with isAutoExit false, so the map carries no autoExit key.
	 */
	public static void reportSkip(Tutorial tutorial, ActivityDetails activityDetails) {
		reportSkipWithAutoExit(tutorial, false, activityDetails);
	}

	/**
	 * The activityId and campaignId values are the tutorial's title and subtitle, which
	 * TutorialParser fills from the data object's id and campaignId keys.
	 */
	public static void reportSkipWithAutoExit(Tutorial tutorial, boolean isAutoExit, ActivityDetails activityDetails) {
        try {
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("activityId", tutorial.getTitle());
            eventMap.put("activityType", BKActivityTypes.ACTIVITY_TUTORIAL.getValue());
            eventMap.put("campaignId", tutorial.getSubtitle());
			eventMap.put("msgId", activityDetails.getActivityLabel());
			eventMap.put("jeId", activityDetails.getActivityPayload());
			eventMap.put("skipedIndex", tutorial.getTotalScreenCount());
            eventMap.put("maxSlideIndex", tutorial.getMaxSlideIndex());
			eventMap.put("totalScreenCount", tutorial.getTutorialUnits().size());
			eventMap.put("allUsers", tutorial.getDelay());
			// When isAutoExit is false the autoExit key is left out rather than sent as 0.
			if (isAutoExit)
				eventMap.put("autoExit", 1);
			// The nonzero check guards the division below; any other failure while adding the
			// duration keys is swallowed, keeping the keys already put.
			if(tutorial.getStartTime()!=0){
				try{
					      eventMap.put("totalDuration", tutorial.getStartTime());
                           eventMap.put("viewDuration", tutorial.getEndTime());
                           // Multiplying by 100L first makes the product a long before it is cast
                           // to int; for example, start 2000 and end 500 give 500*100/2000 = 25.
                           int percentage = (int) (tutorial.getEndTime()*100L/tutorial.getStartTime());
                           eventMap.put("percentage", percentage);
				} catch(Exception ex){

				}
             
			}
			// The returned event string is used here only for the log line; the map is the payload
			// passed in.
			String event = QuadaVanState.createSystemEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY,BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_SKIPPED.getValue(), eventMap, false);
			BKUtilLogger.showInfoLog("bk_test", "Creating tutorial skip event: " + event + eventMap);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends the same keys as a skip plus the given elementId, with the responded subtype and never
	 * an autoExit key.
	 */
	public static void reportSubmit(Tutorial bkTutorial, String elementId, ActivityDetails activityDetails) {
		try {
			HashMap<String, Object> eventMap = new HashMap<>();
			eventMap.put("activityId", bkTutorial.getTitle());
			eventMap.put("msgId", activityDetails.getActivityLabel());
			eventMap.put("jeId", activityDetails.getActivityPayload());
			eventMap.put("activityType", BKActivityTypes.ACTIVITY_TUTORIAL.getValue());
            eventMap.put("campaignId", bkTutorial.getSubtitle());
			eventMap.put("skipedIndex", bkTutorial.getTotalScreenCount());
            eventMap.put("maxSlideIndex", bkTutorial.getMaxSlideIndex());
			eventMap.put("totalScreenCount", bkTutorial.getTutorialUnits().size());
			eventMap.put("elementId", elementId);
			eventMap.put("allUsers", bkTutorial.getDelay());
			if(bkTutorial.getStartTime()!=0){
				try{
					eventMap.put("totalDuration", bkTutorial.getStartTime());
                           eventMap.put("viewDuration", bkTutorial.getEndTime());
                           int percentage = (int) (bkTutorial.getEndTime()*100L/bkTutorial.getStartTime());
                           eventMap.put("percentage", percentage);
				} catch(Exception ex){

				}

			}

			// Logged at debug level, while a skip logs at info level.
			String event = QuadaVanState.createSystemEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY,BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_RESPONDED.getValue(), eventMap, false);
			BKUtilLogger.showDebugLog("bk_test", "Creating tutorial submit event: " + event + eventMap);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
