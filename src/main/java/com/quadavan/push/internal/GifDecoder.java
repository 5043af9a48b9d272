package com.quadavan.push.internal;

/**
 * Runs the frame loop of an animated GIF on its own thread until stopped.
 */
public class GifDecoder {

    private final Runnable frameLoop;
    private volatile Thread thread;

    public GifDecoder(Runnable frameLoop) {
        this.frameLoop = frameLoop;
    }

    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(frameLoop, "gif-decoder");
            thread.start();
        }
    }

    public boolean isRunning() {
        Thread t = thread;
        return t != null && t.isAlive();
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
