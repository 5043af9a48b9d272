/*
 * ImageView that holds a GifDecoder, the current frame bitmap and a Runnable that shows that frame
 * unless it is null or recycled. The Runnable is meant to run through the view's own Handler. On
 * detach, a running decoder is stopped and the reference to it is dropped.
 */
package com.quadavan.uicomponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quadavan.push.internal.GifDecoder;

public class BkGifView extends AppCompatImageView {

    /**
     * Created with the view, so it is bound to the Looper of the thread that built it, and posted
     * work runs on that thread.
     */
    private Handler handler = new Handler();
    private GifDecoder gifDecoder;
    private Bitmap currentBitmap;

    private Runnable frameUpdater = new Runnable() {
        @Override
        public void run() {
            // Skips null and recycled bitmaps, because drawing a recycled bitmap throws when the
            // canvas uses it.
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                setImageBitmap(currentBitmap);
            }
        }
    };

    public BkGifView(Context context) {
        super(context);
    }

    public BkGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BkGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Called after the base detach, so the decoder stops each time the view leaves its window.
        // Nothing here recreates it on reattach.
        releaseDecoder();
    }

    @Override
    protected void onDisplayHint(int hint) {
        super.onDisplayHint(hint);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
    }

    private void releaseDecoder() {
        if (gifDecoder != null) {
            if (gifDecoder.isRunning()) {
                gifDecoder.stop();
            }
            // Nulling the field makes later calls a no-op.
            gifDecoder = null;
        }
    }
}
