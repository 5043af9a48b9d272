/*
 * Shows recommendations for one access point: channel, security mode and bandwidth, each with a
 * tip. Each resume or re-scan checks location permission, then compares the selected and connected
 * network in WifiUtils and either starts a scan, shows a dialog or stops. After the scan,
 * onNetworksUpdated shows a progress view for three seconds and then populateResults draws the
 * results. The suggestions list is shared state: startScan clears it, each update method adds one
 * tip, then refreshSuggestions draws it and buildResultIntent exports it. The share button returns
 * the same results as a JSON extra, and every finish clears the selected network.
 */
package com.app.wifianalyzer.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.app.wifianalyzer.R;
import com.app.wifianalyzer.models.AccessPoint;
import com.app.wifianalyzer.models.Suggestion;
import com.app.wifianalyzer.utils.AnalyzerListener;
import com.app.wifianalyzer.utils.WifiUtils;
import com.app.wifianalyzer.utils.wifi.ChannelRating;
import com.app.wifianalyzer.utils.wifi.WifiScanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class RecommendationActivity
 *
 * Controller (MVC) for recommendations screen
 */
public class RecommendationActivity extends AppCompatActivity implements View.OnClickListener, AnalyzerListener {
    /**
     * The four layouts and the share button switch as a group: results and actions are shown while
     * progressBarLayout is hidden, and the reverse during loading.
     */
    private LinearLayout mainLayout;
    private LinearLayout progressBarLayout;
    private LinearLayout bestPracticesLayout;
    private LinearLayout recommendationActions;
    private Button channelRatingsButton;
    private Button channelGraphButton;
    private Button reScanButton;
    private Button shareButton;
    private TextView ssidName;
    private TextView channelNumber;
    private TextView capabilities;
    private TextView bandwidthFrequency;
    private TextView supportedFreqModes;
    private TextView bestChannels;
    private TextView bestSecurity;
    /**
     * Set by populateResults and read by buildResultIntent, so sharing works only once results are
     * drawn; the share button is only made visible at that point.
     */
    private AccessPoint currentAccessPoint;
    /**
     * May be empty; an empty list means the current channel stands in as the only best channel,
     * both on screen and in the shared JSON.
     */
    private List<ChannelRating> bestChannelRatings;
    /**
     * Filled in call order by updateChannelNumber, updateSecurity and updateBandwidthAndFrequency,
     * which fixes both the display order and the JSON array order.
     */
    private List<Suggestion> suggestions;
    /**
     * Written by updateChannelNumber and read later by buildResultIntent for channelFlag.
     */
    private boolean currentChannelIsBest = false;
    /**
     * Read once in initViews; it describes the device, not the access point.
     */
    private boolean is5GHzSupported;

    /**
     * Inits listeners for page events and actions
     */
    private void setListeners() {
        channelRatingsButton.setOnClickListener(this);
        channelGraphButton.setOnClickListener(this);
        reScanButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * @method refreshSuggestions
     *
     * Draws suggestion tip views
     */
    private void refreshSuggestions() {
        // Cleared first so that repeated scans replace the rows instead of stacking them.
        bestPracticesLayout.removeAllViews();

        for (Suggestion tip : suggestions) {
            View view = createSuggestionView(tip);
            bestPracticesLayout.addView(view);
        }
    }

    /**
     * @method populateResults
     *
     * Extracts the best channels
     * Extracts best practices
     */
    private void populateResults() {
        currentAccessPoint = WifiUtils.getSelectedNetwork();

        /* No active network */
        if (currentAccessPoint == null) {
            // Dismissing this dialog reaches onDialogDismiss with NO_SELECTED_MODEL, which closes
            // the screen.
            WifiUtils.showDialog(this, getString(R.string.attention_title), getText(R.string.no_selected_network_text), null, getString(R.string.dialog_ok_btn_text), null, false, this, AnalyzerListener.DialogType.NO_SELECTED_MODEL);
            return;
        }

        // Hiding the progress view here also unblocks onBackPressed, which ignores back presses
        // while it is visible.
        mainLayout.setVisibility(View.VISIBLE);
        recommendationActions.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);

        ssidName.setText(currentAccessPoint.getSsid());

        // bestChannelRatings must be set before updateChannelNumber and before any share. The
        // three update calls each add one tip, so refreshSuggestions, which runs last, draws
        // exactly those three.
        bestChannelRatings = getBestChannels(currentAccessPoint);
        updateBestChannels(bestChannelRatings, currentAccessPoint);
        updateChannelNumber(bestChannelRatings, currentAccessPoint);
        updateSecurity(currentAccessPoint);
        updateBandwidthAndFrequency(currentAccessPoint);

        refreshSuggestions();
    }

