/*
 * Stand-in for the ID scanner's Camera2 source (the device camera previewing onto a TextureView).
 * No device here: it is supported only when an input image is set (Camera1Source.setInputImage),
 * which it then hands to the detector as its frames, until stopped.
 */
package com.zennetia.android.sdk.scanid.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.view.TextureView;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;

public class Camera2Source {

    public Size previewSize;
    public int facing;
    /** The device's preview request and session; none here. */
    public CaptureRequest.Builder previewRequestBuilder;
    public CameraCaptureSession captureSession;
    private FrameProcessingRunnable frameProcessor;

    public static void applyFacing(Camera2Source source) {
        source.facing = 0;
    }

    public static void applyPreviewSize(Camera2Source source) {
    }

    public static void applyFrameRate(Camera2Source source) {
    }

    public static void setFrameProcessor(Camera2Source source, FrameProcessingRunnable frameProcessor) {
        source.frameProcessor = frameProcessor;
    }

    public boolean isCamera2Supported() {
        return Camera1Source.inputImage() != null;
    }

    public Camera2Source start(TextureView textureView, int rotation) throws IOException {
        Bitmap image = Camera1Source.inputImage();
        if (image == null) {
            throw new IOException("No camera available");
        }
        previewSize = new Size(image.getWidth(), image.getHeight());
        frameProcessor.active = true;
        new Thread(frameProcessor).start();
        return this;
    }

    public void stop() {
        if (frameProcessor != null) {
            frameProcessor.active = false;
        }
    }

    public void release() {
        stop();
    }

    /** Feeds the input image to the detector every 100 ms while active. */
    public class FrameProcessingRunnable implements Runnable {
        private final Detector<?> detector;
        volatile boolean active;

        public FrameProcessingRunnable(Detector<?> detector) {
            this.detector = detector;
        }

        @Override
        public void run() {
            while (active) {
                detector.detect(new Frame.Builder().setBitmap(Camera1Source.inputImage()).build());
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public static class Builder {
        public final Camera2Source cameraSource = new Camera2Source();
        public final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }
    }
}
