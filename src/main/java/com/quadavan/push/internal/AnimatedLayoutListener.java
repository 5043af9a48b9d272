/*
 * Receiver for taps and dismissals of animated notifications.
 */
package com.quadavan.push.internal;

import android.content.Context;
import android.content.Intent;

/**
 * EnhancedPushListener for animated (GIF) pushes: a tap or a dismissal also stops the animation.
 */
public class AnimatedLayoutListener extends EnhancedPushListener {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stops the frame thread before the parent cancels the notification, so no later frame
        // re-posts it.
        AnimatedNotificationTask.stop(intent.getIntExtra("notifId", 0));
        super.onReceive(context, intent);
    }
}
