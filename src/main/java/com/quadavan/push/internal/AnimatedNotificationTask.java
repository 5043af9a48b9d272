/*
 * Drives an animated notification: startAnimation decodes the GIF, registers the decoder under a
 * fresh notification id in a process-wide map, and starts it. Each frame, delivered on the
 * decoder's own thread, asks the subclass for new RemoteViews and a Notification and re-posts
 * under that same id. stop is static so receivers holding only the id can end the animation.
 */
package com.quadavan.push.internal;

import android.app.Notification;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.core.app.NotificationManagerCompat;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows a notification whose image is an animated GIF: every frame is set on the image view of
 * fresh RemoteViews and the notification (same id) is posted again. The animation stops at the
 * GIF's end or when its notification is dismissed (stop).
 */
public abstract class AnimatedNotificationTask {

    /**
     * Shared by all instances and keyed by notification id; a ConcurrentHashMap because starts and
     * stops can come from different threads.
     */
    private static final Map<Integer, GifDecoder> RUNNING = new ConcurrentHashMap<>();

    private final NotificationManagerCompat notificationManager;

    public AnimatedNotificationTask(NotificationManagerCompat notificationManager) {
        this.notificationManager = notificationManager;
    }

    protected abstract RemoteViews createRemoteViews();

    protected abstract Notification buildNotification(RemoteViews remoteViews, int animId);

    public void startAnimation(String gifPath, final int imageViewId) throws FileNotFoundException {
        final int animId = PushIntentHelper.nextNotificationId();
        GifDecoder decoder = new GifDecoder(new FileInputStream(gifPath), new GifDecoder.FrameListener() {
            @Override
            public void onFrame(Bitmap frame, int index) {
                RemoteViews remoteViews = createRemoteViews();
                remoteViews.setImageViewBitmap(imageViewId, frame);
                notificationManager.notify(animId, buildNotification(remoteViews, animId));
            }
        });
        // Registered before start, so a stop arriving once frames show always finds the decoder.
        RUNNING.put(animId, decoder);
        decoder.start();
    }

    /** Stops the animation of the notification with this id. */
    public static void stop(int animId) {
        GifDecoder decoder = RUNNING.remove(animId);
        if (decoder != null) {
            decoder.stop();
        }
    }
}
