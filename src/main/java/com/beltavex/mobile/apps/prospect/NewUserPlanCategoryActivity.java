/*
 * Shows a list of plans for the prospect's city, lets the user pick one, sends the choice to the
 * server, and then opens BuyAccessories. setupScreen reads the intent extras (ProspectDetails,
 * CityName, SelectedPlan and From) and builds displayedPlans from the suggested plans. It then
 * starts loadPlans, whose background fetch only decides whether PlanAdapter is attached.
 * PlanAdapter draws displayedPlans, keeps exactly one plan marked as selected, and copies that
 * plan into nextButton's tag, which the Next click reads. Next calls bookPlan, and onTaskCompleted
 * chains the WS_PROSPECT_UPDATE reply into a prospect refetch, and the WS_PROSPECT_DETAILS reply
 * into the next screen.
 */
package com.beltavex.mobile.apps.prospect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.view.activity.BuyAccessories;
import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.ProspectDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class NewUserPlanCategoryActivity extends BaseActivity2 implements Toolbar.OnMenuItemClickListener {

    /**
     * Assigned only by the Next click, from nextButton's tag, and later forwarded by
     * onTaskCompleted to BuyAccessories. The local variable of the same name in setupScreen does
     * not write to this field.
     */
    Plan selectedPlan;
    /**
     * displayedPlans is what PlanAdapter renders. allPlans is filled by loadPlans and only decides
     * whether the adapter gets attached. selectedPlans receives the plan passed in the intent.
     */
    ArrayList<Plan> allPlans, displayedPlans, selectedPlans;
    ProspectDetails prospectDetails;
    public Button nextButton,previousButton;
    Typeface typeface;
    public ListView planList;
    LinearLayout buttonLayout;
    /**
     * Registered in setupScreen and unregistered in onDestroy; the null check there covers a
     * screen that was destroyed before registration.
     */
    ActionReceiver connectivityReceiver;
    public FirebaseAnalytics analytics;
    private CityInfo cityInfo;

    @SuppressLint("InflateParams")
    @Override
    public void setupScreen() {

        contentView= layoutInflater.inflate(R.layout.activity_new_user_plan_category, null);
        container.addView(contentView);
        // Listens only for the single action added to the filter below; the matching unregister is
        // in onDestroy.
        connectivityReceiver = new ActionReceiver();
        IntentFilter intentSFilter = new IntentFilter();
        intentSFilter.addAction("com.beltavex.mobile.app.activity");
        this.registerReceiver(connectivityReceiver, intentSFilter);

        // getExtras() must be non-null here and in the later reads. The ProspectDetails read here
        // supplies every field that bookPlan sends and the id used for the refetch.
        prospectDetails = (ProspectDetails) getIntent().getExtras().getSerializable("ProspectDetails");

        contentView.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.FILL_PARENT, CoordinatorLayout.LayoutParams.FILL_PARENT));
        activity=this;
        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(analytics, "ProspectDetailPlanScreen", BaseActivity2.isExistingUser);
        analytics.setCurrentScreen(this, "ProspectDetailPlanScreen", "ProspectDetailPlanScreen");

        // Locked closed, so this screen cannot be left through the side drawer; it can be left
        // only through the toolbar, Back, Previous or the home menu action.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        typeface = Typeface.createFromAsset(activity.getAssets(),"Roboto-Regular.ttf");

        displayedPlans=new ArrayList<>();
        // cityInfo must be non-null, because both getSuggestedPlans and loadPlans' getPlans
        // dereference cityInfo.name.
        cityInfo = (CityInfo) getIntent().getExtras().getSerializable("CityName");
        selectedPlans = new ArrayList<>();

        // This local hides the selectedPlan field, so the incoming plan is marked selected and
        // stored in selectedPlans, but it is not what Next books.
        Plan selectedPlan= (Plan) getIntent().getExtras().getSerializable("SelectedPlan");
        if (selectedPlan != null) {
            selectedPlan.selected = true;
            selectedPlans.add(selectedPlan);
        }

        // Closes the screen, the same as Back and Previous, without any confirmation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        SpannableString s = new SpannableString("Select Plan");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        planList = (ListView)contentView.findViewById(R.id.packages);
        nextButton = (Button)contentView.findViewById(R.id.btnNext);
        previousButton= (Button)contentView.findViewById(R.id.btnPrevious);
        buttonLayout = (LinearLayout) contentView.findViewById(R.id.buttonLayout);

        previousButton.setTypeface(typeface);
        nextButton.setTypeface(typeface);


        // The "From" extra must be present, because equalsIgnoreCase is called on it. "HomeMENU",
        // in any case, hides the Previous/Next bar, so no plan can be booked from this entry
        // point.
        if(getIntent().getExtras().getString("From").equalsIgnoreCase("HomeMENU"))
        {
            buttonLayout.setVisibility(View.GONE);
        }

        // Replaces the list created earlier in this method. Only the suggestions built below end
        // up on screen.
        displayedPlans=new ArrayList<>();
        PlanRepository planRepository  = new PlanRepository();
        // Reads selectedPlan.category from the local "SelectedPlan" extra, not the field; without
        // that extra no suggestions are loaded. cityInfo must also
        // be non-null.
        ArrayList<Plan> suggestedplans = selectedPlan != null ? planRepository.getSuggestedPlans(cityInfo.name, selectedPlan.category) : null;
        // Keep the first suggestion on top and list the rest in reverse order
        if(suggestedplans!=null)
        {
            // The first suggestion stays at index 0; the rest are appended last to second.
            // Example: suggestions [A,B,C,D] give [A,D,C,B]. Index 0 of the suggestions is never
            // added a second time, because the guard stops once reverseIndex reaches 0.
            displayedPlans.add(0, suggestedplans.get(0));
            int reverseIndex = suggestedplans.size()-1;
            for(int i=1; i<suggestedplans.size(); i++)
            {
                if(reverseIndex>0)
                    displayedPlans.add(i, suggestedplans.get(reverseIndex));
                reverseIndex--;
            }
        }

        // Marks the first row as selected by default, so its first bind puts that plan into
        // nextButton's tag. With no suggestions the list stays empty, the tag stays null, and Next
        // does nothing.
        if(displayedPlans!=null && !displayedPlans.isEmpty())
            displayedPlans.get(0).selected = true;

        // Runs asynchronously, so the list stays empty until the worker thread finishes and the
        // adapter is set.
        loadPlans();

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Disables the button for 200 ms to absorb repeated taps before the booking
                // request starts. The same pattern guards Previous and both row click listeners.
                v.setClickable(false);
                v.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200);
                AnalyticsLogger.logEvent(analytics, "ProspectDetlPlanNextClick", BaseActivity2.isExistingUser);
                // The tag is null only when no row has been bound as selected, for example when
                // the list is empty or the adapter has not been attached yet.
                if (nextButton.getTag()!=null) {
                    NewUserPlanCategoryActivity.this.selectedPlan = (Plan) nextButton.getTag();
                    bookPlan(NewUserPlanCategoryActivity.this.selectedPlan);
                }
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setClickable(false);
                v.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200);
                // finish() only schedules the close, so the analytics event after it is still
                // logged.
                finish();
                AnalyticsLogger.logEvent(analytics, "ProspectDetlPlanPrevClick", BaseActivity2.isExistingUser);
            }
        });

    }
    /**
     * Adapts displayedPlans into card rows. Selection is kept in each Plan's selected flag rather
     * than in the adapter, and every bind of the selected row refreshes the tags on planList and
     * nextButton.
     */
    class PlanAdapter extends BaseAdapter {

        /**
         * Caches the row's child views in the convertView tag, so recycled rows skip the
         * findViewById lookups.
         */
        public class PlanViewHolder {

            public TextView speedLabel, speedValue, fupLabel, fupValue, afterFupLabel, afterFupValue, description, tenureLabel, tenureValue, costLabel, costValue, header;
            public RadioButton categoryRadio;
            public LinearLayout cardLayout;
            public CardView card;
        }

        @Override
        public int getCount() {

            // Returns the list size; an empty list gives 0 either way.
            if (displayedPlans.size() > 0)
                return displayedPlans.size();

            return 0;
        }

        @Override
        public Object getItem(int position) {

            return displayedPlans.get(position);

        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Makes the selection exclusive. For example, pos 2 in a list of 4 gives flags [false,
         * false, true, false]. notifyDataSetChanged then rebinds the rows, so getView moves the
         * tags to the new plan.
         */
        void selectPosition(int pos) {
            for (int i=0; i<displayedPlans.size(); i++)
                displayedPlans.get(i).selected = (i == pos);

            this.notifyDataSetChanged();
        }

        @SuppressLint({"InflateParams", "SetTextI18n"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final PlanViewHolder holder;
            // Inflation, text sizes, typefaces and padding happen only when no recycled view is
            // offered. They therefore apply once per created row, not once per bind.
            if (convertView == null) {
                holder = new PlanViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.category_row, null);
                holder.speedLabel = (TextView) convertView.findViewById(R.id.speedlabel);
                holder.speedValue = (TextView) convertView.findViewById(R.id.speedvalue);
                holder.fupLabel = (TextView) convertView.findViewById(R.id.fuplabel);
                holder.fupValue = (TextView) convertView.findViewById(R.id.fupvalue);
                holder.header = (TextView) convertView.findViewById(R.id.header);
                holder.afterFupLabel = (TextView) convertView.findViewById(R.id.afterfuplabel);
                holder.afterFupValue = (TextView) convertView.findViewById(R.id.afterfupvalue);
                holder.description = (TextView) convertView.findViewById(R.id.description);
                holder.tenureLabel = (TextView) convertView.findViewById(R.id.tenurelabel);
                holder.tenureValue = (TextView) convertView.findViewById(R.id.tenurevalue);
                holder.costLabel = (TextView) convertView.findViewById(R.id.costlabel);
                holder.costValue = (TextView) convertView.findViewById(R.id.costvalue);
                holder.categoryRadio = (RadioButton) convertView.findViewById(R.id.category);
                holder.cardLayout = (LinearLayout) convertView.findViewById(R.id.cardlayout);
                holder.card = (CardView) convertView.findViewById(R.id.card);
                holder.speedLabel.setTextSize(smallTextSize);
                holder.speedValue.setTextSize(smallTextSize);
                holder.header.setTextSize(smallTextSize);
                holder.fupLabel.setTextSize(smallTextSize);
                holder.fupValue.setTextSize(smallTextSize);
                holder.afterFupLabel.setTextSize(smallTextSize);
                holder.afterFupValue.setTextSize(smallTextSize);
                holder.description.setTextSize(descriptionTextSize);
                holder.tenureLabel.setTextSize(smallTextSize);
                holder.tenureValue.setTextSize(smallTextSize);
                holder.costLabel.setTextSize(smallTextSize);
                holder.costValue.setTextSize(smallTextSize);
                holder.categoryRadio.setTextSize(smallTextSize);


                holder.header.setTypeface(typeface);
                holder.categoryRadio.setTypeface(typeface);
                holder.speedLabel.setTypeface(typeface);
                holder.speedValue.setTypeface(typeface);
                holder.fupLabel.setTypeface(typeface);
                holder.fupValue.setTypeface(typeface);
                holder.afterFupLabel.setTypeface(typeface);
                holder.afterFupValue.setTypeface(typeface);
                holder.description.setTypeface(typeface);
                holder.tenureLabel.setTypeface(typeface);
                holder.tenureValue.setTypeface(typeface);
                holder.costLabel.setTypeface(typeface);
                holder.costValue.setTypeface(typeface);

                holder.cardLayout.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
                holder.speedLabel.setPadding(cardPadding, cardPadding, cardPadding, 0);
                holder.speedValue.setPadding(cardPadding, cardPadding, cardPadding, 0);
                holder.fupLabel.setPadding(cardPadding, cardPadding, cardPadding, 0);
                holder.fupValue.setPadding(cardPadding, cardPadding, cardPadding, 0);
                holder.afterFupLabel.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
                holder.afterFupValue.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
                holder.header.setPadding(0, cardPadding, 0, cardPadding);
                holder.description.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
                holder.tenureLabel.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
                holder.tenureValue.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
                holder.costLabel.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
                holder.costValue.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);

                // For "HomeMENU" an empty StateListDrawable removes the radio circle, so the rows
                // show no selection marker; the button bar is also hidden here again.
                if(getIntent().getExtras().getString("From").equalsIgnoreCase("HomeMENU"))
                {
                    StateListDrawable drawable = new StateListDrawable();
                    holder.categoryRadio.setButtonDrawable(drawable);
                    buttonLayout.setVisibility(View.GONE);
                }

                convertView.setTag(holder);
            } else {
                holder = (PlanViewHolder) convertView.getTag();
            }

            // Adjacent cards each contribute half a cardPadding, so the gap between them totals
            // one cardPadding, while the outer edges get a full one. A single-row list takes the
            // position-0 branch, so its bottom margin is only half.
            if (position == 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.card.getLayoutParams();
                layoutParams.setMargins(cardPadding, cardPadding, cardPadding, cardPadding / 2);
            } else if (position == displayedPlans.size() - 1) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.card.getLayoutParams();
                layoutParams.setMargins(cardPadding, cardPadding / 2, cardPadding, cardPadding);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.card.getLayoutParams();
                layoutParams.setMargins(cardPadding, cardPadding / 2, cardPadding, cardPadding / 2);
            }

            // The header is shown only on the second row. It is hidden explicitly on every other
            // position, because recycled views keep their old visibility.
            if (position == 1) {
                holder.header.setVisibility(View.VISIBLE);
            } else {
                holder.header.setVisibility(View.GONE);
            }

            // Every text field is rebound on each call, because a recycled view still holds the
            // previous row's values.
            holder.speedValue.setText(displayedPlans.get(position).speed+" "+displayedPlans.get(position).speedUnit);
            holder.fupValue.setText(displayedPlans.get(position).fupLimit+" GB");
            holder.afterFupValue.setText(displayedPlans.get(position).speedAfterFup);
            holder.description.setText(displayedPlans.get(position).description);
            // The int cast drops the fraction, so a price of 499.99 is shown as 499 after the
            // currency string.
            holder.costValue.setText(getString(R.string.rs)+(int) displayedPlans.get(position).price);
            holder.tenureValue.setText(displayedPlans.get(position).tenure+" Months");
            holder.categoryRadio.setText(displayedPlans.get(position).description);

            // Only a selected row writes the tags; unselected rows leave them as they are. The
            // checked state is set in both branches so that recycled radios do not keep a stale
            // check.
            if (displayedPlans.get(position).selected) {
                planList.setTag(displayedPlans.get(position));
                holder.categoryRadio.setChecked(true);
                nextButton.setTag(displayedPlans.get(position));
            } else
                holder.categoryRadio.setChecked(false);

            // The listeners are rebuilt on every bind, because a recycled view may now show a
            // different position and the handlers capture it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setClickable(false);
                    v.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            v.setClickable(true);
                            v.setEnabled(true);
                        }
                    }, 200);
                    AnalyticsLogger.logEvent(analytics, "ProspectDetlPlanCardClick", BaseActivity2.isExistingUser);
                    // equalsIgnoreCase compares the whole string, so only "MENU" blocks selection.
                    // "HomeMENU" does not match, and tapping a row still selects it.
                    if (!(getIntent().getExtras().getString("From").equalsIgnoreCase("MENU"))) {
                        selectPosition(position);
                        nextButton.setTag(displayedPlans.get(position));
                    }
                }
            });

            // Taps on the radio itself go through the same path as taps on the card, so both
            // select the row and update nextButton's tag.
            holder.categoryRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setClickable(false);
                    v.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            v.setClickable(true);
                            v.setEnabled(true);
                        }
                    }, 200);
                    AnalyticsLogger.logEvent(analytics, "ProspectDetlPlanCardClick", BaseActivity2.isExistingUser);
                    if (!(getIntent().getExtras().getString("From").equalsIgnoreCase("MENU"))) {
                        selectPosition(position);
                        nextButton.setTag(displayedPlans.get(position));
                    }
                }
            });
            return convertView;
        }
    }
    /**
     * Fetches the city's plans on a new thread and attaches the adapter back on the UI thread. The
     * adapter renders displayedPlans, not allPlans.
     */
    public void loadPlans()
    {

        new Thread(new Runnable() {
            public void run() {

                // If this returns null, no adapter is ever set and the list stays empty, with no
                // message to the user.
                allPlans = new PlanRepository().getPlans(cityInfo.name);
                if (allPlans !=null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // setAdapter touches views, so it is posted to the UI thread rather
                            // than called from the worker.
                            planList.setAdapter(new PlanAdapter());
                        }
                    });
                }
            }
        }).start();

    }
    /**
     * Sends the prospect's stored fields together with the chosen plan's packageCode, planId and
     * planName. Two fields go as empty strings, and this activity receives the callbacks.
     */
    public void bookPlan(Plan selectedPlan)
    {
        NetworkChecker networkChecker =new NetworkChecker();
        // When offline, no request is made; only the dialog helper's loading state is cleared, so
        // nothing visibly happens beyond that.
        if(networkChecker.isConnected(activity)){
            WebServiceClient webServiceClient = new WebServiceClient();
            webServiceClient.updateProspect(this, prospectDetails.firstName, prospectDetails.lastName, prospectDetails.email,
                    prospectDetails.mobileNumber, prospectDetails.alternateNumber, prospectDetails.address,
                    "", prospectDetails.locality, prospectDetails.prospectId, prospectDetails.pincode, String.valueOf(prospectDetails.cityId), prospectDetails.area,
                    prospectDetails.leadSource, "", selectedPlan.packageCode, selectedPlan.planId, selectedPlan.planName, NewUserPlanCategoryActivity.this);
        }
        else {
            dialogHelper.setLoading(false);
        }
    }
    /**
     * Called when a web-service task starts; both replies that onTaskCompleted handles begin by
     * hiding this progress.
     */
    @Override
    public void onTaskStarted(ServiceType serviceId) {
        showProgress();
    }
    @Override
    public void onTaskCompleted(ServiceResponse result, ServiceType serviceType) {
        switch (serviceType){

            // A 200 response without an error is what moves the flow on: the prospect is
            // refetched and WS_PROSPECT_DETAILS continues to the next screen. A 200 with an
            // error, or any other status, just shows result.message. A null result is ignored
            // silently.
            case WS_PROSPECT_UPDATE:
                hideProgress();
                if(result != null && result.statusCode == 200) {
                    if(!result.error) {
                        WebServiceClient webServiceClient = new WebServiceClient();

                        webServiceClient.fetchProspectDetails(this, prospectDetails.prospectId, NewUserPlanCategoryActivity.this);
                        return;
                    }
                } else if(result == null)
                    return;
                dialogHelper.showAlert(result.message, "Alert", "OK", "");

                break;
            // Reached after the refetch started for WS_PROSPECT_UPDATE. It continues only when the
            // reply is 200 and its data is a ProspectDetails; other data with a 200 status, or any
            // other status, shows result.message, and a null result is dropped.
            case WS_PROSPECT_DETAILS:

                hideProgress();
                if(result != null && result.statusCode == 200) {
                    if(result.data instanceof ProspectDetails) {
                        // Replaces the prospect read from the intent, so the refreshed copy is
                        // what gets forwarded.
                        prospectDetails = (ProspectDetails) result.data;

                        Intent prospectActivity = new Intent(NewUserPlanCategoryActivity.this, BuyAccessories.class);
                        prospectActivity.putExtra("From", "DATEPICKER");
                        // This is the field set by the Next click, which is the plan that was just
                        // booked.
                        prospectActivity.putExtra("SelectedPlan", selectedPlan);
                        // The refreshed prospect is forwarded only if this screen itself received
                        // a ProspectDetails extra.
                        if(getIntent().getExtras().containsKey("ProspectDetails"))
                            prospectActivity.putExtra("ProspectDetails", prospectDetails);
                        prospectActivity.putExtra("CityName",cityInfo);
                        prospectActivity.putExtra("flag_check",true);
                        startActivity(prospectActivity);
                        // Finishing removes this screen from the back stack, so Back from the next
                        // screen does not return here.
                        finish();
                        return;
                    }
                } else if(result == null)
                    return;
                dialogHelper.showAlert(result.message, "Alert", "OK", "");
                break;


        }
    }

    /**
     * Consumes every toolbar menu click without acting on it.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only closes this screen, matching the toolbar navigation and Previous.
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }
    @Override
    protected void onDestroy() {
        // The receiver registered in setupScreen is released here, after the superclass teardown.
        super.onDestroy();
        if (connectivityReceiver!=null)
            unregisterReceiver(connectivityReceiver);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Asks for confirmation first; the "No" callback is empty, so declining keeps the user on
        // this screen.
        if (id == R.id.action_homescreen) {
                dialogHelper.showAlert("Do you want to cancel the process?", "Alert", "Yes", "No", -1, null, new AlertDialogHelper.DialogCallback() {
                    @Override
                    public void onPositive(int arg, Object extra) {
                        // Removes the saved prospect keys before leaving for a home screen.
                        PreferenceHelper.clearPreference("ProspectDetails", "ProspectId");;
                        Intent homeActivity = new Intent(NewUserPlanCategoryActivity.this, NewUserHomeScreen.class);
                        homeActivity.putExtra("ShowHelp",true);
                        homeActivity.putExtra("TagNewFrom",false);
                        Intent intent = new Intent(NewUserPlanCategoryActivity.this, NewExistingUserHomeScreen.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Both intents are built, but only one is started. isExistingUser == 2
                        // goes to NewExistingUserHomeScreen with CLEAR_TOP and the user details;
                        // any other value goes to NewUserHomeScreen with ShowHelp true.
                        if(isExistingUser == 2) {
                            intent.putExtra("UserDetails", getUserDetails());
                            startActivity(intent);
                        }
                        else {
                            startActivity(homeActivity);
                        }
                        finish();
                    }

                    @Override
                    public void onNegative(int arg, Object extra) {

                    }
                });
            // Returns true as soon as the dialog is shown, whichever button the user later
            // presses.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
