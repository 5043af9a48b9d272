/*
 * Screen where the signed-in user sets a new password. initViews adds the layout to the base
 * activity's container, styles it, locks the drawer and sets activity to this. A click on the
 * action button checks both fields and, if they are filled and equal, sends the request through
 * WebServiceClient with activity as the listener. Results come back through onTaskStarted, which
 * shows a loading indicator, and onTaskCompleted, which hides it and shows the server message.
 * initViews must run before a click, because the request casts activity to TaskListener.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.TaskListener;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ChangePassword extends BaseActivity2 implements View.OnClickListener {

    private LinearLayout containerLayout;
    public CardView rootCard;
    public EditText newPassword, confirmPassword;

    private Button actionButton;
    public FirebaseAnalytics firebaseAnalytics;
    Typeface robotoTypeface;

    /**
     * A new client is built for each request. The listener passed is activity, which initViews set
     * to this, so the result comes back to onTaskStarted and onTaskCompleted below.
     */
    private void callChangePassword(String userName,
                                    String newPass) {
        WebServiceClient webserviceClient = new WebServiceClient();
        // Webservice call
        webserviceClient.changePassword(ChangePassword.this, userName, newPass, (TaskListener) activity);
    }

    @SuppressLint("InflateParams")
    @Override
    public void initViews() {
        contentView = getLayoutInflater().inflate(R.layout.change_password, null);
        container.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(firebaseAnalytics, "ChangePasswordScreen", TRACKING_SOURCE);
        firebaseAnalytics.setCurrentScreen(this, "ChangePasswordScreen", "ChangePasswordScreen");
        activity = this;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        robotoTypeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        SpannableString actionBarTitle = new SpannableString("Change Password");
        // The span runs from 0 to the title's length, so it covers the whole title.
        actionBarTitle.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, actionBarTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(actionBarTitle);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        containerLayout = contentView.findViewById(R.id.container);
        rootCard = contentView.findViewById(R.id.rootCard);

        newPassword = contentView.findViewById(R.id.newPassword);
        confirmPassword = contentView.findViewById(R.id.confirmPassword);

        containerLayout.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);
        actionButton = contentView.findViewById(R.id.action);

        actionButton.setTextSize(buttonTextSize);
        actionButton.setTextSize(buttonTextSize);
        actionButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        actionButton.setTextSize(buttonTextSize);

        newPassword.setTypeface(robotoTypeface);
        confirmPassword.setTypeface(robotoTypeface);
        actionButton.setTypeface(robotoTypeface);

        actionButton.setOnClickListener(this);

        // The cast works only if the card's parent is a LinearLayout. The margins are set on the
        // params object the view already holds, so the next layout pass uses them.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootCard.getLayoutParams();
        params.setMargins(cardMargin, cardMargin, cardMargin, cardMargin);

        params = (LinearLayout.LayoutParams) actionButton.getLayoutParams();
        // Only the top margin is set, which spaces the button cardMargin below the view above it.
        params.setMargins(0, cardMargin, 0, 0);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow closes this screen instead of navigating up.
                finish();
            }
        });
    }

    @Override
    public void onClick(final View view) {

        switch (view.getId()) {
            case R.id.action: {
                // The button stays disabled for 200 ms to absorb double taps. A Handler made with
                // no arguments posts to the current thread's looper, which is the UI thread here.
                // The button comes back after 200 ms whether or not a request is still running.
                view.setClickable(false);
                view.setEnabled(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                }, 200);
                AnalyticsLogger.logEvent(firebaseAnalytics, "ChangePasswordSubmitClick", TRACKING_SOURCE);
                // TextUtils.isEmpty is true for null or zero length, so a password of only spaces
                // passes this check.
                if (TextUtils.isEmpty(newPassword.getText())
                        || TextUtils.isEmpty(confirmPassword.getText())) {
                    alertDialog.showAlert("Please enter valid password.",
                            "Alert",
                            "Ok", "");
                } else {
                    // The comparison is exact and case-sensitive. For example, "abc" and "Abc"
                    // show the mismatch alert, while "abc" and "abc" send the request with userId.
                    if(!newPassword.getText().toString().equals(confirmPassword.getText().toString())){
                        alertDialog.showAlert("Password does not match.",
                                "Alert",
                                "Ok", "");
                    }else
                        callChangePassword(userId,
                            newPassword.getText().toString());
                }
            }
            break;
        }
    }

    @Override
    public void onTaskCompleted(ServiceResponse serviceResponse,
                                ServiceType serviceType) {
        switch (serviceType) {
            case WS_CHANGE_PASSWORD:
                hideLoading();
                if (serviceResponse != null && serviceResponse.statusCode == 200) {
                    if (!serviceResponse.hasError) {
                        alertDialog.showAlertWithCallback(serviceResponse.message, "Alert", "OK", "", -1,
                                null, new AlertDialogHelper.DialogCallback() {
                                    @Override
                                    public void onPositiveClick(int requestCode, Object data) {
                                        // The fields are cleared before finish, so the typed
                                        // passwords don't stay in the views while the activity
                                        // closes.
                                        newPassword.setText("");
                                        confirmPassword.setText("");
                                        finish();
                                    }

                                    @Override
                                    public void onNegativeClick(int requestCode, Object data) {

                                    }
                                });
                        break;
                    }
                }
                // A null response only hides the loading indicator and shows no message.
                if (serviceResponse == null) {
                    break;
                }
                alertDialog.showAlert(serviceResponse.message, "Alert", "OK", "");

                break;

            default:
                break;
        }
    }

    @Override
    public void onTaskStarted(ServiceType serviceTypeStart) {
        // Loading is shown for every service type, but onTaskCompleted hides it only for
        // WS_CHANGE_PASSWORD.
        showLoading();

    }
}
