/*
 * Runs a timed face-capture session on a device camera, then reports one outcome to the caller
 * through a ResultReceiver or, for transactional licences, a transaction upload. onCreate
 * validates the settings and licence, checks that face detection can run, and sets up the views.
 * checkCameraPermission or onRequestPermissionsResult then picks the front or back flow. Each flow
 * builds a FaceDetector, a FrameProcessor and either a Camera2Source or a legacy CameraSource,
 * then starts the preview and usually the countdown. The countdown runs on a background thread and
 * reads flags such as faceFound and captureCancelled, which other code sets. It finishes through
 * finishWithResult, and resultSent ensures only one result or error reaches the receiver.
 */
package com.zennetia.android.sdk.facesdk.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.renderscript.RenderScript;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zennetia.android.sdk.facesdk.R;
import com.zennetia.android.sdk.facesdk.face2.Camera2Source;
import com.zennetia.android.sdk.facesdk.face2.CameraSource;
import com.zennetia.android.sdk.facesdk.face2.CameraSourcePreview;
import com.zennetia.android.sdk.facesdk.processing.FrameProcessor;
import com.zennetia.android.sdk.facesdk.support.CaptureCallback;
import com.zennetia.android.sdk.facesdk.support.CaptureState;
import com.zennetia.android.sdk.facesdk.support.ConnectivityUtils;
import com.zennetia.android.sdk.facesdk.support.FaceSDKSettings;
import com.zennetia.android.sdk.forus.ForusResult;
import com.zennetia.android.sdk.licence.LicenceValidator;
import com.zennetia.android.sdk.licence.SDKLicence;
import com.zennetia.android.sdk.transactionsdk.SDKTransactionCallback;
import com.zennetia.android.sdk.transactionsdk.SDKTransactionManager;
import com.google.android.gms.vision.face.FaceDetector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state of a single capture session, which background threads and UI-thread runnables
 * share through public and package-private fields.
 */
public class FaceCaptureActivity extends AppCompatActivity {
    private static final String TAG = FaceCaptureActivity.class.getSimpleName();
    /**
     * Static, so one callback is shared by every instance and outlives each activity.
     */
    private static CaptureCallback callback;
    private CameraSourcePreview preview;
    private FrameLayout backgroundLayout;
    private TextView trackingMessageView;
    private TextView instructionMessageView;

    private FaceDetector faceDetector;

    private CameraSource cameraSource;
    private Camera2Source camera2Source;
    public RenderScript renderScript;

    /**
     * Set in onPause and read in onResume, so the camera is restarted only after a real pause.
     */
    private boolean paused = false;
    /**
     * cameraReady and previewReady are not read here, while faceFound gates the countdown, which
     * polls it once per second.
     */
    public boolean cameraReady, previewReady, faceFound;
    private boolean frontFacing;
    private boolean useCamera2 = false;
    /**
     * captureDone and captureCancelled are written by the countdown thread and by other code, and
     * are read once per second by the countdown.
     */
    public boolean captureDone, captureCancelled;
    /**
     * Both values count one-second countdown ticks: targetFrame equals the capture time, and
     * maxFrames is the capture time plus 4, or plus 6 when the blink and eye checks are both on.
     */
    private int targetFrame;
    int maxFrames;

    private int rotation;
    private boolean frontCamera;

    ProgressBar progressBar;
    /**
     * Passed to the FrameProcessor: false in the front flow and true in the back flow.
     */
    private boolean lightMode;
    public boolean silentMode;
    public CaptureState state;
    ObjectAnimator fadeAnimator;
    ConstraintLayout instructionLayout;
    boolean instructionsShowing;
    /**
     * Collected during the session and written after the settings summary in the log that
     * finishWithResult builds.
     */
    private List<Integer> eventCodes;
    private Typeface typeface;
    private FaceSDKSettings settings;
    private SDKLicence licence;

    private ResultReceiver resultReceiver;
    /**
     * Guard so the receiver gets only one message per session, whether success or error.
     */
    boolean resultSent;

