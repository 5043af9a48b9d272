/*
 * Draws a channel graph of nearby Wi-Fi networks inside a WebView page. The user can switch
 * between a 2.4 GHz view and six 5 GHz channel windows. loadNetworks turns scan results into JSON
 * entries and splits them into a 2.4 GHz array and an array for the selected 5 GHz window; each
 * array is reordered so the connected network comes last, then passed to the page's plotGraph
 * JavaScript function. Drawing happens when the page finishes loading and when a scan reports back
 * through onNetworksUpdated. One Handler reposts one Runnable every 5 seconds to rescan while
 * resumed, and each action that changes band or window cancels that loop before reloading the page
 * and restarting it.
 */
package com.app.wifianalyzer.activities;

import androidx.core.content.res.ResourcesCompat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.app.wifianalyzer.R;
import com.app.wifianalyzer.models.AccessPoint;
import com.app.wifianalyzer.utils.AnalyzerListener;
import com.app.wifianalyzer.utils.WifiUtils;
import com.app.wifianalyzer.utils.wifi.ChannelInfo;
import com.app.wifianalyzer.utils.wifi.WifiScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is handed to each WifiScanner it creates in startScan as the AnalyzerListener, so
 * scan results arrive in onNetworksUpdated.
 */
public class ChannelGraphActivity extends AppCompatActivity implements AnalyzerListener {

    /**
     * Holds the 2.4 GHz entries (frequency below 2500 MHz) and is rebuilt from scratch on every
     * loadNetworks call.
     */
    private JSONArray allNetworks;
    /**
     * Holds the 5 GHz entries whose channel lies strictly between rangeMin and rangeMax, rebuilt
     * with allNetworks.
     */
    private JSONArray rangeNetworks;
    private LinearLayout mainLayout, progressLayout, fiveGhzRangeLayout;
    private Button reScanButton;
    private WebView graphWebView;
    /**
     * selectedRangeView is the highlighted 5 GHz window tab; selectRange compares against it and
     * restyles it when another window is chosen.
     */
    private TextView twoGhzTab, fiveGhzTab, selectedRangeView;
    private TextView fiveGhzRange1, fiveGhzRange2, fiveGhzRange3,
            fiveGhzRange4, fiveGhzRange5, fiveGhzRange6, fiveGhzNotSupported;
    private Space twoGhzSpace;
    private Typeface boldTypeface, regularTypeface;
    /**
     * Shared by scheduleRefresh and cancelRefresh; it is only created in initHandler, at the end
     * of onCreate.
     */
    private Handler handler;
    private Runnable refreshRunnable;

    /**
     * Picks which array is drawn and makes a click on the already-active band tab a no-op.
     */
    private boolean showingTwoGhz = true;
    /**
     * The defaults equal the first window's bounds, matching the tab initViews highlights; bounds
     * are exclusive, so (34, 51) keeps channels 35 to 50.
     */
    private int rangeMin = 34;
    private int rangeMax = 51;

