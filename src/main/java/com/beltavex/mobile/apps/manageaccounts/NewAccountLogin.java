/*
 * Lets a user who is already signed in add another account. The user types an id and password, and
 * the screen rejects a blank id, an id already in the list it was given, or the current user's own
 * id. It then authenticates through the web client, and on a 200 response carrying UserDetails it
 * opens the OTP screen with the new user plus the current user's id and mobile. setupViews builds
 * and styles the form, wires every listener and registers a broadcast receiver, which onDestroy
 * unregisters. onClick runs validation and calls performLogin, and the base activity's task
 * callbacks onTaskStarted and onTaskCompleted show progress and route the result.
 */
package com.beltavex.mobile.apps.manageaccounts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.ForgetPasswordActivity;
import com.beltavex.mobile.apps.plans.AccountFetcher;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.TaskListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class NewAccountLogin extends BaseActivity2 implements View.OnClickListener {
    private EditText userIdField;
    private EditText passwordField;
    private Button signInButton;
    private LinearLayout container;
    private ImageView logoImage;
    TextView forgetPasswordLabel, label;
    /**
     * Registered in setupViews for the "com.beltavex.mobile.app.activity" action; onDestroy
     * unregisters it only when non-null, so a destroy before setupViews ran does not try to
     * unregister.
     */
    private ActionReceiver unauthorisedReceiver;
    /**
     * Replaced in setupViews by the list passed in the launching intent; isUserAlreadyAdded scans
     * it to reject ids already added.
     */
    public ArrayList<UserDetails> userList = new ArrayList<>();
    Typeface regularTypeface, thinTypeface, mediumTypeface;
    public FirebaseAnalytics analytics;
    LinearLayout linearLayout;
    /**
     * Filled only on a successful authentication response and forwarded to the OTP screen as
     * PARENT_USER and PARENT_MOBILE.
     */
    String currentUserId, currentUserMobile;


    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    @Override
    public void setupViews() {
        // Inflated with a null parent, so the root's XML layout params are ignored; the
        // MATCH_PARENT sizes passed to addView below are what make the form fill the base
        // activity's content frame.
        contentView = inflater.inflate(com.beltavex.mobile.apps.R.layout.new_acc_login, null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        context = this;
        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(analytics, "AddAccUserLoginScreen", analyticsData);
        analytics.setCurrentScreen(this, "AddAccUserLoginScreen", "AddAccUserLoginScreen");
        // Keeps the side drawer shut on this screen so the only way out is the toolbar back arrow
        // or finishing via login.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        regularTypeface = Typeface.createFromAsset(this.getAssets(), "Roboto-Regular.ttf");
        thinTypeface = Typeface.createFromAsset(this.getAssets(), "Roboto-Thin.ttf");
        mediumTypeface = Typeface.createFromAsset(this.getAssets(), "Roboto-Medium.ttf");
        // The launching intent must carry extras holding a serialized ArrayList of UserDetails
        // under "UserDetails"; getExtras() is dereferenced here without a check.
        userList = (ArrayList<UserDetails>) getIntent().getExtras().getSerializable("UserDetails");

        //Setting up the Toolbar navigation button and actionbar title with typeface
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SpannableString s = new SpannableString("Add Account");
        // The span covers the whole title, from 0 to its length.
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(s);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(com.beltavex.mobile.apps.R.drawable.back_button);
        }

        // Gather layout resources
        userIdField = (EditText) contentView.findViewById(com.beltavex.mobile.apps.R.id.userId);
        passwordField = (EditText) contentView.findViewById(com.beltavex.mobile.apps.R.id.password);
        signInButton = (Button) contentView.findViewById(com.beltavex.mobile.apps.R.id.signIn);
        container = (LinearLayout) contentView.findViewById(com.beltavex.mobile.apps.R.id.container);
        linearLayout = (LinearLayout) contentView.findViewById(com.beltavex.mobile.apps.R.id.linearLayout);
        forgetPasswordLabel = (TextView) contentView.findViewById(com.beltavex.mobile.apps.R.id.forgetPasswordLabel);
        label = (TextView) contentView.findViewById(com.beltavex.mobile.apps.R.id.label);
        CardView cardView = (CardView) contentView.findViewById(com.beltavex.mobile.apps.R.id.card);

        logoImage = (ImageView) contentView.findViewById(com.beltavex.mobile.apps.R.id.loginlogo);


        userIdField.setCompoundDrawablesWithIntrinsicBounds(com.beltavex.mobile.apps.R.drawable.ic_user, 0, 0, 0);
        passwordField.setCompoundDrawablesWithIntrinsicBounds(com.beltavex.mobile.apps.R.drawable.ic_password, 0, 0, 0);


        unauthorisedReceiver = new ActionReceiver();
        // Starts inert; onClick enables it only after a validation error is shown, and its touch
        // listener clears that error and disables it again.
        linearLayout.setClickable(false);
        linearLayout.setEnabled(false);
        forgetPasswordLabel.setClickable(true);
        accountFetcher = new AccountFetcher();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beltavex.mobile.app.activity");
        // Must be paired with the unregisterReceiver call in onDestroy, or the activity's receiver
        // leaks.
        registerReceiver(unauthorisedReceiver, filter);


        userIdField.setTextSize(textSize);
        passwordField.setTextSize(textSize);
        label.setTextSize(textSize);
        signInButton.setTextSize(buttonTextSize);

        label.setTypeface(regularTypeface);
        userIdField.setTypeface(thinTypeface);
        passwordField.setTypeface(thinTypeface);
        forgetPasswordLabel.setTypeface(regularTypeface);
        signInButton.setTypeface(mediumTypeface);


        // horizontalPadding, verticalPadding and buttonPadding come from the base activity, so
        // spacing here follows whatever it computed.
        container.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        signInButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
        // Mutates the logo's existing RelativeLayout params in place; the cast assumes the logo
        // sits directly in a RelativeLayout.
        layoutParams.setMargins(0, verticalPadding, 0, verticalPadding);


        // When launched with isLoggedOut set to true, the unauthorised message is shown in an
        // alert before the user types anything.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("isLoggedOut")) {
                if (getIntent().getExtras().getBoolean("isLoggedOut")) {
                    String message = getString(com.beltavex.mobile.apps.R.string.unauthorised);
                    dialogHelper.showDialog(message, "Alert", "OK", "");
                }
            }
        }

        signInButton.setOnClickListener(this);
        forgetPasswordLabel.setOnClickListener(this);

        // The user id field shows a thin face while empty and a regular face once typed into. The
        // right padding is 40sdp when empty, 20sdp up to 15 characters and 6sdp beyond, so a
        // 10-character id gets 20sdp and a 16-character id gets 6sdp.
        userIdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                userIdField.setTypeface(thinTypeface);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userIdField.setTypeface(regularTypeface);
                // Overwritten at once by the if/else below, so the effective right padding always
                // comes from the length branch.
                userIdField.setPadding((int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._2sdp), 0, (int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._6sdp), 0);
                if (userIdField.length() <= 15) {
                    userIdField.setPadding((int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._2sdp), 0, (int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._20sdp), 0);
                } else {
                    userIdField.setPadding((int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._2sdp), 0, (int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._6sdp), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                userIdField.setTypeface(regularTypeface);
                // Whitespace-only text counts as empty here, restoring the thin face and the 40sdp
                // empty padding.
                if (s.toString().trim().length() == 0) {
                    userIdField.setTypeface(thinTypeface);
                    userIdField.setPadding((int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._2sdp), 0, (int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._40sdp), 0);

                }
            }
        });
        // On a delete key press with the field already blank, this resets face, padding and error
        // to the empty look. Returning false lets the delete still reach the field normally.
        userIdField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (userIdField.getText().toString().trim().length() == 0) {
                        userIdField.setTypeface(thinTypeface);
                        userIdField.setError(null);
                        userIdField.setPadding((int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._2sdp), 0, (int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._40sdp), 0);
                        // setLetterSpacing exists only from API 21, hence the version guard.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            userIdField.setLetterSpacing(0.1f);
                        }
                    }
                }
                return false;
            }
        });
        // Same scheme as the user id field, but with a 3sdp left padding; afterTextChanged also
        // clears any error once the password is emptied.
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                passwordField.setTypeface(thinTypeface);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordField.setTypeface(regularTypeface);

                if (passwordField.length() <= 15) {
                    passwordField.setPadding((int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._3sdp), 0, (int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._20sdp), 0);
                } else {
                    passwordField.setPadding((int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._3sdp), 0, (int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._6sdp), 0);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordField.setTypeface(regularTypeface);
                if (s.toString().trim().length() == 0) {
                    passwordField.setTypeface(thinTypeface);
                    passwordField.setError(null);
                    passwordField.setPadding((int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._3sdp), 0, (int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._40sdp), 0);
                }
            }
        });
        passwordField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (passwordField.getText().toString().trim().length() == 0) {
                        passwordField.setTypeface(thinTypeface);
                        passwordField.setPadding((int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._3sdp), 0, (int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._40sdp), 0);
                        passwordField.setError(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            passwordField.setLetterSpacing(0.1f);
                        }
                    }
                }
                return false;
            }
        });
        // The keyboard's Done action goes through signInButton.performClick, so it gets the same
        // debounce and validation as a tap; returning true consumes the action.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    signInButton.performClick();
                    return true;
                }
                return false;
            }
        });
        // A touch on this layout clears the error of the user id field if it has focus, otherwise
        // the password's, and restores that field's 40sdp empty padding. Returning false lets the
        // touch continue to other handlers.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (userIdField.isFocused()) {
                    userIdField.setError(null);
                    userIdField.setPadding((int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._2sdp), 0, (int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._40sdp), 0);
                } else {
                    passwordField.setError(null);

                    passwordField.setPadding((int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._3sdp), 0, (int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._40sdp), 0);
                }
                linearLayout.setClickable(false);
                linearLayout.setEnabled(false);
                return false;
            }
        });


    }

    /**
     * Compares trimmed input case-insensitively and stops at the first match, so "ABC " matches a
     * stored "abc". An empty list yields false.
     */
    public boolean isUserAlreadyAdded() {
        boolean userAlreadyAdded = false;
        for (UserDetails userDetails : userList) {
            if (userDetails.userId.equalsIgnoreCase(userIdField.getText().toString().trim())) {
                userAlreadyAdded = true;
                break;
            }
        }
        return userAlreadyAdded;
    }

    /**
     * finish() drops this screen from the back stack, so leaving the OTP screen does not return to
     * the login form.
     */
    public void navigateToOtp(UserDetails user, String currentUserId, String currentUserMobile) {
        Intent intent = new Intent(context, NewOTPScreen.class);
        intent.putExtra("UserDetails", user);
        intent.putExtra("PARENT_USER", currentUserId);
        intent.putExtra("PARENT_MOBILE", currentUserMobile);
        startActivity(intent);
        finish();
    }


    @Override
    public void onClick(final View view) {
        int id = view.getId();


        // Both buttons disable themselves for 200 ms to swallow double taps. The Handler binds to
        // the main looper because onClick runs on the UI thread.
        if (id == com.beltavex.mobile.apps.R.id.forgetPasswordLabel) {
            // Block repeated taps for a short moment
            view.setClickable(false);
            view.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setClickable(true);
                    view.setEnabled(true);
                }
            }, 200);

            hideKeyboard();
            AnalyticsLogger.logEvent(analytics, "AddAccUserForgotPwdClick", analyticsData);
            Intent intent = new Intent(context, ForgetPasswordActivity.class);
            intent.putExtra("FROM_NEW_LOGIN", true);
            startActivity(intent);

        } else if (id == com.beltavex.mobile.apps.R.id.signIn) {
            view.setClickable(false);
            view.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setClickable(true);
                    view.setEnabled(true);
                }
            }, 200);

            AnalyticsLogger.logEvent(analytics, "AddAccUserLoginClick", analyticsData);
            hideKeyboard();

            // Checks run in this order: a blank id gives a field error, a listed id gives a
            // dialog, the current user's id gives a message, a blank password gives a field error,
            // and only then does login start.
            if (!TextUtils.isEmpty(userIdField.getText().toString().trim())) {

                if (isUserAlreadyAdded()) {

                    // The duplicate and self-id branches return early, so linearLayout stays inert
                    // because there is no field error for it to clear.
                    dialogHelper.showDialog("Given user id is already present in list.", "Alert", "Ok", "");
                    return;

                } else if (userIdField.getText().toString().trim().equalsIgnoreCase(currentUser.userId)) {

                    showMessage("Given user id and your current user id are equal.");
                    return;

                } else {

                    if (!TextUtils.isEmpty(passwordField.getText().toString().trim())) {
                        // The untrimmed field texts are sent, even though the checks above
                        // compared trimmed values.
                        performLogin(userIdField.getText().toString(), passwordField.getText().toString());
                        return;

                    } else {
                        passwordField.setError(getString(com.beltavex.mobile.apps.R.string.please_enter_password));
                        passwordField.requestFocus();
                        passwordField.setPadding((int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._3sdp), 0, (int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._6sdp), 0);
                    }
                }

            } else {
                userIdField.setError(getString(com.beltavex.mobile.apps.R.string.please_enter_userid));
                userIdField.requestFocus();
                userIdField.setPadding((int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._2sdp), 0, (int) getResources().getDimension(com.beltavex.mobile.apps.R.dimen._6sdp), 0);
            }
            // Reached only by the two field-error branches, making the layout touchable so a tap
            // can clear the shown error.
            linearLayout.setClickable(true);
            linearLayout.setEnabled(true);
        }

    }

    private void performLogin(String enteredEmail, String enteredPassword) {
        NetworkChecker networkChecker = new NetworkChecker();
        // Without a connection no request is made and only the no-internet dialog appears.
        if (networkChecker.isConnected(context)) {
            WebServiceClient client = new WebServiceClient();
            // The activity is passed as the listener, so the client's progress and result come
            // back through onTaskStarted and onTaskCompleted.
            client.authenticateExistingUser((Activity) this, enteredEmail, enteredPassword, (TaskListener) this);
        } else {
            dialogHelper.showNoInternet(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogHelper != null) {
            // Dismisses any progress still showing so it does not outlive the activity.
            dismissProgress();
        }
        if (unauthorisedReceiver != null) {
            unregisterReceiver(unauthorisedReceiver);
        }


    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        // Only the existing-user authentication result is handled; every other service type is
        // ignored.
        switch (serviceType) {
            case WS_EXISTINGUSER_AUTHENTICATION: {
                dismissProgress();
                // A 200 response whose data is not UserDetails is treated like a failure, and
                // response.message is shown in an alert.
                if (response.statusCode == 200) {

                    if ((response.data != null) && (response.data instanceof UserDetails)) {
                        // currentUserId and currentUserMobile are only assigned here; the sign-in
                        // check reads currentUser directly, so it does not depend on them.
                        currentUserId = currentUser.userId;
                        currentUserMobile = currentUser.mobile;
                        UserDetails user = (UserDetails) response.data;
                        // Runs onAuthenticated before navigating, since navigateToOtp finishes
                        // this activity.
                        onAuthenticated();
                        navigateToOtp(user, currentUserId, currentUserMobile);
                    } else {
                        String errorMessage = response.message;
                        dialogHelper.showDialog(errorMessage, "Alert", "OK", "");

                    }
                } else {
                    String errorMessage = response.message;
                    dialogHelper.showDialog(errorMessage, "Alert", "OK", "");
                }


            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
        // Paired with dismissProgress in onTaskCompleted, and in onDestroy if the screen closes
        // first.
        showProgress();
    }
}
