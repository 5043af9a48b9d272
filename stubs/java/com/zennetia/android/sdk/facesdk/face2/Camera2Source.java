/*
 * Stand-in for the face SDK's Camera2 source (the device camera previewing onto a TextureView).
 * No device here: it is supported only when an input image is set (CameraSource.setInputImage),
 * which it then hands to the frame processor as its frames, until stopped.
 */
package com.zennetia.android.sdk.facesdk.face2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;

import com.google.android.gms.common.images.Size;
import com.zennetia.android.sdk.facesdk.processing.FrameProcessor;

import java.io.IOException;

public class Camera2Source {

    public Size previewSize;
    private final FrameProcessor frameProcessor;
    private final int facing;
    private volatile boolean running;

    private Camera2Source(Builder builder) {
        this.frameProcessor = builder.frameProcessor;
        this.facing = builder.facing;
    }

    public boolean isSupported() {
        return CameraSource.inputImage() != null;
    }

    public Camera2Source start(TextureView textureView, int rotation) throws IOException {
        final Bitmap image = CameraSource.inputImage();
        if (image == null) {
            throw new IOException("No camera available");
        }
        previewSize = new Size(image.getWidth(), image.getHeight());
        running = true;
        new Thread(() -> {
            while (running) {
                frameProcessor.process(image, facing);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
        return this;
    }

    public void stop() {
        running = false;
    }

    public void release() {
        stop();
    }

    public int applyExposure(int value) {
        return 12;
    }

    public static class Builder {
        private final FrameProcessor frameProcessor;
        private int facing;

        public Builder(Context context, FrameProcessor frameProcessor) {
            this.frameProcessor = frameProcessor;
        }

        public Builder setFocusMode(int focusMode) {
            return this;
        }

        public Builder setFlashMode() {
            return this;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Camera2Source build() {
            return new Camera2Source(this);
        }
    }
}
