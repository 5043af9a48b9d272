/*
 * Shows a web page of offers in a WebView and manages the screen around it. initView builds the
 * screen, configures the WebView and its two clients, then asks the web service for the offers
 * URL; the reply in onTaskCompleted loads that URL or a bundled error page. Fullscreen video is
 * moved into a separate container with the screen kept on and landscape locked, and hiding it
 * undoes those steps and forces portrait. Back key, toolbar-up and the home menu share one rule:
 * go back in WebView history unless the current page is the error page, otherwise close, opening
 * NewExistingUserHomeScreen first when the intent carries an "actionable" extra.
 */
package com.beltavex.mobile.apps.webviews;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.models.OffersResponse;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.prospect.NewUserHomeScreen;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.firebase.analytics.FirebaseAnalytics;

public class YuppTVActivity extends BaseActivity2 {
    public WebView offersWebView;
    /**
     * offerId and offerSource start at "0" and are sent unchanged with the offers request; nothing
     * in this class reassigns them.
     */
    String offerId = "0";
    String offerSource = "0";
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Holds the user name from the UserDetails extra when present, otherwise "PROSPECT", and is
     * passed as the user-name argument of the offers request; it is separate from the static
     * BaseActivity2.userType read in the home-menu handler.
     */
    String userType;
    private WebChromeClient webChromeClient;
    private FrameLayout customViewContainer;
    /**
     * Non-null exactly while fullscreen video is shown; isCustomViewShowing and the back-key
     * handling depend on this.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ProgressBar progressBar;
    /**
     * paused is set in onPause and cleared in onResume or by onLoadResource; pageFinished and
     * urlOverridden are set once and never cleared, so after the first finished page and first
     * intercepted link only paused decides.
     */
    private boolean paused = false;
    private boolean pageFinished = false;
    private boolean urlOverridden = false;
    UserDetails userDetails;

    /**
     * A missing network and an empty user name both end in the no-network dialog, so no request is
     * sent in either case.
     */
    private void requestOffers(String UserName, String offerId, String offerSource) {
        NetworkChecker networkAvailable = new NetworkChecker();
        if (networkAvailable.isNetworkAvailable(context) && !TextUtils.isEmpty(UserName)) {


            WebServiceClient webServiceClient = new WebServiceClient();
            // The activity is passed both as context and as the listener whose onTaskStarted and
            // onTaskCompleted handle this request.
            webServiceClient.requestOffersUrl(this, UserName, offerId, offerSource, this);

        } else {
            dialogHelper.showNoNetworkDialog(true);

        }
    }

    @Override
    @SuppressLint("InflateParams")
    public void initView() {
        // Inflated without a parent because it is added to contentContainer on the next line;
        // onResume removes this view before calling initView again.
        contentView = layoutInflater.inflate(R.layout.activity_yupp_tv, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        //For Analytics
        AnalyticsLogger.logScreen(firebaseAnalytics, "YuppTVScreen", isExistingUser);
        // Screen name and class override are the same string, so both analytics fields report one
        // screen.
        firebaseAnalytics.setCurrentScreen(this, "YuppTVScreen" /* screen name */, "YuppTVScreen" /* screen class override */);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        SpannableString s = new SpannableString("Live TV by YuppTV");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        drawerLayout.setDrawerLockMode(1);
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);

        offersWebView = (WebView) contentView.findViewById(R.id.webViewOffers);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressOffers);

        String userType = "PROSPECT";
        // When the extra is present, its userName replaces the "PROSPECT" default before it is
        // stored in the field.
        if (getIntent().getExtras().getSerializable("UserDetails") != null) {
            this.userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
            userType = userDetails.userName;
        }
        this.userType = userType;

