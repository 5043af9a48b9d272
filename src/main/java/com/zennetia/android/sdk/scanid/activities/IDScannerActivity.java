/*
 * Runs a full-screen document-scanning screen. onCreate reads an OctusConfig, a ResultReceiver and
 * a class reference from the intent extras, validates the licence key, and then shows either an
 * animated instruction panel or goes straight to initScanScreen. initScanScreen picks a fragment
 * for the document, builds the list of ScanStep objects for its type, country, subtype and side,
 * and starts a ScanEngine fed by a Camera2 or Camera1 source. Public methods such as
 * onPageScanned, onScanDone and the text setters hop to the UI thread with runOnUiThread, so they
 * can be called from any thread. Timeouts run on java.util.Timer threads and go through
 * handleTimeout. Results and error codes leave through the ResultReceiver, and the camera, sensor
 * and sound resources follow onPause, onResume, onStop and onDestroy.
 */
package com.zennetia.android.sdk.scanid.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CaptureRequest;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ResultReceiver;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.renderscript.RenderScript;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.fragment.app.FragmentTransaction;

import com.zennetia.android.sdk.scanid.Licence.LicenceValidator;
import com.zennetia.android.sdk.scanid.Licence.SDKLicence;
import com.zennetia.android.sdk.scanid.camera.Camera1Source;
import com.zennetia.android.sdk.scanid.camera.Camera2Source;
import com.zennetia.android.sdk.scanid.camera.CameraSourcePreview;
import com.zennetia.android.sdk.scanid.camera.GraphicOverlay;
import com.zennetia.android.sdk.scanid.camera.RectGraphic;
import com.zennetia.android.sdk.scanid.settings.OctusConfig;
import com.zennetia.android.sdk.scanid.support.DocumentFilter;
import com.zennetia.android.sdk.scanid.support.RipplePulseLayout;
import com.zennetia.android.sdk.scanid.support.ScanStep;
import com.zennetia.android.sdk.scanid.util.Country;
import com.zennetia.android.sdk.scanid.util.Document;
import com.zennetia.android.sdk.scanid.util.LocaleHelper;
import com.zennetia.android.sdk.scanid.util.Utility;
import com.zennetia.android.sdk.transactionsdk.SDKTransactionCallback;
import com.zennetia.android.sdk.transactionsdk.SDKTransactionManager;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import com.scanner.android.sdk.core.R;
import com.scanner.android.sdk.core.engine.ScanEngine;
import com.scanner.android.sdk.core.fragments.CqlFragment;
import com.scanner.android.sdk.core.fragments.DocumentFragment;
import com.scanner.android.sdk.core.fragments.Frm16Fragment;
import com.scanner.android.sdk.core.fragments.QrFragment;
import com.scanner.android.sdk.core.fragments.ScanFragment;
import com.scanner.android.sdk.core.model.ScanResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself with the SensorManager in onResume and publishes the device pitch and roll in
 * static fields, so other classes can read them without holding a reference to the activity.
 */
public class IDScannerActivity extends AppCompatActivity implements SensorEventListener {

    public static int scanCountA = 0;
    public static int scanCountB = 0;
    
    /**
     * Written by onSensorChanged from the orientation sensor: they hold degrees in FLAT_TO_SURFACE
     * mode and are forced to 0 in ALL_ANGLES mode. Being static, they keep their last values
     * across activity instances.
     */
    public static float pitch = 0;
    public static float roll = 0;
    /**
     * Copied from the config in onCreate; when true, the instruction panel is shown first and
     * initScanScreen runs only after its start button is tapped.
     */
    public boolean showInstruction = false;
    // region Member Variables
    private static final String TAG = IDScannerActivity.class.getSimpleName();
    private Typeface gothamBookTypeface;
    private Typeface mediumTypeface;
    private Typeface boldTypeface;
    private CameraSourcePreview cameraPreview;
    private GraphicOverlay<RectGraphic> graphicOverlay;
    /**
     * Tracks the torch state so that turnFlashOn and turnFlashOff change the camera and the icon
     * only on a real transition; the flash button reads it to decide which of the two to call.
     */
    private boolean flashOn;
    /**
     * Set in onCreate for API 21 and up. startCamera clears it when the Camera2 source reports no
     * support, and from then on setFlash, onResume and startCameraPreview all take the legacy
     * camera path.
     */
    private boolean useCamera2;
    private SensorManager sensorManager;
    private FrameLayout containerLayout;
    private View scannerLayout;
    private View scannerBar;
    private ImageView flashView;
    private FloatingActionButton scanActionButton;
    private RipplePulseLayout ripplePulseLayout;
    private TextView successText;
    private ProgressBar timerProgressBar;
    private ProgressBar waitProgressBar;

    private Guideline topGuideline;
    private Guideline upperGuideline;
    private Guideline lowerGuideline;
    private Guideline bottomGuideline;
    private ScanEngine scanEngine;
    private Utility.Alert scanAlertType;
    private SoundPool soundPool;
    /**
     * Set in onPause. onResume restarts the camera only when both this and initialized are true,
     * so the first onResume after onCreate leaves camera start-up to initScanScreen or to the
     * permission callback.
     */
    private boolean paused;
    private CountDownTimer countDownTimer;
    private ObjectAnimator progressAnimator;
    private ObjectAnimator scanBarAnimator;
    private ValueAnimator guidelineAnimator;
    /**
     * initialTimer carries the first-page timeout for step lists whose size is not 2,
     * extendedTimer carries it for two-step lists and is replaced on each later page, and
     * layoutTimer fires the one-off guideline layout. onScanDone and releaseResources cancel all
     * three.
     */
    private Timer initialTimer;
    private Timer extendedTimer;
    private Timer layoutTimer;
    /**
     * Created once in initScanScreen on API 22 and up, handed out through getRenderScript and
     * destroyed in onDestroy.
     */
    private RenderScript renderScript;
    private Camera1Source legacyCameraSource;
    private Camera2Source camera2Source;
    /**
     * Taken from the "CALLBACK" extra. Results are sent with code 1001 and a "SCANNED_DATA"
     * parcelable, and errors with code 1002 and an "ERROR_CODE" string.
     */
    private ResultReceiver resultReceiver;
    /**
     * Assigned only when LicenceValidator.validate returns 1. onScanDone reads it without a null
     * check, while finishWithError tolerates null, which is the state when the licence check
     * fails.
     */
    private SDKLicence licence;

    // region Attributes
    private OctusConfig config;
    private Document documentType;
    private Country documentCountry;
    private Utility.SubType documentSubType;
    private Utility.Side documentSide;
    private String licenseKey;
    private String classReference;
    private Utility.Language language;
    private boolean orientationFlat;
    private Utility.ScanMode scanMode;
    private boolean aadhaarMasked;
    private String aadhaarMaskStatus;
    private boolean dataPointsAll;
    private Utility.DataPoints dataPointsMode;
    private Utility.Orientation orientation;
    /**
     * Holds the result of isLargeScreen, so it is true for LARGE and XLARGE screen layouts. When
     * true, the guideline code derives the scan window from the pixel size of the display instead
     * of using fixed percentages.
     */
    private boolean smallScreen;
    // endregion

    // region Configuration
    private String tesseractPath = "";
    /**
     * Set in initScanScreen to a folder under getFilesDir() and to the data name "ocrbnew". Both
     * are passed to the ScanEngine and name the file that copyTessData writes.
     */
    private String tessLanguage = "";
    /**
     * Holds the raw resource id of the beep once initScanScreen sets it. -1 means no sound is
     * loaded, and soundId then keeps the sample id that SoundPool.load returns.
     */
    private int beepSoundId = -1;
    private int soundId;
    // endregion
    
    // region Fragment State
    private CqlFragment cqlFragment;
    private Frm16Fragment frm16Fragment;
    private ScanFragment scanFragment;
    private QrFragment qrFragment;
    private DocumentFragment documentFragment;
    /**
     * Decides whether showDocumentFragment pushes a new DocumentFragment or pops the back stack.
     * After recreation it is recomputed from the restored back stack count.
     */
    private boolean backStackPushed = false;
    /**
     * Set true in initScanScreen once a step list exists. It is passed to startCamera as the
     * autofocus flag, and onResume requires it before restarting the camera.
     */
    private boolean initialized = false;
    /**
     * Durations in milliseconds. extendedTimeoutMs is overwritten with 23000 by restartCountdown
     * and with 30000 by a manual multi-page scan, and later scheduleTimeout calls keep the new
     * value.
     */
    private int initialTimeoutMs = 20000;
    private int extendedTimeoutMs = 20000;
    /**
     * Stays null when initScanScreen finds no step recipe for the configured document. A size of 2
     * selects the extended timer in scheduleTimeout, and onPageScanned compares page positions
     * against its size.
     */
    private List<ScanStep> scanStepList;
    // endregion
    // endregion

