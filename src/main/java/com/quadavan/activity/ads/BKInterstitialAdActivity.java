/*
 * Shows a full-screen interstitial ad. onCreate reads the activity details from the "bundle" extra
 * and picks a random ad whose position is not 1. It builds a layout with the ad view and a skip
 * button, notifies the callback, records a displayed event and dims the window behind. Skipping or
 * clicking ends the displayed event, sets isTaken to 1 for the ad's entry in the campaign's
 * ads.txt file, and finishes. When every entry in that file is taken, the repeat status is updated
 * in the activity database. Its callback then sends a responded event and resets every entry to 0,
 * so the ads rotate until all are shown and then start over.
 */
package com.quadavan.activity.ads;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quadavan.BKBaseActivity;
import com.quadavan.BKProperties;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.ads.bkadlisteners.BKInterstitialAdListener;
import com.quadavan.activity.ads.pojos.AdData;
import com.quadavan.activity.ads.pojos.AdItem;
import com.quadavan.activity.ads.views.BKInterstitialAdView;
import com.quadavan.activitymanager.ActivityDbManager;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.core.util.FileUtils;
import com.quadavan.core.util.JsonUtils;
import com.quadavan.utils.BKUtilLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BKInterstitialAdActivity extends BKBaseActivity implements View.OnClickListener {

    private ArrayList<AdItem> adList;
    private AdData adData;
    private AdEventReporter adReporter = null;
    /**
     * Stays -1 until pickAdIndex succeeds. adList is indexed with it in createLayout, showAd,
     * buildEventParams, markAdTaken and handleAdClick, so these must only run after onCreate has
     * passed its checks.
     */
    private int adIndex = -1;
    private ImageButton skipButton;
    /**
     * Id of the trackable displayed event from showAd; it is closed with endEvent on both the skip
     * path and the click path.
     */
    private String displayEventId;
    /**
     * Null unless the campaign is rotating; see generateImpressionId.
     */
    private String impressionId;

    /**
     * The path is the campaign folder joined with "ads.txt"; for example, folder "c1" gives
     * "c1/ads.txt". Every read and write of the taken flags goes through this file.
     */
    private File getAdsFile() {
        String fileName = adData.getCampaign().getFolder() + File.separator + "ads.txt";
        BKUtilLogger.showDebugLog("bk_test", "Ads filename:" + fileName);
        return new File(fileName);
    }

    /**
     * Returns the parsed ads file, or null when the file is missing, empty or not valid JSON.
     * resetAdsTaken dereferences the result without a null check.
     */
    private JSONObject readAdsJson() {
        JSONObject adsJson;
        File adsFile = getAdsFile();
        if (adsFile.exists()) {
            String adsTxt;
            try {
                adsTxt = FileUtils.readStreamToString(new FileInputStream(adsFile));
            } catch (FileNotFoundException e) {
                BKUtilLogger.showErrorLog("bk_test", "ads File doesn't exists to update");
                return null;
            }
            if (TextUtils.isEmpty(adsTxt)) {
                BKUtilLogger.showErrorLog("bk_test", "ads file content is empty, can not update");
                return null;
            }

            adsJson = JsonUtils.parseJsonObject(adsTxt);
            // An empty JSON string is rejected the same way as a parse failure, so callers see a
            // single null result for both cases.
            if (adsJson == null || adsJson.toString().equals("")) {
                BKUtilLogger.showErrorLog("bk_test", "ads file content is empty, can not update");
                return null;
            }


        } else {
            return null;
        }
        return adsJson;

    }


    /**
     * Returns -1 when the list is null or empty, or when no ad has position 0. Otherwise it
     * returns the index of a randomly drawn ad whose position is not 1.
     */
    private int pickAdIndex() {
        if (adList == null || adList.size() == 0) {
            return -1;
        }
        boolean adAvailable = false;
        for (AdItem adItem : adList) {
            if (adItem.getPosition() == 0) {
                adAvailable = true;
            }
        }

        if (!adAvailable) {
            return -1;
        }
        SecureRandom random = new SecureRandom();
        // Collects the distinct taken indices drawn so far; if it ever holds as many indices as
        // the list has ads, every ad has been seen taken and -1 is returned.
        Set<Integer> randomList = new HashSet<>();
        int adPos;
        boolean takenAdIndex;
        // keep drawing random positions until an ad that is not taken yet comes up
        do {
            // For example, with positions [1, 0, 1], drawing 2 adds {2} and drawing 0 makes {0,
            // 2}. Drawing 1 then ends the loop, and 1 is returned.
            adPos = random.nextInt(adList.size());
            takenAdIndex = adList.get(adPos).getPosition() == 1;
            if (takenAdIndex) {
                randomList.add(adPos);
            }
            if (randomList.size() == adList.size()) {
                return -1;
            }

        } while (takenAdIndex);


        BKUtilLogger.showErrorLog("bk_test", "Ads File Random: " + adList.get(adPos).getLabel());
        return adPos;
    }

    /**
     * Builds the full-screen layout and creates skipButton. showAd sets the button's visibility,
     * so this method must run before showAd.
     */
    private RelativeLayout createLayout() {
        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        skipButton = new ImageButton(this);
        skipButton.setOnClickListener(this);

        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The skip button sits at the top right with 10-pixel margins.
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayoutParams.setMargins(10, 10, 10, 10);
        skipButton.setBackgroundResource(R.drawable.close_button);
        skipButton.setLayoutParams(buttonLayoutParams);

        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageButton(skipButton,
                    BKActivityTypes.ACTIVITY_FULLSCREEN_AD,
                    BKUIPrefComponents.BKActivityImageButtonTypes.BKACTIVITY_SKIP_BUTTON);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customisation for close button in interstitial ads");
        }
        AdItem adItem = adData.getCampaign().getAds().get(adIndex);
        BKInterstitialAdView adView = new BKInterstitialAdView(this, adItem, adData, adListener);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(adParams);
        layout.addView(adView, adParams);
        // The button is added after the ad view, and RelativeLayout draws later children on top,
        // so the button stays above the full-screen ad.
        layout.addView(skipButton, buttonLayoutParams);
        return layout;
    }

    /**
     * Sets isTaken to 0 on every entry of the "ads" array and rewrites the whole file. JSON and
     * file-opening errors are printed and otherwise ignored.
     */
    private void resetAdsTaken() {
        File adsFile = getAdsFile();
        JSONObject adsJson = readAdsJson();

        try {
            JSONArray jsonArray = adsJson.getJSONArray("ads");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject adObject = jsonArray.getJSONObject(i);
                adObject.put("isTaken", 0);
            }
            FileUtils.writeString(new FileOutputStream(adsFile), adsJson.toString());
            BKUtilLogger.showErrorLog("bk_test", "Ads File isTaken reset successfully " + adsJson.toString());

        } catch (JSONException | FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports error code -3 to the activity callback, or to the global callback when there is
     * none. It then clears the pending push ids and closes the screen.
     */
    private void finishWithError() {
        if (QuadaVanState.getInstance().activityCallback != null) {
            QuadaVanState.getInstance().activityCallback.onActivityError(-3);

        } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
            QuadaVan.getBKInstance().getQuadaVanCallback().onActivityError(-3);
        }
        QuadaVanState.getInstance().pendingPushIds.clear();
        finish();
    }

    /**
     * Runs once all ads are taken. Only after the database confirms the repeated-status update are
     * the responded event sent and the taken flags reset, so a failed update leaves the flags set.
     */
    private void reportRepeatCount() {
        ActivityDbManager activityDbManager = new ActivityDbManager(this);
        activityDbManager.updateRepeatedActivityStatus(activityDetails.getActivityId(), activityDetails.getCampaignId(), false, new ActivityDbManager.StatusCallback() {
            @Override
            public void onStatusUpdated(String activityId, String campaignId) {
                BKUtilLogger.showErrorLog("bk_test", "ads updated repeatCount activity info::: actId: " + activityId
                        + "   campId: " + campaignId);
                HashMap<String, Object> params = buildActivityParams();
                adReporter.startEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_RESPONDED.getValue(), params, false);
                resetAdsTaken();
            }
        });
    }

    /**
     * Counts entries whose isTaken is 1 and starts the repeat update only when that count equals
     * the array length. For example, [1, 1, 1] triggers it, but [1, 0, 1] does not. Any exception,
     * such as an entry without isTaken, is printed. Either way, pending push ids are cleared and
     * the activity finishes.
     */
    private void finishAds() {
        JSONObject adsJson = readAdsJson();
        if (adsJson != null && !adsJson.toString().equals("")) {
            try {
                JSONArray jsonArray = adsJson.getJSONArray("ads");
                int totalAds = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject adObject = jsonArray.getJSONObject(i);
                    if (adObject.getInt("isTaken") == 1) {
                        totalAds++;
                    }
                }

                if (jsonArray.length() == totalAds) {
                    reportRepeatCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        QuadaVanState.getInstance().pendingPushIds.clear();
        finish();
    }

    /**
     * Sets isTaken to 1 on every entry whose "id" equals the shown ad's name, so duplicate ids are
     * all marked. A missing or unreadable file makes this a no-op. Both finish paths call it
     * before finishAds so the count includes the current ad.
     */
    private void markAdTaken() {
        AdItem adItem = adList.get(adIndex);
        String reTrigger = adItem.getName();
        File adsFile = getAdsFile();
        JSONObject json = readAdsJson();
        if (json == null) {
            return;
        }

        try {
            JSONArray jsonArray = json.getJSONArray("ads");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject adObject = jsonArray.getJSONObject(i);
                String reTriggerVal = adObject.getString("id");
                if (reTrigger.equals(reTriggerVal)) {
                    adObject.put("isTaken", 1);
                }

            }
            FileUtils.writeString(new FileOutputStream(adsFile), json.toString());
            BKUtilLogger.showErrorLog("bk_test", "Ads File isTaken updated successfully " + json.toString());

        } catch (JSONException | FileNotFoundException e) {
            e.printStackTrace();

        }
    }

    /**
     * Passed to the ad view, so taps on the ad itself reach handleAdClick; only taps on the skip
     * button reach onClick.
     */
    final BKInterstitialAdListener adListener = new BKInterstitialAdListener() {
        @Override
        public void onAdClicked() {
            handleAdClick();
        }
    };

    /**
     * Empty on purpose, so the back key cannot dismiss the ad; only the skip button, when visible,
     * or an ad click closes it.
     */
    @Override
    public void onBackPressed() {
        // back navigation is ignored while the ad is shown
    }


    /**
     * The skip path: the order ends the display, marks the ad taken, logs a skipped event, then
     * lets finishAds decide whether the cycle is complete.
     */
    @Override
    public void onClick(View v) {
        adReporter.endEvent(displayEventId);
        markAdTaken();
        HashMap<String, Object> params = buildEventParams(impressionId);
        adReporter.startEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_SKIPPED.getValue(), params, false);

        finishAds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adReporter = new AdEventReporter();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Fills the activityDetails field inherited from BKBaseActivity; every later step depends
        // on it, so a null value ends with the error callback.
        activityDetails = (ActivityDetails) bundle.getSerializable("activity");
        if (activityDetails == null) {
            finishWithError();
            return;
        }
        adData = activityDetails.getAds();
        String actionItemCode = bundle.getString("tag");
        adList = adData.getCampaign().getAds();
        if (adList.size() == 0) {
            finishWithError();
            return;
        }
        adIndex = pickAdIndex();
        // -1 means no ad could be picked. This path finishes without calling the error callback,
        // unlike the other two early exits.
        if (adIndex == -1) {

            BKUtilLogger.showErrorLog("bk_test", "Ads resources download in progress.");
            QuadaVanState.getInstance().pendingPushIds.clear();
            finish();
            return;
        }
        // The layout and content view are set before showAd, because showAd reads skipButton and
        // the created callback should come before the displayed event.
        RelativeLayout contentView = createLayout();
        setContentView(contentView);

        if (QuadaVanState.getInstance().activityCallback != null) {
            QuadaVanState.getInstance().activityCallback.onActivityCreated(activityDetails.getActivityType());

        } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
            QuadaVan.getBKInstance().getQuadaVanCallback().onActivityCreated(activityDetails.getActivityType());
        }

        showAd();

        //adjust background
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.75f;
        // FLAG_DIM_BEHIND is what makes the 0.75 dim amount take effect, darkening whatever is
        // behind this window.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Whenever this screen stops, the shared debug flag is reset to false.
        QuadaVanState.getInstance().isDebug = false;
    }

    /**
     * Builds the parameters for the displayed and skipped events. "activityId" carries the
     * campaign title here, and "activityType" is always the full-screen ad value. "allowSkip"
     * comes from the ad's isActive flag and decides whether the skip button is visible.
     */
    private HashMap<String, Object> buildEventParams(String impressionId) {
        AdItem adItem = adList.get(adIndex);
        HashMap<String, Object> params = new HashMap<>();
        params.put("campaignId", activityDetails.getCampaignId());
        params.put("msgId", activityDetails.getActivityLabel());
        params.put("jeId", activityDetails.getActivityPayload());
        params.put("activityId", adData.getCampaign().getTitle());
        params.put("activityType", BKActivityTypes.ACTIVITY_FULLSCREEN_AD.getValue());

        params.put("adUnitId", adData.getName());
        params.put("adId", adItem.getName());
        params.put("adType", adItem.getIndex());
        params.put("reT", adItem.getCampaign().getValue());
        params.put("reAc", adItem.getLabel());

        params.put("impressionId", impressionId);
        params.put("mediaType", adItem.getData().getValue());
        params.put("allUsers", activityDetails.getPriority());
        params.put("allowSkip", adItem.isActive());

        return params;
    }

    /**
     * Matches the skip path, except that constructing AdClickHandler performs the ad's action
     * right away, before the activity finishes.
     */
    private void handleAdClick() {
        AdItem adItem = adList.get(adIndex);
        adReporter.endEvent(displayEventId);
        markAdTaken();
        new AdClickHandler(this, adItem, activityDetails, adData.getName(), impressionId);
        finishAds();
    }

    private void showAd() {
        AdItem adItem = adList.get(adIndex);
        impressionId = generateImpressionId(adItem);
        HashMap<String, Object> params = buildEventParams(impressionId);
        int eventType = BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_AD_DISPLAYED.getValue();
        // Only this event is created as trackable. Its id is stored so that endEvent can close it
        // when the user skips or clicks.
        displayEventId = adReporter.startEvent(eventType, params, true);

        // The flag is read back from the parameter map, so the button's visibility always agrees
        // with the allowSkip value that was reported.
        boolean skipAllowed = (Boolean) params.get("allowSkip");
        int skipVis = skipAllowed ? View.VISIBLE : View.GONE;
        skipButton.setVisibility(skipVis);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                onDisplayDelayElapsed();
            }
        };

        // A Handler built with no arguments posts to the looper of the calling thread, which is
        // the main thread in onCreate, so the task runs there 2000 ms later.
        Handler handler = new Handler();
        long delay = 2000L;
        handler.postDelayed(task, delay);
    }

    /**
     * Holds only activity-level keys, with no ad or impression fields, because the responded event
     * covers the whole rotation cycle rather than a single ad.
     */
    private HashMap<String, Object> buildActivityParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("campaignId", activityDetails.getCampaignId());
        params.put("activityId", activityDetails.getActivityId());
        params.put("msgId", activityDetails.getActivityLabel());
        params.put("jeId", activityDetails.getActivityPayload());
        params.put("activityId", activityDetails.getActivityId());
        params.put("activityType", BKActivityTypes.ACTIVITY_FULLSCREEN_AD.getValue());

        params.put("adUnitId", adData.getName());
        params.put("allUsers", activityDetails.getPriority());
        return params;
    }

    /**
     * A random UUID is used only for rotating campaigns; otherwise null is returned and flows into
     * the event parameters and into AdClickHandler as the impression id.
     */
    private String generateImpressionId(AdItem adItem) {
        String impressionId = null;
        if (adData.getCampaign().isRotating()) {
            UUID uuid = UUID.randomUUID();
            impressionId = uuid.toString();
        }
        return impressionId;
    }

    private void onDisplayDelayElapsed() {

    }



}