        // Same back rule as onBackPressed, so the toolbar arrow and the system back button behave
        // alike.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (offersWebView.canGoBack()) {
                    String currentUrl = offersWebView.getUrl();
                    // On the bundled error page history is not used; the code falls through to
                    // finish and closes the screen.
                    if (!currentUrl.contains("errorPageindex.html")) {
                        offersWebView.goBack();
                        return;
                    }
                } else {
                    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")) {
                        getIntent().getExtras().getString("actionable");
                        Intent intent = new Intent(YuppTVActivity.this, NewExistingUserHomeScreen.class);
                        intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                        intent.putExtra("From", false);
                        startActivity(intent);
                    }
                }
                finish();
            }
        });


        offersWebView.getSettings().setJavaScriptEnabled(true);
        offersWebView.getSettings().setLoadsImagesAutomatically(true);
        offersWebView.getSettings().setLoadWithOverviewMode(true);

        // LOAD_NO_CACHE makes every load fetch from the network, so offers are never served from a
        // stale cache.
        offersWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        offersWebView.getSettings().setSupportMultipleWindows(true);
        offersWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets embedded video start without a tap; the setting exists only from API 17, hence
            // the version check.
            offersWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP resources; the setting exists
            // only from API 21.
            offersWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        offersWebView.getSettings().setSupportZoom(false);
        offersWebView.getSettings().setDomStorageEnabled(true);
        offersWebView.setFocusable(false);

        // Blocks focus for the WebView's children as well, matching setFocusable(false) on the
        // WebView itself.
        offersWebView.setDescendantFocusability(WebView.FOCUS_BLOCK_DESCENDANTS);


        offersWebView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, android.R.color.black));

        offersWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webChromeClient = new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                // The orientation-aware variant ignores requestedOrientation and reuses the
                // two-argument handler, which always forces landscape.
                onShowCustomView(view, callback);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second fullscreen request while one is shown is refused at once by reporting
                // it hidden through its own callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                getSupportActionBar().hide();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // customView and customViewCallback are stored so onHideCustomView can remove the
                // view and notify the page later.
                customView = view;
                offersWebView.setVisibility(View.GONE);
                customViewContainer.setVisibility(View.VISIBLE);
                customViewContainer.addView(view);
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Returns early when nothing is shown, so repeated calls from onStop, the back key
                // or the page are harmless.
                if (customView == null)
                    return;

                getSupportActionBar().show();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Forces portrait rather than restoring whatever orientation was in effect before
                // fullscreen started.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                offersWebView.setVisibility(View.VISIBLE);
                customViewContainer.setVisibility(View.GONE);
                customView.setVisibility(View.GONE);
                customViewContainer.removeView(customView);
                customViewCallback.onCustomViewHidden();

                // Cleared last so isCustomViewShowing stays true until the teardown above has
                // finished.
                customView = null;

            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                // A 10 by 10 bitmap freshly created in ARGB_8888 is fully transparent and serves
                // as the video placeholder image.
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            }
        };

        offersWebView.setWebChromeClient(webChromeClient);


        offersWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Never reset, so after the first finished page the stop condition in
                // onLoadResource depends only on paused and urlOverridden.
                pageFinished = true;
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means the WebView never loads a link itself: tel:
                // links open the dialer, the closewindow URL closes the screen, and anything else
                // is loaded explicitly into the same WebView.
                urlOverridden = true;
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (url.contains("https://closewindow/")) {
                    offersWebView.setVisibility(View.GONE);
                    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")) {
                        Intent intent = new Intent(YuppTVActivity.this, NewExistingUserHomeScreen.class);
                        intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                        intent.putExtra("From", false);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    offersWebView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle the error
                offersWebView.loadUrl("file:///android_asset/errorPageindex.html");
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Stop loading once the activity was paused after a page finished and a link was followed
                if (paused && pageFinished && urlOverridden) {
                    // paused is cleared so loading is stopped once per pause rather than for every
                    // later resource.
                    view.stopLoading();
                    paused = false;
                }

            }
        });


        requestOffers(this.userType, offerId, offerSource);
    }

    /**
     * Goes through the chrome client so closing from outside runs the same teardown as the page
     * leaving fullscreen.
     */
    public void hideCustomView() {
        webChromeClient.onHideCustomView();
    }

    public boolean isCustomViewShowing() {
        return (customView != null);
    }

    /**
     * Reports every item as handled without doing anything.
     */
    public boolean handleMenuItem(MenuItem menuItem) {
        return true;
    }


    @Override
    public void onBackPressed() {
        // Example: after following two links back steps to the previous page; on the error page or
        // with no history the screen closes.
        if (this.offersWebView.canGoBack()) {
            String currentUrl = this.offersWebView.getUrl();
            if (!currentUrl.contains("errorPageindex.html")) {
                this.offersWebView.goBack();
                return;
            }
        } else if (this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("actionable")) {
            Intent intent = new Intent(this, NewExistingUserHomeScreen.class);
            intent.putExtra("UserDetails", this.getIntent().getExtras().getSerializable("UserDetails"));
            intent.putExtra("From", false);
            this.startActivity(intent);
        }


        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first leaves fullscreen video, then steps back in WebView history unless on
        // the error page; otherwise default key handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCustomViewShowing()) {
                hideCustomView();
                return true;
            }
            if (customView != null) {
                return super.onKeyDown(keyCode, event);
            } else if (offersWebView.canGoBack() && !offersWebView.getUrl().contains("errorPageindex.html")) {
                offersWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Three routes to a home screen: the actionable extra or a logged-in user goes to
        // NewExistingUserHomeScreen; a static userType other than -1 goes to NewUserHomeScreen
        // with help shown; with none of these the screen just finishes.
        if (id == R.id.action_homescreen) {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")) {
                Intent intent = new Intent(this, NewExistingUserHomeScreen.class);
                intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                intent.putExtra("From", false);
                startActivity(intent);

            } else if (isLoggedIn) {
                Intent intent = new Intent(this, NewExistingUserHomeScreen.class);
                intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                intent.putExtra("From", false);
                startActivity(intent);
            } else if (BaseActivity2.userType != -1) {
                Intent intent = new Intent(this, NewUserHomeScreen.class);
                intent.putExtra("ShowHelp", true);
                intent.putExtra("TagNewFrom", false);
                startActivity(intent);
            }

            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by onLoadResource to stop loading resources that arrive after the activity was
        // paused.
        paused = true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the WebView's history saved in onSaveInstanceState.
        offersWebView.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing paused here means onLoadResource stops nothing once the activity is visible
        // again.
        paused = false;
        // The flag is reset before initView runs so the rebuild happens only once per request;
        // initView inflates and adds a new content view in place of the old one and issues a new
        // offers request.
        if (AlertDialogHelper.needsRefresh) {
            AlertDialogHelper.needsRefresh = false;
            contentContainer.removeView(contentView);
            initView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves WebView history into the bundle so onRestoreInstanceState can rebuild back
        // navigation.
        offersWebView.saveState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving fullscreen when the screen is no longer visible releases the keep-screen-on flag
        // and the landscape lock.
        if (isCustomViewShowing()) {
            hideCustomView();
        }
    }

    @Override
    public void onTaskCompleted(ServiceResponse sRes, ServiceType res) {
        // Example: status 200 with isError false and a non-null url loads that url; a null url
        // loads the error page; status 200 with isError true, or any other status, shows the
        // response message in an alert.
        switch (res) {
            case WS_OFFERSURL:
                hideProgress();
                if (sRes.statusCode == 200) { // success

                    if (!sRes.isError) {
                        OffersResponse offersResponse;
                        offersResponse = (OffersResponse) sRes.data;
                        String offersUrl = offersResponse.url;

                        if (offersUrl != null) {
                            offersWebView.loadUrl(offersUrl);
                        } else {
                            offersWebView.loadUrl("file:///android_asset/errorPageindex.html");
                        }
                    } else {
                        dialogHelper.showAlert(sRes.message, "Alert", "OK", "");
                    }
                } else {
                    dialogHelper.showAlert(sRes.message, "Alert", "OK", "");
                }
                break;
            default:
                break;
        }
        hideProgress();
    }

    @Override
    public void onTaskStarted(ServiceType res) {
        // The progress shown here is hidden in onTaskCompleted once the reply arrives.
        showProgress();
    }
}
