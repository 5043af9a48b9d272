/*
 * Minimal activity that only shows the act_wa_new_fragment_home layout, with no logic of its own.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.beltavex.wifianalyser.sdk.R;

public class RoughActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wa_new_fragment_home);
    }
}
