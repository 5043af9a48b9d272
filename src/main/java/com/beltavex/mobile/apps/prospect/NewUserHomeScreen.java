package com.beltavex.mobile.apps.prospect;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.ScreenTracker;

/** Home of a new user (prospect): the way to the plans on offer and to the user's enquiries. */
public class NewUserHomeScreen extends BaseActivity2 {
    Button plansButton, enquiriesButton;

    @Override
    public void setupContent() {
        contentView = layoutInflater.inflate(R.layout.activity_new_user_home, null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setupDrawer();
        ScreenTracker.trackScreen("NewUserHomeScreen");
        plansButton = contentView.findViewById(R.id.btn_new_user_plans);
        enquiriesButton = contentView.findViewById(R.id.btn_new_user_enquiries);
        plansButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClassName(NewUserHomeScreen.this,
                        "com.beltavex.mobile.apps.prospect.NewUserPlansActivity"));
            }
        });
        enquiriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClassName(NewUserHomeScreen.this,
                        "com.beltavex.mobile.apps.prospect.MyEnquiry"));
            }
        });
    }
}
