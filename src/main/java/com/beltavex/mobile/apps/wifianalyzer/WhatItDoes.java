/*
 * Screen of tips for a better Wi-Fi setup, built inside BaseActivity2's content container. On
 * setup it reports an "initiate" status to the web service and launches SplashScreenActivity for a
 * result. A returned Intent carries a "recommendations" JSON string whose four flags decide which
 * tip cards appear, a flag of 0 showing its card. After a result with data it reports "completed"
 * and swaps the rescan row for the proceed button; a result without data does the opposite, and
 * rescan launches SplashScreenActivity again. The WebServiceClient calls receive this activity as
 * their last argument, and onTaskStarted and onTaskCompleted drive the progress indicator and
 * error alert.
 */
package com.beltavex.mobile.apps.wifianalyzer;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.app.wifianalyzer.activities.SplashScreenActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhatItDoes extends BaseActivity2 {

    Button proceedButton;
    /**
     * Flags from the last result, where 0 means the matching tip card is shown; frequencyFlag is
     * also read when the frequency card is tapped, where 2 selects the no-5 GHz text.
     */
    int channelFlag, bandWidthFlag, securityFlag, frequencyFlag;
    /**
     * Request code for SplashScreenActivity; onActivityResult does not compare against it.
     */
    static int requestCode = 99;
    TextView recommendationText,noRecommendationText,support5GhzText,no5GhzText,channelListText;
    LinearLayout rescanLayout,channelSettingLayout,bandwidthSettingLayout,securitySettingLayout,frequencySuggestionLayout;
    CardView cardChannelChange,cardSecurity,cardBandwidth,cardFrequency;

    JSONObject recommendations;

    ArrayList<Integer> bestChannels = new ArrayList<Integer>();



    @Override
    public void onBackPressed() {

        // super.onBackPressed runs first; the home screen is opened only when the launching Intent
        // had an "actionable" extra, passing its UserDetails along with From set to false.
        super.onBackPressed();

        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")){
            Intent i = new Intent(getApplicationContext(),NewExistingUserHomeScreen.class);
            i.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
            i.putExtra("From",false);
            startActivity(i);
        }

        finish();

    }

    @Override
    public void initViews() {

        // The layout is inflated into the container supplied by BaseActivity2 and the drawer is
        // locked closed, so it cannot be opened on this screen.
        contentView = inflater.inflate(R.layout.activity_what_it_does, null);
        contentContainer.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        proceedButton = (Button) findViewById(R.id.proceed);
        recommendationText =(TextView) findViewById(R.id.recommendation);
        noRecommendationText =(TextView) findViewById(R.id.no_recommendation);
        no5GhzText =(TextView) findViewById(R.id.no_5hz);
        support5GhzText =(TextView) findViewById(R.id.support_5hz);
        rescanLayout = (LinearLayout) findViewById(R.id.rescan);

        LinearLayout generalRecomnLayout = (LinearLayout) findViewById(R.id.recom_setting);
        channelSettingLayout = (LinearLayout) findViewById(R.id.channel_setting);
        securitySettingLayout = (LinearLayout) findViewById(R.id.security_setting);
        bandwidthSettingLayout = (LinearLayout) findViewById(R.id.bandwidth_setting);

        cardChannelChange = (CardView) findViewById(R.id.card_channel_change);
        cardSecurity = (CardView) findViewById(R.id.card_security);
        cardBandwidth = (CardView) findViewById(R.id.card_bandwidth);
        cardFrequency = (CardView) findViewById(R.id.card_frequency);
        frequencySuggestionLayout = (LinearLayout) findViewById(R.id.frequency_suggestion);
        channelListText = (TextView) findViewById(R.id.channel_list);



        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SpannableString s = new SpannableString("Tips for better experience");
        String customFonts = "Roboto-Regular.ttf";
        s.setSpan(new TypefaceSpan(customFonts), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        // The toolbar's up arrow repeats onBackPressed's home-screen handling but without calling
        // super.onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")){

                    Intent i = new Intent(getApplicationContext(),NewExistingUserHomeScreen.class);
                    i.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                    i.putExtra("From",false);
                    startActivity(i);
                }

                finish();
            }
        });


        NetworkChecker nc = new NetworkChecker();
        // With no connection an error is shown and the "initiate" status is not sent, but
        // SplashScreenActivity is still launched below.
        if (nc.isNetworkAvailable(context) == false) {
            alertHelper.showNetworkError(false);
        } else {
            WebServiceClient wsc = new WebServiceClient();
            wsc.updateWifiAnalyzerStatus(this,userDetails.customerId, "initiate", this);
        }


        // Launched straight away during setup, without waiting on the status request's callbacks.
        Intent i = new Intent(this, SplashScreenActivity.class);
        // getting a result from W analyzer
        startActivityForResult(i, this.requestCode);


        // Uses the same request code, so the new result goes through the same onActivityResult
        // handling.
        rescanLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(WhatItDoes.this, SplashScreenActivity.class);
                startActivityForResult(i,requestCode);

            }
        });


        cardChannelChange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each card toggles its detail layout between GONE and VISIBLE; any other state,
                // such as INVISIBLE, counts as shown and is hidden.
                if(channelSettingLayout.getVisibility()==View.GONE)
                    channelSettingLayout.setVisibility(View.VISIBLE);
                else
                    channelSettingLayout.setVisibility(View.GONE);

            }
        });

        cardSecurity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(securitySettingLayout.getVisibility()==View.GONE)
                    securitySettingLayout.setVisibility(View.VISIBLE);
                else
                    securitySettingLayout.setVisibility(View.GONE);

            }
        });

        cardBandwidth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(bandwidthSettingLayout.getVisibility()==View.GONE)
                    bandwidthSettingLayout.setVisibility(View.VISIBLE);
                else
                    bandwidthSettingLayout.setVisibility(View.GONE);

            }
        });

        cardFrequency.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opening with flag 2 shows the no-5 GHz text and falls through to hide the
                // supported text; flag 0 hides the no-5 GHz text, shows the supported text and
                // returns early so it stays visible; any other value returns with both texts
                // unchanged. Closing hides the layout and both texts.
                if(frequencySuggestionLayout.getVisibility()==View.GONE) {
                    frequencySuggestionLayout.setVisibility(View.VISIBLE);
                    if(frequencyFlag==2)
                        no5GhzText.setVisibility(View.VISIBLE);
                    else {
                        if(frequencyFlag==0) {

                            no5GhzText.setVisibility(View.GONE);
                            support5GhzText.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                }
                else {

                    frequencySuggestionLayout.setVisibility(View.GONE);
                    no5GhzText.setVisibility(View.GONE);
                }
                support5GhzText.setVisibility(View.GONE);


            }
        });



        proceedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // User details are fetched again before being sent to the home screen; this
                // activity is not finished here.
                userDetails = getUserDetails();

                Intent userinfo = new Intent(context, NewExistingUserHomeScreen.class);
                userinfo.putExtra("UserDetails",userDetails);
                startActivity(userinfo);

            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying data is handled, whatever its request or result code.
        if (data != null){

            NetworkChecker nc = new NetworkChecker();
            if (nc.isNetworkAvailable(context) == false) {
                alertHelper.showNetworkError(false);
            } else {
                WebServiceClient wsc = new WebServiceClient();
                wsc.updateWifiAnalyzerStatus(this,userDetails.customerId, "completed", this);
            }

            try {
                // optInt reads a missing flag as 0, which counts as a recommendation in the checks
                // below.
                recommendations = new JSONObject(data.getStringExtra("recommendations"));
                channelFlag = recommendations.optInt("channelFlag");
                bandWidthFlag = recommendations.optInt("bandWidthFlag");
                securityFlag = recommendations.optInt("securityFlag");
                frequencyFlag = recommendations.optInt("frequencyFlag");
                String currentSecurityMode = recommendations.optString("currentSecurityMode");
                String currentBandWidth = recommendations.optString("currentBandWidth");
                String frequency = recommendations.optString("currentFrequency");
                String suggestedSecurityMode = recommendations.optString("suggestedSecurityMode");
                Boolean is5GHZSupported =recommendations.optBoolean("is5GHZSupported");

                JSONArray bestChannels_ = recommendations.optJSONArray("bestChannels");

                for( int i=0;i<bestChannels_.length();i++) {
                    bestChannels.add(bestChannels_.optInt(i));
                }


                // All four flags non-zero means nothing to recommend, and the no-recommendation
                // text replaces every card; otherwise cards whose flag is non-zero are not touched
                // and keep their current visibility.
                if(channelFlag!=0 && bandWidthFlag!=0 && securityFlag!=0 && frequencyFlag!=0) {

                    noRecommendationText.setVisibility(View.VISIBLE);
                    recommendationText.setVisibility(View.GONE);
                    cardChannelChange.setVisibility(View.GONE);
                    cardSecurity.setVisibility(View.GONE);
                    cardBandwidth.setVisibility(View.GONE);
                    cardFrequency.setVisibility(View.GONE);
                }


                if(channelFlag==0) {

                    noRecommendationText.setVisibility(View.GONE);
                    recommendationText.setVisibility(View.VISIBLE);
                    cardChannelChange.setVisibility(View.VISIBLE);

                    // The list text is reshaped for display: for channels 1, 6 and 11, "[1, 6,
                    // 11]" becomes "(1/ 6/ 11)", since the spaces after the commas remain.
                    String str = bestChannels.toString();
                    str = str.replace("[", "(");
                    str = str.replace("]", ")");

                    str = str.replace(",", "/");

                    channelListText.setText("Change Channel number from the dropdown to one of the following  "+str);

                }

                if(bandWidthFlag==0) {
                    noRecommendationText.setVisibility(View.GONE);
                    recommendationText.setVisibility(View.VISIBLE);
                    cardBandwidth.setVisibility(View.VISIBLE);
                }

                if(securityFlag==0) {

                    noRecommendationText.setVisibility(View.GONE);
                    recommendationText.setVisibility(View.VISIBLE);
                    cardSecurity.setVisibility(View.VISIBLE);
                }

                if(frequencyFlag==0) {

                    noRecommendationText.setVisibility(View.GONE);
                    recommendationText.setVisibility(View.VISIBLE);
                    cardFrequency.setVisibility(View.VISIBLE);
                }

                // Any parsed result, with or without tips, swaps the rescan row for the proceed
                // button; a JSONException skips this and leaves both as they were.
                proceedButton.setVisibility(View.VISIBLE);
                rescanLayout.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            proceedButton.setVisibility(View.GONE);
            rescanLayout.setVisibility(View.VISIBLE);
        }



    }



    /**
     * Called with the service type when a request starts; every type shows progress.
     */
    @Override
    public void onTaskStarted(ServiceType wsType) {
        showProgress();
    }




    @Override
    public void onTaskCompleted(ServiceResponse srcResponse, ServiceType wsType) {

        switch (wsType) {
            case WS_WIFI_ANALYZER:
                hideProgress();
                // Only the analyzer status request is handled: progress is hidden, and the
                // server's message is shown when the status code is not 200 or the response has
                // its error flag set. Other types fall to default, so their progress is not hidden
                // here.
                if (srcResponse.statusCode != 200 || srcResponse.hasError) {
                    alertHelper.showAlert(srcResponse.message, "Alert", "OK", "");

                }
                break;

            default:
                break;

        }
    }

}
