/*
 * Lists the plan categories for the city passed in the extras and opens DisplayPlan for the one
 * the customer taps. setUpScreen registers an ActivityReceiver, binds the container and starts
 * loadCategories, which calls ProspectService.getPlanCategories on a background thread. showPlans
 * turns the plans list into one inflated row per Plan, and each row starts DisplayPlan for a
 * result with that Plan and the city in its extras. onDestroy unregisters the receiver.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.Plan;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;

/**
 * Displays all plan categories of a given city to the customer
 */

public class PlanCategory extends BaseActivity {

    CityInfo city;
    private LinearLayout container;
    /**
     * Holds Plan entries read by index in showPlans, so it must be set before that call.
     */
    ArrayList plans;
    ActivityReceiver receiver;

    @Override
    public void setUpScreen() {
        contentView = inflater.inflate(R.layout.layout_display_plan_categories,null);
        contentFrame.addView(contentView);
        receiver = new ActivityReceiver( PlanCategory.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(receiver, filter);

        contentView.setLayoutParams(new androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The toolbar listener finishes through currentActivity, so it must point at this screen.
        currentActivity = this;
        Analytics.trackScreen("DisplayCategoryScreen");

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // City is read under the "CityName" key; loadCategories uses its cityId on a worker
        // thread, so it must be non-null.
        city=(CityInfo) getIntent().getExtras().getSerializable("CityName");
        container = (LinearLayout) contentView.findViewById(R.id.childContainer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentActivity.finish();
            }
        });

        if(h()!=null){
            h().b(true);
            h().a(true);
        }

        //Title
        SpannableString s = new SpannableString("Select Plan");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        h().a(s);
        h().a(R.drawable.back_button);

        // Starts last, after the views and toolbar are ready.
        loadCategories();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public void loadCategories() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                new ProspectService().getPlanCategories(PlanCategory.this, city.cityId);
            }
        });
        t.start();

    }

    @Override
    public void onServiceResponse(ServiceResponse responseDO, WebServiceType serviceType) {
    }

    @Override
    public void onRequestFinished(WebServiceType serviceType) {

    }

    /**
     *
     * Displays the list of plan categories on the screen
     *
     */
    public void showPlans(){

        // Clearing first means a repeat call replaces the rows instead of appending a second set.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // Each Plan yields one plan_row labelled with its categoryName and padded with the shared
        // spacing.
        for(int i =0; i < plans.size(); i++){

            View view = getLayoutInflater().inflate(R.layout.plan_row,null);
            LinearLayout planRow = (LinearLayout) view.findViewById(R.id.plan_row);

            TextView selectPlanLabel = (TextView) view.findViewById(R.id.selectPlanLabel);
            ImageView arrow = (ImageView) view.findViewById(R.id.arrow);

            // plan is final so that each row's click listener opens its own category.
            final Plan plan=(Plan)plans.get(i);
            selectPlanLabel.setText(plan.categoryName);

            //Dynamics sizes
            selectPlanLabel.setTextSize(textSize);
            planRow.setPadding(spacing, spacing, spacing, spacing);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The city goes out under the same "CityName" key this screen reads, alongside
                    // the tapped Plan.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Plan",plan);
                    bundle.putSerializable("CityName",city);
                    Intent cityIntent = new Intent(PlanCategory.this, DisplayPlan.class);
                    cityIntent.putExtras(bundle);
                    // DisplayPlan is started for a result with request code 122.
                    startActivityForResult(cityIntent,122);
                }
            });
            container.addView(view);
        }

    }

}
