/*
 * Banner view that shows an activity's ads in a pager with swiping turned off, rotates them on a
 * timer and reports a displayed event for each ad shown. load either reports that no ads were
 * found or calls initAds, which adds the pager, hands this view to a callback, registers it in
 * QuadaVanState and starts rotation. When a timer finishes, the pager moves to the next page; the
 * page listener then updates currentAdIndex and reports the display, and a new timer is built from
 * that ad's priority. stopAds cancels the timer and detaches the view. Clicks reach AdClickHandler
 * through clickListener.
 */
package com.quadavan.activity.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.activity.ads.bkadlisteners.BKBannerClickListener;
import com.quadavan.activity.ads.pojos.AdCampaign;
import com.quadavan.activity.ads.pojos.AdData;
import com.quadavan.activity.ads.pojos.AdItem;
import com.quadavan.activity.ads.pojos.BannerConfig;
import com.quadavan.activity.ads.views.BannerPagerAdapter;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKAdErrorTypes;
import com.quadavan.callback.BKBannerAdCallback;
import com.quadavan.uicomponents.BKUIViewPager;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class BKBannerPagerView extends RelativeLayout {

    private RelativeLayout container = null;
    private BKUIViewPager viewPager = null;
    private AdData adUnit = null;
    private List<AdItem> adList = null;
    private CountDownTimer rotationTimer = null;
    private BKBannerAdCallback bannerCallback = null;
    /**
     * Index into adList of the page now shown. It is changed only by the page listener.
     */
    private int currentAdIndex = 0;
    /**
     * Set before each advance and read only for logging.
     */
    private int prevAdIndex = -1;
    private String placementId;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //do nothing
        }

        @Override
        public void onPageSelected(int position) {
            // setCurrentItem triggers this callback, so every page change, including a timer
            // advance, reports one displayed event.
            currentAdIndex = position;
            refreshAd();

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //do nothing
        }
    };
    private final BKBannerClickListener clickListener = new BKBannerClickListener() {
        @Override
        public void onBannerClicked(AdItem item) {
            handleBannerClick(item);
        }
    };
    private final AdEventReporter eventSender = new AdEventReporter();
    private final ActivityDetails activityRecord;

    /**
     * The constructor builds only the empty container; the pager is created later, when load calls
     * initAds.
     */
    public BKBannerPagerView(Context context, ActivityDetails activityData) {
        super(context);
        adUnit = activityData.getAds();
        adList = adUnit.getCampaign().getAds();
        activityRecord = activityData;
        RelativeLayout mainContainer = createContainer();
        addView(mainContainer);
    }

    private void initAds() {
        container.addView(createViewPager());
        // A callback passed to load takes precedence over the global QuadaVan callback.
        if (bannerCallback != null) {
            bannerCallback.getBannerView(this, placementId);
        } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
            QuadaVan.getBKInstance().getQuadaVanCallback().getBannerView(this, placementId);
        }
        registerAd();
        if (adList.size() == 1) {
            BKUtilLogger.showDebugLog("bk_test", "Ads ads size:" + adList.size());
        }
        BKUtilLogger.showInfoLog("bk_test", "Ads " + "startAdRotation : initAds");
        startAdRotation();
    }

    /**
     * Wraps around at the end of the list; for example, with 3 ads, index 2 goes back to 0.
     */
    private void showNextAd() {
        prevAdIndex = currentAdIndex;
        // the page change listener updates currentAdIndex
        int nextAdIndex;
        if (currentAdIndex == adList.size() - 1) {
            nextAdIndex = 0;
        } else {
            nextAdIndex = currentAdIndex + 1;
        }
        viewPager.setCurrentItem(nextAdIndex, false);

    }

    /**
     * Reports the first ad right away, then times it using its priority as seconds; a priority of
     * 5 gives 5000 ms.
     */
    public void startAdRotation() {
        refreshAd();
        rotationTimer = createTimer(adList.get(0).getPriority() * 1000);
    }

    /**
     * Expects startAdRotation to have run first, since this method cancels rotationTimer.
     */
    public void stopAds() {
        BKUtilLogger.showInfoLog("bk_test", "Ads Stopping ad with AdUnitId: " + adUnit.name);
        rotationTimer.cancel();
        if (getParent() != null) {
            ViewGroup parent = (ViewGroup) getParent();
            parent.removeView(this);
        }
    }

    private RelativeLayout createContainer() {
        container = new RelativeLayout(getContext()) {
        };
        container.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setGravity(Gravity.CENTER);
        container.setLayoutParams(params);
        return container;
    }

    /**
     * Each report gets its own impression id, which is a fresh UUID for rotating campaigns.
     */
    private void refreshAd() {
        BKUtilLogger.showInfoLog("bk_test", "Ads createNonTimedEvent: mPrevAdIndex: " + prevAdIndex + "  mCurrentAdIndex: " + currentAdIndex);
        String impressionId = generateImpressionId(adList.get(currentAdIndex));
        HashMap<String, Object> attributes = buildDisplayParams(currentAdIndex, impressionId);
        sendDisplayedEvent(attributes, false);
    }

    private BKUIViewPager createViewPager() {
        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(getContext(), adUnit, clickListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager = new BKUIViewPager(getContext(), false, false);
        viewPager.setAdapter(pagerAdapter);
        // Paging is disabled so that only the timer changes pages.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPagingEnabled(false);
        viewPager.setCurrentItem(currentAdIndex, false);
        viewPager.bringToFront();
        viewPager.setVisibility(VISIBLE);
        viewPager.setLayoutParams(params);
        viewPager.addOnPageChangeListener(pageChangeListener);
        return viewPager;
    }

    /**
     * A null or empty placementId is stored as "", and the registry key and tags are built from
     * that value.
     */
    public void load(BKBannerAdCallback callback, String placementId) {
        this.bannerCallback = callback;
        this.placementId = TextUtils.isEmpty(placementId) ? "" : placementId;
        if (adUnit == null || adList == null || adList.size() == 0) {
            if (bannerCallback != null) {
                bannerCallback.onErrorOccurred(BKAdErrorTypes.AD_ERROR_ADS_NOT_FOUND);
            } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                QuadaVan.getBKInstance().getQuadaVanCallback().onErrorOccurred(BKAdErrorTypes.AD_ERROR_ADS_NOT_FOUND);
            }
        } else {
            initAds();
        }
    }

    /**
     * For a rotating campaign, this builds a new UUID rather than reusing the id sent with the
     * displayed event.
     */
    private synchronized void handleBannerClick(AdItem adItem) {
        if (adUnit == null)
            return;

        String impressionId = generateImpressionId(adList.get(currentAdIndex));
        new AdClickHandler(getContext(), adItem, activityRecord, adUnit.getName(), impressionId);
    }

    private void registerAd() {
        // The registry key combines the activity type with the placement.
        String bannerKey = AdViewManager.buildKey(activityRecord.getActivityType(), placementId);
        QuadaVanState.getInstance().bannerPagers.put(bannerKey, this);
        BannerConfig bannerConfig = new BannerConfig();
        bannerConfig.setPagerView(this);
        bannerConfig.setActivityType(activityRecord.getActivityType());
        bannerConfig.setPlacement(adUnit.getName());
        ArrayList<String> mKeys = adUnit.getCampaign().getTags();
        // When no placement is given, an empty-string key is added once; for example, tags
        // ["home"] become ["home", ""].
        if (!mKeys.contains("") && placementId.equals(""))
            mKeys.add("");
        bannerConfig.setKeys(adUnit.getCampaign().getTags());
        QuadaVanState.getInstance().bannerAdItems.add(bannerConfig);
    }

    /**
     * The 1000 ms tick interval does nothing, because onTick is empty; only onFinish matters.
     */
    private CountDownTimer createTimer(long checkTimer) {

        CountDownTimer timer = new CountDownTimer(checkTimer, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                BKUtilLogger.showInfoLog("bk_test", "Ads onFinish: " + currentAdIndex);
                showNextAd();
                // By this point the page listener has already moved currentAdIndex, so the next
                // duration comes from the ad just shown.
                rotationTimer = createTimer(adList.get(currentAdIndex).getPriority() * 1000);
            }
        };
        timer.start();
        return timer;
    }

    /**
     * Field mapping as written: activityId takes the campaign title, and allUsers takes the
     * activity record's priority.
     */
    private HashMap<String, Object> buildDisplayParams(int adIndex, String impressionId) {
        AdItem adItem = adList.get(adIndex);
        String adUnitId = adUnit.getName();
        AdCampaign campaign = adUnit.getCampaign();
        HashMap<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("campaignId", campaign.getCampaignId());
        attrs.put("activityId", campaign.getTitle());
        attrs.put("activityType", activityRecord.getActivityType().getValue());
        attrs.put("adUnitId", adUnitId);
        attrs.put("adId", adItem.getName());
        attrs.put("adType", adItem.getIndex());
        attrs.put("reT", adItem.getCampaign().getValue());
        attrs.put("reAc", adItem.getLabel());
        attrs.put("impressionId", impressionId);
        attrs.put("mediaType", adItem.getData().getValue());
        attrs.put("allUsers", activityRecord.getPriority());
        return attrs;
    }

    /**
     * Non-rotating campaigns send a null impression id.
     */
    private String generateImpressionId(AdItem adItem) {
        if (adUnit.getCampaign().isRotating()) {
            return UUID.randomUUID().toString();
        } else {
            return null;
        }
    }

    /**
     * Display events are normally sent untimed (timed false). The method returns the reporter's
     * event id, or "" when there is no reporter.
     */
    public String sendDisplayedEvent(HashMap<String, Object> campaignParams, boolean timed) {
        BKUtilLogger.showInfoLog("bk_test", "Ads createAdDisplayedEvent " + currentAdIndex);
        if (eventSender != null) {
            return eventSender.startEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_AD_DISPLAYED.getValue(), campaignParams, timed);
        } else {
            return "";
        }

    }
}
