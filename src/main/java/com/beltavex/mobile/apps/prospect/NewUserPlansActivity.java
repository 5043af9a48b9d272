/*
 * Shows the plans for a city passed in the intent, lets the user pick one, and hands the choice to
 * the next screen. onCreate inflates the layout into the inherited container, registers a
 * broadcast receiver and wires the buttons. It then calls loadPlans, which fetches plans on a
 * worker thread, marks the first one selected and installs a PlanAdapter on the UI thread. The
 * adapter and the click handlers share the plans list. The chosen plan travels as the tag of
 * nextButton, which the Next handler reads. The Yes button opens a dialog that branches to two
 * other screens, and the home menu item asks for confirmation before leaving the flow.
 */
package com.beltavex.mobile.apps.prospect;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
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
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.ProspectDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * The screen must be started with extras: a CityInfo under "CityName" and a "From" string, with
 * "ProspectDetails" optional. Every read goes through getIntent().getExtras() with no null check,
 * so the intent must carry an extras bundle.
 */
public class NewUserPlansActivity extends BaseActivity2 implements NavigationView.OnNavigationItemSelectedListener {
    public ListView packageList;
    public Button nextButton;
    public Button previousButton;
    public FirebaseAnalytics firebaseAnalytics;
    public TextView yesButton, planText;
    Typeface typeface;
    private CityInfo city;
    /**
     * Written by the loader thread and read by the adapter on the UI thread. It stays null until
     * loadPlans finishes, and it stays null for good when city is null; getCount treats null as
     * zero rows.
     */
    private ArrayList<Plan> plans;
    /**
     * Holds the same plan that is stored as nextButton's tag; both are updated together in getView
     * and in the row click handlers.
     */
    Plan selectedPlan;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    ActionReceiver usageReceiver;


    @SuppressLint("InflateParams")
    @Override
    public void onCreate() {
        // layoutInflater, contentContainer, drawerLayout, toolbar and alertDialogHelper are
        // inherited fields, and this screen's view is added inside the base activity's container
        // rather than set as the whole content.
        contentView = layoutInflater.inflate(R.layout.activity_new_user_plans, null);
        contentContainer.addView(contentView);
        // The receiver listens only for the single custom action added to the filter below.
        usageReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(usageReceiver, intentFilter);

        contentView.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT));

        context = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(firebaseAnalytics, "ProspectPlanScreen", isLoggedIn);
        firebaseAnalytics.setCurrentScreen(this, "ProspectPlanScreen", "ProspectPlanScreen");

        // The drawer is locked closed, so the navigation callback below has nothing to react to on
        // this screen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        // A missing "CityName" extra gives a null city; loadPlans then does nothing and the list
        // stays empty.
        city = (CityInfo) getIntent().getExtras().getSerializable("CityName");

        // The toolbar arrow, the Previous button and the back key all simply finish this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