    /**
     * @method createSuggestionView
     *
     * @param suggestion
     *
     * @return
     */
    private View createSuggestionView(Suggestion suggestion) {
        View suggestionView = View.inflate(this, R.layout.suggestion_row, null);
        TextView textView = (TextView) suggestionView.findViewById(R.id.suggestionTxt);
        ImageView imageView = (ImageView) suggestionView.findViewById(R.id.suggestionImg);

        // Warning tips get the warning icon; all others get the success icon.
        int resourceImage = suggestion.isWarning() ? R.mipmap.warning : R.mipmap.success;

        textView.setText(suggestion.getMessage());
        imageView.setImageResource(resourceImage);

        return suggestionView;
    }

    /**
     * @method createChannelView
     *
     * @param value
     * @param typeface
     *
     * @return
     */
    private TextView createChannelView(int value, Typeface typeface) {
        TextView channelView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.rightMargin = 4;
        channelView.setLayoutParams(params);
        channelView.setGravity(Gravity.CENTER);
        channelView.setText(String.valueOf(value));
        channelView.setTextColor(getResources().getColor(R.color.white));
        // TextView.setTextSize with a plain number treats it as sp.
        channelView.setTextSize(getResources().getInteger(R.integer.best_channel_text_size));
        channelView.setTypeface(typeface);
        channelView.setBackground(getResources().getDrawable(R.drawable.best_channel_background));

        return channelView;
    }

    /**
     * @method getBestChannels
     *
     * @param accessPoint
     *
     * @return
     */
    private List<ChannelRating> getBestChannels(AccessPoint accessPoint) {
        // Delegates to WifiUtils, which holds the scan data.
        return WifiUtils.getBestChannels(accessPoint);
    }

    /**
     * @method updateBestChannels
     *
     * @param ratings
     * @param accessPoint
     */
    private void updateBestChannels(List<ChannelRating> ratings, AccessPoint accessPoint) {
        bestChannels.setText(getString(R.string.best_channels));
        // Used only as the fallback when there are no ratings.
        int value = accessPoint.getChannel().getNumber();

        // No ratings: the current channel is drawn as the single best channel, the same fallback
        // buildResultIntent uses.
        if (ratings.isEmpty()) {
            showSingleChannel(value);
            return;
        }

        showBestChannelViews(ratings);
    }

