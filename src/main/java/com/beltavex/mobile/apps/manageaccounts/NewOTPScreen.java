/*
 * Runs the OTP step of adding an account: the screen fills in the user id and mobile number from
 * the launching intent, sends a generate request, then a verify request, and opens
 * ManageAccountActivity once the code is accepted. The OTP field's visibility marks the stage:
 * while it is GONE the action button asks for a code, and while it is VISIBLE the button verifies
 * the typed or auto-read code. onBackPressed steps from the verify stage back to the generate
 * stage. Both web calls report back through onTaskCompleted, keyed by ServiceType. The SMS
 * Retriever passes incoming codes to onOtpReceived, and a 20-second countdown runs beside it; any
 * six-character OTP text submits on its own.
 */
package com.beltavex.mobile.apps.manageaccounts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.RMNLoginScreen;
import com.beltavex.mobile.apps.SMSReceiver;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.AccountFetcher;
import com.beltavex.mobile.apps.plans.AccountService;
import com.beltavex.mobile.apps.plans.CartPrefsReset;
import com.beltavex.mobile.apps.plans.CameraPrefsReset;
import com.beltavex.mobile.apps.plans.CategoryProvider;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.plans.ClearAccountCache;
import com.beltavex.mobile.apps.plans.ClearDeviceCache;
import com.beltavex.mobile.apps.plans.ClearLoginCache;
import com.beltavex.mobile.apps.plans.ClearNotificationCache;
import com.beltavex.mobile.apps.plans.ClearReportCache;
import com.beltavex.mobile.apps.plans.PlanDetailsParser;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Acts as the click listener for both the action button and the resend text, and as the OTP
 * listener of its own SMSReceiver.
 */
public class NewOTPScreen extends BaseActivity2 implements View.OnClickListener, SMSReceiver.OtpListener {

