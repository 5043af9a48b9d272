/*
 * Shows the account's plan name and amount due after a first login. It fetches plan details on
 * open and fills two labels when the call succeeds. Continue records IsFirstTime = 1 in
 * LOGIN_PREFS and moves to the home screen with the user details.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.models.RequestParam;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.PlanDetailsParser;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;

/**
 * Shown once, after a customer's first login on this device: the plan the account has, then
 * on to the home screen. Marks the first login done (IsFirstTime = 1).
 */
public class ExistingUserPlanDetails extends BaseActivity2 {
    TextView planNameView, dueAmountView;
    Button continueButton;

    @Override
    public void setupContent() {
        contentView = layoutInflater.inflate(R.layout.activity_existing_plan_details, null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setupDrawer();
        ScreenTracker.trackScreen("ExistingUserPlanDetails");
        // Replaces userDetails only when the extra really is a UserDetails. A missing extra keeps
        // the inherited value.
        if (getIntent().getSerializableExtra("UserDetails") instanceof UserDetails) {
            userDetails = (UserDetails) getIntent().getSerializableExtra("UserDetails");
        }
        planNameView = contentView.findViewById(R.id.tv_first_plan);
        dueAmountView = contentView.findViewById(R.id.tv_first_due);
        continueButton = contentView.findViewById(R.id.btn_first_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IsFirstTime is saved only on Continue, so leaving this screen another way does
                // not mark the first login as done.
                PreferenceHelper.save(LOGIN_PREFS, new RequestParam("IsFirstTime", 1, RequestParam.TYPE_INT));
                Intent intent = new Intent(ExistingUserPlanDetails.this, NewExistingUserHomeScreen.class);
                intent.putExtra("UserDetails", userDetails);
                intent.putExtra("From", false);
                startActivity(intent);
                finish();
            }
        });
        // Without a network only the alert is shown: no request is made and the plan and due
        // labels keep their layout text.
        if (new NetworkChecker().isConnected(this)) {
            // The request uses the saved token and account number, with an empty string as the
            // third argument.
            new WebServiceClient().getPlanDetails(this, savedAuthToken, accountNumber, "", this);
        } else {
            alertHelper.showNoNetworkAlert(false);
        }
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
        showLoader();
    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        hideLoader();
        // The response is used without a null check. Success needs status 200 and a false isError.
        if (response.statusCode == 200 && !response.isError) {
            // The plan is built by the parser from the account number, not from the response's
            // data. Its plan name and billInfo due amount are then read.
            planDetails = new PlanDetailsParser().parse(accountNumber);
            planNameView.setText(planDetails.plan.planName);
            // The due amount is placed into the home_due string resource.
            dueAmountView.setText(getString(R.string.home_due, planDetails.billInfo.dueAmount));
        } else {
            alertHelper.showAlert(response.message, "Alert", "OK", "");
        }
    }
}
