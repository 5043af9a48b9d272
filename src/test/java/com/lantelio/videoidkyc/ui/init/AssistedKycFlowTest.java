/*
 * Runs one whole assisted KYC journey through VideoIdKycInitActivity against a shared stub
 * backend, clicking each module's primary button and waiting until the next module is the resumed
 * fragment. The stub is started once per class, with a client whose single flow chains six modules
 * and with one resident. The journey picks the product, gives consent, confirms the mobile number
 * and passes mobile OTP after one deliberate failure. It then enters the offline Aadhaar details
 * with the captcha read from screen, reviews the prefilled data and finishes. The activity's
 * result and the stub's stored session are checked at the end.
 */
package com.lantelio.videoidkyc.ui.init;

import static com.lantelio.videoidkyc.ui.init.VideoIdKycInitActivityTest.current;
import static com.lantelio.videoidkyc.ui.init.VideoIdKycInitActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltavex.stubs.KycVideoEndpoints;
import com.lantelio.facesdk.FaceSdkModuleFactory;
import com.lantelio.ocrsdk.OcrSdkModuleFactory;
import com.lantelio.videoidkyc.R;
import com.lantelio.videoidkyc.modules.fragments.contact.ContactDetailInputModule;
import com.lantelio.videoidkyc.modules.fragments.contact.OtpModule;
import com.lantelio.videoidkyc.modules.fragments.kycstart.KycStartStepsModule;
import com.lantelio.videoidkyc.modules.fragments.product.ProductSelectModule;
import com.lantelio.videoidkyc.modules.fragments.result.ResultModule;
import com.lantelio.videoidkyc.modules.fragments.verify.VerifyDetailsModule;
import com.lantelio.videoidkyc.modules.fragments.xmlwedo.XmlWedoAadhaarInputModule;
import com.lantelio.videoidkyc.modules.fragments.xmlwedo.XmlWedoOtpInputModule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Consent, mobile OTP, offline Aadhaar XML through the assisted API, review and finish. */
@RunWith(RobolectricTestRunner.class)
public class AssistedKycFlowTest {

    /**
     * The flow with fid 3 is listed in flow_hierarchy under code XML, and that entry is the one
     * the product screen offers.
     */
    private static final String FLOW = "{\"client_code\":\"ASSIST\",\"allowed_redo\":1,\"version\":\"4.1.0\","
            + "\"flow_hierarchy\":[{\"code\":\"XML\",\"name\":\"Offline Aadhaar\",\"fid\":3}],"
            + "\"flows\":[{\"fid\":\"3\",\"name\":\"Offline\",\"on_fail\":[],\"module_flow\":["
            + module("KYC_START_STEPS", 0) + "," + module("OTP", 1) + "," + module("XML_WEDO_AADHAAR_INPUT", 2) + ","
            + module("XML_WEDO_OTP_INPUT", 3) + "," + module("VERIFY_DETAILS", 4) + "," + module("RESULT", 5) + "]}]}";

    /**
     * Builds one module entry whose on_fail is its own index, so a failure reloads the same
     * module, and whose on_back is the previous index. For example, index 0 gives on_back -1 and
     * index 3 gives on_back 2.
     */
    private static String module(String code, int index) {
        return "{\"scope\":\"MODULE\",\"module_code\":\"" + code + "\",\"in_params\":[],\"index\":" + index
                + ",\"retry\":0,\"on_fail\":" + index + ",\"on_back\":" + (index - 1) + "}";
    }

    /**
     * Runs once for the whole class. It registers the client with this flow and adds the resident
     * whose name and birth date the review screen later shows.
     */
    @BeforeClass
    public static void backend() throws Exception {
        VideoIdKycInitActivityTest.startStub();
        KycVideoEndpoints.addClient("ASSIST", "KA", FLOW, 600);
        KycVideoEndpoints.addResident("123412341234", "Asha Rao", "01-02-1990", "F", "12 MG Road, Pune");
    }

