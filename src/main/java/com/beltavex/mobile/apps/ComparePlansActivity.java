/*
 * Lays plans out as side-by-side columns for comparing and then picking one to buy. initialize
 * reads the plan type, earlier selections and city from the Intent, sizes the card and button and
 * starts ComparePlansLoadTask on a new thread. refreshPlanList rebuilds every column from plans:
 * in compare mode each plan shows a checkbox bound to selectedForCompare, in buy mode only checked
 * plans appear, with a second box bound to selectedToBuy. selectPlan leaves selectedToBuy set on a
 * single plan and redraws in buy mode; the flags on the Plan objects are the state shared with the
 * click listeners each column gets.
 */
package com.beltavex.mobile.apps;

import android.content.IntentFilter;
import android.graphics.Color;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.Plan;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ComparePlansActivity extends BaseActivity {

    CityInfo city;

    LinkedHashMap plansByCategory;

    ArrayList plans;


    LinearLayout contentLayout ;


    LinearLayout container;


    ActivityReceiver receiver;

    /**
     * Read with getInt, so a missing Plans extra gives 0.
     */
    Integer plansType ;

    ArrayList selectedPlans;

    /**
     * refreshPlanList switches its text between the buy and compare strings.
     */
    public Button compareBuyButton;
    private CardView cardView;


    @Override
    public void initialize() {


        contentView = inflater.inflate(R.layout.layout_compare_plans,null)  ;

        contentFrame.addView(contentView);

        context = this;


        Analytics.trackScreen("ComparePlanScreen");

        /* For Disabling the menu */
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        plansType = (Integer) getIntent().getExtras().getInt("Plans");

        selectedPlans = (ArrayList)getIntent().getExtras().getSerializable("SelectedPlan");
        city = (CityInfo) getIntent().getExtras().getSerializable("CityName");

        plans = new ArrayList();
        plansByCategory = new LinkedHashMap();


        container = (LinearLayout) findViewById(R.id.container);
        contentLayout  = (LinearLayout) findViewById(R.id.content) ;
        cardView = (CardView) findViewById(R.id.cardview);

        compareBuyButton  = (Button)findViewById(R.id.btnCompareBuy);

        compareBuyButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);


        // Created here but registered only after loading has started; onDestroy unregisters it
        // when non-null.
        receiver = new ActivityReceiver(this);

        // Replaces the inherited spacings with 12 and 24 dp before the card margins and every
        // column's padding use them; the button padding above uses buttonPadding and is
        // unaffected.
        smallSpacing = DisplayUtils.dpToPx(12);
        largeSpacing = DisplayUtils.dpToPx(24);



        compareBuyButton.setTextSize(buttonTextSize);

        RelativeLayout.LayoutParams layoutParams  = (RelativeLayout.LayoutParams)cardView.getLayoutParams();

        // Left, top and bottom get the small spacing and the right none.
        layoutParams.setMargins(smallSpacing, smallSpacing, 0, smallSpacing);
        cardView.setLayoutParams(layoutParams);
        compareBuyButton.setOnClickListener(new CompareBuyClickListener(this));

        // ComparePlansLoadTask runs on its own thread while the rest of setup continues here.
        loadPlans();


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }


        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(receiver, filter);


        SpannableString s = new SpannableString("Compare Plans");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        toolbar.setNavigationOnClickListener(new CompareBackClickListener(this));

    }

    /**
     * Counts plans with selectedForCompare set, e.g. 2 checked out of 5 gives 2; an empty list
     * gives 0.
     */
    public int countSelectedPlans()
    {
        int  count = 0;
        for(Plan plan : (ArrayList<Plan>)plans)
        {
            if(plan.selectedForCompare)
                count ++;
        }

        return count;
    }

    public void addHeaderStrip() {

        // Runs only while the container is empty, so repeated calls add a single header strip.
        if (container.getChildCount() == 0) {


            View view = this.getLayoutInflater().inflate(R.layout.vertical_strip, null);
            TextView plansTextView = (TextView) view.findViewById(R.id.plans);
            TextView costTextView = (TextView) view.findViewById(R.id.cost);
            TextView speedTextView = (TextView) view.findViewById(R.id.speed);
            TextView fupTextView = (TextView) view.findViewById(R.id.fup);
            TextView afterFupTextView = (TextView) view.findViewById(R.id.afterfup);
            TextView tenureTextView = (TextView) view.findViewById(R.id.tenure);
            TextView descriptionTextView = (TextView) view.findViewById(R.id.description);

            CheckBox headerBox = (CheckBox) view.findViewById(R.id.checkbox);

            plansTextView.setTextColor(getResources().getColor(R.color.colorRed));
            costTextView.setTextColor(getResources().getColor(R.color.colorRed));
            speedTextView.setTextColor(getResources().getColor(R.color.colorRed));
            fupTextView.setTextColor(getResources().getColor(R.color.colorRed));
            afterFupTextView.setTextColor(getResources().getColor(R.color.colorRed));

            descriptionTextView.setTextColor(getResources().getColor(R.color.colorRed));
            tenureTextView.setTextColor(getResources().getColor(R.color.colorRed));

            plansTextView.setTextSize(contentTextSize);
            costTextView.setTextSize(contentTextSize);
            speedTextView.setTextSize(contentTextSize);
            fupTextView.setTextSize(contentTextSize);
            afterFupTextView.setTextSize(contentTextSize);
            tenureTextView.setTextSize(contentTextSize);

            descriptionTextView.setTextSize(contentTextSize);


            // INVISIBLE rather than GONE keeps the box's space, with the same 28 dp padding
            // addPlanRow gives its boxes.
            headerBox.setVisibility(View.INVISIBLE);

            plansTextView.setPadding(largeSpacing, largeSpacing, largeSpacing, largeSpacing);
            costTextView.setPadding(largeSpacing, largeSpacing, largeSpacing, largeSpacing);
            speedTextView.setPadding(largeSpacing, largeSpacing, largeSpacing, largeSpacing);
            fupTextView.setPadding(largeSpacing, largeSpacing, largeSpacing, largeSpacing);
            afterFupTextView.setPadding(largeSpacing, largeSpacing, largeSpacing, largeSpacing);
            tenureTextView.setPadding(largeSpacing, largeSpacing, largeSpacing, largeSpacing);

            descriptionTextView.setPadding(largeSpacing, largeSpacing, largeSpacing, largeSpacing);


            headerBox.setPadding(0,DisplayUtils.dpToPx(28),0,DisplayUtils.dpToPx(28));


            container.setBackgroundColor(Color.parseColor("#E8E6E6"));

            container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

        }
    }


    @Override
    protected void onDestroy()
    {

        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);

    }

    public void loadPlans() {
        new Thread(new ComparePlansLoadTask(this)).start();
    }


    @Override
    public void onServiceStart(WebServiceType paramWebServiceType) {
    }

    @Override
    public void onServiceResponse(ServiceResponse paramServiceResponse, WebServiceType paramWebServiceType) {

    }

    /**
     * With buy true only plans with selectedForCompare are drawn, e.g. 5 plans with 2 checked give
     * 2 columns; with buy false all are drawn, in list order.
     */
    public void refreshPlanList(boolean buy) {

        if(buy)
        {
            compareBuyButton.setText(getString(R.string.buy));
        }
        else
        {
            compareBuyButton.setText(getString(R.string.compare));
        }

        // Clearing first keeps columns and their separators from piling up on each redraw.
        contentLayout.removeAllViews();


        for (int planIndex = 0; planIndex < plans.size(); planIndex++) {
            Plan plan = (Plan) plans.get(planIndex);
            if(buy)
            {
                if(plan.selectedForCompare)
                {
                    addPlanRow(plan,buy);
                }
            }
            else
            {
                addPlanRow(plan,buy);
            }
        }
    }

    /**
     * Adds one column for plan followed by a separator; buy decides which of the column's two
     * boxes is visible.
     */
    public void addPlanRow(Plan plan,boolean buy) {


        View view = this.getLayoutInflater().inflate(R.layout.vertical_strip1, null);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.row);
        TextView plansIndex = (TextView) view.findViewById(R.id.plans);
        TextView costIndex = (TextView) view.findViewById(R.id.cost);
        TextView speedIndex = (TextView) view.findViewById(R.id.speed);
        TextView fuptextView = (TextView) view.findViewById(R.id.fup);
        TextView despcriptionTextView = (TextView) view.findViewById(R.id.description);

        TextView afterFupTextView = (TextView) view.findViewById(R.id.afterfup);


        CheckBox headerBox = (CheckBox) view.findViewById(R.id.checkboxCheck);

        CheckBox headerRadioBox = (CheckBox) view.findViewById(R.id.checkboxRadio);

        TextView tenureTextView = (TextView) view.findViewById(R.id.tenure);


        plansIndex.setPadding(largeSpacing, largeSpacing, largeSpacing, largeSpacing);


        costIndex.setPadding(largeSpacing, largeSpacing, largeSpacing, largeSpacing);
        speedIndex.setPadding(largeSpacing, largeSpacing, largeSpacing, largeSpacing);
        fuptextView.setPadding(largeSpacing, largeSpacing, largeSpacing, largeSpacing);
        afterFupTextView.setPadding(largeSpacing, largeSpacing, largeSpacing, largeSpacing);
        headerBox.setPadding(0, DisplayUtils.dpToPx(28),0, DisplayUtils.dpToPx(28));
        headerRadioBox.setPadding(0, DisplayUtils.dpToPx(28),0, DisplayUtils.dpToPx(28));
        tenureTextView.setPadding(largeSpacing, largeSpacing, largeSpacing, largeSpacing);

        despcriptionTextView.setPadding(largeSpacing, largeSpacing, largeSpacing, largeSpacing);




        // In buy mode the second box replaces the compare checkbox; each box still takes its
        // checked state from the plan's flags.
        if(buy)
        {
            headerBox.setVisibility(View.GONE);
            headerRadioBox.setVisibility(View.VISIBLE);
        }
        else
        {
            headerBox.setVisibility(View.VISIBLE);
            headerRadioBox.setVisibility(View.GONE);
        }


        headerBox.setChecked(plan.selectedForCompare);
        headerRadioBox.setChecked(plan.selectedToBuy);





        plansIndex.setText(plan.name);
        // Cost is prefixed with the rs string and a space.
        costIndex.setText(getString(R.string.rs) + " " + plan.cost);
        speedIndex.setText(plan.speed + " " + plan.speedUnit);
        // fupLimit is shown as is with a " GB" suffix.
        fuptextView.setText(plan.fupLimit + " GB");
        afterFupTextView.setText(plan.afterFupSpeed);
        // Singular only for exactly 1, e.g. 1 gives "1 Month", 3 gives "3 Months" and 0 gives "0
        // Months".
        if (plan.tenure == 1) {
            tenureTextView.setText(plan.tenure + " Month");
        } else {
            tenureTextView.setText(plan.tenure + " Months");
        }
        despcriptionTextView.setText(plan.description);



        plansIndex.setTextSize(contentTextSize);


        costIndex.setTextSize(contentTextSize);

        speedIndex.setTextSize(contentTextSize);
        fuptextView.setTextSize(contentTextSize);
        afterFupTextView.setTextSize(contentTextSize);
        tenureTextView.setTextSize(contentTextSize);

        despcriptionTextView.setTextSize(descriptionTextSize);


        // Each listener is built with this column's plan or box, tying clicks to this plan rather
        // than to its position.
        headerBox.setOnClickListener(new PlanCheckClickListener(this, headerBox, plan));

        view.setOnClickListener(new PlanRowClickListener(this, headerRadioBox));

        headerRadioBox.setOnClickListener(new PlanRadioClickListener(this, plan, headerRadioBox));


        contentLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));


        // Each column is the screen width over 2.5, truncated, e.g. 1080 px gives 432 px, so about
        // two and a half columns fit across.
        layout.getLayoutParams().width = (int) (getResources().getDisplayMetrics().widthPixels / 2.5);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.borderLayoutColor));
        // A 1 px wide, full-height strip in the border colour separates this column from the next.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.addView(linearLayout);


    }

    /**
     * Matches by id, so the passed plan may be a different object with the same id; e.g. with ids
     * 5, 7 and 9 and 7 chosen, only 7 is left set. Every plan is updated, including those hidden
     * in buy mode, before buy mode is redrawn.
     */
    public void selectPlan(Plan selectedPlan)
    {


        for(Plan plan : (ArrayList<Plan>)plans)
        {
            if(selectedPlan.id != plan.id)
            {
                plan.selectedToBuy = false;
            }
            else
                plan.selectedToBuy = true ;
        }


        refreshPlanList(true);

    }



}
