/*
 * Runs the second step of adding an account: it shows the user id and mobile from the intent's
 * UserDetails, requests an OTP for that mobile, then verifies the code and opens
 * ManageAccountActivity on success. The action button has two modes, chosen by whether otpLayout
 * is visible. While the layout is hidden the button requests an OTP; after a successful
 * WS_GENRATEOTP reply the OTP field appears and the button reads "Verify". When the RECEIVE_SMS
 * check passes after generation, setSendingState(0) locks the OTP field and shows a countdown
 * dialog until a WS_READ_OTP reply fills the field, clicks the action button and calls
 * setSendingState(1). Pressing back first returns to request mode. Both receivers are unregistered
 * in onDestroy.
 */
package com.beltavex.mobile.apps;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import com.google.android.material.textfield.TextInputLayout;
import android.support.v4.app.a;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AlertDialog.Builder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.utility.IncomingSms;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;

import java.net.HttpURLConnection;
import java.util.Timer;

public class NewOTPScreen extends BaseActivity implements View.OnClickListener {

    Button actionButton;
    public TextView noteLabel;
    /**
     * Created with the activity, registered in registerSmsListener and unregistered without a
     * check in onDestroy.
     */
    BroadcastReceiver smsReceiver = new SmsReceiver(this);
    private Button resendButton;
    private TextInputLayout userIdLayout;
    private TextInputLayout mobileLayout;
    private TextInputLayout otpLayout;
    private EditText userIdField;
    private EditText mobileField;
    EditText otpField;
    private LinearLayout container;
    private IncomingSms smsReader;
    private ActivityReceiver authReceiver;
    public String parentMobile;


    @Override
    public void setupLayout() {
        contentView = inflater.inflate(R.layout.new_otp_layout, null);
        contentContainer.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        activity = this;
        Analytics.trackScreen("NewOtpScreen");
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        SpannableString spannableString = new SpannableString("Add Account");
        spannableString.setSpan(new TypefaceSpan("sans-serif"), 0,
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (h() != null) {
            h().a(spannableString);
        }
        if (h() != null) {
            h().b(true);
            h().a(true);
            h().a(R.drawable.back_button);
        }
        // The launching intent must carry extras. If UserDetails is null, the check further down
        // leaves the id and mobile fields blank.
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
        parentMobile = (String) getIntent().getExtras().getSerializable("PARENT_MOBILE");
        if (!TextUtils.isEmpty(parentUserId) && !TextUtils.isEmpty(parentMobileNumber) && !TextUtils.isEmpty(userDetails.accountId)) {

        }
        userIdLayout = (TextInputLayout) contentView.findViewById(R.id.textInputLayoutUserId);
        mobileLayout = (TextInputLayout) contentView.findViewById(R.id.textInputLayoutMobileNumber);
        otpLayout = (TextInputLayout) contentView.findViewById(R.id.textInputLayoutOtp);
        userIdField = (EditText) contentView.findViewById(R.id.userId);
        mobileField = (EditText) contentView.findViewById(R.id.mobileNumber);
        resendButton = (Button) contentView.findViewById(R.id.resendOtp);
        otpField = (EditText) contentView.findViewById(R.id.otp);
        noteLabel = (TextView) contentView.findViewById(R.id.note);
        actionButton = (Button) contentView.findViewById(R.id.action);
        container = (LinearLayout) contentView.findViewById(R.id.container);
        authReceiver = new ActivityReceiver(this);
        // The note stays hidden until setSendingState shows it.
        noteLabel.setVisibility(View.GONE);
        IntentFilter i = new IntentFilter();
        i.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(authReceiver, i);
        mobileField.setOnEditorActionListener(new MobileEditorActionListener(this));
        otpField.setOnEditorActionListener(new OtpEditorActionListener(this));
        // The button starts in request mode because otpLayout is expected to begin hidden, which
        // is what onClick tests.
        actionButton.setText(getString(R.string.genrate_otp));
        userIdField.setTextSize(textSize);
        mobileField.setTextSize(textSize);
        resendButton.setTextSize(smallTextSize);
        otpField.setTextSize(textSize);
        noteLabel.setTextSize(noteTextSize);
        actionButton.setTextSize(buttonTextSize);
        container.setPadding(largePadding, largePadding, largePadding, largePadding);
        noteLabel.setPadding(smallPadding, largePadding, smallPadding, 0);
        actionButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

        if (userDetails != null) {
            userIdField.setText(userDetails.userId);
            mobileField.setText(userDetails.mobileNumber);
        }
        actionButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        resendButton.getBackground().clearColorFilter();
        // Newer platform versions need the SMS permission requested at runtime
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // requestSmsPermission also ends by calling registerSmsListener, so both branches
            // register the SMS listener.
            requestSmsPermission();
        } else {
            registerSmsListener();
        }
    }

