/*
 * A trampoline activity for a notification tap. It copies the tap's extras into a new intent and
 * broadcasts it to AnimatedLayoutListener for animated-msg layouts, or to EnhancedPushListener
 * otherwise. It then finishes at once without showing anything.
 */
package com.quadavan.push;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.quadavan.push.internal.AnimatedLayoutListener;
import com.quadavan.push.internal.EnhancedPushListener;

public class BKPushRedirectionActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception, including one from reading extras, ends onCreate silently.
		try {
			super.onCreate(savedInstanceState);
			if (getIntent() == null) {
				return;
			}
			Bundle bundle = getIntent().getExtras();
			String bundleExtra, appData, action, carouselAction, buttonId;
			int notifId;
			bundleExtra = getIntent().getStringExtra("bundle");
			// A missing notifId becomes 0.
			notifId = getIntent().getIntExtra("notifId", 0);
			appData = getIntent().getStringExtra("appData");
			action = getIntent().getStringExtra("action");
			carouselAction = getIntent().getStringExtra("carouselAction");
			buttonId = getIntent().getStringExtra("buttonId");
			String bkMetadata = getIntent().getStringExtra("bkMetadata");
			String actIdDirName = getIntent().getStringExtra("actIdDirName");

			String layoutType = getIntent().getStringExtra("layoutType");
			Intent intent;
			// A null or any other layoutType selects EnhancedPushListener.
			if (layoutType != null && layoutType.equals("animated-msg")) {
				intent = new Intent(this, AnimatedLayoutListener.class);
			} else {
				intent = new Intent(this, EnhancedPushListener.class);
			}
			intent.putExtra("appData", appData);
			intent.putExtra("action", action);
			intent.putExtra("carouselAction", carouselAction);
			intent.putExtra("bundle", bundleExtra);
			intent.putExtra("notifId", notifId);
			// The same id is sent under both notifId and notificationId.
			intent.putExtra("notificationId", notifId);
			intent.putExtra("actIdDirName", actIdDirName);
			intent.putExtra("bkMetadata", bkMetadata);
			intent.putExtra("buttonId", buttonId);
			intent.putExtra("layoutType", layoutType);
			// putExtras copies every original extra last, so those values win over any same-named
			// extras set above.
			intent.putExtras(bundle);
			sendBroadcast(intent);
			finish();
		} catch (Exception e) {
		}
	}
}
