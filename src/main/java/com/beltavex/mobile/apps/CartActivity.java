/*
 * Shows an order summary for one kind of payment and, when the user confirms, asks the server to
 * start a transaction, then passes its answer on to a payment screen. setupViews reads the
 * PaymentOf extra and uses substring matches to choose which rows addSummaryHeader, addSummaryRow
 * and addTotalRow build into the container, along with the analytics events, button label and
 * terms text. The place-order handler matches the same string again, gathers the amount, user,
 * city and plan codes from the intent extras, and calls startPayment. startPayment stores the
 * expected account, type and amount as pipe-wrapped guards and starts the web call with this
 * activity as its callback. onTaskCompleted opens PaymentOptions or SecurePaymentScreen, picked by
 * the remote-config payment flow, only when the server's custom information echoes all three
 * guards; otherwise it shows an error page.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.AmountFormatter;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.OrderResponse;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.models.ProspectDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.shop.accessories.AccessoryList;
import com.beltavex.mobile.apps.topUp.TopUpPack;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.beltavex.mobile.apps.webaccess.WebUrls;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Uses inflater, contentFrame, contentView, context, drawerLayout, toolbar, alertHelper,
 * analyticsTag and the padding and text-size values without declaring them, so they come from
 * BaseActivity2; setupViews is the override where this screen builds its whole UI.
 */
public class CartActivity extends BaseActivity2 {
    /**
     * Bound in setupViews; its label is the proceed string for bill, FUP and upgrade payments and
     * the place-order string for cart purchases.
     */
    public Button placeOrderButton;
    public Button cancelButton;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Pattern "0.00" always yields two decimals, so 5 becomes "5.00" and 0.125 becomes "0.12"
     * under DecimalFormat's default half-even rounding; the click handler also formats and
     * re-parses amounts to round them to two places.
     */
    public DecimalFormat decimalFormat;
    Typeface typeface;
    /**
     * The PaymentOf extra; its substrings decide the summary layout in setupViews and the data
     * gathering in the click handler, and it is sent to the server as the payment type.
     */
    String paymentOf;
    TextView costSummary;
    /**
     * Registered in setupViews for the app's activity action and unregistered in onDestroy; the
     * null check there covers the case where setup never ran.
     */
    BaseActivity2.ActionReceiver actionReceiver;
    /**
     * Summary rows are appended in call order, so the header must be added before any row and the
     * total row last.
     */
    LinearLayout container;
    TextView tandcView;
    /**
     * fupQuota, planId and productId keep the constructor's empty strings unless a click branch
     * sets them; they are fields, so a value set on one tap stays for the next.
     */
    private String fupQuota;
    private String planId;
    private String productId;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Holds "new" from the constructor until initRemoteConfig overwrites it; onTaskCompleted opens
     * PaymentOptions only when it equals "old" and SecurePaymentScreen for any other value.
     */
    String paymentFlow;
    /**
     * paymentType and accountNumber are stored by startPayment and read back by onTaskCompleted to
     * fill the payment screen extras; accountNumber is the trimmed mobile or account number.
     */
    String paymentType;
    String accountNumber;
    /**
     * The three guards are set by startPayment as "|value|" and must all appear in the server's
     * customInformation, or onTaskCompleted shows the error page instead of a payment screen.
     */
    String priceGuard;
    String typeGuard;
    String accountGuard;
    /**
     * cityId and amount are copied in startPayment so the result handler can pass them on as
     * CITY_ID and Amount once the web call returns.
     */
    int cityId;
    Double amount;
    /**
     * Read from the FxChoke extra; it lets prospect connection type 2 list the switch installation
     * charge even without a selected package.
     */
    boolean fxChoke;


    /**
     * Starts the string fields as empty strings so branches that never set fupQuota, planId or
     * productId still pass non-null values to startPayment.
     */
    public CartActivity() {
        fupQuota = "";
        planId = "";
        productId = "";
        decimalFormat = new DecimalFormat("0.00");

        priceGuard = "";
        typeGuard = "";
        accountGuard = "";

        paymentFlow = "new";
    }

