/*
 * Shows a customer's account and bill summary, lets them pay the total due, a custom amount or
 * another account, then starts a payment transaction and passes the resulting order to a payment
 * screen. initScreen reads the bill, user and amount from the launching intent, binds and styles
 * the views, reads the payment_flow remote-config value, and wires the three radio buttons and the
 * Proceed button. Proceed validates the amount and, when the user's offerFlag is 1, looks up plans
 * on a worker thread; in the "old" flow it may detour through checkUpgradeOffers, showOfferDialog
 * and loadSuggestedPlans. Payment paths call submitPayment, which stores the amount and three
 * marker strings in fields before calling WebServiceClient. The server reply arrives in
 * onTaskCompleted, which checks the returned order id against those markers before opening
 * PaymentOptions or SecurePaymentScreen, chosen by paymentFlow.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.AmountFormatter;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.models.OrderResponse;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.beltavex.mobile.apps.webaccess.WebUrls;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Activity built on BaseActivity2, which supplies the shared views, sizes, alertHelper,
 * userDetails and planDetails used here; it also acts as the WebServiceClient callback through
 * onTaskStarted and onTaskCompleted.
 */
public class PaymentDetail extends BaseActivity2 {


    public TextView userNameLabel;
    public TextView userNameValue;
    public TextView accIdLabel;
    public TextView accIdValue;
    public TextView billNoLabel;
    public TextView billNoValue;
    public TextView prevDueLabel;
    public TextView prevDueValue;
    public RadioButton totDueRadio;
    public RadioButton payOtherAccRadio;
    public RadioButton payOtherRadio;
    public EditText totDueInput;
    public EditText payOtherInput;
    public Button proceedButton;
    public TextView currentInvoiceLabel;
    public TextView currentInvoiceValue;
    public TextView totPaymentLabel;
    public TextView totPaymentValue;
    public TextView accDetailLabel;
    public TextView billDetailsLabel;
    public TextView termsLabel;
    public FirebaseAnalytics analytics;
    /**
     * Plans for the user's city, filled on a worker thread when Proceed is pressed with offerFlag
     * 1, and later handed to checkUpgradeOffers.
     */
    ArrayList<Plan> suggestedPlans;
    FirebaseRemoteConfig remoteConfig;
    Typeface typeface;
    /**
     * Overwritten in setupRemoteConfig; only the exact value "old" changes behaviour, and any
     * other value takes the SecurePaymentScreen path.
     */
    public String paymentFlow = "new";
    /**
     * The user's current plan as found by PlanRepository; in the "old" flow a non-null value
     * routes Proceed to checkUpgradeOffers instead of paying at once.
     */
    Plan selectedPlan = null;

    private String selectedCity = "";

    /**
     * Amount from the intent's "Amount" extra; positive means money owed, negative a credit, and
     * zero or below disables the total-due option in initScreen.
     */
    public Double amountDue;
    /**
     * The amount actually sent in the last submitPayment call; onTaskCompleted forwards it as the
     * "Amount" extra, so it must be set before the reply arrives.
     */
    Double paidAmount;
    public String paymentOf;
    /**
     * Copy of the payment-of value captured by submitPayment, so the value forwarded to the
     * payment screen matches the one sent to the server.
     */
    public String paymentOfCurrent;
    public String packageCode;
    // Markers used to check that the order id returned by the server belongs to this request
    String amountMarker = "";
    /**
     * For example a paymentOf of "X" gives "|X|"; onTaskCompleted needs all three markers to
     * appear in the returned order id.
     */
    String paymentOfMarker = "";

    /**
     * Built from the account number with surrounding pipes, for example "12345" becomes "|12345|".
     */
    String accountMarker = "";

    /**
     * Needs userDetails, planDetails and amountDue set and the views bound, which is why
     * initScreen calls it after bindViews. The rs string resource prefixes every amount.
     */
    private void displayPaymentDetails() {
        userNameValue.setText(userDetails.userName);
        accIdValue.setText(userDetails.accountNumber);
        billNoValue.setText(planDetails.billInfo.billNumber);

        if (!TextUtils.isEmpty(planDetails.billInfo.previousDue)) {
            prevDueValue.setText(getString(R.string.rs) + planDetails.billInfo.previousDue);
        } else {
            prevDueValue.setText(getString(R.string.rs) + "0");
        }
        currentInvoiceValue.setText(getString(R.string.rs) + planDetails.billInfo.currentInvoice);
        // The sign picks the suffix and Double.toString keeps the minus sign, so 150.0 shows as
        // prefix+"150.0 Dr", -20.0 as prefix+"-20.0 Cr", and 0.0 as prefix+"0.0" with no suffix.
        if (amountDue > 0) {
            totPaymentValue.setText(getString(R.string.rs) + amountDue + " Dr");
        } else if (amountDue < 0) {
            totPaymentValue.setText(getString(R.string.rs) + amountDue + " Cr");
        } else {
            totPaymentValue.setText(getString(R.string.rs) + amountDue);
        }
        // Pre-fills the total-due field only when money is owed; a credit or zero balance shows
        // "0" rather than a negative amount.
        totDueInput.setText(amountDue > 0 ? getString(R.string.rs) + amountDue : "0");
        // Puts the cursor after the pre-filled text so typing appends to it.
        totDueInput.setSelection(totDueInput.getText().length());
    }

