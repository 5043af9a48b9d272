/*
 * Lets the signed-in user change their e-mail or mobile number. The "Edit" extra picks the field
 * and "SendMail" adds a bill e-mail step. Save validates the entry and sends it to the server. The
 * update response stores the new details and then either asks for the bill e-mail or shows the
 * message. After the message, OK returns RESULT_OK with the current userDetails. Each step is
 * driven by the ServiceType handled in onTaskCompleted.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.RequestParam;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;

import java.util.Vector;

/**
 * Edits the signed-in user's e-mail ("Edit" = "Email") or mobile number ("Edit" = "Mobile"). Save
 * sends the change to the server and answers RESULT_OK with the updated "UserDetails"; with
 * "SendMail" the bill is then e-mailed to the saved address (the bill request screen).
 */
public class EditDetails extends BaseActivity2 implements View.OnClickListener {

    private EditText valueField;
    private Button saveButton;
    /**
     * True only when the "Edit" extra is exactly "Mobile". A missing or different value means the
     * e-mail is being edited.
     */
    private boolean editMobile;
    /**
     * When true, a successful update is followed by a bill e-mail request, and the result is
     * returned only once that request succeeds.
     */
    private boolean sendMail;

    @SuppressLint("InflateParams")
    @Override
    public void initViews() {
        contentView = getLayoutInflater().inflate(R.layout.edit_details, null);
        container.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        editMobile = "Mobile".equals(getIntent().getStringExtra("Edit"));
        sendMail = getIntent().getBooleanExtra("SendMail", false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            SpannableString title = new SpannableString(editMobile ? "Edit Mobile" : "Edit Email");
            // The span names the family "Roboto-Regular.ttf" for the whole title text.
            title.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }
        TextView label = contentView.findViewById(R.id.editDetailsLabel);
        valueField = contentView.findViewById(R.id.editDetailsValue);
        saveButton = contentView.findViewById(R.id.editDetailsSave);
        UserDetails user = getUserDetails();
        // The input type and starting text follow the field being edited, so the keyboard matches
        // the value.
        if (editMobile) {
            label.setText(R.string.edit_details_mobile);
            valueField.setInputType(InputType.TYPE_CLASS_PHONE);
            valueField.setText(user.mobileNumber);
        } else {
            label.setText(R.string.edit_details_email);
            valueField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            valueField.setText(user.email);
        }
        saveButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        saveButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // This screen is the listener only for Save, so other ids are ignored.
        if (view.getId() != R.id.editDetailsSave) {
            return;
        }
        hideKeyboard();
        String value = valueField.getText().toString().trim();
        UserDetails user = getUserDetails();
        if (editMobile) {
            // The value must be exactly ten digits after trimming. "9876543210" passes; "98765
            // 43210" or "+919876543210" brings up the alert and nothing is sent.
            if (!value.matches("\\d{10}")) {
                alertDialog.showAlert("Please enter a valid 10 digit mobile number.", "Alert", "OK", "");
                return;
            }
            // The update carries both contact fields, so the one not being edited is sent back
            // unchanged from the current user details.
            new WebServiceClient().updateContactDetails(this, user.userName, user.email, value, this);
        } else {
            // The value is checked against Android's Patterns.EMAIL_ADDRESS, matched over the
            // whole value.
            if (!Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                alertDialog.showAlert("Please enter a valid email address.", "Alert", "OK", "");
                return;
            }
            new WebServiceClient().updateContactDetails(this, user.userName, value, user.mobileNumber, this);
        }
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
        showLoading();
    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        hideLoading();
        // Success needs a response, status 200 and no error flag. A null response only hides the
        // loader, with no alert.
        boolean success = response != null && response.statusCode == 200 && !response.hasError;
        switch (serviceType) {
            case WS_UPDATE_PROFILE:
                // A successful response without UserDetails data goes to the alert branch with the
                // server's message.
                if (success && response.data instanceof UserDetails) {
                    storeDetails((UserDetails) response.data);
                    if (sendMail) {
                        // This runs after storeDetails has reassigned userDetails, so the e-mail
                        // goes to the newly saved address.
                        new WebServiceClient().sendBillEmail(this, userDetails.accountNumber, userDetails.email, this);
                    } else {
                        showMessageAndFinish(response.message);
                    }
                } else if (response != null) {
                    alertDialog.showAlert(response.message, "Alert", "OK", "");
                }
                break;
            case WS_SENDEMAIL:
                if (success) {
                    showMessageAndFinish(response.message);
                } else if (response != null) {
                    alertDialog.showAlert(response.message, "Alert", "OK", "");
                }
                break;
            default:
                break;
        }
    }

    /** Keeps the updated mobile number with the stored login, as the login does, and reloads the session. */
    private void storeDetails(UserDetails updated) {
        Vector<RequestParam> vector = new Vector<RequestParam>();
        // Only the mobile number is written to LOGIN_PREFS, under both "mobile_number" and
        // "SelectedMobileNum". The updated e-mail is not stored here.
        vector.add(new RequestParam("mobile_number", updated.mobileNumber, RequestParam.TYPE_STRING));
        vector.add(new RequestParam("SelectedMobileNum", updated.mobileNumber, RequestParam.TYPE_STRING));
        PreferenceHelper.saveParams(LOGIN_PREFS, vector);
        // The session is updated before userDetails is reloaded, and the bill e-mail and the
        // returned result then use the reloaded copy.
        updateUserSession();
        userDetails = loadUserDetails();
    }

    private void showMessageAndFinish(String message) {
        // The -1 request code and null data go unused. Only the positive button finishes with a
        // result, while the negative does nothing.
        alertDialog.showAlertWithCallback(message, "Alert", "OK", "", -1, null,
                new AlertDialogHelper.DialogCallback() {
                    @Override
                    public void onPositiveClick(int requestCode, Object data) {
                        finishWithResult();
                    }

                    @Override
                    public void onNegativeClick(int requestCode, Object data) {
                    }
                });
    }

    @Override
    public void finishWithResult() {
        Intent intent = new Intent();
        // Sends the userDetails field, which holds the reloaded copy after a successful update.
        intent.putExtra("UserDetails", userDetails);
        setResult(RESULT_OK, intent);
        finish();
    }
}
