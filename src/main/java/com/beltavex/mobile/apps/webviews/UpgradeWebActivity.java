/*
 * Hosts the plan-upgrade web page and turns the page's close signal into a data sync followed by a
 * plan-details request. setupContent copies session values into fields, binds the views and then
 * calls setupWebView, which configures the WebView and loads an upgrade URL built from those
 * values. When the page navigates to a close-window URL, the DataSynchV2 service is started;
 * onServiceResult reacts to a finished sync by calling requestPlanDetails, and onTaskCompleted
 * opens the home screen on success or shows an alert. handleBackPress, reached from both the
 * toolbar arrow and the back key, either walks web history or leaves the screen. Both view fields
 * must be bound before any of these run, or the access throws.
 */
package com.beltavex.mobile.apps.webviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.webaccess.DataSynchListener;
import com.beltavex.mobile.apps.webaccess.DataSynchV2;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.beltavex.mobile.apps.webaccess.WebUrls;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.Serializable;

/**
 * One instance serves as the listener for both the sync service (onServiceResult, via
 * DataSynchV2.configure) and the plan request (onTaskStarted and onTaskCompleted, passed to
 * WebServiceClient.sendRequest).
 */
public final class UpgradeWebActivity extends BaseActivity2 implements DataSynchListener {
    /**
     * Made visible while a page loads or a sync or plan request runs. Hidden when a page finishes
     * and when plan details arrive.
     */
    private ProgressBar upgradeProgressBar;
    /**
     * The single WebView for the whole flow. Every link the page follows is loaded back into it
     * rather than opened elsewhere.
     */
    private WebView upgradeWebView;
    /**
     * The signed-in (parent) user, the account user the upgrade is for (child), the session token
     * and the account the plan request names, read from the session in setupContent. requestType 2
     * asks for the plan details once a sync has finished.
     */
    private String parentUsername, childUsername, authToken, password;
    /**
     * Nothing in this class changes it, so the check in onServiceResult passes whenever a finished
     * sync is reported.
     */
    private int requestType = 2;

