/*
 * Sends a forgot-password request for a user ID. Submit checks that the trimmed ID is not empty,
 * then calls the server. The reply is handled only for the WS_FORGOT_PASSWORD service. On success
 * the screen closes once the user presses OK on the server's message; on failure the message is
 * shown and the screen stays open for another try.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;

/** Asks the server to send a password reset for the user ID entered; closes after the server's message. */
public class ForgetPasswordActivity extends BaseActivity2 implements View.OnClickListener {

    private EditText userNameField;
    private Button submitButton;

    @SuppressLint("InflateParams")
    @Override
    public void initViews() {
        contentView = getLayoutInflater().inflate(R.layout.forget_password, null);
        container.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The drawer is locked closed on this screen, so only the back arrow leads away.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            SpannableString title = new SpannableString("Forgot Password");
            title.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(title);
            // The back_button drawable replaces the default up arrow, and the toolbar's navigation
            // listener below finishes the screen.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }
        userNameField = contentView.findViewById(R.id.forgetPasswordUserName);
        submitButton = contentView.findViewById(R.id.forgetPasswordSubmit);
        // Save takes the padding the base screen provides in buttonPadding.
        submitButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        submitButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // This screen is the listener only for Submit, so other ids are ignored.
        if (view.getId() != R.id.forgetPasswordSubmit) {
            return;
        }
        hideKeyboard();
        String userName = userNameField.getText().toString().trim();
        // Because of the trim, an entry of only spaces counts as empty and brings up the alert.
        if (TextUtils.isEmpty(userName)) {
            alertDialog.showAlert("Please enter your user ID.", "Alert", "OK", "");
            return;
        }
        new WebServiceClient().forgotPassword(this, userName, this);
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
        showLoading();
    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        // Replies for other service types are ignored, and the loader is left as it is.
        if (serviceType != ServiceType.WS_FORGOT_PASSWORD) {
            return;
        }
        hideLoading();
        // With a null response the loader is hidden but nothing is shown, and the screen stays
        // open.
        if (response == null) {
            return;
        }
        // Success needs status 200 and no error flag. The screen closes only when OK is pressed on
        // the message, never on the negative button.
        if (response.statusCode == 200 && !response.hasError) {
            alertDialog.showAlertWithCallback(response.message, "Alert", "OK", "", -1, null,
                    new AlertDialogHelper.DialogCallback() {
                        @Override
                        public void onPositiveClick(int requestCode, Object data) {
                            finish();
                        }

                        @Override
                        public void onNegativeClick(int requestCode, Object data) {
                        }
                    });
        } else {
            // On failure the server's message is shown and the screen stays open so the ID can be
            // entered again.
            alertDialog.showAlert(response.message, "Alert", "OK", "");
        }
    }
}