    /**
     * Creates a fresh IncomingSms, sets this activity as its client and registers smsReceiver.
     */
    private void registerSmsListener() {
        smsReader = new IncomingSms();
        smsReader.setClient(this);
        IntentFilter filter = new IntentFilter();
        registerReceiver(smsReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Both receivers are unregistered before super.onDestroy runs.
        unregisterReceiver(smsReceiver);
        if (authReceiver != null) {
            unregisterReceiver(authReceiver);
        }
        super.onDestroy();
    }

    /**
     * If the value returned for RECEIVE_SMS is anything other than PERMISSION_GRANTED, a
     * one-element array is passed on with request code 77, which onRequestPermissionsResult
     * matches. registerSmsListener runs in either case.
     */
    public void requestSmsPermission() {
        String permission = Manifest.permission.RECEIVE_SMS;
        int grant = a.a((Context) this, permission);
        if (grant != PackageManager.PERMISSION_GRANTED) {
            String[] permissionList = new String[1];
            permissionList[0] = permission;
            a.a(this, permissionList, 77);
        }
        registerSmsListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only a result array of exactly one granted entry re-enters requestSmsPermission; a
            // denial or any other array length does nothing.
            case 77: {
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestSmsPermission();
                }
            }
        }
    }

    /**
     * A state of 0 locks the OTP field and resend button, stops the action button taking clicks
     * and shows the loader. Any other value reverses all of this and hides the loader. The note
     * becomes visible in both cases.
     */
    public void setSendingState(int state) {
        if (state == 0) {
            otpField.setEnabled(false);
            noteLabel.setVisibility(View.VISIBLE);
            resendButton.setEnabled(false);
            actionButton.setClickable(false);
            showLoader();
        } else {
            otpField.setEnabled(true);
            noteLabel.setVisibility(View.VISIBLE);
            resendButton.setEnabled(true);
            actionButton.setClickable(true);
            hideLoader();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.resendOtp:
                v.setClickable(false);
                v.setEnabled(false);
                // As with the action button, the resend button is disabled and handed to a
                // runnable posted 200 ms later, which throttles repeated taps.
                new Handler().postDelayed(new ResendDelayRunnable(this, v), 200L);
                hideKeyboard();
                Analytics.trackEvent("ResendOtpButton", "ResendOtp", "SendOtpAgain");
                resendOtp();
                break;

            case R.id.action:
                v.setClickable(false);
                v.setEnabled(false);
                new Handler().postDelayed(new ActionDelayRunnable(this, v), 200L);
                hideKeyboard();
                Analytics.trackEvent("LoginButton", "Login", "ExistingUserLogin");
                // With the OTP layout hidden, this tap requests a code. Otherwise the mobile must
                // be non-empty and exactly 10 characters after trimming, and the OTP exactly 4.
                // For example, "98765 " trims to 5 characters and gets the valid-mobile error.
                if (otpLayout.getVisibility() == View.GONE) {
                    resendOtp();
                } else if (TextUtils.isEmpty(mobileField.getText().toString().trim())) {
                    mobileLayout.setErrorEnabled(true);
                    mobileLayout.setError(getString(R.string.please_enter_mobile));
                } else if (mobileField.getText().toString().trim().length() != 10) {
                    mobileLayout.setErrorEnabled(true);
                    mobileLayout.setError(getString(R.string.please_enter_valid_mobile));
                } else if (otpField.getText().toString().trim().length() != 4) {
                    otpLayout.setErrorEnabled(true);
                    otpLayout.setError(getString(R.string.please_enter_valid_otp));
                } else {
                    mobileLayout.setErrorEnabled(false);
                    otpLayout.setErrorEnabled(false);
                    // The mobile and OTP are passed as raw field text, even though the checks used
                    // trimmed text.
                    verifyOtp(userId, mobileField.getText().toString(), otpField.getText().toString());
                }
                break;

        }
    }


    private void requestOtp(String userId, String mobile) {
        NetworkChecker checker = new NetworkChecker();
        // When there is no connection, only the network-error dialog appears and no OTP is
        // requested.
        if (checker.isNetworkAvailable(activity)) {
            new ProspectService().generateOtp(this, userId,
                    mobile, 2, this);
        } else {
            alertDialogHelper.showNetworkError(true);
        }
    }

    private void verifyOtp(String userId, String mobile, String otp) {
        NetworkChecker checker = new NetworkChecker();
        if (checker.isNetworkAvailable(activity)) {
            // The user id field's text goes along with the fixed values 2 and 1.
            new ProspectService().verifyOtp(this, userId, mobile, otp,
                    2, 1, userIdField.getText().toString(), this);
        } else {
            alertDialogHelper.showNetworkError(true);
        }
    }

    @Override
    public void onBackPressed() {
        // When the OTP stage is showing, back returns to request mode by hiding the OTP layout,
        // the resend button and the note and relabelling the button; only in request mode does
        // back leave the screen.
        if (otpLayout.getVisibility() == View.VISIBLE) {
            otpLayout.setVisibility(View.GONE);
            resendButton.setVisibility(View.GONE);
            if (noteLabel.getVisibility() == View.VISIBLE) {
                noteLabel.setVisibility(View.GONE);
            }
            actionButton.setText(getString(R.string.generate_otp));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The same mobile checks as in onClick apply here: empty gives the enter-mobile error, exactly
     * 10 characters sends the request, and any other length (for example "12345") gives the
     * valid-mobile error.
     */
    public void resendOtp() {
        if (TextUtils.isEmpty(mobileField.getText().toString().trim())) {
            mobileLayout.setErrorEnabled(true);
            mobileLayout.setError(getString(R.string.please_enter_mobile));
        } else if (mobileField.getText().toString().trim().length() == 10) {
            mobileLayout.setErrorEnabled(false);
            requestOtp(userIdField.getText().toString(), mobileField.getText().toString());
        } else {
            mobileLayout.setErrorEnabled(true);
            mobileLayout.setError(getString(R.string.please_enter_valid_mobile));
        }
    }

    @Override
    public void onRequestError(WebServiceType webServiceType) {
        // A failed request only hides progress and leaves the current mode unchanged.
        hideProgress();
    }

    @Override
    public void onResponse(ServiceResponse response, WebServiceType webServiceType) {

        switch (webServiceType) {

            case WS_GENRATEOTP:
                hideProgress();
                int responseCode = response.statusCode;
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    if (!response.hasError) {
                        // Switching to verify mode happens only for HTTP 200 without hasError;
                        // every outcome shows response.message in a snackbar.
                        otpLayout.setVisibility(View.VISIBLE);
                        actionButton.setText("Verify");
                        otpField.setVisibility(View.VISIBLE);
                        otpField.requestFocus();
                        // The countdown loader appears only when the RECEIVE_SMS check returns
                        // PERMISSION_GRANTED, because only then can an incoming SMS fill the
                        // field.
                        if (a.a((Context) NewOTPScreen.this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
                            setSendingState(0);
                        }
                        alertDialogHelper.showSnackBar(contentContainer, response.message);
                    } else {
                        alertDialogHelper.showSnackBar(contentContainer, response.message);
                    }
                } else {
                    alertDialogHelper.showSnackBar(contentContainer, response.message);
                }
                // The resend button becomes visible after every generate reply, whether it
                // succeeded or failed.
                resendButton.setVisibility(View.VISIBLE);
                break;

            case WS_READ_OTP:
                // The SMS result is used only while the field is locked by setSendingState(0).
                // When it is non-empty, performClick runs the action branch of onClick, which
                // validates and calls verifyOtp because the OTP layout is visible, and then the
                // locked state is lifted.
                if (!otpField.isEnabled()) {
                    String smsResult = (String) response.data;
                    if (!TextUtils.isEmpty(smsResult)) {
                        otpField.setText(smsResult);
                        actionButton.performClick();
                        setSendingState(1);
                    } else {
                        // An empty result clears the field but keeps the locked state and the
                        // loader in place.
                        otpField.setText("");
                    }
                }
                break;

            case WS_VERIFYOTP:
                responseCode = response.statusCode;
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Success requires HTTP 200, no hasError and UserDetails data. The next screen
                    // gets this screen's userDetails from the intent, not the reply's data, and
                    // finish() drops the OTP screen.
                    if (response.data != null && !response.hasError && response.data instanceof UserDetails) {
                        hideProgress();
                        Intent intent = new Intent(this, ManageAccountActivity.class);
                        intent.putExtra("UserDetails", userDetails);
                        startActivity(intent);
                        finish();
                    } else {
                        alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                } else {
                    // A non-200 reply goes through showMessage, while a 200 reply with bad data
                    // shows an alert dialog.
                    showMessage(response.message);
                }
                break;
        }
        // Because this runs after the switch, every branch, including WS_READ_OTP and unmatched
        // types, ends with progress hidden.
        hideProgress();
    }

    /**
     * Builds a dialog from the timer_loader layout sized to the full display in pixels and starts
     * the countdown before the dialog exists. The dialog is shown only if it is not already
     * showing and the activity is not finishing, and a touch outside it does not cancel it.
     */
    public void showLoader() {
        dialogBuilder = new af(this);
        dialogBuilder.a(true);
        View dialogView = getLayoutInflater().inflate(R.layout.timer_loader, null);
        dialogBuilder.b(dialogView);
        ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar);
        TextView textView = (TextView) dialogView.findViewById(R.id.dataUsageValue);
        RelativeLayout contentView = (RelativeLayout) dialogView.findViewById(R.id.content);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        contentView.setLayoutParams(params);
        startCountdown(progressBar, textView);
        progressBar.setTag("0");
        textView.setTextSize(DisplayUtils.scaleSize(60.0F));
        loaderDialog = dialogBuilder.b();
        loaderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!loaderDialog.isShowing() && !isFinishing()) {
            loaderDialog.show();
        }
        loaderDialog.setCanceledOnTouchOutside(false);
    }

    public void hideLoader() {
        // Dismisses only a dialog that exists, is showing, and belongs to an activity that is not
        // finishing, so calls made before showLoader or during teardown do nothing.
        if (loaderDialog != null && loaderDialog.isShowing() && !((Activity) activity).isFinishing()) {
            loaderDialog.dismiss();
        }
    }

    public void startCountdown(ProgressBar progressBar, TextView textView) {
        countdownTimer = new Timer();
        // The task must be built first, because the schedule call reads the countdownTask field.
        // The first run comes 1000 ms later and then repeats every 1000 ms.
        scheduleCountdownTask(progressBar, textView);
        countdownTimer.schedule(countdownTask, 1000L, 1000L);
    }

    public void stopCountdown() {
        // Setting the field to null after cancel lets later calls skip the work.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Only builds a new CountdownTask into the countdownTask field; startCountdown then schedules
     * that field on the timer.
     */
    public void scheduleCountdownTask(ProgressBar progressBar, TextView textView) {
        countdownTask = new CountdownTask(NewOTPScreen.this, progressBar, textView);
    }
}
