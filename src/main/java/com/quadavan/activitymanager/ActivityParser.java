/*
 * Turns an activity's JSON text into ActivityDetails by reading its numeric activityType and
 * handing the whole text to the parser for that kind. The three ad kinds share one parser, and any
 * type without a case yields null.
 */
package com.quadavan.activitymanager;

import com.quadavan.activity.tutorials.TutorialParser;
import com.quadavan.apirequests.AdActivityParser;
import com.quadavan.apirequests.BadgesActivityParser;
import com.quadavan.apirequests.CustomActivityParser;
import com.quadavan.apirequests.InAppMessageParser;
import com.quadavan.apirequests.MiniGamesParser;
import com.quadavan.apirequests.OpinionPollParser;
import com.quadavan.apirequests.RatingApiRequest;
import com.quadavan.apirequests.ScreenTipApiRequest;
import com.quadavan.apirequests.SurveyApiRequest;
import com.quadavan.apirequests.TriviaJsonParser;
import com.quadavan.utils.BKUtilLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityParser {

	
	 public static ActivityDetails parseActivity(String response) throws JSONException
	 {
		 
		 JSONObject activityObject = new JSONObject(response);
		 
		 String activityTypes = activityObject.getString("activityType");
		 
		 BKUtilLogger.showDebugLog("bk_test"," activity response for parsing= "+response);
		 
		 // The number is used as an index into the enum's declaration order, so reordering
		 // BKActivityTypes changes the mapping. A non-numeric value throws NumberFormatException
		 // and an out-of-range one throws ArrayIndexOutOfBoundsException; neither is a
		 // JSONException.
		 BKActivityTypes types =  BKActivityTypes.values()[Integer.parseInt(activityTypes)];
		
		
		 // Each parser receives the original string and parses it again on its own.
		 switch (types) {
			case ACTIVITY_BADGES:
				return new BadgesActivityParser(response).parseActivity();
			case ACTIVITY_IN_APP_MESSAGE:
				return new InAppMessageParser(response).parseActivity();
			case ACTIVITY_WEB_COMPONENT:
				return new CustomActivityParser(response).parseActivity();
			case ACTIVITY_OPINION_POLL:
				return new OpinionPollParser(response).parseActivity();
			case ACTIVITY_RATINGS:
				return new RatingApiRequest(response).parseRatings();
			case ACTIVITY_SCREEN_TIPS:
				return new ScreenTipApiRequest(response).parseScreenTips();
			case ACTIVITY_SURVEY:
				return new SurveyApiRequest(response).parseSurvey();
			case ACTIVITY_TRIVIA:
				return new TriviaJsonParser(response).parseActivity();
			case ACTIVITY_MINI_GAMES:
				return new MiniGamesParser(response).parseActivity();
			case ACTIVITY_CUSTOM_AD:
			case ACTIVITY_FULLSCREEN_AD:
			case ACTIVITY_BANNER_AD:
				return new AdActivityParser(response).parseActivity();
			case ACTIVITY_TUTORIAL:
				return new TutorialParser(response).parse();
		}

		// Reached for any enum constant without a case above, so callers get null rather than an
		// exception.
		return null;
	}
	
}
