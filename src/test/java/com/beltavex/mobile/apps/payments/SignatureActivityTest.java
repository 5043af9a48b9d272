/*
 * Walks the e-signature screen through its button states: a signature drawn on the pad, then
 * Generate OTP, Verify OTP and Complete, each step checked by its stub request and the button's
 * new label. openSigned creates a new prospect and draws the stroke, and it stores the prospect id
 * in a static field that the test later uses to check the submitted signature. The OTP is read
 * back from the stub, which is what lets the test enter both the correct code and a wrong one.
 */
package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.beltavex.mobile.apps.LegacyTestSupport;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.SignatureActivity;
import com.beltavex.stubs.AppCoreEndpoints;
import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.PaymentEndpoints;
import com.beltavex.stubs.ProspectEndpoints;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** E-signature: sign, request the OTP, verify it, submit the signature, then the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class SignatureActivityTest {
    private static final String MOBILE = "9876543210";

    /**
     * Set by openSigned and read after submission; each test overwrites it, so it only holds the
     * prospect of the test now running.
     */
    private static String prospectId;

    /** A new customer's enquiry made on the buy-now form, then the signing screen (as the documents screen opens it). */
    private static SignatureActivity openSigned() throws Exception {
        LegacyTestSupport.startBackend();
        // The enquiry makes a new prospect on the stub, and the signing screen works on that
        // prospect.
        prospectId = LegacyTestSupport.enquire(MOBILE);
        SignatureActivity screen = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        ViewGroup pad = screen.findViewById(R.id.sign_view);
        long t = SystemClock.uptimeMillis();
        // Down, move and up on the pad's first child draw one stroke; without a stroke the first
        // Done click would not move on to the OTP step.
        pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 120, 60, 0));
        Button done = screen.findViewById(R.id.button_done);
        done.performClick();
        assertEquals("Generate OTP", done.getText().toString());
        return screen;
    }

    @Test
    public void signatureIsSubmittedAfterTheOtpAndTheRatingFollows() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        SignatureActivity screen = openSigned();
        Button done = screen.findViewById(R.id.button_done);
        done.performClick();
        PaymentsTestSupport.waitFor(backend, "/api/requestOtp");
        assertEquals("Verify OTP", done.getText().toString());

        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        String otp = AppCoreEndpoints.issuedOtp(MOBILE);
        assertNotNull(otp);
        // a complete code submits itself
        ((EditText) screen.findViewById(R.id.otp_edittext)).setText(otp);
        PaymentsTestSupport.waitFor(backend, "/api/verifyOtp");
        assertEquals("Complete", done.getText().toString());

        done.performClick();
        PaymentsTestSupport.waitFor(backend, "/api/submitSignature");
        assertTrue(PaymentEndpoints.signed(prospectId));
        // The prospect record must now hold a non-empty signature, which shows the drawing itself
        // was uploaded and not only flagged as signed.
        assertFalse(ProspectEndpoints.prospect(prospectId).getString("signature").isEmpty());
        // The rating dialog is posted with a delay, so two seconds of looper time are needed
        // before it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog rating = ShadowDialog.getLatestDialog();
        assertNotNull(rating.findViewById(R.id.ratingBar));
        assertTrue(rating.isShowing());
    }

    @Test
    public void wrongOtpKeepsTheVerifyStep() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        SignatureActivity screen = openSigned();
        Button done = screen.findViewById(R.id.button_done);
        done.performClick();
        PaymentsTestSupport.waitFor(backend, "/api/requestOtp");
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        String otp = AppCoreEndpoints.issuedOtp(MOBILE);
        // Changing only the first digit keeps the length, so the code still submits itself, but it
        // is always wrong: "4821" becomes "0821", and "0821" becomes "1821". The issued code must
        // be non-empty.
        String wrong = otp.startsWith("0") ? "1" + otp.substring(1) : "0" + otp.substring(1);
        ((EditText) screen.findViewById(R.id.otp_edittext)).setText(wrong);
        PaymentsTestSupport.waitFor(backend, "/api/verifyOtp");
        // A rejected code leaves the button at Verify OTP, so the user can enter the code again.
        assertEquals("Verify OTP", done.getText().toString());
    }
}
