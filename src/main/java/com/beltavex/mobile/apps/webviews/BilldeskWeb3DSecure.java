/*
 * Shows a payment page in a WebView and turns its final redirect into a result screen. setupScreen
 * reads the Data, URL and PaymentOf extras, sets up the WebView and posts Data to URL. When the
 * page navigates to the closewindow marker URL, the client splits the data carried in it, checks
 * its checksum, and calls openResult. openResult starts PaymentStatus with the outcome and closes
 * this screen.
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
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.PaymentStatus;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AmountFormatter;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.apache.http.util.EncodingUtils;

public class BilldeskWeb3DSecure extends BaseActivity2 {
    private RelativeLayout rootLayout;
    private ProgressBar progressBar;
    private int pageStatus;
    private WebView webView;
    public FirebaseAnalytics analytics;
    private String paymentOf;

    @SuppressWarnings("deprecation")
    @SuppressLint({"JavascriptInterface", "InflateParams"})
    @Override
    public void setupScreen() {
        rootLayout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_web3_dsecure, null);
        contentFrame.addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logScreen(analytics,"PaymentScreen",isExistingUser);
        analytics.setCurrentScreen(this, "PaymentScreen", "PaymentScreen");
        // Data becomes the POST body below, and paymentOf later decides whether openResult
        // forwards SelectedPlan.
        final String data = getIntent().getStringExtra("Data");
        paymentOf = getIntent().getExtras().getString("PaymentOf");
        webView = (WebView) rootLayout.findViewById(R.id.loadCardWebView);
        progressBar = (ProgressBar) rootLayout.findViewById(R.id.progressPayment);
        if (Build.VERSION.SDK_INT >= 19)
        {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(ProgressBar.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageStatus = 1;
                progressBar.setVisibility(ProgressBar.VISIBLE);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The page ends by navigating to this marker URL. Returning true keeps the WebView
                // from loading it and passes control to openResult, while any other URL returns
                // false and loads normally.
                if (url.contains("https://closewindow/")) {
                    webView.setVisibility(android.view.View.GONE);
                    url = url.replace("https://closewindow/?data=", "");
                    // The remaining text is pipe-separated: strings[0] is sent on as the result
                    // code, strings[3] as the receipt number, and the last field is the checksum.
                    String[] strings = url.split("\\|");
                    // the last field is the checksum of all preceding fields
                    StringBuilder checkSum = new StringBuilder();
                    // Rejoins every field but the last, each followed by a pipe; for example
                    // 200|Y|A|R1|ck becomes 200|Y|A|R1| and the trailing pipe is cut off below.
                    for (int i = 0; i < strings.length - 1; i++) {
                        checkSum.append(strings[i]);
                        checkSum.append("|");
                    }
                    String checkSumValue = null;
                    try {
                        // With a single field the builder stays empty, lastIndexOf returns -1 and
                        // substring throws. The catch leaves checkSumValue null, which leads to
                        // the 401 branch.
                        checkSumValue = AmountFormatter.computeChecksum(checkSum.toString().substring(0, checkSum.toString().lastIndexOf("|")), "CHECKSUM_KEY_PLACEHOLDER");
                    } catch (java.lang.StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    // The computed checksum must equal the last field, ignoring case. Otherwise
                    // the outcome is reported as 401 with an empty receipt number.
                    if (checkSumValue != null && checkSumValue.equalsIgnoreCase(strings[strings.length - 1])) {
                        if (strings[0].equalsIgnoreCase("200") && strings[1].equalsIgnoreCase("Y")) {
                            openResult(strings[0], strings[3]);
                        } else {
                            openResult(strings[0], strings[3]);
                        }
                    } else {
                        openResult("401", "");
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
            // The POST is made after the client is set, so the closewindow redirect from this load
            // is intercepted.
            webView.postUrl(getIntent().getExtras().getString("URL"), EncodingUtils.getBytes(data, "BASE64"));
        if (getSupportActionBar() != null) {
            SpannableString spannableString = new SpannableString("Payment");
            spannableString.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(spannableString);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorRed)));
        }
        // Toolbar up and hardware back both go through backHandler, so leaving the page behaves
        // the same either way.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHandler.handleBack();

            }
        });
    }

    /**
     * Builds a PaymentStatus intent with the result code, receipt number, amount and payment type.
     * SelectedPlan is added whenever PaymentOf contains upgrade in any letter case. The 200 branch
     * uses the paymentOf field read in setupScreen, while the other branch reads PaymentOf from
     * the intent again.
     */
    public void openResult(String batchid, String receiptNumber) {
        Intent intent ;
        if (batchid.equalsIgnoreCase("200")) {// For successful transaction.
            intent = new Intent(this, PaymentStatus.class);
            intent.putExtra("Result", batchid);
            intent.putExtra("ReceiptNumber", receiptNumber);
            intent.putExtra("PaymentOf", paymentOf);
            intent.putExtra("Amount", getIntent().getExtras().getDouble("Amount"));

            if (paymentOf.toLowerCase().contains("upgrade")) {
                intent.putExtra("SelectedPlan", getIntent().getExtras().getSerializable("SelectedPlan"));
            }
        } else {
            intent = new Intent(this, PaymentStatus.class);
            intent.putExtra("Result", batchid);
            intent.putExtra("Amount", getIntent().getExtras().getDouble("Amount"));
            intent.putExtra("ReceiptNumber", receiptNumber);
            intent.putExtra("PaymentOf", getIntent().getExtras().getString("PaymentOf"));

            if (paymentOf.toLowerCase().contains("upgrade")) {
                intent.putExtra("SelectedPlan", getIntent().getExtras().getSerializable("SelectedPlan"));
            }
        }
        startActivityForResult(intent, 999);
        // Finishing takes the payment page off the back stack, so going back from the status
        // screen does not reopen it.
        finish();
    }

    @Override
    public void onBackPressed() {
        backHandler.handleBack();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onTaskStarted(ServiceType serviceId) {
    }
    /**
     * This screen makes no service call of its own, so both task callbacks do nothing.
     */
    @Override
    public void onTaskCompleted(ServiceResponse responseObj, ServiceType serviceId) {
    }
}
