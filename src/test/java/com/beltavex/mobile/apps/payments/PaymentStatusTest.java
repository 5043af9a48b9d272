/*
 * Opens PaymentStatus with a result code, receipt and amount and follows each way out. On "200" it
 * shows the receipt, asks for a rating after a delay and offers pay another account, refer a
 * friend and close to home. On "0399" it shows the failure text and a try-again button that only
 * finishes the screen. Each route is checked by draining the activity's started intents, so a
 * fresh screen is opened per route.
 */
package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.PayAnotherAccount;
import com.beltavex.mobile.apps.PaymentStatus;
import com.beltavex.mobile.apps.R;
import com.beltavex.stubs.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** After payment: the routes PaymentStatus offers (home, pay another account, refer, rating, try again). */
@RunWith(RobolectricTestRunner.class)
public class PaymentStatusTest {

    /**
     * The extras are the ones the card page hands on after the gateway returns.
     */
    private static PaymentStatus open(String result) {
        PaymentsTestSupport.signIn("asha1001", "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentStatus.class)
                .putExtra("Result", result).putExtra("ReceiptNumber", "RBVX1001").putExtra("Amount", 500.0)
                .putExtra("PaymentOf", "Payment for subscriber - 1001");
        return Robolectric.buildActivity(PaymentStatus.class, intent).setup().get();
    }

    @Test
    public void successOffersHomePayAnotherAndReferThenAsksForARating() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        PaymentStatus screen = open("200");
        assertEquals(screen.getString(R.string.transaction_success), ((TextView) screen.findViewById(R.id.status)).getText().toString());
        // The receipt line is " Receipt N0# " followed by the receipt number, leading space
        // included.
        assertEquals(" Receipt N0# RBVX1001", ((TextView) screen.findViewById(R.id.message)).getText().toString());

        // Moves the looper clock on by 3 s so the delayed rating dialog appears; it is then the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        rating.findViewById(R.id.btnSubmit).performClick();
        // A rating of 4 is submitted, and the wait confirms /api/rateProspect reached the stub.
        PaymentsTestSupport.waitFor(backend, "/api/rateProspect");

        screen.findViewById(R.id.payment).performClick();
        // startedScreens empties the screen's queue of started intents, and pay another account
        // must also finish this screen.
        List<String> started = PaymentsTestSupport.startedScreens(screen);
        assertTrue(started.toString(), started.contains(PayAnotherAccount.class.getName()));
        assertTrue(screen.isFinishing());

        // New instances are used for refer and close, since the first screen has finished and its
        // queue has been drained; the referral screen is matched by class name.
        PaymentStatus again = open("200");
        again.findViewById(R.id.refer).performClick();
        assertTrue(PaymentsTestSupport.startedScreens(again).contains("com.beltavex.mobile.apps.referral.ReferFriendActivity"));
        PaymentStatus third = open("200");
        third.findViewById(R.id.btnClose).performClick();
        assertTrue(PaymentsTestSupport.startedScreens(third).contains(NewExistingUserHomeScreen.class.getName()));
    }

    @Test
    public void failureOffersTryAgainWhichReturnsToThePayment() {
        PaymentStatus screen = open("0399");
        assertEquals(screen.getString(R.string.transaction_fail), ((TextView) screen.findViewById(R.id.status)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tryAgain).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.message).getVisibility());
        // Try again finishes the screen without starting another, returning to whatever screen is
        // beneath it in the back stack.
        screen.findViewById(R.id.tryAgain).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(PaymentsTestSupport.startedScreens(screen).isEmpty());
    }
}
