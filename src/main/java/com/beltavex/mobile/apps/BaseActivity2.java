/*
 * Builds the shared frame that every screen extends. onCreate inflates the drawer layout, binds
 * the toolbar and content frame, and creates one alert helper that many fields share. It then
 * reads the Remote Config "app_mode", works out density-scaled sizes and loads the stored login
 * into the session fields, and finally calls a fixed series of empty hooks that subclasses
 * override to fill in their content. Session data moves from the "loginCredentials" preferences
 * into instance fields and into static ints that all screens share. Loader, toolbar, dialog and
 * rating helpers delegate to the shared alert helper or to platform dialogs, and the price helpers
 * work out taxed and pro-rata upgrade costs.
 */
package com.beltavex.mobile.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.DisplayScaler;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.AccountFetcher;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.TaskListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.DecimalFormat;

/**
 * Base of the app's screens: a drawer layout with a toolbar and a content frame that each screen
 * fills from its setup hook (setupContent, initView, ... whichever it overrides), the sizes the
 * screens scale their views by, the signed-in user's session, the loader, and ActionReceiver,
 * which closes the screen on the app-wide "com.beltavex.mobile.app.activity" broadcast.
 */
public class BaseActivity2 extends AppCompatActivity implements TaskListener {
    /**
     * ActionReceiver compares against this exact string, so a sender must use the same value to
     * close every screen that registered a receiver.
     */
    public static final String ACTION_CLOSE = "com.beltavex.mobile.app.activity";
    /**
     * Name of the preference store that every session read in this class goes to.
     */
    public static final String LOGIN_PREFS = "loginCredentials";

    /** The signed-in user's kind: -1 none, 1 new user (prospect), 2 existing customer. */
    public static int userType = -1;
    /** "old" for the in-app upgrade and payment flow, otherwise the web flow: Remote Config's "app_mode", read as each screen starts. */
    public static String appMode = "new";
    /** The user kind the analytics events carry. */
    public static int analyticsSource, ANALYTICS_SOURCE, analyticsData, analyticsParams, analyticsExtras,
            analyticsUserId, isExistingUser, defaultParams, TRACKING_SOURCE, sourceTag, defaultValue, SCREEN_NAME, SCREEN_CLASS, screenTag,
            screenClassName, analyticsTag, analyticsLabel, sourceName, eventCategory, logSource, analyticsCategory,
            trackingId, screenName;

