/*
 * Chrome client for the upgrade WebView. Each override only delegates to WebChromeClient, so
 * console messages and JavaScript alert, confirm and prompt dialogs get the default handling.
 */
package com.beltavex.mobile.apps.webviews;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class UpgradeWebChromeClient extends WebChromeClient {
    /**
     * Package-private, so only code in this package, such as UpgradeWebActivity.setupWebView, can
     * create it.
     */
    UpgradeWebChromeClient() {}

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        return super.onJsAlert(webView, url, message, jsResult);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        return super.onJsConfirm(webView, url, message, jsResult);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
    }
}
