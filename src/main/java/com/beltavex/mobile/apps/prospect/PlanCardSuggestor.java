/*
 * Shows a list of plan cards for a city and usage category passed in the launching intent, and
 * hands the chosen plan on to NewUserPlanCategoryActivity. initContent inflates the layout, reads
 * the extras, sets up the toolbar and a broadcast receiver, then calls loadPlans. loadPlans
 * fetches plans from PlanRepository on a background thread and attaches PlanCardAdapter on the UI
 * thread. The adapter reads the shared plans list; tapping a card or its radio button marks that
 * plan selected, logs an analytics event and starts the next activity with request code 12345. A
 * RESULT_OK reply is passed back to this activity's caller before it finishes.
 */
package com.beltavex.mobile.apps.prospect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UsageCategory;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * Uses inherited members it does not declare, such as layoutInflater, contentFrame, drawerLayout,
 * toolbar, context, numberFormat, spacing, verticalSpacing, textSize, descriptionTextSize and
 * screenName.
 */
public class PlanCardSuggestor extends BaseActivity2 {
    /**
     * Registered in initContent and unregistered in onDestroy; the null check there covers an
     * activity destroyed before initContent assigned it.
     */
    BaseActivity2.ActionReceiver actionReceiver;
    private FirebaseAnalytics analytics;
    Typeface typeface;
    /**
     * Read from the "CityName" extra; its name field picks the plans to load, and the object
     * itself is forwarded to the next activity.
     */
    CityInfo cityName;
    /**
     * Read from the "UsageCategory" extra; its category field is the second key passed to
     * PlanRepository.getPlans.
     */
    UsageCategory newUserPlanCategory;
    /**
     * Starts empty, so getCount is zero until loadPlans replaces the whole list; selectPlan later
     * changes the selected flag on its elements.
     */
    ArrayList<Plan> plans = new ArrayList<>();
    /**
     * Assigned before loadPlans runs, so the UI-thread callback can attach the adapter to it.
     */
    ListView listView;
    @Override
    @SuppressLint({"InflateParams", "SetTextI18n"})
    public void initContent() {

        // Inflated with a null root; the size comes from the MATCH_PARENT values given to addView
        // on the next line.
        contentView = layoutInflater.inflate(R.layout.plancard_suggestor, null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        analytics = FirebaseAnalytics.getInstance(this);
        // Both extras are cast to their exact model classes; an absent key yields null, which
        // makes loadPlans load nothing.
        cityName = (CityInfo) getIntent().getExtras().getSerializable("CityName");
        newUserPlanCategory = (UsageCategory) getIntent().getExtras().getSerializable("UsageCategory");
        // Keeps the navigation drawer closed on this screen, so the toolbar's back button is the
        // way out.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Listens only for the single action string added to the filter below.
        actionReceiver = new BaseActivity2.ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(actionReceiver, filter);

        SpannableString actionbarHeading = new SpannableString("Plan Suggestor");

        // The span covers the whole title, from 0 to its length; EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge unstyled.
        actionbarHeading.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, actionbarHeading.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(actionbarHeading);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        // Finishing here without setResult leaves the caller with the default RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView headerView = (TextView) contentView.findViewById(R.id.header);
        TextView recommendLabel = (TextView) contentView.findViewById(R.id.recommend);
        listView = (ListView) contentView.findViewById(R.id.listview);

        headerView.setTypeface(typeface);
        recommendLabel.setTypeface(typeface);

        // Appends the formatted "TotalGB" extra to the layout's header text; for example a header
        // "Usage" and 12.5 become "Usage 12.5 GB" if numberFormat prints 12.5 unchanged. A missing
        // key reads as 0.0.
        headerView.setText(headerView.getText() + " " + numberFormat.format(getIntent().getExtras().getDouble("TotalGB")) + " GB");
        // Returns at once because the fetch runs on its own thread, so the margin setup below is
        // not delayed by it.
        loadPlans();

        // The casts assume the label sits in a LinearLayout and the header in a FrameLayout;
        // setMargins edits the existing params object in place.
        LinearLayout.LayoutParams textViewLayoutParam = (LinearLayout.LayoutParams) recommendLabel.getLayoutParams();
        textViewLayoutParam.setMargins(spacing, spacing, spacing, spacing);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();
        layoutParams.setMargins(spacing, verticalSpacing, spacing, verticalSpacing);
    }

    /**
     * Loads on a worker thread so the repository call stays off the UI thread, then swaps in the
     * result and binds the adapter.
     */
    public void loadPlans(){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // If either extra was missing, no plans are fetched and the list never gets an
                // adapter.
                if(cityName != null && newUserPlanCategory != null){
                    PlanRepository planRepository = new PlanRepository();
                    plans = planRepository.getPlans(cityName.name, newUserPlanCategory.category);
                    // The ListView may only be touched on the UI thread, so the adapter is
                    // attached through runOnUiThread after plans has been replaced.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlanCardAdapter planCardAdapter = new PlanCardAdapter();
                            listView.setAdapter(planCardAdapter);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to the request code used by both click listeners; any other code, or a
        // result other than RESULT_OK, leaves this screen open.
        if(requestCode == 12345 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            // The empty intent carries no data, so only RESULT_OK reaches this activity's caller.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * No work is done when a base-class service task starts or completes on this screen.
     */
    @Override
    public void onTaskStarted(ServiceType sType) {

    }

    @Override
    public void onTaskCompleted(ServiceResponse serverResponse, ServiceType type) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(actionReceiver != null){
            unregisterReceiver(actionReceiver);
        }
    }

    /**
     * Positions are indexes into the outer plans list, and getItemId simply returns the position.
     */
    class PlanCardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return plans.size();
        }

        @Override
        public Object getItem(int i) {
            return plans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Keeps one selected plan: for three plans and position 1 the flags become false, true,
         * false; a position outside the list clears all of them. notifyDataSetChanged then redraws
         * the radio buttons.
         */
        void selectPlan(int position){
            for(int i=0;i<plans.size();i++) {
                if(i==position){
                    plans.get(i).selected=true;
                }else{
                    plans.get(i).selected=false;
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Caches the row's view lookups and is stored as the row's tag so recycled rows skip
         * findViewById.
         */
        public class CardViewHolder {
            public TextView speedLabel;
            public TextView speedValue;
            public TextView fupLabel;
            public TextView fupValue;
            public TextView headerView;
            public TextView afterFupLabel;
            public TextView afterFupValue;
            public TextView description;
            public TextView tenureLabel;
            public TextView tenureValue;
            public TextView costLabel;
            public TextView costValue;
            public RadioButton categoryButton;
            public LinearLayout cardLayout;
            public CardView cardView;
        }

        @SuppressLint({"InflateParams", "SetTextI18n"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The fresh holder is filled only when a row is inflated; for a recycled row it is
            // replaced by the one in the tag.
            CardViewHolder cardViewHolder = new CardViewHolder();
            if(convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.category_row, null);
                cardViewHolder.speedLabel = (TextView)convertView.findViewById(R.id.speedlabel);
                cardViewHolder.speedValue = (TextView)convertView.findViewById(R.id.speedvalue);
                cardViewHolder.fupLabel = (TextView) convertView.findViewById(R.id.fuplabel);
                cardViewHolder.fupValue = (TextView) convertView.findViewById(R.id.fupvalue);
                cardViewHolder.headerView = (TextView) convertView.findViewById(R.id.header);
                cardViewHolder.afterFupLabel = (TextView)convertView.findViewById(R.id.afterfuplabel);
                cardViewHolder.afterFupValue = (TextView)convertView.findViewById(R.id.afterfupvalue);
                cardViewHolder.description = (TextView)convertView.findViewById(R.id.description);
                cardViewHolder.tenureLabel = (TextView) convertView.findViewById(R.id.tenurelabel);
                cardViewHolder.tenureValue = (TextView) convertView.findViewById(R.id.tenurevalue);
                cardViewHolder.costLabel = (TextView)convertView.findViewById(R.id.costlabel);
                cardViewHolder.costValue = (TextView)convertView.findViewById(R.id.costvalue);
                cardViewHolder.categoryButton = (RadioButton)convertView.findViewById(R.id.category);
                cardViewHolder.cardLayout = (LinearLayout)convertView.findViewById(R.id.cardlayout);
                cardViewHolder.cardView = (CardView)convertView.findViewById(R.id.card);

                // Text size, typeface and padding are set once per inflated row, since recycled
                // rows keep them.
                cardViewHolder.speedLabel.setTextSize(textSize);
                cardViewHolder.speedValue.setTextSize(textSize);
                cardViewHolder.headerView.setTextSize(textSize);
                cardViewHolder.fupLabel.setTextSize(textSize);
                cardViewHolder.fupValue.setTextSize(textSize);
                cardViewHolder.afterFupLabel.setTextSize(textSize);
                cardViewHolder.afterFupValue.setTextSize(textSize);
                cardViewHolder.description.setTextSize(descriptionTextSize);
                cardViewHolder.tenureLabel.setTextSize(textSize);
                cardViewHolder.tenureValue.setTextSize(textSize);
                cardViewHolder.costLabel.setTextSize(textSize);
                cardViewHolder.costValue.setTextSize(textSize);
                cardViewHolder.categoryButton.setTextSize(textSize);

                cardViewHolder.description.setTypeface(typeface);
                cardViewHolder.headerView.setTypeface(typeface);
                cardViewHolder.categoryButton.setTypeface(typeface);
                cardViewHolder.speedLabel.setTypeface(typeface);
                cardViewHolder.speedValue.setTypeface(typeface);
                cardViewHolder.fupLabel.setTypeface(typeface);
                cardViewHolder.fupValue.setTypeface(typeface);
                cardViewHolder.afterFupLabel.setTypeface(typeface);
                cardViewHolder.afterFupValue.setTypeface(typeface);
                cardViewHolder.tenureLabel.setTypeface(typeface);
                cardViewHolder.tenureValue.setTypeface(typeface);
                cardViewHolder.costLabel.setTypeface(typeface);
                cardViewHolder.costValue.setTypeface(typeface);

                cardViewHolder.cardLayout.setPadding(spacing, spacing, spacing, spacing);
                // The speed and FUP rows get no bottom padding, unlike the remaining rows.
                cardViewHolder.speedLabel.setPadding(spacing, spacing, spacing, 0);
                cardViewHolder.speedValue.setPadding(spacing, spacing, spacing, 0);
                cardViewHolder.fupLabel.setPadding(spacing, spacing, spacing, 0);
                cardViewHolder.fupValue.setPadding(spacing, spacing, spacing, 0);
                cardViewHolder.afterFupLabel.setPadding(spacing, spacing, spacing, spacing);
                cardViewHolder.afterFupValue.setPadding(spacing, spacing, spacing, spacing);
                // The header gets vertical padding only, so its text aligns with the card edges.
                cardViewHolder.headerView.setPadding(0, spacing, 0, spacing);
                cardViewHolder.description.setPadding(spacing, spacing, spacing, spacing);
                cardViewHolder.tenureLabel.setPadding(spacing, spacing, spacing, spacing);
                cardViewHolder.tenureValue.setPadding(spacing, spacing, spacing, spacing);
                cardViewHolder.costLabel.setPadding(spacing, spacing, spacing, spacing);
                cardViewHolder.costValue.setPadding(spacing, spacing, spacing, spacing);

                convertView.setTag(cardViewHolder);
            }else {
                cardViewHolder = (CardViewHolder)convertView.getTag();
            }

            // Margins are reset on every bind because a recycled card may move position. Inner
            // edges use half spacing, so with spacing 16 two neighbouring cards are 8 + 8 = 16
            // apart while the outer edges get 16. A single plan takes the first branch and gets a
            // half bottom margin.
            if(position == 0) {
                LinearLayout.LayoutParams cardLayoutParams = (LinearLayout.LayoutParams)cardViewHolder.cardView.getLayoutParams();
                cardLayoutParams.setMargins(spacing, spacing, spacing, spacing/2);
            } else if(position == plans.size() - 1) {
                LinearLayout.LayoutParams cardLayoutParams = (LinearLayout.LayoutParams)cardViewHolder.cardView.getLayoutParams();
                cardLayoutParams.setMargins(spacing, spacing/2, spacing, spacing);
            } else {
                LinearLayout.LayoutParams cardLayoutParams = (LinearLayout.LayoutParams)cardViewHolder.cardView.getLayoutParams();
                cardLayoutParams.setMargins(spacing, spacing/2, spacing, spacing/2);
            }

            cardViewHolder.speedValue.setText(plans.get(position).speed + " " + plans.get(position).speedUnit);

            cardViewHolder.fupValue.setText(plans.get(position).dataGb + " GB");
            cardViewHolder.afterFupValue.setText(plans.get(position).afterFupSpeed);
            cardViewHolder.description.setText(plans.get(position).description);
            // The price is prefixed with the R.string.rs text.
            cardViewHolder.costValue.setText(getString(R.string.rs) + plans.get(position).price);
            cardViewHolder.tenureValue.setText(plans.get(position).tenureMonths + " Months");
            cardViewHolder.categoryButton.setText(plans.get(position).description);

            // Set on every bind so a recycled row does not keep the checked state of the plan it
            // showed before.
            if(plans.get(position).selected){
                cardViewHolder.categoryButton.setChecked(true);
            }else {
                cardViewHolder.categoryButton.setChecked(false);
            }

            // Replaced on every bind so the listener captures this row's current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Disables the row for 200 ms to absorb repeated taps; the Handler is created
                    // on the UI thread and posts the re-enable back to it.
                    view.setClickable(false);
                    view.setEnabled(false);
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            view.setClickable(true);
                            view.setEnabled(true);
                        }
                    };
                    handler.postDelayed(r, 200);
                    selectPlan(position);
                    AnalyticsLogger.logEvent(analytics, "PlanSuggesterPlanCadClick", screenName);
                    // Forwards the city, the "From" value and the chosen Plan to the next screen.
                    Intent intent = new Intent(PlanCardSuggestor.this, NewUserPlanCategoryActivity.class);
                    intent.putExtra("CityName", cityName);
                    intent.putExtra("From", getIntent().getExtras().getString("From"));
                    intent.putExtra("SelectedPlan", plans.get(position));
                    // ProspectDetails is copied only when the launching intent carried it.
                    if(getIntent().getExtras().containsKey("ProspectDetails")){
                        intent.putExtra("ProspectDetails", getIntent().getExtras().getSerializable("ProspectDetails"));
                    }
                    // The request code must match the check in onActivityResult for a RESULT_OK
                    // reply to close this screen.
                    startActivityForResult(intent, 12345);
                }
            });

            // Does the same as a row tap, except the analytics event is logged before selectPlan
            // rather than after.
            cardViewHolder.categoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    view.setClickable(false);
                    view.setEnabled(false);
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            view.setClickable(true);
                            view.setEnabled(true);
                        }
                    };
                    handler.postDelayed(r, 200);
                    AnalyticsLogger.logEvent(analytics, "PlanSuggesterPlanCadClick", screenName);
                    selectPlan(position);
                    Intent intent = new Intent(PlanCardSuggestor.this, NewUserPlanCategoryActivity.class);
                    intent.putExtra("CityName", cityName);
                    intent.putExtra("From", getIntent().getExtras().getString("From"));
                    intent.putExtra("SelectedPlan", plans.get(position));
                    if(getIntent().getExtras().containsKey("ProspectDetails")){
                        intent.putExtra("ProspectDetails", getIntent().getExtras().getSerializable("ProspectDetails"));
                    }
                    startActivityForResult(intent, 12345);
                }
            });

            return convertView;
        }
    }
}