    /**
     * @method updateBandwidthAndFrequency
     *
     * @param accessPoint
     */
    private void updateBandwidthAndFrequency(AccessPoint accessPoint) {
        int bandwidth = accessPoint.getChannel().getBandwidth();
        int frequency = accessPoint.getFrequency();
        // The 2600 MHz threshold splits the bands: 2437 gives "2.4GHZ" and 5180 gives "5GHZ".
        String frequencyValue = (frequency < 2600) ? "2.4GHZ" : "5GHZ";
        String format = "%d MHz | %s";

        bandwidthFrequency.setText(String.format(Locale.getDefault(), format, bandwidth, frequencyValue));

        // The tip starts as the non-warning best-bandwidth message and only changes for wide
        // channels on 2.4 GHz.
        Suggestion bandwidthTip = createTip(getString(R.string.best_bandwidth_tip_text));

        /* Recommend bandwidths for 2.4GHz */
        if (frequency < 2600 && bandwidth > 20) {
            // Example: 2412 MHz at 40 MHz wide turns this tip into a warning; 2412 MHz at 20 MHz
            // keeps the default.
            bandwidthTip.setMessage(getString(R.string.suggested_bandwidth_2GHZ_tip_text));
            bandwidthTip.setWarning(true);
        }

        suggestions.add(bandwidthTip);
        // The variable is reused here for the device's supported bands, not the access point's
        // band.
        frequencyValue = is5GHzSupported ? "2.4GHZ and 5GHZ" : "2.4GHZ";
        supportedFreqModes.setText(frequencyValue);
    }

    /**
     * @method showBestChannelViews
     *
     * @param ratings
     */
    private void showBestChannelViews(List<ChannelRating> ratings) {
        LinearLayout bestChannelsView = findViewById(R.id.best_channels_view);
        bestChannelsView.removeAllViews();

        Typeface bestChannelsFont = ResourcesCompat.getFont(this, R.font.pt_sans_bold);
        LinearLayout horizontalLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // These first params and layout are replaced at i = 0 because 0 % 5 == 0; they only give
        // the variables a starting value.
        params.setMargins(0, 5, 0, 5);

        /* Rows of five channels */
        for (int i = 0; i < ratings.size(); i++) {
            // A new row starts at indices 0, 5, 10 and so on.
            if (i % 5 == 0) {
                horizontalLayout = new LinearLayout(this);
                horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                params.setMargins(0, 5, 0, 5);
            }

            horizontalLayout.addView(createChannelView(ratings.get(i).getChannel().getNumber(), bestChannelsFont));

            // A row is attached when its first channel is added, and detached and attached again
            // at the last index. Without removeView, attaching a row that already has a parent
            // would throw. Trace with 7 ratings: row A is attached at i = 0 and gets i = 1 to 4;
            // row B is attached at i = 5 and re-attached at i = 6. With 1 rating, i = 0 meets both
            // conditions and the single row is added once.
            if (i % 5 == 0 || i == ratings.size() - 1) {
                bestChannelsView.removeView(horizontalLayout);
                bestChannelsView.addView(horizontalLayout, params);
            }
        }
    }

    /**
     * @method updateChannelNumber
     *
     * @param ratings
     * @param accessPoint
     */
    private void updateChannelNumber(List<ChannelRating> ratings, AccessPoint accessPoint) {
        // Reset because this runs again after every scan.
        currentChannelIsBest = false;
        int currentChannelNumber = accessPoint.getChannel().getNumber();

        for (ChannelRating rating : ratings) {
            if (rating.getChannel().getNumber() == currentChannelNumber) {
                currentChannelIsBest = true;
                break;
            }
        }

        channelNumber.setText(String.format(Locale.getDefault(), "%d", currentChannelNumber));

        Suggestion channelTip = createTip(getString(R.string.best_channel_tip_text));

        // No ratings counts as the best case, matching channelFlag in buildResultIntent.
        if (ratings.isEmpty() || currentChannelIsBest) {
            channelNumber.setBackground(getResources().getDrawable(R.drawable.best_channel_background));
            channelNumber.setTextColor(getResources().getColor(R.color.white));
        } else {
            // Resource id 0 clears the background drawable.
            channelNumber.setBackgroundResource(0);
            channelNumber.setTextColor(getResources().getColor(R.color.red));
            channelTip.setMessage(getString(R.string.suggested_channel_tip_text));
            channelTip.setWarning(true);
        }

        suggestions.add(channelTip);
    }

