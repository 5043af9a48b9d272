/*
 * Stand-in for the ID scanner's legacy camera source (android.hardware.Camera previewing onto a
 * SurfaceHolder). No device here: started, it hands the input image (setInputImage) to the
 * detector as its frames, until stopped; without an input image it cannot start.
 */
package com.zennetia.android.sdk.scanid.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;

public class Camera1Source {

    private static Bitmap inputImage;

    /** The device camera; none here. */
    public Camera camera;
    public Size previewSize;
    public int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    String flashMode;
    String focusMode;
    private FrameProcessingRunnable frameProcessor;
    private Thread processingThread;

    /** The picture the camera "sees". */
    public static void setInputImage(Bitmap image) {
        inputImage = image;
    }

    static Bitmap inputImage() {
        return inputImage;
    }

    public static void applyFacing(Camera1Source source) {
        source.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public static void applyPreviewSize(Camera1Source source) {
    }

    public static void applyFrameRate(Camera1Source source) {
    }

    public static void applyRotation(Camera1Source source) {
    }

    public static void setFlashMode(Camera1Source source, String flashMode) {
        source.flashMode = flashMode;
    }

    public static void setFocusMode(Camera1Source source, String focusMode) {
        source.focusMode = focusMode;
    }

    public static void setFrameProcessor(Camera1Source source, FrameProcessingRunnable frameProcessor) {
        source.frameProcessor = frameProcessor;
    }

    public Camera1Source start(SurfaceHolder holder) throws IOException {
        if (inputImage == null) {
            throw new IOException("No camera available");
        }
        previewSize = new Size(inputImage.getWidth(), inputImage.getHeight());
        frameProcessor.active = true;
        processingThread = new Thread(frameProcessor);
        processingThread.start();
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
                detector.detect(new Frame.Builder().setBitmap(inputImage).build());
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public static class Builder {
        public final Camera1Source cameraSource = new Camera1Source();
        public final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }
    }
}