    /**
     * The fetch runs asynchronously, while payment_flow is read on the last line as soon as the
     * request is issued. The value used is therefore whatever config is active at call time, and a
     * newly fetched value affects only later reads.
     */
    private void setupRemoteConfig() {

        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote values are fetched from the server at most once per hour (3600 seconds); requests
        // inside that window are served from the cache.
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            remoteConfig.activate();
                        }
                    }
                });
        // getString returns the active remote value or the local default, which replaces the "new"
        // set at declaration.
        paymentFlow = remoteConfig.getString("payment_flow");
    }

    /**
     * Looks up every view from contentView, then applies the shared typeface, text sizes, padding
     * and margins from BaseActivity2. initScreen must create typeface before calling this, or a
     * null typeface is applied.
     */
    private void bindViews() {
        userNameLabel = contentView.findViewById(R.id.userNameLabel);
        userNameValue = contentView.findViewById(R.id.userNameValue);
        accIdLabel = contentView.findViewById(R.id.accIdLabel);
        accIdValue = contentView.findViewById(R.id.accIdValue);
        billNoLabel = contentView.findViewById(R.id.billNoLabel);
        billNoValue = contentView.findViewById(R.id.billNoValue);
        prevDueLabel = contentView.findViewById(R.id.prevDueLabel);
        prevDueValue = contentView.findViewById(R.id.prevDueValue);
        // The payOtherLabel id is bound to the custom-amount radio button, and payOtherAcc to the
        // other-account radio button.
        payOtherRadio = contentView.findViewById(R.id.payOtherLabel);
        currentInvoiceLabel = contentView.findViewById(R.id.currentInvoiceLabel);
        currentInvoiceValue = contentView.findViewById(R.id.currentInvoiceValue);
        totPaymentLabel = contentView.findViewById(R.id.totPaymentLabel);
        totPaymentValue = contentView.findViewById(R.id.totPaymentValue);
        billDetailsLabel = contentView.findViewById(R.id.billDetailsLabel);
        termsLabel = contentView.findViewById(R.id.tandc);
        accDetailLabel = contentView.findViewById(R.id.accDetailLabel);
        totDueRadio = contentView.findViewById(R.id.totdueLabel);
        payOtherAccRadio = contentView.findViewById(R.id.payOtherAcc);
        totDueInput = contentView.findViewById(R.id.totdueValue);
        payOtherInput = contentView.findViewById(R.id.payOtherValue);
        proceedButton = contentView.findViewById(R.id.btnProceed);


        payOtherInput.setTypeface(typeface);
        userNameLabel.setTypeface(typeface);
        userNameValue.setTypeface(typeface);
        accIdLabel.setTypeface(typeface);
        accIdValue.setTypeface(typeface);
        billNoLabel.setTypeface(typeface);
        billNoValue.setTypeface(typeface);
        prevDueLabel.setTypeface(typeface);
        prevDueValue.setTypeface(typeface);
        currentInvoiceLabel.setTypeface(typeface);
        currentInvoiceValue.setTypeface(typeface);
        totPaymentLabel.setTypeface(typeface);
        totPaymentValue.setTypeface(typeface);
        totDueRadio.setTypeface(typeface);
        totDueInput.setTypeface(typeface);
        payOtherAccRadio.setTypeface(typeface);
        payOtherRadio.setTypeface(typeface);
        accDetailLabel.setTypeface(typeface);
        billDetailsLabel.setTypeface(typeface);
        proceedButton.setTypeface(typeface);
        termsLabel.setTypeface(typeface);

        // Data rows use textSize; the section headers and Proceed button use the smaller size and
        // the terms text the smallest.
        userNameLabel.setTextSize(textSize);
        userNameValue.setTextSize(textSize);
        accIdLabel.setTextSize(textSize);
        accIdValue.setTextSize(textSize);
        billNoLabel.setTextSize(textSize);
        billNoValue.setTextSize(textSize);
        prevDueLabel.setTextSize(textSize);
        prevDueValue.setTextSize(textSize);
        currentInvoiceLabel.setTextSize(textSize);
        currentInvoiceValue.setTextSize(textSize);
        totPaymentLabel.setTextSize(textSize);
        totPaymentValue.setTextSize(textSize);
        totDueRadio.setTextSize(textSize);
        totDueInput.setTextSize(textSize);
        payOtherAccRadio.setTextSize(textSize);
        payOtherRadio.setTextSize(textSize);
        accDetailLabel.setTextSize(smallTextSize);
        billDetailsLabel.setTextSize(smallTextSize);
        proceedButton.setTextSize(smallTextSize);
        termsLabel.setTextSize(tinyTextSize);


        userNameLabel.setPadding(spacingLarge, spacingSmall, 0, 0);
        userNameValue.setPadding(spacingLarge, spacingSmall, 0, 0);
        accIdLabel.setPadding(spacingLarge, spacingSmall, 0, 0);
        accIdValue.setPadding(spacingLarge, 0, 0, 0);
        billNoLabel.setPadding(spacingLarge, spacingSmall, 0, spacingSmall);
        billNoValue.setPadding(spacingLarge, 0, 0, spacingSmall);
        prevDueLabel.setPadding(spacingLarge, spacingSmall, 0, 0);
        prevDueValue.setPadding(spacingLarge, 0, 0, 0);
        currentInvoiceLabel.setPadding(spacingLarge, spacingSmall, 0, 0);
        currentInvoiceValue.setPadding(spacingLarge, 0, 0, 0);
        totPaymentLabel.setPadding(spacingLarge, spacingSmall, 0, spacingSmall);
        totPaymentValue.setPadding(spacingLarge, 0, 0, spacingSmall);
        accDetailLabel.setPadding(spacingLarge, spacingSmall, 0, 0);
        billDetailsLabel.setPadding(spacingLarge, spacingSmall, 0, 0);
        termsLabel.setPadding(spacingLarge, spacingSmall, spacingSmall, spacingSmall);
        proceedButton.setPadding(spacingXLarge, spacingXLarge, spacingXLarge, spacingXLarge);


        // The casts assume these views sit directly in a LinearLayout; a layout change to another
        // parent type would throw ClassCastException here.
        LinearLayout.LayoutParams totDueInputParams = (LinearLayout.LayoutParams) totDueInput.getLayoutParams();
        totDueInputParams.setMargins(spacingSmall, 0, spacingSmall, spacingLarge);

        LinearLayout.LayoutParams payOtherInputParams = (LinearLayout.LayoutParams) payOtherInput.getLayoutParams();
        payOtherInputParams.setMargins(spacingSmall, 0, spacingSmall, spacingLarge);


        LinearLayout.LayoutParams totDueRadioParams = (LinearLayout.LayoutParams) totDueRadio.getLayoutParams();
        totDueRadioParams.setMargins(spacingSmall, spacingSmall, 0, spacingSmall);

        LinearLayout.LayoutParams payOtherAccRadioParams = (LinearLayout.LayoutParams) payOtherAccRadio.getLayoutParams();
        payOtherAccRadioParams.setMargins(spacingSmall, 0, 0, spacingSmall);

        LinearLayout.LayoutParams payOtherRadioParams = (LinearLayout.LayoutParams) payOtherRadio.getLayoutParams();
        payOtherRadioParams.setMargins(spacingSmall, 0, 0, spacingSmall);

    }

    /**
     * Joins the server's parameter names and values into name=value pairs separated by "&", for
     * example names [a, b] and values [1, 2] give "a=1&b=2".
     */
    private String buildQueryString(OrderResponse orderResponse) {
        StringBuilder queryString = new StringBuilder();
        try {
            // Empty arrays or arrays of unequal length produce an empty string. Null arrays throw
            // inside the try, are caught, and also return "" because nothing has been appended
            // yet.
            if (orderResponse.paramNames.length > 0
                    && orderResponse.paramValues.length > 0
                    && orderResponse.paramValues.length == orderResponse.paramNames.length) {
                for (int i = 0; i < orderResponse.paramNames.length; i++) {
                    queryString.append(orderResponse.paramNames[i])
                            .append("=")
                            .append(orderResponse.paramValues[i]);
                    // Adds the separator between pairs only, so no "&" follows the last pair.
                    if (i != orderResponse.paramNames.length - 1) {
                        queryString.append("&");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return queryString.toString();
    }


    /**
     * Nothing happens, with no message, if the network is down or the user's city id has no
     * CityInfo; the loader is shown only once WebServiceClient reports the task started.
     */
    private void submitPayment(Double paymentAmount, String paymentOf) {
        // Records paymentOf even when the checks below stop the call.
        paymentOfCurrent = paymentOf;
        NetworkChecker checker = new NetworkChecker();
        if (checker.isNetworkAvailable(PaymentDetail.this)) {
            CityLocator locator = new CityLocator();
            CityInfo cityInfo = locator.findCity(userDetails.cityId);
            if (cityInfo != null) {
                // paidAmount and the markers are set before the request so that onTaskCompleted
                // compares the reply with this exact request. Double formatting applies, so 250
                // becomes "|250.0|".
                paidAmount = paymentAmount;
                amountMarker = "|" + paymentAmount + "|";
                paymentOfMarker = "|" + paymentOf + "|";
                accountMarker = "|" + userDetails.accountNumber + "|";
                WebServiceClient webServiceClient = new WebServiceClient();
                // Passes this activity as the listener, so the reply arrives in onTaskCompleted
                // tagged WS_START_TRANSACTION. The amount is sent as its Double string form, such
                // as "250.0".
                webServiceClient.startTransaction(PaymentDetail.this, userDetails.userName, paymentAmount + "", userDetails.accountNumber, userDetails.email, paymentOf, cityInfo.cityCode, String.valueOf(2), "CIT", "", packageCode, selectedCity, this);
            }
        }
    }

    /**
     * Returns the text between the first and second "|" in the order id, for example "A|123|B"
     * gives "123". An id with no "|" leaves only one element and index 1 throws.
     */
    private String extractOrderId(String orderId) {
        String[] orderInfo = orderId.split("\\|");
        return orderInfo[1];
    }

    @Override
    @SuppressLint("InflateParams")
    public void initScreen() {
        // Inflates the layout into BaseActivity2's container and stretches it to fill the
        // CoordinatorLayout before any view lookups in bindViews.
        contentView = inflater.inflate(R.layout.payment_detail, null);
        contentContainer.addView(contentView);
        contentView.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT));
        currentActivity = this;

        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(analytics, "PaymentDetailScreen", BaseActivity2.ANALYTICS_SOURCE);
        analytics.setCurrentScreen(this, "PaymentDetailScreen", "PaymentDetailScreen");

        // Keeps the navigation drawer closed on this screen, so the toolbar icon acts only as the
        // back arrow set below.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        typeface = Typeface.createFromAsset(
                currentActivity.getAssets(),
                "Roboto-Regular.ttf");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }

        // Same exit logic as onBackPressed: an "actionable" extra sends the user to
        // NewExistingUserHomeScreen with their details, otherwise alertHelper.goBack() is used.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")) {
                    Intent homeIntent = new Intent(PaymentDetail.this, NewExistingUserHomeScreen.class);
                    homeIntent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                    homeIntent.putExtra("From", false);
                    startActivity(homeIntent);
                    finish();
                } else {
                    alertHelper.goBack();
                }
            }
        });

        SpannableString s = new SpannableString("Payment Details");
        // TypefaceSpan takes a font family name, so the file name here is treated as a family
        // string rather than loading the asset.
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

        paymentOf = getIntent().getStringExtra("PaymentOf");
        // getDouble returns 0.0 when "Amount" is missing, which then disables the total-due option
        // below. getExtras() must be non-null here, unlike the guarded checks in the back
        // handlers.
        amountDue = getIntent().getExtras().getDouble("Amount");
        planDetails = (PlanDetails) getIntent().getExtras().getSerializable("Plans");
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
        packageCode = getIntent().getExtras().getString("Package_Code");

        // Order matters: extras are read before displayPaymentDetails, and bindViews runs before
        // any listener or state is set on the views.
        bindViews();
        setupRemoteConfig();
        // With nothing owed the total-due option cannot be tapped and the custom-amount option
        // starts selected. For example an amount of -20.0 starts on custom amount.
        if (amountDue <= 0) {
            totDueRadio.setClickable(false);
            payOtherRadio.setChecked(true);
        } else {
            totDueRadio.setChecked(true);
        }


        // Each of the three option handlers unchecks the other two, so only the tapped option
        // stays checked.
        totDueRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(analytics, "PaymentDetailTotlDueClick", BaseActivity2.ANALYTICS_SOURCE);
                payOtherAccRadio.setChecked(false);
                payOtherRadio.setChecked(false);
            }
        });

        payOtherAccRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(analytics, "PaymentDetailPayOthrClick", BaseActivity2.ANALYTICS_SOURCE);
                totDueRadio.setChecked(false);
                payOtherRadio.setChecked(false);
                hideKeyboard();
            }
        });

        payOtherRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(analytics, "PaymentDetailOthrAmtClick", BaseActivity2.ANALYTICS_SOURCE);
                totDueRadio.setChecked(false);
                payOtherAccRadio.setChecked(false);
            }
        });
        termsLabel.setText(getString(R.string.terms_conditions_proceed));
        // Replaces the plain terms text with HTML whose link is rewritten by setHtmlText to open
        // the in-app terms page.
        setHtmlText(termsLabel, "<html>By clicking on 'Proceed' below you are agreeing to the <b><a href=\"\">Terms &amp; Conditions.</a></b></html>");
        displayPaymentDetails();
        proceedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Disables the button for 200 ms so a double tap cannot start two submissions; the
                // Handler re-enables it on the UI thread.
                v.setClickable(false);
                v.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200);
                AnalyticsLogger.logEvent(analytics, "PaymentDetailProceedClick", BaseActivity2.ANALYTICS_SOURCE);
                // Total-due path: requires a positive amountDue of at least 10 before paying it,
                // with the offer lookup inserted when offerFlag is 1.
                if (totDueRadio.isChecked()) {
                    // EditText.getText() does not return null for a normal EditText, so in
                    // practice the amount checks below decide this path.
                    if (totDueInput.getText() == null) {
                        alertHelper.showAlert("Amount should be greater or equals to " + amountDue, "Alert", "OK", "");
                    } else {
                        if (amountDue > 0) {

                            // The minimum payable amount is 10; for example amountDue 8.5 shows
                            // the minimum-amount alert and sends nothing.
                            if (amountDue >= 10) {
                                // With offerFlag 1, PlanRepository lookups run on a worker thread
                                // and the payment decision is posted back with runOnUiThread.
                                if (userDetails.offerFlag == 1) {
                                    Thread cParentHome = new Thread(new Runnable() {
                                        @Override
                                        public void run() {

                                            suggestedPlans = new PlanRepository().getPlans(userDetails.cityId);
                                            // Only a non-empty current plan code is looked up. In
                                            // the "old" flow a found plan sends control to
                                            // checkUpgradeOffers, which pays later or shows
                                            // offers.
                                            if (!TextUtils.isEmpty(planDetails.currentPlan.planCode)) {
                                                selectedPlan = new PlanRepository().findPlan(planDetails.currentPlan.planCode, userDetails.cityId);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Double paymentValue = amountDue;
                                                        if (paymentFlow.equals("old")) {
                                                            if (selectedPlan != null) {
                                                                checkUpgradeOffers(selectedPlan, userDetails.cityId, suggestedPlans);
                                                                return;
                                                            } else {
                                                                if (payOtherRadio.isChecked()) {
                                                                    paymentValue = AmountFormatter.parseAmount(payOtherInput.getText().toString());
                                                                }
                                                            }
                                                        } else {
                                                            if (payOtherRadio.isChecked()) {
                                                                paymentValue = AmountFormatter.parseAmount(payOtherInput.getText().toString());
                                                            }
                                                        }
                                                        submitPayment(paymentValue, paymentOf);
                                                    }
                                                });
                                            } else {
                                                // With no plan code this branch reads the views and
                                                // calls submitPayment on the worker thread itself,
                                                // not through runOnUiThread.
                                                Double paymentValue = amountDue;
                                                if (payOtherRadio.isChecked()) {
                                                    paymentValue = AmountFormatter.parseAmount(payOtherInput.getText().toString());
                                                }
                                                submitPayment(paymentValue, paymentOf);
                                            }
                                        }
                                    });
                                    cParentHome.start();
                                } else {
                                    Double paymentValue = amountDue;
                                    if (payOtherRadio.isChecked()) {
                                        paymentValue = AmountFormatter.parseAmount(payOtherInput.getText().toString());
                                    }
                                    submitPayment(paymentValue, paymentOf);
                                }
                            } else {
                                alertHelper.showAlert("Payable amount should be greater than or equal to 10.", "Alert", "OK", "");
                            }
                        } else {
                            alertHelper.showAlert("Payment value should not be 0.", "Alert", "OK", "");
                        }
                    }
                } else {
                    // Other-account option: opens PayAnotherAccount without validating any amount
                    // on this screen.
                    if (payOtherAccRadio.isChecked()) {
                        Intent payOtherAccountIntent = new Intent(PaymentDetail.this, PayAnotherAccount.class);
                        startActivity(payOtherAccountIntent);
                    } else if (payOtherRadio.isChecked()) {
                        // Custom amount path: the entered text must be non-empty, parse to at
                        // least 10 and be at least amountDue.
                        if (TextUtils.isEmpty(payOtherInput.getText())) {
                            alertHelper.showAlert("Please enter amount.", "Alert", "OK", "");
                        } else {
                            if (AmountFormatter.parseAmount(payOtherInput.getText().toString()) >= 10) {
                                // For example amountDue 150.0 and input 120 shows "greater or
                                // equals to 150.0". With a credit such as -20.0 any amount of 10
                                // or more passes.
                                if (AmountFormatter.parseAmount(payOtherInput.getText().toString()) >= amountDue) {
                                    if (userDetails.offerFlag == 1) {
                                        Thread cParentHome = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                suggestedPlans = new PlanRepository().getPlans(userDetails.cityId);
                                                // Unlike the total-due path, the plan code is looked
                                                // up without first checking it is empty.
                                                selectedPlan = new PlanRepository().findPlan(planDetails.currentPlan.planCode, userDetails.cityId);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Double paymentValue = amountDue;
                                                        if (paymentFlow.equals("old")) {
                                                            if (selectedPlan != null) {
                                                                checkUpgradeOffers(selectedPlan, userDetails.cityId, suggestedPlans);
                                                                return;
                                                            } else {
                                                                if (payOtherRadio.isChecked()) {
                                                                    paymentValue = AmountFormatter.parseAmount(payOtherInput.getText().toString());
                                                                }
                                                            }
                                                        } else {
                                                            if (payOtherRadio.isChecked()) {
                                                                paymentValue = AmountFormatter.parseAmount(payOtherInput.getText().toString());
                                                            }
                                                        }
                                                        submitPayment(paymentValue, paymentOf);
                                                    }
                                                });
                                            }
                                        });
                                        cParentHome.start();
                                    } else {
                                        Double paymentValue = amountDue;
                                        if (payOtherRadio.isChecked()) {
                                            paymentValue = AmountFormatter.parseAmount(payOtherInput.getText().toString());
                                        }
                                        submitPayment(paymentValue, paymentOf);
                                    }
                                } else {
                                    alertHelper.showAlert("Amount should be greater or equals to " + amountDue, "Alert", "OK", "");
                                }
                            } else {
                                alertHelper.showAlert("Payable amount should be greater than or equal to 10", "Alert", "OK", "");
                            }
                        }
                    } else {
                        alertHelper.showAlert("Please select payment option.", "Alert", "OK", "");
                    }
                }
            }
        });

    }

    /**
     * Moves a URLSpan's range and flags onto a ClickableSpan and removes the original, so a tap
     * opens the terms page in WebViewActivity instead of following the empty href.
     */
    protected void replaceUrlSpan(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        // Like the Proceed button, the tapped view is disabled for 200 ms to absorb repeated taps.
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(final View view) {
                view.setClickable(false);
                view.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                }, 200);
                // WebViewActivity takes parallel lists of URLs and tab titles plus a header; here
                // each list has one entry for the terms page.
                ArrayList<String> urlList = new ArrayList<>();
                urlList.add(WebUrls.TERMS_URL);
                ArrayList<String> tabList = new ArrayList<>();
                tabList.add("Terms and Conditions");
                Intent termsIntent = new Intent(PaymentDetail.this, WebViewActivity.class);
                termsIntent.putExtra("URL", urlList);
                termsIntent.putExtra("HEADER", "Terms and Conditions");
                termsIntent.putExtra("TAB", tabList);
                startActivity(termsIntent);
            }
        };
        // Set before the URLSpan is removed so the start, end and flags read from it are still
        // valid.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Renders the HTML, swaps each link span for an in-app click handler, and sets
     * LinkMovementMethod, which lets the TextView deliver taps to ClickableSpans.
     */
    protected void setHtmlText(final TextView textView, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // The search range starts at the index of the first "=" in the raw HTML and ends at the
        // rendered length; getSpans returns every URLSpan overlapping that range.
        URLSpan[] urls = strBuilder.getSpans(html.indexOf("="), sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            replaceUrlSpan(strBuilder, span);
        }
        textView.setText(strBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Chooses a lookup task by the bill balance: zero or negative runs PlanLookupTask, positive
     * runs SecondaryPlanLookupTask, each on its own thread. An empty balance does nothing, and
     * non-numeric text makes parseDouble throw NumberFormatException.
     */
    public void loadSuggestedPlans(Plan plan) {
        if (!TextUtils.isEmpty(planDetails.billInfo.balance)) {
            if (Double.parseDouble(planDetails.billInfo.balance) <= 0) {
                Thread offerLookupTask = new Thread(new PlanLookupTask(this, plan));
                offerLookupTask.start();
            } else {
                Thread secondaryPlanLookupTask = new Thread(new SecondaryPlanLookupTask(this, plan));
                secondaryPlanLookupTask.start();
            }
        }
    }

    /**
     * Runs the offer lookups on a worker thread. The offer dialog is shown only when offers exist,
     * upgrade offers above the plan's price exist, and the current plan's type is 1; otherwise
     * payment goes ahead on the UI thread.
     */
    public void checkUpgradeOffers(final Plan plan, final int cityId, final ArrayList<Plan> planList) {
        Thread offerLookupTask = new Thread(new Runnable() {
            @Override
            public void run() {

                // Offers for the given plan's type and code; an empty list skips straight to
                // payment with the chosen amount.
                ArrayList<Plan> offerList = new PlanRepository().getOffers(cityId, plan.planType, plan.planCode);
                Plan currentPlan = new PlanRepository().findPlan(planDetails.currentPlan.planCode, userDetails.cityId);
                if (offerList.size() > 0) {
                    // Looks up the current plan again from planDetails; its type must be 1 as well
                    // as upgrade offers existing for the dialog to appear.
                    if (new PlanRepository().getUpgradeOffers(cityId, plan.planType, plan.price).size() > 0 && currentPlan.planType == 1) {
                        showOfferDialog(offerList, plan, planList);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Pays the total due unless the custom-amount option is checked,
                                // in which case the typed amount is parsed.
                                Double paymentValue = amountDue;
                                if (payOtherRadio.isChecked()) {
                                    paymentValue = AmountFormatter.parseAmount(payOtherInput.getText().toString());
                                }
                                submitPayment(paymentValue, paymentOf);
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Double paymentValue = amountDue;
                            if (payOtherRadio.isChecked()) {
                                paymentValue = AmountFormatter.parseAmount(payOtherInput.getText().toString());
                            }
                            submitPayment(paymentValue, paymentOf);
                        }
                    });
                }
            }
        });
        offerLookupTask.start();
    }

    /**
     * Can be called from a worker thread because all view work is posted to the UI thread. Proceed
     * continues through loadSuggestedPlans with the chosen offer, while Ignore pays the original
     * amount.
     */
    public void showOfferDialog(final ArrayList<Plan> offers, final Plan selectedPlan, final ArrayList<Plan> planList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View customDialogLayout = getLayoutInflater().inflate(R.layout.offer_intermediate_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(PaymentDetail.this);
                final TextView offersLabel = customDialogLayout.findViewById(R.id.offersLabel);
                final ListView offerListView = customDialogLayout.findViewById(R.id.offerListView);

                offersLabel.setVisibility(View.VISIBLE);
                offersLabel.setText("Upgrade your plan");
                offersLabel.setGravity(Gravity.CENTER);


                final TextView proceedButton;
                final TextView ignoreButton;

                proceedButton = customDialogLayout.findViewById(R.id.btnProceed);
                ignoreButton = customDialogLayout.findViewById(R.id.btnIgnore);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) offersLabel.getLayoutParams();
                params.setMargins(spacingSmall, spacingLarge, spacingSmall, spacingLarge);
                proceedButton.setPadding(spacingSmall, spacingSmall, spacingLarge, spacingSmall);
                ignoreButton.setPadding(spacingSmall, spacingSmall, spacingLarge, spacingSmall);

                // The dialog texts share one size scaled by sizeScaler from 36, matching the
                // screen scale used elsewhere in BaseActivity2.
                offersLabel.setTextSize(sizeScaler.scale(36.0F));
                proceedButton.setTextSize(sizeScaler.scale(36.0F));
                ignoreButton.setTextSize(sizeScaler.scale(36.0F));

                offersLabel.setPadding(0, 0, spacingLarge * 2, 0);
                // OfferListAdapter receives the list view and the current plan along with the
                // offers.
                offerListView.setAdapter(new OfferListAdapter(offers, offerListView, selectedPlan));

                builder.setView(customDialogLayout);
                // This stores the plan under the offerListView key. That slot is separate from the
                // unkeyed tag that Proceed reads with getTag().
                offerListView.setTag(R.id.offerListView, selectedPlan);
                final AlertDialog dialog = builder.create();
                dialog.show();
                // Ignoring the offers dismisses the dialog and pays the total due or the typed
                // custom amount.
                ignoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScreenTracker.trackEvent("IgnoreButton", "IgnoreSuggestedOffers", "IgnoreOffers");
                        dialog.dismiss();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Double paymentValue = amountDue;
                                if (payOtherRadio.isChecked()) {
                                    paymentValue = AmountFormatter.parseAmount(payOtherInput.getText().toString());
                                }
                                submitPayment(paymentValue, paymentOf);
                            }
                        });
                    }
                });

                // Proceed continues only if the list view's unkeyed tag is set; it is cast to Plan
                // and passed to loadSuggestedPlans, otherwise a "Please select plan." alert is
                // shown.
                proceedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScreenTracker.trackEvent("ProceedButton", "SelectSuggestedOffers", "ProceedSelectOffers");
                        dialog.dismiss();
                        if (offerListView.getTag() != null) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Plan offerPlan = (Plan) offerListView.getTag();
                                    loadSuggestedPlans(offerPlan);
                                }
                            });
                        } else {
                            alertHelper.showAlert("Please select plan.", "Alert", "OK", "");
                        }
                    }
                });
            }
        });
    }

    /**
     * A result of RESULT_OK for request code 999 is passed up to this screen's caller and this
     * screen closes; other results leave it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Without the "actionable" extra, alertHelper handles the back action; with it, the user goes
     * to the home screen with their details and "From" false, and this screen finishes.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")) {
            Intent homeIntent = new Intent(PaymentDetail.this, NewExistingUserHomeScreen.class);
            homeIntent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
            homeIntent.putExtra("From", false);
            startActivity(homeIntent);
            finish();
        } else {
            alertHelper.goBack();
        }
    }

    /**
     * Handles only the start-transaction reply; the loader shown in onTaskStarted is hidden first,
     * so it closes even when the response is null.
     */
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType callerId) {

        switch (callerId) {

            case WS_START_TRANSACTION:
                hideLoader();
                // A null response only hides the loader, with no alert shown.
                if (response != null) {
                    // Requires HTTP 200, no error flag and an OrderResponse payload. Any other
                    // outcome falls through to an alert showing the server message.
                    if (response.statusCode == HttpURLConnection.HTTP_OK && !response.error) {

                        if (response.data instanceof OrderResponse) {
                            OrderResponse orderResponse = (OrderResponse) response.data;
                            String queryString = buildQueryString(orderResponse);
                            String orderId = orderResponse.orderId;
                            // The text between the first two pipes becomes customInformation, and
                            // sellerOrderId adds the trimmed account, for example "123" and " 4567
                            // " give "123-4567".
                            String customInformation = extractOrderId(orderId);
                            String sellerOrderId = customInformation + "-" + userDetails.accountNumber.trim();
                            String upiPaymentEnabled = orderResponse.upiPayment;
                            // The order id must contain the account, payment-of and amount markers
                            // from submitPayment, so the order is confirmed to match this request
                            // before it is paid.
                            if (orderId.contains(accountMarker) && orderId.contains(paymentOfMarker) && orderId.contains(amountMarker)) {
                                Intent paymentOptions;
                                // Only "old" selects PaymentOptions; every other value opens
                                // SecurePaymentScreen, which also receives the UPI flag and
                                // account number.
                                if (paymentFlow.equals("old")) {
                                    paymentOptions = new Intent(getApplicationContext(), PaymentOptions.class);
                                } else {
                                    paymentOptions = new Intent(getApplicationContext(), SecurePaymentScreen.class);
                                    paymentOptions.putExtra("UPI_Payment", upiPaymentEnabled);
                                    paymentOptions.putExtra("Account_Number", userDetails.accountNumber);
                                }
                                // paidAmount is the Double from submitPayment, so for example
                                // "250.0" is sent as the Amount extra.
                                paymentOptions.putExtra("URL", orderResponse.paymentUrl);
                                paymentOptions.putExtra("PaymentOf", paymentOfCurrent);
                                paymentOptions.putExtra("Amount", paidAmount.toString());
                                paymentOptions.putExtra("Data", queryString);
                                paymentOptions.putExtra("customInformation", customInformation);
                                paymentOptions.putExtra("sellerOrderId", sellerOrderId);
                                paymentOptions.putExtra("CITY_ID", userDetails.cityId);
                                startActivity(paymentOptions);
                            } else {
                                // A marker mismatch opens the bundled error page in
                                // WebViewActivity and shows a long "Payment Failed." toast.
                                ArrayList<String> urlList = new ArrayList<>();
                                urlList.add("file:///android_asset/errorPageindex.html");
                                ArrayList<String> tabList = new ArrayList<>();
                                tabList.add("Payments");
                                Intent errorIntent = new Intent(PaymentDetail.this, WebViewActivity.class);
                                errorIntent.putExtra("URL", urlList);
                                errorIntent.putExtra("HEADER", "Payment");
                                errorIntent.putExtra("TAB", tabList);
                                startActivity(errorIntent);
                                Toast.makeText(PaymentDetail.this, "Payment Failed.", Toast.LENGTH_LONG).show();
                            }
                            // Leaves the switch, so a handled order response never also triggers
                            // the server-message alert below.
                            break;
                        }
                    }
                    alertHelper.showAlert(response.message, "Alert", "OK", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called by WebServiceClient when the request begins; the loader stays visible until
     * onTaskCompleted hides it for WS_START_TRANSACTION.
     */
    @Override
    public void onTaskStarted(ServiceType callerId) {
        showLoader();
    }
}