    /**
     * Scales by densityDpi over the 160 dpi baseline, so at 480 dpi the factor is 3 and 110 dp
     * becomes 330 px.
     */
    private float dpToPx(float dp) {
        return (dp * ((float) getApplicationContext().getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    // Lets the fade-out listeners convert dp for their animations.
    static float convertDpToPx(FaceCaptureActivity activity, float dp) {
        return activity.dpToPx(dp);
    }

    /**
     * Sends result code 2002 with the error code and message, then finishes, but only on the first
     * call while a receiver exists. If the receiver is null, nothing is sent and the activity
     * stays open.
     */
    private void reportError(int errorCode, String errorMessage) {
        new StringBuilder().append("the error ").append(resultReceiver);
        new StringBuilder().append("the error ").append(resultSent);
        if (resultReceiver != null && !resultSent) {
            // Set before sending so that a later success path or second error is dropped.
            resultSent = true;
            Bundle bundle = new Bundle();
            bundle.putInt("INTENT_EXTRA_FORUS_ERROR_CODE", errorCode);
            bundle.putString("INTENT_EXTRA_FORUS_ERROR_MSG", errorMessage);
            resultReceiver.send(2002, bundle);
            finish();
        }
    }

    /**
     * Must be called before the activity starts for finishWithResult to report the CaptureState to
     * it.
     */
    public static void setCallback(CaptureCallback cb) {
        callback = cb;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Returns the index of the first front-facing camera, or -1 if there is none. Below API 22 it
     * scans the legacy Camera list; from API 22 on it scans the camera2 ID strings and parses the
     * matching one as an int.
     */
    private int getFrontCameraId() {
        int id = -1;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return i;
                }
            }
        } else {
        try {
            CameraManager cManager = (CameraManager) getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
            for (String cameraId : cManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cManager.getCameraCharacteristics(cameraId);
                int cOrientation = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (cOrientation == CameraCharacteristics.LENS_FACING_FRONT) {
                    return Integer.parseInt(cameraId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } }
        return id;
    }

    /**
     * Same scan as getFrontCameraId but for the back lens, again returning -1 when none is found
     * or a query fails.
     */
    private int getBackCameraId() {
        int id = -1;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return i;
                }
            }
        } else {
        try {
            CameraManager cManager = (CameraManager) getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
            for (String cameraId : cManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cManager.getCameraCharacteristics(cameraId);
                int cOrientation = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (cOrientation == CameraCharacteristics.LENS_FACING_BACK) {
                    return Integer.parseInt(cameraId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } }
        return id;
    }

    /**
     * Starts a flow only when CAMERA is already granted; otherwise it asks for it, and the answer
     * arrives in onRequestPermissionsResult with the same branching.
     */
    private void checkCameraPermission() {
        int rc = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {

            // Both IDs are looked up even in single-camera modes, since mode 3 may fall back to
            // the back camera.
            boolean frontCameraValid = getFrontCameraId() != -1;
            boolean backCameraValid = getBackCameraId() != -1;
            new StringBuilder().append(frontCameraValid);
            new StringBuilder().append(backCameraValid);
            // Camera mode: 1 = front only, 2 = back only, 3 = front with back as fallback
            if (settings.getCameraMode() == 1) {
                if (frontCameraValid) {
                    frontCamera = true;
                    // The old preview is stopped before the flow builds a new source so the two
                    // sources never share the preview view.
                    stopPreview();
                    state.setCameraActive(true);
                    startFrontFlow();
                } else {
                    handleCameraUnavailable();
                }
            } else if (settings.getCameraMode() == 2) {
                if (backCameraValid) {
                    frontCamera = false;
                    stopPreview();
                    state.setCameraActive(true);
                    startBackFlow();
                } else {
                    handleCameraUnavailable();
                }
            } else if (settings.getCameraMode() == 3) {
                if (frontCameraValid) {
                    frontCamera = true;
                    stopPreview();
                    state.setCameraActive(true);
                    startFrontFlow();
                } else if (backCameraValid) {
                    frontCamera = false;
                    stopPreview();
                    state.setCameraActive(true);
                    startBackFlow();
                } else {
                    handleCameraUnavailable();
                }
            }
            // Returns here so the permission request below runs only when CAMERA is not granted.
            return;
        }
        requestCameraPermission();
    }

    /**
     * Ticks once a second on an AsyncTask thread and ends the session with one of three codes: 1
     * when no face is found by the target tick, 2 when cancelled, 3 when every tick completes.
     * Each tick records event code 18 and advances the progress bar.
     */
    final void startCountdown() {
        new AsyncTask<String, String, String>() {
            private String countdown() {
                for (int i = 0; i < maxFrames; i++) {
                    try {
                        getTag();
                        Thread.sleep(1000);
                        addEventCode(18);
                        // The no-face check runs only when i equals targetFrame. With capture time
                        // 10, no face seen by tick 10 ends the session as code 1 after 11 sleeps.
                        if (i == targetFrame) {
                            if (!faceFound) {
                                captureDone = true;
                                captureCancelled = true;
                                addEventCode(19);
                                Thread.sleep(100);
                                applyFlag(true);
                                showBackground();
                                updateProgress(1000, maxFrames);
                                // Setting i to maxFrames has no effect on the loop because the
                                // method returns right after.
                                i = maxFrames;
                                finishWithResult(1);
                                return null;
                            }
                        } else if (i < targetFrame) {
                            // A face seen early jumps i to targetFrame and the loop increment
                            // takes it past the target. With a target of 10, a face at tick 3
                            // makes the next tick 11, so the no-face check at the target is
                            // skipped.
                            if (faceFound) {
                                i = targetFrame;
                            }
                        }
                        // Checked after every tick, so a cancel set by onDestroy or another caller
                        // ends the loop within about one second with code 2.
                        if (captureCancelled) {
                            i = maxFrames;
                            showBackground();
                            updateProgress(500, maxFrames);
                            finishWithResult(2);
                            return null;
                        } else {
                            // Passes the tick index as the progress value with a 1000 ms animation
                            // that matches the sleep.
                            updateProgress(1000, i);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only when the loop runs all maxFrames ticks without returning, e.g. 16
                // ticks for capture time 10 with blink and eye checks on.
                if (!captureCancelled) {
                    applyFlag(false);
                    captureDone = true;
                    showBackground();
                    updateProgress(500, maxFrames);
                    finishWithResult(3);
                }
                return null;
            }

            @Override
            protected String doInBackground(String[] objects) {
                return countdown();
            }
        }.execute();
    }

    /**
     * Builds a detector tuned to the single most prominent face and starts the front camera.
     * Camera2 is tried first when useCamera2 is set. If Camera2 is unsupported, clearing
     * useCamera2 makes the next pass build the legacy CameraSource, unless frontCamera is false,
     * in which case the back flow takes over.
     */
    private void startFrontFlow() {
        // Repeats when the Camera2 source is not supported and the other camera flow is not taken
        while(true) {
            // Releases any detector from an earlier pass or flow before replacing it, since each
            // pass builds a fresh one.
            if (faceDetector != null) {
                faceDetector.release();
            }

            FaceDetector.Builder builder = new FaceDetector.Builder(getApplicationContext());
            builder.setMode(FaceDetector.ACCURATE_MODE);
            builder.setLandmarkType(FaceDetector.ALL_LANDMARKS);
            builder.setClassificationType(FaceDetector.NO_CLASSIFICATIONS);
            builder.setProminentFaceOnly(true);
            builder.setMinFaceSize(0.15f);
            builder.setTrackingEnabled(false);

            faceDetector = builder.build();

            // A non-operational detector only shows a toast; the camera still starts.
            if (!faceDetector.isOperational()) {
                Toast.makeText(this, "FACE DETECTION NOT AVAILABLE", Toast.LENGTH_LONG).show();
            }

            if (!useCamera2) {
                lightMode = false;
                FrameProcessor frameProcessor = new FrameProcessor(
                        this,
                        faceDetector,
                        settings.isEyeCheckEnabled(),
                        lightMode,
                        rotation,
                        settings.isLivenessCheckEnabled(),
                        settings.isQualityCheckEnabled(),
                        settings.getDetectionMode(),
                        settings.getDetectionLevel(),
                        settings.isBlinkCheckEnabled()
                );

                CameraSource.Builder cameraBuilder = new CameraSource.Builder(
                        getApplicationContext(),
                        frameProcessor
                );
                cameraBuilder.setFacing(1);
                cameraBuilder.setPreviewSize();
                cameraBuilder.setFps();
                cameraBuilder.setFlashMode();
                cameraBuilder.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

                cameraSource = cameraBuilder.build();
                startPreview();
                // The countdown starts here only when no instructions are shown and silent mode is
                // off.
                if (!settings.isShowInstructions()) {
                    if (!silentMode) {
                        startCountdown();
                    }
                }
                return;

            } else {
                lightMode = false;
                FrameProcessor frameProcessor = new FrameProcessor(
                        this,
                        faceDetector,
                        settings.isEyeCheckEnabled(),
                        lightMode,
                        rotation,
                        settings.isLivenessCheckEnabled(),
                        settings.isQualityCheckEnabled(),
                        settings.getDetectionMode(),
                        settings.getDetectionLevel(),
                        settings.isBlinkCheckEnabled()
                );

                Camera2Source.Builder cameraBuilder = new Camera2Source.Builder(
                    getApplicationContext(),
                    frameProcessor
                );

                cameraBuilder.setFocusMode(4);
                cameraBuilder.setFlashMode();
                cameraBuilder.setFacing(1);

                camera2Source = cameraBuilder.build();
                // isSupported decides between starting this source and falling back to the legacy
                // camera on the next loop pass.
                if (camera2Source.isSupported()) {
                    startPreview();
                    if (!settings.isShowInstructions()) {
                        if (!silentMode) {
                            startCountdown();
                        }
                    }
                    return;
                } else {
                    useCamera2 = false;
                    new StringBuilder().append(frontCamera);
                    if (!frontCamera) {
                        startBackFlow();
                        return;
                    }
                }
            }
        }
    }


    /**
     * Mirrors startFrontFlow for the back lens, but with prominentFaceOnly off and lightMode on.
     * When Camera2 is unsupported it falls back to the legacy source, or hands over to
     * startFrontFlow when frontCamera is true.
     */
    private void startBackFlow() {
        // Repeats when the Camera2 source is not supported and the other camera flow is not taken
        while(true) {
            if (faceDetector != null) {
                faceDetector.release();
            }

            FaceDetector.Builder builder = new FaceDetector.Builder(getApplicationContext());
            builder.setMode(FaceDetector.ACCURATE_MODE);
            builder.setLandmarkType(FaceDetector.ALL_LANDMARKS);
            builder.setClassificationType(FaceDetector.NO_CLASSIFICATIONS);
            builder.setProminentFaceOnly(false);
            builder.setMinFaceSize(0.15f);
            builder.setTrackingEnabled(false);

            faceDetector = builder.build();

            if (!faceDetector.isOperational()) {
                Toast.makeText(getApplicationContext(), "FACE DETECTION NOT AVAILABLE",
                        Toast.LENGTH_SHORT).show();
            }

            if (!useCamera2) {
                lightMode = true;
                FrameProcessor frameProcessor = new FrameProcessor(
                        this,
                        faceDetector,
                        settings.isEyeCheckEnabled(),
                        lightMode,
                        rotation,
                        settings.isLivenessCheckEnabled(),
                        settings.isQualityCheckEnabled(),
                        settings.getDetectionMode(),
                        settings.getDetectionLevel(),
                        settings.isBlinkCheckEnabled()
                );

                CameraSource.Builder cameraBuilder = new CameraSource.Builder(
                        getApplicationContext(),
                        frameProcessor
                );
                cameraBuilder.setFacing(0);
                cameraBuilder.setPreviewSize();
                cameraBuilder.setFps();
                cameraBuilder.setFlashMode();
                cameraBuilder.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

                cameraSource = cameraBuilder.build();
                startPreview();
                if (!settings.isShowInstructions()) {
                    if (!silentMode) {
                        startCountdown();
                    }
                }
                return;

            } else {
                lightMode = true;
                FrameProcessor frameProcessor = new FrameProcessor(
                        this,
                        faceDetector,
                        settings.isEyeCheckEnabled(),
                        lightMode,
                        rotation,
                        settings.isLivenessCheckEnabled(),
                        settings.isQualityCheckEnabled(),
                        settings.getDetectionMode(),
                        settings.getDetectionLevel(),
                        settings.isBlinkCheckEnabled()
                );

                Camera2Source.Builder cameraBuilder = new Camera2Source.Builder(
                        getApplicationContext(),
                        frameProcessor
                );
                cameraBuilder.setFocusMode(1);
                cameraBuilder.setFlashMode();
                cameraBuilder.setFacing(0);

                camera2Source = cameraBuilder.build();
                if (camera2Source.isSupported()) {
                    startPreview();
                    if (!settings.isShowInstructions()) {
                        // Unlike the other three start points, this one checks only the
                        // instructions setting and not silentMode before starting the countdown.
                        startCountdown();
                    }
                    return;
                } else {
                    useCamera2 = false;
                    new StringBuilder().append(frontCamera);
                    if (frontCamera) {
                        startFrontFlow();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Attaches the source of the current mode to the preview: a texture for Camera2, a surface for
     * the legacy camera. On IOException the source is released and set to null, so later calls do
     * nothing until a flow rebuilds it.
     */
    private void startPreview() {
        if (useCamera2) {
            if (camera2Source != null) {
                try {
                    preview.startTextureSource(camera2Source);
                } catch (IOException e) {
                    Log.e(TAG, "Unable to start camera source 2.", e);
                    camera2Source.release();
                    camera2Source = null;
                }
            }
        } else {
            if (cameraSource != null) {
                try {
                    preview.startSurfaceSource(cameraSource);
                    // Clears any tracking message once the legacy preview is running.
                    setTrackingMessage("");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage());
                    cameraSource.release();
                    cameraSource = null;
                }
            }
        }
    }

    /**
     * Request code 2 must match the check at the top of onRequestPermissionsResult, or the answer
     * would go to the superclass.
     */
    private void requestCameraPermission() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        Log.w(TAG, "Camera permission is not granted. Requesting permission");
        new StringBuilder().append("requestCameraPermission: shouldShowRequestPermissionRationale ")
                .append(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA));
        ActivityCompat.requestPermissions(this, permissions, 2);
    }

    private void stopPreview() {
        if (preview != null) {
            preview.stop();
        }
    }

    /**
     * Marks the camera inactive in the state before reporting error 305, which closes the activity
     * when a receiver is set.
     */
    private void handleCameraUnavailable() {
        state.setCameraActive(false);
        reportError(305, "Camera not available");
    }

    /**
     * Posted to the UI thread because the countdown calls it from its background thread. It shows
     * the overlay and fades it to 0.7 alpha over 10 ms.
     */
    public final void showBackground() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                backgroundLayout.setVisibility(View.VISIBLE);
                backgroundLayout.animate().alpha(0.7f).setDuration(10);
            }
        });
    }

    /**
     * Stores the log in the state, notifies the callback, waits 600 ms, and then either uploads a
     * transaction or sends the result. When the countdown calls it, the sleep runs on the
     * countdown thread and not the UI thread.
     */
    public final void finishWithResult(int eventCode) {
        // Settings summary followed by the recorded event codes: "s1,s2,...|e1,e2,..."
        StringBuilder log = new StringBuilder();
        // Ten settings fields are written with booleans as 1 or 0. For example, instructions on,
        // mode 3, time 10, liveness and quality on, detection mode 2, eye check on, level 3, blink
        // and silent off gives "1,3,10,1,1,2,1,3,0,0|".
        log.append("")
                .append((settings.isShowInstructions()) ? "1" : "0").append(",")
                .append(settings.getCameraMode()).append(",")
                .append(settings.getCaptureTime()).append(",")
                .append((settings.isLivenessCheckEnabled()) ? "1" : "0").append(",")
                .append((settings.isQualityCheckEnabled()) ? "1" : "0").append(",")
                .append(settings.getDetectionMode()).append(",")
                .append((settings.isEyeCheckEnabled()) ? "1" : "0").append(",")
                .append(settings.getDetectionLevel()).append(",")
                .append((settings.isBlinkCheckEnabled()) ? "1" : "0").append(",")
                .append((settings.isSilentMode()) ? "1" : "0").append("|");

        String prefix = "";
        // A prefix variable keeps the event list free of a leading comma: codes 18, 18 and 19
        // append "18,18,19", and an empty list appends nothing after the bar.
        for (int i=0; i<eventCodes.size(); i++) {
            log.append(prefix);
            log.append(eventCodes.get(i));
            prefix = ",";
        }
        new StringBuilder().append("finishWithDelay: ").append(eventCode).append(", LOG: ").append(log.toString());
        state.setLog(log.toString());
        try {
            if (callback != null) {
                // Shows "Processing..." only when the state reports neither tracking nor capture
                // done.
                if (state.isTracking() || state.isCaptureDone()) {
                } else {
                    setTrackingMessage("Processing...");
                }
                callback.onCaptureDone(state);
            }
            Thread.sleep(600);
            new StringBuilder().append("finishWithDelay: ").append(eventCode).append(", LOG: ").append(resultSent);

            // A transactional licence sends the log to the transaction service and never uses the
            // receiver. resultSent is not set on this path.
            if (licence.getTransactional() == 1) {
                if (!resultSent) {
                    new SDKTransactionManager(licence.getApiBaseURL(), licence.getApiKey(), licence.getApiSec())
                        .sendTransactionInfo(licence.getAppId(), "FORUS", log.toString(), new SDKTransactionCallback() {
                    });
                }
            } else if (resultReceiver != null && !resultSent) {
                // A face in the state sends code 2001 with a ForusResult built from the image
                // path, blink and smile flags and the log; otherwise error 307 is reported.
                if (state.isFaceFound()) {
                    resultSent = true;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(
                            "INTENT_EXTRA_FORUS_RESULT",
                            new ForusResult(
                                    state.getImagePath(),
                                    state.isEyeBlinkDetected(),
                                    state.isSmileDetected(),
                                    state.getLog()
                            )
                    );
                    resultReceiver.send(2001, bundle);
                    finish();
                } else {
                    reportError(307, "No face detected");
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the value and duration to ProgressAnimationRunnable on the UI thread, so it may be
     * called from any thread.
     */
    public final void updateProgress(int duration, int value) {
        runOnUiThread(new ProgressAnimationRunnable(this, value, duration));
    }

    /**
     * Safe to call from the countdown or processing threads because the text change is posted to
     * the UI thread.
     */
    public final void setTrackingMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                trackingMessageView.setText(message);
            }
        });
    }

    /**
     * The countdown sets it to true when no face was found by the target tick and to false when
     * all ticks complete.
     */
    public final void applyFlag(boolean flag) {
        state.setFlag(flag);
    }

    /**
     * Applies the exposure step to whichever source the current mode uses and compares the step
     * with the returned limit. With a limit of 4, a step of -2 shows "Adjusting exposure" and a
     * step of 4 shows "Bad lighting".
     */
    public final void updateExposure(final int currentValue) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                int maxEV = (useCamera2) ? camera2Source.applyExposure(currentValue) : cameraSource.applyExposure(currentValue);
                setTrackingMessage((Math.abs(currentValue) < maxEV) ? "Adjusting exposure" : "Bad lighting");
            }
        });
    }

    /**
     * Appends in call order and keeps duplicates, so the per-tick code 18 shows up once for each
     * tick.
     */
    public final void addEventCode(int eventCode) {
        eventCodes.add(eventCode);
    }

    /**
     * The superclass call finishes the activity first, and the cancel error 306 is sent only if no
     * result went out earlier.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        reportError(306, "User canceled");
    }

    /**
     * The steps run in a fixed order: set up the window and state, validate settings, licence,
     * connectivity and detector, then initialise the capture fields and views, and finally start
     * the camera. Each failed check reports its error and returns before any camera is touched.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_face_capture);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/opensans_light.ttf");

        ImageView tutorialAnimImage = findViewById(R.id.front_anim_image1);

        resultSent = false;
        // Camera2 is tried from API 21 on; the flows clear this flag if the device's Camera2
        // source is unsupported.
        useCamera2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }

        // Captured once here and passed into every FrameProcessor, so a later display rotation is
        // not picked up.
        rotation = getWindowManager().getDefaultDisplay().getRotation();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int screenWidth = displayMetrics.widthPixels;
        final int screenHeight = displayMetrics.heightPixels;
        new StringBuilder()
                .append("onCreate: DPI- ").append(displayMetrics.densityDpi)
                .append(": W- ").append(screenWidth)
                .append(": H- ").append(screenHeight);

        // A fresh CaptureState is created before any check, so reportError and the success path
        // always have a state to update.
        state = new CaptureState(true,
                false,
                false,
                false,
                false,
                false,
                null,
                false,
                false,
                null
        );

        // The launching intent must carry a "bundle" extra with the settings and receiver.
        Bundle intentBundle = getIntent().getBundleExtra("bundle");
        settings = intentBundle.getParcelable("FACE_SDK_SETTINGS");
        resultReceiver = intentBundle.getParcelable("INTENT_EXTRA_FORUS_RESULT_RECEVIER");

        // Accepted ranges are camera mode 1–3, detection mode 1–3, capture time 8–60 and detection
        // level 1–4. For example, a capture time of 7 or 61 fails with error 301.
        if (settings == null ||
                !(settings.getCameraMode() > 0 && settings.getCameraMode() <= 3) ||
                !(settings.getDetectionMode() > 0 && settings.getDetectionMode() <= 3) ||
                !(settings.getCaptureTime() >= 8 && settings.getCaptureTime() <= 60) ||
                !(settings.getDetectionLevel() > 0 && settings.getDetectionLevel() <= 4)) {
            if (settings != null) {
                state.setSettingsValid(true);
            }
            reportError(301, "Invalid settings");
            return;
        }
        state.setSettingsValid(false);

        String key = settings.getLicenceKey();
        String ourPkgId = getApplication().getPackageName();
        String sourcePkgId = null;
        // getCallingActivity is non-null only when the caller used startActivityForResult. In that
        // case the caller's package is taken as its class name up to the last dot, so
        // "a.b.MainActivity" gives "a.b".
        if (getCallingActivity() != null) {
            sourcePkgId = getCallingActivity().getClassName().substring(0, getCallingActivity().getClassName().lastIndexOf("."));
        } else {
            if (!(intentBundle.getString("INTENT_EXTRA_FORUS_PKGID") == null)) {
                sourcePkgId = intentBundle.getString("INTENT_EXTRA_FORUS_PKGID");
            }
        }
        LicenceValidator licenceValidator = new LicenceValidator();
        int validity = licenceValidator.validate(key, ourPkgId, sourcePkgId);
        // Validity 1 keeps the parsed licence for later use, 2 reports an expired licence (303),
        // and any other value reports an invalid one (302).
        if (validity == 1) {
            licence = licenceValidator.licence;
            state.setLicenceValid(true);
        } else {
            if (validity == 2) {
                state.setLicenceValid(true);
                state.setLicenceExpired(true);
                reportError(303, "Licence expired");
            } else {
                reportError(302, "Invalid licence");
            }
            return;
        }

        // Transactional licences upload the log when the session ends, so the network is checked
        // here before capture starts.
        if (licence.getTransactional() == 1 && !ConnectivityUtils.isConnected(getApplicationContext())) {
            reportError(310, "No internet connection");
            state.setServicesReady(false);
            return;
        }

        // A detector with default options is built only to check that face detection is
        // operational before any capture starts.
        FaceDetector.Builder detectorBuilder = new FaceDetector.Builder(getApplicationContext());
        FaceDetector handler = detectorBuilder.build();
        if (!handler.isOperational()) {
            reportError(304, "GMS dependency not available");
            state.setServicesReady(false);
            return;
        }
        state.setServicesReady(true);

        // Created only above API 21, and a failure is swallowed, leaving renderScript null.
        if (renderScript == null && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            try {
                renderScript = RenderScript.create(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        eventCodes = new ArrayList<>();
        frontFacing = true;
        faceFound = false;
        captureDone = false;
        captureCancelled = false;
        // Ticks are one-second sleeps, so with a capture time of 8 the target is tick 8 and
        // maxFrames is 12, or 14 when the blink and eye checks are both on.
        targetFrame = settings.getCaptureTime();
        maxFrames = settings.getCaptureTime() + ((settings.isBlinkCheckEnabled() && settings.isEyeCheckEnabled()) ? 6 : 4);
        silentMode = settings.isSilentMode();

        progressBar = findViewById(R.id.progressBar2);
        progressBar.setProgress(0);

        preview = findViewById(R.id.preview2);

        instructionLayout = findViewById(R.id.capture_instruction_layout);
        backgroundLayout = findViewById(R.id.bkg_layout);

        trackingMessageView = findViewById(R.id.tracking_msg_view);
        trackingMessageView.setTypeface(typeface);

        instructionMessageView = findViewById(R.id.instruction_msg_view);
        instructionMessageView.setTypeface(typeface);

        // With instructions shown, the camera still starts behind the overlay, but the flows skip
        // startCountdown. captureDone is set to true while the overlay is up.
        if (settings.isShowInstructions()) {
            captureDone = true;
            instructionLayout.setVisibility(View.VISIBLE);
            instructionsShowing = true;
            checkCameraPermission();

            // The intro animations run only from API 17 on; below that the overlay appears without
            // them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ImageView animImage = findViewById(R.id.front_anim_image1);
                TextView animText = findViewById(R.id.front_anim_text0);
                animText.setTypeface(typeface);
                TextView animText1 = findViewById(R.id.front_anim_text1);
                animText1.setTypeface(typeface);
                TextView animText2 = findViewById(R.id.front_anim_text2);
                animText2.setTypeface(typeface);
                TextView animText3 = findViewById(R.id.front_anim_text3);
                animText3.setTypeface(typeface);
                Button animText1pre = findViewById(R.id.front_anim_text1pre);
                animText1pre.setTypeface(typeface);
                Button animText2pre = findViewById(R.id.front_anim_text2pre);
                animText2pre.setTypeface(typeface);
                Button animText3pre = findViewById(R.id.front_anim_text3pre);
                animText3pre.setTypeface(typeface);
                ImageButton nextBtn = findViewById(R.id.front_anim_next_btn);
                TextView nextBtnText = findViewById(R.id.front_anim_next_txt);
                nextBtnText.setTypeface(typeface);

                final AnticipateOvershootInterpolator interpolator =
                        new AnticipateOvershootInterpolator();

                // Items slide in with staggered delays of 300 to 450 ms and a 600 to 700 ms
                // anticipate-overshoot motion, the image and title moving down and the rest moving
                // up.
                animImage.animate().alpha(1.0f).translationYBy(dpToPx(110))
                        .setDuration(600).setStartDelay(350)
                        .setInterpolator(interpolator);
                animText.animate().alpha(1.0f).translationYBy(dpToPx(100))
                        .setDuration(600).setStartDelay(300)
                        .setInterpolator(interpolator);
                animText1pre.animate().alpha(1.0f).translationYBy(dpToPx(-100))
                        .setDuration(600).setStartDelay(350)
                        .setInterpolator(interpolator);
                animText2pre.animate().alpha(1.0f).translationYBy(dpToPx(-100))
                        .setDuration(600).setStartDelay(400)
                        .setInterpolator(interpolator);
                animText3pre.animate().alpha(1.0f).translationYBy(dpToPx(-100))
                        .setDuration(600).setStartDelay(450)
                        .setInterpolator(interpolator);
                animText1.animate().alpha(1.0f).translationYBy(dpToPx(-100))
                        .setDuration(600).setStartDelay(350)
                        .setInterpolator(interpolator);
                animText2.animate().alpha(1.0f).translationYBy(dpToPx(-100))
                        .setDuration(600).setStartDelay(400)
                        .setInterpolator(interpolator);
                animText3.animate().alpha(1.0f).translationYBy(dpToPx(-100))
                        .setDuration(600).setStartDelay(450)
                        .setInterpolator(interpolator);
                nextBtn.animate().alpha(1.0f).translationYBy(dpToPx(-200))
                        .setDuration(700).setStartDelay(450)
                        .setInterpolator(interpolator);
                nextBtnText.animate().alpha(1.0f).translationYBy(dpToPx(-24))
                        .setDuration(700).setStartDelay(450)
                        .setInterpolator(interpolator);

                // The same button view found above, now given a listener that fades out the intro
                // views; the label below gets a second listener over the same views.
                ImageButton startNowBtn = findViewById(R.id.front_anim_next_btn);
                                startNowBtn.setOnClickListener(new FadeOutClickListener(this, animImage, interpolator,
                                        animText, animText1pre, animText2pre, animText3pre, animText1, animText2, nextBtn, nextBtnText, animText3
                                    ));

                nextBtnText.setOnClickListener(new SecondFadeOutClickListener(this, animImage, interpolator,
                        animText, animText1pre, animText2pre, animText3pre, animText1, animText2, nextBtn, nextBtnText, animText3
                ));
            }
        } else {
            checkCameraPermission();
        }
    }

    /**
     * Setting captureCancelled after releasing the camera makes a running countdown take its
     * cancel branch on its next tick and call finishWithResult(2).
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPreview();
        if (faceDetector != null) {
            faceDetector.release();
        }
        if (renderScript != null) {
            renderScript.destroy();
        }
        captureCancelled = true;
    }

    /**
     * Stops the preview and sets paused so that onResume knows to restart the camera.
     */
    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
        stopPreview();
    }