    /**
     * Sets a one-hour minimum fetch interval and starts an asynchronous fetch-and-activate; the
     * completion listener is bound to this activity, so it is dropped if the activity is destroyed
     * first.
     */
    private void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        configSettings.setMinimumFetchIntervalInSeconds(3600L);
        remoteConfig.setConfigSettingsAsync(configSettings.build());
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activate();
                }
            }
        });
        // Runs right after the fetch is started, not after it finishes, so paymentFlow gets the
        // values activated at that moment rather than the ones from this fetch.
        paymentFlow = remoteConfig.getString("payment_flow");
    }

    /**
     * Joins the order response's parallel keys and values arrays into key=value pairs separated by
     * "&", appending them exactly as given; keys {a,b} with values {1,2} give "a=1&b=2".
     */
    private String buildQueryString(OrderResponse jsonObject) {
        StringBuilder queryString = new StringBuilder();
        try {
            // Empty or unequal-length arrays produce an empty string, and a null array throws
            // inside the try, so the method returns whatever was built before the exception.
            if (jsonObject.keys.length > 0 && jsonObject.values.length > 0
                    && jsonObject.values.length == jsonObject.keys.length) {
                for (int i = 0; i < jsonObject.keys.length; i++) {
                    queryString.append(jsonObject.keys[i]).append("=").
                            append(jsonObject.values[i]);

                    // The separator goes only between pairs, so the last pair has no trailing "&".
                    if (i != jsonObject.keys.length - 1)
                        queryString.append("&");
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return queryString.toString();
    }

    /**
     * Records the payment details this activity needs later, then starts the transaction web call;
     * its result comes back through onTaskStarted and onTaskCompleted because this activity is
     * passed as the callback.
     */
    private void startPayment(CityInfo cityInfo, String name, Double amount, String mobileNo, String email, String paymentOf, String planCode, String fup_quota, String productCode, int cityId) {
        this.accountNumber = mobileNo.trim();
        this.paymentType = paymentOf;

        // With no network only the no-network alert is shown, and the guards and stored amount
        // keep their values from any previous attempt.
        if (new NetworkChecker().isConnected(CartActivity.this)) {
            // A null cityInfo silently skips the transaction, so a failed city lookup produces no
            // call and no message.
            if (cityInfo != null) {
                this.cityId = cityId;
                this.amount = amount;
                // Expected echoes in the custom information returned by the server
                priceGuard = "|" + amount + "|";
                typeGuard = "|" + paymentOf + "|";
                accountGuard = "|" + mobileNo + "|";
                // The amount goes out as amount + "", the same text as in priceGuard, so the echo
                // comparison uses matching formats.
                new WebServiceClient().startTransaction(CartActivity.this, name, amount + "", mobileNo, email, paymentOf, cityInfo.cityCode, String.valueOf(2), "CIT", productCode, planCode, fup_quota, CartActivity.this);
            }
        } else {
            alertHelper.showNoNetwork(false);
        }
    }

    /**
     * Returns the text between the first and second "|" characters, so "A|ORD7|B" gives "ORD7";
     * input with no "|" has no element 1 and throws.
     */
    private String extractOrderId(String input) {
        return input.split("\\|")[1];
    }

    /**
     * Builds the whole screen: it inflates the layout, styles the views, registers the receiver,
     * loads remote config, then fills the summary table from the intent extras before wiring the
     * buttons.
     */
    @SuppressLint("InflateParams")
    @Override
    public void setupViews() {
        contentView = inflater.inflate(R.layout.activity_cart, null);
        contentFrame.addView(contentView);
        CoordinatorLayout.LayoutParams param = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(param);
        context = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Locking the drawer closed keeps the base navigation drawer from opening on this screen;
        // the toolbar's back arrow closes the screen instead.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        typeface = Typeface.createFromAsset(context.getAssets(),
                "Roboto-Regular.ttf");//Regular

        typeface = Typeface.createFromAsset(context.getAssets(),
                "Roboto-Regular.ttf");//Regular

        container = contentView.findViewById(R.id.container);
        tandcView = contentView.findViewById(R.id.tandc);
        LinearLayout content = contentView.findViewById(R.id.content);
        CardView cardView = contentView.findViewById(R.id.cardview);
        placeOrderButton = contentView.findViewById(R.id.btnPlaceOrder);
        cancelButton = contentView.findViewById(R.id.btnCancel);
        costSummary = contentView.findViewById(R.id.costsummary);

        tandcView.setTypeface(typeface);
        placeOrderButton.setTypeface(typeface);
        cancelButton.setTypeface(typeface);
        costSummary.setTypeface(typeface);

        costSummary.setPadding(basePadding, verticalPadding, basePadding, verticalPadding);
        costSummary.setTextSize(textSize);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertHelper.closeScreen();
            }
        });

        actionReceiver = new BaseActivity2.ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.beltavex.mobile.app.activity");
        // The receiver is registered here for the lifetime of the screen and released in
        // onDestroy.
        registerReceiver(actionReceiver, intentFilter);

        initRemoteConfig();

        SpannableString actionBarTitle = null;
        TypefaceSpan font = null;

        // getExtras is assumed to be non-null; starting this activity without extras throws here.
        fxChoke = getIntent().getExtras().getBoolean("FxChoke");

        paymentOf = getIntent().getExtras().getString("PaymentOf");

        // Branch order matters because contains is used: "FUP Payment for subscriber - " and the
        // other prefixed types also contain "Payment for subscriber - ", so the plain bill branch
        // must come after them.
        if (paymentOf != null && paymentOf.contains("FUP Payment for subscriber - ")) {

            AnalyticsLogger.logEvent(firebaseAnalytics, "CartFUPResetScreen", analyticsTag);
            firebaseAnalytics.setCurrentScreen(this, "CartFUPResetScreen", "CartFUPResetScreen");
            actionBarTitle = new SpannableString("Pay Bill");
            font = new TypefaceSpan("Roboto-Regular.ttf");

            // No tax column for FUP reset, so the "00.00" tax argument below is passed but never
            // displayed.
            addSummaryHeader(false);

            double amount = getIntent().getExtras().getDouble("Amount");
            // The quota is stored as a float extra and formatted to two places, so a quota of 5
            // shows as "FUP Reset of 5.00 GB".
            addSummaryRow("FUP Reset of " + decimalFormat.format(getIntent().getExtras().getFloat("fup_quota")) +
                    " GB", decimalFormat.format(amount), "00.00", decimalFormat.format(amount), false);

            addTotalRow(decimalFormat.format(amount));

            placeOrderButton.setText(getString(R.string.proceed));

            tandcView.setText(getString(R.string.terms_conditions_proceed));
            setHtmlText(tandcView, "<html>By clicking Proceed, I agree that I have read and accepted the <a href=\"\">terms &amp; conditions.</a></html>");
        } else if (paymentOf != null && paymentOf.contains("Upgrade Payment for subscriber - ")) {

            AnalyticsLogger.logEvent(firebaseAnalytics, "CartUpgradePlnScreen", analyticsTag);
            firebaseAnalytics.setCurrentScreen(this, "CartUpgradePlnScreen", "CartUpgradePlnScreen");
            actionBarTitle = new SpannableString("Pay Bill");
            font = new TypefaceSpan("Roboto-Regular.ttf");

            addSummaryHeader(false);

            double amount = getIntent().getExtras().getDouble("Amount");

            // The upgrade breakdown lists plan amount, installation charge and previous due as
            // separate rows, while the total row shows the Amount extra rather than a sum of those
            // rows.
            Double upgradePlanAmount = getIntent().getExtras().getDouble("planUpgradeAmount");
            // Read from the SelectedPackage key here, whereas the click handler reads the upgrade
            // plan from SelectedPlan.
            Plan plan = (Plan) getIntent().getExtras().getSerializable("SelectedPackage");
            Double dueAmount = getIntent().getExtras().getDouble("dueAmount");
            String upgradeymmary = "Upgrade " + (plan != null ? ("to - " + plan.planName) : "");
            addSummaryRow(upgradeymmary, decimalFormat.format(upgradePlanAmount), "00.00", decimalFormat.format(upgradePlanAmount), false);
            String installationChrg = "Installation Charge";
            addSummaryRow(installationChrg, decimalFormat.format(plan.installationCharge), "00.00", decimalFormat.format(plan.installationCharge), false);
            addSummaryRow("Previous Due", decimalFormat.format(dueAmount), "00.00", decimalFormat.format(dueAmount), false);
            addTotalRow(decimalFormat.format(amount));
            placeOrderButton.setText(getString(R.string.proceed));

            setHtmlText(tandcView, "<html>By clicking Proceed, I agree that I have read and accepted the <a href=\"\">terms &amp; conditions.</a></html>");
        } else if (paymentOf != null && paymentOf.contains("Accessories Payment for subscriber - ")) {

            AnalyticsLogger.logEvent(firebaseAnalytics, "CartAccessoryScreen", analyticsTag);
            firebaseAnalytics.setCurrentScreen(this, "CartAccessoryScreen", "CartAccessoryScreen");
            actionBarTitle = new SpannableString("Cart");
            font = new TypefaceSpan("Roboto-Regular.ttf");

            // Cart purchases use the tax column; each row's tax is total minus base, so a base of
            // 100 and total of 118 shows "18.00".
            addSummaryHeader(true);

            AccessoryList.Accessory product = (AccessoryList.Accessory) getIntent().getExtras().getSerializable("Product");
            if (product != null) {
                // Accessory prices are strings, parsed by AmountFormatter before the subtraction
                // and formatting.
                addSummaryRow(product.getName(),
                        decimalFormat.format(AmountFormatter.parseAmount(product.getBasePrice())),
                        String.valueOf(decimalFormat.format(
                                AmountFormatter.parseAmount(product.getTotalPrice()) -
                                        AmountFormatter.parseAmount(product.getBasePrice()))), decimalFormat.format(AmountFormatter.parseAmount(product.getTotalPrice())), true);
                addTotalRow(decimalFormat.format(AmountFormatter.parseAmount(product.getTotalPrice())));
            }
            placeOrderButton.setText(getString(R.string.place_order));

            setHtmlText(tandcView, "<html>By clicking Place Order, I agree that I have read and accepted the <a href=google.com\"\">terms &amp; conditions.</a></html>");
        } else if (paymentOf != null && paymentOf.contains("FlexyBytesplus Payment for subscriber - ")) {

            AnalyticsLogger.logEvent(firebaseAnalytics, "CartFlexyBytesScreen", analyticsTag);
            firebaseAnalytics.setCurrentScreen(this, "CartFlexyBytesScreen", "CartFlexyBytesScreen");
            actionBarTitle = new SpannableString("Cart");
            font = new TypefaceSpan("Roboto-Regular.ttf");

            addSummaryHeader(true);

            TopUpPack packages = (TopUpPack) getIntent().getExtras().getSerializable("SelectedProduct");
            if (packages != null) {
                addSummaryRow(packages.packName,
                        decimalFormat.format(packages.basePrice),
                        String.valueOf(decimalFormat.format(packages.totalPrice - packages.basePrice)), decimalFormat.format(packages.totalPrice), true);
                addTotalRow(decimalFormat.format(packages.totalPrice));
            }
            placeOrderButton.setText(getString(R.string.place_order));

            setHtmlText(tandcView, "<html>By clicking Place Order, I agree that I have read and accepted the <a href=google.com\"\">terms &amp; conditions.</a></html>");
        } else if (paymentOf != null && paymentOf.contains("Speedrush Payment for subscriber - ")) {

            // Logs the same event name as the FlexyBytes branch but sets its own screen name.
            AnalyticsLogger.logEvent(firebaseAnalytics, "CartFlexyBytesScreen", analyticsTag);
            firebaseAnalytics.setCurrentScreen(this, "CartSpeedrushScreen", "CartSpeedrushScreen");
            actionBarTitle = new SpannableString("Cart");
            font = new TypefaceSpan("Roboto-Regular.ttf");

            addSummaryHeader(true);

            TopUpPack packages = (TopUpPack) getIntent().getExtras().getSerializable("SelectedProduct");
            if (packages != null) {
                addSummaryRow(packages.packName,
                        decimalFormat.format(packages.basePrice),
                        String.valueOf(decimalFormat.format(packages.totalPrice - packages.basePrice)), decimalFormat.format(packages.totalPrice), true);
                addTotalRow(decimalFormat.format(packages.totalPrice));
            }
            placeOrderButton.setText(getString(R.string.place_order));

            setHtmlText(tandcView, "<html>By clicking Place Order, I agree that I have read and accepted the <a href=google.com\"\">terms &amp; conditions.</a></html>");

        } else if (paymentOf != null && paymentOf.contains("Payment for subscriber - ")) {

            AnalyticsLogger.logEvent(firebaseAnalytics, "CartPayBillScreen", analyticsTag);
            firebaseAnalytics.setCurrentScreen(this, "CartPayBillScreen", "CartPayBillScreen");
            actionBarTitle = new SpannableString("Pay Bill");
            font = new TypefaceSpan("Roboto-Regular.ttf");

            addSummaryHeader(false);

            double amount = getIntent().getExtras().getDouble("Amount");
            String summary = "Amount Due";
            addSummaryRow(summary, decimalFormat.format(amount), "00.00", decimalFormat.format(amount), false);

            addTotalRow(decimalFormat.format(amount));
            placeOrderButton.setText(getString(R.string.proceed));

            setHtmlText(tandcView, "<html>By clicking Proceed, I agree that I have read and accepted the <a href=\"\">terms &amp; conditions.</a></html>");
        } else if (paymentOf != null && paymentOf.contains("Payment for other subscriber - ")) {

            AnalyticsLogger.logEvent(firebaseAnalytics, "CartPayOtherAcScreen", analyticsTag);
            firebaseAnalytics.setCurrentScreen(this, "CartPayOtherAcScreen", "CartPayOtherAcScreen");
            actionBarTitle = new SpannableString("Pay Bill");
            font = new TypefaceSpan("Roboto-Regular.ttf");

            addSummaryHeader(false);

            double amount = getIntent().getExtras().getDouble("Amount");
            String summary = "Amount Due";
            addSummaryRow(summary, decimalFormat.format(amount), "00.00", decimalFormat.format(amount), false);
            addTotalRow(decimalFormat.format(amount));
            placeOrderButton.setText(getString(R.string.proceed));

            setHtmlText(tandcView, "<html>By clicking Proceed, I agree that I have read and accepted the <a href=\"\">terms &amp; conditions.</a></html>");
        } else if (paymentOf != null && paymentOf.contains("Payment for prospect - ")) {

            AnalyticsLogger.logEvent(firebaseAnalytics, "CartProspectScreen", analyticsTag);
            firebaseAnalytics.setCurrentScreen(this, "CartProspectScreen", "CartProspectScreen");
            actionBarTitle = new SpannableString("Cart");
            font = new TypefaceSpan("Roboto-Regular.ttf");

            placeOrderButton.setText(getString(R.string.place_order));

            setHtmlText(tandcView, "<html>By clicking Place Order, I agree that I have read and accepted the <a href=google.com\"\">terms &amp; conditions.</a></html>");

            addSummaryHeader(true);

            ProspectDetails prospectDetails = (ProspectDetails) getIntent().getExtras().getSerializable("Prospect");
            Plan selectedPackages = (Plan) getIntent().getExtras().getSerializable("SelectedPackage");
            // The accessory is optional for prospects; containsKey keeps product null when no
            // accessory was chosen.
            boolean hasProduct = getIntent().getExtras().containsKey("Product");
            AccessoryList.Accessory product = null;
            if (hasProduct)
                product = (AccessoryList.Accessory) getIntent().getExtras().getSerializable("Product");

            if (prospectDetails != null) {
                // Connection type 0 lists plan and installation charges, but no box or switch
                // charge.
                if (prospectDetails.connectionType == 0) {

                    if (selectedPackages != null) {
                        addSummaryRow((selectedPackages.planName) + " (" + selectedPackages.durationMonths + " months)",
                                decimalFormat.format(selectedPackages.basePrice),
                                String.valueOf(decimalFormat.format(selectedPackages.totalPrice - selectedPackages.basePrice)), decimalFormat.format(selectedPackages.totalPrice), true);

                        addSummaryRow("Installation Charges", String.valueOf(decimalFormat.format(selectedPackages.installationBasePrice)),
                                String.valueOf(decimalFormat.format(selectedPackages.installationTotalPrice - selectedPackages.installationBasePrice)), String.valueOf(decimalFormat.format(selectedPackages.installationTotalPrice)), true);

                    }

                    if (product != null) {
                        addSummaryRow(product.getName(),
                                decimalFormat.format(AmountFormatter.parseAmount(product.getBasePrice())),
                                String.valueOf(decimalFormat.format(
                                        AmountFormatter.parseAmount(product.getTotalPrice()) -
                                                AmountFormatter.parseAmount(product.getBasePrice()))), decimalFormat.format(AmountFormatter.parseAmount(product.getTotalPrice())), true);
                    }

                    double totalAmount = getIntent().getExtras().getDouble("Amount");
                    // The total here goes through String.valueOf, not decimalFormat, so 1180 shows
                    // as "1180.0".
                    addTotalRow(String.valueOf(totalAmount));
                } else {

                    CityLocator cityLocator = new CityLocator();
                    // Other connection types add a city-specific charge, so the prospect's city is
                    // looked up by id.
                    CityInfo cityInfo = cityLocator.getCityById(prospectDetails.cityId);

                    // Product and total rows follow only when the charges were listed
                    boolean hasCharges = true;
                    // Type 1 adds a box installation row; its tax cell is the charge minus itself,
                    // so it always shows "0.00".
                    if (selectedPackages != null && prospectDetails.connectionType == 1) {
                        addSummaryRow((selectedPackages.planName) + " (" + selectedPackages.durationMonths + " months)",
                                decimalFormat.format(selectedPackages.basePrice),
                                String.valueOf(decimalFormat.format(selectedPackages.totalPrice - selectedPackages.basePrice)), decimalFormat.format(selectedPackages.totalPrice), true);

                        addSummaryRow("Installation Charges", String.valueOf(selectedPackages.installationBasePrice),
                                String.valueOf(decimalFormat.format(selectedPackages.installationTotalPrice - selectedPackages.installationBasePrice)), String.valueOf(decimalFormat.format((selectedPackages.installationTotalPrice))), true);

                        addSummaryRow("Box Installation Charges", String.valueOf(decimalFormat.format(cityInfo.boxInstallationCharge)),
                                String.valueOf(decimalFormat.format(cityInfo.boxInstallationCharge - cityInfo.boxInstallationCharge)), String.valueOf(decimalFormat.format((cityInfo.boxInstallationCharge))), true);

                    } else if (selectedPackages != null && prospectDetails.connectionType == 2) {
                        addSummaryRow((selectedPackages.planName) + " (" + selectedPackages.durationMonths + " months)",
                                decimalFormat.format(selectedPackages.basePrice),
                                String.valueOf(decimalFormat.format(selectedPackages.totalPrice - selectedPackages.basePrice)), decimalFormat.format(selectedPackages.totalPrice), true);

                        addSummaryRow("Installation Charges", String.valueOf(decimalFormat.format(selectedPackages.installationBasePrice)),
                                String.valueOf(decimalFormat.format(selectedPackages.installationTotalPrice - selectedPackages.installationBasePrice)), String.valueOf(selectedPackages.installationTotalPrice), true);

                        addSummaryRow("Switch Installation Charges", String.valueOf(decimalFormat.format(cityInfo.switchInstallationCharge)),
                                String.valueOf(decimalFormat.format(cityInfo.switchInstallationCharge - cityInfo.switchInstallationCharge)), String.valueOf(decimalFormat.format((cityInfo.switchInstallationCharge))), true);

                    } else if (fxChoke && prospectDetails.connectionType == 2) {
                        if (selectedPackages != null) {
                        addSummaryRow((selectedPackages.planName) + " (" + selectedPackages.durationMonths + " months)",
                                decimalFormat.format(selectedPackages.basePrice),
                                String.valueOf(decimalFormat.format(selectedPackages.totalPrice - selectedPackages.basePrice)), decimalFormat.format(selectedPackages.totalPrice), true);

                        addSummaryRow("Installation Charges", String.valueOf(decimalFormat.format(selectedPackages.installationBasePrice)),
                                String.valueOf(decimalFormat.format(selectedPackages.installationTotalPrice - selectedPackages.installationBasePrice)), String.valueOf((selectedPackages.installationTotalPrice)), true);
                        }

                        addSummaryRow("Switch Installation Charges", String.valueOf(decimalFormat.format(cityInfo.switchInstallationCharge)),
                                String.valueOf(decimalFormat.format(cityInfo.switchInstallationCharge - cityInfo.switchInstallationCharge)), String.valueOf(decimalFormat.format((cityInfo.switchInstallationCharge))), true);
                    } else {
                        // Any other combination lists no charges, and the product and total rows
                        // are skipped too.
                        hasCharges = false;
                    }

                    if (hasCharges) {
                        if (product != null) {
                            addSummaryRow(product.getName(),
                                    decimalFormat.format(AmountFormatter.parseAmount(product.getBasePrice())),
                                    String.valueOf(decimalFormat.format(
                                            AmountFormatter.parseAmount(product.getTotalPrice()) -
                                                    AmountFormatter.parseAmount(product.getBasePrice()))), decimalFormat.format(AmountFormatter.parseAmount(product.getTotalPrice())), true);
                        }
                        double totalAmount = getIntent().getExtras().getDouble("Amount");
                        addTotalRow(String.valueOf(decimalFormat.format(totalAmount)));
                    }
                }
            }
        }

        // The title span covers the whole string; if no branch matched, the action bar keeps its
        // existing title.
        if (actionBarTitle != null) {
            actionBarTitle.setSpan(font, 0, actionBarTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(actionBarTitle);
        }

        tandcView.setPadding(basePadding, basePadding, basePadding, basePadding);
        tandcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        placeOrderButton.setTextSize(buttonTextSize);
        cancelButton.setTextSize(buttonTextSize);

        // Assumes the card's parent is a LinearLayout, since its layout params are cast to
        // LinearLayout.LayoutParams before the margins are changed.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
        layoutParams.setMargins(basePadding, verticalPadding, basePadding, verticalPadding);
        cardView.setLayoutParams(layoutParams);

        placeOrderButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        cancelButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

        // Starts the payment for whichever branch matches paymentOf; most branches only gather
        // values and fall through to the shared startPayment call at the end, while the ones whose
        // name, city or product differ call startPayment themselves and return.
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Block repeated taps for a short moment
                v.setClickable(false);
                // The button is disabled and re-enabled 200 ms later on the main thread, which
                // blocks a double tap from starting two transactions.
                v.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200);

                Double amount;
                UserDetails userDetails;
                PlanDetails planDetails;

                CityInfo cityInfo;

                // Same order rule as setupViews: the prefixed types are tested before plain
                // "Payment for subscriber - ", or they would be taken as ordinary bill payments.
                if (CartActivity.this.paymentOf.contains("FUP Payment for subscriber - ")) {

                    AnalyticsLogger.logEvent(firebaseAnalytics, "CartFUPResetSubmitClick", analyticsTag);

                    // Formatting then parsing rounds the extra to two decimals, so 499.999 becomes
                    // "500.00" and then 500.0 before it is sent.
                    amount = AmountFormatter.parseAmount(decimalFormat.format(getIntent().getExtras().getDouble("Amount")));
                    userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
                    planDetails = (PlanDetails) getIntent().getExtras().getSerializable("Plans");
                    CityLocator cityLocator = new CityLocator();
                    // The FUP branch finds the city by lower-cased name; most other branches look
                    // it up by the user's city id.
                    cityInfo = cityLocator.getCityByName(userDetails.cityName.toLowerCase());
                    // Stored as the float's string form, so a quota of 5 is sent as "5.0".
                    fupQuota = String.valueOf(getIntent().getExtras().getFloat("fup_quota"));
                    planId = planDetails.activePlan.planCode;
                } else if (CartActivity.this.paymentOf.contains("Upgrade Payment for subscriber - ")) {

                    AnalyticsLogger.logEvent(firebaseAnalytics, "CartUpgradePlnSubmitClick", analyticsTag);

                    amount = AmountFormatter.parseAmount(decimalFormat.format(getIntent().getExtras().getDouble("Amount")));
                    userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
                    planDetails = (PlanDetails) getIntent().getExtras().getSerializable("Plans");
                    Plan selectedPackage = (Plan) getIntent().getExtras().getSerializable("SelectedPlan");
                    CityLocator cityLocator = new CityLocator();
                    cityInfo = cityLocator.getCityById(userDetails.cityId);
                    planId = selectedPackage.planCode;
                } else if (CartActivity.this.paymentOf.contains("FlexyBytesplus Payment for subscriber - ")) {

                    AnalyticsLogger.logEvent(firebaseAnalytics, "CartFlexyBytesSubmitClick", analyticsTag);

                    amount = AmountFormatter.parseAmount(decimalFormat.format(getIntent().getExtras().getDouble("Amount")));
                    userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
                    TopUpPack plan = (TopUpPack) getIntent().getExtras().getSerializable("SelectedProduct");
                    CityLocator cityLocator = new CityLocator();
                    cityInfo = cityLocator.getCityById(userDetails.cityId);
                    // FlexyBytes and Speedrush read fup_quota as a string extra, unlike the FUP
                    // and prospect branches, which read a float.
                    fupQuota = getIntent().getExtras().getString("fup_quota");
                    // A missing plan stops here before its fields are read.
                    if (plan == null)
                        return;
                    planId = plan.planCode;
                    productId = String.valueOf(plan.productId);
                } else if (CartActivity.this.paymentOf.contains("Speedrush Payment for subscriber - ")) {

                    AnalyticsLogger.logEvent(firebaseAnalytics, "CartSpeedrushSubmitClick", analyticsTag);

                    amount = AmountFormatter.parseAmount(decimalFormat.format(getIntent().getExtras().getDouble("Amount")));
                    userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
                    TopUpPack plan = (TopUpPack) getIntent().getExtras().getSerializable("SelectedProduct");
                    CityLocator cityLocator = new CityLocator();
                    cityInfo = cityLocator.getCityById(userDetails.cityId);
                    fupQuota = getIntent().getExtras().getString("fup_quota");
                    if (plan == null)
                        return;
                    planId = plan.planCode;
                    productId = String.valueOf(plan.productId);
                } else if (CartActivity.this.paymentOf.contains("Accessories Payment for subscriber - ")) {

                    AnalyticsLogger.logEvent(firebaseAnalytics, "CartAccessorySubmitClick", analyticsTag);

                    // Accessories take the city object straight from the CityName extra instead of
                    // looking it up, then start the payment here and return.
                    amount = AmountFormatter.parseAmount(decimalFormat.format(getIntent().getExtras().getDouble("Amount")));
                    userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
                    planDetails = (PlanDetails) getIntent().getExtras().getSerializable("Plans");
                    AccessoryList.Accessory product = (AccessoryList.Accessory) getIntent().getExtras().getSerializable("Product");
                    cityInfo = (CityInfo) getIntent().getExtras().getSerializable("CityName");
                    planId = planDetails.activePlan.planCode;
                    // With no product the tap does nothing after planId is set.
                    if (product == null)
                        return;
                    productId = product.getProductId();
                    startPayment(cityInfo, userDetails.name, amount, userDetails.mobileNo, userDetails.email, CartActivity.this.paymentOf,
                            planId, fupQuota, productId, userDetails.cityId);
                    return;
                } else if (CartActivity.this.paymentOf.contains("Payment for subscriber - ")) {

                    AnalyticsLogger.logEvent(firebaseAnalytics, "CartPayBillSubmitClick", analyticsTag);

                    amount = AmountFormatter.parseAmount(decimalFormat.format(getIntent().getExtras().getDouble("Amount")));
                    userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
                    planDetails = (PlanDetails) getIntent().getExtras().getSerializable("Plans");
                    Plan selectedPackage = (Plan) getIntent().getExtras().getSerializable("SelectedPlan");
                    CityLocator cityLocator = new CityLocator();
                    cityInfo = cityLocator.getCityById(userDetails.cityId);
                    planId = planDetails.activePlan.planCode;
                } else if (CartActivity.this.paymentOf.contains("Payment for other subscriber - ")) {

                    AnalyticsLogger.logEvent(firebaseAnalytics, "CartPayOtherAcSubmitClick", analyticsTag);

                    // Paying for another subscriber uses the account holder's name, number and due
                    // amount from the Plans extra, but the email of the user who is logged in.
                    userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
                    planDetails = (PlanDetails) getIntent().getExtras().getSerializable("Plans");

                    if (planDetails == null)
                        return;

                    CityInfo cityInfo1 = new CityLocator().getCityByName(planDetails.account.address.city.toLowerCase());
                    planId = planDetails.activePlan.planCode;
                    // The amount due is parsed, formatted to two places and parsed again, so
                    // "499.999" is sent as 500.0; the Amount extra is not used here.
                    Double amountDbl = AmountFormatter.parseAmount(decimalFormat.format(AmountFormatter.parseAmount(planDetails.account.amountDue)));

                    startPayment(cityInfo1,
                            planDetails.account.name,
                            amountDbl,
                            planDetails.account.accountNo,
                            userDetails.email,
                            CartActivity.this.paymentOf.replace(" other", ""),
                            planId, fupQuota, productId, cityInfo1.cityId);
                    return;
                } else if (CartActivity.this.paymentOf.contains("Payment for prospect - ")
                        && !CartActivity.this.paymentOf.contains("Switch Payment for prospect - ")) {

                    AnalyticsLogger.logEvent(firebaseAnalytics, "CartProspectSubmitClick", analyticsTag);

                    amount = AmountFormatter.parseAmount(decimalFormat.format(getIntent().getExtras().getDouble("Amount")));
                    Plan selectedPackage = (Plan) getIntent().getExtras().getSerializable("SelectedPackage");
                    ProspectDetails prospectDetails = (ProspectDetails) getIntent().getExtras().getSerializable("Prospect");
                    CityLocator cityLocator = new CityLocator();
                    cityInfo = cityLocator.getCityById(prospectDetails.cityId);
                    fupQuota = String.valueOf(getIntent().getExtras().getFloat("fup_quota"));
                    planId = selectedPackage.planCode;
                    // A prospect has no user record, so its mobile number is passed as both the
                    // name and the mobile argument, and the product code comes from the prospect
                    // details.
                    startPayment(cityInfo, prospectDetails.mobileNo, amount, prospectDetails.mobileNo, prospectDetails.email, CartActivity.this.paymentOf,
                            planId, fupQuota, prospectDetails.productCode, prospectDetails.cityId);
                    return;
                } else if (CartActivity.this.paymentOf.contains("Switch Payment for prospect - ")) {

                    AnalyticsLogger.logEvent(firebaseAnalytics, "CartProspectSubmitClick", analyticsTag);

                    amount = AmountFormatter.parseAmount(decimalFormat.format(getIntent().getExtras().getDouble("Amount")));
                    userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
                    ProspectDetails prospectDetails = (ProspectDetails) getIntent().getExtras().getSerializable("Prospect");
                    AccessoryList.Accessory product = (AccessoryList.Accessory) getIntent().getExtras().getSerializable("Product");
                    // Switch prospects pay with the logged-in user's details but the prospect's
                    // plan code and city id; the city object comes from the CityName extra.
                    cityInfo = (CityInfo) getIntent().getExtras().getSerializable("CityName");
                    planId = prospectDetails.planCode;
                    if (product == null)
                        return;
                    productId = product.getProductId();
                    startPayment(cityInfo, userDetails.name, amount, userDetails.mobileNo, userDetails.email, CartActivity.this.paymentOf,
                            planId, fupQuota, productId, prospectDetails.cityId);
                    return;
                } else {
                    // An unknown payment type ends the tap without any call or message.
                    return;
                }

                // Shared by the FUP, upgrade, FlexyBytes, Speedrush and plain bill branches, which
                // all set amount, userDetails and cityInfo before getting here.
                startPayment(cityInfo, userDetails.name, amount, userDetails.mobileNo, userDetails.email, CartActivity.this.paymentOf,
                        planId, fupQuota, productId, userDetails.cityId);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenTracker.trackEvent("CancelButton",
                        "CancelOrder", "CancelBuying");
                AnalyticsLogger.logEvent(firebaseAnalytics, "CartScreenCancelClick", analyticsTag);
                // Cancel, the toolbar arrow and the back key all close the screen through the same
                // alert helper call.
                alertHelper.closeScreen();
            }
        });
    }

    /**
     * Returns a full-width view one pixel tall in cart_color1, added under each header and summary
     * row as a horizontal divider.
     */
    public View J() {
        LinearLayout view = new LinearLayout(this);
        view.setBackgroundColor(getResources().getColor(R.color.cart_color1));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, 0);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Returns a one-pixel-wide view that fills the row's height, placed between columns as a
     * vertical divider.
     */
    public View K() {
        LinearLayout view = new LinearLayout(this);
        view.setBackgroundColor(getResources().getColor(R.color.cart_color1));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same range and flags, so tapping the link
     * opens the in-app terms page instead of following the href.
     */
    protected void makeSpanClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        AnalyticsLogger.logEvent(firebaseAnalytics, "CartScreenTnCClick", analyticsTag);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(final View view) {
                // Same 200 ms tap lock as the order button, so a quick double tap does not open
                // two web views.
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

                // WebViewActivity takes parallel URL and TAB lists; here there is a single tab
                // with the terms URL.
                ArrayList<String> urls = new ArrayList<>();
                urls.add(WebUrls.termsUrl);
                ArrayList<String> urlTabs = new ArrayList<>();
                urlTabs.add("Terms and Conditions");
                Intent webIntent = new Intent(CartActivity.this, WebViewActivity.class);
                webIntent.putExtra("URL", urls);
                webIntent.putExtra("HEADER", "Terms and Conditions");
                webIntent.putExtra("TAB", urlTabs);
                startActivity(webIntent);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the markup, converts every URLSpan found into an in-app terms link, and enables
     * LinkMovementMethod, without which a ClickableSpan in a TextView receives no taps.
     */
    protected void setHtmlText(TextView textView, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // getSpans returns the spans that overlap the range from the index of the first "=" in the
        // raw markup to the end of the parsed text.
        URLSpan[] urls = strBuilder.getSpans(html.indexOf("="), sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeSpanClickable(strBuilder, span);
        }
        textView.setText(strBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Adds one table row: the label at weight 0.9, the base amount and total at weight 1 with a
     * shaded background, and the tax at weight 1 only when withTax is set, with vertical dividers
     * between them and a horizontal divider below.
     */
    public void addSummaryRow(String s, String amount, String tax, String total, boolean withTax) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);

        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.9f);
        textView.setLayoutParams(layoutParams);
        textView.setText(s);
        textView.setTextSize(DisplayUtils.scaleTextSize(28.0F));
        textView.setGravity(Gravity.LEFT);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.create("Roboto-Regular.ttf", Typeface.NORMAL));
        textView.setPadding(basePadding, basePadding, basePadding, basePadding);
        linearLayout.addView(textView);

        linearLayout.addView(K());

        textView = new TextView(this);
        layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        textView.setLayoutParams(layoutParams);
        textView.setText(amount);
        textView.setTextSize(DisplayUtils.scaleTextSize(28.0F));
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(getResources().getColor(R.color.cart_color2));
        textView.setTypeface(Typeface.create("Roboto-Regular.ttf", Typeface.NORMAL));

        textView.setPadding(basePadding, basePadding, basePadding, basePadding);
        linearLayout.addView(textView);

        linearLayout.addView(K());

        // withTax must match the flag given to addSummaryHeader, or the header and row columns
        // will not line up.
        if (withTax) {
            textView = new TextView(this);
            layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            textView.setLayoutParams(layoutParams);
            textView.setText(tax);
            textView.setTextSize(DisplayUtils.scaleTextSize(28.0F));
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.BLACK);
            textView.setTypeface(Typeface.create("Roboto-Regular.ttf", Typeface.NORMAL));
            textView.setPadding(basePadding, basePadding, basePadding, basePadding);
            linearLayout.addView(textView);

            linearLayout.addView(K());
        }

        textView = new TextView(this);
        layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        textView.setLayoutParams(layoutParams);
        textView.setText(total);
        textView.setTextSize(DisplayUtils.scaleTextSize(28.0F));
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(getResources().getColor(R.color.cart_color2));
        textView.setTypeface(Typeface.create("Roboto-Regular.ttf", Typeface.NORMAL));
        textView.setPadding(basePadding, basePadding, basePadding, basePadding);
        linearLayout.addView(textView);

        container.addView(linearLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0));

        container.addView(J());
    }

    /**
     * Builds the column titles with the same weights and dividers as addSummaryRow, so each title
     * sits over its column; the currency symbol comes from the rs string.
     */
    public void addSummaryHeader(boolean withTax) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);

        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.9f);
        textView.setLayoutParams(layoutParams);
        textView.setText("Particulars");
        textView.setTextSize(DisplayUtils.scaleTextSize(30.0F));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.create("Roboto-Regular.ttf", Typeface.NORMAL));
        textView.setPadding(basePadding, basePadding, basePadding, basePadding);
        linearLayout.addView(textView);

        linearLayout.addView(K());


        textView = new TextView(this);
        layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textView.setLayoutParams(layoutParams);
        textView.setText("Base Price\n(" + getResources().getString(R.string.rs) + ")");
        textView.setTextSize(DisplayUtils.scaleTextSize(30.0F));
        textView.setBackgroundColor(getResources().getColor(R.color.cart_color2));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);

        textView.setTypeface(Typeface.create("Roboto-Regular.ttf", Typeface.NORMAL));
        textView.setPadding(basePadding, basePadding, basePadding, basePadding);
        linearLayout.addView(textView);

        linearLayout.addView(K());

        if (withTax) {
            textView = new TextView(this);
            layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            textView.setLayoutParams(layoutParams);
            textView.setText("Taxes\n(" + getResources().getString(R.string.rs) + ")");
            textView.setTextSize(DisplayUtils.scaleTextSize(30.0F));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            textView.setTypeface(Typeface.create("Roboto-Regular.ttf", Typeface.NORMAL));
            textView.setPadding(basePadding, basePadding, basePadding, basePadding);
            linearLayout.addView(textView);

            linearLayout.addView(K());
        }

        // The Total column here uses MATCH_PARENT height, while the other header cells wrap their
        // content.
        textView = new TextView(this);
        layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        textView.setLayoutParams(layoutParams);
        textView.setText("Total\n(" + getResources().getString(R.string.rs) + ")");
        textView.setTextSize(DisplayUtils.scaleTextSize(30.0F));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(getResources().getColor(R.color.cart_color2));
        textView.setTypeface(Typeface.create("Roboto-Regular.ttf", Typeface.NORMAL));
        textView.setPadding(basePadding, basePadding, basePadding, basePadding);
        linearLayout.addView(textView);

        container.addView(linearLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0));

        container.addView(J());
    }

    /**
     * Adds the closing line with a "Total" label that takes the spare width and the amount text at
     * its own width on a cart_color1 background; unlike the other rows, no divider follows it.
     */
    public void addTotalRow(String amount) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textView.setLayoutParams(layoutParams);
        textView.setText("Total (" + getResources().getString(R.string.rs) + ")");
        textView.setTextSize(DisplayUtils.scaleTextSize(36.0F));
        textView.setGravity(Gravity.LEFT);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.create("Roboto-Regular.ttf", Typeface.NORMAL));
        textView.setPadding(basePadding, verticalPadding, basePadding, verticalPadding);
        linearLayout.addView(textView);

        textView = new TextView(this);
        layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        textView.setLayoutParams(layoutParams);
        textView.setText("Base Price");
        textView.setTextSize(DisplayUtils.scaleTextSize(36.0F));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        // This replaces the "Base Price" text set a few lines above, so the cell shows only the
        // amount.
        textView.setText(amount);
        textView.setTypeface(Typeface.create("Roboto-Regular.ttf", Typeface.NORMAL));
        textView.setPadding(basePadding, verticalPadding, basePadding, verticalPadding);
        linearLayout.addView(textView);

        linearLayout.setBackgroundColor(getResources().getColor(R.color.cart_color1));
        container.addView(linearLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code of 999 with RESULT_OK passes success up to whichever activity opened the
        // cart and closes it; other results leave the cart open.
        if (requestCode == 999) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the alert helper instead of finishing the activity directly.
        alertHelper.closeScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (actionReceiver != null)
            unregisterReceiver(actionReceiver);
    }

    /**
     * Handles the start-transaction reply; any non-200 status, error flag or non-OrderResponse
     * payload falls through to an alert with the server's message, and a null response only hides
     * the progress.
     */
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        if (serviceType == ServiceType.WS_START_TRANSACTION) {
            // Progress is shown for every service type in onTaskStarted but hidden here only for
            // WS_START_TRANSACTION.
            hideProgress();
            if (response != null) {
                if (response.statusCode == 200) {
                    if (!response.hasError) {
                        Object responseObject = response.data;
                        if (responseObject instanceof OrderResponse) {
                            OrderResponse jsonObject = (OrderResponse) responseObject;

                            String payload = buildQueryString(jsonObject);
                            String customInformation = jsonObject.customInformation;
                            // The order id is the second pipe-separated field, and sellerOrderId
                            // appends the stored account, so "ORD7" and account "12345" give
                            // "ORD7-12345".
                            String customInfo = extractOrderId(customInformation);
                            String sellerOrderId = customInfo + "-" + accountNumber;
                            String upi_payment = jsonObject.upiPayment;
                            // Continue only if the server echoed the requested account, type and amount
                            if (customInformation.contains(accountGuard)
                                    && customInformation.contains(typeGuard) && customInformation.contains(priceGuard)) {
                                Intent paymentIntent;
                                // The old flow opens PaymentOptions without the UPI and account
                                // extras, which are added only for SecurePaymentScreen.
                                if (paymentFlow.equals("old"))
                                    paymentIntent = new Intent(getApplicationContext(), PaymentOptions.class);
                                else {
                                    paymentIntent = new Intent(getApplicationContext(), SecurePaymentScreen.class);
                                    paymentIntent.putExtra("UPI_Payment", upi_payment);
                                    paymentIntent.putExtra("Account_Number", accountNumber);
                                }
                                paymentIntent.putExtra("URL", jsonObject.url);
                                paymentIntent.putExtra("PaymentOf", paymentType);
                                // Sends the amount stored by startPayment as its Double string
                                // form, such as "500.0".
                                paymentIntent.putExtra("Amount", amount.toString());
                                paymentIntent.putExtra("Data", payload);
                                paymentIntent.putExtra("customInformation", customInfo);
                                paymentIntent.putExtra("sellerOrderId", sellerOrderId);
                                paymentIntent.putExtra("CITY_ID", cityId);
                                startActivity(paymentIntent);
                            } else {
                                // On a guard mismatch the bundled error page opens in
                                // WebViewActivity and a toast reports the failure; the return
                                // below keeps the alert from also showing.
                                ArrayList<String> urls = new ArrayList<>();
                                urls.add("file:///android_asset/errorPageindex.html");
                                ArrayList<String> urlTabs = new ArrayList<>();
                                urlTabs.add("Payments");
                                Intent webIntent = new Intent(CartActivity.this, WebViewActivity.class);
                                webIntent.putExtra("URL", urls);
                                webIntent.putExtra("HEADER", "Payment");
                                webIntent.putExtra("TAB", urlTabs);
                                startActivity(webIntent);
                                Toast.makeText(CartActivity.this, "Payment Failed.", Toast.LENGTH_LONG).show();
                            }
                            return;
                        }
                    }
                }
                alertHelper.showAlert(response.message, "Alert", "OK", "");
            }
        }
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
        // Called when the web call starts; the progress indicator stays up until onTaskCompleted
        // hides it for the transaction result.
        showProgress();
    }
}
