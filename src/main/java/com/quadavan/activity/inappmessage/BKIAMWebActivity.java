/*
 * Full-screen WebView activity with JavaScript enabled that loads a URL passed by
 * InAppActionHandler.openWebUrl in the launching intent's extras.
 */
package com.quadavan.activity.inappmessage;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class BKIAMWebActivity extends Activity {
    private String url = "";
    private WebView webView = null;

    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();
        // Extras lacking the "from" key leave url as "", so the WebView is asked to load an empty
        // URL.
        if(bundle == null || !bundle.containsKey("from")){
            return;
        }
        url = bundle.getString("url");
        bundle.getInt("redirectAction");
    }

    private void initWebView() {
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadExtras();
        // The WebView is created here, so this must run before setContentView uses it.
        initWebView();
        setContentView(webView);
        setupLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading a blank page on destroy drops the current page's content and scripts.
        webView.loadUrl("about:blank");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any in-progress page load while the screen is paused.
        webView.stopLoading();
    }

    private void setupLayout(){
    }

}