    /**
     * With web history, an error page (URL containing errorPageindex.html) goes home if the launch
     * extras hold an actionable key and otherwise finishes. The home or welcome page URL goes
     * home, and any other page steps back one entry. Without history, actionable extras go home
     * and anything else finishes. The current URL must be non-null, since the not-null check
     * throws on null.
     */
    private final void handleBackPress() {
        WebView webView = this.upgradeWebView;
        if (webView != null) {
            if (webView.canGoBack()) {
                WebView webView2 = this.upgradeWebView;
                if (webView2 != null) {
                    String url = webView2.getUrl();
                    Intrinsics.checkNotNullExpressionValue(url, "mUpgradeWebView.url");
                    // Example: on an errorPageindex.html URL with extras containing actionable,
                    // the user lands on the home screen. With extras lacking that key, control
                    // falls through to finish() below.
                    if (StringsKt.contains(url, "errorPageindex.html", false)) {
                        Intent intent = getIntent();
                        Intrinsics.checkNotNullExpressionValue(intent, "intent");
                        if (intent.getExtras() != null) {
                            Intent intent2 = getIntent();
                            Intrinsics.checkNotNullExpressionValue(intent2, "intent");
                            Bundle extras = intent2.getExtras();
                            if (extras != null) {
                                if (extras.containsKey("actionable")) {
                                    openHomeScreen();
                                    return;
                                }
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        } else {
                            // No extras at all: leave this screen without opening home.
                            finish();
                            return;
                        }
                    } else {
                        WebView webView3 = this.upgradeWebView;
                        if (webView3 != null) {
                            // Leaving from the home or welcome page opens the native home screen
                            // instead of stepping back into earlier web pages.
                            if (Intrinsics.areEqual(webView3.getUrl(), WebUrls.homePageUrl)) {
                                openHomeScreen();
                                return;
                            }
                            WebView webView4 = this.upgradeWebView;
                            if (webView4 != null) {
                                if (Intrinsics.areEqual(webView4.getUrl(), WebUrls.welcomePageUrl)) {
                                    openHomeScreen();
                                    return;
                                }
                                WebView webView5 = this.upgradeWebView;
                                if (webView5 != null) {
                                    // Any other page steps one entry back in web history and the
                                    // activity stays open.
                                    webView5.goBack();
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
                    throw null;
                }
            } else {
                // No web history: the same actionable check as for the error page decides between
                // home and finish.
                Intent intent3 = getIntent();
                Intrinsics.checkNotNullExpressionValue(intent3, "intent");
                if (intent3.getExtras() != null) {
                    Intent intent4 = getIntent();
                    Intrinsics.checkNotNullExpressionValue(intent4, "intent");
                    Bundle extras2 = intent4.getExtras();
                    if (extras2 != null) {
                        if (extras2.containsKey("actionable")) {
                            openHomeScreen();
                            return;
                        }
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
            }
            // Reached when no rule above opened home, for example extras present without the
            // actionable key.
            finish();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
        throw null;
    }

    /**
     * The activity registered itself with DataSynchV2.configure in setupContent, and a
     * WS_SYNCHDATA result is handled in onServiceResult.
     */
    private final void startDataSync() {
        startService(new Intent(this, DataSynchV2.class));
    }

    /**
     * Called only from the close-window URL handler, and it only delegates to startDataSync.
     */
    private final void startSync() {
        startDataSync();
    }

    /**
     * Skips the request and clears the dialog loading state when the device is offline or
     * childUsername is null or empty. Otherwise it sends the request for childUsername with the
     * account value held in password, with this activity as listener.
     */
    private final void requestPlanDetails() {
        if (!new NetworkChecker().isOnline(this) || TextUtils.isEmpty(childUsername)) {
            dialogHelper.setLoading(false);
            return;
        }
        new WebServiceClient().sendRequest(this, childUsername, password, this);
    }

    /**
     * Passes the current userDetails and From=false to the home screen, then finishes so that back
     * from home does not return to this page.
     */
    private final void openHomeScreen() {
        Intent intent = new Intent(this, NewExistingUserHomeScreen.class);
        intent.putExtra("UserDetails", userDetails);
        intent.putExtra("From", false);
        startActivity(intent);
        finish();
    }

    /**
     * Configures the WebView, installs its clients and loads the upgrade URL. It needs
     * upgradeWebView and upgradeProgressBar bound first, which setupContent does just before
     * calling it.
     */
    private final void setupWebView() {
        if (Build.VERSION.SDK_INT >= 19) {
            WebView webView = this.upgradeWebView;
            if (webView != null) {
                // Software rendering is applied only on API 19 and above.
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
                throw null;
            }
        }
        WebView webView2 = this.upgradeWebView;
        if (webView2 != null) {
            // This plain client is replaced below by UpgradeWebChromeClient, because only the last
            // client set is used.
            webView2.setWebChromeClient(new WebChromeClient());
            WebView webView3 = this.upgradeWebView;
            if (webView3 != null) {
                WebSettings settings = webView3.getSettings();
                Intrinsics.checkNotNullExpressionValue(settings, "mUpgradeWebView.settings");
                settings.setJavaScriptEnabled(true);
                WebView webView4 = this.upgradeWebView;
                if (webView4 != null) {
                    WebSettings settings2 = webView4.getSettings();
                    Intrinsics.checkNotNullExpressionValue(settings2, "mUpgradeWebView.settings");
                    settings2.setLoadWithOverviewMode(true);
                    WebView webView5 = this.upgradeWebView;
                    if (webView5 != null) {
                        WebSettings settings3 = webView5.getSettings();
                        Intrinsics.checkNotNullExpressionValue(settings3, "mUpgradeWebView.settings");
                        // LOAD_NO_CACHE loads from the network and does not use the cache, so plan
                        // pages are never served stale.
                        settings3.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        WebView webView6 = this.upgradeWebView;
                        if (webView6 != null) {
                            WebSettings settings4 = webView6.getSettings();
                            Intrinsics.checkNotNullExpressionValue(settings4, "mUpgradeWebView.settings");
                            settings4.setDomStorageEnabled(true);
                            WebView webView7 = this.upgradeWebView;
                            if (webView7 != null) {
                                WebSettings settings5 = webView7.getSettings();
                                Intrinsics.checkNotNullExpressionValue(settings5, "mUpgradeWebView.settings");
                                settings5.setBuiltInZoomControls(false);
                                WebView webView8 = this.upgradeWebView;
                                if (webView8 != null) {
                                    WebSettings settings6 = webView8.getSettings();
                                    Intrinsics.checkNotNullExpressionValue(settings6, "mUpgradeWebView.settings");
                                    settings6.setPluginState(WebSettings.PluginState.ON);
                                    WebView webView9 = this.upgradeWebView;
                                    if (webView9 != null) {
                                        // Together with automatic window opening below, this lets
                                        // page scripts request popup windows.
                                        webView9.getSettings().setSupportMultipleWindows(true);
                                        WebView webView10 = this.upgradeWebView;
                                        if (webView10 != null) {
                                            WebSettings settings7 = webView10.getSettings();
                                            Intrinsics.checkNotNullExpressionValue(settings7, "mUpgradeWebView.settings");
                                            settings7.setJavaScriptCanOpenWindowsAutomatically(true);
                                            WebView webView11 = this.upgradeWebView;
                                            if (webView11 != null) {
                                                webView11.setWebChromeClient(new UpgradeWebChromeClient());
                                                WebView webView12 = this.upgradeWebView;
                                                if (webView12 != null) {
                                                    // Toggles the progress bar per page load: visible on
                                                    // start, gone on finish.
                                                    webView12.setWebViewClient(new WebViewClient() {
                                                        @Override
                                                        public void onPageFinished(WebView view, String url) {
                                                            super.onPageFinished(view, url);
                                                            upgradeProgressBar.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                                            super.onPageStarted(view, url, favicon);
                                                            upgradeProgressBar.setVisibility(View.VISIBLE);
                                                        }

                                                        @Override
                                                        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                                                            Intrinsics.checkNotNullParameter(view, "view");
                                                            Intrinsics.checkNotNullParameter(urlNewString, "urlNewString");
                                                            if (StringsKt.contains(urlNewString, "https://closewindow/", false)) {
                                                                upgradeProgressBar.setVisibility(View.VISIBLE);
                                                                startSync();
                                                            } else {
                                                                upgradeWebView.loadUrl(urlNewString);
                                                            }
                                                            return true;
                                                        }
                                                    });
                                                    // Example: parent a and child b give
                                                    // ...&parent_username=a&child_username=b. Parent a
                                                    // and child a give
                                                    // ...&parent_username=a&child_username=, because
                                                    // childParam keeps its default text.
                                                    boolean sameUser = Intrinsics.areEqual(parentUsername, childUsername);
                                                    // When the parent is also the child, the child_username parameter is sent empty
                                                    String childParam = "&child_username=";
                                                    StringBuilder urlBuilder;
                                                    if (sameUser) {
                                                        urlBuilder = new StringBuilder();
                                                        urlBuilder.append(WebUrls.upgradePlanUrl);
                                                        urlBuilder.append("Mobilenumber=");
                                                        urlBuilder.append(mobileNumber);
                                                        urlBuilder.append("&Authtoken=");
                                                        urlBuilder.append(authToken);
                                                        urlBuilder.append("&parent_username=");
                                                        urlBuilder.append(parentUsername);
                                                    } else {
                                                        urlBuilder = new StringBuilder();
                                                        urlBuilder.append(WebUrls.upgradePlanUrl);
                                                        urlBuilder.append("Mobilenumber=");
                                                        urlBuilder.append(mobileNumber);
                                                        urlBuilder.append("&Authtoken=");
                                                        urlBuilder.append(authToken);
                                                        urlBuilder.append("&parent_username=");
                                                        urlBuilder.append(parentUsername);
                                                        urlBuilder.append("&child_username=");
                                                        childParam = childUsername;
                                                    }
                                                    // Both branches join here. childParam is either the
                                                    // bare child_username parameter or the child's name
                                                    // following the parameter already appended.
                                                    String upgradeUrl = urlBuilder.append(childParam).toString();
                                                    WebView webView13 = this.upgradeWebView;
                                                    if (webView13 != null) {
                                                        webView13.loadUrl(upgradeUrl);
                                                        return;
                                                    }
                                                    Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
                                                    throw null;
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
                                                throw null;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
                                            throw null;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mUpgradeWebView");
        throw null;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public void setupContent() {
        contentView = layoutInflater.inflate(R.layout.activity_upgrade_web, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logScreenView(firebaseAnalytics, "upgradeWebScreen", BaseActivity2.screenClassName);
        firebaseAnalytics.setCurrentScreen(this, "upgradeWebScreen", "upgradeWebScreen");
        Context context = this.context;
        Intrinsics.checkNotNullExpressionValue(context, "context");
        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        userDetails = getUserDetails();
        // setupWebView compares these two values to decide whether child_username is sent empty.
        parentUsername = savedUserName;
        childUsername = currentUserName;
        authToken = accessToken;
        password = accountNumber;
        // Registration happens here, before the page can trigger any sync.
        DataSynchV2.configure(this, this, false);
        if (getSupportActionBar() != null) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                ActionBar supportActionBar2 = getSupportActionBar();
                if (supportActionBar2 != null) {
                    supportActionBar2.setHomeButtonEnabled(true);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
        SpannableString spannableString = new SpannableString("Upgrade Plan");
        // The span covers the whole title.
        spannableString.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar supportActionBar3 = getSupportActionBar();
        if (supportActionBar3 != null) {
            Intrinsics.checkNotNullExpressionValue(supportActionBar3, "supportActionBar!!");
            supportActionBar3.setTitle(spannableString);
            ActionBar supportActionBar4 = getSupportActionBar();
            if (supportActionBar4 != null) {
                supportActionBar4.setHomeAsUpIndicator(R.drawable.back_button);
                // Extras replace the userDetails read from getUserDetails above. A missing extra,
                // or one of another type, leaves userDetails null, and openHomeScreen then passes
                // that null on.
                if (getIntent() != null) {
                    Intent intent = getIntent();
                    Bundle extras = intent != null ? intent.getExtras() : null;
                    Serializable userDetailsExtra = extras != null ? extras.getSerializable("UserDetails") : null;
                    userDetails = (UserDetails) (userDetailsExtra instanceof UserDetails ? userDetailsExtra : null);
                    Intent intent2 = getIntent();
                    Bundle extras2 = intent2 != null ? intent2.getExtras() : null;
                    Serializable planDetailsExtra = extras2 != null ? extras2.getSerializable("PlanDetails") : null;
                    planDetails = (PlanDetails) (planDetailsExtra instanceof PlanDetails ? planDetailsExtra : null);
                }
                // Bound before setupWebView, because its calls and the client callbacks read both
                // fields.
                View findViewById = findViewById(R.id.upgradeWebView);
                Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.upgradeWebView)");
                this.upgradeWebView = (WebView) findViewById;
                View findViewById2 = findViewById(R.id.progress_bar_upgrade);
                Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.progress_bar_upgrade)");
                this.upgradeProgressBar = (ProgressBar) findViewById2;
                // The toolbar arrow follows the same path as the back key.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        handleBackPress();
                    }
                });
                setupWebView();
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public void onServiceResult(int code, ServiceType serviceType) {
        Intrinsics.checkNotNullParameter(serviceType, "serviceMethods");
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (code == 2 && serviceType == ServiceType.WS_SYNCHDATA) {
                    if (requestType == 2) {
                        requestPlanDetails();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() != R.id.action_homescreen) {
            return super.onOptionsItemSelected(item);
        }
        openHomeScreen();
        return true;
    }

    @Override
    public void onTaskCompleted(ServiceResponse serviceResponse, ServiceType methodName) {
        if (methodName == ServiceType.WS_PLANDETAILS) {
            ProgressBar progressBar = this.upgradeProgressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                if (serviceResponse == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                if (serviceResponse.statusCode == 200 && !serviceResponse.isError) {
                    // Re-read so the home screen receives the value from getUserDetails rather
                    // than the one taken from the launch extras.
                    userDetails = getUserDetails();
                    openHomeScreen();
                    return;
                }
                dialogHelper.showAlert(serviceResponse.message, "Alert", "OK", "");
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mUpgradeProgressBar");
            throw null;
        }
    }

    @Override
    public void onTaskStarted(ServiceType methodName) {
        ProgressBar progressBar = this.upgradeProgressBar;
        if (progressBar != null) {
            boolean visible = true;
            if (progressBar.getVisibility() != View.VISIBLE) {
                visible = false;
            }
            if (!visible) {
                ProgressBar progressBar2 = this.upgradeProgressBar;
                if (progressBar2 != null) {
                    progressBar2.setVisibility(View.VISIBLE);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mUpgradeProgressBar");
                    throw null;
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mUpgradeProgressBar");
            throw null;
        }
    }
}
