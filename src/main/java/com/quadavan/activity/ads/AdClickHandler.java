/*
 * Performs an ad click as soon as it is constructed. The constructor copies identifiers from the
 * activity details and fills placeholders in the ad's label. It then dispatches on the ad's action
 * type. Web and Play Store actions open BKAdsWebActivity with those identifiers and the ad in a
 * bundle. Phone, none and unknown actions send a clicked event. Deep links go to the registered
 * activity callback, or to the global QuadaVan callback when no activity callback is set.
 */
package com.quadavan.activity.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.activity.ActivityUtils;
import com.quadavan.activity.ads.pojos.AdData;
import com.quadavan.activity.ads.pojos.AdItem;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKActivityCallback;
import com.quadavan.utils.UiUtils;

import java.util.HashMap;

class AdClickHandler {
    private Context context;
    private final AdEventReporter reporter;
    private final AdItem adInfo;
    private final int activityType;
    /**
     * Holds the activity's priority and is forwarded as-is under the "allUsers" key in both the
     * web bundle and the click event.
     */
    private final int allUsers;
    private String impressionId = "";
    private String adUnitId = "";
    private String activityId = "";
    private String campaignId = "";

    public AdClickHandler(Context context, AdItem adInfo, ActivityDetails activityDetails, String adUnit, String impId) {
        super();
        this.context = context;
        reporter = new AdEventReporter();
        this.adInfo = adInfo;
        this.impressionId = impId;
        this.adUnitId = adUnit;
        this.activityId = activityDetails.getActivityId();
        this.campaignId = activityDetails.getCampaignId();
        this.activityType = activityDetails.getActivityType().getValue();
        this.allUsers = activityDetails.getPriority();
        AdData adData = activityDetails.getAds();

        String label = adInfo.getLabel();
        // The label is resolved against the ads payload before dispatch because each action reads
        // it: as the number to dial, as the deep link value, or as "reAc" in events.
        label = UiUtils.replacePlaceholders(label, adData.getPayload());
        adInfo.setLabel(label);
        AdActionType campaign = adInfo.getCampaign();
        // Dispatch must stay last in the constructor because handleAction and its helpers read
        // every field and the rewritten label set above.
        handleAction(campaign);
    }

    private void handleAction(AdActionType action) {

        QuadaVanState quadaVanState = QuadaVanState.getInstance();
        switch (action) {
            case AD_ACTION_WEB:
                openWebActivity();
                break;

            // Play Store links go through the same in-app web activity as plain web links.
            case AD_ACTION_PLAY_STORE_URL:

                openWebActivity();
                break;

            case AD_ACTION_TEL:
                ActivityUtils.dialPhoneNumber(adInfo.getLabel(), context);
                // Only the phone path and the none/unknown paths call reportClick here; the web
                // paths hand the identifiers to the web activity instead.
                reportClick();
                break;

            case AD_ACTION_EMAIL:
                AdActionType.AD_ACTION_EMAIL.getValue();
                break;

            case AD_ACTION_NONE:
            case AD_ACTION_UNKNOWN:
                reportClick();
                break;

            case AD_DEEPLINK:
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("deepLink", adInfo.getLabel());
                // The per-activity callback takes precedence, and the global QuadaVan callback is
                // used only when it is null. If neither is set, the deep link is dropped silently.
                BKActivityCallback activityCallback = quadaVanState.activityCallback;
                if (activityCallback != null) {
                    activityCallback.quadaVanActivityPerformedActionWithParams(BKActivityTypes.parse(activityType), hashMap);
                } else {
                    if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                        QuadaVan.getBKInstance().getQuadaVanCallback().quadaVanActivityPerformedActionWithParams(BKActivityTypes.parse(activityType), hashMap);
                    }
                }
                break;
        }

    }

    private void openWebActivity() {
        Bundle args = new Bundle();
        args.putString("from", "redirections");

        args.putString("impressionId", impressionId);
        args.putString("adUnitId", adUnitId);
        args.putString("activityId", activityId);
        args.putString("campaignId", campaignId);
        args.putInt("activityType", activityType);
        args.putInt("allUsers", allUsers);
        args.putSerializable("adInfo", adInfo);

        Intent intent = new Intent(context, BKAdsWebActivity.class);
        intent.putExtras(args);
        // NEW_TASK is needed because the handler may receive a non-Activity context, and Android
        // requires this flag to start an activity from one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the ad clicked event. "reT" is the action's integer code (for example, a phone action
     * gives 2), and "reAc" is the resolved label.
     */
    private void reportClick() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("campaignId", campaignId);
        map.put("activityId", activityId);
        map.put("activityType", activityType);

        map.put("adUnitId", adUnitId);
        map.put("adId", adInfo.getName());
        map.put("adType", adInfo.getIndex());
        map.put("reT", adInfo.getCampaign().getValue());
        map.put("reAc", adInfo.getLabel());

        map.put("impressionId", impressionId);
        map.put("mediaType", adInfo.getData().getValue());
        map.put("allUsers", allUsers);

        // The event is created with trackable set to false, and the returned id is not kept, so
        // this event is never closed through endEvent.
        reporter.startEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_AD_CLICKED.getValue(),
                map, false);
    }


}
