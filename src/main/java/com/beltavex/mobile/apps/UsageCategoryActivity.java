/*
 * Lists plans in four usage categories (ultra high, high, medium and low), each with a header
 * button and a subcontainer of plan cards, and lets the user pick one plan at a time before moving
 * on. initView wires the layout and calls loadPlans, which runs LoadPlansTask on a background
 * thread. populateCategory builds one card per plan and gives each row and radio button a listener
 * holding the container, list, position and category number that selectPlan takes. selectPlan
 * marks the chosen plan, clears and redraws every other category, then shows the view plans
 * button. Category numbers run from 4 for ultra high down to 1 for low.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.content.IntentFilter;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.Plan;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;

/**
 * Activity for Usage Category Screen
 */

public class UsageCategoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each category has an outer container and a subcontainer that holds its plan rows; onClick
     * toggles only the subcontainers.
     */
    LinearLayout ultraHighContainer, ultraHighSubcontainer, highContainer, highSubcontainer,
            mediumContainer, mediumSubcontainer, lowContainer, lowSubcontainer;

    Button ultraHighButton, highButton, mediumButton, lowButton, viewPlansButton;

    CityInfo city;

    /**
     * Untyped lists whose items are cast to Plan on read; selectPlan calls clearSelection on all
     * four, so each must be non-null by the time a plan is picked.
     */
    ArrayList ultraHighPlans, highPlans, mediumPlans, lowPlans;

    /**
     * Set only in selectPlan to the plan just chosen; it stays null until the first pick.
     */
    Plan selectedPlan;

    ActivityReceiver receiver;

    @Override
    public void initView() {
        contentView = layoutInflater.inflate(R.layout.layout_category_plans, null);
        contentFrame.addView(contentView);
        contentView.setLayoutParams(new androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        context = this;
        Analytics.trackScreen("UsageCategory");

        // Lock the drawer closed
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Requires the launching intent to carry extras with a serializable CityInfo under
        // "CityName"; the same object is forwarded to PlanCategory in onClick.
        city = (CityInfo) getIntent().getExtras().getSerializable("CityName");

        if (h() != null) {
            h().b(true);
            h().a(true);
        }

        // The receiver listens for the app-wide "com.beltavex.mobile.app.activity" broadcast and is
        // unregistered in onDestroy.
        receiver = new ActivityReceiver(this);

        // The receiver is registered for the app-wide activity broadcast action here and
        // unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(receiver, intentFilter);

        // The title is wrapped in a sans-serif TypefaceSpan over its whole length before it is
        // handed to the action bar.
        SpannableString s = new SpannableString("Plan Usage Categories");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        h().a(s);
        h().a(R.drawable.back_button);

        ultraHighContainer = (LinearLayout) findViewById(R.id.ultra_high_usage_container);
        ultraHighSubcontainer = (LinearLayout) findViewById(R.id.ultra_high_usage_subcontainer);

        highContainer = (LinearLayout) findViewById(R.id.high_usage_container);
        highSubcontainer = (LinearLayout) findViewById(R.id.high_usage_subcontainer);

        mediumContainer = (LinearLayout) findViewById(R.id.medium_usage_container);
        mediumSubcontainer = (LinearLayout) findViewById(R.id.medium_usage_subcontainer);

        lowContainer = (LinearLayout) findViewById(R.id.low_usage_container);
        lowSubcontainer = (LinearLayout) findViewById(R.id.low_usage_subcontainer);

        ultraHighButton = (Button) findViewById(R.id.ultra_high_usage);
        highButton = (Button) findViewById(R.id.high_usage);
        mediumButton = (Button) findViewById(R.id.medium_usage);
        lowButton = (Button) findViewById(R.id.low_usage);
        viewPlansButton = (Button) findViewById(R.id.viewPlans);

        // Setting text size, padding and margins
        ultraHighButton.setTextSize(buttonTextSize);
        highButton.setTextSize(buttonTextSize);
        mediumButton.setTextSize(buttonTextSize);
        lowButton.setTextSize(buttonTextSize);

        ultraHighButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        highButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        mediumButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        lowButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

        ((LinearLayout.LayoutParams) ultraHighButton.getLayoutParams()).setMargins(margin, margin, margin, margin);
        ((LinearLayout.LayoutParams) highButton.getLayoutParams()).setMargins(margin, margin, margin, margin);
        ((LinearLayout.LayoutParams) mediumButton.getLayoutParams()).setMargins(margin, margin, margin, margin);
        ((LinearLayout.LayoutParams) lowButton.getLayoutParams()).setMargins(margin, margin, margin, margin);

        // Loading the plans
        loadPlans();

        ultraHighButton.setOnClickListener(this);
        highButton.setOnClickListener(this);
        mediumButton.setOnClickListener(this);
        lowButton.setOnClickListener(this);
        lowButton.setOnClickListener(this);
        viewPlansButton.setOnClickListener(this);

        viewPlansButton.setTextSize(buttonTextSize);
        viewPlansButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

        // The toolbar's navigation icon acts like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check guards the case where onDestroy runs before initView has created and
        // registered the receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public void loadPlans() {
        // Loading runs on a new thread, so initView returns without waiting for the plans to
        // arrive.
        Thread t = new Thread(new LoadPlansTask(this));
        t.start();
    }

    /**
     * Rebuilds a category from scratch: the container is emptied, then each plan gets a freshly
     * inflated category_row card whose fields are sized, padded, filled from the plan and whose
     * radio button mirrors plan.selected. An empty list leaves the container with no rows.
     * isLastCat only changes the bottom margin of the final card, and catNo is passed through to
     * the listeners.
     */
    public void populateCategory(LinearLayout container, final ArrayList plans, boolean isLastCat, final int catNo) {
        container.removeAllViews();

        if (plans.size() > 0) {
            for (int i = 0; i < plans.size(); i++) {
                final Plan plan = (Plan) plans.get(i);
                View row = getLayoutInflater().inflate(R.layout.category_row, null);
                TextView speedLabel = (TextView) row.findViewById(R.id.speedlabel);
                TextView speedValue = (TextView) row.findViewById(R.id.speedvalue);
                TextView fupLabel = (TextView) row.findViewById(R.id.fuplabel);
                TextView fupValue = (TextView) row.findViewById(R.id.fupvalue);
                TextView afterFupLabel = (TextView) row.findViewById(R.id.afterfuplabel);
                TextView afterFupValue = (TextView) row.findViewById(R.id.afterfupvalue);
                TextView description = (TextView) row.findViewById(R.id.description);
                TextView tenureLabel = (TextView) row.findViewById(R.id.tenurelabel);
                TextView tenureValue = (TextView) row.findViewById(R.id.tenurevalue);
                TextView costLabel = (TextView) row.findViewById(R.id.costlabel);
                TextView costValue = (TextView) row.findViewById(R.id.costvalue);
                final RadioButton category = (RadioButton) row.findViewById(R.id.category);
                LinearLayout cardLayout = (LinearLayout) row.findViewById(R.id.cardlayout);

                CardView card = (CardView) row.findViewById(R.id.card);

                // Setting text size for label and value
                speedLabel.setTextSize(textSize);
                speedValue.setTextSize(textSize);
                fupLabel.setTextSize(textSize);
                fupValue.setTextSize(textSize);
                afterFupLabel.setTextSize(textSize);
                afterFupValue.setTextSize(textSize);
                description.setTextSize(descriptionTextSize);
                tenureLabel.setTextSize(textSize);
                tenureValue.setTextSize(textSize);
                costLabel.setTextSize(textSize);
                costValue.setTextSize(textSize);
                category.setTextSize(textSize);

                // Every card has a zero top margin, and only the final card of a category that is
                // not the last one loses its bottom margin; e.g. with three plans and isLastCat
                // false, cards 0 and 1 get a bottom margin and card 2 gets none.
                if (i == (plans.size() - 1)) {
                    if (isLastCat) {
                        ((LinearLayout.LayoutParams) card.getLayoutParams()).setMargins(margin, 0, margin, margin);
                    } else {
                        ((LinearLayout.LayoutParams) card.getLayoutParams()).setMargins(margin, 0, margin, 0);
                    }
                } else {
                    ((LinearLayout.LayoutParams) card.getLayoutParams()).setMargins(margin, 0, margin, margin);
                }

                cardLayout.setPadding(padding, padding, padding, padding);
                speedLabel.setPadding(padding, padding, padding, 0);
                speedValue.setPadding(padding, padding, padding, 0);
                fupLabel.setPadding(padding, padding, padding, 0);
                fupValue.setPadding(padding, padding, padding, 0);
                afterFupLabel.setPadding(padding, padding, padding, padding);
                afterFupValue.setPadding(padding, padding, padding, padding);
                description.setPadding(padding, padding, padding, padding);
                tenureLabel.setPadding(padding, padding, padding, padding);
                tenureValue.setPadding(padding, padding, padding, padding);
                costLabel.setPadding(padding, padding, padding, padding);
                costValue.setPadding(padding, padding, padding, padding);

                // With speed 100 and unit Mbps this shows "100 Mbps"; fupLimit 500 shows "500 GB",
                // tenure 6 shows "6 Months", and the price is prefixed with the R.string.rs text.
                speedValue.setText(plan.speed + " " + plan.speedUnit);
                fupValue.setText(plan.fupLimit + " GB");
                afterFupValue.setText(plan.afterFupSpeed);
                description.setText(plan.description);
                costValue.setText(getString(R.string.rs) + plan.price);
                tenureValue.setText(plan.tenure + " Months");
                category.setText(plan.description);

                if (plan.selected) {
                    category.setChecked(true);
                } else {
                    category.setChecked(false);
                }

                // Row Click Listener
                row.setOnClickListener(new RowClickListener(this, container, plans, isLastCat, i, catNo));
                // Radio Click Listener
                category.setOnClickListener(new RadioClickListener(this, container, plans, isLastCat, i, catNo));

                container.addView(row);
            }
        }
    }

    /**
     * Resets the selected flag on every plan in the list without touching any views; callers
     * redraw the rows afterwards.
     */
    public void clearSelection(ArrayList plans) {
        for (int i = 0; i < plans.size(); i++) {
            ((Plan) plans.get(i)).selected = false;
        }
    }

    /**
     * Sets selected only on the plan at selectedPos, records it in selectedPlan and redraws this
     * container so the radio buttons match the flags.
     */
    public void selectPlan(LinearLayout container, ArrayList plans, boolean isLastCategory, int selectedPos, int catNo) {
        for (int i = 0; i < plans.size(); i++) {
            if (i == selectedPos) {
                ((Plan) plans.get(i)).selected = true;
                selectedPlan = (Plan) plans.get(i);
            } else {
                ((Plan) plans.get(i)).selected = false;
            }

            populateCategory(container, plans, isLastCategory, catNo);
        }

        // Clearing the selection from other plans.
        if (catNo != 4) {
            clearSelection(ultraHighPlans);
            populateCategory(ultraHighSubcontainer, ultraHighPlans, isLastCategory, 4);
        }

        if (catNo != 3) {
            clearSelection(highPlans);
            populateCategory(highSubcontainer, highPlans, isLastCategory, 3);
        }

        if (catNo != 2) {
            clearSelection(mediumPlans);
            populateCategory(mediumSubcontainer, mediumPlans, isLastCategory, 2);
        }

        if (catNo != 1) {
            clearSelection(lowPlans);
            populateCategory(lowSubcontainer, lowPlans, isLastCategory, 1);
        }

        // The button is shown through runOnUiThread so the view change happens on the UI thread
        // whichever thread selectPlan runs on.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Enabling the view plans button
                viewPlansButton.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * This class sends no web request of its own, so both web callbacks are left empty.
     */
    @Override
    public void onWebResponse(ServiceResponse response, WebServiceType serviceName) {

    }

    @Override
    public void onWebError(WebServiceType serviceName) {

    }

    /**
     * Each header button shows its own subcontainer and hides the other three, so one category's
     * plans are visible at a time; tapping an already open header keeps it open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ultra_high_usage:
                ultraHighSubcontainer.setVisibility(View.VISIBLE);
                highSubcontainer.setVisibility(View.GONE);
                mediumSubcontainer.setVisibility(View.GONE);
                lowSubcontainer.setVisibility(View.GONE);
                break;
            case R.id.high_usage:
                ultraHighSubcontainer.setVisibility(View.GONE);
                highSubcontainer.setVisibility(View.VISIBLE);
                mediumSubcontainer.setVisibility(View.GONE);
                lowSubcontainer.setVisibility(View.GONE);
                break;
            case R.id.medium_usage:
                ultraHighSubcontainer.setVisibility(View.GONE);
                highSubcontainer.setVisibility(View.GONE);
                mediumSubcontainer.setVisibility(View.VISIBLE);
                lowSubcontainer.setVisibility(View.GONE);
                break;
            case R.id.low_usage:
                ultraHighSubcontainer.setVisibility(View.GONE);
                highSubcontainer.setVisibility(View.GONE);
                mediumSubcontainer.setVisibility(View.GONE);
                lowSubcontainer.setVisibility(View.VISIBLE);
                break;
            // Passes on the caller's "From" extra and the same city to PlanCategory; the "From"
            // value is read from this activity's own extras, which must be present.
            case R.id.viewPlans:
                Intent intent = new Intent(context, PlanCategory.class);
                intent.putExtra("From", getIntent().getExtras().getString("From"));
                intent.putExtra("CityName", city);
                startActivity(intent);
                break;
        }
    }
}