    /** Closes the screen that registered it. */
    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The constant is put first so that an intent with a null action is simply ignored.
            if (ACTION_CLOSE.equals(intent.getAction())) {
                // Because ActionReceiver is an inner class, each receiver is tied to the screen
                // that created it, and only that screen finishes.
                finish();
            }
        }
    }

    /**
     * Both are set in onCreate; they are null until onCreate has run.
     */
    public Context context, appContext;
    /**
     * Once onCreate runs, all four names point to this same instance.
     */
    public BaseActivity2 activity, activityContext, currentActivity, hostActivity;
    public LayoutInflater inflater, layoutInflater;
    /**
     * The drawer, toolbar and title are looked up from activity_base2 in onCreate, so they are
     * null before it.
     */
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public TextView toolbarTitle;
    /** The content area (a CoordinatorLayout); every name points at it. */
    public ViewGroup contentFrame, contentContainer, contentLayout, container, mainContainer, activityView;
    public View contentView, rootView, childView, planView;
    /**
     * All of these names point to the one AlertDialogHelper made in onCreate, so a loader shown
     * through one name can be hidden through any other.
     */
    public AlertDialogHelper alertHelper, alertDialogHelper, alertDialog, dialogHelper, alerts, dialogs, loadingHelper;
    public FirebaseAnalytics firebaseAnalytics;
    public Typeface typeface, boldTypeface, regularTypeface;
    public AccountFetcher accountFetcher;
    /**
     * Together with displayScaler, these share one DisplayScaler built from the display metrics.
     */
    public DisplayScaler textScaler, sizeScaler, dimens;
    public DisplayScaler displayScaler;
    /** The back action of the payment pages and the no-network error (the alert helper). */
    public AlertDialogHelper backHandler, AlertHelper;
    /** The backend's service names (WebUrls constants) and the parameters of a plain service request. */
    public com.beltavex.mobile.apps.webaccess.WebUrls appConfig;
    /**
     * Starts empty; each screen has its own map.
     */
    public java.util.Map<String, String> serviceParams = new java.util.HashMap<>();
    /**
     * Always two decimals, so 12.5 becomes "12.50".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Whole numbers only, with DecimalFormat's default half-even rounding, so 2.5 becomes "2" and
     * 3.5 becomes "4".
     */
    public DecimalFormat numberFormat = new DecimalFormat("#");
    /**
     * Up to two decimals with trailing zeros dropped, so 1.50 becomes "1.5" and 2.0 becomes "2".
     */
    public DecimalFormat gbFormat = new DecimalFormat("#.##");

    /**
     * updateUserSession sets all three together, but only when userType is 2; otherwise
     * getUserDetails fills userDetails on first use.
     */
    public UserDetails userDetails, loggedUser, currentUser;
    public com.beltavex.mobile.apps.models.PlanDetails planDetails;
    /**
     * All of these come from updateUserSession; several of them are copies of the same stored
     * value.
     */
    public String accessToken, savedAuthToken, sessionToken, sessionId, accountNumber, userId, mobileNumber,
            savedUserName, currentUserName, accountType;
    /** The account chosen among the linked ones, and the login's own account (OrderSummary reads these). */
    public String savedAccount, defaultAccount;
    /**
     * This class sets only isLoggedIn; the other three stay false unless a subclass sets them.
     */
    public boolean sessionStarted, isHomeScreen, isLoginScreen, isLoggedIn;
    /** How the login screen was opened: -1 by the user, 1 new user, 2 sign in again. */
    public int launchMode = -1;
    /**
     * Read from the "LaunchSource" extra; it stays null when the intent has no extras.
     */
    public String launchSource;

    /**
     * computeSizes fills these in pixels for the current density; many are copies of a few base
     * values.
     */
    public int padding, smallPadding, largePadding, horizontalPadding, verticalPadding, sidePadding, buttonPadding,
            iconPadding, rowPadding, dialogPadding, basePadding, defaultPadding, innerPadding, mediumPadding, layoutPadding,
            containerPadding, cardPadding, margin, sideMargin, verticalMargin, cardMargin, recyclerMargin,
            marginSize, spacing, defaultSpacing, verticalSpacing, spacingSmall, spacingLarge, spacingXLarge,
            paddingSmall, paddingLarge, hourGlassPadding, output_padding, btn_padding, textPadding, contentPadding;
    /**
     * Plain numbers that are not scaled here; createTabView passes textSize to
     * TextView.setTextSize, which treats it as sp.
     */
    public int textSize, smallTextSize, tinyTextSize, headingTextSize, titleTextSize, buttonTextSize, labelTextSize,
            valueTextSize, noteTextSize, otpTextSize, defaultTextSize, inputTextSize, fieldTextSize, messageTextSize,
            descriptionTextSize, rowTextSize, actionTextSize, bodyTextSize, textLabelSize, smallLabelTextSize,
            textSizeLarge, textSizeSmall, mailSentTextSize, heading_textsize, txtSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass runs first so that AppCompat restores its state before the layout is set.
        super.onCreate(savedInstanceState);
        // This layout must contain base_drawer_layout, base_toolbar, base_toolbar_title and
        // base_content_frame, or the lookups below return null.
        setContentView(R.layout.activity_base2);
        context = this;
        appContext = getApplicationContext();
        activity = this;
        activityContext = this;
        currentActivity = this;
        hostActivity = this;
        inflater = getLayoutInflater();
        layoutInflater = inflater;
        drawerLayout = findViewById(R.id.base_drawer_layout);
        toolbar = findViewById(R.id.base_toolbar);
        toolbarTitle = findViewById(R.id.base_toolbar_title);
        // The toolbar becomes the action bar here; setupDrawer and initToolbar set it again when a
        // screen calls them.
        setSupportActionBar(toolbar);
        contentFrame = findViewById(R.id.base_content_frame);
        contentContainer = contentFrame;
        contentLayout = contentFrame;
        container = contentFrame;
        mainContainer = contentFrame;
        activityView = contentFrame;
        // One helper is created per screen and copied into every alias below, including
        // backHandler and AlertHelper.
        alertHelper = new AlertDialogHelper(this);
        alertDialogHelper = alertHelper;
        alertDialog = alertHelper;
        dialogHelper = alertHelper;
        alerts = alertHelper;
        dialogs = alertHelper;
        loadingHelper = alertHelper;
        backHandler = alertHelper;
        AlertHelper = alertHelper;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The fetch is started but not awaited, so the next line reads whatever values are active
        // at that moment.
        remoteConfig.fetchAndActivate();
        // An empty value falls back to "new", so only a non-empty config value such as "old"
        // changes the mode.
        appMode = remoteConfig.getString("app_mode").isEmpty() ? "new" : remoteConfig.getString("app_mode");
        DisplayUtils.init(this);
        // One scaler is built from this screen's display metrics and shared under four names.
        textScaler = new DisplayScaler(getResources().getDisplayMetrics());
        sizeScaler = textScaler;
        dimens = textScaler;
        displayScaler = textScaler;
        // Sizes are computed before the session and the hooks, so every hook can use the size
        // fields.
        computeSizes();
        // The session is loaded before the hooks, so the hooks see userType, the token and, for
        // customers, userDetails.
        updateUserSession();
        // The extras are read only when the intent has any; otherwise launchMode stays -1 and
        // launchSource stays null.
        if (getIntent().getExtras() != null) {
            launchMode = getIntent().getIntExtra("LaunchMode", -1);
            launchSource = getIntent().getStringExtra("LaunchSource");
        }
        // Every hook runs, in this fixed order. A subclass that overrides several of them gets all
        // of them, and a later hook can rely on views set up by an earlier one.
        setupContent();
        setUpContent();
        setupScreen();
        setUpScreen();
        setupView();
        setUpView();
        setupViews();
        setUpViews();
        initView();
        inflateLayout();
        initViews();
        initLayout();
        initializeView();
        setupLayout();
        setUpOffersScreen();
        initScreen();
        initContent();
        // This no-argument overload runs last and is separate from the lifecycle onCreate(Bundle).
        onCreate();
    }

    // The setup hooks: each screen overrides the one it fills its content in.
    public void setupContent() {
    }

    public void setUpContent() {
    }

    public void setupScreen() {
    }

    public void setUpScreen() {
    }

    public void setupView() {
    }

    public void setUpView() {
    }

    public void setupViews() {
    }

    public void setUpViews() {
    }

    public void initView() {
    }

    public void inflateLayout() {
    }

    public void initViews() {
    }

    public void initLayout() {
    }

    public void initializeView() {
    }

    public void setupLayout() {
    }

    public void setUpOffersScreen() {
    }

    public void initScreen() {
    }

    public void initContent() {
    }

    public void onCreate() {
    }

    /** Screens that end with a result or a broadcast override these. */
    public void finishWithResult() {
        // The default just closes the screen; an override can set a result or send a broadcast
        // first.
        finish();
    }

    public void notifyAndFinish() {
        finish();
    }

    /**
     * Empty by default; screens that can resend a failed request override it.
     */
    public void retryRequest() {
    }

    private void computeSizes() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        DisplayUtils.init(this);
        // Every pixel size below is the dp value times the density, rounded. At density 1.5,
        // padding is 15 and smallPadding is 7.5, which rounds to 8; at density 2.0, largePadding
        // is 40 and spacingXLarge is 60.
        float density = metrics.density;
        padding = Math.round(10 * density);
        smallPadding = Math.round(5 * density);
        largePadding = Math.round(20 * density);
        horizontalPadding = Math.round(16 * density);
        verticalPadding = Math.round(8 * density);
        sidePadding = horizontalPadding;
        buttonPadding = Math.round(12 * density);
        iconPadding = smallPadding;
        rowPadding = smallPadding;
        dialogPadding = largePadding;
        basePadding = padding;
        defaultPadding = padding;
        innerPadding = smallPadding;
        mediumPadding = padding;
        layoutPadding = horizontalPadding;
        containerPadding = horizontalPadding;
        cardPadding = padding;
        margin = padding;
        sideMargin = horizontalPadding;
        verticalMargin = verticalPadding;
        cardMargin = smallPadding;
        recyclerMargin = smallPadding;
        marginSize = padding;
        spacing = padding;
        defaultSpacing = padding;
        verticalSpacing = verticalPadding;
        spacingSmall = smallPadding;
        spacingLarge = largePadding;
        spacingXLarge = Math.round(30 * density);
        paddingSmall = smallPadding;
        paddingLarge = largePadding;
        hourGlassPadding = largePadding;
        output_padding = padding;
        btn_padding = buttonPadding;
        textPadding = smallPadding;
        contentPadding = horizontalPadding;
        // The text sizes are fixed numbers and, unlike the paddings, are not multiplied by the
        // density.
        textSize = 14;
        txtSize = textSize;
        smallTextSize = 12;
        tinyTextSize = 10;
        headingTextSize = 18;
        heading_textsize = headingTextSize;
        titleTextSize = 18;
        buttonTextSize = 16;
        labelTextSize = 14;
        valueTextSize = 14;
        noteTextSize = 12;
        otpTextSize = 18;
        defaultTextSize = 14;
        inputTextSize = 16;
        fieldTextSize = 16;
        messageTextSize = 14;
        descriptionTextSize = 12;
        rowTextSize = 14;
        actionTextSize = 16;
        bodyTextSize = 14;
        textLabelSize = 14;
        smallLabelTextSize = 12;
        textSizeLarge = 18;
        textSizeSmall = 12;
        mailSentTextSize = 14;
    }

    /** Reads the signed-in user's session (user type, token, account) from the stored login. */
    public void updateUserSession() {
        savedUserName = PreferenceHelper.getString(LOGIN_PREFS, "UserName");
        savedAuthToken = PreferenceHelper.getString(LOGIN_PREFS, "AuthToken");
        accessToken = savedAuthToken;
        sessionToken = savedAuthToken;
        // The account number also becomes savedAccount, which the order summary reads.
        accountNumber = PreferenceHelper.getString(LOGIN_PREFS, "Account");
        savedAccount = accountNumber;
        // defaultAccount takes the stored user name, not the account number.
        defaultAccount = savedUserName;
        currentUserName = PreferenceHelper.getString(LOGIN_PREFS, "SelectedUserName");
        // Both userId and sessionId come from the selected user name, not from the login user
        // name.
        userId = currentUserName;
        sessionId = currentUserName;
        mobileNumber = PreferenceHelper.getString(LOGIN_PREFS, "SelectedMobileNum");
        accountType = PreferenceHelper.getString(LOGIN_PREFS, "AccountType");
        // TextUtils.isEmpty treats null and "" alike, so isLoggedIn is true only when a non-empty
        // token is stored.
        isLoggedIn = !TextUtils.isEmpty(accessToken);
        int storedType = PreferenceHelper.getInt(LOGIN_PREFS, "UserType");
        // A stored 0 maps to -1 (nobody signed in); 1 and 2 pass through unchanged.
        userType = storedType == 0 ? -1 : storedType;
        // Maps back for analytics: -1 becomes 0, while 1 and 2 stay as they are.
        int kind = userType == -1 ? 0 : userType;
        // This chained assignment gives every static analytics int the same value. Because they
        // are static, whichever screen started last sets them for all screens.
        analyticsSource = ANALYTICS_SOURCE = analyticsData = analyticsParams = analyticsExtras = analyticsUserId =
                isExistingUser = defaultParams = TRACKING_SOURCE = sourceTag = defaultValue = SCREEN_NAME = SCREEN_CLASS = screenTag = screenClassName = analyticsTag
                = analyticsLabel = sourceName = eventCategory = logSource = analyticsCategory = trackingId = screenName = kind;
        // Only existing customers (2) get their details loaded here; for other types, the three
        // user fields keep their earlier values.
        if (userType == 2) {
            userDetails = loadUserDetails();
            loggedUser = userDetails;
            currentUser = userDetails;
        }
    }

    /** The signed-in customer: the locally kept details of the selected user, with the stored login. */
    public UserDetails loadUserDetails() {
        String selected = PreferenceHelper.getString(LOGIN_PREFS, "SelectedUserName");
        // A new AccountFetcher is created here; the accountFetcher field is not used.
        UserDetails user = new AccountFetcher().fetchUser(selected);
        // A null lookup is replaced by an empty UserDetails, so the fields below can always be
        // set.
        if (user == null) {
            user = new UserDetails();
        }
        // The selected user name is copied into all three id fields, whatever the lookup returned.
        user.userName = selected;
        user.userId = user.userName;
        user.id = user.userName;
        // The stored account is used only when the fetched details carry an empty account number.
        if (user.accountNumber.isEmpty()) {
            user.accountNumber = PreferenceHelper.getString(LOGIN_PREFS, "Account");
        }
        user.accountNo = user.accountNumber;
        user.customerId = user.accountNumber;
        user.subscriberId = user.accountNumber;
        user.authToken = PreferenceHelper.getString(LOGIN_PREFS, "AuthToken");
        user.mobileNumber = PreferenceHelper.getString(LOGIN_PREFS, "SelectedMobileNum");
        user.mobileNo = user.mobileNumber;
        user.phoneNumber = user.mobileNumber;
        user.mobile = user.mobileNumber;
        user.cityId = PreferenceHelper.getInt(LOGIN_PREFS, "CityId");
        user.profileImage = PreferenceHelper.getString(LOGIN_PREFS, "ProfileImage");
        // Copies the static userType as text at the time of the call, so 2 becomes "2".
        user.userType = String.valueOf(userType);
        return user;
    }

    /** The stored login's user, or null when nobody is signed in. */
    public UserDetails getSavedUserDetails() {
        // A missing or empty token gives null; otherwise each call builds fresh details and does
        // not cache them in userDetails.
        return TextUtils.isEmpty(PreferenceHelper.getString(LOGIN_PREFS, "AuthToken")) ? null : loadUserDetails();
    }

    /** Records that the mobile number was found and the OTP step follows. */
    public void onLoginVerified() {
        // Logs category "Login", action "MobileVerified", labelled with the running subclass's
        // simple name.
        ScreenTracker.trackEvent("Login", "MobileVerified", getClass().getSimpleName());
    }

    /** Records that the user ID and password were accepted and the OTP step follows. */
    public void onAuthenticated() {
        // Logs the same event as onLoginVerified.
        onLoginVerified();
    }

    /**
     * Loads the details on first use and then returns the same object until updateUserSession
     * replaces it.
     */
    public UserDetails getUserDetails() {
        if (userDetails == null) {
            userDetails = loadUserDetails();
        }
        return userDetails;
    }

    /** Sets up the toolbar as action bar and the drawer's toggle. */
    public void setupDrawer() {
        setSupportActionBar(toolbar);
        // The toggle puts the drawer icon on the toolbar and opens or closes the drawer when it is
        // tapped.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Runs after the listener is added so the icon matches the drawer's current open state.
        toggle.syncState();
    }

    public void initDrawer() {
        // Same as setupDrawer.
        setupDrawer();
    }

    public void setupNavigation() {
        // Same as setupDrawer.
        setupDrawer();
    }

    /** The toolbar with a back arrow that closes the screen. */
    public void initToolbar() {
        setSupportActionBar(toolbar);
        // The action bar can be null, so the up arrow is enabled only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The arrow goes through onBackPressed, so any screen's own back handling also applies to
        // the toolbar arrow.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    public void setupHeader() {
        // Same as initToolbar.
        initToolbar();
    }

    public void setupToolbar() {
        // Same as initToolbar.
        initToolbar();
    }

    public void showLoader() {
        // Posted to the UI thread so task callbacks or background threads can call it.
        runOnUiThread(() -> alertHelper.setLoading(true));
    }

    public void hideLoader() {
        runOnUiThread(() -> alertHelper.setLoading(false));
    }

    /**
     * This and the show/hide names below all route to showLoader or hideLoader.
     */
    public void showProgress() {
        showLoader();
    }

    public void hideProgress() {
        hideLoader();
    }

    public void dismissProgress() {
        hideLoader();
    }

    public void dismissLoader() {
        hideLoader();
    }

    public void dismissDialog() {
        hideLoader();
    }

    public void showProgressDialog() {
        showLoader();
    }

    public void dismissProgressDialog() {
        hideLoader();
    }

    public void showLoading() {
        showLoader();
    }

    public void hideLoading() {
        hideLoader();
    }

    /** A tab label for the screens with tabs. */
    public View createTabView(String title) {
        TextView tab = new TextView(this);
        tab.setText(title);
        // setTextSize reads 14 here as sp.
        tab.setTextSize(textSize);
        tab.setGravity(android.view.Gravity.CENTER);
        // This class never assigns typeface; it holds whatever a subclass set before calling.
        tab.setTypeface(typeface);
        return tab;
    }

    /** The height of a tab strip, in pixels. */
    public int getTabHeight() {
        // A 48 dp strip in pixels: 96 at density 2.0, and 132 at density 2.75.
        return Math.round(48 * getResources().getDisplayMetrics().density);
    }

    public int computeTabHeight() {
        // Same as getTabHeight.
        return getTabHeight();
    }

    public int getTabBarHeight() {
        // Same as getTabHeight.
        return getTabHeight();
    }

    /** Lays the content area out again after a screen changed what it shows (the wallet result page). */
    public void refreshViews() {
        // Schedules a new measure and layout pass for the content frame and its children.
        contentFrame.requestLayout();
    }

    public void showMessage(String message) {
        // Shows the message titled "Alert" with a single "OK" button; the empty fourth argument is
        // passed unchanged.
        alertHelper.showAlert(message, "Alert", "OK", "");
    }

    public void showErrorDialog(String message) {
        // Same as showMessage.
        showMessage(message);
    }

    public void hideKeyboard() {
        // The keyboard is hidden only when some view has focus, since its window token is needed.
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Shows the picture at the address (a web or local URI) in the view. */
    public void loadImage(String uri, SimpleDraweeView view) {
        // A null or empty address leaves the view's current image unchanged.
        if (!TextUtils.isEmpty(uri)) {
            view.setImageURI(uri);
        }
    }

    /**
     * Empty by default; screens that start service tasks override it.
     */
    @Override
    public void onTaskStarted(ServiceType serviceType) {
    }

    /**
     * Empty by default; submitRating passes this screen as the listener, so rating responses
     * arrive here.
     */
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
    }

    @Override
    protected void onDestroy() {
        // Turns the shared loader off before the screen is torn down.
        alertHelper.setLoading(false);
        super.onDestroy();
    }

    /** Goods and services tax on plan prices. */
    public static final double TAX_RATE = 0.18;

    /** A monthly plan price with tax. */
    public double calculateTax(double price) {
        // For example, a price of 100 becomes 118.
        return price * (1 + TAX_RATE);
    }

    /** What the new plan costs over the current one (given with tax) for a month, with tax. */
    public double calculateBaseAmount(double newPrice, double currentPriceWithTax) {
        // For example, a new price of 200 against 118 gives 236 − 118 = 118. Unlike the fallback,
        // the result is not clamped and can be negative.
        return calculateTax(newPrice) - currentPriceWithTax;
    }

    /** The upgrade's cost for the rest of this month: the monthly difference with tax, pro rata. */
    public double calculateUpgradeCost(double newPrice, double currentPrice) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        int days = today.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        // Today counts as a remaining day: in a 30-day month on the 21st, left is 30 − 21 + 1 =
        // 10, and on the 1st it is 30, which gives the full amount.
        int left = days - today.get(java.util.Calendar.DAY_OF_MONTH) + 1;
        // For example, new 200 and current 100 give a fallback of 236 − 118 = 118, and 118 × 10 /
        // 30 is about 39.33.
        return calculateUpgradeCostFallback(newPrice, currentPrice) * left / days;
    }

    /** The upgrade's cost as the whole monthly difference with tax (none for a cheaper plan). */
    public double calculateUpgradeCostFallback(double newPrice, double currentPrice) {
        // A cheaper plan gives zero: new 100 and current 200 give −118, which is clamped to 0.
        return Math.max(0, calculateTax(newPrice) - calculateTax(currentPrice));
    }

    /** The support line offered in the feedback dialog (support screens pass it as feedbackData or supportNumber). */
    public String supportNumber = "", feedbackData = "";

    /**
     * After a support issue is settled: the message with a rating bar; Submit sends the rating
     * (submitRating) for the category and closes the screen; "Call us" dials the support number
     * when there is one.
     */
    public void showFeedbackDialog(final android.app.Activity screen, String message, final String mobile, final String number,
                                   final String category) {
        // Five stars in whole steps, so the value sent is a whole number from 0 to 5, with 0 if no
        // star is touched.
        final android.widget.RatingBar ratingBar = new android.widget.RatingBar(screen);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        // The wrap_content holder lets the bar measure only its five stars.
        android.widget.LinearLayout holder = new android.widget.LinearLayout(screen);
        holder.addView(ratingBar, new android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The dialog cannot be cancelled, so the user must press a button.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(screen)
                .setMessage(message).setView(holder).setCancelable(false)
                .setPositiveButton("Submit", (dialog, which) -> {
                    // Sends an empty comment and rating id 0 with the category as the source, then
                    // closes the screen without waiting for the response.
                    submitRating(ratingBar.getRating(), "", mobile, 0, category);
                    screen.finish();
                });
        // "Call us" is added only when a support number is given. ACTION_DIAL opens the dialler
        // with the number filled in and does not place the call.
        if (!TextUtils.isEmpty(number)) {
            builder.setNegativeButton("Call us", (dialog, which) ->
                    screen.startActivity(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + number))));
        }
        builder.show();
    }

    /** Sends the customer's rating of an experience (the rating dialog's answer). */
    public void submitRating(float rating, String comment, String mobileNumber, int ratingId, String source) {
        // Passes this screen as the listener, so the reply arrives in onTaskCompleted; the rating
        // id is sent as text.
        new com.beltavex.mobile.apps.webaccess.WebServiceClient().rateProspect(this, rating, comment, mobileNumber, String.valueOf(ratingId), source, this);
    }

    /** Asks for a rating of the experience (rating_layout); Submit sends it with submitRating. */
    public void showRatingPrompt(String message, final String mobileNumber, final int ratingId, final String source) {
        // rating_layout must contain message, ratingBar, comment and btnSubmit.
        View layout = getLayoutInflater().inflate(R.layout.rating_layout, null);
        ((TextView) layout.findViewById(R.id.message)).setText(message);
        final android.widget.RatingBar ratingBar = layout.findViewById(R.id.ratingBar);
        final android.widget.EditText comment = layout.findViewById(R.id.comment);
        // The dialog cannot be cancelled, so Submit is the only way to close it.
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setView(layout).setCancelable(false).create();
        layout.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            // The dialog is dismissed before the rating is sent.
            dialog.dismiss();
            submitRating(ratingBar.getRating(), comment.getText().toString(), mobileNumber, ratingId, source);
        });
        // The dialog is skipped when the screen is already finishing, since a dialog needs a live
        // window.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /** The same rating prompt under the names the payment screens call. */
    public void showRatingDialog(String message, String mobileNumber, int ratingId, String source) {
        // Same as showRatingPrompt.
        showRatingPrompt(message, mobileNumber, ratingId, source);
    }

    public void showRating(String message, String mobileNumber, int ratingId, String source) {
        // Same as showRatingPrompt.
        showRatingPrompt(message, mobileNumber, ratingId, source);
    }
}
