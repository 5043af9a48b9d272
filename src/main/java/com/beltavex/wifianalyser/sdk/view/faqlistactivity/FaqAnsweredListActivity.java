/*
 * Shows one FAQ entry: onCreate hides the action bar and copies the "title" and "description"
 * string extras of the launching intent into two text views, and both the back and home buttons
 * finish the activity.
 */
package com.beltavex.wifianalyser.sdk.view.faqlistactivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.beltavex.wifianalyser.sdk.R;

public class FaqAnsweredListActivity extends AppCompatActivity {

    private ImageView backImg;
    private  ImageView btnHome;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faq_answered_list);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        backImg = findViewById(R.id.back_button_faq);

        backImg.setOnClickListener(v -> finish());

        btnHome = findViewById(R.id.home_button_faq);

        // Home behaves like back: finish() closes only this screen, so the user returns to
        // whichever screen launched it.
        btnHome.setOnClickListener(v -> finish());

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra comes back as null, and setText(null) leaves the view empty.
            String title = intent.getStringExtra("title");
            String description = intent.getStringExtra("description");

            TextView titleTextView = findViewById(R.id.title_text_faq);
            TextView descriptionTextView = findViewById(R.id.description_text_faq);

            // Set the extracted data to the respective TextViews
            titleTextView.setText(title);
            descriptionTextView.setText(description);
        }
    }
}