    /**
     * @method updateSecurity
     *
     * @param accessPoint
     */
    private void updateSecurity(AccessPoint accessPoint) {
        String capability = getSecurityMode(accessPoint.getCapabilities());

        capabilities.setText(capability);
        // The recommended mode is fixed, whatever the access point uses.
        bestSecurity.setText(String.format("%s", "WPA/WPA2"));

        // The tip starts as a warning with the suggested-security text; only an exact "WPA/WPA2"
        // result turns it into the non-warning best-security tip.
        Suggestion securityTip = createTip(getString(R.string.suggested_security_tip_text));

        securityTip.setWarning(true);
        capabilities.setTextColor(getResources().getColor(R.color.black));

        // Compares with getSecurityMode's return value, so the strings must match exactly.
        if (capability.equals("WPA/WPA2")) {
            bestSecurity.setBackground(getResources().getDrawable(R.drawable.best_channel_background));
            bestSecurity.setTextColor(getResources().getColor(R.color.white));
            capabilities.setBackground(getResources().getDrawable(R.drawable.best_channel_background));
            capabilities.setTextColor(getResources().getColor(R.color.white));
            securityTip.setMessage(getString(R.string.best_security_tip_text));
            securityTip.setWarning(false);
        } else {
            bestSecurity.setBackgroundResource(0);
            bestSecurity.setTextColor(getResources().getColor(R.color.black));
            capabilities.setBackgroundResource(0);
            capabilities.setTextColor(getResources().getColor(R.color.red));
        }

        suggestions.add(securityTip);
    }

    /**
     * @method showSingleChannel
     *
     * @param channel
     */
    private void showSingleChannel(int channel) {
        LinearLayout bestChannelsView = findViewById(R.id.best_channels_view);
        bestChannelsView.removeAllViews();
        Typeface bestChannelsFont = ResourcesCompat.getFont(this, R.font.pt_sans_bold);

        bestChannelsView.addView(createChannelView(channel, bestChannelsFont));
    }

    /**
     * @method createTip
     *
     * @param message
     *
     * @return
     */
    private Suggestion createTip(String message) {
        Suggestion tip = new Suggestion();

        tip.setMessage(message);
        tip.setWarning(false);

        return tip;
    }

    /**
     * @method getSecurityMode
     *
     * @param capability
     *
     * @return
     */
    private String getSecurityMode(String capability) {
        String securityMode;

        // Checks run in order and the first match wins. "[WPA2-PSK-CCMP][ESS]" contains both "WPA"
        // and "WPA2", so it gives "WPA/WPA2"; "[WEP][ESS]" gives "WEP"; "[ESS]" gives "OPEN".
        if(capability.contains("WPA") && capability.contains("WPA2")) {
            securityMode = "WPA/WPA2";
        } else if (capability.contains("WPA")) {
            securityMode = "WPA";
        } else if (capability.contains("WPA2")) {
            securityMode = "WPA2";
        } else if (capability.contains("WEP")) {
            securityMode = "WEP";
        } else if (capability.contains("WPA-EAP")) {
            securityMode = "WPA-EAP";
        } else {
            securityMode = "OPEN";
        }

        return securityMode;
    }

    /**
     * @method startScan
     */
    private void startScan() {
        // Cleared before the scan so the next populateResults starts from an empty tip list. The
        // activity is passed as both context and listener.
        suggestions.clear();
        new WifiScanner(this, this).scan();
    }

