/*
 * Shows a screen tip as a dialog over a full-screen, untitled container, driven by the
 * ActivityDetails and tag in the launching intent. onCreate first reads the intent to pick a
 * transparent theme, then builds the layout, notifies the registered activity callback and calls
 * initFromIntent, which hands the data to showScreenTip. screenTipListener is the exit path: it
 * flushes the screen tip taken event, finishes the activity and clears the shared pending push
 * ids. onStop and onDestroy both reset the shared isDebug flag.
 */
package com.quadavan.activitymanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.quadavan.BKAbsActivity;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.screenTips.ScreenTipsEvents;
import com.quadavan.activity.screenTips.ScreenTipsView;
import com.quadavan.activity.screenTips.views.ScreenTipDialog;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.utils.BKUtilLogger;

public class BkScreenTipActivity extends BKAbsActivity {

    final SurveyListener screenTipListener = new SurveyListener() {
        @Override
        public void onSurveyShown() {

            // Reached from the tip view and also directly when data is missing or no dialog could
            // be built, so the taken event is flushed on each of these exits.
            ScreenTipsEvents.flushTakenEvent();
            BkScreenTipActivity.this.finish();
            QuadaVanState.getInstance().pendingPushIds.clear();
        }

        // Left empty, so a dismissal through this listener neither finishes the activity nor
        // clears pending ids.
        @Override
        public void onSurveyDismissed() {
        }
    };

    private void showScreenTip(Context context, final ActivityDetails activityDetails, String activityTag) {
        ScreenTipDialog box = new ScreenTipsView(context, activityDetails, screenTipListener)
                .createTipView(activityTag);
        // When createTipView returns null the activity closes at once instead of staying open as
        // an empty screen.
        if (box == null) {
            screenTipListener.onSurveyShown();
            return;
        }
        box.show();
    }

    private void initFromIntent(Context context) {
        Intent actIntent = getIntent();
        Bundle bundle = actIntent.getBundleExtra("bundle");
        ActivityDetails activityData = (ActivityDetails) bundle.getSerializable("activity");
        String activityTag = actIntent.getStringExtra("actTag");
        if (activityData == null) {
            BKUtilLogger.showDebugLog("bk_test", "activity data null");
            screenTipListener.onSurveyShown();
            return;
        }
        String activityId = activityData.getActivityId();
        String campaignId = activityData.getCampaignId();
        BKUtilLogger.showDebugLog("bk_test", "activity list size::" + QuadaVanState.getInstance().pendingPushIds.size());

        showScreenTip(context, activityData, activityTag);

    }

    protected void initLayout() {
        RelativeLayout container = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(lp);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BKUtilLogger.showDebugLog("bk_test", "STip onCreate: " + savedInstanceState);

        // The intent is read before super.onCreate because Android only applies a theme from
        // setTheme when it is called before the activity's views are created.
        Intent actIntent = getIntent();
        Bundle bundle = actIntent.getBundleExtra("bundle");
        int activityType = bundle.getInt("ActivityType");
        ActivityDetails activityData = (ActivityDetails) bundle.getSerializable("activity");
        // The transparent theme is used only when data is present and the type is screen tips;
        // other cases keep the default theme.
        if (activityData != null && activityType == BKActivityTypes.ACTIVITY_SCREEN_TIPS.getValue()) {
            setTheme(R.style.Theme_FulTransparent);
        }

        super.onCreate(savedInstanceState);
        initLayout();
        // The state callback takes priority over the instance callback, and the reported type is
        // parsed from the intent's ActivityType.
        if (QuadaVanState.getInstance().activityCallback != null) {
            QuadaVanState.getInstance().activityCallback.onActivityCreated(BKActivityTypes.parse(activityType));
        } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
            QuadaVan.getBKInstance().getQuadaVanCallback()
                    .onActivityCreated(BKActivityTypes.parse(activityType));
        }
        initFromIntent(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuadaVanState.getInstance().pendingPushIds.clear();
        // isDebug is cleared on both stop and destroy, so it does not outlast this screen being
        // visible.
        QuadaVanState.getInstance().isDebug = false;
        handleDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BKUtilLogger.showDebugLog("bk_test", "STip onSaveInstanceState: " + outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QuadaVanState.getInstance().isDebug = false;
    }

}