    /**
     * Handles only request code 2. A denial or an empty result shows a dialog that cannot be
     * dismissed, and its OK button returns RESULT_CANCELED through setResult instead of the
     * ResultReceiver.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        } else if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, new StringBuilder().append("Permission not granted: results len = ").append(grantResults.length)
                    .append(" Result code = ").append((grantResults.length > 0) ? (Integer) grantResults[0] : "(empty)").toString());
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int id) {
                    Intent result = new Intent();
                    result.putExtra("FACE_SDK_RESULT", "Camera permission denied.");
                    setResult(RESULT_CANCELED, result);
                    finish();
                }
            };
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(R.string.app_name).setMessage(R.string.no_camera_permission).setPositiveButton(R.string.ok, listener)
                    .setCancelable(false).show();
            return;
        }


        // A grant repeats the camera-mode branching from checkCameraPermission to start the chosen
        // flow.
        boolean frontCameraValid = getFrontCameraId() != -1;
        boolean backCameraValid = getBackCameraId() != -1;
        new StringBuilder().append(frontCameraValid);
        new StringBuilder().append(backCameraValid);
        if (settings.getCameraMode() == 1) {
            if (frontCameraValid) {
                frontCamera = true;
                stopPreview();
                state.setCameraActive(true);
                startFrontFlow();
            } else {
                handleCameraUnavailable();
            }
        } else if (settings.getCameraMode() == 2) {
            if (backCameraValid) {
                frontCamera = false;
                stopPreview();
                state.setCameraActive(true);
                startBackFlow();
            } else {
                handleCameraUnavailable();
            }
        } else if (settings.getCameraMode() == 3) {
            if (frontCameraValid) {
                frontCamera = true;
                stopPreview();
                state.setCameraActive(true);
                startFrontFlow();
            } else if (backCameraValid) {
                frontCamera = false;
                stopPreview();
                state.setCameraActive(true);
                startBackFlow();
            } else {
                handleCameraUnavailable();
            }
        }
    }

    /**
     * After a pause with CAMERA still granted, Camera2 mode rebuilds the whole flow for the last
     * chosen lens, while legacy mode restarts the preview with its existing CameraSource.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (paused && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (useCamera2) {
                if (frontCamera) {
                    startFrontFlow();
                } else {
                    startBackFlow();
                }
            } else {
                startPreview();
            }
        }
    }

    /**
     * frontFacing is always true after onCreate, so the saved value is always true.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("IsFrontFacing", frontFacing);
    }
}