//Setting Title with custom font
        SpannableString s = new SpannableString("Select Plan");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        // The views must be looked up before loadPlans runs, because the adapter it installs
        // writes to nextButton and packageList.
        packageList = (ListView) contentView.findViewById(R.id.packages);
        nextButton = (Button) contentView.findViewById(R.id.btnNext);
        previousButton = (Button) contentView.findViewById(R.id.btnPrevious);
        yesButton = (TextView) contentView.findViewById(R.id.yesButton);
        planText = (TextView) contentView.findViewById(R.id.plan_txt);
        planText.setTypeface(typeface);
        yesButton.setTypeface(typeface);
        previousButton.setTypeface(typeface);
        nextButton.setTypeface(typeface);

        // The plans load in the background while the listeners below are attached. Until the
        // adapter is set, tapping Next finds no tag and shows the alert.
        loadPlans();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Disabling the view for 200 ms blocks rapid double taps, which would otherwise
                // start the next screen twice. The same guard is repeated on every button and row
                // here.
                view.setClickable(false);
                view.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                }, 200);
                AnalyticsLogger.logEvent(firebaseAnalytics, "ProspectPlanNextClick", isLoggedIn);

                // The tag is set whenever a selected row is drawn or a row is tapped. Because
                // loadPlans preselects the first plan, the tag is normally present once the list
                // has rendered.
                if (nextButton.getTag() != null) {
                    Plan plan = (Plan) nextButton.getTag();
                    Intent i = new Intent(context, NewUserPlanCategoryActivity.class);
                    i.putExtra("CityName", city);
                    // The whole list is forwarded along with the chosen plan, so the next screen
                    // gets both.
                    i.putExtra("Plans", plans);
                    // ProspectDetails is copied only when present, so the next screen sees the
                    // same key presence as this one. A missing "From" is forwarded as null.
                    if(getIntent().getExtras().containsKey("ProspectDetails")){
                        i.putExtra("ProspectDetails", getIntent().getExtras().getSerializable("ProspectDetails"));
                    }
                    i.putExtra("From", getIntent().getExtras().getString("From"));
                    i.putExtra("SelectedPlan", plan);
                    startActivity(i);
                } else {
                    alertDialogHelper.show(getResources().getString(R.string.selectPlanstoBuy), "Alert", "OK", "");
                }
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.setClickable(false);
                view.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                }, 200);
                AnalyticsLogger.logEvent(firebaseAnalytics, "ProspectPlanYesClick", isLoggedIn);

                // The prospect argument is null when the extra is absent, and the popup uses it
                // only to decide whether to forward that extra.
                if(getIntent().getExtras().containsKey("ProspectDetails")){
                    showInternetUsagePopup(city, getIntent().getExtras().getString("From"),(ProspectDetails) getIntent().getExtras().getSerializable("ProspectDetails"));
                }else{
                    showInternetUsagePopup(city, getIntent().getExtras().getString("From"),null);
                }
            }
        });


        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.setClickable(false);
                view.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                }, 200);
                AnalyticsLogger.logEvent(firebaseAnalytics, "ProspectPlanPrevClick", isLoggedIn);
                finish();
            }
        });
    }

    /**
     * getPlans runs on a new thread, and the adapter is created on the UI thread after the list
     * arrives. Any change that reads plans elsewhere must allow for it still being null during
     * that window.
     */
    public void loadPlans() {
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (city != null) {
                    PlanRepository repo = new PlanRepository();
                    plans = repo.getPlans(city.cityId, 1);
                    if (plans != null && !plans.isEmpty()) {
                        // Preselecting the first plan makes the first getView call tag nextButton
                        // with it, so Next works without a tap. For example, with three plans,
                        // index 0 is drawn checked and expanded.
                        Plan p = plans.get(0);
                        if (p != null) {
                            p.selected = true;
                        }
                    }
                    // The adapter is installed even when the fetch returned null or an empty list;
                    // getCount then reports zero rows.
                    NewUserPlansActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            packageList.setAdapter(new PlanAdapter());
                        }
                    });
                }
            }
        });
        t.start();
    }

    /**
     * Builds a custom dialog with three buttons. Yes opens UsageCategoryActivity, No opens
     * PlanSuggestor, and Skip only dismisses the dialog. Both forward paths carry the city and
     * "From", plus ProspectDetails when the prospect is non-null.
     */
    public void showInternetUsagePopup(final CityInfo city, final String from, final ProspectDetails prospect) {
        AnalyticsLogger.logEvent(firebaseAnalytics, "InternetUsagePopUp", isLoggedIn);
        View v = getLayoutInflater().inflate(R.layout.internetusage, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView message = (TextView) v.findViewById(R.id.message);
        final Button yesbtn = (Button) v.findViewById(R.id.yes);
        final Button nobtn = (Button) v.findViewById(R.id.no);
        final Button skip = (Button) v.findViewById(R.id.skip);

        final LinearLayout rootLayout = (LinearLayout) v.findViewById(R.id.rootLayout);

        yesbtn.setTextSize(buttonTextSize);
        nobtn.setTextSize(buttonTextSize);
        skip.setTextSize(buttonTextSize);

        message.setTypeface(typeface);
        yesbtn.setTypeface(typeface);
        nobtn.setTypeface(typeface);
        skip.setTypeface(typeface);

        // The root gets side and top padding but none at the bottom, so the button row sits flush
        // with the bottom edge.
        rootLayout.setPadding(dialogPadding, dialogPadding, dialogPadding, 0);
        message.setPadding(0, dialogPadding, 0, 0);
        // The outer edges of the row get full buttonPadding and the inner edges get half.
        // Neighbouring halves add up to one full gap: with buttonPadding 20, Yes's right 10 plus
        // No's left 10 gives 20 between them.
        yesbtn.setPadding(buttonPadding, buttonPadding, buttonPadding / 2, buttonPadding);
        nobtn.setPadding(buttonPadding / 2, buttonPadding, buttonPadding / 2, buttonPadding);
        skip.setPadding(buttonPadding / 2, buttonPadding, buttonPadding, buttonPadding);
        skip.setVisibility(View.VISIBLE);
        message.setTextSize(textSize);
        builder.setView(v);

        // The dialog is shown before the listeners are attached; this is harmless because clicks
        // are delivered later on the same UI thread.
        final AlertDialog dialog = builder.create();
        dialog.show();
        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenTracker.trackEvent("YesButton", "ShowInternetUsage", "ShowUsage");
                Intent intent = new Intent(context, UsageCategoryActivity.class);
                intent.putExtra("CityName", city);
                intent.putExtra("From", from);
                if(prospect != null){
                    // The ProspectDetails value is read again from this activity's intent rather
                    // than taken from the prospect parameter, which serves only as the presence
                    // test.
                    intent.putExtra("ProspectDetails", getIntent().getExtras().getSerializable("ProspectDetails"));
                }
                startActivity(intent);
                // The dialog is dismissed after the new screen starts, while this activity stays
                // on the stack beneath it.
                dialog.dismiss();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, PlanSuggestor.class);
                i.putExtra("CityName", city);
                i.putExtra("From", from);
                if(prospect != null){
                    i.putExtra("ProspectDetails", getIntent().getExtras().getSerializable("ProspectDetails"));
                }
                startActivity(i);
                dialog.dismiss();
            }
        });
    }

    /**
     * Selection state lives in each Plan's selected flag rather than in the adapter. selectPlan
     * keeps exactly one flag true, and getView turns the flags into checked, expanded rows.
     */
    class PlanAdapter extends BaseAdapter {

        /**
         * Sets only the plan at the given position to selected and clears the rest; for 3 plans
         * and id 2 the flags become false, false, true. notifyDataSetChanged then redraws the
         * rows, and getView sets the tags again. plans must be non-null here, which holds because
         * rows exist only when it has entries.
         */
        void selectPlan(int id) {
            for (int i = 0; i < plans.size(); i++) {
                plans.get(i).selected = i == id;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero rows, so getView and getItem are never asked for a
            // position in that case.
            if (plans != null && plans.size() > 0) {
                return plans.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return plans.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, since plans carry no stable key used here.
            return i;
        }

        @SuppressLint({"InflateParams", "SetTextI18n"})
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh holder is built on every call, but on recycled views it is replaced by the
            // one stored in the view's tag.
            PlanViewHolder holder = new PlanViewHolder();
            // Fonts, sizes and padding are applied only when a row is first inflated. Recycled
            // rows keep that styling, so only the data and the selection state are rebound below.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.new_user_plan_row, null);
                holder.cardLayout = (LinearLayout) view.findViewById(R.id.cardlayout);
                holder.lineLayout = (LinearLayout) view.findViewById(R.id.lineLayout);
                holder.detailLayout = (LinearLayout) view.findViewById(R.id.detailLayout);
                holder.linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
                holder.dataText = (TextView) view.findViewById(R.id.dataText);
                holder.speedText = (TextView) view.findViewById(R.id.speedText);
                holder.tenureValue = (TextView) view.findViewById(R.id.tenurevalue);
                holder.tenureLabel = (TextView) view.findViewById(R.id.tenurelabel);
                holder.costLabel = (TextView) view.findViewById(R.id.costlabel);
                holder.costValue = (TextView) view.findViewById(R.id.costvalue);
                holder.speedLabel = (TextView) view.findViewById(R.id.speedlabel);
                holder.speedValue = (TextView) view.findViewById(R.id.speedvalue);
                holder.fupLabel = (TextView) view.findViewById(R.id.fuplabel);
                holder.fupValue = (TextView) view.findViewById(R.id.fupvalue);
                holder.afterFupLabel = (TextView) view.findViewById(R.id.afterfuplabel);
                holder.afterFupValue = (TextView) view.findViewById(R.id.afterfupvalue);
                holder.tabLayout = (TableLayout) view.findViewById(R.id.tabLayout);
                holder.category = (RadioButton) view.findViewById(R.id.category);
                holder.card=(CardView)view.findViewById(R.id.card);

                holder.category.setTypeface(typeface);
                holder.speedText.setTypeface(typeface);
                holder.dataText.setTypeface(typeface);
                holder.speedLabel.setTypeface(typeface);
                holder.speedValue.setTypeface(typeface);
                holder.fupLabel.setTypeface(typeface);
                holder.fupValue.setTypeface(typeface);
                holder.afterFupLabel.setTypeface(typeface);
                holder.afterFupValue.setTypeface(typeface);
                holder.tenureLabel.setTypeface(typeface);
                holder.tenureValue.setTypeface(typeface);
                holder.costLabel.setTypeface(typeface);
                holder.costValue.setTypeface(typeface);

                holder.speedText.setTextSize(textSize);
                holder.dataText.setTextSize(textSize);
                holder.speedLabel.setTextSize(textSize);
                holder.speedValue.setTextSize(textSize);
                holder.fupLabel.setTextSize(textSize);
                holder.fupValue.setTextSize(textSize);
                holder.afterFupLabel.setTextSize(textSize);
                holder.afterFupValue.setTextSize(textSize);
                holder.tenureLabel.setTextSize(textSize);
                holder.tenureValue.setTextSize(textSize);
                holder.costLabel.setTextSize(textSize);
                holder.costValue.setTextSize(textSize);

                holder.category.setTextSize(textSize);
                holder.cardLayout.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
                holder.speedLabel.setPadding(rowPadding, rowPadding, rowPadding, 0);
                holder.speedValue.setPadding(rowPadding, rowPadding, rowPadding, 0);
                holder.fupLabel.setPadding(rowPadding, rowPadding, rowPadding, 0);
                holder.fupValue.setPadding(rowPadding, rowPadding, rowPadding, 0);
                holder.afterFupLabel.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
                holder.afterFupValue.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
                holder.tenureLabel.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
                holder.tenureValue.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
                holder.costLabel.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
                holder.costValue.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);

                view.setTag(holder);

            } else {
                holder = (PlanViewHolder) view.getTag();
            }
            // The cast requires the card's parent in new_user_plan_row to be a RelativeLayout. The
            // bottom margin is half of rowPadding so consecutive cards are not spaced twice as far
            // apart.
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.card.getLayoutParams();
            params.setMargins(rowPadding,rowPadding,rowPadding,rowPadding/2);
            holder.speedValue.setText(plans.get(i).speed + " " + plans.get(i).speedUnit);
            holder.speedText.setText("Speed: " + plans.get(i).speed + " " + plans.get(i).speedUnit);
            holder.dataText.setText("Data: " + plans.get(i).dataGb+ " " + "GB");
            holder.fupValue.setText(plans.get(i).dataGb + " " + "GB");
            holder.afterFupValue.setText(plans.get(i).afterFupSpeed);

            // The price is prefixed with the R.string.rs resource text.
            holder.costValue.setText(getString(R.string.rs) + plans.get(i).price);
            holder.tenureValue.setText(plans.get(i).tenureMonths + " " + "Months");
            holder.category.setText(plans.get(i).categoryName);
            // A selected row is drawn expanded (table shown, summary hidden) and also updates
            // packageList's tag, selectedPlan and nextButton's tag, so merely drawing the selected
            // row makes it the plan Next will use.
            if (plans.get(i).selected) {
                packageList.setTag(plans.get(i));
                holder.category.setChecked(true);
                holder.detailLayout.setVisibility(View.GONE);
                holder.tabLayout.setVisibility(View.VISIBLE);
                selectedPlan = plans.get(i);
                nextButton.setTag(plans.get(i));
            } else {
                holder.category.setChecked(false);
                holder.detailLayout.setVisibility(View.VISIBLE);
                holder.tabLayout.setVisibility(View.GONE);
                holder.linearLayout.setVisibility(View.GONE);
                holder.lineLayout.setVisibility(View.GONE);
            }
            // Listeners are replaced on every bind so that a recycled row captures its current
            // position i rather than the one it was first built for.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    view.setClickable(false);
                    view.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setClickable(true);
                            view.setEnabled(true);
                        }
                    }, 200);
                    AnalyticsLogger.logEvent(firebaseAnalytics, "ProspectPlanCardClick", isLoggedIn);

                    // selectPlan redraws the list, which sets the tag again; the direct assignment
                    // makes the choice take effect right away, without waiting for that redraw.
                    selectPlan(i);
                    selectedPlan = plans.get(i);
                    nextButton.setTag(plans.get(i));
                }
            });
            // The radio button handles its own taps, so a tap on it does not reach the row's
            // listener. It is given the same handler so that either target selects the plan.
            holder.category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    view.setClickable(false);
                    view.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setClickable(true);
                            view.setEnabled(true);
                        }
                    }, 200);
                    AnalyticsLogger.logEvent(firebaseAnalytics, "ProspectPlanCardClick", isLoggedIn);

                    selectPlan(i);
                    selectedPlan = plans.get(i);
                    nextButton.setTag(plans.get(i));
                }
            });

            return view;
        }

        /**
         * Caches the row's views in the row's tag, so a recycled row skips the findViewById
         * lookups.
         */
        public class PlanViewHolder {
            LinearLayout cardLayout;
            LinearLayout linearLayout;
            LinearLayout lineLayout;
            LinearLayout detailLayout;
            TextView dataText;
            TextView speedText;
            TextView tenureValue;
            TextView tenureLabel;
            TextView costLabel;
            TextView costValue;
            TextView speedLabel;
            TextView speedValue;
            TextView fupLabel;
            TextView fupValue;
            TextView afterFupLabel;
            TextView afterFupValue;
            public TableLayout tabLayout;
            public RadioButton category;
            public CardView card;
        }
    }

    /**
     * Reports every item as handled without doing anything; the drawer is locked closed in
     * onCreate.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, matching the Previous button and the toolbar arrow.
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /* (non-Javadoc)
    * @see android.app.Activity#onDestroy()
    */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers an activity destroyed before onCreate reached registration, where
        // unregistering an unregistered receiver would throw.
        if (usageReceiver != null) {
            unregisterReceiver(usageReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        // Asks for confirmation before leaving the flow. On Yes it removes the stored ProspectId,
        // then picks a home screen by login state and finishes this activity.
        if (id == R.id.action_homescreen) {
            alertDialogHelper.show("Do you want to cancel the process?", "Alert",
                    "Yes", "No", -1, null, new AlertDialogHelper.DialogCallback() {
                        @Override
                        public void onPositive(int which, Object data) {
                            PreferenceHelper.remove("ProspectDetails", "ProspectId");
                            // Both intents are built up front, but only one is started. A
                            // logged-in user goes to NewExistingUserHomeScreen with user details
                            // and CLEAR_TOP; anyone else goes to NewUserHomeScreen with ShowHelp
                            // true and TagNewFrom false.
                            Intent newuser = new Intent(NewUserPlansActivity.this, NewUserHomeScreen.class);
                            newuser.putExtra("ShowHelp", true);
                            newuser.putExtra("TagNewFrom", false);
                            Intent i = new Intent(NewUserPlansActivity.this, NewExistingUserHomeScreen.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if (isLoggedIn) {
                                i.putExtra("UserDetails", getUserDetails());
                                startActivity(i);
                            } else {
                                startActivity(newuser);
                            }
                            finish();
                        }

                        @Override
                        public void onNegative(int which, Object data) {

                        }
                    });
            // Returning true marks the item handled, so the base class never sees this id; other
            // ids fall through to super.
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {

    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {

    }

}
