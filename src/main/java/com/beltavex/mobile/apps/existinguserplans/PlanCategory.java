/*
 * Lists the plans available in a city, one tappable row per plan, and opens
 * CategoryDisplayActivity for the plan tapped. setUpView prepares the toolbar, typeface and row
 * container, then loadPlans fetches plans on a worker thread and hands the list to displayPlans on
 * the UI thread. Both the toolbar back arrow and the system back button return to
 * NewExistingUserHomeScreen when the intent carries an actionable extra, and finish this screen in
 * every case.
 */
package com.beltavex.mobile.apps.existinguserplans;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class PlanCategory extends BaseActivity2 {
    /**
     * Loaded once in setUpView and applied to every row label.
     */
    Typeface typeface;
    /**
     * Written by the loader thread and read on the UI thread by displayPlans and by each row's
     * click handler, which sends it on as the Plans extra.
     */
    private ArrayList<Plan> plans;
    private LinearLayout plansContainer;

    CityInfo city;
    ActionReceiver planReceiver;
    public FirebaseAnalytics analytics;

    @SuppressLint("InflateParams")
    @Override
    public void setUpView() {
        contentView = inflater.inflate(R.layout.layout_display_plan_categories, null);
        contentContainer.addView(contentView);

        planReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(planReceiver, intentFilter);
        contentView.setLayoutParams(new CoordinatorLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        activity = this;
        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(analytics, "ViewPlansScreen", sessionId);
        analytics.setCurrentScreen(this, "ViewPlansScreen", "ViewPlansScreen");


        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");

        // Assumes the launching intent has extras; a null city means loadPlans fetches nothing and
        // the list stays empty.
        city = (CityInfo) getIntent().getExtras().getSerializable("CityName");
        plansContainer = (LinearLayout) contentView.findViewById(R.id.childContainer);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the presence of the actionable key matters, not its value; the home screen
                // then gets the same UserDetails back with From set to false.
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")) {
                    Intent intent = new Intent(PlanCategory.this, NewExistingUserHomeScreen.class);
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
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        // Called last because displayPlans, reached through loadPlans, needs plansContainer and
        // typeface set above.
        loadPlans();
    }

    public void displayPlans() {
        // Clearing first lets displayPlans be called again without duplicating rows.
        if (plansContainer != null && plansContainer.getChildCount() > 0) {
            plansContainer.removeAllViews();
        }

        for (int i = 0; i < plans.size(); i++) {
            @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.plan_row, null);
            LinearLayout planRow = view.findViewById(R.id.plan_row);

            TextView label = view.findViewById(R.id.selectPlanLabel);
            // plan is a fresh local per iteration, so each row's click handler opens its own plan.
            Plan plan = plans.get(i);
            label.setText(plan.planName);
            label.setTextSize(textSize);
            label.setTypeface(typeface);
            planRow.setPadding(padding, padding, padding, padding);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    AnalyticsLogger.logEvent(analytics, "ViewPlansScreenPlanClick", sessionId);

                    // Briefly disable the row to ignore repeated taps
                    view.setClickable(false);
                    view.setEnabled(false);
                    // The Handler is created on the UI thread inside the click, so re-enabling
                    // runs there after 200 ms while the next activity is started at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setClickable(true);
                            view.setEnabled(true);
                        }
                    }, 200);

                    // CategoryDisplayActivity reads CityName, SelectedPlan and From from these
                    // extras; From is forwarded from this screen's own intent, which must have
                    // extras.
                    Intent intent = new Intent(activity, CategoryDisplayActivity.class);
                    intent.putExtra("CityName", city);
                    intent.putExtra("Plans", plans);
                    intent.putExtra("From", getIntent().getExtras().getString("From"));
                    intent.putExtra("SelectedPlan", plan);

                    startActivity(intent);
                }
            });

            plansContainer.addView(view);
        }
    }

    public void loadPlans() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (city != null) {
                    PlanRepository repository = new PlanRepository();
                    // The fetch stays off the UI thread, and displayPlans is posted back because
                    // it inflates and adds views.
                    plans = repository.fetchPlans(city.cityId, 1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            displayPlans();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Does not call the superclass, so leaving is handled only by finish, after optionally
        // opening the home screen with the caller's UserDetails.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("actionable")) {
            Intent intent = new Intent(PlanCategory.this, NewExistingUserHomeScreen.class);
            intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
            intent.putExtra("From", false);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where setUpView never registered the receiver.
        if (planReceiver != null) {
            unregisterReceiver(planReceiver);
        }
    }

    @Override
    public void onTaskStarted(ServiceType javaClass) {
    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType javaClass) {

    }


}
