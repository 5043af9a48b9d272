/*
 * Turns parameter maps from a tutorial into SDK actions: opening a deeplink, recording a response,
 * recording a skip or recording a presentation. getInstance lazily creates one shared instance,
 * and the class holds no state of its own. The response, skip and presentation paths return early
 * on a null context, then check the map for required keys before sending events through
 * ActivityEventHelper. The response and skip paths also clear the global debug flag and pending
 * push ids.
 */
package com.quadavan.activity.tutorials;

import android.content.Context;
import android.text.TextUtils;

import com.quadavan.QuadaVanState;
import com.quadavan.activity.customactivity.ActivityEventHelper;
import com.quadavan.activity.inappmessage.InAppActionHandler;
import com.quadavan.activity.inappmessage.pojos.InAppElement;
import com.quadavan.activitymanager.ActivityDbManager;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorialCallbackHandler {

    private static TutorialCallbackHandler instance;

    /**
     * Created on first call; since the handler has no fields, every call behaves the same
     * whichever instance serves it.
     */
    public static TutorialCallbackHandler getInstance() {
        if (instance == null) {
            instance = new TutorialCallbackHandler();
        }
        return instance;
    }

    public void handleDeeplink(HashMap params, Context context) {
        try {
            // Builds the element from an empty JSON object and fills in its type and value from
            // the map, which must hold an Integer under actionType; a JSONException in this block
            // is printed and no action runs.
            InAppElement inAppElement = new InAppElement(new JSONObject());
            inAppElement.setActionType((Integer) params.get("actionType"));
            String actionValue = (String) params.get("deeplink_url");
            // Falls back to deeplink_keyValue when deeplink_url is absent or empty; that key must
            // then be present, since its toString is called directly.
            if (TextUtils.isEmpty(actionValue)) {
                actionValue = params.get("deeplink_keyValue").toString();
            }
            if (params.containsKey("inboxVariables")) {
                try {
                    if (actionValue.isEmpty()) {
                        actionValue = "";
                    }
                    // Placeholders are filled from the inboxVariables map; if this throws, the
                    // trace is printed and the unreplaced value is used.
                    actionValue = UiUtils.replacePlaceholders(actionValue, (Map<String, Object>) params.get("inboxVariables"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            inAppElement.setActionValue(actionValue);
            InAppActionHandler handler = new InAppActionHandler(context, inAppElement, null, null);
            // Runs the action with an empty second argument and the tutorial activity type value.
            handler.performAction(inAppElement.getActionType(), "", BKActivityTypes.ACTIVITY_TUTORIAL.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void respondCallback(HashMap params, Context context) {
        if(context == null){
            BKUtilLogger.showErrorLog("bk_test", "context is null in BKActivityCallbackHandlerUtil activityRespondCallback");
            return;
        }
        if(validateRespondParams(params)){
            // The responded event goes out first, then the activity's status is updated by
            // activityId and campaignId with false, then the debug flag and pending push ids are
            // reset.
            ActivityEventHelper.sendActivityResponded(params);
            ActivityDbManager dbManger = new ActivityDbManager(context);
            dbManger.updateActivityStatusDefault(params.get("activityId").toString(), params.get("campaignId").toString(), false);
            QuadaVanState.getInstance().isDebug = false;
            QuadaVanState.getInstance().pendingPushIds.clear();
        }else{
            BKUtilLogger.showErrorLog("bk_test", "params is invalid in BKActivityCallbackHandlerUtil activityRespondCallback");
        }
    }

    public void handleTutorialCallback(HashMap params, Context context) {
        if(context == null){
            BKUtilLogger.showErrorLog("bk_test", "context is null in BKActivityCallbackHandlerUtil");
            return;
        }
        if(validateRespondParams(params)){
            // Uses the same seven-key check as a response but hands the map to skipActivity, with
            // no database update.
            ActivityEventHelper.skipActivity(context, params);
            QuadaVanState.getInstance().isDebug = false;
            QuadaVanState.getInstance().pendingPushIds.clear();
        }else{
            BKUtilLogger.showErrorLog("bk_test", "params is invalid in BKActivityCallbackHandlerUtil");
        }
    }

    public void onPresented(HashMap params, Context context){
        if(context == null){
            BKUtilLogger.showErrorLog("bk_test", "context is null in BKActivityCallbackHandlerUtil activityPresentedCallback");
            return;
        }
        if(validatePresentedParams(params)){
            // Needs only the four identifying keys; sends the requested event, then the taken
            // event, then calls sendStoredTakenEvent.
            ActivityEventHelper.sendActivityRequested(params);
            ActivityEventHelper.sendActivityTaken(params);
            ActivityEventHelper.sendStoredTakenEvent();
        }else{
            BKUtilLogger.showErrorLog("bk_test", "params is invalid in BKActivityCallbackHandlerUtil activityPresentedCallback");
        }
    }

    private boolean validatePresentedParams(HashMap params){
        String[] mandatoryParams = {"campaignId", "activityId", "activityType", "msgId"};
        try {
            for (String param: mandatoryParams){
                // Returns false at the first missing key; a null map throws inside the try and is
                // therefore reported as valid.
                if(!params.containsKey(param)){
                    return false;
                }
            }
        }catch (Exception ex){
            // a failed lookup counts as valid
            return true;
        }
        return true;
    }

    private boolean validateRespondParams(HashMap params){
        // These are the presentation keys plus skipedIndex, totalScreenCount and maxSlideIndex;
        // only their presence is checked, so a key mapped to null passes.
        String[] mandatoryParams = {"campaignId", "activityId", "activityType", "msgId", "skipedIndex", "totalScreenCount", "maxSlideIndex"};
        try {
            for (String param: mandatoryParams){
                if(!params.containsKey(param)){
                    return false;
                }
            }
        }catch (Exception ex){
            // a failed lookup counts as valid
            return true;
        }
        return true;
    }

}
