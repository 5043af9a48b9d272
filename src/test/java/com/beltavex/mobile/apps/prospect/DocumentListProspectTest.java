/*
 * Tests DocumentListProspect, where a new customer supplies documents for an enquiry that is
 * signed and marked paid. setUp points the app, the KYC API and the KYC service at one stub
 * backend, makes and signs an enquiry, stores its session in the loginCredentials preferences and
 * opens the screen through MyEnquiry's continue button. Document choices lead either to the video
 * KYC library's VideoIdKycInitActivity or to ImageCapture, and their results are delivered back to
 * the screen by hand. Uploading with the self declaration checked stores the documents on the
 * enquiry and starts SignatureActivity.
 */
package com.beltavex.mobile.apps.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.CryptoHelper;
import com.beltavex.mobile.apps.LegacyTestSupport;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.SignatureActivity;
import com.beltavex.stubs.AppCoreEndpoints;
import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.KycVideoEndpoints;
import com.beltavex.stubs.PaymentEndpoints;
import com.beltavex.stubs.ProspectEndpoints;
import com.lantelio.videoidkyc.modules.fragments.product.ProductSelectModule;
import com.lantelio.videoidkyc.ui.init.VideoIdKycInitActivity;
import com.lantelio.videoidkyc.ui.init.VideoIdKycInitRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** The new customer's documents: opened from a signed, paid enquiry, verified through the video KYC, uploaded. */
@RunWith(RobolectricTestRunner.class)
public class DocumentListProspectTest {

    /**
     * KYC flow registered with the stub for the test client: one Aadhaar flow with a single RESULT
     * module; the test only checks that the session reaches product selection.
     */
    private static final String FLOW = "{\"client_code\":\"YOUR_CLIENT_CODE\",\"allowed_redo\":1,\"version\":\"4.2.0\","
            + "\"flow_hierarchy\":[{\"code\":\"AADHAAR\",\"name\":\"Aadhaar Card\",\"fid\":1}],"
            + "\"flows\":[{\"fid\":\"1\",\"name\":\"Aadhaar\",\"on_fail\":[],\"module_flow\":["
            + "{\"scope\":\"MODULE\",\"module_code\":\"RESULT\",\"in_params\":[],\"index\":0,\"retry\":0,\"on_fail\":0,\"on_back\":-1}]}]}";

    private String prospectId;
    /**
     * Opened in setUp; every test starts from this screen.
     */
    private DocumentListProspect screen;