    /**
     * Copies the traineddata asset into the tessdata folder of the destination path.
     */
    private void copyTessData() {
        // Streams the bundled asset tessdata/<lang>.traineddata into tesseractPath/tessdata.
        // ensureTessData calls it only when the folder was just created or the file is absent. IO
        // errors are printed and not rethrown, so the caller carries on either way.
        try {
            String s = tesseractPath + "/tessdata/" + tessLanguage + ".traineddata";
            InputStream in = getAssets()
                    .open(("tessdata/" + tessLanguage + ".traineddata"));
            OutputStream out = new FileOutputStream(s);

            byte[] array = new byte[1024];
            int read;
            // read returns -1 at end of stream, and only the count actually read is written, so a
            // short last chunk is copied exactly: a 2500-byte asset goes out as 1024, 1024 and 452
            // bytes.
            while ((read = in.read(array)) != -1) {
                out.write(array, 0, read);
            }

            out.flush();
            out.close();
            in.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // region SoundPool
    @SuppressWarnings("deprecation")
    private SoundPool createSoundPool() {
        // Pre-Lollipop SoundPool constructor with one stream on the music stream and quality 0.
        // initScanScreen uses it only below API 21 and uses SoundPool.Builder otherwise.
        return new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    }
    // endregion

    // region Scan Mode Methods
    private void restartCountdown() {
        // Re-arms the scan for the next page after page one of a multi-page document. It stops the
        // running countdown, resets the bar, replaces extendedTimer with a 23-second timeout that
        // calls handleTimeout("801"), starts a matching countdown, and clears
        // ScanEngine.scanPaused.
        TimerTask timeoutTask = new TimerTask() {
            @Override
            public void run() {
                handleTimeout("801");
            }
        };

        if (countDownTimer != null) countDownTimer.cancel();
        timerProgressBar.setProgress(0);
        if (progressAnimator != null) progressAnimator.end();

        extendedTimeoutMs = 23000;
        // Expects extendedTimer to exist already, created by scheduleTimeout for a two-step list
        // or by an earlier restart. A cancelled java.util.Timer cannot schedule again, so a fresh
        // Timer replaces it before the new task is scheduled.
        extendedTimer.cancel();
        extendedTimer = new Timer();
        extendedTimer.schedule(timeoutTask, extendedTimeoutMs);
        startCountdown(extendedTimeoutMs);

        // In AUTO mode the static ScanEngine.scanPaused flag is cleared on a Timer thread 3000 ms
        // later, which holds frame processing back for three seconds while the user turns to the
        // next page. In MANUAL mode the button tap has already started the page, so scanning
        // resumes at once.
        if (scanMode == Utility.ScanMode.AUTO) {
            new java.util.Timer().schedule(
                    new java.util.TimerTask() {
                        @Override
                        public void run() {
                            ScanEngine.scanPaused = false;
                        }
                    },
                    3000
            );
        }
        else {
            ScanEngine.scanPaused = false;
        }
    }

    private void requestCameraPermission() {
        // Request code 2 is the value onRequestPermissionsResult checks before it starts the
        // camera or reports a denial.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                2);
    }
    // endregion

    // region Alert Methods
    private void vibrate() {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A one-shot of 80 ms at default amplitude. API 26 and up use VibrationEffect, and older
        // versions use the vibrate(long) overload with the same duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(80, VibrationEffect.DEFAULT_AMPLITUDE));
        }
        else {
            v.vibrate(80);
        }

    }

    private void playAlert(Utility.Alert alert) {
        // NONE does nothing, VIBRATION only vibrates, and SOUND_VIBRATION does both. SOUND and any
        // other value play the beep. A null alert would throw in the switch, which is why onCreate
        // replaces a null scanAlertType with SOUND.
        switch (alert) {
            case NONE:
                break;
            case SOUND:
            default:
                playSound();
                break;
            case VIBRATION:
                vibrate();
                break;
            case SOUND_VIBRATION:
                vibrate();
                playSound();
                break;
        }
    }

    private void playSound() {
        // Plays the loaded sample at full left and right volume, priority 1, with no loop and at
        // normal rate. Nothing plays when there is no pool or soundId is -1.
        if (soundPool != null && soundId != -1) {
            new StringBuilder().append("soundNotification: ").append(soundPool).append(" ").append(soundId).toString();
            soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }
    // endregion

    // region Camera Methods
    private void startCameraPreview() {
        // A result other than 0 (ConnectionResult.SUCCESS) shows the Google Play services error
        // dialog with request code 9001. Camera start-up still continues after the dialog is
        // shown.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        if (code != 0) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, 9001);
            dlg.show();
        }


        // The Camera2 path points the preview at the overlay, the document type and this activity
        // before starting. The guard on cameraPreview.initialized adds textureView only once, so a
        // resume does not add the same view a second time, which Android rejects for a view that
        // already has a parent.
        if (useCamera2) {
            if (camera2Source == null) {
                return;
            }

            cameraPreview.useCamera1 = false;
            cameraPreview.graphicOverlay = graphicOverlay;
            cameraPreview.document = documentType;
            cameraPreview.activity = this;
            if (camera2Source == null) {
                cameraPreview.stopCamera();
            }
            cameraPreview.useCamera1 = false;
            cameraPreview.camera2Source = camera2Source;
            if (cameraPreview.camera2Source == null) {
                return;
            }
            cameraPreview.running = true;
            if (!cameraPreview.initialized) {
                cameraPreview.addView(cameraPreview.textureView);
                cameraPreview.initialized = true;
            }
            try {
                cameraPreview.startCamera();
            } catch (IOException e) {
                // a preview that cannot start is ignored
            }

        }
        else {
            // The legacy path mirrors the Camera2 one, using camera1Source and surfaceView.
            // onResume calls this method directly for Camera1, so the existing legacyCameraSource
            // is restarted rather than rebuilt.
            if (legacyCameraSource == null) {
                return;
            }

            cameraPreview.document = documentType;
            cameraPreview.useCamera1 = true;
            cameraPreview.graphicOverlay = graphicOverlay;
            cameraPreview.activity = this;
            if (legacyCameraSource == null) {
                cameraPreview.stopCamera();
            }
            cameraPreview.useCamera1 = true;
            cameraPreview.camera1Source = legacyCameraSource;
            if (cameraPreview.camera1Source == null) {
                return;
            }
            cameraPreview.running = true;
            if (!cameraPreview.initialized) {
                cameraPreview.addView(cameraPreview.surfaceView);
                cameraPreview.initialized = true;
            }
            try {
                cameraPreview.startCamera();
            } catch (IOException e) {
                // a preview that cannot start is ignored
            }
        }
    }
    // endregion

    // region Initialization Methods
    private void scheduleTimeout() {

        // Starts the timeout clock for the first page. A two-step list waits extendedTimeoutMs on
        // extendedTimer, and any other list waits initialTimeoutMs on initialTimer. In both cases
        // the task calls handleTimeout("801") from the Timer thread, and the progress bar counts
        // the same span. AUTO mode calls this once the camera starts, and MANUAL mode calls it on
        // the scan button tap.
        TimerTask timeoutTask = new TimerTask() {
            @Override
            public void run() {
                handleTimeout("801");
            }
        };

        // With the defaults both branches wait 20000 ms. After restartCountdown or a manual first
        // page, extendedTimeoutMs already holds 23000 or 30000, and a later two-step call uses
        // that value.
        int timeout = initialTimeoutMs;
        if (scanStepList.size() == 2) {
            timeout = extendedTimeoutMs;

            extendedTimer = new Timer();
            extendedTimer.schedule(timeoutTask, extendedTimeoutMs);
        }
        else {
            initialTimer = new Timer();
            initialTimer.schedule(timeoutTask, initialTimeoutMs);
        }
        startCountdown(timeout);

    }

    /**
     * Converts specified DP value to absolute pixels
     */
    private float dpToPx(float dp) {
        Context context = getApplicationContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline, so 100 dp on a 480 dpi screen gives 100
        // × 3 = 300 px.
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Builds the scanning UI and pipeline. It binds views and typefaces, clears the octus files
     * folder, shows the manual or auto controls, schedules the guideline layout, creates
     * RenderScript, adds a fragment for the document, and builds the ScanStep list. With a list it
     * prepares OCR data, starts the camera or asks for permission, loads the beep and wires the
     * manual button. With no list it reports 106 and finishes with error "802". onCreate calls it
     * directly, or the instruction screen calls it when its start button is tapped.
     */
    private void initScanScreen(Bundle savedInstanceState) {
        scannerLayout = findViewById(R.id.scannerLayout);
        scannerBar = findViewById(R.id.scannerBar);
        flashView = findViewById(R.id.id_flash_on_off_view);
        scanActionButton = findViewById(R.id.scan_action_button);
        timerProgressBar = findViewById(R.id.id_horizontal_timer_progressbar);
        waitProgressBar = findViewById(R.id.id_wait_progressbar);
        successText = findViewById(R.id.id_scan_success_text);

        gothamBookTypeface = Typeface.createFromAsset(getAssets(), "fonts/Gotham_book_regular.otf");
        mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/GothamMedium.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Gotham_bold_regular.ttf");
        successText.setTypeface(gothamBookTypeface);
        waitProgressBar.setVisibility(View.GONE);
        successText.setVisibility(View.GONE);
        ripplePulseLayout = findViewById(R.id.layout_ripplepulse);
        // isPulsing keeps the ripple animation from being started a second time if this method
        // runs again on the same layout.
        if (!ripplePulseLayout.isPulsing) {
            ripplePulseLayout.rippleView.setVisibility(View.VISIBLE);
            ripplePulseLayout.pulseAnimator.start();
            ripplePulseLayout.isPulsing = true;
        }
        try {
            // Deletes each entry directly inside filesDir/octus so files from an earlier scan do
            // not carry over. A null listing, for example when the path is not a directory, ends
            // in the catch and is only printed.
            final File path = new File(getFilesDir() + "/octus/");
            if (path.exists()) {
                final File[] files = path.listFiles();
                for (final File file : files) {
                    file.delete();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // MANUAL mode shows the pulsing scan button and hides the timer bar until the user taps.
        // AUTO mode hides the button and shows the bar at once because the timeout starts with the
        // camera.
        if (scanMode == Utility.ScanMode.MANUAL) {
            scanActionButton.show();
            ripplePulseLayout.setVisibility(View.VISIBLE);
            timerProgressBar.setVisibility(View.GONE);

        }
        else {
            ripplePulseLayout.setVisibility(View.GONE);
            scanActionButton.hide();
            timerProgressBar.setVisibility(View.VISIBLE);
        }
        // Each tap flips the torch through turnFlashOn or turnFlashOff, and flashOn decides which
        // of the two runs.
        flashView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new StringBuilder().append("onClick: Flash Action: ").append(flashOn).toString();
                        if (flashOn) turnFlashOff(useCamera2);
                        else turnFlashOn(useCamera2);
                    }
                }
        );

        topGuideline = findViewById(R.id.guideline);
        upperGuideline = findViewById(R.id.guideline2);
        lowerGuideline = findViewById(R.id.guideline3);
        bottomGuideline = findViewById(R.id.guideline4);
        // Cleared so that startScanbarAnimator builds a new animator sized to the layout produced
        // by the guideline changes below.
        scanBarAnimator = null;

        // Runs once after 100 ms on a Timer thread and posts to the UI thread, where it sets the
        // four guidelines that frame the scan window for the document. topGuideline and
        // upperGuideline get fixed fractions. lowerGuideline and bottomGuideline stay centred
        // around 0.5, because lower is half of what remains after the span and bottom adds the
        // span back. In AUTO mode the scan bar is then restarted.
        TimerTask layoutTask = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final DisplayMetrics m = getResources().getDisplayMetrics();
                        final int width = m.widthPixels;
                        int height = m.heightPixels;

                        float upper = 0;
                        float lower = 0;
                        float bottom = 0;
                        if (documentType == Document.VID && documentCountry == Country.IN) {
                            setGuidelinePercent(upperGuideline, 0.82f);
                            if (smallScreen) {
                                // Here upper is already a fraction of the width. For a 1600 × 2560
                                // px display: 2560 × 0.6 × 0.65 = 998.4, and 998.4 / 1600 = 0.624.
                                // Then lower = (1 − 0.624) / 2 = 0.188 and bottom = 0.812.
                                upper = (height * 0.6f * 0.65f) / width;
                                lower = (1.0f - upper) / 2;
                                bottom = lower + upper;
                                new StringBuilder().append("run: ").append(lower).append(" ").append(bottom).toString();

                                setGuidelinePercent(lowerGuideline, lower);
                                setGuidelinePercent(bottomGuideline, bottom);
                            }
                            else {
                                setGuidelinePercent(lowerGuideline, 0.15f);
                                setGuidelinePercent(bottomGuideline, 0.85f);
                            }
                        }
                        else if (documentType == Document.CQL) {
                            setGuidelinePercent(topGuideline, 0.05f);
                            setGuidelinePercent(upperGuideline, 0.95f);

                            if (smallScreen) {
                                // Here upper is a pixel span that is divided by the width
                                // afterwards. For 1200 × 2000 px: 2000 × 0.9 × 0.43 = 774, and 774
                                // / 1200 = 0.645. So lower = 0.1775 and bottom = 0.8225.
                                // startGuidelineAnimation repeats this calculation.
                                upper = (height * 0.9f * 0.43f);
                                lower = (1.0f - (upper / width)) / 2;
                                bottom = (lower + (upper / width));

                                setGuidelinePercent(lowerGuideline, lower);
                                setGuidelinePercent(bottomGuideline, bottom);
                            }
                            else {
                                setGuidelinePercent(lowerGuideline, 0.15f);
                                setGuidelinePercent(bottomGuideline, 0.85f);
                            }
                        }
                        else {

                            if (documentSubType == Utility.SubType.QR_CODE) {
                                setGuidelinePercent(topGuideline, 0.32f);
                                setGuidelinePercent(upperGuideline, 0.68f);

                                if (smallScreen) {
                                    // The span uses a factor of 1.0, so the window is as wide in
                                    // pixels as 36% of the screen height. For 1200 × 2000 px the
                                    // span is 720 px, 720 / 1200 = 0.6, and the guidelines land at
                                    // 0.2 and 0.8.
                                    upper = (height * 0.36f * 1.0f);// QR
                                    lower = (1.0f - (upper / width)) / 2;
                                    bottom = (lower + (upper / width));

                                    setGuidelinePercent(lowerGuideline, lower);
                                    setGuidelinePercent(bottomGuideline, bottom);
                                }
                                else {
                                    setGuidelinePercent(lowerGuideline, 0.12f);
                                    setGuidelinePercent(bottomGuideline, 0.88f);
                                }
                            }
                            else {
                                setGuidelinePercent(topGuideline, 0.28f);
                                setGuidelinePercent(upperGuideline, 0.58f);

                                if (smallScreen) {
                                    // The span is about 0.462 of the height. For 1200 × 2000 px:
                                    // 2000 × 0.29999998 × 1.54 ≈ 924 px, and 924 / 1200 = 0.77. So
                                    // lower ≈ 0.115 and bottom ≈ 0.885.
                                    upper = (height * 0.29999998f * 1.54f);// Other
                                    lower = (1.0f - (upper / width)) / 2;
                                    bottom = (lower + (upper / width));

                                    new StringBuilder().append("run: ").append(lower).append(" ").append(bottom).toString();

                                    setGuidelinePercent(lowerGuideline, lower);
                                    setGuidelinePercent(bottomGuideline, bottom);
                                }
                                else {
                                    setGuidelinePercent(lowerGuideline, 0.08f);
                                    setGuidelinePercent(bottomGuideline, 0.92f);
                                }
                            }

                        }

                        // Restarting after the guidelines change lets startScanbarAnimator wait
                        // for the layout pass those changes cause, so the bar's travel uses the
                        // new scanner height.
                        if (scanMode == Utility.ScanMode.AUTO) {
                            stopScanbarAnimator();
                            startScanbarAnimator();
                        }
                    }
                });
            }

        };
        layoutTimer = new Timer();
        layoutTimer.schedule(layoutTask, 100);

        // Created only on API 22 and up, and only once per activity, because of the null check.
        // getRenderScript therefore returns null on older devices.
        if (renderScript == null && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            renderScript = RenderScript.create(this);
        }
        // On a fresh start a fragment is added for the document. After recreation the fragment
        // manager restores the previous one, and only backStackPushed is recomputed.
        if (savedInstanceState == null) {

            // The QR_CODE subtype is checked before the document type, so any QR scan hides the
            // scanner frame and the four corner views and shows QrFragment instead.
            if (documentSubType == Utility.SubType.QR_CODE) {
                scannerLayout.setVisibility(View.GONE);
                findViewById(R.id.bottom_left_view).setVisibility(View.GONE);
                findViewById(R.id.bottom_right_view).setVisibility(View.GONE);

                findViewById(R.id.top_left_view).setVisibility(View.GONE);
                findViewById(R.id.top_right_view).setVisibility(View.GONE);
                qrFragment = QrFragment.newInstance("", "");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, qrFragment);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
            else {
                // CQL and FRM16 get their own fragments. For other types, a BACK side of one of
                // the listed type and country combinations shows DocumentFragment, and its break
                // leaves the switch. Every other case falls through to ScanFragment.
                switch (documentType) {
                    case CQL:
                        cqlFragment = CqlFragment.newInstance("", "");
                        FragmentTransaction cqlTransaction = getSupportFragmentManager().beginTransaction();
                        cqlTransaction.replace(R.id.fragment_container, cqlFragment);
                        cqlTransaction.addToBackStack(null);
                        cqlTransaction.commitAllowingStateLoss();
                        break;
                    case FRM16:
                        frm16Fragment = Frm16Fragment.newInstance("", "");
                        FragmentTransaction frm16Transaction = getSupportFragmentManager().beginTransaction();
                        frm16Transaction.replace(R.id.fragment_container, frm16Fragment);
                        frm16Transaction.addToBackStack(null);
                        frm16Transaction.commitAllowingStateLoss();
                        break;
                    default:
                        if (documentSide == Utility.Side.BACK) {
                            if ((documentType == Document.ADR && documentSubType == Utility.SubType.OCR)

                                || documentType == Document.PPT || documentType == Document.IMG_ADR
                                || documentType == Document.IMG_ANY
                                || documentType == Document.VID
                                || (documentType == Document.VID && documentCountry == Country.NG)
                                || (documentType == Document.DRV && documentCountry == Country.NG)
                                || (documentType == Document.DRV && documentCountry == Country.IN)
                                || (documentType == Document.NID && documentCountry == Country.PL))
                            {
                                documentFragment = DocumentFragment.newInstance(documentType.toString(), scanMode.toString());
                                FragmentTransaction documentTransaction = getSupportFragmentManager().beginTransaction();
                                documentTransaction.replace(R.id.fragment_container, documentFragment);
                                documentTransaction.addToBackStack(null);
                                documentTransaction.commit();
                                break;
                            }
                        }
                    
                    // Reached for sides other than BACK, and for BACK sides of combinations not
                    // listed above. ScanFragment receives the scan mode, which setScanHint and
                    // setTitleText later rely on.
                    scanFragment = ScanFragment.newInstance("", scanMode.toString());


                    FragmentTransaction docTrans = getSupportFragmentManager().beginTransaction();
                    docTrans.replace(R.id.fragment_container, scanFragment);
                    docTrans.addToBackStack(null);
                    docTrans.commitAllowingStateLoss();
                    break;
                }
            }
        }
        else {
            // True when the restored back stack holds entries, so the next showDocumentFragment
            // call pops instead of pushing.
            backStackPushed = getFragmentManager().getBackStackEntryCount() > 0;
        }
        new DocumentFilter();
        Country mCountry = documentCountry;
        Document mIDType = documentType;
        Utility.SubType mSubType = documentSubType;
        Utility.Side mDocumentSide = documentSide;

        List<ScanStep> scanSteps = null;

        // A step recipe is built only when country, type and side are all set. Any combination
        // without a branch below leaves scanSteps null, which makes initScanScreen report 106 and
        // finish with "802". Examples are VID with GB, AU or PL, DRV with PL, and NID with a
        // country outside GB, EG, SG and VN.
        if (mCountry != null && mIDType != null && mDocumentSide != null) {

            // Holds the last step of the recipe. Two-step branches add their first step inside the
            // branch and leave the second here for the append after the switch, which keeps the
            // order of the steps.
            ScanStep customStep = null;

            switch (mIDType) {
                case ADR:
                    // QR_CODE yields one step and OCR yields steps by side. An ADR subtype that is
                    // neither leaves scanSteps null. An OCR side outside the three handled ones
                    // breaks with an empty, non-null list and no step.
                    if (mSubType == Utility.SubType.QR_CODE) {
                        scanSteps = new ArrayList<>();
                        customStep = new ScanStep(1, false, false, true, (byte) 0);
                    }
                    else if (mSubType == Utility.SubType.OCR) {
                        scanSteps = new ArrayList<>();
                        if (mDocumentSide == Utility.Side.FRONT_BACK) {
                            customStep = new ScanStep(2, false, true, true);
                            scanSteps.add(customStep);
                            customStep = new ScanStep(2, false, true, false);
                        }
                        else if (mDocumentSide == Utility.Side.FRONT) {
                            customStep = new ScanStep(2, false, true, true);
                        }
                        else if (mDocumentSide == Utility.Side.BACK) {
                            customStep = new ScanStep(2, false, true, false);
                        }
                        else break;
                    }
                    break;
                case CQL:
                    scanSteps = new ArrayList<>();
                    customStep = new ScanStep(1, true, false, false, (byte) 0);
                    break;

                case SSN:
                    // SSN, like NID for SG, takes the whole list from
                    // DocumentFilter.defaultSteps(). customStep stays null, so nothing is appended
                    // afterwards.
                    scanSteps = DocumentFilter.defaultSteps();
                    break;
                case FID:
                    scanSteps = new ArrayList<>();
                    customStep = new ScanStep(1, true, false, false, (byte) 0);
                    break;

                case VID:
                    // Only IN and NG build steps. GB, AU, PL and any country without a case leave
                    // scanSteps null.
                    switch (mCountry) {
                        case IN:
                            scanSteps = new ArrayList<>();
                            // FRONT and BACK each give one step, and every other side, FRONT_BACK
                            // included, gives both steps in front-then-back order.
                            if (mDocumentSide == Utility.Side.FRONT) {
                                customStep = new ScanStep(2, false, true, true);
                            }
                            else if (mDocumentSide == Utility.Side.BACK) {
                                customStep = new ScanStep(2, false, true, false);
                            }
                            else {
                                customStep = new ScanStep(2, false, true, true);
                                scanSteps.add(customStep);
                                customStep = new ScanStep(2, false, true, false);
                            }
                            break;
                        case GB:
                            break;
                        case NG:
                            scanSteps = new ArrayList<>();
                            if (mDocumentSide == Utility.Side.FRONT) {
                                customStep = new ScanStep(2, true, true, false, (byte) 0);
                            }
                            else if (mDocumentSide == Utility.Side.BACK) {
                                customStep = new ScanStep(2, false, false, true, (byte) 0);
                            }
                            else {
                                customStep = new ScanStep(2, true, true, false, (byte) 0);
                                scanSteps.add(customStep);
                                customStep = new ScanStep(2, false, false, true, (byte) 0);
                            }
                            break;
                        case AU:
                            break;
                        case PL:
                            break;
                    }
                    break;

                case DRV:
                    switch (mCountry) {
                        case IN:
                            // QR_CODE gives one step and OCR gives identical steps for every side,
                            // two for FRONT_BACK. Any other subtype, or an OCR side without a
                            // branch, breaks out of the country switch with scanSteps null or
                            // empty.
                            if (mSubType == Utility.SubType.QR_CODE) {
                                scanSteps = new ArrayList<>();
                                customStep = new ScanStep(1, false, false, true, (byte) 0);
                            }
                            else if (mSubType == Utility.SubType.OCR) {
                                // OCR is scanned the same way as AU
                                scanSteps = new ArrayList<>();
                                if (mDocumentSide == Utility.Side.FRONT_BACK) {
                                    customStep = new ScanStep(2, false, true, false);
                                    scanSteps.add(customStep);
                                    customStep = new ScanStep(2, false, true, false);
                                }
                                else if (mDocumentSide == Utility.Side.FRONT) {
                                    customStep = new ScanStep(2, false, true, false);
                                }
                                else if (mDocumentSide == Utility.Side.BACK) {
                                    customStep = new ScanStep(2, false, true, false);
                                }
                                else break;
                            }
                            else break;
                            break;
                        case GB:
                            // GB always gets a single step, whatever side was configured.
                            scanSteps = new ArrayList<>();
                            customStep = new ScanStep(1, false, true, true);
                            break;
                        case NG:
                            scanSteps = new ArrayList<>();
                            if (mDocumentSide == Utility.Side.FRONT) {
                                customStep = new ScanStep(2, true, true, false, (byte) 0);
                            }
                            else if (mDocumentSide == Utility.Side.BACK) {
                                customStep = new ScanStep(2, false, false, true, (byte) 0);
                            }
                            else {
                                customStep = new ScanStep(2, true, true, false, (byte) 0);
                                scanSteps.add(customStep);
                                customStep = new ScanStep(2, false, false, true, (byte) 0);
                            }
                            break;
                        case AU:
                            scanSteps = new ArrayList<>();
                            if (mDocumentSide == Utility.Side.FRONT_BACK) {
                                customStep = new ScanStep(2, false, true, false);
                                scanSteps.add(customStep);
                                customStep = new ScanStep(2, false, true, false);
                            }
                            else if (mDocumentSide == Utility.Side.FRONT) {
                                customStep = new ScanStep(2, false, true, false);
                            }
                            else if (mDocumentSide == Utility.Side.BACK) {
                                customStep = new ScanStep(2, false, true, false);
                            }
                            else break;
                            break;
                        case PL:
                            break;
                    }
                    break;

                case NID:
                    // MRZ builds steps by side for any country. Without MRZ, the country decides:
                    // GB always gets two steps regardless of side, EG follows the side, SG uses
                    // the default list and VN gets one step.
                    if (mSubType == Utility.SubType.MRZ) {
                        scanSteps = new ArrayList<>();
                        if (mDocumentSide == Utility.Side.FRONT) {
                            customStep = new ScanStep(2, false, true, true);
                        }
                        else if (mDocumentSide == Utility.Side.BACK) {
                            customStep = new ScanStep(2, true, false, false);
                        }
                        else {
                            customStep = new ScanStep(2, false, true, true);
                            scanSteps.add(customStep);
                            customStep = new ScanStep(2, true, false, false);
                        }
                    }
                    else {
                        switch (mCountry) {
                            case GB:
                                scanSteps = new ArrayList<>();
                                customStep = new ScanStep(2, false, false, true);
                                scanSteps.add(customStep);
                                customStep = new ScanStep(2, true, false, false);
                                break;
                            case EG:
                                scanSteps = new ArrayList<>();
                                if (mDocumentSide == Utility.Side.FRONT) {
                                    customStep = new ScanStep(2, false, true, true);
                                }
                                else if (mDocumentSide == Utility.Side.BACK) {
                                    customStep = new ScanStep(2, false, true, false);
                                }
                                else {
                                    customStep = new ScanStep(2, false, true, true);
                                    scanSteps.add(customStep);
                                    customStep = new ScanStep(2, false, true, false);
                                }
                                break;
                            case SG:
                                scanSteps = DocumentFilter.defaultSteps();
                                break;
                            case VN:
                                scanSteps = new ArrayList<>();
                                customStep = new ScanStep(1, true, true, false, (byte) 0);
                                break;
                        }
                    }
                    break;

                case PAN:
                    scanSteps = new ArrayList<>();
                    customStep = new ScanStep(1, true, true, false, (byte) 0);
                    break;

                case PPT:
                case VSA:
                    scanSteps = new ArrayList<>();
                    // mDocumentSide is non-null here because of the check above. Any side other
                    // than FRONT or BACK gives the two-step front-then-back list.
                    switch (mDocumentSide) {
                        case FRONT:
                            customStep = new ScanStep(2, true, false, true);
                            break;
                        case BACK:
                            customStep = new ScanStep(2, false, true, false);
                            break;
                        default:
                            customStep = new ScanStep(2, true, false, true);
                            scanSteps.add(customStep);
                            customStep = new ScanStep(2, false, true, false);
                            break;

                    }
                    break;

                case GST:
                    scanSteps = new ArrayList<>();
                    customStep = new ScanStep(1, true, false, false, (byte) 0);
                    break;

                case FRM16:
                    scanSteps = new ArrayList<>();
                    customStep = new ScanStep(1, true, false, false, (byte) 0);

                    break;

                case IMG_ADR:
                    scanSteps = new ArrayList<>();

                    // Every step is identical, so the side only decides whether there are one or
                    // two steps, with FRONT_BACK and other sides giving two.
                    switch (mDocumentSide) {
                        case FRONT:
                            customStep = new ScanStep(2, true, false, false, (byte) 0);
                            break;
                        case BACK:
                            customStep = new ScanStep(2, true, false, false, (byte) 0);
                            break;
                        default:
                            customStep = new ScanStep(2, true, false, false, (byte) 0);
                            scanSteps.add(customStep);
                            customStep = new ScanStep(2, true, false, false, (byte) 0);
                            break;

                    }

                    break;

                case IMG_ANY:
                    scanSteps = new ArrayList<>();

                    switch (mDocumentSide) {
                        case FRONT:
                            customStep = new ScanStep(2, true, false, false, (byte) 0);
                            break;
                        case BACK:
                            customStep = new ScanStep(2, true, false, false, (byte) 0);
                            break;
                        default:
                            customStep = new ScanStep(2, true, false, false, (byte) 0);
                            scanSteps.add(customStep);
                            customStep = new ScanStep(2, true, false, false, (byte) 0);
                            break;

                    }

                    break;
            }
            // the last step of the chosen document is appended here
            if (customStep != null) scanSteps.add(customStep);
        }

        // Shared with onPageScanned, onResume and onRequestPermissionsResult, which start the
        // camera or judge page positions against this list.
        this.scanStepList = scanSteps;

        if (scanSteps != null) {
            // Setup Preview
            cameraPreview = findViewById(R.id.preview);
            graphicOverlay = (GraphicOverlay) findViewById(R.id.graphicOverlay);

            // The path ends with a slash, so ensureTessData checks tesseractPath + "tessdata/"
            // while copyTessData writes under the same folder.
            tesseractPath = getFilesDir() + "/tesseract/";
            tessLanguage = "ocrbnew";

            File dir = new File(tesseractPath + "tessdata/");
            ensureTessData(dir);
            // Set before the permission check so that it is true on both paths: the direct camera
            // start below and the later start in onRequestPermissionsResult.
            initialized = true;
            // With the permission already granted, the camera starts now, and in AUTO mode the
            // first timeout starts with it. Otherwise the request goes out, and
            // onRequestPermissionsResult does the same work on a grant.
            int rc = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (rc == PackageManager.PERMISSION_GRANTED) {
                startCamera(initialized, scanSteps);
                if (scanMode == Utility.ScanMode.AUTO) {
                    scheduleTimeout();
                }
            }
            else {
                requestCameraPermission();
            }
            //                Setup Sound
            beepSoundId = R.raw.beep;
            // Any earlier pool is released before a new one replaces it. onStop also releases the
            // pool but keeps the field.
            if (soundPool != null) soundPool.release();
            // API 21 and up build the pool with media usage and a single stream, and older
            // versions use createSoundPool.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                soundPool = new SoundPool.Builder()
                        .setMaxStreams(1)
                        .setAudioAttributes(audioAttributes)
                        .build();
            }
            else {
                soundPool = createSoundPool();
            }
            if (beepSoundId != -1) {
                new StringBuilder().append("initScanScreen: soundpool ").append(beepSoundId).toString();
                // SoundPool.load returns the sample id at once while decoding continues in the
                // background. The volume keys are tied to the music stream the beep plays on.
                soundId = soundPool.load(this, beepSoundId, 1);
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
            // AUTO mode only clears the hint because scanning is already running. MANUAL mode
            // stops the bar and waits for the button.
            if (scanMode == Utility.ScanMode.AUTO) {
                setScanHint("");
            }
            else {
                stopScanbarAnimator();
                // The timer bar becomes visible only once the button's hide animation has
                // finished, so the two never show together.
                FloatingActionButton.OnVisibilityChangedListener listener = new FloatingActionButton.OnVisibilityChangedListener() {
                    @Override
                    public void onHidden(final FloatingActionButton fab) {
                        super.onHidden(fab);

                        timerProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onShown(final FloatingActionButton fab) {
                        super.onShown(fab);

                    }
                };
                scanActionButton.setEnabled(true);
                // A tap starts the timeout and disables the button so that repeated taps cannot
                // stack timers. It then clears the hint and unpauses the engine, and on the UI
                // thread it hides the ripple and the button and restarts the scan bar.
                scanActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scheduleTimeout();
                        scanActionButton.setEnabled(false);
                        setScanHint("");
                        ScanEngine.scanPaused = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ripplePulseLayout.setVisibility(View.GONE);
                                scanActionButton.hide(listener);

                                stopScanbarAnimator();
                                startScanbarAnimator();
                            }
                        });
                    }
                });
            }

        }
        else {
            reportErrorCode(106);
            finishWithError("802");
        }
    }
    // endregion

    // region Fragments
    private void showDocumentFragment(Document documentType) {
        // The first call pushes a DocumentFragment for the given type and marks backStackPushed.
        // Later calls pop the back stack instead of adding another fragment. onPageScanned calls
        // it after page one of a multi-page scan.
        if (backStackPushed) {
            getFragmentManager().popBackStack();
        }
        else {
            backStackPushed = true;
            documentFragment = DocumentFragment.newInstance(documentType.toString(), scanMode.toString());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, documentFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
    // endregion

    // region Initialization Methods
    private void ensureTessData(File dir) {
        //        Create the /tessdata folder , if it didn't exist
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                copyTessData();
            }
        }
        //        Copy the traineddata
        if (dir.exists()) {
            String s = tesseractPath + "/tessdata/" + tessLanguage + ".traineddata";
            File outFile = new File(s);
            if (!outFile.exists()) {
                copyTessData();
            }
        }

        new StringBuilder().append("TESSTWO: ").append(dir.getAbsolutePath()).toString();
    }

    /**
     * cancel stops any pending task, and purge drops cancelled tasks from the queue. The Timer
     * cannot be used again afterwards, which is why its callers create new Timer objects.
     */
    private void cancelTimer(Timer timer) {
        timer.cancel();
        timer.purge();
    }

    /**
     * The ScanEngine is created once and reused when onResume rebuilds a Camera2 source. The
     * Camera2 path configures facing, preview size, frame rate and a frame processor. If that
     * source reports no Camera2 support, useCamera2 is cleared for good and the method recurses
     * once into the legacy path. The legacy path adds rotation, flash off and the focus mode
     * before starting the preview.
     */
    @SuppressLint("InlinedApi")
    private void startCamera(boolean autoFocusStatus,
                             List<ScanStep> scanSteps) {
        // Note : OCR Parser created and passed to camera source create camera
        if (scanEngine == null) {
            scanEngine = new ScanEngine(this,
                                        scanSteps,
                                        tesseractPath,
                                        tessLanguage,
                                        documentType,
                                        documentSubType,
                                        documentCountry,
                                        useCamera2,
                                        aadhaarMaskStatus,
                                        documentSide,
                                        orientation,
                                        scanMode);
        }

        if (useCamera2) {
            Camera2Source.Builder camera2Builder = new Camera2Source.Builder(getApplicationContext(), scanEngine);
            Camera2Source.applyFacing(camera2Builder.cameraSource);
            Camera2Source.applyPreviewSize(camera2Builder.cameraSource);
            Camera2Source.applyFrameRate(camera2Builder.cameraSource);

            Camera2Source source = camera2Builder.cameraSource;
            // FrameProcessingRunnable is an inner class, so it is created bound to this source
            // instance and wraps the builder's detector, which feeds frames to the scan engine.
            Camera2Source.setFrameProcessor(source, source.new FrameProcessingRunnable(camera2Builder.detector));
            camera2Source = camera2Builder.cameraSource;
            if (camera2Source.isCamera2Supported()) {
                startCameraPreview();
            }
            else {
                useCamera2 = false;
                camera2Source = null;
                // falls back to the legacy camera
                startCamera(autoFocusStatus, scanSteps);
            }
        }
        else {
            Camera1Source.Builder legacyCameraSourceBuilder = new Camera1Source.Builder(this, scanEngine);
            Camera1Source.applyFacing(legacyCameraSourceBuilder.cameraSource);
            Camera1Source.applyPreviewSize(legacyCameraSourceBuilder.cameraSource);
            Camera1Source.applyFrameRate(legacyCameraSourceBuilder.cameraSource);
            Camera1Source.applyRotation(legacyCameraSourceBuilder.cameraSource);

            Camera1Source.setFlashMode(legacyCameraSourceBuilder.cameraSource, (Camera.Parameters.FLASH_MODE_OFF));
            // Continuous-picture focus is requested only when autoFocusStatus is true; otherwise
            // null is passed instead of a mode.
            String focusMode = autoFocusStatus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null;
            Camera1Source.setFocusMode(legacyCameraSourceBuilder.cameraSource, focusMode);

            Camera1Source source = legacyCameraSourceBuilder.cameraSource;
            Camera1Source.setFrameProcessor(source, source.new FrameProcessingRunnable(legacyCameraSourceBuilder.detector));
            legacyCameraSource = legacyCameraSourceBuilder.cameraSource;
            startCameraPreview();
        }
    }

    /**
     * Check if the device's screen size is Large or not.
     */
    public static boolean isLargeScreen(final Context context) {
        // Masks the size bits of screenLayout and compares them with LARGE, so LARGE and XLARGE
        // give true and SMALL and NORMAL give false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Animates the instruction views in with staggered delays while the scanning container is
     * transparent. On tap the views are animated back out, and when the text3 animation ends the
     * panel fades out and the container fades in. initScanScreen runs at the moment of the tap, so
     * camera start-up overlaps the exit animation.
     */
    private void initInstructionScreen(Bundle savedInstanceState) {
        FrameLayout instructionsLayout = findViewById(R.id.container_instructions);
        final ImageView idImage = (ImageView) findViewById(R.id.front_anim_image1);
        final TextView titleText = (TextView) findViewById(R.id.front_anim_text0);
        final TextView text1 = (TextView) findViewById(R.id.front_anim_text1);
        final TextView text2 = (TextView) findViewById(R.id.front_anim_text2);
        final TextView text3 = (TextView) findViewById(R.id.front_anim_text3);
        titleText.setTypeface(boldTypeface);
        text1.setTypeface(mediumTypeface);
        text2.setTypeface(mediumTypeface);
        text3.setTypeface(mediumTypeface);
        final Button bull1 = (Button) findViewById(R.id.front_anim_text1pre);
        final Button bull2 = (Button) findViewById(R.id.front_anim_text2pre);
        final Button bull3 = (Button) findViewById(R.id.front_anim_text3pre);
        final ImageButton phoneImage = (ImageButton) findViewById(R.id.front_anim_next_btn);

        // Prepare the View for the animation
        final AnticipateOvershootInterpolator interpolator = new AnticipateOvershootInterpolator();
        // ViewPropertyAnimator starts on its own on the next frame. Delays from 300 to 450 ms make
        // the title, image, bullets, texts and button arrive one after another, and each moves by
        // a dp distance converted with dpToPx.
        idImage.animate().alpha(1f).translationYBy(dpToPx((110))).setDuration(600).setStartDelay(350).setInterpolator(interpolator);
        titleText.animate().alpha(1f).translationYBy(dpToPx((100))).setDuration(600).setStartDelay(300).setInterpolator(interpolator);
        bull1.animate().alpha(1f).translationYBy(dpToPx(-100)).setDuration(600).setStartDelay(350).setInterpolator(interpolator);
        bull2.animate().alpha(1f).translationYBy(dpToPx(-100)).setDuration(600).setStartDelay(400).setInterpolator(interpolator);
        bull3.animate().alpha(1f).translationYBy(dpToPx(-100)).setDuration(600).setStartDelay(450).setInterpolator(interpolator);
        text1.animate().alpha(1f).translationYBy((dpToPx(-100))).setDuration(600).setStartDelay(350).setInterpolator(interpolator);
        text2.animate().alpha(1f).translationYBy(dpToPx(-100)).setDuration(600).setStartDelay(400).setInterpolator(interpolator);
        text3.animate().alpha(1f).translationYBy(dpToPx(-100)).setDuration(600).setStartDelay(450).setInterpolator(interpolator);
        phoneImage.animate().alpha(1f).translationYBy(dpToPx(-200)).setDuration(700).setStartDelay(450).setInterpolator(interpolator);
        //        Setup the fade out transaction for the container as well
        containerLayout.setAlpha(0f);
        final FrameLayout container = instructionsLayout;
        container.setVisibility(View.VISIBLE);

        // This is the same view as phoneImage, so the button that was just animated in is the one
        // that starts scanning.
        ImageButton startNow = (ImageButton) findViewById(R.id.front_anim_next_btn);
        startNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idImage.animate().alpha(0f).translationYBy(dpToPx(-200)).setDuration(400).setInterpolator(interpolator);
                titleText.animate().alpha(0f).translationYBy(dpToPx(-200)).setDuration(550).setInterpolator(interpolator);
                bull1.animate().alpha(0f).translationYBy(dpToPx(100)).setDuration(550).setInterpolator(interpolator);
                bull2.animate().alpha(0f).translationYBy(dpToPx(150)).setDuration(500).setInterpolator(interpolator);
                bull3.animate().alpha(0f).translationYBy(dpToPx(200)).setDuration(450).setInterpolator(interpolator);
                text1.animate().alpha(0f).translationYBy((dpToPx(100))).setDuration(550).setInterpolator(interpolator);
                text2.animate().alpha(0f).translationYBy(dpToPx(150)).setDuration(500).setInterpolator(interpolator);
                phoneImage.animate().alpha(0f).translationYBy(dpToPx(50)).setDuration(500).setInterpolator(interpolator);
                // Only the text3 animation carries the end action. Once it finishes, the panel
                // fades to 0 and the scanning container fades to 1, both after a 150 ms delay.
                text3.animate().alpha(0f).translationYBy(dpToPx(200)).setDuration(450).setInterpolator(interpolator).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        container.animate().alpha(0f).setDuration(200).setStartDelay(150).setInterpolator(new AccelerateInterpolator());
                        containerLayout.animate().alpha(1f).setDuration(500).setStartDelay(150).setInterpolator(new DecelerateInterpolator());
                    }
                });
                initScanScreen(savedInstanceState);
            }
        });

    }
    // endregion

    // region Flash Methods
    private void turnFlashOff(boolean useCamera2) {
        // Only a real on-to-off transition changes the camera and the icon, so repeated calls are
        // harmless.
        if (flashOn) {
            setFlash(false);
            flashView.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_off));
            flashOn = false;
        }
    }

    private void turnFlashOn(boolean useCamera2) {
        if (!flashOn) {
            setFlash(true);
            flashView.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_on));
            flashOn = true;
        }
    }
    // endregion

    // region Timer Methods
    private void startCountdown(final int timeout) {
        // The bar counts in 10 ms units, so a 20000 ms timeout gives a maximum of 2000. onTick
        // sets progress to the elapsed units: with 15000 ms left, 2000 − 1500 = 500, so the bar is
        // a quarter full. onFinish writes the fixed value 100 and ends the animator.
        timerProgressBar.setMax(timeout / 10);
        timerProgressBar.setProgress(timeout / 10);

        progressAnimator = ObjectAnimator.ofInt(
                timerProgressBar,
                "progress",
                timerProgressBar.getProgress(),
                timerProgressBar.getMax()
        );

        progressAnimator.setDuration(500);
        progressAnimator.setInterpolator(new AccelerateInterpolator());

        countDownTimer = new CountDownTimer(timeout, 10) {
            public void onTick(long millisUntilFinished) {
                timerProgressBar.setProgress((int) ((timeout / 10) - (millisUntilFinished / 10)));
            }

            public void onFinish() {
                timerProgressBar.setProgress(100);
                if (progressAnimator != null) progressAnimator.end();
            }
        };

        progressAnimator.start();
        countDownTimer.start();
    }
    // endregion

    // region Snackbar Methods
    private void showSnackbar(String text) {
        // Skipped when scannerLayout is null, which is the case after releaseResources has run.
        // The snackbar text is centred, using setTextAlignment on API 17 and up and gravity on
        // older versions.
        if (scannerLayout != null) {
            Snackbar snackbar = Snackbar.make(scannerLayout, text, Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            else {
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            snackbar.show();
        }
    }

    /**
     * Called from Timer threads, so the decision runs on the UI thread. In ALL data-point mode the
     * activity finishes with the given code. In ANY mode the engine is asked to complete the scan
     * with what it has.
     */
    private void handleTimeout(final String errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dataPointsMode == Utility.DataPoints.ALL) {
                    finishWithError(errorCode);
                }
                else {
                    scanEngine.completeScan();
                }

            }

        });
    }
    // endregion

    // region Scanner Methods
    public void setGuidelinePercent(final Guideline guideline, final float percent) {
        // Null guideline references, which releaseResources leaves behind, are ignored.
        // guidePercent is a fraction of the parent, and setLayoutParams requests the relayout that
        // moves the guideline.
        if (guideline != null) {
            final ConstraintLayout.LayoutParams guidelineParams = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            guidelineParams.guidePercent = percent;
            guideline.setLayoutParams(guidelineParams);
        }
    }

    /**
     * Handler Method to receive Scanned ID and route to the appropriate handler.
     */
    public void onPageScanned(final int position,
                              final int s,
                              final Document id) {
        // When position is 1 and s is above 1, the next page is set up: a DocumentFragment appears
        // and either the manual button or restartCountdown takes over. When position reaches the
        // size of scanStepList, 26 is reported and the engine's result is delivered a second later
        // with the source "timeout". Any other position only plays the alert.
        new StringBuilder().append("Parse: PageScanningDone :").append(position).append(" S: ").append(s).toString();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playAlert(scanAlertType);
                if (position == 1 && s > 1) {
                    showDocumentFragment(id);
                    if (scanMode == Utility.ScanMode.MANUAL) {
                        TimerTask timeoutTask = new TimerTask() {
                            @Override
                            public void run() {
                                handleTimeout("813");
                            }
                        };

                        // In MANUAL mode the user gets 30000 ms before handleTimeout("813") fires.
                        // Tapping the button then calls restartCountdown, which replaces this
                        // timer with the 23000 ms "801" timeout.
                        extendedTimeoutMs = 30000;
                        extendedTimer.cancel();
                        extendedTimer = new Timer();
                        extendedTimer.schedule(timeoutTask, extendedTimeoutMs);

                        stopScanbarAnimator();
                        timerProgressBar.setVisibility(View.GONE);
                        scanActionButton.show();
                        ripplePulseLayout.setVisibility(View.VISIBLE);

                        scanActionButton.setEnabled(true);
                        scanActionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        scanActionButton.setEnabled(false);
                                        setInstructionText("");
                                        ripplePulseLayout.setVisibility(View.GONE);
                                        scanActionButton.hide();
                                        timerProgressBar.setVisibility(View.VISIBLE);
                                        stopScanbarAnimator();
                                        startScanbarAnimator();
                                    }
                                });
                                // onClick already runs on the UI thread, so restartCountdown
                                // creates its CountDownTimer there after the posted UI changes are
                                // queued.
                                restartCountdown();
                            }
                        });
                    }
                    else {
                        restartCountdown();
                    }
                }
                else if (position >= scanStepList.size()) {
                    reportErrorCode(26);
                    stopScanbarAnimator();
                    showSnackbar("Timeout");
                    TimerTask resultTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on a Timer thread after 1000 ms and returns quietly if
                            // onDestroy has already dropped the engine or no result exists yet.
                            if (scanEngine == null || scanEngine.result == null) return;
                            ScanResult result = scanEngine.result;
                            onScanDone(result, "timeout");
                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(resultTask, 1000);
                }
            }
        });
    }

    /**
     * Handler Method for what to do when a particular ID is fully scanned.
     */
    public void onScanDone(final ScanResult result,
                           final String source) {

        new StringBuilder().append("done: Licence: parameters: ").append(licence).toString();
        // Requires licence to be set. In transactional mode it plays the alert, or only vibrates
        // for a timeout, cancels every timer, swaps the timer bar for the wait spinner and success
        // text, and reports the document to the transaction service. In the other mode it sends
        // the result with code 1001 and finishes.
        if (licence.getTransactional() == 1) {

            new StringBuilder().append("Parse: Done ").append(result.toString()).append(" from: ").append(source).toString();
            if (source.equals("timeout")) vibrate();
            else playAlert(scanAlertType);

            if (initialTimer != null) cancelTimer(initialTimer);
            if (extendedTimer != null) cancelTimer(extendedTimer);
            if (layoutTimer != null) cancelTimer(layoutTimer);

            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            stopScanbarAnimator();

                            timerProgressBar.setVisibility(View.GONE);
                            waitProgressBar.setVisibility(View.VISIBLE);

                            successText.setVisibility(View.VISIBLE);
                        }
                    }
            );

            // Country and type are converted with toString and throw if null, while a null subtype
            // or side appends the text null. Values printing as IN, DRV, OCR and FRONT give
            // "IN|DRV|OCR|FRONT" after upper-casing.
            String transactionInfo = new StringBuilder().append(documentCountry.toString())
                    .append("|")
                    .append(documentType.toString())
                    .append("|")
                    .append(documentSubType)
                    .append("|")
                    .append(documentSide)
                    .toString();
            SDKTransactionManager manager = new SDKTransactionManager(licence.getApiBaseURL(),
                                                                      licence.getApiKey(),
                                                                      licence.getApiSec());

            manager.sendTransactionInfo(licence.getAppId(),
                    "OCTUS",
                    transactionInfo.toUpperCase(),
                    new SDKTransactionCallback() {
            });
        }
        else {
            new StringBuilder().append("Parse: Done ").append(result.toString()).append(" from: ").append(source).toString();
            if (source.equals("timeout")) vibrate();
            else playAlert(scanAlertType);

            // The bundle is sent on the UI thread after finish() has already been called below, so
            // the receiver hears about the result while the activity is closing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopScanbarAnimator();

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("SCANNED_DATA", result);
                    resultReceiver.send(1001, bundle);
                }
            });
            finish();

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade animations as the activity closes, for every path that calls finish.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void finishWithError(final String code) {
        // append(Object) turns null values into the text null, so this string is built even when
        // onCreate fails before any document values are used.
        String transactionInfo = new StringBuilder().append(documentCountry)
                .append("|")
                .append(documentType)
                .append("|")
                .append(documentSubType)
                .append("|")
                .append(documentSide)
                .toString();
        // Only a timeout code gets the "|TIMEOUT" suffix, and it is only used in the transactional
        // branch, which only "801" reaches.
        String timeoutString = code.equals("801") ? "|TIMEOUT" : "";

        // With no licence, which is the case for the licence errors raised from onCreate, with a
        // non-transactional licence, or with any code except "801", the code goes to the receiver
        // with 1002 and the activity finishes. A transactional timeout instead reports the
        // document string plus "|TIMEOUT" to the transaction service.
        if (licence == null || licence.getTransactional() != 1 || !code.equals("801")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString("ERROR_CODE", code);
                    resultReceiver.send(1002, bundle);
                    finish();
                }
            });
        }
        else {
            SDKTransactionManager manager = new SDKTransactionManager(licence.getApiBaseURL(),
                                                                      licence.getApiKey(),
                                                                      licence.getApiSec());
            manager.sendTransactionInfo(licence.getAppId(),
                                        "OCTUS",
                                        transactionInfo.toUpperCase() + timeoutString,
                                        new SDKTransactionCallback() {
                                        });
        }
    }

    // endregion

    // region Fragment Text Methods
    public void setInstructionText(String text) {
        // Writes to the DocumentFragment's instruction view, so documentFragment must exist. An
        // empty string clears the view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean empty = text.isEmpty();
                TextView instructionView = documentFragment.instructionText;
                if (!empty) {
                    instructionView.setText(text);
                }
                else {
                    instructionView.setText("");
                }
            }
        });
    }

    public void setFragmentText(final String text,
                                int page) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Targets the Frm16Fragment, so it applies to the FRM16 flow, where that fragment
                // is created. It shows the message container and fades the text in over 400 ms.
                Frm16Fragment fragment = frm16Fragment;
                fragment.messageText.setText(text);
                fragment.messageContainer.setVisibility(View.VISIBLE);
                fragment.messageText.animate().alpha(1f).setDuration(400).setInterpolator(new AnticipateOvershootInterpolator());
            }
        });
    }

    public void setScanHint(final String hint) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-empty hint is shown and the method returns early, while an empty one hides
                // the view. The NullPointerException catch covers flows where scanFragment was
                // never created, such as QR, CQL, FRM16 or DocumentFragment screens, since AUTO
                // mode calls this with "" for every document.
                try {
                    ScanFragment fragment = scanFragment;
                    if (!hint.isEmpty()) {
                        fragment.hintText.setText(hint);
                        fragment.hintText.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (fragment.hintText != null) {
                        fragment.hintText.setVisibility(View.GONE);
                    }
                }
                catch (NullPointerException n) {
                    n.printStackTrace();
                }
            }
        });
    }

    public void setTitleText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Needs scanFragment to exist. The title is made visible and faded to full opacity
                // over 300 ms.
                ScanFragment fragment = scanFragment;
                fragment.titleText.setText(text);
                fragment.titleText.setVisibility(View.VISIBLE);
                fragment.titleText.animate().alpha(1f).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
            }
        });
    }

    public void setQrText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QrFragment fragment = qrFragment;
                fragment.hintText.setText(text);
                fragment.hintText.setVisibility(View.VISIBLE);
                fragment.hintText.animate().alpha(1f).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
                // frameAnimated makes the frame pulse run once per fragment. One repeat in REVERSE
                // mode takes alpha from 0 to 1 and back over 1000 ms each way.
                if (!fragment.frameAnimated) {
                    fragment.frameAnimated = true;
                    ObjectAnimator frameAnimator = ObjectAnimator.ofFloat(fragment.frameView, "alpha", 0f, 1f);
                    frameAnimator.setDuration(1000);
                    frameAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    frameAnimator.setRepeatCount(1);
                    frameAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    frameAnimator.start();
                    frameAnimator.addListener(new QrFragment.FrameAnimatorListener(fragment));
                    fragment.frameView.restart();
                    fragment.frameView.invalidate();
                }
            }
        });

    }
    // endregion

    // region Sensor Methods
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first and then still reports 105 and finishes with "804",
        // so the caller receives an error even when the default handling only popped a fragment.
        super.onBackPressed();
        reportErrorCode(105);
        finishWithError("804");
    }
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature and fullscreen flags are applied before setContentView, as Android
        // requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_id_scanner);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        containerLayout = (FrameLayout) findViewById(R.id.container);

        useCamera2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Gotham_book_regular.otf");

        ((TextView) findViewById(R.id.front_anim_text0)).setTypeface(tf);
        ((TextView) findViewById(R.id.front_anim_text1)).setTypeface(tf);
        ((TextView) findViewById(R.id.front_anim_text2)).setTypeface(tf);
        ((TextView) findViewById(R.id.front_anim_text3)).setTypeface(tf);

        ((TextView) findViewById(R.id.front_anim_text1pre)).setTypeface(tf);
        ((TextView) findViewById(R.id.front_anim_text2pre)).setTypeface(tf);
        ((TextView) findViewById(R.id.front_anim_text3pre)).setTypeface(tf);

        //        BUNDLE FETCH
        Bundle extras = getIntent().getExtras();
        // The extras must contain "CALLBACK", "SETTINGS" and "CLASS_REFERENCE"; all later
        // configuration is read from the OctusConfig.
        resultReceiver = extras.getParcelable("CALLBACK");
        config = extras.getParcelable("SETTINGS");
        classReference = extras.getString("CLASS_REFERENCE");
        documentType = config.getDocumentType();
        documentCountry = config.getDocumentCountry();
        documentSubType = config.getDocumentSubType();
        licenseKey = config.getLicenseKey();
        language = config.getLanguage();
        orientationFlat = config.isOrientationFlat();
        showInstruction = config.isShowInstruction();
        documentSide = config.getDocumentSide();
        aadhaarMasked = config.isAadhaarNumberMasked();
        scanAlertType = config.getScanAlertType();
        dataPointsAll = config.isDataPointsAll();
        scanMode = config.getScanMode();

        new StringBuilder().append("onCreate: idInfo: ").append(documentType).append(" ").append(documentSubType).append(" ").append(documentCountry).append(" ").append(documentSide).append(" ").append(scanMode).append(" ").append(dataPointsAll).append(" ").append(orientationFlat).toString();

        smallScreen = isLargeScreen(getApplicationContext());

        Utility.Status aadhaarMaskOption = aadhaarMasked ? Utility.Status.YES : Utility.Status.NO;
        aadhaarMaskStatus = aadhaarMaskOption.toString();

        //        CONFIGURATION SETUP
        if (scanAlertType == null) scanAlertType = Utility.Alert.SOUND;
        // A missing side defaults to FRONT for PPT and to FRONT_BACK for every other type, and
        // that decides the one- or two-step recipes in initScanScreen.
        if (documentSide == null) {
            documentSide = documentType == Document.PPT ? Utility.Side.FRONT : Utility.Side.FRONT_BACK;
        }
        dataPointsMode = dataPointsAll ? Utility.DataPoints.ALL : Utility.DataPoints.ANY;

        orientation = orientationFlat ? Utility.Orientation.FLAT_TO_SURFACE : Utility.Orientation.ALL_ANGLES;
        String langCode = "en";
        // Maps the configured language to a locale code for LocaleHelper, with "en" kept for any
        // value without a case.
        switch (language) {
            case EN:
                langCode = "en";
                break;
            case FR:
                langCode = "fr";
                break;
            case ES:
                langCode = "es";
                break;
            case HI:
                langCode = "hi";
                break;
            case AR:
                langCode = "ar";
                break;
        }
        LocaleHelper.setLocale(this, langCode);
        // With a null or empty key nothing further happens: no scan screen is built and no error
        // is sent.
        if (licenseKey != null && !licenseKey.isEmpty()) {
            final String appID = getApplication().getPackageName();
            // Keeps the package part of the class reference, so "com.example.app.MainActivity"
            // becomes "com.example.app", which is validated together with the key and the
            // application package name.
            final String classPath = classReference.substring(0, classReference.lastIndexOf("."));
            new StringBuilder().append("Licence: K: ").append(licenseKey).toString();


            LicenceValidator licenceManager = new LicenceValidator();

            int validStatus = licenceManager.validate(licenseKey, appID, classPath);
            // Status 1 stores the licence and shows the instruction or scan screen. Status 2
            // reports 102 and finishes with "805", and any other status reports 101 and finishes
            // with "806".
            if (validStatus == 1) {
                licence = licenceManager.licence;
                List<ScanStep> scanSteps = new ArrayList<>();
                if (showInstruction) {
                    initInstructionScreen(savedInstanceState);
                }
                else {
                    initScanScreen(savedInstanceState);
                }
            }
            else if (validStatus == 2) {
                reportErrorCode(102);
                finishWithError("805");
            }
            else {
                reportErrorCode(101);
                finishWithError("806");
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each engine detector is released and its reference dropped. stopProcessing runs only
        // when a main detector was present. The cached data is dropped and the engine reference is
        // cleared.
        if (scanEngine != null) {
            if (scanEngine.mainDetector != null) {
                scanEngine.mainDetector.release();
                scanEngine.mainDetector = null;
                scanEngine.stopProcessing();
            }
            if (scanEngine.auxiliaryDetector != null) {
                scanEngine.auxiliaryDetector.release();
                scanEngine.auxiliaryDetector = null;
            }
            if (scanEngine.cachedData != null) scanEngine.cachedData = null;
            if (scanEngine.fallbackDetector != null) {
                scanEngine.fallbackDetector.release();
                scanEngine.fallbackDetector = null;
            }
            scanEngine = null;
        }
        // Both camera sources are released through the preview's own references, which
        // startCameraPreview set, before the preview reference is dropped.
        if (cameraPreview != null) {
            if (cameraPreview.camera1Source != null) {
                cameraPreview.camera1Source.release();
                cameraPreview.camera1Source = null;
            }
            if (cameraPreview.camera2Source != null) {
                cameraPreview.camera2Source.release();
                cameraPreview.camera2Source = null;
            }
            cameraPreview = null;
        }
        if (renderScript != null) renderScript.destroy();
        releaseResources();
    }

    public RenderScript getRenderScript() {
        return renderScript;
    }

    /**
     * Cancels the timers and animators first so that no pending Timer task or animation update
     * reaches the views whose references are cleared below. The methods that might still run,
     * setGuidelinePercent, showSnackbar and stopScanbarAnimator, check for those nulls.
     */
    private void releaseResources() {
        if (initialTimer != null) cancelTimer(initialTimer);
        if (extendedTimer != null) cancelTimer(extendedTimer);
        if (layoutTimer != null) cancelTimer(layoutTimer);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (guidelineAnimator != null) {
            guidelineAnimator.cancel();
            guidelineAnimator = null;
        }
        graphicOverlay = null;
        scanBarAnimator = null;
        scannerLayout = null;
        scannerBar = null;
        topGuideline = null;
        upperGuideline = null;
        lowerGuideline = null;
        bottomGuideline = null;
    }

    /**
     * Runs only when a CqlFragment exists. It starts from the CQL layout values and animates
     * inward over 600 ms: top goes from 0.05 to 0.20 and upper from 0.95 to 0.80. On other screens
     * lower moves from 0.15 to 0.33 and bottom from 0.85 to 0.67. With the 1200 × 2000 px example,
     * lower goes from 0.1775 to 0.3575.
     */
    public void startGuidelineAnimation() {
        if (cqlFragment != null) {

            final DisplayMetrics m = getResources().getDisplayMetrics();
            final int width = m.widthPixels;
            int height = m.heightPixels;

            setGuidelinePercent(topGuideline, 0.05f);
            setGuidelinePercent(upperGuideline, 0.95f);

            float upper = (height * 0.9f * 0.43f);
            float lower = (1.0f - (upper / width)) / 2;
            float bottom = (lower + (upper / width));

            guidelineAnimator = ValueAnimator.ofFloat(0f, 1f);
            guidelineAnimator.setDuration(600).setInterpolator(new FastOutSlowInInterpolator());

            guidelineAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                            setGuidelinePercent(topGuideline,
                                                (0.05f + (((Float) updatedAnimation.getAnimatedValue())
                                                        .floatValue() * 0.15f)));
                            setGuidelinePercent(upperGuideline,
                                                0.95f - (((Float) updatedAnimation.getAnimatedValue())
                                                        .floatValue() * 0.15f));
                            if (smallScreen) {
                                setGuidelinePercent(lowerGuideline,
                                                    (lower + (((Float) updatedAnimation.getAnimatedValue())
                                                            .floatValue() * 0.18f)));
                                setGuidelinePercent(bottomGuideline,
                                                    bottom - (((Float) updatedAnimation.getAnimatedValue())
                                                            .floatValue() * 0.18f));
                            }
                            else {
                                setGuidelinePercent(lowerGuideline,
                                                    0.15f + (((Float) updatedAnimation.getAnimatedValue())
                                                            .floatValue() * 0.18f));
                                setGuidelinePercent(bottomGuideline,
                                                    0.85f - (((Float) updatedAnimation.getAnimatedValue())
                                                            .floatValue() * 0.18f));
                            }
                        }

                    }
            );

            // The scan bar is stopped first so it does not sweep while the frame is shrinking.
            stopScanbarAnimator();
            guidelineAnimator.start();
        }
    }


    public void startScanbarAnimator() {
        // The animation is built in a one-shot global layout listener, so it uses scannerLayout's
        // height after any pending guideline change. The bar moves from 10% to 90% of that height
        // and back, 1200 ms each way, forever. A 800 px height gives 80 to 720 px.
        scannerBar.setVisibility(View.VISIBLE);

        ViewTreeObserver vto = scannerLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                new StringBuilder().append("startScanbarAnimator: ").append(scannerLayout.getTop()).append(", ").append(scannerLayout.getHeight()).append(", ").append(scannerLayout.getBottom()).append(", ").append(scannerLayout.getTranslationY()).toString();

                scannerBar.setTranslationY((float) (scannerLayout.getHeight() * 0.1));

                if (scanBarAnimator != null) scanBarAnimator.cancel();
                scanBarAnimator = null;
                scanBarAnimator = ObjectAnimator.ofFloat(scannerBar,
                                                         "translationY",
                                                         new float[]{(float) (scannerLayout.getHeight() * 0.1),
                                                                 (float) (scannerLayout.getHeight() * 0.9)});
                scanBarAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                scanBarAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scanBarAnimator.setInterpolator(new LinearInterpolator());
                scanBarAnimator.setDuration(1200);
                scanBarAnimator.start();

                // Removing the listener after the first pass keeps later layouts from creating
                // extra animators. The older method name is used below API 16.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    scannerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                else {
                    scannerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

    }

    public void stopScanbarAnimator() {
        new StringBuilder().append("stopScanbarAnimator:").append(scanBarAnimator).append(" ").append(scannerBar).toString();

        // Hiding the bar and resetting its offset are posted to the UI thread because callers
        // include Timer threads, while the animator is cancelled at once on the calling thread.
        if (scannerBar != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scannerBar.setVisibility(View.GONE);
                    scannerBar.setTranslationY(scannerLayout.getTop());
                }
            });
            if (scanBarAnimator != null) scanBarAnimator.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Stops the camera and the orientation listener while the activity is in the background;
        // onResume restarts both.
        if (cameraPreview != null) cameraPreview.stopCamera();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        new StringBuilder().append("onRequestPermissionsResult: grant result ").append(grantResults.length > 0 ? grantResults[0] : "(empty)").toString();
        // Other request codes are passed to the default handler. An empty result array, which
        // Android delivers when the request is interrupted, neither starts the camera nor finishes
        // the activity.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // we have permission, so create the camerasource
            boolean autoFocus = getIntent().getBooleanExtra("AutoFocus", true);
            startCamera(autoFocus, scanStepList);
            if (scanMode == Utility.ScanMode.AUTO) scheduleTimeout();
            return;
        }
        else if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // A denial reports 104 and finishes with error "803".
            reportErrorCode(104);
            finishWithError("803");
        }
        new StringBuilder().append("Permission not granted: results len = ").append(grantResults.length).append(" Result code = ").append(grantResults.length > 0 ? grantResults[0] : "(empty)").toString();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Camera2 is rebuilt through startCamera, which reuses the existing ScanEngine, while
        // Camera1 restarts the existing source through startCameraPreview.
        if (paused && initialized) {
            if (useCamera2) startCamera(initialized, scanStepList);
            else startCameraPreview();
        }
        // The orientation sensor is registered only on API 19 and up with the four-argument
        // overload. On older devices the listener is never registered, so pitch and roll keep
        // their earlier values.
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (accelerometer != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // For the orientation sensor, values[1] is pitch and values[2] is roll in degrees.
            // They are copied only in FLAT_TO_SURFACE mode, and ALL_ANGLES resets them to 0 on
            // every event.
            switch (orientation) {
                case ALL_ANGLES:
                    pitch = 0;
                    roll = 0;
                    break;
                case FLAT_TO_SURFACE:
                    pitch = event.values[1];
                    roll = event.values[2];
                    int axisRoll = Math.abs((int) pitch);
                    int axisPitch = Math.abs((int) roll);
                    new StringBuilder().append("Sensor: mPitch :").append(pitch).toString();
                    new StringBuilder().append("Sensor: mRoll :").append(roll).toString();
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the camera and releases the sound pool when the activity is no longer visible.
        // initScanScreen creates a new pool the next time it runs.
        if (cameraPreview != null) cameraPreview.stopCamera();
        if (soundPool != null) soundPool.release();

    }

    /**
     * Sets the flash mode for highlighting (light emphasis) or not.
     */
    public void setFlash(final boolean highlight) {
        // Runs on the UI thread with whichever camera is active. Camera2 sets FLASH_MODE to TORCH
        // or OFF on the preview request and reissues it as the repeating request so the change
        // reaches later frames, printing any failure. Camera1 reads, edits and writes back the
        // camera Parameters.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (useCamera2) {
                    Camera2Source source = camera2Source;
                    if (highlight) {
                        try {
                            source.previewRequestBuilder.set(CaptureRequest.FLASH_MODE,
                                    CaptureRequest.FLASH_MODE_TORCH);
                            source.captureSession.setRepeatingRequest(source.previewRequestBuilder.build(), null, null);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            source.previewRequestBuilder.set(CaptureRequest.FLASH_MODE,
                                         CaptureRequest.FLASH_MODE_OFF);
                            source.captureSession.setRepeatingRequest(source.previewRequestBuilder.build(), null, null);
                        }
                        catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }
                else {
                    Camera1Source source = legacyCameraSource;
                    if (highlight) {
                        Camera.Parameters parameters = source.camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        source.camera.setParameters(parameters);

                    }
                    else {
                        Camera.Parameters parameters = source.camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        source.camera.setParameters(parameters);
                    }
                }
            }
        });
    }

    public void reportErrorCode(final int error) {
    }
}
