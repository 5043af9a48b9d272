/*
 * Shows the recommendation string passed in the "recommend" extra as plain text under a toolbar
 * titled "Diagnose Result", then parses that same string as JSON and reads its 5 GHz and flag
 * fields into locals.
 */
package com.beltavex.mobile.apps.wifianalyzer;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beltavex.mobile.apps.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnoseResult extends AppCompatActivity {
    Toolbar toolbar;
    TextView resultText;

    String recommendation;
    JSONObject recommendationJson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnose_result);
        toolbar = (Toolbar)  findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SpannableString s = new SpannableString("Diagnose Result");
        String customFonts = "Roboto-Regular.ttf";
        s.setSpan(new TypefaceSpan(customFonts), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        recommendation = getIntent().getStringExtra("recommend");
        resultText = (TextView) findViewById(R.id.text1);
        // Text is set before parsing, so a string that is not valid JSON is still shown and the
        // JSONException only prints a stack trace.
        resultText.setText(recommendation);
        try {
            recommendationJson = new JSONObject(recommendation);
            // optBoolean and optInt give false and 0 when a key is missing, so absent fields read
            // as those defaults instead of throwing.
            Boolean is5GHZSupported =recommendationJson.optBoolean("is5GHZSupported");
            int channelFlag =recommendationJson.optInt("channelFlag");
            int bandWidthFlag =recommendationJson.optInt("bandWidthFlag");
            int securityFlag =recommendationJson.optInt("securityFlag");
            int frequencyFlag =recommendationJson.optInt("frequencyFlag");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
