/*
 * Hooks the app supplies to the push code: a notice when a push arrives in the foreground, plus
 * per-push id, channel and type values.
 */
package com.quadavan.push;

import android.content.Context;
import android.os.Bundle;

public interface EnhancedPushHandler {
	void onNotificationDisplayed(Context cxt, Bundle bundle);

	int getNotificationId(Bundle bundle, Context cxt);

	String getChannelId(Context cxt);

	int getNotificationType(Bundle bundle, Context cxt);

}