    /**
     * @method checkSelectedNetwork
     */
    private void checkSelectedNetwork() {
        /* Check for network initially connected to */
        AccessPoint initialNetwork = null;
        // A network that reports itself as connected becomes the selection and replaces any
        // earlier one.
        List<AccessPoint> networks = WifiUtils.getNetworks();

        for (AccessPoint network : networks) {
            /* Matches currently connected network */
            if (network.isConnected()) {
                initialNetwork = network;
                break;
            }
        }

        if (initialNetwork != null) {
            WifiUtils.setSelectedNetwork(initialNetwork);
        }

        boolean isConnected = WifiUtils.isConnected;

        /* Comparison results: 0 no network, 1 unchanged, 2 changed */
        if (isConnected) {
            // Nothing selected: scan directly, with no comparison.
            if (WifiUtils.getSelectedNetwork() == null) {
                startScan();
                return;
            }

            // Case 2 clears the selection before its dialog; dismissing that dialog starts a new
            // scan through onDialogDismiss.
            int action = WifiUtils.compareConnectedNetwork(this);

            switch (action) {
                case 0:
                    WifiUtils.showDialog(this, getString(R.string.attention_title), getText(R.string.no_selected_network_text), null, getString(R.string.dialog_ok_btn_text), null, false, this, AnalyzerListener.DialogType.NO_SELECTED_MODEL);
                    break;
                case 1:
                    startScan();
                    break;
                case 2:
                    WifiUtils.setSelectedNetwork(null);
                    WifiUtils.showDialog(this, getString(R.string.attention_title), getText(R.string.changed_connected_network_text), null, getString(R.string.dialog_ok_btn_text), null, false, this, AnalyzerListener.DialogType.CHANGED_CONNECTED_MODEL);
                    break;
            }

            return;
        }

        /* Handle no network selected */
        if (WifiUtils.getSelectedNetwork() == null) {
            startScan();
            return;
        }

        // Same decision as the connected branch, but it compares the selected network and shows
        // the selected-network dialog text and type.
        int action = WifiUtils.compareSelectedNetwork(this);

        switch (action) {
            case 1:
                startScan();
                break;
            case 2:
                WifiUtils.setSelectedNetwork(null);
                WifiUtils.showDialog(this, getString(R.string.attention_title), getText(R.string.changed_selected_network_text), null, getString(R.string.dialog_ok_btn_text), null, false, this, AnalyzerListener.DialogType.CHANGED_SELECTED_MODEL);
                break;
            case 0:
                WifiUtils.showDialog(this, getString(R.string.attention_title), getText(R.string.no_selected_network_text), null, getString(R.string.dialog_ok_btn_text), null, false, this, AnalyzerListener.DialogType.NO_SELECTED_MODEL);
                break;
        }
    }

    /**
     * @method buildResultIntent
     *
     * @return
     */
    private Intent buildResultIntent() {
        // Used only by the share button; it needs currentAccessPoint and bestChannelRatings from
        // populateResults.
        Intent intent = new Intent();
        String security = getSecurityMode(currentAccessPoint.getCapabilities());
        int currentFreq = currentAccessPoint.getFrequency();
        // Same 2600 MHz band threshold as updateBandwidthAndFrequency.
        String currentFreqStr = currentFreq < 2600 ? "2.4GHZ" : "5GHZ";
        int currentBandWidth = currentAccessPoint.getChannel().getBandwidth();
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put("ssid", currentAccessPoint.getSsid());
            jsonObject.put("currentChannelNumber", currentAccessPoint.getChannel().getNumber());
            jsonObject.put("currentSecurityMode", security);
            jsonObject.put("currentBandWidth", String.format(Locale.getDefault(), "%d MHz", currentBandWidth));
            jsonObject.put("currentFrequency", currentFreqStr);
            jsonObject.put("is5GHZSupported", is5GHzSupported);
            // "NA" means the current mode already matches the recommendation.
            jsonObject.put("suggestedSecurityMode", security.equals("WPA/WPA2") ? "NA" : "WPA/WPA2");

            JSONArray bestChannelsArray = new JSONArray();

            // Matches showSingleChannel: with no ratings, the current channel is the only best
            // channel.
            if (bestChannelRatings.isEmpty()) {
                bestChannelsArray.put(currentAccessPoint.getChannel().getNumber());
            } else {
                for (ChannelRating rating : bestChannelRatings) {
                    bestChannelsArray.put(rating.getChannel().getNumber());
                }
            }

            JSONArray suggestionsArray = new JSONArray();

            for (Suggestion suggestion : suggestions) {
                suggestionsArray.put(suggestion.getMessage());
            }

            /* Decide value for channel flag */
            boolean channelFlag = currentChannelIsBest || bestChannelRatings.isEmpty();
            // 1 when the current channel is among the best or there are no ratings, otherwise 0.
            jsonObject.put("channelFlag", channelFlag ? 1 : 0);

            /* Decide value for bandwidth flag */
            boolean bandwidthFlag = currentFreq >= 2600 || currentBandWidth == 20;
            // 1 on 5 GHz or at 20 MHz width; for example, 2437 MHz at 40 MHz gives 0.
            jsonObject.put("bandWidthFlag", bandwidthFlag ? 1 : 0);
            jsonObject.put("securityFlag", security.equals("WPA/WPA2") ? 1 : 0);

            /* Decide value for freq flag */
            if (!is5GHzSupported) {
                // 2 means the device cannot use 5 GHz; otherwise 1 when the current frequency is
                // above 2600 MHz and 0 when it is not.
                jsonObject.put("frequencyFlag", 2);
            } else {
                jsonObject.put("frequencyFlag", currentFreq > 2600 ? 1 : 0);
            }

            /* Decide value for security flag */
            jsonObject.put("securityFlag", security.equals("WPA/WPA2") ? 1 : 0);

            jsonObject.put("bestChannels", bestChannelsArray);
            jsonObject.put("suggestions", suggestionsArray);
        } catch (JSONException e) {
            // On a JSON error, the keys already put stay in the object and the intent is still
            // returned.
            e.printStackTrace();
        }