    /**
     * Set in initViews; when false the 5 GHz tab shows a not-supported message instead of the
     * graph.
     */
    private boolean hasFiveGhz = false;
    /**
     * Forwarded to plotGraph as its fourth argument.
     */
    private boolean isTablet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_graph);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        initViews();
        setupListeners();
        // The initial load runs 1.5 s later, by which time initHandler below has created the
        // handler that its tab clicks and selectRange use.
        showLoadingThenRefresh(true);
        initHandler();
    }

    private void initViews() {
        boldTypeface = ResourcesCompat.getFont(this, R.font.pt_sans_bold);
        regularTypeface = ResourcesCompat.getFont(this, R.font.pt_sans_regular);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.channel_graph_activity_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mainLayout = findViewById(R.id.main_layout);
        progressLayout = findViewById(R.id.progress_bar_layout);
        reScanButton = findViewById(R.id.re_scan_btn);
        twoGhzTab = findViewById(R.id.two_GHZ);
        fiveGhzTab = findViewById(R.id.five_GHZ);
        graphWebView = findViewById(R.id.graph_web_view);

        fiveGhzRangeLayout = findViewById(R.id.fiveGHZ_freq_range);
        fiveGhzRange1 = fiveGhzRangeLayout.findViewById(R.id.five_ghz_range_1);
        fiveGhzRange2 = fiveGhzRangeLayout.findViewById(R.id.five_ghz_range_2);
        fiveGhzRange3 = fiveGhzRangeLayout.findViewById(R.id.five_ghz_range_3);
        fiveGhzRange4 = fiveGhzRangeLayout.findViewById(R.id.five_ghz_range_4);
        fiveGhzRange5 = fiveGhzRangeLayout.findViewById(R.id.five_ghz_range_5);
        fiveGhzRange6 = fiveGhzRangeLayout.findViewById(R.id.five_ghz_range_6);

        fiveGhzRange1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        fiveGhzRange1.setTextColor(getResources().getColor(R.color.white));
        fiveGhzRange1.setTypeface(boldTypeface);
        // Must point at a real tab from the start, because selectRange reads its id and restyles
        // it.
        selectedRangeView = fiveGhzRange1;

        // The 5 GHz windows stay hidden until the 5 GHz tab is chosen.
        fiveGhzRangeLayout.setVisibility(View.GONE);

        fiveGhzNotSupported = findViewById(R.id.five_ghz_not_supported);
        twoGhzSpace = findViewById(R.id.twoGHZ_space);

        hasFiveGhz = WifiUtils.is5GHzSupported(this);
    }

    private void startScan() {
        WifiScanner scanner = new WifiScanner(this, this);
        // Passing this activity as the listener means the results are drawn by onNetworksUpdated.
        scanner.scan();
    }

    private void setupListeners() {
        twoGhzTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showingTwoGhz) {
                    // Cancelling first removes the pending post, so the scheduleRefresh below
                    // leaves one queued Runnable rather than two.
                    cancelRefresh();
                    showingTwoGhz = true;
                    highlightBandTabs(true);
                    fiveGhzRangeLayout.setVisibility(View.GONE);
                    twoGhzSpace.setVisibility(View.VISIBLE);
                    graphWebView.setVisibility(View.VISIBLE);
                    fiveGhzNotSupported.setVisibility(View.GONE);
                    // Reloading fires GraphWebViewClient.onPageFinished, which redraws using the
                    // 2.4 GHz array.
                    graphWebView.reload();
                    scheduleRefresh();
                }
            }
        });

        fiveGhzTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showingTwoGhz) {
                    cancelRefresh();
                    twoGhzSpace.setVisibility(View.GONE);
                    showingTwoGhz = false;
                    highlightBandTabs(false);

                    // Without 5 GHz support no refresh is scheduled, so periodic scanning pauses
                    // until a tab switch, rescan or onResume schedules it again.
                    if (hasFiveGhz) {
                        fiveGhzRangeLayout.setVisibility(View.VISIBLE);
                        graphWebView.setVisibility(View.VISIBLE);
                        graphWebView.reload();
                        scheduleRefresh();
                    } else {
                        fiveGhzRangeLayout.setVisibility(View.GONE);
                        graphWebView.setVisibility(View.GONE);
                        fiveGhzNotSupported.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Each window passes exclusive channel bounds to selectRange; for example (50, 67) keeps
        // channels 51 to 66.
        fiveGhzRange1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRange(fiveGhzRange1, selectedRangeView, 34, 51);
            }
        });
        fiveGhzRange2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRange(fiveGhzRange2, selectedRangeView, 50, 67);
            }
        });
        fiveGhzRange3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRange(fiveGhzRange3, selectedRangeView, 98, 115);
            }
        });
        fiveGhzRange4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRange(fiveGhzRange4, selectedRangeView, 114, 131);
            }
        });
        fiveGhzRange5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRange(fiveGhzRange5, selectedRangeView, 130, 147);
            }
        });
        fiveGhzRange6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRange(fiveGhzRange6, selectedRangeView, 147, 168);
            }
        });

        reScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRefresh();
                // No listener is passed here; the redraw instead comes from the page reload that
                // showLoadingThenRefresh(false) performs 1.5 s later.
                WifiScanner scanner = new WifiScanner(ChannelGraphActivity.this, null);
                scanner.scan();
                showLoadingThenRefresh(false);
                scheduleRefresh();
            }
        });
    }

    /**
     * Switches the active 5 GHz window by restyling the old and new tabs, storing the bounds that
     * loadNetworks and plotRangeGraph read, and reloading so onPageFinished redraws. A click on
     * the already-selected tab returns before touching the refresh loop.
     */
    private void selectRange(TextView selectedRangeTab, TextView previousRangeTab, int min, int max) {
        if (selectedRangeTab.getId() == previousRangeTab.getId()) return;

        cancelRefresh();

        previousRangeTab.setTypeface(regularTypeface);
        previousRangeTab.setTextColor(getResources().getColor(R.color.black));
        // Resource id 0 clears the background.
        previousRangeTab.setBackgroundResource(0);

        selectedRangeTab.setTypeface(boldTypeface);
        selectedRangeTab.setTextColor(getResources().getColor(R.color.white));
        selectedRangeTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        selectedRangeView = selectedRangeTab;
        rangeMin = min;
        rangeMax = max;

        graphWebView.reload();
        scheduleRefresh();
    }

    /**
     * The active band gets the bold font and the tab_highlight background; the other tab gets the
     * regular font and no background.
     */
    private void highlightBandTabs(boolean isTwoGhz) {
        if (isTwoGhz) {
            twoGhzTab.setTypeface(boldTypeface);
            fiveGhzTab.setTypeface(regularTypeface);
            twoGhzTab.setBackgroundResource(R.drawable.tab_highlight);
            fiveGhzTab.setBackgroundResource(0);
        } else {
            twoGhzTab.setTypeface(regularTypeface);
            fiveGhzTab.setTypeface(boldTypeface);
            twoGhzTab.setBackgroundResource(0);
            fiveGhzTab.setBackgroundResource(R.drawable.tab_highlight);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        graphWebView.loadUrl("file:///android_asset/network_graph.html");
        // JavaScript has to be on for the evaluateJavascript calls that draw the graph; the
        // GraphWebViewClient set next is what triggers drawing after each load.
        graphWebView.getSettings().setJavaScriptEnabled(true);
        graphWebView.setWebViewClient(new GraphWebViewClient());
        graphWebView.setWebChromeClient(new WebChromeClient());
        graphWebView.getSettings().setBuiltInZoomControls(true);
        graphWebView.getSettings().setLoadWithOverviewMode(true);
        graphWebView.getSettings().setUseWideViewPort(true);
        graphWebView.setInitialScale(90);
    }

    private void plotGraph2(WebView webView, JSONArray allNetworks) {
        // JSONArray's string form is a JSON literal, so the array is embedded directly as the
        // first JavaScript argument; this 2.4 GHz call passes the fixed bounds -3 and 17 and true
        // as the last flag.
        webView.evaluateJavascript("plotGraph(" + allNetworks + ", -3, 17, " + isTablet + ", true)", null);
    }

    private void plotRangeGraph(WebView webView, JSONArray rangeNetworks) {
        // Same call for the 5 GHz view, but with the current window bounds and false as the last
        // flag.
        webView.evaluateJavascript("plotGraph(" + rangeNetworks + ", " + rangeMin + ", " + rangeMax + ", " + isTablet + ", false)", null);
    }


    /**
     * Hides the content behind the progress layout for 1500 ms. On the initial load it then sets
     * up the page and jumps to the connected network's band and window; otherwise it only reloads
     * the page so onPageFinished redraws.
     */
    private void showLoadingThenRefresh(final boolean isInitialLoad) {
        mainLayout.setVisibility(View.GONE);
        reScanButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        // A separate local Handler, so cancelRefresh, which removes only refreshRunnable from the
        // field handler, never drops this post.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainLayout.setVisibility(View.VISIBLE);
                reScanButton.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);

                if (isInitialLoad) {
                    highlightBandTabs(true);
                    setupWebView();
                    selectConnectedRange();
                    // selectConnectedRange may have clicked tabs that scheduled a refresh; if the
                    // activity is not resumed by now, that refresh is removed so no scans run
                    // while paused.
                    if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) cancelRefresh();

                } else graphWebView.reload();
            }
        }, 1500);
    }

    /**
     * Acts only when connected above 2600 MHz. It clicks the 5 GHz tab, then maps the channel to a
     * window using exclusive bounds: channel 36 picks window 1, 52 window 2 and 100 window 3,
     * while channels matching none of the first five, such as 34 or 149, fall to window 6.
     */
    private void selectConnectedRange() {
        AccessPoint connectedNetwork = WifiUtils.getConnectedNetwork();
        if (connectedNetwork == null) return;

        boolean is5GhzConnected = WifiUtils.getConnectedNetwork().getFrequency() > 2600;
        if (!is5GhzConnected) return;

        // performClick runs the 5 GHz listener, which switches band only if 2.4 GHz was showing.
        fiveGhzTab.performClick();

        int channel = connectedNetwork.getChannel().getNumber();

        if (channel > 34 && channel < 51) selectRange(fiveGhzRange1, selectedRangeView, 34, 51);
        else if (channel > 50 && channel < 67) selectRange(fiveGhzRange2, selectedRangeView, 50, 67);
        else if (channel > 98 && channel < 115) selectRange(fiveGhzRange3, selectedRangeView, 98, 115);
        else if (channel > 114 && channel < 131) selectRange(fiveGhzRange4, selectedRangeView, 114, 131);
        else if (channel > 130 && channel < 147) selectRange(fiveGhzRange5, selectedRangeView, 130, 147);
        else selectRange(fiveGhzRange6, selectedRangeView, 147, 168);
    }

    /**
     * Rebuilds both arrays from WifiUtils on every call. Each entry carries the start and end
     * frequency pairs as a to d, RSSI as y, bandwidth, label, the connected flag and a style
     * object. An exception stops the loop, leaving only the entries added before it.
     */
    private void loadNetworks() {
        allNetworks = new JSONArray();
        rangeNetworks = new JSONArray();

        try {
            List<AccessPoint> networks = WifiUtils.getNetworks();
            AccessPoint connectedNetwork = WifiUtils.getConnectedNetwork();

            for (AccessPoint network : networks) {
                JSONObject entry = new JSONObject();
                ChannelInfo bandInfo = network.getChannel();

                entry.put("a", bandInfo.getStartFrequencies()[0]);
                entry.put("b", bandInfo.getStartFrequencies()[1]);
                entry.put("c", bandInfo.getEndFrequencies()[0]);
                entry.put("d", bandInfo.getEndFrequencies()[1]);
                entry.put("y", network.getRssi());
                entry.put("bandWidth", bandInfo.getBandwidth());
                entry.put("label", network.getLabel());

                JSONObject whatToChange;

                // The connected network is matched by id; with no connection every entry is marked
                // not connected.
                if (connectedNetwork != null
                        && connectedNetwork.getId().equals(network.getId())) {
                    entry.put("isConnected", true);
                    whatToChange = buildSeriesStyle(true);
                } else {
                    entry.put("isConnected", false);
                    whatToChange = buildSeriesStyle(false);
                }
                entry.put("color", whatToChange);

                // Below 2500 MHz counts as 2.4 GHz; any other network is kept only if its channel
                // is strictly inside the current window, e.g. channel 36 with (34, 51).
                if (network.getFrequency() < 2500) allNetworks.put(entry);
                else {
                    int channel = bandInfo.getNumber();
                    if (channel > rangeMin && channel < rangeMax) rangeNetworks.put(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Boolean.compare orders false before true, so non-connected entries come first and the
     * connected entry is placed last. Collections.sort is stable, so the other entries keep their
     * scan order. A JSONException while copying returns an empty array, because nothing is put
     * into the result until after sorting.
     */
    private JSONArray sortConnectedFirst(JSONArray array) {
        JSONArray sortedArray = new JSONArray();
        List<JSONObject> list = new ArrayList<>();

        try {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }

            // Sorting using java.util.Collections - Comparator
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    boolean a1 = a.optBoolean("isConnected");
                    boolean b1 = b.optBoolean("isConnected");
                    return Boolean.compare(a1, b1);
                }
            });

            for (JSONObject obj : list) {
                sortedArray.put(obj);
            }
        } catch (JSONException e) {
            // ignored
        }
        return sortedArray;
    }

    /**
     * Connected entries get a green fill and stroke, black text and a 6px line; others get grey
     * colors and a 3px line. The result is stored under each entry's color key.
     */
    private JSONObject buildSeriesStyle(boolean setBold) {
        JSONObject jsonObject = new JSONObject();

        String value, stroke, textColor, strokeWidth;

        value = setBold ? "#71BF4D" : "#D1D1D1";
        stroke = setBold ? "#71BF4D" : "#F5F5F5";
        textColor = setBold ? "#000000" : "#7F7F7F";
        strokeWidth = setBold ? "6px" : "3px";

        try {
            jsonObject.put("value", value);
            jsonObject.put("stroke", stroke);
            jsonObject.put("textColor", textColor);
            jsonObject.put("strokeWidth", strokeWidth);
        } catch (JSONException e) {
            // ignored
        }

        return jsonObject;
    }

    private void initHandler() {
        handler = new Handler();
        // Reposts itself every 5 s while the permission check passes; a failing check ends the
        // loop without rescheduling.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (checkLocationPermission()) {
                    startScan(); // refresh data
                    scheduleRefresh();
                }
            }
        };
    }

    private void scheduleRefresh() {
        // Each call adds one more post, which is why callers cancel first.
        handler.postDelayed(refreshRunnable, 5000); // 5 sec
    }

    private void cancelRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_CANCELED, while the home menu item returns RESULT_OK; both stop the
        // refresh loop before finishing.
        setResult(RESULT_CANCELED, null);
        cancelRefresh();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;

        } else if (id == R.id.menu_home) {
            setResult(RESULT_OK, null);
            cancelRefresh();
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the rescan loop while in the background; onResume restarts it.
        cancelRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scans at once on resume and starts the 5 s loop, but only when location access is
        // available.
        if (checkLocationPermission()) {
            startScan();
            scheduleRefresh();
        }
    }

    @Override
    public void onNetworksUpdated() {
        loadNetworks();

        allNetworks = sortConnectedFirst(allNetworks);
        rangeNetworks = sortConnectedFirst(rangeNetworks);

        if (showingTwoGhz) plotGraph2(graphWebView, allNetworks);
        else plotRangeGraph(graphWebView, rangeNetworks);
    }

    /**
     * Redraws after each load or reload, which is how tab switches, window changes and rescans get
     * their graph.
     */
    private class GraphWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            loadNetworks();
            allNetworks = sortConnectedFirst(allNetworks);
            rangeNetworks = sortConnectedFirst(rangeNetworks);

            if (showingTwoGhz) plotGraph2(view, allNetworks);
            else plotRangeGraph(view, rangeNetworks);
        }
    }

    /**
     * On API 23 and below it returns true without checking. With location services off it returns
     * false silently. With neither fine nor coarse location granted it shows a dialog whose button
     * opens this app's settings page, and returns false.
     */
    private boolean checkLocationPermission() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return true;
        }
        if (!WifiUtils.isLocationEnabled(this)) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            );
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);

            WifiUtils.showDialog(this, getString(R.string.missing_permission_title),
                    getText(R.string.location_permission_missing_message), intent,
                    getString(R.string.open_settings), null, false, null, null);
            return false;
        }
        return true;
    }
}
