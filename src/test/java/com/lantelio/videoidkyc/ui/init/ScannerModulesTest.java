package com.lantelio.videoidkyc.ui.init;

import static com.lantelio.videoidkyc.ui.init.VideoIdKycInitActivityTest.current;
import static com.lantelio.videoidkyc.ui.init.VideoIdKycInitActivityTest.startSession;
import static com.lantelio.videoidkyc.ui.init.VideoIdKycInitActivityTest.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.beltavex.stubs.KycVideoEndpoints;
import com.lantelio.facesdk.FaceCaptureFragment;
import com.lantelio.ocrsdk.DocFragment;
import com.lantelio.videoidkyc.R;
import com.lantelio.videoidkyc.modules.fragments.product.ProductSelectModule;
import com.zennetia.android.sdk.facesdk.activities.FaceCaptureActivity;
import com.zennetia.android.sdk.scanid.activities.IDScannerActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

/**
 * The document and face modules as the app's DocumentListProspect reaches them: each SDK screen
 * checks its licence first, and without a valid key the module gets the SDK's own error code.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerModulesTest {

    private static final String FLOW = "{\"client_code\":\"%s\",\"allowed_redo\":1,\"version\":\"4.2.0\","
            + "\"flow_hierarchy\":[{\"code\":\"ID\",\"name\":\"Identity\",\"fid\":7}],"
            + "\"flows\":[{\"fid\":\"7\",\"name\":\"Identity\",\"on_fail\":[],\"module_flow\":["
            + "{\"scope\":\"MODULE\",\"module_code\":\"%s\",\"in_params\":[{\"key\":\"doc_type\",\"value\":\"PAN\"}],"
            + "\"index\":0,\"retry\":1,\"on_fail\":0,\"on_back\":-1},"
            + "{\"scope\":\"MODULE\",\"module_code\":\"RESULT\",\"in_params\":[],\"index\":1,\"retry\":0,\"on_fail\":1,\"on_back\":0}]}]}";

    /** A well-formed licence for this app whose expiry date has passed (its signature is no vendor's). */
    private static String expiredKey(String sdk) {
        String data = sdk + "|SDK|com.beltavex.mobile.apps|2020-01-31|0|https://licence.example/|k|s";
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "."
                + Base64.encodeToString("sig".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @BeforeClass
    public static void backend() throws Exception {
        VideoIdKycInitActivityTest.startStub();
        KycVideoEndpoints.addClient("DOC_CLIENT", "KD", String.format(FLOW, "DOC_CLIENT", "DOC"), 600);
        KycVideoEndpoints.addClient("FACE_CLIENT", "KF", String.format(FLOW, "FACE_CLIENT", "VIDEO_CAPTURE"), 600);
        KycVideoEndpoints.addClient("EXPIRED", "KE", String.format(FLOW, "EXPIRED", "DOC"), 600);
    }

    private ActivityController<VideoIdKycInitActivity> session;

    @After
    public void tearDown() {
        if (session != null && !session.get().isDestroyed()) {
            session.pause().stop().destroy();
        }
    }

    /** Starts the session and picks the product, up to the module's first screen. */
    private VideoIdKycInitActivity openModule(String clientCode, String apiKey, Class<?> module) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        session = startSession(clientCode, apiKey);
        VideoIdKycInitActivity activity = session.get();
        waitFor(() -> current(activity) instanceof ProductSelectModule && current(activity).isResumed());
        ((LinearLayout) current(activity).requireView().findViewById(R.id.moduleItemsLl)).getChildAt(0).performClick();
        waitFor(() -> module.isInstance(current(activity)) && current(activity).isResumed());
        return activity;
    }

    @Test
    public void documentScanStartsTheScannerWhichRefusesAnInvalidLicenceWith806() throws Exception {
        VideoIdKycInitActivity activity = openModule("DOC_CLIENT", "KD", DocFragment.class);
        Fragment doc = current(activity);
        doc.requireView().findViewById(R.id.scanDocInsProceedBtn).performClick();
        // The stand-in's session says show_logo N: the logo banner is hidden, the scan button still shows.
        View scan = doc.requireView().findViewById(R.id.scanDocBtn);
        assertTrue(scan.isShown());
        scan.performClick();

        Intent scanner = shadowOf(activity).getNextStartedActivity();
        assertEquals(IDScannerActivity.class.getName(), scanner.getComponent().getClassName());
        IDScannerActivity scannerActivity = Robolectric.buildActivity(IDScannerActivity.class, scanner).setup().get();
        assertTrue(scannerActivity.isFinishing());

        // The refusal reaches the presenter, which reports it and fails the module: the flow's
        // fail route starts the document module again.
        waitFor(() -> current(activity) instanceof DocFragment && current(activity) != doc && current(activity).isResumed());
        assertTrue(VideoIdKycInitActivityTest.stub.requests().contains("/" + KycVideoEndpoints.API + "addOperationInfo"));
        String failure = lastOperation();
        assertTrue(failure, failure.contains("\"partner_response_code\":\"806\""));
    }

    @Test
    public void expiredScannerLicenceEndsWith805() throws Exception {
        KycVideoEndpoints.setLicenceKeys("EXPIRED", expiredKey("OCTUS"), expiredKey("FORUS"));
        VideoIdKycInitActivity activity = openModule("EXPIRED", "KE", DocFragment.class);
        Fragment doc = current(activity);
        doc.requireView().findViewById(R.id.scanDocInsProceedBtn).performClick();
        doc.requireView().findViewById(R.id.scanDocBtn).performClick();
        Robolectric.buildActivity(IDScannerActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        waitFor(() -> current(activity) != doc && current(activity).isResumed());
        assertTrue(lastOperation().contains("\"partner_response_code\":\"805\""));
    }

    @Test
    public void faceCaptureStartsTheFaceSdkWhichRefusesAnInvalidLicenceWith302() throws Exception {
        VideoIdKycInitActivity activity = openModule("FACE_CLIENT", "KF", FaceCaptureFragment.class);
        Fragment face = current(activity);
        // Tapped where the user sees it: the face screen's Capture button must not lie on top of it.
        View proceed = face.requireView().findViewById(R.id.selfieInsProceedBtn);
        assertTrue(proceed.isShown());
        tap(activity, proceed);
        assertFalse(face.requireView().findViewById(R.id.selfieInsParentV).isShown());

        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceCaptureActivity.class.getName(), capture.getComponent().getClassName());
        FaceCaptureActivity captureActivity = Robolectric.buildActivity(FaceCaptureActivity.class, capture).setup().get();
        assertTrue(captureActivity.isFinishing());

        waitFor(() -> current(activity) instanceof FaceCaptureFragment && current(activity) != face && current(activity).isResumed());
        assertNotSame(face, current(activity));
        assertTrue(lastOperation().contains("\"partner_response_code\":\"302\""));
    }

    private static void tap(Activity activity, View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, xy[0] + view.getWidth() / 2f, xy[1] + view.getHeight() / 2f, 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(getMainLooper()).idle();
    }

    private static String lastOperation() {
        return KycVideoEndpoints.lastOperation();
    }
}
