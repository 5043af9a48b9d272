/*
 * Turns an in-app message element's action code into an Android navigation: Play Store or web
 * links, an in-app web page, phone dialing, a deep-link callback to the host app, a generic URI
 * view, or the share screen. The action value is read once from the element at construction and
 * used by every branch that performPerformAction dispatches to. Starts from a non-Activity context
 * add FLAG_ACTIVITY_NEW_TASK, which Android requires there; the share screen is started with the
 * context as given. The survey listener is told the survey was shown after opening the share
 * screen, and after dialing only when a callback is registered.
 */
package com.quadavan.activity.inappmessage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.activity.ActivityUtils;
import com.quadavan.activity.inappmessage.pojos.InAppElement;
import com.quadavan.activity.inappmessage.pojos.InAppMessageResponse;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKActivityCallback;
import com.quadavan.utils.BKUtilLogger;

import java.util.HashMap;

/**
 * InAppActionHandler performs the action configured on an in-app message element.
 */
public class InAppActionHandler {

    private final Context context;
    private final InAppElement sectionObject;
    private final SurveyListener surveyListener;
    private final String actionValue;
    private final InAppMessageResponse inAppMessage;

    public InAppActionHandler(Context context, InAppElement sectionObject, SurveyListener surveyListener, InAppMessageResponse iamObject) {
        this.context = context;
        this.sectionObject = sectionObject;
        this.surveyListener = surveyListener;
        // The element's action value must be non-null; both branches yield the same string.
        this.actionValue = (sectionObject.getActionValue()).isEmpty() ? "" : sectionObject.getActionValue();
        this.inAppMessage = iamObject;
    }


    private void openStoreUrl(String actionValue) {
        if (TextUtils.isEmpty(actionValue)) {
            BKUtilLogger.showErrorLog("bk", "Invalid store redirection url, should not be empty");
            return;
        }
        String url = actionValue.trim();
        if (url.contains("https://play.google.com/store/apps/details?id=")) {
            String appPath = url.substring(46);
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPath));
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if(!(context instanceof Activity)) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(i);
            } catch (ActivityNotFoundException anfe) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if(!(context instanceof Activity)) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(i);
            }
        } else {
            openWebUrl(url);
        }
    }

    private void openWebUrl(String actionValue) {
        if (TextUtils.isEmpty(actionValue)) {
            BKUtilLogger.showErrorLog("bk", "Invalid web redirection value, should not be empty");
            return;
        }
        String url = actionValue.trim();
        // These keys match BKIAMWebActivity.loadExtras, which ignores the url unless "from" is
        // present.
        Bundle data = new Bundle();
        data.putString("from", "redirections");
        data.putInt("redirectAction", 3);
        data.putString("url", url);
        Intent intent = new Intent(context, BKIAMWebActivity.class);
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(data);
        context.startActivity(intent);
    }


    /**
     * Codes: 1 store link, 2 deep-link callback, 3 in-app web page, 4 dial, 5 generic URI, 7 share
     * screen; any other code does nothing. type is the activity type passed to callbacks and the
     * share screen, and bmpImagePath is used only by code 7.
     */
    public void performAction(int action, String bmpImagePath, int type) {
        QuadaVanState state = QuadaVanState.getInstance();
        switch (action) {
            case 1:
                openStoreUrl(actionValue);
                break;
            case 3:
                openWebUrl(actionValue);
                break;
            case 4:
                ActivityUtils.dialPhoneNumber(actionValue, context);
                // The survey listener is notified after dialing only if a state-level or
                // instance-level callback is registered.
                if (state.activityCallback != null || QuadaVan.getBKInstance().getQuadaVanCallback() != null)
                    if (surveyListener != null) surveyListener.onSurveyShown();

                break;
            case 2:
                HashMap<String, Object> kv_params = new HashMap<>();
                kv_params.put("deepLink", actionValue);
                // The state-level callback takes priority; the instance callback is used only when
                // it is null, and with neither nothing happens.
                BKActivityCallback activityCallback = state.activityCallback;
                if (activityCallback != null)
                     activityCallback.quadaVanActivityPerformedActionWithParams(BKActivityTypes.parse(type), kv_params);
                else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null)
                        QuadaVan.getBKInstance().getQuadaVanCallback().quadaVanActivityPerformedActionWithParams(BKActivityTypes.parse(type), kv_params);
                break;
            case 5:
                openCustomUrl(actionValue);
                break;
            case 7:
                startShareActivity(sectionObject, bmpImagePath, type);
                break;
        }
    }

    /**
     * Keys match those read in BKIAMShareActivity.onCreate; the element and message travel as
     * Serializable extras.
     */
    private void startShareActivity(InAppElement sectionObject, String bmpImagePath, int type){
        Bundle data = new Bundle();
        data.putSerializable("sectionObject", sectionObject);
        data.putSerializable("iamObject", inAppMessage);
        data.putString("imagePath", bmpImagePath);
        data.putInt("actType", type);
        Intent shareIntent = new Intent(context, BKIAMShareActivity.class).putExtras(data);
        context.startActivity(shareIntent);
        if (surveyListener != null) surveyListener.onSurveyShown();
    }

    /**
     * Views any URI, such as a custom scheme, through ACTION_VIEW; a missing handler is logged
     * instead of thrown.
     */
    private void openCustomUrl(String actionValue) {
        try {
            if(TextUtils.isEmpty(actionValue)){
                BKUtilLogger.showErrorLog("bk","Invalid custom redirection value, should not be empty");
                return;
            }
            String url = actionValue.trim();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if(!(context instanceof Activity)) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(i);
        } catch (ActivityNotFoundException ex) {
            BKUtilLogger.showErrorLog("bk_test", "Exception:", ex);
        }
    }
}
