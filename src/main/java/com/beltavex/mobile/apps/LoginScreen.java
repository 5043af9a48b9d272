/*
 * Collects a user ID and password, checks them on the device, then asks the web service to
 * authenticate the existing user. The service reports back through onTaskStarted and
 * onTaskCompleted on this same screen, which show and hide the loader. A successful answer that
 * carries UserDetails opens the OTP login screen with those details and closes this one. Any other
 * answer shows the server's message.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;

/**
 * Login with user ID and password, for a customer who no longer has the registered mobile
 * number (from the mobile login); the account found goes on to the OTP screen.
 */
public class LoginScreen extends BaseActivity2 {
    EditText userIdField, passwordField;
    Button loginButton;

    @Override
    public void setupContent() {
        contentView = layoutInflater.inflate(R.layout.activity_login_screen, null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initToolbar();
        ScreenTracker.trackScreen("LoginScreen");
        userIdField = contentView.findViewById(R.id.et_login_user_id);
        passwordField = contentView.findViewById(R.id.et_login_password);
        loginButton = contentView.findViewById(R.id.btn_login_submit);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The user ID is trimmed but the password is taken as typed, so leading or
                // trailing spaces stay part of the password.
                String userId = userIdField.getText().toString().trim();
                String password = passwordField.getText().toString();
                // The checks run in order and stop at the first problem: empty ID, then empty
                // password, then no network. The request is sent only when all of them pass.
                if (userId.isEmpty()) {
                    userIdField.setError(getString(R.string.please_enter_user_id));
                } else if (password.isEmpty()) {
                    passwordField.setError(getString(R.string.please_enter_password));
                } else if (new NetworkChecker().isConnected(LoginScreen.this)) {
                    new WebServiceClient().authenticateExistingUser(LoginScreen.this, userId, password, LoginScreen.this);
                } else {
                    alertHelper.showNoNetworkAlert(false);
                }
            }
        });
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
        showLoader();
    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        hideLoader();
        // All three conditions must hold: a 200 answer whose data is not UserDetails is handled as
        // a failure and shows its message.
        if (response.statusCode == 200 && !response.isError && response.data instanceof UserDetails) {
            Intent intent = new Intent(this, OTPLoginScreen.class);
            intent.putExtra("UserDetails", (UserDetails) response.data);
            startActivity(intent);
            // Finishing removes the login screen, so going back from the OTP screen does not
            // return here.
            finish();
        } else {
            alertHelper.showAlert(response.message, "Alert", "OK", "");
        }
    }
}
