/*
 * Shows the plans passed in by intent as a list of tappable rows and opens UpgradeActivity for the
 * one tapped. setupScreen inflates the layout and reads the Plans and PackageList extras into
 * planDetails and packageList. It then sets up analytics, the toolbar and the title, and calls
 * loadPlans. loadPlans posts to the UI thread, where addPlanRows fills planContainer from
 * packageList, or an alert is shown and the screen closes when the list is empty. Leaving by
 * toolbar or back goes to NewExistingUserHomeScreen first when the intent carries an actionable
 * extra.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class UpgradePlan extends BaseActivity2 {
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Replaced by the PackageList extra in setupScreen and null if that extra is missing, which
     * addPlanRows and loadPlans both check for.
     */
    public ArrayList<Plan> packageList = new ArrayList<Plan>();
    public LinearLayout planContainer;
    /**
     * Loaded once from the Roboto-Regular.ttf asset in setupScreen and applied to every plan
     * label.
     */
    Typeface typeface;

    @SuppressLint("InflateParams")
    @Override
    public void setupScreen() {
        contentView = layoutInflater.inflate(R.layout.layout_display_plan_categories, null);
        contentFrame.addView(contentView);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beltavex.mobile.app.activity");

        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        this.context = this;
        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        CityInfo cityInfo = (CityInfo) getIntent().getExtras()
                .getSerializable("CityName");
        planDetails = (PlanDetails) getIntent().getExtras().getSerializable("Plans");
        packageList = (ArrayList<Plan>) getIntent().getExtras().getSerializable("PackageList");
        // Keeps the navigation drawer closed and stops it from being opened on this screen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(firebaseAnalytics, "UpgradePlanScreen", defaultValue);
        firebaseAnalytics.setCurrentScreen(this, "UpgradePlanScreen", "UpgradePlanScreen");
        planContainer = contentView
                .findViewById(R.id.childContainer);
        // Toolbar navigation repeats the onBackPressed logic below: it returns to the home screen
        // only when the actionable extra exists, then finishes in either case.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")) {
                    Intent intent = new Intent(UpgradePlan.this, NewExistingUserHomeScreen.class);
                    intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                    intent.putExtra("From", false);
                    startActivity(intent);
                }
                finish();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        SpannableString s = new SpannableString("Select Plan");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        // Called last, after planDetails and packageList have been read from the intent, because
        // loadPlans depends on both.
        loadPlans();

    }

    public void addPlanRows() {
        // Clears old rows first, so calling this again rebuilds the list instead of appending
        // duplicate rows.
        if (planContainer != null && planContainer.getChildCount() > 0)
            planContainer.removeAllViews();
        if (packageList != null && packageList.size() > 0) {
            for (int i = 0; i < packageList.size(); i++) {
                // Final copy of the loop index, captured by the click listener to pick the tapped
                // plan.
                final int index = i;
                View view = getLayoutInflater().inflate(R.layout.plan_row, null);
                LinearLayout plan_row = view.findViewById(R.id.plan_row);
                TextView selectPlanLabel = view.findViewById(R.id.selectPlanLabel);
                ImageView arrow = view.findViewById(R.id.arrow);
                Plan plan = packageList.get(i);
                selectPlanLabel.setTypeface(typeface);
                selectPlanLabel.setText(plan.name);
                selectPlanLabel.setTextSize(textSize);
                plan_row.setPadding(padding, padding, padding, padding);
                final View row = view;
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disables the row for 200 ms after a tap so that a quick second tap does
                        // not start UpgradeActivity twice; the posted Runnable re-enables it
                        // afterwards.
                        row.setClickable(false);
                        row.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                row.setClickable(true);
                                row.setEnabled(true);
                            }
                        }, 200);
                        AnalyticsLogger.logEvent(firebaseAnalytics, "UpgradePlanPlanListClick", defaultValue);
                        Intent intent = new Intent(context, UpgradeActivity.class);
                        // Passes the plan at the captured index in the current packageList,
                        // together with planDetails.
                        intent.putExtra("SelectedPlan", packageList.get(index));
                        intent.putExtra("plan_details", planDetails);
                        startActivity(intent);

                    }
                });
                planContainer.addView(view);
            }
        }
    }

    public void loadPlans() {
        // When planDetails is null or its plan id is empty, nothing happens: no rows are added and
        // no alert is shown.
        if (planDetails != null && !TextUtils.isEmpty(planDetails.planInfo.planId)) {
            Thread updatePlanThreadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker thread only posts back to the UI thread, because views and alerts
                    // must be touched there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (packageList != null && packageList.size() > 0) {
                                addPlanRows();
                            } else {
                                // A null or empty package list is treated as the user already
                                // having a higher plan, so the alert is shown and the activity
                                // finishes.
                                alertHelper.showAlert("Your have already higher plan.", "Alert", "OK", null);
                                finish();
                            }
                        }
                    });
                }
            });
            updatePlanThreadThread.start();
        }
    }

    @Override
    public void onTaskCompleted(ServiceResponse _response, ServiceType type) {

    }

    @Override
    public void onTaskStarted(ServiceType type) {

    }

    @Override
    public void onBackPressed() {
        // Opens the home screen with the incoming UserDetails only when the actionable extra is
        // present; finish runs either way.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")) {
            Intent intent = new Intent(UpgradePlan.this, NewExistingUserHomeScreen.class);
            intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
            intent.putExtra("From", false);
            startActivity(intent);
        }
        finish();
    }

}
