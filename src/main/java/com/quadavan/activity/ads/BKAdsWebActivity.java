/*
 * Activity that opens an ad's destination URL full screen in a WebView and records an ad-click
 * event that lasts as long as the screen. onCreate reads the intent extras, builds and loads the
 * WebView, then starts a timed click event; onDestroy ends that event using the id kept in
 * clickEventId. readIntentExtras must run first, because it creates the reporter and sets adInfo,
 * and both are used by the later steps.
 */
package com.quadavan.activity.ads;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadavan.BKBaseActivity;
import com.quadavan.BKProperties;
import com.quadavan.activity.ads.pojos.AdItem;

import java.util.HashMap;

public class BKAdsWebActivity extends BKBaseActivity {


    private String impressionId = "";
    private String adUnitId = "";
    private String activityId = "";
    private String campaignId = "";
    private int activityType;
    private int allUsers;
    private AdItem adInfo;
    private WebView webView = null;
    private AdEventReporter adEventSender = null;
    private String clickEventId;


    /**
     * Keeps every link navigation inside this WebView by loading the URL itself and returning
     * true.
     */
    private class AdsWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the extras set adInfo for setupWebView and the event params, and
        // setContentView needs the WebView that setupWebView creates.
        readIntentExtras();
        setupWebView();
        setContentView(webView);
        trackAdClick();
    }

    private void setupWebView() {
        webView = new WebView(this);
        webView.setWebViewClient(new AdsWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        try {
            // The ad's label is used as the URL. Any failure here, such as a null adInfo or a bad
            // label, is swallowed and leaves a blank page.
            webView.loadUrl(adInfo.getLabel().trim());
        } catch (Exception e) {
            //do nothing
        }
    }

    private void readIntentExtras() {
        adEventSender = new AdEventReporter();
        Bundle extras = getIntent().getExtras();
        // Extras are read only when a "from" key is present. Otherwise every field keeps its
        // initial value.
        if (extras != null && extras.containsKey("from")) {
            impressionId = extras.getString("impressionId");
            adUnitId = extras.getString("adUnitId");
            activityId = extras.getString("activityId");
            campaignId = extras.getString("campaignId");
            activityType = extras.getInt("activityType");
            allUsers = extras.getInt("allUsers");
            adInfo = (AdItem) extras.getSerializable("adInfo");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timed event that trackAdClick started, using the id it stored.
        adEventSender.endEvent(clickEventId);
        // Loading a blank page stops the ad content from continuing after the activity is gone.
        webView.loadUrl("about:blank");
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.stopLoading();
    }

    private void trackAdClick() {
        HashMap<String, Object> eventAttributes = buildEventParams();
        // Passing true makes the event timed, which is what allows onDestroy to end it by id.
        clickEventId = adEventSender.startEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_AD_CLICKED.getValue(), eventAttributes, true);
    }

    /**
     * Uses the same attribute keys as the display event built in BKBannerPagerView, so click and
     * display events can be matched.
     */
    private HashMap<String, Object> buildEventParams() {
        HashMap<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("campaignId", campaignId);
        attrs.put("activityId", activityId);
        attrs.put("activityType", activityType);
        attrs.put("adUnitId", adUnitId);
        attrs.put("adId", adInfo.getName());
        attrs.put("adType", adInfo.getIndex());
        attrs.put("reT", adInfo.getCampaign().getValue());
        attrs.put("reAc", adInfo.getLabel());
        attrs.put("impressionId", impressionId);
        attrs.put("mediaType", adInfo.getData().getValue());
        attrs.put("allUsers", allUsers);
        return attrs;
    }
}