    public TextView resendOtpText, noteText, countdownText;
    public FirebaseAnalytics analytics;
    private Button actionButton;
    private EditText userIdField, mobileField, otpField;
    /**
     * Enabled only after a failed field check in onClick, so that its touch listener can clear the
     * mobile error on the next touch.
     */
    LinearLayout container;
    /**
     * At most one timer is kept; startCountdown cancels the previous one before replacing it.
     */
    CountDownTimer countdownTimer;
    /**
     * Registered in initView and unregistered only in onDestroy.
     */
    private ActionReceiver otpReceiver;
    /**
     * Registered by startSmsRetrieval, which runs once in initView and again on every resend.
     */
    private SMSReceiver smsReceiver;
    Typeface regularTypeface, mediumTypeface, thinTypeface;
    View view;
    /**
     * Set to false in initView and passed to every analytics call on this screen.
     */
    boolean flag;
    String loginId, loginPassword;

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public void initView() {
        // The layout is inflated with no parent and then added at full size to the base activity's
        // content frame.
        view = inflater.inflate(R.layout.new_otp_layout, null);
        contentFrame.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        activity = this;
        flag = false;
        analytics = FirebaseAnalytics.getInstance(activity);
        AnalyticsLogger.logEvent(analytics,"AddAccOtpScreen",flag);
        analytics.setCurrentScreen(this,"AddAccOtpScreen","AddAccOtpScreen");
        // 1 = LOCK_MODE_LOCKED_CLOSED
        drawerLayout.setDrawerLockMode(1);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The thin face styles an empty mobile field, the regular face styles typed text and the
        // medium face styles the button.
        regularTypeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Medium.ttf");
        thinTypeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Thin.ttf");
        SpannableString mNewTitle = new SpannableString("Add Account");
        mNewTitle.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mNewTitle);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }
        // getExtras() is used without a null check, so this screen must be started with an intent
        // that carries extras; userDetails is later forwarded as it is to ManageAccountActivity.
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
        String parentMobile = (String) getIntent().getExtras().getSerializable("PARENT_MOBILE");

        if (!TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(loginPassword)) {
            TextUtils.isEmpty(userDetails.email);
        }
        container = view.findViewById(R.id.linearLayout);
        container.setClickable(false);
        container.setEnabled(false);
        userIdField = view.findViewById(R.id.userId);
        mobileField = view.findViewById(R.id.mobileNumber);
        resendOtpText = view.findViewById(R.id.resendOtp);
        otpField = view.findViewById(R.id.otp);
        noteText = view.findViewById(R.id.note);
        actionButton = view.findViewById(R.id.action);
        LinearLayout layout = view.findViewById(R.id.container);
        countdownText = view.findViewById(R.id.tv_countdown);
        userIdField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_icon_login, 0, 0, 0);
        mobileField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobile_icon, 0, 0, 0);
        otpField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.otp_icon, 0, 0, 0);
        smsReceiver = new SMSReceiver();
        otpReceiver = new ActionReceiver();

        noteText.setVisibility(View.GONE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beltavex.mobile.app.activity");
        // The receiver stays registered for the whole life of the screen and is released in
        // onDestroy.
        registerReceiver(otpReceiver, filter);
        mobileField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done key runs the same path as tapping the action button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    actionButton.performClick();
                    return true;
                }
                return false;
            }
        });
        otpField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the text is exactly six characters long, whether typed or set by
                // onOtpReceived. For example, entering 123456 calls setOtpStage(1), which makes
                // the button clickable and stops the countdown, and then submits the code.
                // Clearing the field after a rejected code gives length 0, so nothing fires.
                if (s.length() == 6) {
                    setOtpStage(1);
                    actionButton.performClick();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The label starts as the generate text; onTaskCompleted changes it to Verify once a code
        // has been sent.
        actionButton.setText(getString(R.string.genrate_otp));
        // The sizes and padding come from fields of the base activity, so all screens that share
        // it look alike.
        userIdField.setTextSize(fieldTextSize);
        mobileField.setTextSize(fieldTextSize);
        resendOtpText.setTextSize(fieldTextSize);
        otpField.setTextSize(fieldTextSize);
        noteText.setTextSize(noteTextSize);
        actionButton.setTextSize(buttonTextSize);
        userIdField.setTypeface(regularTypeface);
        mobileField.setTypeface(regularTypeface);
        resendOtpText.setTypeface(regularTypeface);
        otpField.setTypeface(regularTypeface);
        actionButton.setTypeface(mediumTypeface);
        noteText.setTypeface(regularTypeface);
        layout.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
        if (userDetails != null) {
            userIdField.setText(userDetails.username);
            mobileField.setText(userDetails.mobileNumber);
        }

        actionButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        resendOtpText.getBackground().clearColorFilter();
        // Listening starts before any request goes out, so the SMS answering the first generate
        // request can be caught.
        startSmsRetrieval();
        mobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing switches to the regular face and the wider right padding. When the
                // trimmed text becomes empty, the field goes back to the thin face and its error
                // is cleared.
                mobileField.setTypeface(regularTypeface);
                mobileField.setPadding((int) getResources().getDimension(R.dimen._2sdp), 0, (int) getResources().getDimension(R.dimen._30sdp), 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                mobileField.setTypeface(regularTypeface);
                if (s.toString().trim().length() == 0) {
                    mobileField.setTypeface(thinTypeface);
                    mobileField.setError(null);
                    mobileField.setPadding((int) getResources().getDimension(R.dimen._2sdp), 0, (int) getResources().getDimension(R.dimen._30sdp), 0);
                }
            }
        });

        mobileField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Delete on an already empty field does the same reset, and also sets letter
                // spacing 0.1 on API 21 and above, where setLetterSpacing exists.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (mobileField.getText().toString().trim().length() == 0) {
                        mobileField.setTypeface(thinTypeface);
                        mobileField.setPadding((int) getResources().getDimension(R.dimen._2sdp), 0, (int) getResources().getDimension(R.dimen._30sdp), 0);
                        mobileField.setError(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mobileField.setLetterSpacing(0.1f);
                        }
                    }
                }
                // Returning false lets the key event still reach the field.
                return false;
            }
        });
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Android calls an OnTouchListener only while the view is enabled, so this runs
                // only after onClick enabled the container on a failed check. It clears the mobile
                // error and restores the padding, then disables the container again. Returning
                // false lets the touch carry on.
                mobileField.setError(null);
                mobileField.setPadding((int) getResources().getDimension(R.dimen._2sdp), 0, (int) getResources().getDimension(R.dimen._30sdp), 0);
                NewOTPScreen.this.container.setClickable(false);
                NewOTPScreen.this.container.setEnabled(false);
                return false;
            }
        });
    }

    public void validateMobileAndRequestOtp() {
        // Requires the trimmed number to be non-empty and exactly 10 characters; for example, "
        // 98765 " trims to 5 characters and gets the valid-mobile error. requestOtp receives the
        // field texts as typed, not trimmed. Either error narrows the right padding from _30sdp to
        // _6sdp, and the watcher, key listener and container touch set it back.
        if (!TextUtils.isEmpty(mobileField.getText().toString().trim())) {
            if (mobileField.getText().toString().trim().length() == 10) {
                requestOtp(userIdField.getText().toString(), mobileField.getText().toString());
            } else {
                mobileField.setError(getString(R.string.please_enter_valid_mobile));
                mobileField.setPadding((int) getResources().getDimension(R.dimen._2sdp), 0, (int) getResources().getDimension(R.dimen._6sdp), 0);
            }
        } else {
            mobileField.setError(getString(R.string.please_enter_mobile));
            mobileField.setPadding((int) getResources().getDimension(R.dimen._2sdp), 0, (int) getResources().getDimension(R.dimen._6sdp), 0);
        }
    }

    //OTP reading part
    private void startSmsRetrieval() {
        // Asks Play services to watch for the verification SMS. Both result listeners are empty,
        // so when retrieval does not start, the code can only be typed.
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
        // The listener is set before registering, so a SMS_RETRIEVED broadcast handled by
        // smsReceiver ends in onOtpReceived.
        smsReceiver.setOtpListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        registerReceiver(smsReceiver, filter);
    }

    /**
     * Calls the web service that generates an OTP for the given user and mobile number.
     */
    private void requestOtp(String userId, String mobile) {
        NetworkChecker mNetworkChecker = new NetworkChecker();
        // When offline, only alerts.show(false) runs and no request goes out; otherwise the answer
        // is handled in onTaskCompleted under WS_GENRATEOTP.
        if (mNetworkChecker.isConnected(activity)) {
            WebServiceClient mClient = new WebServiceClient();
            mClient.request(this, userId, mobile, 2, this);
        } else {
            alerts.show(false);
        }
    }

    /**
     * Stage 0 follows a successful generate: OTP entry and resend are enabled, the note is hidden,
     * the button is made non-clickable and the 20-second countdown starts. Any other value, passed
     * as 1 when six OTP characters arrive, shows the note, makes the button clickable and stops
     * the countdown.
     */
    public void setOtpStage(int stage) {
        if (stage == 0) {
            otpField.setEnabled(true);
            noteText.setVisibility(View.GONE);
            resendOtpText.setVisibility(View.VISIBLE);
            resendOtpText.setEnabled(true);
            actionButton.setClickable(false);
            startCountdown();
        } else {
            otpField.setEnabled(true);
            noteText.setVisibility(View.VISIBLE);
            resendOtpText.setEnabled(true);
            actionButton.setClickable(true);
            stopCountdown();
        }
    }

    /** Takes the error marks off the fields before a new try. */
    private void clearErrors() {
        mobileField.setError(null);
        otpField.setError(null);
    }

    /**
     * Used for verify answers whose status code is neither 200 nor 401.
     */
    private void showError(String message) {
        alertHelper.showAlert(message, "Alert", "OK", "");
    }

    /**
     * Runs on a 401 from verification. It removes three stored preference keys and calls clear()
     * on each listed cache class, then opens the login screen with the server message.
     */
    private void returnToLoginWithError(ServiceResponse response) {
        PreferenceHelper.remove("loginCredentials");
        PreferenceHelper.remove("ProspectDetails");
        PreferenceHelper.remove("NETCOREPREF");
        new ClearAccountCache().clear();
        new PlanDetailsParser().clear();
        new CityLocator().clear();
        new CartPrefsReset().clear();
        new ClearDeviceCache().clear();
        new PlanRepository().clear();
        new AccountFetcher().clear();
        new AccountService().clear();
        new CategoryProvider().clear();
        new ClearLoginCache().clear();
        new ClearNotificationCache().clear();
        new CameraPrefsReset().clear();
        new ClearReportCache().clear();
        Intent i = new Intent(this, RMNLoginScreen.class);
        i.putExtra("InvalidOTP", true);
        i.putExtra("InvalidOTPResponse",response.message);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so back from the login screen
        // cannot return to this screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    public void onOtpReceived(String otp) {
        // Setting the text fires the otpField watcher, so a six-character code is submitted
        // without a tap.
        otpField.setText(otp);
    }

    @Override
    public void onBackPressed() {
        // The button is re-enabled first because stage 0 leaves it non-clickable.
        actionButton.setClickable(true);
        actionButton.setEnabled(true);
        // While the OTP field shows, back returns to the generate stage instead of leaving. The
        // OTP field, resend and note are hidden, the countdown is stopped and the mobile field can
        // be edited again. Back closes the screen only from the generate stage.
        if (otpField.getVisibility() == View.VISIBLE) {
            otpField.setVisibility(View.GONE);
            resendOtpText.setVisibility(View.GONE);
            if (noteText.getVisibility() == View.VISIBLE) {
                noteText.setVisibility(View.GONE);
            }
            actionButton.setText(getString(R.string.generate_otp));
            stopCountdown();
            mobileField.setFocusable(true);
            mobileField.setEnabled(true);
            mobileField.setFocusableInTouchMode(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Calls the web service that verifies the entered OTP.
     */
    private void verifyOtp(String userId, String mobile, String otp) {
        NetworkChecker mNetworkChecker = new NetworkChecker();
        // When offline, only alerts.show(false) runs; otherwise the answer is handled in
        // onTaskCompleted under WS_VERIFYOTP, together with the field user id passed as a separate
        // argument.
        if (mNetworkChecker.isConnected(activity)) {
            WebServiceClient mClient = new WebServiceClient();
            mClient.request(this, userId, mobile, otp, 2, 1, userIdField.getText().toString(), this);
        } else {
            alerts.show(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resendOtp:
                // The resend view is disabled for 200 ms, so a quick double tap cannot send two
                // requests.
                v.setClickable(false);
                v.setEnabled(false);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200);
                clearErrors();
                AnalyticsLogger.logEvent(analytics, "AddAccResendOtpClick", flag);
                // The earlier registration is dropped so smsReceiver stays registered only once.
                unregisterReceiver(smsReceiver);
                startSmsRetrieval();
                // A resend goes through the same mobile check as the first request.
                validateMobileAndRequestOtp();
                break;

            case R.id.action:
                // The button is disabled at once and re-enabled 100 ms later through v, which is
                // the same button in this case.
                actionButton.setClickable(false);
                actionButton.setEnabled(false);
                otpField.setFocusableInTouchMode(true);
                final Handler handlerOnAction = new Handler();
                handlerOnAction.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 100);

                clearErrors();
                // The event name is built from the current label; for example, it is
                // "AddAccVerifyClick" once the label reads Verify.
                AnalyticsLogger.logEvent(analytics, "AddAcc" + actionButton.getText().toString() + "Click", flag);
                // GONE means the generate stage, so a code is requested; VISIBLE means the entered
                // code is checked and verified.
                if (otpField.getVisibility() == View.GONE) {
                    validateMobileAndRequestOtp();
                } else {
                    // The checks run in order: mobile not empty, mobile 10 characters, OTP 6
                    // characters. The first one that fails sets its error.
                    if (!TextUtils.isEmpty(mobileField.getText().toString().trim())) {
                        if (mobileField.getText().toString().trim().length() == 10) {
                            if (otpField.getText().toString().trim().length() == 6) {
                                verifyOtp(userId, mobileField.getText().toString(), otpField.getText().toString());
                                // Returning here skips enabling the container, which is meant only
                                // after a failed check.
                                return;
                            } else {
                                otpField.setError(getString(R.string.please_enter_valid_otp));
                            }
                        } else {
                            mobileField.setError(getString(R.string.please_enter_valid_mobile));
                            mobileField.setPadding((int) getResources().getDimension(R.dimen._2sdp), 0, (int) getResources().getDimension(R.dimen._6sdp), 0);
                        }
                    } else {
                        mobileField.setError(getString(R.string.please_enter_mobile));
                        mobileField.setPadding((int) getResources().getDimension(R.dimen._2sdp), 0, (int) getResources().getDimension(R.dimen._6sdp), 0);
                    }
                    // Enabling the container arms its touch listener, so the next touch clears the
                    // mobile error.
                    container.setClickable(true);
                    container.setEnabled(true);
                }
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void startCountdown() {
        // The earlier timer is cancelled, so a resend restarts the count at 20 and two timers
        // never write the same text.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new CountDownTimer(20000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Ticks come every 1000 ms, and millisUntilFinished / 1000 is integer division, so
                // 19,400 ms shows as 19.
                countdownText.setText("Reading OTP in " + millisUntilFinished / 1000 + " seconds");
            }

            // When 20 seconds pass with no code read, the countdown is replaced by the note.
            public void onFinish() {
                countdownText.setVisibility(View.GONE);
                noteText.setVisibility(View.VISIBLE);
            }
        };
        countdownTimer.start();
    }

    private void stopCountdown() {
        // Nothing is hidden if no timer was ever started.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers are registered in initView, and a resend unregisters smsReceiver before
        // registering it again, so each is unregistered once here.
        if (otpReceiver != null) {
            unregisterReceiver(otpReceiver);
        }
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onTaskStarted(ServiceType type) {
        // The progress indicator shown here is hidden at the end of onTaskCompleted.
        showProgress();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType type) {

        switch (type) {
            case WS_GENRATEOTP:
                hideProgress();
                // Only a 200 not flagged as failed moves to stage 0. The server message is shown
                // in every case, so a failed request leaves the generate stage showing the
                // message.
                if (response.statusCode == 200 && !response.failed) {
                    otpField.setVisibility(View.VISIBLE);
                    actionButton.setText("Verify");
                    otpField.setVisibility(View.VISIBLE);
                    otpField.requestFocus();
                    countdownText.setVisibility(View.VISIBLE);
                    setOtpStage(0);
                }
                alerts.show(contentFrame, response.message);
                break;

            case WS_VERIFYOTP:
                if (response.statusCode == 200) {
                    // A 200 still counts as rejected when it is flagged failed or its data is not
                    // a UserDetails. The entered OTP is cleared so that a new six-character code
                    // can submit itself again.
                    if (response.failed || !(response.data instanceof UserDetails)) {
                        otpField.getText().clear();
                        alerts.show(response.message, "Alert", "OK", "");
                    } else {
                        hideProgress();
                        // ManageAccountActivity receives the userDetails read from the launching
                        // intent, not response.data, and this screen then finishes.
                        Intent intent = new Intent(this, ManageAccountActivity.class);
                        intent.putExtra("UserDetails", userDetails);
                        startActivity(intent);
                        finish();
                    }
                } else if (response.statusCode == 401) {
                    // A 401 clears the stored login data and sends the user back to the login
                    // screen.
                    returnToLoginWithError(response);
                } else {
                    showError(response.message);
                }
                break;
        }

        // hideProgress runs after every response type, which covers the WS_VERIFYOTP branches that
        // do not call it themselves.
        hideProgress();
    }
}
