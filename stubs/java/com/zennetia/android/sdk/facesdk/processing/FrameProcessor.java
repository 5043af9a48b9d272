/*
 * Stand-in for the face SDK's on-device liveness engine: runs the face detector on each camera
 * frame; the first frame with a face (eyes open when the eye check is on) is saved as the capture,
 * and a frame with both eyes closed after open ones counts as a blink.
 */
package com.zennetia.android.sdk.facesdk.processing;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.zennetia.android.sdk.facesdk.activities.FaceCaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FrameProcessor {

    private final FaceCaptureActivity activity;
    private final FaceDetector faceDetector;
    private final boolean eyeCheck;
    private final boolean blinkCheck;
    private boolean eyesSeenOpen;

    public FrameProcessor(FaceCaptureActivity activity, FaceDetector faceDetector, boolean eyeCheck,
                          boolean lightMode, int rotation, boolean livenessCheck, boolean qualityCheck,
                          int detectionMode, int detectionLevel, boolean blinkCheck) {
        this.activity = activity;
        this.faceDetector = faceDetector;
        this.eyeCheck = eyeCheck;
        this.blinkCheck = blinkCheck;
    }

    public synchronized void process(Bitmap frame, int facing) {
        if (activity.captureDone) {
            return;
        }
        SparseArray<Face> faces = faceDetector.detect(new Frame.Builder().setBitmap(frame).build());
        if (faces.size() == 0) {
            activity.setTrackingMessage("Place your face in the circle");
            return;
        }
        Face face = faces.valueAt(0);
        float left = face.getIsLeftEyeOpenProbability();
        float right = face.getIsRightEyeOpenProbability();
        // Without classification the probabilities are unknown (negative): the eyes count as open.
        boolean open = (left < 0 || left > 0.5f) && (right < 0 || right > 0.5f);
        boolean closed = left >= 0 && left < 0.3f && right >= 0 && right < 0.3f;
        if (closed && eyesSeenOpen) {
            activity.state.setEyeBlinkDetected(true);
        }
        eyesSeenOpen |= open;
        activity.state.setTracking(true);
        if (activity.state.getImagePath() == null && (!eyeCheck || open)) {
            activity.state.setImagePath(save(frame));
        }
        if (activity.state.getImagePath() != null && (!blinkCheck || activity.state.isEyeBlinkDetected())) {
            activity.faceFound = true;
            activity.state.setFaceFound(true);
        }
    }

    private String save(Bitmap frame) {
        File file = new File(activity.getCacheDir(), "face_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
