/*
 * Pays the due bill of another account. The user enters an account number; the pay button checks
 * the network and requests that account's bill info. onTaskCompleted then looks at the due amount.
 * A positive amount opens CartActivity with the amount, plan and a payment description, using
 * request code 999. When the cart returns RESULT_OK, this screen returns RESULT_OK to its own
 * caller and finishes. An empty, negative or zero due shows an alert instead.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.analytics.AmountFormatter;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.TaskListener;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.firebase.analytics.FirebaseAnalytics;

public class PayAnotherAccount extends BaseActivity2 implements TaskListener {

    public FirebaseAnalytics analytics;
    Typeface typeface;
    LinearLayout contentLayout;
    CardView cardView;
    /**
     * Holds the trimmed input from the tap, so the payment description built after the response
     * names the account that was actually queried.
     */
    String accountNumber;
    private Button payButton;
    private EditText accountInput;

    /**
     * When offline, only a network alert is shown and no request is made. Otherwise the request
     * carries the user's customerId and the account, with this activity as the listener.
     */
    private void fetchBillInfo(String accNo) {
        NetworkChecker networkChecker = new NetworkChecker();
        if (networkChecker.isNetworkAvailable(PayAnotherAccount.this)) {
            WebServiceClient webServiceClient = new WebServiceClient();
            webServiceClient.fetchBillInfo(PayAnotherAccount.this, userDetails.customerId, accNo, PayAnotherAccount.this);
        } else
            alertHelper.showNetworkAlert(true);
    }

    @Override
    @SuppressLint("InflateParams")
    public void setUpViews() {
        contentView = inflater.inflate(R.layout.pay_another_acc, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(analytics, "PayOtherAcScreen", BaseActivity2.userType);
        analytics.setCurrentScreen(this, "PayOtherAcScreen", "PayOtherAcScreen");
        // The drawer is locked closed so the side menu cannot be opened on this screen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        SpannableString s = new SpannableString("Pay for another account");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        // When the intent has an "actionable" extra with any value, it reopens
        // NewExistingUserHomeScreen with the received UserDetails before finishing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("actionable")) {
                        Intent i = new Intent(PayAnotherAccount.this, NewExistingUserHomeScreen.class);
                        i.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                        i.putExtra("From", false);
                        startActivity(i);
                    }
                }
                finish();
            }
        });

        accountInput = (EditText) contentView.findViewById(R.id.accountNo);
        // Focusing the input at once lets the user start typing the account number.
        accountInput.requestFocus();
        payButton = (Button) contentView.findViewById(R.id.payNowButton);

        contentLayout = (LinearLayout) contentView.findViewById(R.id.content);
        cardView = (CardView) contentView.findViewById(R.id.card);

        accountInput.setTypeface(typeface);
        payButton.setTypeface(typeface);
        payButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

        ((LinearLayout.LayoutParams) cardView.getLayoutParams()).setMargins(margin, verticalMargin, margin, verticalMargin);
        ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).setMargins(verticalMargin, verticalMargin, verticalMargin, verticalMargin);
        ((LinearLayout.LayoutParams) payButton.getLayoutParams()).setMargins(0, verticalMargin, 0, 0);

        payButton.setTextSize(defaultTextSize);
        accountInput.setTextSize(inputTextSize);

        // The button is disabled for 200 ms after a tap so a double tap cannot send two requests.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setClickable(false);
                v.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200);
                AnalyticsLogger.logEvent(analytics, "PayOtherAcPayNowClick", BaseActivity2.userType);
                // Input that is blank or only spaces shows an alert. Input like " 123 " is trimmed
                // to "123" before being stored and sent.
                if (accountInput.getText().toString().trim().length() > 0) {
                    accountNumber = accountInput.getText().toString().trim();
                    fetchBillInfo(accountInput.getText().toString().trim());

                } else
                    alertHelper.showAlert(getString(R.string.please_enter_accountnumber), "Alert", "OK", "");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 999 matches the cart launch below. If the cart is cancelled, this screen stays open
        // so another account can be tried.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Same routing as the toolbar listener; super is not called, and the screen finishes
        // itself.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("actionable")) {
                Intent i = new Intent(PayAnotherAccount.this, NewExistingUserHomeScreen.class);
                i.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                i.putExtra("From", false);
                startActivity(i);
            }
        }
        finish();
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
        // The progress indicator is hidden again when the WS_BILL_INFO response arrives.
        showProgress();
    }

    @Override
    public void onTaskCompleted(final ServiceResponse serviceResponse, ServiceType serviceType) {
        // Only bill-info responses are handled; other service types are ignored.
        switch (serviceType) {
            case WS_BILL_INFO: {
                hideProgress();
                // The data must also be a PlanDetails. Otherwise the server message is shown.
                if (serviceResponse.statusCode == 200 && !serviceResponse.hasError
                        && serviceResponse.data instanceof PlanDetails) {
                    final PlanDetails planDetails = (PlanDetails) serviceResponse.data;
                    // Order matters: a positive amount opens the cart first. An empty amount is
                    // reported as an invalid account. Then a negative amount is a credit and zero
                    // means cleared, so "150.00" opens the cart, "-20" warns of credit and "0"
                    // reports cleared dues.
                    if (AmountFormatter.parseAmount(planDetails.billInfo.dueAmount) > 0.00) {
                        // Starting the cart through runOnUiThread keeps the launch on the main
                        // thread whatever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Builds the description from the stored account number and the
                                // signed-in user's name, for example "Payment for other subscriber
                                // - 123 by " followed by that name.
                                String paymentOf = "Payment for other subscriber - " + accountNumber + " by " + userDetails.name;
                                Intent i = new Intent(PayAnotherAccount.this, CartActivity.class);
                                i.putExtra("Amount", AmountFormatter.parseAmount(planDetails.billInfo.dueAmount));
                                i.putExtra("Plans", planDetails);
                                i.putExtra("PaymentOf", paymentOf);
                                i.putExtra("FxChoke", false);
                                i.putExtra("UserDetails", userDetails);
                                i.putExtra("Package_Code", planDetails.packageInfo.packageCode);
                                startActivityForResult(i, 999);
                            }
                        });
                    } else if (TextUtils.isEmpty(planDetails.billInfo.dueAmount)) {
                        alertHelper.showAlert("Please enter a valid account no.", "Alert", "OK", "");
                    } else if (AmountFormatter.parseAmount(planDetails.billInfo.dueAmount) < 0.00) {
                        alertHelper.showAlert("Oops! credit balance is there for this account.", "Alert", "OK", "");
                    } else if (AmountFormatter.parseAmount(planDetails.billInfo.dueAmount) == 0.00) {
                        alertHelper.showAlert("Dues are cleared for this account.", "Alert", "OK", "");
                    }
                } else {
                    alertHelper.showAlert(serviceResponse.message, "Alert", "OK", "");
                }
                break;
            }
            default:
                break;
        }
    }
}