        // The caller gets all results as one JSON string under "recommendations".
        intent.putExtra("recommendations", jsonObject.toString());
        Log.d("Get Recommendations", jsonObject.toString());

        return intent;
    }

    /**
     * @method checkLocationPermission
     *
     * Check for location permission at runtime
     */
    private void checkLocationPermission() {
        // Runtime permissions apply only from Android M; older versions go straight to
        // checkSelectedNetwork.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            /* Check if location is enabled */
            if (!WifiUtils.isLocationEnabled(this)) {
                // With location off, nothing is scanned and no dialog is shown; the screen stays
                // as it is.
                return;
            }

            int fineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            // Either fine or coarse location is enough.
            boolean hasLocationPermissions = fineLocationPermission == PackageManager.PERMISSION_GRANTED || coarseLocationPermission == PackageManager.PERMISSION_GRANTED;

            if (!hasLocationPermissions) {
                // Opens this app's settings page; coming back runs onResume, which checks again.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));

                WifiUtils.showDialog(this, getString(R.string.missing_permission_title), getText(R.string.location_permission_missing_message), intent, getString(R.string.open_settings), null, false, null, null);
                return;
            }
        }

        // Reached only with permission granted or below Android M.
        checkSelectedNetwork();
    }

    /**
     * @method initViews
     *
     * Instantiates and initializes views and dependencies
     */
    private void initViews() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(R.string.activity_recommendation_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mainLayout = findViewById(R.id.main_layout);
        progressBarLayout = findViewById(R.id.progress_bar_layout);
        recommendationActions = findViewById(R.id.recommendation_actions);

        // Hidden at start so back navigation works before any scan begins.
        progressBarLayout.setVisibility(View.GONE);

        channelRatingsButton = findViewById(R.id.channel_ratings_btn);
        channelGraphButton = findViewById(R.id.channel_graph_btn);
        reScanButton = findViewById(R.id.re_scan_btn);
        shareButton = findViewById(R.id.share_recommendations);
        ssidName = findViewById(R.id.ssidName);
        channelNumber = findViewById(R.id.channel_number);
        capabilities = findViewById(R.id.capabilities);
        bandwidthFrequency = findViewById(R.id.bandwidth_frequency);
        supportedFreqModes = findViewById(R.id.supported_freq_modes);
        bestChannels = findViewById(R.id.best_channels);
        bestSecurity = findViewById(R.id.best_security);
        bestPracticesLayout = findViewById(R.id.best_practices_layout);

        // Created once and reused; startScan clears it rather than replacing it.
        suggestions = new ArrayList<>();
        is5GHzSupported = WifiUtils.is5GHzSupported(this);
    }

    /**
     * @method showProgressThenLoad
     */
    private void showProgressThenLoad() {
        // While the progress view is shown, onBackPressed ignores the back key.
        mainLayout.setVisibility(View.GONE);
        recommendationActions.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);

        // Results are drawn three seconds after the scan callback, while back navigation stays
        // blocked by the visible progress view; the home item can still close the screen, and a
        // closed screen draws nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing())
                    populateResults();
            }
        }, 3000L);
    }

    /**
     * @method onDialogDismiss
     *
     * @implements AnalyzerListener
     */
    @Override
    public void onDialogDismiss(AnalyzerListener.DialogType model) {
        switch (model) {
            case NO_SELECTED_MODEL:
                // The progress view is hidden first because onBackPressed does nothing while it is
                // visible.
                progressBarLayout.setVisibility(View.GONE);
                onBackPressed();
                break;
            case CHANGED_SELECTED_MODEL:
            case CHANGED_CONNECTED_MODEL:
                // The selection was cleared before this dialog, so the new scan starts with no
                // network selected.
                startScan();
                break;
        }
    }

    /**
     * @method finish
     */
    @Override
    public void finish() {
        super.finish();
        // Clearing here covers every way of closing, so the next visit starts with no selection.
        WifiUtils.setSelectedNetwork(null);
    }

    /**
     * @method onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child screen cancelled with no data leaves this screen open; any other result is
        // passed up and closes it. The request code is not checked.
        if (resultCode == RESULT_CANCELED && data == null) {
            return;
        }

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * @method onBackPressed
     */
    @Override
    public void onBackPressed() {
        /* Block if loading indicator is active */
        if (progressBarLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // Back returns RESULT_CANCELED; the share button and home item return RESULT_OK instead.
        setResult(RESULT_CANCELED, null);
        finish();
    }

    /**
     * @method onClick
     *
     * @implements View.OnClickListener
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent;

        if (id == R.id.channel_ratings_btn) {
            intent = new Intent(this, ChannelRatingActivity.class);
        } else if (id == R.id.channel_graph_btn) {
            intent = new Intent(this, ChannelGraphActivity.class);
        } else if (id == R.id.re_scan_btn) {
            // Re-scan repeats the permission and network checks instead of scanning directly.
            checkLocationPermission();
            return;
        } else if (id == R.id.share_recommendations) {
            // Returns the JSON results to the caller and closes the screen.
            setResult(RESULT_OK, buildResultIntent());
            finish();
            return;
        } else {
            return;
        }

        // The result of either child screen comes back through onActivityResult.
        startActivityForResult(intent, 1000);
    }

    /**
     * @method onCreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendation);

        initViews();
        setListeners();
    }

    /**
     * @method onCreateOptionsMenu
     *
     * Sets menu actions
     *
     * @param menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * @method onOptionsItemSelected
     *
     * Handles action bar item clicks here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.menu_home) {
            // Returns RESULT_OK with no data, unlike back, which returns RESULT_CANCELED.
            setResult(RESULT_OK, null);
            finish();
            return true;
        }

        return false;
    }

    /**
     * @method onResume
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, including from settings and child screens, so
        // each resume may start a new scan.
        checkLocationPermission();
    }

    /**
     * @method onNetworksUpdated
     *
     * @implements AnalyzerListener
     */
    @Override
    public void onNetworksUpdated() {
        // The scan result is drawn only after the delayed progress step.
        showProgressThenLoad();
    }
}
