/*
 * Tells the customer the request succeeded, showing the text from the "responseMessage" extra. OK
 * opens the home screen and closes this screen.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;

/**
 * Tells the customer that the request went through (the server's message, extra
 * "responseMessage"); OK goes back to the home screen.
 */
public class SuccessDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_dialog);
        // A touch outside the window does not close it, so OK is the only way on to the home
        // screen.
        setFinishOnTouchOutside(false);
        ((TextView) findViewById(R.id.successMessage)).setText(getIntent().getStringExtra("responseMessage"));
        ((Button) findViewById(R.id.successOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent home = new Intent(SuccessDialogActivity.this, NewExistingUserHomeScreen.class);
                home.putExtra("From", false);
                // With CLEAR_TOP, if the home screen is already in the task, the screens above it
                // are removed and it comes back to the top.
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                finish();
            }
        });
    }
}
