/*
 * Plays a GIF decoded up front: the constructor reads the stream into Glide's StandardGifDecoder,
 * start launches a thread that executes run, and run hands each frame to the listener on that
 * thread, sleeping between frames. stop only clears the volatile flag, which is checked before
 * each frame, so playback ends after the current sleep.
 */
package com.quadavan.push.internal;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.InputStream;

/**
 * Plays an animated GIF on a background thread: each frame goes to the FrameListener after the
 * previous frame's delay, for the GIF's loop count (once when it has none) or until stopped.
 * Frames are decoded by Glide's gif decoder.
 */
public class GifDecoder implements Runnable {

    /** Gets every frame in turn (index from 0). */
    public interface FrameListener {
        void onFrame(Bitmap frame, int index);
    }

    private final StandardGifDecoder decoder;
    private final FrameListener listener;
    private volatile boolean running;

    public GifDecoder(InputStream in, FrameListener listener) {
        this.decoder = new StandardGifDecoder(new SimpleBitmapProvider());
        this.decoder.read(in, 0);
        this.listener = listener;
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }

    public void start() {
        running = true;
        new Thread(this, "bk-gif").start();
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        // A loop count below 1 still plays once; a count of 3 plays the frames three times.
        int loops = Math.max(1, decoder.getLoopCount());
        try {
            for (int loop = 0; loop < loops && running; loop++) {
                for (int i = 0; i < decoder.getFrameCount() && running; i++) {
                    // advance moves to the next frame before rendering, so the first frame drawn
                    // is index 0 and the reported index is the one just drawn.
                    decoder.advance();
                    Bitmap frame = decoder.getNextFrame();
                    if (frame != null) {
                        listener.onFrame(frame, decoder.getCurrentFrameIndex());
                    }
                    // There is a floor of 20 ms: a frame delay of 0 still waits 20 ms, while a
                    // delay of 100 waits 100.
                    Thread.sleep(Math.max(20, decoder.getNextDelay()));
                }
            }
        } catch (InterruptedException ignored) {
        } finally {
            running = false;
        }
    }

    /**
     * Allocates fresh arrays and bitmaps on each request and keeps nothing on release, leaving
     * reuse to the garbage collector.
     */
    private static final class SimpleBitmapProvider implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
