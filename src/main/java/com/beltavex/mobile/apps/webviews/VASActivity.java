/*
 * Shows the value-added services page in an embedded WebView and adds the customer's account
 * number from the launching intent as a query parameter. setupContent inflates the layout into the
 * base activity's container, configures the WebView and then loads the address. Both service-task
 * callbacks are empty, so nothing on this screen reacts to a task.
 */
package com.beltavex.mobile.apps.webviews;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.webaccess.ServiceType;

/**
 * The value-added services page (the payment result screens open it with "actionable" "vas")
 * for the customer in "UserDetails". The page's address is the system property vas.page.url,
 * by default the one below.
 */
public class VASActivity extends BaseActivity2 {
    static final String VAS_PAGE_URL = "https://help.example/pages/vas.html";

    @Override
    @SuppressLint({"InflateParams", "SetJavaScriptEnabled"})
    public void setupContent() {
        contentView = layoutInflater.inflate(R.layout.activity_vas, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebView page = contentView.findViewById(R.id.vasWebView);
        page.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the pages the user navigates to inside this WebView instead
        // of handing them to another app.
        page.setWebViewClient(new WebViewClient());
        // The property is read each time the content is set up, and Uri.Builder encodes the
        // appended parameter, so the account number needs no escaping here.
        Uri.Builder url = Uri.parse(System.getProperty("vas.page.url", VAS_PAGE_URL)).buildUpon();
        UserDetails user = (UserDetails) getIntent().getSerializableExtra("UserDetails");
        // Without the UserDetails extra, the page loads with no account parameter.
        if (user != null) {
            url.appendQueryParameter("account", user.accountNumber);
        }
        page.loadUrl(url.build().toString());
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
    }
}
