/*
 * Stand-in for the face SDK's camera source (the device camera previewing onto a SurfaceHolder).
 * No device here: started, it hands the input image (setInputImage) to the frame processor as
 * its frames, until stopped.
 */
package com.zennetia.android.sdk.facesdk.face2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;
import com.zennetia.android.sdk.facesdk.processing.FrameProcessor;

import java.io.IOException;

public class CameraSource {

    private static Bitmap inputImage;

    public Size previewSize;
    private final FrameProcessor frameProcessor;
    private final int facing;
    private volatile boolean running;
    private int exposure;

    /** The picture the camera "sees". */
    public static void setInputImage(Bitmap image) {
        inputImage = image;
    }

    static Bitmap inputImage() {
        return inputImage;
    }

    private CameraSource(Builder builder) {
        this.frameProcessor = builder.frameProcessor;
        this.facing = builder.facing;
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        if (inputImage == null) {
            throw new IOException("No camera available");
        }
        previewSize = new Size(inputImage.getWidth(), inputImage.getHeight());
        running = true;
        new Thread(() -> {
            while (running) {
                frameProcessor.process(inputImage, facing);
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

    /** Steps the exposure compensation by the given amount; returns the largest step allowed. */
    public int applyExposure(int value) {
        exposure = value;
        return 12;
    }

    public int getFacing() {
        return facing;
    }

    public static class Builder {
        private final FrameProcessor frameProcessor;
        private int facing;

        public Builder(Context context, FrameProcessor frameProcessor) {
            this.frameProcessor = frameProcessor;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setPreviewSize() {
            return this;
        }

        public Builder setFps() {
            return this;
        }

        public Builder setFlashMode() {
            return this;
        }

        public Builder setFocusMode(String focusMode) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(this);
        }
    }
}
