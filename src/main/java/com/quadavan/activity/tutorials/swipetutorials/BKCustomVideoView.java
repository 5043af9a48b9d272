/*
 * Extends the platform video view so that one optional listener hears each start and pause call
 * made through it, letting callers track play state without polling the player.
 */
package com.quadavan.activity.tutorials.swipetutorials;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class BKCustomVideoView extends VideoView {


    public interface PlayPauseListener {
        void onStart();
        void onPause();
    }

    private PlayPauseListener playPauseListener;

    public void setPlayPauseListener(PlayPauseListener listener) {
        playPauseListener = listener;
    }

    public BKCustomVideoView(Context context) {
        super(context);
    }

    public BKCustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BKCustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is notified only after the platform call returns and is skipped when none has
     * been set; start follows the same rule.
     */
    @Override
    public void pause() {
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onPause();
        }
    }

    @Override
    public void start() {
        super.start();
        if (playPauseListener != null) {
            playPauseListener.onStart();
        }
    }
}