    @Before
    public void openFromTheSignedEnquiry() throws Exception {
        BackendStub backend = LegacyTestSupport.startBackend();
        System.setProperty("app.base.url", backend.url());
        // The KYC library's API and service addresses both become paths on the same stub backend.
        System.setProperty("kyc.api.base.url", backend.url() + KycVideoEndpoints.API);
        System.setProperty("kyc.wedo.base.url", backend.url() + KycVideoEndpoints.WEDO);
        prospectId = LegacyTestSupport.enquire("9876500011");
        sign();
        // Paid: the app's own payment of an enquiry (plan, accessories, cart, payment page) marks it so in
        // NewUserPlanCategoryTest.cartOfTheEnquiryStartsItsPayment; that long chain is not repeated here.
        ProspectEndpoints.prospect(prospectId).put("status", "success");
        // commit() writes the session token and UserType 1 synchronously, before MyEnquiry is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).edit()
                .putString("AuthToken", ProspectEndpoints.session("9876500011")).putInt("UserType", 1).commit();

        // visible() attaches the window so the RecyclerView can hold child rows once it is
        // measured.
        MyEnquiry enquiries = Robolectric.buildActivity(MyEnquiry.class).setup().visible().get();
        RecyclerView list = enquiries.findViewById(R.id.recyclerview);
        LegacyTestSupport.waitFor(() -> {
            // Each poll measures the list at an exact 320 px width and lays it out 4000 px tall,
            // retrying until the enquiry has loaded and a row exists.
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
            list.layout(0, 0, 320, 4000);
            return list.getChildCount() > 0;
        });
        // The first row is the only enquiry made; its continue button must start
        // DocumentListProspect.
        list.getChildAt(0).findViewById(R.id.btn_continue_prospect).performClick();
        LegacyTestSupport.waitFor(() -> shadowOf(enquiries).peekNextStartedActivity() != null);
        Intent next = shadowOf(enquiries).getNextStartedActivity();
        assertEquals(DocumentListProspect.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(DocumentListProspect.class, next).setup().get();
    }

    /** The customer signs the enquiry on SignatureActivity: draws, gets the OTP, enters it, submits. */
    private void sign() throws Exception {
        SignatureActivity signing = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        ViewGroup pad = signing.findViewById(R.id.sign_view);
        long t = SystemClock.uptimeMillis();
        // A down at (10,10) and an up at (120,60) 90 ms later draw one stroke on the pad's first
        // child view.
        pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 120, 60, 0));
        Button done = signing.findViewById(R.id.button_done);
        // Done is clicked twice before the test waits for its label to read Verify OTP; the OTP is
        // then taken from the stub.
        done.performClick();
        done.performClick();
        LegacyTestSupport.waitFor(() -> "Verify OTP".contentEquals(done.getText()));
        ((CheckBox) signing.findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) signing.findViewById(R.id.otp_edittext)).setText(AppCoreEndpoints.issuedOtp("9876500011"));
        // With the box checked and the OTP entered the label becomes Complete, and the last click
        // submits; the wait ends once the stub records the enquiry as signed.
        LegacyTestSupport.waitFor(() -> "Complete".contentEquals(done.getText()));
        done.performClick();
        LegacyTestSupport.waitFor(() -> PaymentEndpoints.signed(prospectId));
    }

    @Test
    public void videoKycDocumentIsUploadedAndTheSignatureFollows() throws Exception {
        // The prompt comes from Remote Config.
        assertEquals("Select a document to upload",
                ((TextView) screen.findViewById(R.id.doc_remote_text)).getText().toString());
        screen.findViewById(R.id.radioButton_aadhaar).performClick();
        Intent toKyc = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(VideoIdKycInitActivity.class.getName(), toKyc.getComponent().getClassName());

        // The KYC session starts with the request the screen built (its key is the one the server knows).
        KycVideoEndpoints.addClient("YOUR_CLIENT_CODE", new CryptoHelper().getKey("Aadhaar Card"), FLOW, 600);
        // Built only after the client is registered, since the session starts during setup.
        ActivityController<VideoIdKycInitActivity> kyc = Robolectric.buildActivity(VideoIdKycInitActivity.class, toKyc).setup();
        VideoIdKycInitRequest request = toKyc.getParcelableExtra("init_request");
        assertEquals("YOUR_CLIENT_CODE", request.getClientCode());
        // Product selection in the library's container shows that session start-up succeeded; the
        // poll gives the background calls time to finish.
        LegacyTestSupport.waitFor(() -> kyc.get().getSupportFragmentManager().findFragmentById(
                com.lantelio.videoidkyc.R.id.containerFl) instanceof ProductSelectModule);
        assertTrue(kyc.get().getSupportFragmentManager().findFragmentById(
                com.lantelio.videoidkyc.R.id.containerFl) instanceof ProductSelectModule);
        // The KYC screen is torn down before its result is delivered by hand to the document
        // screen.
        kyc.pause().stop().destroy();

        // The session hands back the verified user.
        shadowOf(screen).receiveResult(toKyc, Activity.RESULT_OK, new Intent().putExtra("user_id", "U-77"));
        // A RESULT_OK carrying user_id must mark the document uploaded and show the self
        // declaration.
        assertEquals("Document uploaded", ((TextView) screen.findViewById(R.id.quick_text)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.self_dec_layout).getVisibility());

        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        screen.findViewById(R.id.upload_Button).performClick();
        LegacyTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(SignatureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The Aadhaar choice is stored as type 1, with the KYC user id as its details.
        JSONObject document = ProspectEndpoints.prospect(prospectId).getJSONArray("documents").getJSONObject(0);
        assertEquals(1, document.getInt("typeId"));
        assertEquals("U-77", document.getString("details"));
    }

    @Test
    public void photographedDocumentsAreUploadedAndTheSignatureFollows() throws Exception {
        // The driving licence, front and back, then the photograph, on the app's camera screen.
        screen.findViewById(R.id.radioButton_driving).performClick();
        // Front and back of the licence; the photograph below has only a front.
        photograph(R.id.front_image, R.id.back_image);
        screen.findViewById(R.id.radioButton_photo).performClick();
        photograph(R.id.front_image);

        // Each call removes one started activity, so the empty loop drains the queue before the
        // upload.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the capture and camera screens started before
        }
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        screen.findViewById(R.id.upload_Button).performClick();
        LegacyTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(SignatureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        JSONArray documents = ProspectEndpoints.prospect(prospectId).getJSONArray("documents");
        // Two stored documents: the licence as type 4 with two pages, then the photograph as type
        // 6.
        assertEquals(4, documents.getJSONObject(0).getInt("typeId"));
        assertEquals(2, documents.getJSONObject(0).getInt("pages"));
        assertEquals(6, documents.getJSONObject(1).getInt("typeId"));
    }

    /** ImageCapture as the screen opened it: each page taken with the camera, then Proceed; the screen gets the result. */
    private void photograph(int... pages) throws Exception {
        LegacyTestSupport.forgetFileProviderRoots();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reads the capture intent the last radio click started, so photograph must follow the
        // click that opened ImageCapture.
        Intent toCapture = shadowOf(screen).getNextStartedActivityForResult().intent;
        ImageCapture capture = Robolectric.buildActivity(ImageCapture.class, toCapture).setup().get();
        for (int page : pages) {
            capture.findViewById(page).performClick();
            Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
            // The JPEG is written to the path the capture screen chose, before the camera result
            // is reported.
            try (FileOutputStream out = new FileOutputStream(capture.currentPhotoPath)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        }
        capture.findViewById(R.id.proceed).performClick();
        // Proceed sets ImageCapture's result; the test relays its code and data back to the
        // document screen.
        shadowOf(screen).receiveResult(toCapture, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void uploadNeedsTheSelfDeclarationAndKycErrorsAreShown() {
        screen.findViewById(R.id.radioButton_passport).performClick();
        Intent toKyc = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled KYC result with an error code and message must show the message as a toast
        // and keep the declaration hidden.
        shadowOf(screen).receiveResult(toKyc, Activity.RESULT_CANCELED,
                new Intent().putExtra("error_code", 555).putExtra("error_message", "Cancelled by user"));
        assertEquals("Cancelled by user", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.self_dec_layout).getVisibility());

        // Uploading without the declaration checked only shows a toast; nothing reaches the
        // server, so the enquiry has no documents key.
        screen.findViewById(R.id.upload_Button).performClick();
        assertEquals("Please check the self declaration check box.", ShadowToast.getTextOfLatestToast());
        assertFalse(ProspectEndpoints.prospect(prospectId).has("documents"));
    }

    @Test
    public void otherQuickChoicesGoToImageCaptureOrTheIdentityProofs() {
        screen.findViewById(R.id.radioButton_driving).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImageCapture.class.getName(), capture.getComponent().getClassName());
        // The driving licence goes out as Doc_type 4 in Doc_cat 3, both as strings.
        assertEquals("4", capture.getStringExtra("Doc_type"));
        assertEquals("3", capture.getStringExtra("Doc_cat"));

        // A finished quick capture moves on to the photograph.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("doc_cat", "3"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.photo_list).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.quick_uploads_list).getVisibility());

        // A second screen built without an intent; the queue is first drained of whatever it
        // started during setup.
        DocumentListProspect other = Robolectric.buildActivity(DocumentListProspect.class).setup().get();
        while (shadowOf(other).getNextStartedActivity() != null) {
            // the screens started before
        }
        // Others starts no screen and only shows the identity proof list.
        other.findViewById(R.id.radioButton_others).performClick();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertEquals(View.VISIBLE, other.findViewById(R.id.identity_list).getVisibility());
    }
}
