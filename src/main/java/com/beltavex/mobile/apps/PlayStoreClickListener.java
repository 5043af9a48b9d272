/*
 * Handles the rating dialog's "rate now" button. It logs the click, saves a flag showing the store
 * prompt was taken, opens the app's store page, and switches the dialog to its finish layout.
 */
package com.beltavex.mobile.apps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.beltavex.mobile.apps.analytics.AppConfig;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.RequestParam;

class PlayStoreClickListener implements View.OnClickListener {

    final RatingSubmitListener ratingListener;

    PlayStoreClickListener(RatingSubmitListener listener) {
        ratingListener = listener;
    }

    @Override
    public void onClick(View view) {
        AnalyticsLogger.logEvent(ratingListener.activity.analytics, "RatingOnStoreClicked", BaseActivity2.SCREEN_CLASS);
        RequestParam param = new RequestParam();
        param.type = 102;
        param.boolValue = true;
        param.key = "playstore";
        // Saved under the same "check_playstore" and "playstore" names that
        // RatingSubmitListener.onClick tests before it offers the store prompt.
        PreferenceHelper.save("check_playstore", param);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + AppConfig.packageName));
        // If no app can open the store link, the exception is swallowed, so the layout switch
        // below still runs.
        try {
            ratingListener.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can open the store link; continue to the finish layout.
        }
        ratingListener.rootLayout.setVisibility(View.GONE);
        ratingListener.playLayout.setVisibility(View.GONE);
        ratingListener.finishLayout.setVisibility(View.VISIBLE);
        ratingListener.titleView.setText("Track my journey");
    }
}
