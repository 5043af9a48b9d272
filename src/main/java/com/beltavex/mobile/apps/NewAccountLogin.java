/*
 * Runs the add-account login screen, which checks an entered user id and password before asking
 * the server to authenticate a second account. setupLayout builds the view, sets up listeners and
 * registers a broadcast receiver that onDestroy later unregisters. A tap on sign-in checks the id
 * against the accounts passed in the launching intent and against the userDetails the base
 * activity holds, then calls requestLogin, which sends the request through ProspectService. The
 * reply comes back through onResponse or onRequestError, and a successful reply hands the new
 * account's details, together with the current user's id and mobile, to NewOTPScreen.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import com.google.android.material.textfield.TextInputLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.helper.LoadingHelper;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class NewAccountLogin extends BaseActivity implements View.OnClickListener {
    TextInputLayout userIdLayout;
    TextInputLayout passwordLayout;
    private ImageView loginLogo;
    private EditText userIdField;
    private EditText passwordField;
    TextView forgetPasswordLabel;
    TextView messageLabel;
    Button signInButton;
    private LinearLayout container;
    public CardView cardView;
    private ActivityReceiver authReceiver;
    String forgotPasswordText;
    String currentUserId;
    String currentMobile;
    /**
     * Replaced in setupLayout by the "UserDetails" extra, and isUserAlreadyAdded casts each
     * element to UserDetails, so that extra must be a list of UserDetails.
     */
    public ArrayList existingUsers = new ArrayList();

    @Override
    public void setupLayout() {
        contentView = inflater.inflate(R.layout.new_acc_login, null);
        contentContainer.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        activity = this;
        Analytics.trackScreen("ExistingUserLoginScreen");
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // getExtras() is dereferenced here without a check, so the launching intent must carry
        // extras holding this list.
        existingUsers = (ArrayList) getIntent().getExtras().getSerializable("UserDetails");

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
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
        userIdField = (EditText) contentView.findViewById(R.id.userId);
        passwordField = (EditText) contentView.findViewById(R.id.password);
        signInButton = (Button) contentView.findViewById(R.id.signIn);
        container = (LinearLayout) contentView.findViewById(R.id.container);
        userIdLayout = (TextInputLayout) contentView.findViewById(R.id.textInputLayoutUserId);
        passwordLayout = (TextInputLayout) contentView.findViewById(R.id.textInputLayoutPassword);
        forgetPasswordLabel = (TextView) contentView.findViewById(R.id.forgetPasswordLabel);
        messageLabel = (TextView) contentView.findViewById(R.id.label);
        cardView = (CardView) contentView.findViewById(R.id.card);
        loginLogo = (ImageView) contentView.findViewById(R.id.loginlogo);
        // Registered below for the app's activity action and unregistered in onDestroy, so each
        // setupLayout call needs a matching onDestroy.
        authReceiver = new ActivityReceiver(this);
        forgotPasswordText = "<a href = 'http://www.google.com'>Forgot Password?</a>";
        forgetPasswordLabel.setClickable(true);
        forgetPasswordLabel.setText(Html.fromHtml(forgotPasswordText));
        loadingHelper = new LoadingHelper();
        IntentFilter i = new IntentFilter();
        i.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(authReceiver, i);
        userIdField.setTextSize(textSize);
        passwordField.setTextSize(textSize);
        messageLabel.setTextSize(textSize);
        signInButton.setTextSize(buttonTextSize);
        forgetPasswordLabel.setPadding(largePadding, smallPadding, 0, smallPadding);
        messageLabel.setPadding(smallPadding, 0, smallPadding, smallPadding);
        container.setPadding(largePadding, smallPadding, largePadding, smallPadding);
        signInButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        // The margins are set on the logo's existing params object, and the cast requires the
        // logo's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loginLogo.getLayoutParams();
        params.setMargins(0, smallPadding, 0, smallPadding);

        // The unauthorised alert shows only when "isLoggedOut" is present and true; if the key is
        // absent, no alert is shown.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isLoggedOut")) {
            boolean isLoggedOut = getIntent().getExtras().getBoolean("isLoggedOut");
            if (isLoggedOut) {
                alertDialogHelper.showAlert(getString(R.string.unauthorised), "Alert", "OK", "");
            }
        }
        signInButton.setOnClickListener(this);
        forgetPasswordLabel.setOnClickListener(this);
        passwordField.setOnEditorActionListener(new EditorActionListener(this));
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.signIn:
                // The button is disabled at once and handed to SignInDelayRunnable, which is
                // posted 200 ms later, so quick repeated taps do not run this branch again
                // meanwhile.
                v.setClickable(false);
                v.setEnabled(false);
                new Handler().postDelayed(new SignInDelayRunnable(this, v), 200L);
                Analytics.trackEvent("LoginButton", "Login", "ExistingUserLogin");
                hideKeyboard();
                // The checks run in this order: empty id, id already in the list, id equal to the
                // current user's id, empty password. For example, an entry of " abc " with "ABC"
                // in the list fails at the second check, because the comparisons trim and ignore
                // case.
                if (TextUtils.isEmpty(userIdField.getText().toString().trim())) {
                    userIdLayout.setErrorEnabled(true);
                    userIdLayout.setError(getString(R.string.please_enter_userid));
                    userIdField.requestFocus();
                } else if (!isUserAlreadyAdded()) {
                    if (!userIdField.getText().toString().trim().equalsIgnoreCase(userDetails.userId)) {
                        if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
                            passwordLayout.setErrorEnabled(true);
                            passwordLayout.setError(getString(R.string.please_enter_password));
                            passwordField.requestFocus();
                        } else {
                            passwordLayout.setErrorEnabled(false);
                            userIdLayout.setErrorEnabled(false);
                            // The checks above used trimmed text, but the raw field values are
                            // what get passed on to requestLogin.
                            requestLogin(userIdField.getText().toString(), passwordField.getText().toString());
                        }
                    } else {
                        showMessage("Given user id and your current user id are equal.");
                    }
                } else {
                    alertDialogHelper.showAlert("Given user id is already present in list.", "Alert", "Ok", "");
                }
                break;

            case R.id.forgetPasswordLabel:
                v.setClickable(false);
                v.setEnabled(false);
                new Handler().postDelayed(new ForgotPasswordDelayRunnable(this, v), 200L);
                hideKeyboard();
                Analytics.trackEvent("ForgotPasswordLabel", "ForgotPassword", "ExistingUserForgotPassword");
                Intent intent = new Intent(activity, ForgetPasswordActivity.class);
                intent.putExtra("FROM_NEW_LOGIN", true);
                startActivity(intent);
                break;
        }

    }

    /**
     * Trims the field once per element and compares it to each stored userId ignoring case. An
     * empty list returns false, so the login goes ahead.
     */
    public boolean isUserAlreadyAdded() {

        for (UserDetails userDetail : (ArrayList<UserDetails>) existingUsers) {
            if (userDetail.userId.equalsIgnoreCase(userIdField.getText().toString().trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * When there is no connection, only the network-error dialog is shown and no request is sent.
     * The activity is passed in two positions of the service call.
     */
    private void requestLogin(String userId, String password) {
        NetworkChecker checker = new NetworkChecker();
        if (checker.isNetworkAvailable(activity)) {
            new ProspectService().authenticateExistingUser(this, userId, password, this);
        } else
            alertDialogHelper.showNetworkError(true);
    }

    @Override
    public void onRequestError(WebServiceType webServiceType) {
        // A failed request only hides the progress indicator and shows the user no message.
        hideProgress();
    }

    @Override
    public void onResponse(ServiceResponse response, WebServiceType webServiceType) {

        switch (webServiceType) {

            // This is the only service type handled here; every other type falls to default and is
            // ignored.
            case WS_EXISTINGUSER_AUTHENTICATION:
                hideProgress();
                int responseCode = response.statusCode;
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // The instanceof test already rejects null, so any non-200 code or any data
                    // that is not UserDetails ends in an alert with the server's message.
                    if (response.data != null && response.data instanceof UserDetails) {
                        // The id and mobile are read from the base activity's userDetails, meaning
                        // the account already signed in, and not from the reply.
                        currentUserId = userDetails.userId;
                        currentMobile = userDetails.mobileNumber;
                        UserDetails details = (UserDetails) response.data;
                        onAuthenticationSuccess();
                        openOtpScreen(details, currentUserId, currentMobile);
                    } else {
                        alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                } else {
                    alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                }
                break;

            default:
                break;

        }
    }

    /**
     * NewOTPScreen reads the "UserDetails" and "PARENT_MOBILE" keys. finish() removes this screen
     * from the back stack, so pressing back on the OTP screen does not return here.
     */
    public void openOtpScreen(UserDetails details, String userId, String phoneNumber) {
        Intent intent = new Intent(activity, NewOTPScreen.class);
        intent.putExtra("UserDetails", details);
        intent.putExtra("PARENT_USER", userId);
        intent.putExtra("PARENT_MOBILE", phoneNumber);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // hideProgress runs only when alertDialogHelper exists, because that helper may not have
        // been created.
        if (alertDialogHelper != null) {
            hideProgress();
        }
        // The check keeps unregisterReceiver from running when setupLayout never created the
        // receiver.
        if (authReceiver != null) {
            unregisterReceiver(authReceiver);
        }
    }
}
