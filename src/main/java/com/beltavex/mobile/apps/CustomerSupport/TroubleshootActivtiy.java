/*
 * Runs a customer-support troubleshooting screen with three flows: internet not usable, slow
 * speed, and router configuration. The "From" intent extra picks the flow, and the other two
 * panels are hidden. initViews inflates the layout, reads the extras, binds and styles the views
 * and starts the remote-config fetch for the consent flag, and only then opens a flow. Each flow
 * installs its own click listener on the one shared submitButton; in the slow-speed flow
 * showSpeedResult replaces that listener after a speed is entered. A final answer either registers
 * a complaint through WebServiceClient or, depending on consent, opens ConsentActivity or an
 * AlertDialogHelper dialog. Web-service progress comes back through onTaskStarted and
 * onTaskCompleted.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.ShowGeneratedTicket;
import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.AmountFormatter;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.models.ServiceDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.TicketDO;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.CategoryProvider;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.beltavex.mobile.apps.webaccess.WebUrls;
import com.beltavex.mobile.apps.WebViewActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TroubleshootActivtiy extends BaseActivity2 implements AlertDialogHelper.RequestSubmitter {
    EditText speedInput;
    LinearLayout slowSpeedResponseLayout, slowSpeedResolveLayout, internetResolveLayout, routerConfigResolveLayout;
    Button submitButton;
    TextView issueLabel, issueResponse, slowSpeedMessage, speedStatus, slowSpeedTitle, internetMessage, userAvailableText,
            routerConfigMessage, routerConfigTitle, internetResolveTitle;
    /**
     * Flow selector taken from the "From" extra and compared case-insensitively with
     * "notabletouseinternet", "routerconfig" and "slowspeed"; it must be present, because
     * initViews calls equalsIgnoreCase on it directly.
     */
    String from;
    RelativeLayout slowSpeedLayout, internetLayout, routerConfigLayout;
    public RadioGroup issueResolvedGroup, userAvailableGroup;
    RadioButton slowSpeedYesRadio, slowSpeedNoRadio, routerConfigYesRadio, routerConfigNoRadio, ableToLoginRadio,
            notAbleToLoginRadio, internetResolvedYesRadio, internetResolvedNoRadio, userAvailableYesRadio, userAvailableNoRadio;
    CardView card;
    /**
     * Set only when the flow is "slowspeed"; submitSpeed reads plans.currentPlan.planCode, so that
     * flow depends on the "Plans" extra being present.
     */
    com.beltavex.mobile.apps.models.PlanDetails plans;
    /**
     * Ticket passed in as the "TicketDO" extra; its categoryId is the key for the CategoryProvider
     * lookups that produce the category code sent with a complaint.
     */
    public TicketDO ticket = null;
    public ServiceDetails serviceDo;
    /**
     * Created in showWaitDialog when a web call starts, and dismissed in onTaskCompleted, which
     * expects onTaskStarted to have run first for the same call.
     */
    private Dialog waitDialog;
    /**
     * generatedTicket holds the ticket returned by a successful web call; serviceIssue is the
     * "ServiceIssue" extra, passed on unchanged to ConsentActivity and ShowGeneratedTicket.
     */
    public TicketDO generatedTicket, serviceIssue;
    public String ticketNumber = null;
    UserDetails userDetails;
    String userName = null;
    TextInputLayout speedInputLayout;
    Typeface tf;
    /**
     * Remote-config string that chooses what a "No" answer does: "true" in any letter case opens
     * ConsentActivity, and any other value, including the "false" set after a failed fetch, shows
     * the AlertDialogHelper dialog.
     */
    String consent;
    /**
     * Measured speed parsed from speedInput in submitSpeed and compared against half of the plan
     * speed.
     */
    Double speedValue;
    FirebaseAnalytics analytics;

    /**
     * Linked help text built in showSlowSpeed but only displayed later by showSpeedResult, so
     * showSlowSpeed must run before showSpeedResult.
     */
    SpannableStringBuilder messageSpan;

    private FirebaseRemoteConfig remoteConfig;


    /**
     * Opens WebViewActivity on the FAQ page for this customer, so userDetails must be non-null.
     * The URL and tab title go in as one-element lists because the extras are read as lists of
     * links and tabs, and ArrayList satisfies the Serializable cast.
     */
    private void openFaq() {
        String url = WebUrls.FAQ_URL + userDetails.customerId;
        List<String> webLinks = new ArrayList<>();
        webLinks.add(url);
        List<String> titleList = new ArrayList<>();
        titleList.add("FAQ's");
        Intent intent;
        intent = new Intent(TroubleshootActivtiy.this, WebViewActivity.class);
        intent.putExtra("URL", (Serializable) webLinks);
        intent.putExtra("HEADER", "FAQ's");
        intent.putExtra("TAB", (Serializable) titleList);
        startActivity(intent);
    }

    /**
     * Loads the "Consent" flag from Firebase Remote Config. A minimum fetch interval of 3600
     * seconds means a new fetch within an hour is served from the cached values and does not reach
     * the server.
     */
    private void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        configSettings.setMinimumFetchIntervalInSeconds(3600L);
        FirebaseRemoteConfigSettings configSetting = configSettings.build();
        remoteConfig.setConfigSettingsAsync(configSetting);
        // The listener is tied to this activity and runs when the fetch finishes, after
        // initRemoteConfig has already returned. It then overwrites consent with the fetched
        // value, or with "false" if the fetch failed.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {

                if (task.isSuccessful()) {
                    remoteConfig.activate();
                    consent = remoteConfig.getString("Consent");
                } else {
                    consent = "false";
                }
            }
        });

        // Runs right away, before the fetch completes, so consent holds the currently active value
        // (getString does not return null) and is usable if a submit click arrives before the
        // callback.
        consent = remoteConfig.getString("Consent");
    }

    @SuppressLint("SetTextI18n")
    private void showInternetIssue() {

        slowSpeedLayout.setVisibility(View.GONE);
        internetLayout.setVisibility(View.VISIBLE);
        routerConfigLayout.setVisibility(View.GONE);

        issueLabel.setText("Issue: Not able to use internet");

        issueResponse.setText("Dear " + userName + ",");

        internetMessage.setText(getString(R.string.switch_up));
        internetMessage.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
        internetMessage.setTextSize(textSize);
        internetMessage.setTypeface(tf);


        // Html.fromHtml turns each anchor into a URLSpan and each "<br> <br>" into a blank line
        // between the two steps. Each step ends with its own "know more" link.
        Spanned spanned = Html.fromHtml(getString(R.string.internet_not_working1) + "<br> <br>" +
                getString(R.string.step1) + getString(R.string.internet_not_working2) + " <a href=\"https://help.example/pages/faqs.html\"><i>"
                + getString(R.string.know_more) + "</i></a> <br> <br>" + getString(R.string.step2) + getString(R.string.internet_not_working3) +
                " <a href=\"https://help.example/pages/faqs.html\"><i>" + getString(R.string.know_more) + "</i></a> ");

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(spanned);
        // The Spanned and the builder have the same length, so this range covers every URLSpan in
        // the text.
        URLSpan[] urls = spanBuilder.getSpans(0, spanned.length(), URLSpan.class);

        // Each link is rewired to open the in-app FAQ page instead of its href; see
        // makeSpanClickable.
        for (final URLSpan span : urls) {
            makeSpanClickable(spanBuilder, span);
        }

        userAvailableText.setText(getString(R.string.user_available_question));

        userAvailableText.setPadding(verticalPadding, verticalPadding, 0, verticalPadding);
        userAvailableText.setTextSize(textSize);
        userAvailableGroup.setPadding(0, sidePadding, sidePadding, 0);
        userAvailableText.setTypeface(tf);

        // Either answer only reveals the submit button; the choice itself is not read here.
        userAvailableYesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitButton.setVisibility(View.VISIBLE);
            }
        });
        userAvailableNoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitButton.setVisibility(View.VISIBLE);
            }
        });
        // This replaces any listener set earlier on the shared button. The rewired step text is
        // passed along with the activity rather than shown in internetMessage here.
        submitButton.setOnClickListener(new RouterQuestionListener(TroubleshootActivtiy.this, spanBuilder));

    }

    /**
     * Builds a new non-cancelable wait dialog on each call, so the back key cannot dismiss it;
     * only onTaskCompleted closes it. The field is overwritten each time, so only the most recent
     * dialog can be dismissed from there.
     */
    private void showWaitDialog() {
        LayoutInflater inflater1 = getLayoutInflater();
        View dialogView = inflater1.inflate(R.layout.waiting_dialogbox, null);
        waitDialog = new Dialog(this);
        waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitDialog.setContentView(dialogView);
        waitDialog.setCancelable(false);

        TextView msg = dialogView.findViewById(R.id.waitMsg);
        TextView txt = dialogView.findViewById(R.id.timeTxt);

        msg.setTypeface(tf);
        txt.setTypeface(tf);

        ImageView hourGlass = dialogView.findViewById(R.id.hourGlass);

        msg.setText(getString(R.string.please_wait));

        txt.setTextSize(textSize);
        msg.setTextSize(textSize);
        msg.setPadding(sidePadding, sidePadding * 2, sidePadding, sidePadding);
        txt.setPadding(sidePadding, sidePadding, sidePadding, sidePadding * 2);
        hourGlass.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);

        if (!waitDialog.isShowing())
            waitDialog.show();
    }

    @SuppressLint("SetTextI18n")
    private void showSlowSpeed() {

        slowSpeedLayout.setVisibility(View.VISIBLE);
        internetLayout.setVisibility(View.GONE);
        routerConfigLayout.setVisibility(View.GONE);

        speedInputLayout.setPadding(sidePadding, 0,sidePadding,sidePadding);
        slowSpeedMessage.setPadding(sidePadding,verticalPadding,sidePadding,verticalPadding);
        issueResponse.setPadding(sidePadding,sidePadding,0,sidePadding);
        speedStatus.setPadding(sidePadding,sidePadding,sidePadding,sidePadding);

        submitButton.setVisibility(View.VISIBLE);

        slowSpeedMessage.setTypeface(tf);
        speedStatus.setTypeface(tf);

        issueLabel.setText("Issue: Slow speed");

        issueResponse.setText("Dear " + userName + ",");

        submitButton.setText("Next");

        speedStatus.setText(getString(R.string.enter_speed_result));
        slowSpeedMessage.setVisibility(View.GONE);
        speedStatus.setTextSize(textSize);


        Spanned spanned = Html.fromHtml(getString(R.string.slow_speed1) + "<br> <br>" + getString(R.string.step1) +
                getString(R.string.slow_speed2) + "<br> <br>" + getString(R.string.step2) + getString(R.string.slow_speed3) +
                "<a href=\"https://help.example/pages/faqs.html\"><i>" + getString(R.string.know_more) + "</i></a> ");

        // Kept in a field rather than a local, because showSpeedResult puts this text on screen
        // after the speed is checked.
        messageSpan = new SpannableStringBuilder(spanned);
        URLSpan[] urls = messageSpan.getSpans(0, spanned.length(), URLSpan.class);

        for (final URLSpan span : urls) {
            makeSpanClickable(messageSpan, span);
        }


        // The "Next" handler validates the input and hands off to submitSpeed. showSpeedResult
        // later replaces this listener with the "Submit" handler.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The button is disabled and re-enabled 200 ms later through a Handler on the UI
                // thread, so a quick double tap cannot run the handler twice in that window.
                v.setEnabled(false);
                v.setClickable(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200);

                // The button is hidden before submitSpeed runs. It comes back only when a radio in
                // the result panel is tapped, so an error path in submitSpeed leaves no "Next"
                // button to press again.
                if (!TextUtils.isEmpty(speedInput.getText())) {
                    submitButton.setVisibility(View.GONE);
                    AnalyticsLogger.logEvent(analytics, "SpeedEnteredSubmitClick", analyticsCategory);
                    submitSpeed();
                } else {
                    showMessage("Please provide speed");
                }
            }
        });
    }

    /**
     * Works out a category code from the measured speed and the plan speed, then moves to
     * showSpeedResult. A missing plan code, missing user details or an unknown plan shows an alert
     * whose OK closes the screen.
     */
    private void submitSpeed() {
        if (!TextUtils.isEmpty(speedInput.getText())) {
            if (TextUtils.isEmpty(plans.currentPlan.planCode)|| userDetails==null) {
                alertHelper.showAlertWithCallback("Unable to register your complaint. Please try after some time.","Alert", "OK", "", -1, null, new AlertDialogHelper.DialogCallback() {
                    @Override
                    public void onPositive(int type, Object response) {
                        finish();
                    }
                    @Override
                    public void onNegative(int type, Object response) { }
                });

            }
            else {
                speedValue = AmountFormatter.toDouble(speedInput.getText().toString());

                try {
                    // Looks up the subscribed plan by plan code and the user's city; plan.speed is
                    // then parsed the same way as the user's entry.
                    Plan plan = new PlanRepository().getPlan(plans.currentPlan.planCode,userDetails.city);
                    CategoryProvider p = new CategoryProvider();
                    p.getCategories(ticket.categoryId);
                    String catCode = null;

                    // Worked example with a plan speed of "100": the threshold is 50, so 40 gives
                    // "SPD01", while 60, or exactly 50 (50 > 50 is false), gives "SPD02".
                    if (plan!=null && !TextUtils.isEmpty(plan.speed)) {
                        // Measured speed below half of the plan speed gets its own category
                        if (AmountFormatter.toDouble(plan.speed) * 0.5 > speedValue) {
                            catCode = "SPD01";
                        }else {
                            catCode = "SPD02";
                        }
                        showSpeedResult(catCode);
                    } else {
                        alertHelper.showAlertWithCallback("Unable to register your complaint. Please try after some time.", "Alert", "OK", "", -1,
                                null, new AlertDialogHelper.DialogCallback() {
                                    @Override
                                    public void onPositive(int type, Object response) {
                                        finish();
                                    }
                                    @Override
                                    public void onNegative(int type, Object response) {}
                                });
                    }

                } catch (Exception e) {
                    // Any exception from the lookups or parsing is only printed, and the screen
                    // stays as it is with no alert.
                    e.printStackTrace();
                }
            }
        } else {
            showMessage("Please provide speed");
        }
    }


    @SuppressLint("SetTextI18n")
    private void showRouterConfig() {

        issueLabel.setText("Issue: Router Configuration");

        slowSpeedLayout.setVisibility(View.GONE);
        internetLayout.setVisibility(View.GONE);
        routerConfigLayout.setVisibility(View.VISIBLE);

        // Uses the same title string resource as the slow-speed result panel.
        routerConfigTitle.setText(R.string.router_config_msg3);
        issueResponse.setText("Dear " + userName + ",");
        issueResponse.setPadding(sidePadding,sidePadding,0,sidePadding);

        routerConfigYesRadio.setTextSize(textSize);
        routerConfigNoRadio.setTextSize(textSize);
        routerConfigYesRadio.setTypeface(tf);
        routerConfigNoRadio.setTypeface(tf);

        Spanned spanned = Html.fromHtml(getString(R.string.router_config_msg1) + "<br> <br>" + "<a href=\"https://help.example/pages/faqs.html\"><i>" + getString(R.string.click_here) + "</i></a> "
                + getString(R.string.router_config_msg2));
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(spanned);
        URLSpan[] urls = spanBuilder.getSpans(0, spanned.length(), URLSpan.class);

        for (final URLSpan span : urls) {
            makeSpanClickable(spanBuilder, span);
        }

        routerConfigMessage.setText(spanBuilder);
        // LinkMovementMethod is required for the ClickableSpans to receive taps; without it the
        // link text is displayed but does nothing.
        routerConfigMessage.setMovementMethod(LinkMovementMethod.getInstance());

        routerConfigYesRadio.setText(getString(R.string.router_configured));
        routerConfigNoRadio.setText(getString(R.string.router_not_configured));

        routerConfigYesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitButton.setVisibility(View.VISIBLE);
            }
        });
        routerConfigNoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitButton.setVisibility(View.VISIBLE);
            }
        });

        // The same 200 ms disable guard as the slow-speed handler is used here. If neither radio
        // is checked, the click does nothing beyond that.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setEnabled(false);
                v.setClickable(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200);

                // The checked radio's label text is logged as an event name, followed by a fixed
                // success event.
                if (routerConfigYesRadio.isChecked()) {
                    String yes = routerConfigYesRadio.getText().toString();
                    AnalyticsLogger.logEvent(analytics, yes, analyticsCategory);
                    String fail = "RoutConfigStpesSuccess";
                    AnalyticsLogger.logEvent(analytics, fail, analyticsCategory);
                    CategoryProvider p = new CategoryProvider();
                    ArrayList<TicketDO> catInfo;
                    catInfo = p.getCategories(ticket.categoryId);
                    String catCode = null;
                    // The loop reads index 0 on every pass, so catCode ends as the first
                    // category's code, or stays null when the lookup returns null or an empty
                    // list.
                    if (catInfo != null) {
                        for (int i = 0; i < catInfo.size(); i++) {
                            catCode = catInfo.get(0).categoryCode;
                        }
                    }
                    // Configured router: a complaint is registered at once with the looked-up
                    // code.
                    submitRouterRestart(catCode);
                } else if (routerConfigNoRadio.isChecked()) {
                    String no = routerConfigNoRadio.getText().toString();
                    AnalyticsLogger.logEvent(analytics, no, analyticsCategory);
                    String fail = "RoutConfigStpesFailed";
                    AnalyticsLogger.logEvent(analytics, fail, analyticsCategory);
                    // The category code is derived the same way as in the "Yes" branch: the first
                    // entry's code or null.
                    String catCode = null;
                    CategoryProvider p = new CategoryProvider();
                    ArrayList<TicketDO> catInfo;
                    catInfo = p.getCategories(ticket.categoryId);
                    if (catInfo != null) {
                        for (int i = 0; i < catInfo.size(); i++) {
                            catCode = catInfo.get(0).categoryCode;
                        }
                    }
                    // A consent value of "true" in any letter case sends the code, user details
                    // and service issue to ConsentActivity; any other value shows the
                    // AlertDialogHelper dialog for the same code.
                    if (consent.equalsIgnoreCase("True")) {
                        Intent intent = new Intent(TroubleshootActivtiy.this, ConsentActivity.class);
                        intent.putExtra("cat_code", catCode);
                        intent.putExtra("UserDetails", userDetails);
                        intent.putExtra("ServiceIssue", serviceIssue);
                        TroubleshootActivtiy.this.startActivity(intent);
                    } else {
                        AlertDialogHelper.show(TroubleshootActivtiy.this, catCode);
                    }
                }
            }
        });
    }

    /**
     * Registers a complaint for the customer under the given category with source "SELFCARE",
     * passing this activity as the callback so onTaskStarted and onTaskCompleted receive progress.
     * With no network it only shows the no-network alert.
     */
    final void submitRouterRestart(String catCode) {
        NetworkChecker n = new NetworkChecker();
        if (n.isNetworkAvailable(context)) {
            WebServiceClient w = new WebServiceClient();
            w.registerComplaint(TroubleshootActivtiy.this, userDetails.customerId, "", "", "", catCode, TroubleshootActivtiy.this, "SELFCARE");
        } else {
            alertHelper.showNoNetworkAlert(false);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showSpeedResult(final String catCode) {

        slowSpeedMessage.setVisibility(View.VISIBLE);
        slowSpeedResponseLayout.setVisibility(View.GONE);
        slowSpeedResolveLayout.setVisibility(View.VISIBLE);

        // Shows the text built in showSlowSpeed; without that earlier call messageSpan would be
        // null.
        slowSpeedMessage.setText(messageSpan);
        slowSpeedMessage.setMovementMethod(LinkMovementMethod.getInstance());

        slowSpeedTitle.setText(R.string.router_config_msg3);
        slowSpeedYesRadio.setText(R.string.slow_speed_radio_yes);
        slowSpeedNoRadio.setText(R.string.slow_speed_radio_no);

        submitButton.setText("Submit");

        slowSpeedYesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitButton.setVisibility(View.VISIBLE);
            }
        });
        slowSpeedNoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitButton.setVisibility(View.VISIBLE);
            }
        });

        // Replaces the "Next" handler. With neither radio checked, a tap only triggers the 200 ms
        // disable guard.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setEnabled(false);
                v.setClickable(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200);

                // "Yes" logs both events and registers the complaint with the captured code.
                if (slowSpeedYesRadio.isChecked()) {
                    String yes = slowSpeedYesRadio.getText().toString();
                    AnalyticsLogger.logEvent(analytics, yes, analyticsCategory);
                    String fail = "SpeedRoutRestartSuccess";
                    AnalyticsLogger.logEvent(analytics, fail, analyticsCategory);
                    submitRouterRestart(catCode);
                } else if (slowSpeedNoRadio.isChecked()) {
                    String no = slowSpeedNoRadio.getText().toString();
                    AnalyticsLogger.logEvent(analytics, no, analyticsCategory);
                    String fail = "SpeedRoutRestartFailed";
                    AnalyticsLogger.logEvent(analytics, fail, analyticsCategory);
                    if (consent.equalsIgnoreCase("True")) {
                        Intent intent = new Intent(TroubleshootActivtiy.this, ConsentActivity.class);
                        intent.putExtra("cat_code", catCode);
                        intent.putExtra("UserDetails", userDetails);
                        intent.putExtra("ServiceIssue", serviceIssue);
                        TroubleshootActivtiy.this.startActivity(intent);
                    } else {
                        AlertDialogHelper.show(TroubleshootActivtiy.this, catCode);
                    }
                }
            }
        });
    }


    @SuppressLint("InflateParams")
    @Override
    public void initViews() {

        // Inflated without a parent, so MATCH_PARENT coordinator layout params are set explicitly
        // after the view is added.
        activityView = (ViewGroup) layoutInflater.inflate(R.layout.activity_troubleshoot_activtiy, null);

        contentContainer.addView(activityView);

        activityView.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT));

        this.context = this;

        sidePadding = ((BaseActivity2) context).sidePadding;
        verticalPadding = ((BaseActivity2) context).verticalPadding;
        textSize = ((BaseActivity2) context).textSize;
        buttonTextSize = ((BaseActivity2) context).buttonTextSize;
        // One Roboto typeface loaded from assets is shared by every styled view and by the wait
        // dialog.
        tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        analytics = FirebaseAnalytics.getInstance(this);

        // The navigation drawer is locked closed on this screen; the toolbar's up arrow only
        // finishes the activity.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SpannableString spannableString = new SpannableString("Connectivity Issue");
        spannableString.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannableString);


        // The "UserDetails" and "TicketDO" extras are read through getExtras(), so the intent must
        // carry an extras bundle.
        from = (String) getIntent().getSerializableExtra("From");
        userName = (String) getIntent().getSerializableExtra("UserName");
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
        ticket = (TicketDO) getIntent().getExtras().getSerializable("TicketDO");
        serviceIssue = (TicketDO) getIntent().getSerializableExtra("ServiceIssue");

        // Flow-specific extras: "ServiceDO" only for the internet flow and "Plans" only for slow
        // speed; the router flow reads neither.
        if (from.equalsIgnoreCase("notabletouseinternet"))
            serviceDo = (ServiceDetails) getIntent().getExtras().getSerializable("ServiceDO");
        else if (from.equalsIgnoreCase("slowspeed"))
            plans = (PlanDetails) getIntent().getExtras().getSerializable("Plans");

        // An empty placeholder that onTaskCompleted replaces with the server's ticket.
        generatedTicket = new TicketDO();
        ArrayList<ServiceDetails> services = new ArrayList<>();


        issueLabel = (TextView) activityView.findViewById(R.id.issueLabel_troubleshoot);
        issueResponse = (TextView) activityView.findViewById(R.id.issueResponse_troubleshoot);
        submitButton = (Button) activityView.findViewById(R.id.submitButton_troubleshoot);

        // The shared header and button are styled once here; the per-flow methods only change
        // their text and padding.
        issueLabel.setPadding(sidePadding,sidePadding,sidePadding,sidePadding);
        issueResponse.setPadding(sidePadding,sidePadding,sidePadding,sidePadding);
        submitButton.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding);

        issueLabel.setTextSize(textSize);
        issueResponse.setTextSize(textSize);
        submitButton.setTextSize(buttonTextSize);

        issueLabel.setTypeface(tf);
        issueResponse.setTypeface(tf);
        submitButton.setTypeface(tf);


        // Views of the "not able to use internet" panel. The issue-resolved group starts hidden.
        internetLayout = (RelativeLayout) activityView.findViewById(R.id.relative_layout_notabletouseinternet);
        internetMessage = (TextView) activityView.findViewById(R.id.msg_notabletouseinternet);
        userAvailableText = (TextView) activityView.findViewById(R.id.userAvailableTxt_notabletouseinternet);
        card = (CardView) activityView.findViewById(R.id.cardview_notabletouseinternet);
        userAvailableGroup = (RadioGroup) activityView.findViewById(R.id.userAvailableRadioGrp_notabletouseinternet);
        userAvailableYesRadio = (RadioButton) activityView.findViewById(R.id.yes_notabletouseinternet);
        userAvailableNoRadio = (RadioButton) activityView.findViewById(R.id.no_notabletouseinternet);
        issueResolvedGroup = (RadioGroup) activityView.findViewById(R.id.issueResolved_notabletouseinternet);
        ableToLoginRadio = (RadioButton) activityView.findViewById(R.id.abletologin_notabletouseinternet);
        notAbleToLoginRadio = (RadioButton) activityView.findViewById(R.id.notabletologin_notabletouseinternet);
        internetResolveLayout = (LinearLayout) activityView.findViewById(R.id.issueresolvelayout_notableotuseinternet);
        internetResolveTitle = (TextView) activityView.findViewById(R.id.issueresolvetitle_notabletouseinternet);
        internetResolvedYesRadio = (RadioButton) activityView.findViewById(R.id.radio_yes_notabletouseinternet);
        internetResolvedNoRadio = (RadioButton) activityView.findViewById(R.id.radio_no_notabletouseinternet);

        internetResolveLayout.setPadding(sidePadding,sidePadding,sidePadding,sidePadding);
        internetResolveTitle.setPadding(0,sidePadding,0,sidePadding);
        internetResolvedYesRadio.setPadding(verticalPadding,verticalPadding,verticalPadding,verticalPadding);
        internetResolvedNoRadio.setPadding(verticalPadding,verticalPadding,verticalPadding,verticalPadding);

        internetResolveTitle.setTextSize(textSize);
        internetResolvedYesRadio.setTextSize(textSize);
        internetResolvedNoRadio.setTextSize(textSize);
        issueResolvedGroup.setVisibility(View.GONE);
        userAvailableYesRadio.setTypeface(tf);
        userAvailableNoRadio.setTypeface(tf);
        ableToLoginRadio.setTypeface(tf);
        notAbleToLoginRadio.setTypeface(tf);
        internetResolveTitle.setTypeface(tf);
        internetResolvedYesRadio.setTypeface(tf);
        internetResolvedNoRadio.setTypeface(tf);

        // Views of the slow-speed panel. The response layout starts visible and the resolve layout
        // is shown later by showSpeedResult.
        slowSpeedLayout = (RelativeLayout) activityView.findViewById(R.id.relative_layout_slowspeed);
        slowSpeedResponseLayout = (LinearLayout) activityView.findViewById(R.id.userResponceLayout_slowspeed);
        speedStatus = (TextView) activityView.findViewById(R.id.speedStatus_slowspeed);
        slowSpeedMessage = (TextView) activityView.findViewById(R.id.msg_slowspeed);
        speedInput = (EditText) activityView.findViewById(R.id.speed_slowspeed);
        speedInputLayout = (TextInputLayout) activityView.findViewById(R.id.speedLayout_slowspeed);
        slowSpeedResolveLayout = (LinearLayout) activityView.findViewById(R.id.issueresolvelayout_slowspeed);
        slowSpeedTitle = (TextView) activityView.findViewById(R.id.issueresolvetitle_slowspeed);
        slowSpeedYesRadio = (RadioButton) activityView.findViewById(R.id.radio_yes_slowspeed);
        slowSpeedNoRadio = (RadioButton) activityView.findViewById(R.id.radio_no_slowspeed);
        slowSpeedResolveLayout.setPadding(sidePadding,sidePadding,sidePadding,sidePadding);
        slowSpeedTitle.setPadding(0,sidePadding,0,sidePadding);
        slowSpeedYesRadio.setPadding(verticalPadding,verticalPadding,verticalPadding,verticalPadding);
        slowSpeedNoRadio.setPadding(verticalPadding,verticalPadding,verticalPadding,verticalPadding);

        slowSpeedResponseLayout.setVisibility(View.VISIBLE);
        slowSpeedTitle.setTextSize(textSize);
        slowSpeedYesRadio.setTextSize(textSize);
        slowSpeedNoRadio.setTextSize(textSize);
        speedInput.setTypeface(tf);
        slowSpeedTitle.setTypeface(tf);
        slowSpeedYesRadio.setTypeface(tf);
        slowSpeedNoRadio.setTypeface(tf);

        // Views of the router-configuration panel; its radios are styled again inside
        // showRouterConfig.
        routerConfigLayout = (RelativeLayout) activityView.findViewById(R.id.relative_layout_routerConfig);
        routerConfigMessage = (TextView) activityView.findViewById(R.id.msg_routerconfig);
        routerConfigResolveLayout = (LinearLayout) activityView.findViewById(R.id.issueresolvelayout_routerconfig);
        routerConfigTitle = (TextView) activityView.findViewById(R.id.issueresolvetitle_routerconfig);
        routerConfigYesRadio = (RadioButton) activityView.findViewById(R.id.radio_yes_routerconfig);
        routerConfigNoRadio = (RadioButton) activityView.findViewById(R.id.radio_no_routerconfig);
        routerConfigResolveLayout.setPadding(sidePadding,sidePadding,sidePadding,sidePadding);
        routerConfigMessage.setPadding(sidePadding,0,sidePadding,verticalPadding);
        routerConfigTitle.setPadding(0,sidePadding,0,sidePadding);
        routerConfigYesRadio.setPadding(verticalPadding,verticalPadding,verticalPadding,verticalPadding);
        routerConfigNoRadio.setPadding(verticalPadding,verticalPadding,verticalPadding,verticalPadding);

        routerConfigMessage.setTextSize(textSize);
        routerConfigTitle.setTextSize(textSize);
        routerConfigYesRadio.setTextSize(textSize);
        routerConfigNoRadio.setTextSize(textSize);
        routerConfigMessage.setTypeface(tf);
        routerConfigTitle.setTypeface(tf);

        // Must run before the flow dispatch below, because the submit handlers read consent and
        // initRemoteConfig gives it its first value.
        initRemoteConfig();

        // Each known flow logs a screen event, sets the Analytics current screen and shows its
        // panel. Any other "From" value leaves all panels in their layout defaults.
        if (from.equalsIgnoreCase("notabletouseinternet")) {
            String event = "NotAbleToUseIntrnetScreen";
            AnalyticsLogger.logEvent(analytics, event, analyticsCategory);
            analytics.setCurrentScreen(this, event, event);
            showInternetIssue();
        } else if (from.equalsIgnoreCase("routerconfig")) {
            String event = "RouterConfigurationScreen";
            AnalyticsLogger.logEvent(analytics, event, analyticsCategory);
            analytics.setCurrentScreen(this, event, event);
            showRouterConfig();
        } else if (from.equalsIgnoreCase("slowspeed")) {
            String event = "SlowSpeedScreen";
            AnalyticsLogger.logEvent(analytics, event, analyticsCategory);
            analytics.setCurrentScreen(this, event, event);
            showSlowSpeed();
        }
    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and with the same flags, so
     * every link opens the FAQ page whatever its href. The URLSpan is removed because it is itself
     * clickable, and LinkMovementMethod would otherwise also open its href.
     */
    protected void makeSpanClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                openFaq();
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    @Override
    public void submitRequest(String remark, String code) {
        submitTicket(remark, code);
    }

    /**
     * Creates a ticket with the trimmed comment, or an empty one if it is blank, under the given
     * category with source "SELFCARE". For example, "  router off  " is sent as "router off".
     * comments must be non-null.
     */
    public void submitTicket(String comments, String catCode) {
        NetworkChecker n = new NetworkChecker();
        if (n.isNetworkAvailable(context)) {
            if (!comments.trim().equals("")) {
                WebServiceClient w = new WebServiceClient();
                w.createFtrTicket(this, userDetails.customerId, "", comments.trim(), "", catCode, this, "SELFCARE");
            } else {
                WebServiceClient w = new WebServiceClient();
                w.createFtrTicket(this, userDetails.customerId, "", "", "", catCode, this, "SELFCARE");
            }
        } else {
            alertHelper.showNoNetworkAlert(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        else if(requestCode == 1000||requestCode==5000)
        {
            setResult(RESULT_CANCELED);
            finish();
        }
        else if (requestCode == 999 && resultCode == RESULT_OK)
        {
            setResult(RESULT_OK);
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }
    @Override
    public void onTaskCompleted(ServiceResponse result, ServiceType serviceType) {
        switch (serviceType) {
            case WS_REGISTER:
                // Dismisses the dialog created by showWaitDialog before any result screen or alert
                // appears.
                if (waitDialog.isShowing())
                    waitDialog.dismiss();
                if ((result.statusCode == 200 && !result.isError)) {
                    generatedTicket = (TicketDO) result.data;
                    if (generatedTicket != null) {
                        ticketNumber = generatedTicket.ticketNumber;
                        // The support list is refreshed before the ticket screen opens, so the new
                        // ticket appears when the user returns there.
                        CustomerSupportActivity.refreshCurrentFragment();
                        Intent i = new Intent(TroubleshootActivtiy.this, ShowGeneratedTicket.class);
                        i.putExtra("TicketNumber", ticketNumber);
                        i.putExtra("ServiceIssue", serviceIssue);
                        i.putExtra("UserDetails", userDetails);
                        i.putExtra("Element", false);
                        // Opens the ticket confirmation and closes this screen straight away.
                        // "Element" is passed as false.
                        startActivityForResult(i, 5000);
                        finish();
                    }
                } else {
                    alertHelper.showAlert(result.message, "", "OK", "");
                }
                break;
            case WS_CREATETICKETFTR:
                if (waitDialog.isShowing())
                    waitDialog.dismiss();
                if ((result.statusCode == 200 && !result.isError)) {
                    generatedTicket = (TicketDO) result.data;
                    if (generatedTicket != null) {
                        ticketNumber = generatedTicket.ticketNumber;
                        // For an FTR ticket no new screen opens; a feedback dialog shows the
                        // stored login mobile number and the inherited support number.
                        showFeedbackDialog(this, "Great! Looks like your internet is now working! Happy surfing! \n Do let us know your experience.", PreferenceHelper.getString("loginCredentials", "mobile_number"), supportNumber, "Service Issues");
                    }
                } else {
                    alertHelper.showAlert(result.message, "", "OK", "");
                }
                break;
        }
    }
    @Override
    public void onTaskStarted(ServiceType serviceType) {
        showWaitDialog();
    }
}
