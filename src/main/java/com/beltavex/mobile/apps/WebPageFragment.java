/*
 * Pages are made through forUrl, which stores the URL in the fragment arguments so it survives
 * re-creation. Each time the view is created, onCreateView builds a new WebView with JavaScript on
 * and loads that URL.
 */
package com.beltavex.mobile.apps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/** One page of WebViewActivity: its URL in a web view that keeps the navigation inside the app. */
public class WebPageFragment extends Fragment {

    WebView webView;

    /**
     * Use this factory rather than the constructor: onCreateView reads the "url" argument, and
     * getArguments returns null without it.
     */
    static WebPageFragment forUrl(String url) {
        WebPageFragment page = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes clicked links load in this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
