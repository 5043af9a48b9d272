/*
 * Builds the home screen for an existing customer when setupContent runs. It takes the user
 * details from the intent or from the stored copy, then resolves the account. It fills the
 * greeting and plan fields, wires the plan button and the bottom navigation, and asks the web
 * service for plan details. The plan fields are filled twice: once right away from
 * PlanDetailsParser for the account, and again after a successful WS_PLANDETAILS answer.
 * userDetails and planDetails are the shared state handed to every screen opened from here.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.manageaccounts.ManageAccountActivity;
import com.beltavex.mobile.apps.notifications.NotificationActivity;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.PlanDetailsParser;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.beltavex.mobile.apps.webaccess.WebUrls;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Home of an existing customer: greeting, the current plan and the amount due (from the
 * plan-details service), the way to the plan, profile, linked accounts and notifications, and
 * the bottom navigation home / bill / refer / support shared with the bill, refer and support
 * screens.
 */
public class NewExistingUserHomeScreen extends BaseActivity2 {
    /** The page the data-usage view opens when it is given none. */
    public static String defaultText = WebUrls.homePageUrl;

    TextView welcomeView, planNameView, dueAmountView;
    /**
     * The account number used both for parsing the plan and for the plan-details request; it is
     * set once in setupContent.
     */
    String account;
    Button viewPlanButton;
    BottomNavigationView bottomNavigation;

    @Override
    public void setupContent() {
        contentView = layoutInflater.inflate(R.layout.activity_home_existing, null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setupDrawer();
        ScreenTracker.trackScreen("HomeScreen");
        AnalyticsLogger.logEvent(firebaseAnalytics, "HomeScreen", ANALYTICS_SOURCE);
        // The intent's extra is used when it is a UserDetails; a missing extra or one of another
        // type falls back to the stored login details.
        if (getIntent().getSerializableExtra("UserDetails") instanceof UserDetails) {
            userDetails = (UserDetails) getIntent().getSerializableExtra("UserDetails");
        } else {
            userDetails = loadUserDetails();
        }
        // The account shown: the one the screen was opened for (e.g. a switched-to linked account).
        account = TextUtils.isEmpty(userDetails.accountNumber) ? accountNumber : userDetails.accountNumber;
        welcomeView = contentView.findViewById(R.id.tv_home_welcome);
        planNameView = contentView.findViewById(R.id.tv_home_plan);
        dueAmountView = contentView.findViewById(R.id.tv_home_due);
        viewPlanButton = contentView.findViewById(R.id.btn_home_view_plan);
        bottomNavigation = contentView.findViewById(R.id.navigation);
        welcomeView.setText(getString(R.string.home_welcome, userDetails.userName));
        // The fields are filled right away, before the plan-details request below is sent, and
        // only after the views above are bound.
        showPlan();
        viewPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(firebaseAnalytics, "HomeScreenPlanClick", ANALYTICS_SOURCE);
                Intent intent = new Intent(NewExistingUserHomeScreen.this, PlanDetails.class);
                intent.putExtra("UserDetails", userDetails);
                intent.putExtra("plan_details", planDetails);
                startActivity(intent);
            }
        });
        // The item is selected before the listener is attached, so marking home does not run the
        // navigation code.
        bottomNavigation.setSelectedItemId(R.id.navigation_home);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                String screen;
                // Home is already on screen, so it returns true and opens nothing. An unknown item
                // returns false, which leaves the selection unchanged.
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        return true;
                    case R.id.navigation_bill:
                        screen = "billdetails.BillDetails";
                        break;
                    case R.id.navigation_refer:
                        screen = "referral.ReferFriendActivity";
                        break;
                    case R.id.navigation_support:
                        screen = "CustomerSupport.CustomerSupportActivity";
                        break;
                    default:
                        return false;
                }
                // The target is named by a class-name string under com.beltavex.mobile.apps; for
                // example, bill gives com.beltavex.mobile.apps.billdetails.BillDetails. Renaming
                // one of these classes breaks this only at run time.
                Intent intent = new Intent().setClassName(NewExistingUserHomeScreen.this, "com.beltavex.mobile.apps." + screen);
                intent.putExtra("UserDetails", userDetails);
                // The bottom-navigation screens get the plan under the key PlanDetails, while the
                // plan button sends it as plan_details.
                intent.putExtra("PlanDetails", planDetails);
                startActivity(intent);
                return true;
            }
        });
        if (new NetworkChecker().isConnected(this)) {
            // This screen is both the context and the listener, so the answer comes back to
            // onTaskStarted and onTaskCompleted below.
            new WebServiceClient().getPlanDetails(this, savedAuthToken, account, "", this);
        } else {
            alertHelper.showNoNetworkAlert(false);
        }
    }

    private void showPlan() {
        // Replaces planDetails with a fresh parse for the account, then reads the plan name and
        // due amount from it. The views must already be bound when this runs.
        planDetails = new PlanDetailsParser().parse(account);
        planNameView.setText(planDetails.plan.planName);
        dueAmountView.setText(getString(R.string.home_due, planDetails.billInfo.dueAmount));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_notifications:
                intent = new Intent(this, NotificationActivity.class);
                break;
            case R.id.menu_profile:
                intent = new Intent(this, ACTProfileActivity.class);
                break;
            case R.id.menu_accounts:
                intent = new Intent(this, ManageAccountActivity.class);
                break;
            default:
                // Any item other than the three above goes to the base class unchanged.
                return super.onOptionsItemSelected(item);
        }
        // Each of the three screens gets the current userDetails, so a switched-to account carries
        // through.
        intent.putExtra("UserDetails", userDetails);
        startActivity(intent);
        return true;
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
        showLoader();
    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        // The loader is hidden for every answer, but only the plan-details answer is acted on;
        // other service types are ignored here.
        hideLoader();
        if (serviceType == ServiceType.WS_PLANDETAILS) {
            if (response.statusCode == 200 && !response.isError) {
                // On success the plan fields are rebuilt through showPlan, which parses again for
                // the same account.
                showPlan();
            } else {
                alertHelper.showAlert(response.message, "Alert", "OK", "");
            }
        }
    }
}
