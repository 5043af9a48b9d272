/*
 * Shows an entry screen with two choices. Back returns RESULT_CANCELED and closes it. Proceed
 * opens CurrentAccessPointActivity and closes this screen.
 */
package com.app.wifianalyzer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.app.wifianalyzer.R;

/**
 * @class SplashScreenActivity
 *
 * Controller (MVC) for splash screen activity
 */
public class SplashScreenActivity extends AppCompatActivity {
    private Button backButton;
    private Button proceedButton;

    /**
     * @method initViews
     *
     * Instantiates and initializes screen views
     */
    private void initViews() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(R.string.activity_splash_screen_title);
        }

        backButton = findViewById(R.id.splash_back_btn);
        proceedButton = findViewById(R.id.splash_proceed_btn);
    }

    /**
     * @method setListeners
     *
     * Sets click listeners for back and proceed buttons
     */
    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns a cancelled result with no data to the screen that opened this one.
                setResult(RESULT_CANCELED, null);
                finish();
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashScreenActivity.this, CurrentAccessPointActivity.class);
                // FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result target to the new
                // screen, so its result reaches this screen's caller after finish.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * @method onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        initViews();
        setListeners();
    }
}
