/*
 * Builds the router's address from the DHCP gateway, shows it as text and loads it in a WebView
 * with JavaScript enabled.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.annotation.SuppressLint;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;

/**
 * Login to router: opens the router's own admin page (http://GATEWAY/) so the user can change
 * the channel there by hand.
 */
public class ActWaLoginToRouterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.act_wa_fragment_login_to_router, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WifiManager wifiManager = (WifiManager) requireContext().getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        String routerUrl = "http://" + new ActWifiManager(requireContext()).formatGateway(dhcpInfo.gateway) + "/";
        ((TextView) view.findViewById(R.id.act_wa_router_url)).setText(routerUrl);
        WebView webView = view.findViewById(R.id.act_wa_router_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, links on the router page would be handed to an external
        // browser; setting one keeps navigation inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(routerUrl);
    }
}
