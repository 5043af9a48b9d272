/*
 * Shows a usage page from the URL extra in a WebView, with a progress bar and a bundled error
 * page. setupScreen logs the screen and sets the title bar, then sets up the WebView and loads the
 * page. Back navigation steps through the WebView history unless the error page is showing. The
 * home menu item picks a home screen by user type and closes this one.
 */
package com.beltavex.mobile.apps.webviews;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.prospect.NewUserHomeScreen;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.google.firebase.analytics.FirebaseAnalytics;

public class DataUsageWebView extends BaseActivity2 {
    private RelativeLayout rootLayout;
    private ProgressBar progressBar;
    private WebView webView;
    private String url;
    public FirebaseAnalytics analytics;
    @SuppressLint("InflateParams")
    @Override
    public void setupScreen() {
        rootLayout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_data_usage_web_view, null);
        contentFrame.addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ScreenTracker.trackScreen("DataUsageScreen");
        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logScreen(analytics,"DataUsageScreen",isExistingUser);
        analytics.setCurrentScreen(this, "DataUsageScreen", "DataUsageScreen");
       webView = (WebView) rootLayout.findViewById(R.id.usageWebView);
       progressBar = (ProgressBar) rootLayout.findViewById(R.id.progressUsage);
        // The URL extra is required here, and it is loaded only at the end, after the client and
        // settings are set up.
        url = getIntent().getExtras().getString("URL");



        if (Build.VERSION.SDK_INT >= 19)
        {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (getSupportActionBar() != null) {
            SpannableString spannableString = new SpannableString("Detailed day wise usage");
            spannableString.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(spannableString);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorRed)));
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the bundled error page is showing, back closes the screen instead of going
                // back through history to the page that failed. Otherwise it steps back one page
                // while history exists.
                if(webView.canGoBack()&&!webView.getUrl().contains("errorPageindex.html")) {
                    webView.goBack();
                }
                else {
                    finish();
                }
            }
        });

       webView.setWebChromeClient(new WebChromeClient());
       webView.getSettings().setJavaScriptEnabled(true);
       webView.getSettings().setAllowContentAccess(true);
       webView.getSettings().setLoadWithOverviewMode(true);
       webView.getSettings().setBuiltInZoomControls(false);
       webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
       webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(ProgressBar.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(ProgressBar.VISIBLE);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                // Any load error replaces the content with the bundled error page, and the back
                // handlers check for that file name.
                webView.clearView();
                webView.loadUrl("file:///android_asset/errorPageindex.html");
            }
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Returning false keeps every link inside this WebView.
                    return false;

            }

        });

       // Because this load comes last, the progress and error callbacks above already apply to the
       // first page.
       webView.loadUrl(url);

    }

    @SuppressWarnings("deprecation")
    public boolean a(MenuItem item) {
        return true;

    }
    @Override
    public void onBackPressed() {

        // Mirrors the toolbar up button, so both back paths follow the same rule.
        if(webView.canGoBack()&&!webView.getUrl().contains("errorPageindex.html")) {
            webView.goBack();
        }
        else {
            finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_homescreen) {
            Intent intent;
            // When isExistingUser is 2, the existing-user home opens with UserDetails forwarded
            // from this intent. Otherwise a new-user home opens only when userType is not -1.
            if (isExistingUser == 2) {
                intent = new Intent(this, NewExistingUserHomeScreen.class);
                intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                intent.putExtra("From", false);
                startActivity(intent);
            } else {
                if (userType != -1) {
                    intent = new Intent(this, NewUserHomeScreen.class);
                    intent.putExtra("ShowHelp", true);
                    intent.putExtra("TagNewFrom", false);
                    startActivity(intent);
                }
            }
            // This runs in every case, so when isExistingUser is not 2 and userType is -1 the
            // screen just closes without opening a home screen.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * This screen makes no service call of its own, so both task callbacks are empty.
     */
    @Override
    public void onTaskStarted(ServiceType callerId) {

    }

    @Override
    public void onTaskCompleted(ServiceResponse responseObj, ServiceType callerId) {

    }
}
