/*
 * Every legacy screen starts the same way. onCreate loads the stores, sets the base layout, finds
 * its views and restores the saved login into fields. It then computes screen-scaled sizes and
 * only after that runs the setup hooks in a fixed order. Many fields are aliases of one object:
 * three names for the context, two for the inflater, four for the content frame and three for the
 * dialog helper. Web results arrive through onStart, onResponse and onFailure, which fan out to
 * empty hooks, and onRequestFinished follows both a response and a failure.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.LoginParam;
import com.beltavex.mobile.apps.model.Plan;
import com.beltavex.mobile.apps.model.PlanList;
import com.beltavex.mobile.apps.model.ProspectDetails;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.utility.PreferenceStore;
import com.beltavex.mobile.apps.utility.ScreenInfo;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.prospect.NewUserHomeScreen;
import com.beltavex.mobile.apps.webaccess.DataSynchListener;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebCallback;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import com.google.gson.Gson;

/**
 * Base of the legacy screens: a drawer layout with a toolbar (the support action bar) and a content
 * frame that each screen fills in its setup hook, sizes scaled to the screen, the dialogs, and the
 * web service callbacks. The screens name their setup and response hooks differently; every hook
 * is called here, and each screen overrides the ones it uses.
 */
public class BaseActivity extends AppCompatActivity implements WebCallback, DataSynchListener {

    public Context context;
    public Activity currentActivity;
    public Context activityContext;
    public LayoutInflater layoutInflater;
    public LayoutInflater inflater;
    public View contentView;
    public View rootView;
    public CoordinatorLayout contentFrame;
    public CoordinatorLayout contentContainer;
    public CoordinatorLayout container;
    public CoordinatorLayout rootLayout;
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;

    public AlertDialogHelper alertDialogHelper;
    public AlertDialogHelper dialogHelper;
    public AlertDialogHelper alertHelper;
    public AlertDialog.Builder loadingDialogBuilder;
    public AlertDialog loadingDialog;
    public ProgressDialog progressDialog;
    public Timer countdownTimer;
    public TimerTask countdownTask;

    public UserDetails userDetails;
    public PlanList planList;
    public com.beltavex.mobile.apps.models.PlanDetails planDetails;
    public String savedMobileNumber;
    public int savedUserType = -1;
    public String sessionToken;
    /** The signed-in customer's id, for the calls made on the customer's behalf. */
    public String customerId;
    /** Amounts as shown and sent: two decimals. */
    public DecimalFormat amountFormat = new DecimalFormat("0.00");

    // Sizes scaled to the screen width (a 360 dp wide screen gives the dp values).
    public int pixels, smallSpacing, spacing, largeSpacing, margin, cardMargin;
    public int padding, paddingSmall, paddingMedium, paddingLarge, defaultPadding, innerPadding;
    public int contentPadding, containerPadding, headerPadding, dialogPadding, buttonPadding;
    public int notePaddingHorizontal;
    public float textSize, textSizeSmall, textSizeMedium, textSizeLarge, largeTextSize;
    public float titleTextSize, labelTextSize, textLabelSize, fieldTextSize, contentTextSize;
    public float secondaryTextSize, descriptionTextSize, buttonTextSize, actionTextSize;
    public float resendTextSize, noteTextSize;
    public ScreenInfo screenInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stores are initialised before anything below reads them.
        PreferenceStore.init(this);
        Analytics.init(this);
        DisplayUtils.init(this);
        // The layout has to be set before initBaseViews looks up the drawer, the toolbar and the
        // frame.
        setContentView(R.layout.activity_legacy_base);
        context = this;
        currentActivity = this;
        activityContext = this;
        layoutInflater = getLayoutInflater();
        inflater = layoutInflater;
        initBaseViews();
        // The helper's constructor makes this screen the target of AlertDialogHelper's static
        // alerts.
        alertDialogHelper = new AlertDialogHelper(this);
        dialogHelper = alertDialogHelper;
        alertHelper = alertDialogHelper;
        savedMobileNumber = PreferenceStore.getString("loginCredentials", "mobile_number");
        savedUserType = PreferenceStore.getInt("loginCredentials", "UserType");
        sessionToken = PreferenceStore.getString("loginCredentials", "AuthToken");
        // User details from the intent win over the saved login. The instanceof check also covers
        // a missing extra.
        if (getIntent().getSerializableExtra("UserDetails") instanceof UserDetails)
            userDetails = (UserDetails) getIntent().getSerializableExtra("UserDetails");
        if (userDetails == null)
            userDetails = loadUserDetails();
        // When the details come from the saved login, customerId is the account number.
        customerId = userDetails.customerId;
        // Sizes are computed before the hooks, so screens can use them while building.
        setSizes();