    /**
     * requireView throws if the fragment has no view yet, which is why callers wait with next
     * first.
     */
    private static String text(Fragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    private static void type(Fragment f, int id, String text) {
        ((EditText) f.requireView().findViewById(id)).setText(text);
    }

    /**
     * Polls until the current fragment is an instance of the given module and is resumed, so the
     * clicks that follow reach a live screen.
     */
    private static void next(VideoIdKycInitActivity activity, Class<?> module) throws InterruptedException {
        waitFor(() -> module.isInstance(current(activity)) && current(activity).isResumed());
    }

    @Test
    public void consentOtpOfflineXmlReviewAndFinish() throws Exception {
        VideoIdKycInitRequest request = new VideoIdKycInitRequest.Builder("ASSIST", "KA", "testing",
                String.valueOf(System.currentTimeMillis()), "hash")
                .plmaRequired("NO")
                .moduleFactory(OcrSdkModuleFactory.newInstance())
                .moduleFactory(FaceSdkModuleFactory.newInstance())
                .customerId("C7")
                .mobile("9876500001")
                .otpType("MOB_NO")
                .build();
        // The request travels as the "init_request" extra, which the activity reads when it is set
        // up.
        Intent intent = new Intent().setClassName("com.beltavex.mobile.apps", VideoIdKycInitActivity.class.getName())
                .putExtra("init_request", request);
        ActivityController<VideoIdKycInitActivity> controller = Robolectric.buildActivity(VideoIdKycInitActivity.class, intent).setup();
        VideoIdKycInitActivity activity = controller.get();

        next(activity, ProductSelectModule.class);
        ((LinearLayout) current(activity).requireView().findViewById(R.id.moduleItemsLl)).getChildAt(0).performClick();

        next(activity, KycStartStepsModule.class);
        assertEquals("I agree to share my KYC details with ASSIST.", text(current(activity), R.id.moduleMessageTv));
        current(activity).requireView().findViewById(R.id.modulePrimaryBtn).performClick();

        next(activity, ContactDetailInputModule.class);
        // The contact field is prefilled with the mobile number passed in the request.
        assertEquals("9876500001", text(current(activity), R.id.moduleInput1Et));
        current(activity).requireView().findViewById(R.id.modulePrimaryBtn).performClick();

        next(activity, OtpModule.class);
        Fragment otp = current(activity);
        // Picks a code that cannot match the one sent, typing "111111" if the sent code is
        // "000000" and "000000" otherwise. The first attempt must fail.
        type(otp, R.id.moduleInput1Et, "000000".equals(KycVideoEndpoints.otpSentTo("9876500001")) ? "111111" : "000000");
        otp.requireView().findViewById(R.id.modulePrimaryBtn).performClick();
        // On failure the module stays on screen, since on_fail is its own index, and shows the
        // error. The correct code is typed into the same fragment.
        waitFor(() -> "Invalid OTP.".equals(text(otp, R.id.moduleMessageTv)));
        type(otp, R.id.moduleInput1Et, KycVideoEndpoints.otpSentTo("9876500001"));
        otp.requireView().findViewById(R.id.modulePrimaryBtn).performClick();

        next(activity, XmlWedoAadhaarInputModule.class);
        Fragment aadhaar = current(activity);
        // The captcha arrives asynchronously in the message text. The part after the "Captcha: "
        // prefix is typed back as the second input.
        waitFor(() -> text(aadhaar, R.id.moduleMessageTv).startsWith("Captcha: "));
        type(aadhaar, R.id.moduleInput1Et, "123412341234");
        type(aadhaar, R.id.moduleInput2Et, text(aadhaar, R.id.moduleMessageTv).substring("Captcha: ".length()));
        aadhaar.requireView().findViewById(R.id.modulePrimaryBtn).performClick();

        next(activity, XmlWedoOtpInputModule.class);
        // Uses the OTP the stub recorded for the Aadhaar number, not the one for the mobile.
        type(current(activity), R.id.moduleInput1Et, KycVideoEndpoints.otpSentTo("123412341234"));
        type(current(activity), R.id.moduleInput2Et, "4321");
        current(activity).requireView().findViewById(R.id.modulePrimaryBtn).performClick();

        next(activity, VerifyDetailsModule.class);
        Fragment verify = current(activity);
        // The review fields are filled from the stub's resident record once the data arrives, so
        // the name is awaited before the birth date is read.
        waitFor(() -> "Asha Rao".equals(text(verify, R.id.moduleInput1Et)));
        assertEquals("01-02-1990", text(verify, R.id.moduleInput2Et));
        verify.requireView().findViewById(R.id.modulePrimaryBtn).performClick();

        next(activity, ResultModule.class);
        current(activity).requireView().findViewById(R.id.modulePrimaryBtn).performClick();
        // The result screen's button finishes the activity. The test polls isFinishing instead of
        // asserting at once.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The user id is expected as "U-" followed by the customer id from the request.
        assertEquals("U-C7", shadowOf(activity).getResultIntent().getStringExtra("user_id"));
        KycVideoEndpoints.Session session = null;
        // Scans every stored session for the one with this user id, keeping the last match. If
        // none matches, session stays null.
        for (String s : KycVideoEndpoints.sessionIds()) {
            if (KycVideoEndpoints.session(s).userId.equals("U-C7")) {
                session = KycVideoEndpoints.session(s);
            }
        }
        assertTrue(session.otpVerified);
        // Two consent records are expected on the session, and the offline XML is expected as a
        // stored document.
        assertEquals(2, session.consents.size());
        assertTrue(session.documents.contains("UIDAI_PORTAL_XML_WEDO:offline_kyc.xml"));
        assertEquals("Asha Rao", session.declared.get("name"));
        assertEquals("COMPLETED", session.status);
        // Takes the activity through pause, stop and destroy after the checks, so its lifecycle
        // ends within the test.
        controller.pause().stop().destroy();
    }
}