        // The hooks run in this order, each empty here, so a screen that overrides several gets
        // all of them in sequence.
        setupContent();
        initView();
        setupLayout();
        setUpLayout();
        initializeControls();
        initialize();
        initLayout();
        initScreen();
        setupViews();
        setupScreen();
        setUpScreen();
        buildLayout();
        onCreateContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen makes it the alert target again after another screen took over.
        AlertDialogHelper.setActivity(this);
    }

    /** The signed-in customer as the saved login holds it. */
    public UserDetails loadUserDetails() {
        // Account, account id and customer id all take the saved account number. userType copies
        // savedUserType, so that value must be read first, as onCreate does.
        UserDetails user = new UserDetails();
        user.name = PreferenceStore.getString("loginCredentials", "Name");
        user.email = PreferenceStore.getString("loginCredentials", "Email");
        user.accountNumber = PreferenceStore.getString("loginCredentials", "Account");
        user.accountId = user.accountNumber;
        user.customerId = user.accountNumber;
        user.cityId = PreferenceStore.getInt("loginCredentials", "CityId");
        user.userType = savedUserType;
        return user;
    }

    /** Finds the drawer, the toolbar and the content frame of the base layout. */
    public void initBaseViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.legacy_drawer);
        toolbar = (Toolbar) findViewById(R.id.legacy_toolbar);
        contentFrame = (CoordinatorLayout) findViewById(R.id.legacy_content_frame);
        contentContainer = contentFrame;
        container = contentFrame;
        rootLayout = contentFrame;
        // setSupportActionBar is only called when the theme supplies no action bar, because
        // AppCompat rejects a toolbar when the window already has one.
        if (getSupportActionBar() == null)
            setSupportActionBar(toolbar);
    }

    private void setSizes() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Everything scales with width against a 360 reference. A 1080 px wide screen gives scale
        // 3, so spacing is 24 px, paddingLarge 36 px and largeSpacing 48 px.
        float scale = metrics.widthPixels / 360f;
        pixels = Math.round(8 * scale);
        smallSpacing = Math.round(4 * scale);
        spacing = Math.round(8 * scale);
        largeSpacing = Math.round(16 * scale);
        margin = spacing;
        cardMargin = spacing;
        padding = spacing;
        paddingSmall = smallSpacing;
        paddingMedium = spacing;
        paddingLarge = Math.round(12 * scale);
        defaultPadding = spacing;
        innerPadding = smallSpacing;
        contentPadding = spacing;
        containerPadding = largeSpacing;
        headerPadding = spacing;
        dialogPadding = largeSpacing;
        buttonPadding = spacing;
        notePaddingHorizontal = largeSpacing;
        // With density and scaledDensity both 3 (font scale 1), sp equals scale, so at scale 3
        // textSize is 14 × 3 = 42. With scaledDensity 3.3 it is about 38.2, because a larger font
        // setting lowers these values. createTabView applies them as pixels.
        float sp = scale / metrics.scaledDensity * metrics.density;
        textSizeSmall = 12 * sp;
        textSize = 14 * sp;
        textSizeMedium = 14 * sp;
        textSizeLarge = 16 * sp;
        largeTextSize = 18 * sp;
        titleTextSize = 18 * sp;
        labelTextSize = 14 * sp;
        textLabelSize = 14 * sp;
        fieldTextSize = 16 * sp;
        contentTextSize = 14 * sp;
        secondaryTextSize = 12 * sp;
        descriptionTextSize = 12 * sp;
        buttonTextSize = 16 * sp;
        actionTextSize = 16 * sp;
        resendTextSize = 14 * sp;
        noteTextSize = 12 * sp;
    }

    // Setup hooks: each screen builds its content in the one it overrides.
    public void setupContent() {}
    public void initView() {}
    public void setupLayout() {}
    public void setUpLayout() {}
    public void initializeControls() {}
    public void initialize() {}
    public void initLayout() {}
    public void initScreen() {}
    public void setupViews() {}
    public void setupScreen() {}
    public void setUpScreen() {}
    public void buildLayout() {}
    public void onCreateContent() {}
    /** Called by a screen once its content is built. */
    public void onContentCreated() {}

    /** The city the user chose last (kept as JSON in "CityDetails"), or null. */
    public CityInfo getSavedCity() {
        String city = PreferenceStore.getString("CityDetails", "SelectedCity");
        // saveCity writes JSON to the same file and key, and no saved value gives null.
        return city == null ? null : new Gson().fromJson(city, CityInfo.class);
    }

    public void saveCity(CityInfo city) {
        Vector<LoginParam> params = new Vector<>();
        // Overwrites any saved city with its JSON form, which getSavedCity reads back.
        params.add(new LoginParam("SelectedCity", new Gson().toJson(city), 104));
        PreferenceStore.save("CityDetails", params);
    }

    /** The plan suggestor for the city (in the plans' city type); prospect and plan go along when given. */
    public void openPlanSuggester(CityInfo city, String from, ProspectDetails prospect, Plan plan) {
        Intent i = new Intent(this, com.beltavex.mobile.apps.prospect.PlanSuggestor.class);
        // city must not be null, since its id is looked up through CityLocator to fill "CityName".
        i.putExtra("CityName", new CityLocator().getCityById(city.cityId));
        i.putExtra("From", from);
        // Prospect and plan extras are left out when absent, not put as null.
        if (prospect != null)
            i.putExtra("ProspectDetails", prospect);
        if (plan != null)
            i.putExtra("SelectedPlan", plan);
        startActivity(i);
    }

    /** A tab of the screens' tab layouts: the title in a text view. */
    public View createTabView(String title) {
        TextView view = new TextView(this);
        view.setText(title);
        // Text size and padding are the scaled pixel values from setSizes.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeMedium);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public View formatTabTitle(String title) {
        return createTabView(title);
    }

    public int getTabHeight() {
        // 48 scaled by width, which is 144 px on a 1080 px wide screen.
        return Math.round(48 * getResources().getDisplayMetrics().widthPixels / 360f);
    }

    public int getTabLayoutHeight() {
        return getTabHeight();
    }

    public int getTabBarHeight() {
        return getTabHeight();
    }

    public void showProgress() {
        // Created once and reused. It is not cancelable, so only hideProgress closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
        }
        // It is not shown while the screen is finishing, and never shown twice.
        if (!isFinishing() && !progressDialog.isShowing())
            progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void showLoader() { showProgress(); }
    public void hideLoader() { hideProgress(); }
    public void showProgressDialog() { showProgress(); }
    public void dismissProgressDialog() { hideProgress(); }
    public void dismissProgress() { hideProgress(); }
    public void dismissDialog() { hideProgress(); }

    /** Tells the other screens of a flow that it moved on; the screens that take part say how. */
    public void sendRefreshBroadcast() {}

    /** Ends the screen's flow: each screen that has one says what it sends back. */
    public void finishWithResult() {}

    /** Shows the image file in the view; the screens that show photos say how. */
    public void loadImage(String path, android.widget.ImageView imageView) {}

    /** No reply came: the progress goes and the customer is told. */
    public void handleServiceError() {
        // The progress goes first so it does not cover the alert.
        hideProgress();
        AlertDialogHelper.showAlert(getString(R.string.legacy_no_reply), "Alert", "OK", "");
    }

    public void hideKeyboard() {
        // With nothing focused there is no window to hide the keyboard from, so nothing happens.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Web service callbacks: started, answered, failed. Each calls the hooks the screens override.
    @Override
    public void onStart(WebServiceType type) {
        // Every request start reaches these five hooks in this order.
        onRequestStarted(type);
        onServiceStart(type);
        onServiceStarted(type);
        onRequestComplete(type);
        onWebResponse(type);
    }

    @Override
    public void onResponse(ServiceResponse response, WebServiceType type) {
        // Each response goes to all six response hooks and then to onRequestFinished.
        onServiceResponse(response, type);
        onWebResponse(response, type);
        handleResponse(response, type);
        onResponseReceived(response, type);
        onWebServiceResponse(response, type);
        onWebResponseData(response, type);
        onRequestFinished(type);
    }

    @Override
    public void onFailure(WebServiceType type) {
        // A failure goes to the five error hooks and then to the same onRequestFinished as a
        // response, so cleanup common to both belongs there.
        onRequestError(type);
        onServiceError(type);
        onWebServiceError(type);
        onWebError(type);
        onRequestFailed(type);
        onRequestFinished(type);
    }

    @Override
    public void onProgress(int progress, WebServiceType type) {}

    /** The master-data sync a screen asked for has finished (2): the new customer goes on to the new-user home. */
    @Override
    public void onServiceResult(int resultCode, ServiceType serviceType) {
        // Other result codes are ignored. Finishing drops this screen, so back does not return to
        // it.
        if (resultCode == 2) {
            startActivity(new Intent(this, NewUserHomeScreen.class));
            finish();
        }
    }

    /**
     * Empty defaults for the start, response and error hooks called by the callbacks above.
     */
    public void onRequestStarted(WebServiceType type) {}
    public void onServiceStart(WebServiceType type) {}
    public void onServiceStarted(WebServiceType type) {}
    public void onRequestComplete(WebServiceType type) {}
    public void onWebResponse(WebServiceType type) {}

    public void onServiceResponse(ServiceResponse response, WebServiceType type) {}
    public void onWebResponse(ServiceResponse response, WebServiceType type) {}
    public void handleResponse(ServiceResponse response, WebServiceType type) {}
    public void onResponseReceived(ServiceResponse response, WebServiceType type) {}
    public void onWebServiceResponse(ServiceResponse response, WebServiceType type) {}
    public void onWebResponseData(ServiceResponse response, WebServiceType type) {}

    public void onRequestError(WebServiceType type) {}
    public void onServiceError(WebServiceType type) {}
    public void onWebServiceError(WebServiceType type) {}
    public void onWebError(WebServiceType type) {}
    public void onRequestFailed(WebServiceType type) {}
    public void onRequestFinished(WebServiceType type) {}
}
