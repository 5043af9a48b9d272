/*
 * Lets the user pick a pick-up day (tomorrow or the day after) and one of six fixed two-hour
 * slots, then passes the choice on to NewUserConfirmCartActivity. initLayout builds the screen,
 * sets selectedDate to tomorrow and selectedSlot to the first slot, and wires the two day cards,
 * the slot button and the Next button. Each of these changes the shared selectedDate/selectedSlot
 * pair and calls updateSelectionText to refresh the summary. The slot popup's TimeSlotAdapter
 * reads and writes the slot index kept in pickTimeButton's tag, so the button, the popup and the
 * summary agree. onTaskCompleted handles prospect fetch and update responses; after an update it
 * looks up the plan in the background and opens either the cart or the accessory purchase screen.
 */
package com.beltavex.mobile.apps.prospect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.CartActivity;
import com.beltavex.mobile.apps.view.activity.BuyAccessories;
import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.DateFormatter;
import com.beltavex.mobile.apps.analytics.DisplayScaler;
import com.beltavex.mobile.apps.custom.CustomView;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.ProspectDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.plans.ClearAccountCache;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The first and second card views and their labels always stand for tomorrow and the day after
 * tomorrow, in that order; highlightSelectedDay and the card listeners rely on that pairing.
 */
public class DateTimePickerActivity extends BaseActivity2 {

    /**
     * Despite the "Day" name, these two labels show the month abbreviation from getMonthName.
     */
    private TextView firstDayLabel;
    private TextView secondDayLabel;
    private TextView firstDateLabel;
    private TextView secondDateLabel;
    private TextView firstYearLabel;
    private TextView secondYearLabel;

    CardView firstCard;
    CardView secondCard;

    private Button pickTimeButton;

    /**
     * Held as "yyyy-MM-dd HH:mm:ss" text with the time fixed at 00:00:00. Month and day are not
     * zero-padded, and every DateFormatter.reformat call in this class parses it with that
     * pattern.
     */
    private String selectedDate;
    /**
     * Always one entry of timeSlots. It is set at start-up, on a slot click, and also whenever the
     * adapter draws the row whose index matches pickTimeButton's tag.
     */
    private String selectedSlot;

    private TextView selectionText;

    ProspectDetails prospect;

    /**
     * Replaced by a new dialog each time showTimeSlotPopup runs; the adapter's click handlers
     * dismiss whichever instance is current.
     */
    private CustomView slotDialog;
    BaseActivity2.ActionReceiver refreshReceiver;

    public FirebaseAnalytics analytics;

    Typeface typeface;

    /**
     * Filled in initLayout with six windows from 9:00 AM to 9:00 PM. The adapter uses list
     * positions 0 to 5 as slot indexes.
     */
    ArrayList<String> timeSlots = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    private void updateSelectionText() {
        String og = DateFormatter.reformat("yyyy-MM-dd HH:mm:ss", "EEE, dd MMM yyyy", selectedDate);
        selectionText.setText(og + "\nbetween " + selectedSlot);
    }

    @SuppressLint("SetTextI18n")
    private void showTimeSlotPopup(int selectedPos) {
        View customView = LayoutInflater.from(activity).inflate(R.layout.from_layout, null);
        ListView lvMeetings = customView.findViewById(R.id.lvListMembers);

        TextView header = customView.findViewById(R.id.header);
        header.setTextSize(labelTextSize);
        header.setTypeface(typeface);
        header.setText("Select Time Slot");
        header.setPadding(margin, margin, margin, margin);

        // Sized to the screen minus 100 px in width and 200 px in height, so the popup never fills
        // the whole display.
        slotDialog = new CustomView(activity, customView, getResources().getDisplayMetrics().widthPixels - 100, getResources().getDisplayMetrics().heightPixels - 200, true);

        // An empty slot list hides the list view, but the dialog still opens showing only its
        // header.
        if (timeSlots != null && timeSlots.size() > 0) {
            lvMeetings.setVisibility(View.VISIBLE);
            TimeSlotAdapter cityAdapter = new TimeSlotAdapter(activity, timeSlots);

            pickTimeButton.setTag(selectedPos);
            lvMeetings.setAdapter(cityAdapter);
        } else {
            lvMeetings.setVisibility(View.GONE);
        }
        if (slotDialog != null && slotDialog.isShowing())
            slotDialog.dismiss();

        slotDialog.show();
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public void initLayout() {
        // The inflated layout is added to the container at full width and height before any
        // findViewById call on contentView, since every later lookup depends on it.
        contentView = layoutInflater.inflate(R.layout.date_time_picker, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // activity must be assigned here because the adapter and showTimeSlotPopup inflate views
        // through it.
        activity = this;

        analytics = FirebaseAnalytics.getInstance(this);

        AnalyticsLogger.logEvent(analytics, "PickDateTimeScreen", sourceTag);
        analytics.setCurrentScreen(this, "PickDateTimeScreen", "PickDateTimeScreen");
        // Keeps the navigation drawer closed and locked, so the toolbar's navigation button only
        // serves as the back action set below.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            SpannableString s = new SpannableString("Pick Up Date & Time");
            s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(s);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }

        // Up navigation does not simply finish. It reopens the confirm-cart screen with the same
        // user, prospect, city, origin and plan extras, but without the chosen slot. The intent
        // must carry extras, or getExtras() here returns null.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DateTimePickerActivity.this, NewUserConfirmCartActivity.class);
                i.putExtra("UserDetails", userDetails);
                i.putExtra("ProspectDetails", prospect);
                i.putExtra("CityName", getIntent().getExtras().getSerializable("CityName"));
                i.putExtra("From", getIntent().getExtras().getString("From"));
                i.putExtra("SelectedPlan", getIntent().getExtras().getSerializable("SelectedPlan"));
                startActivity(i);
                finish();
            }
        });

        // Registered here and unregistered in onDestroy; the null check there covers an activity
        // destroyed before this line runs.
        refreshReceiver = new BaseActivity2.ActionReceiver();
        IntentFilter actionReceiver = new IntentFilter();
        actionReceiver.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(refreshReceiver, actionReceiver);

        // Both objects come from the launching intent. prospect is later changed in place by the
        // Next button and may be replaced by a WS_PROSPECT_DETAILS response.
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
        prospect = (ProspectDetails) getIntent().getExtras().getSerializable("ProspectDetails");

        firstDayLabel = (TextView) contentView.findViewById(R.id.day1);
        secondDayLabel = (TextView) contentView.findViewById(R.id.day2);
        firstDateLabel = (TextView) contentView.findViewById(R.id.date1);
        secondDateLabel = (TextView) contentView.findViewById(R.id.date2);
        firstYearLabel = (TextView) contentView.findViewById(R.id.year1);
        secondYearLabel = (TextView) contentView.findViewById(R.id.year2);

        pickTimeButton = contentView.findViewById(R.id.pickTime);
        pickTimeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);

        LinearLayout cardLayout1 = contentView.findViewById(R.id.cardLayout1);
        LinearLayout cardLayout2 = contentView.findViewById(R.id.cardLayout2);

        firstCard = contentView.findViewById(R.id.card1);
        secondCard = contentView.findViewById(R.id.card2);

        // Card margins are applied by changing the existing LinearLayout params in place, so the
        // cards' parents must be LinearLayouts for this cast to work.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) firstCard.getLayoutParams();
        linearLayoutParams.setMargins(margin, margin, margin, margin);
        linearLayoutParams = (LinearLayout.LayoutParams) secondCard.getLayoutParams();
        linearLayoutParams.setMargins(margin, margin, margin, margin);

        cardLayout1.setPadding(margin, margin, margin, margin);
        cardLayout2.setPadding(margin, margin, margin, margin);

        // Month and year labels are scaled from 30 and the day-of-month from 72, which makes the
        // date number the dominant text on each card.
        firstDayLabel.setTextSize(displayScaler.scale(30F));
        secondDayLabel.setTextSize(displayScaler.scale(30F));
        firstDateLabel.setTextSize(displayScaler.scale(72F));
        secondDateLabel.setTextSize(displayScaler.scale(72F));
        firstYearLabel.setTextSize(displayScaler.scale(30F));
        secondYearLabel.setTextSize(displayScaler.scale(30F));

        // The list order sets the indexes stored in pickTimeButton's tag: 0 is 9:00 AM - 11:00 AM
        // and 5 is 7:00 PM - 9:00 PM.
        this.timeSlots.add("9:00 AM - 11:00 AM");
        this.timeSlots.add("11:00 AM - 1:00 PM");
        this.timeSlots.add("1:00 PM - 3:00 PM");
        this.timeSlots.add("3:00 PM - 5:00 PM");
        this.timeSlots.add("5:00 PM - 7:00 PM");
        this.timeSlots.add("7:00 PM - 9:00 PM");

        this.selectionText = contentView.findViewById(R.id.pickDateTimeValue);

        TextView dateTimePickerLabel = contentView.findViewById(R.id.dateTimePickerLabel);
        TextView chooseDateLLabel = contentView.findViewById(R.id.chooseDateLLabel);
        TextView chooseTimeLabel = contentView.findViewById(R.id.chooseTimeLabel);
        TextView pickDateTimeLabel = contentView.findViewById(R.id.pickDateTimeLabel);

        Button nextButton = contentView.findViewById(R.id.nextButton);

        final Calendar c1 = Calendar.getInstance();
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int before it is added to the
        // long time. Tomorrow is therefore exactly one day of milliseconds from now, keeping the
        // current time of day.
        long tmrw = c1.getTimeInMillis() + 24 * 60 * 60 * 1000;

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(tmrw);

        // A second 86,400,000 ms step gives the day after tomorrow from the same starting instant.
        tmrw += 24 * 60 * 60 * 1000;

        final Calendar dayAfterTmrw = Calendar.getInstance();
        dayAfterTmrw.setTimeInMillis(tmrw);


        // Calendar.MONTH counts from 0, so 1 is added before the lookup; a MONTH value of 8
        // becomes 9 and shows "Sept".
        firstDayLabel.setText("" + getMonthName((1 + tomorrow.get(Calendar.MONTH))));
        secondDayLabel.setText("" + getMonthName((1 + dayAfterTmrw.get(Calendar.MONTH))));

        firstDateLabel.setText("" + tomorrow.get(Calendar.DATE));
        secondDateLabel.setText("" + dayAfterTmrw.get(Calendar.DATE));

        firstYearLabel.setText("" + tomorrow.get(Calendar.YEAR));
        secondYearLabel.setText("" + dayAfterTmrw.get(Calendar.YEAR));

        // The default selection is tomorrow at midnight, so the summary and the Next button have a
        // valid date even if no card is tapped.
        selectedDate = tomorrow.get(Calendar.YEAR) + "-" + (1 + tomorrow.get(Calendar.MONTH)) + "-" +
                tomorrow.get(Calendar.DATE) + " 00:00:00";
        selectedSlot = timeSlots.get(0);

        // Highlights the first card to match the default selectedDate.
        highlightSelectedDay(1);

        firstCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the date text from the captured Calendar each time, then refreshes the
                // summary and moves the red highlight to this card.
                selectedDate = tomorrow.get(Calendar.YEAR) + "-" + (1 + tomorrow.get(Calendar.MONTH)) + "-" +
                        tomorrow.get(Calendar.DATE) + " 00:00:00";
                updateSelectionText();
                highlightSelectedDay(1);
            }
        });

        secondCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the first card, using the day after tomorrow; position 2 makes
                // highlightSelectedDay colour the second card.
                selectedDate = dayAfterTmrw.get(Calendar.YEAR) + "-" + (1 + dayAfterTmrw.get(Calendar.MONTH)) + "-" +
                        dayAfterTmrw.get(Calendar.DATE) + " 00:00:00";
                updateSelectionText();
                highlightSelectedDay(2);
            }
        });

        this.selectionText.setTextSize(buttonTextSize);
        chooseDateLLabel.setPadding(0, margin, 0, 0);
        this.selectionText.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
        dateTimePickerLabel.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);

        this.pickTimeButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        // Tag 0 and the first slot's text match the default selectedSlot, and the popup uses this
        // tag to decide which row is checked.
        this.pickTimeButton.setTag(0);
        this.pickTimeButton.setText(selectedSlot);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pickTimeButton.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);

        dateTimePickerLabel.setTypeface(typeface);
        chooseDateLLabel.setTypeface(typeface);
        firstDayLabel.setTypeface(typeface);
        firstDateLabel.setTypeface(typeface);
        firstYearLabel.setTypeface(typeface);
        secondDayLabel.setTypeface(typeface);
        secondDateLabel.setTypeface(typeface);
        secondYearLabel.setTypeface(typeface);
        pickTimeButton.setTypeface(typeface);
        pickDateTimeLabel.setTypeface(typeface);
        selectionText.setTypeface(typeface);
        nextButton.setTypeface(typeface);

        updateSelectionText();

        pickTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disables the button for 200 ms so that a quick double tap cannot open two popups
                // on top of each other; the Handler re-enables it on the main thread.
                v.setClickable(false);
                v.setEnabled(false);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200);

                AnalyticsLogger.logEvent(analytics, "PickDateTimeSlotPopUp", BaseActivity2.sourceTag);

                // The tag is always an Integer here: 0 at start-up, or a position written by the
                // adapter.
                int selectedPos = (int) pickTimeButton.getTag();
                showTimeSlotPopup(selectedPos);
            }
        });

        nextButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

        nextButton.setTextSize(buttonTextSize);
        pickTimeButton.setTextSize(buttonTextSize);

        dateTimePickerLabel.setTextSize(labelTextSize);
        chooseTimeLabel.setTextSize(labelTextSize);
        chooseDateLLabel.setTextSize(labelTextSize);
        pickDateTimeLabel.setTextSize(labelTextSize);

        chooseTimeLabel.setTypeface(typeface);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent(analytics, "PickDateTimeDoneClick", BaseActivity2.sourceTag);

                // Converts the stored date to day-first order, "dd-MM-yyyy HH:mm:ss", before it is
                // saved on the prospect.
                prospect.appointmentDate = DateFormatter.reformat("yyyy-MM-dd HH" +
                        ":mm:ss", "dd-MM-yyyy HH:mm:ss", selectedDate);
                prospect.appointmentSlot = selectedSlot;

                Intent i = new Intent(DateTimePickerActivity.this, NewUserConfirmCartActivity.class);
                i.putExtra("UserDetails", userDetails);
                i.putExtra("ProspectDetails", prospect);
                i.putExtra("CityName", getIntent().getExtras().getSerializable("CityName"));
                i.putExtra("From", getIntent().getExtras().getString("From"));
                i.putExtra("SelectedPlan", getIntent().getExtras().getSerializable("SelectedPlan"));
                // Passes the on-screen summary text, date line plus "between" slot, as a separate
                // display value next to the raw fields on prospect.
                i.putExtra("pick_up_slot", selectionText.getText().toString());
                // Only the presence of "flag" in the incoming extras is checked, and it is passed
                // on as the string "true", whatever type or value it had.
                if (getIntent().getExtras().containsKey("flag")) {
                    i.putExtra("flag", "true");
                }
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Adds plan.basePrice, the city's tier charge chosen by priceOption, and plan.setupFee. For
     * example, base 500, tier1Charge 50 and setup 100 with option 1 gives 650, and option 0 gives
     * 600. Any option other than 0, 1 or 2 returns 0 at once, without the setup fee.
     */
    public double computeTotalAmount(Plan plan) {
        double amount;
        if (prospect.priceOption == 0) {
            amount = plan.basePrice;
        } else {
            // The city lookup happens only for options that need a tier charge, so option 0 works
            // without a city for prospect.cityId.
            CityLocator locator = new CityLocator();
            CityInfo city = locator.findCity(prospect.cityId);

            switch (prospect.priceOption) {
                case 1:
                    amount = plan.basePrice + city.tier1Charge;
                    break;
                case 2:
                    amount = plan.basePrice + city.tier2Charge;
                    break;
                default:
                    return 0;
            }
        }
        amount += plan.setupFee;

        return amount;
    }

    /**
     * Position 1 colours the first card's three labels red and the second card's in the normal
     * colour. Any other value, not only 2, does the reverse.
     */
    public void highlightSelectedDay(int position) {
        if (position == 1) {
            firstDayLabel.setTextColor(getResources().getColor(R.color.colorRed));
            secondDayLabel.setTextColor(getResources().getColor(R.color.bottomButtonColor1));
            firstDateLabel.setTextColor(getResources().getColor(R.color.colorRed));
            secondDateLabel.setTextColor(getResources().getColor(R.color.bottomButtonColor1));
            firstYearLabel.setTextColor(getResources().getColor(R.color.colorRed));
            secondYearLabel.setTextColor(getResources().getColor(R.color.bottomButtonColor1));
        } else {
            secondDayLabel.setTextColor(getResources().getColor(R.color.colorRed));
            firstDayLabel.setTextColor(getResources().getColor(R.color.bottomButtonColor1));
            secondDateLabel.setTextColor(getResources().getColor(R.color.colorRed));
            firstDateLabel.setTextColor(getResources().getColor(R.color.bottomButtonColor1));
            secondYearLabel.setTextColor(getResources().getColor(R.color.colorRed));
            firstYearLabel.setTextColor(getResources().getColor(R.color.bottomButtonColor1));
        }
    }

    /**
     * Takes a 1-based month (1 to 12) and returns a short name; September is "Sept", not three
     * letters. Any other number gives an empty string.
     */
    public String getMonthName(int month) {
        switch (month) {
            case 1:
                return "Jan";
            case 2:
                return "Feb";
            case 3:
                return "Mar";
            case 4:
                return "Apr";
            case 5:
                return "May";
            case 6:
                return "Jun";
            case 7:
                return "Jul";
            case 8:
                return "Aug";
            case 9:
                return "Sept";
            case 10:
                return "Oct";
            case 11:
                return "Nov";
            case 12:
                return "Dec";
            default:
                return "";
        }
    }

    /**
     * Back works like toolbar-up: it reopens the confirm-cart screen with the incoming extras and
     * closes this one, instead of returning to the previous activity.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, NewUserConfirmCartActivity.class);
        i.putExtra("UserDetails", userDetails);
        i.putExtra("ProspectDetails", prospect);
        i.putExtra("CityName", getIntent().getExtras().getSerializable("CityName"));
        i.putExtra("From", getIntent().getExtras().getString("From"));
        i.putExtra("SelectedPlan", getIntent().getExtras().getSerializable("SelectedPlan"));
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registerReceiver call in initLayout.
        super.onDestroy();
        if (refreshReceiver != null)
            unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        // Only two service types are handled; any other type is ignored and its progress indicator
        // is left as it is.
        switch (serviceType) {
            case WS_PROSPECT_DETAILS:
                hideProgress();

                // A successful response replaces the whole prospect object, so later Next clicks
                // write the date and slot onto the fetched copy. A null response only hides
                // progress and shows no alert.
                if (response != null && response.statusCode == 200 && response.data instanceof ProspectDetails) {
                    prospect = (ProspectDetails) response.data;
                } else if (response != null) {
                    dialogs.showAlert(response.message, "Alert", "OK", "");
                }
                break;
            case WS_PROSPECT_UPDATE:
                hideProgress();

                if (response != null && response.statusCode == 200) {
                    // Only a fresh, uncached success goes on to payment; a cached success falls
                    // through to the alert with the response message.
                    if (!response.cached) {
                        // The plan and accessory lookups run on a worker thread, and the results
                        // are moved back with runOnUiThread because starting activities and
                        // building intents touch the UI.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PlanRepository planRepository = new PlanRepository();
                                final Plan plan = planRepository.findPlan(prospect.planId, prospect.cityId);
                                ArrayList accessList = new ClearAccountCache().loadAccessories
                                        (prospect.cityId);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If no plan matches the prospect's plan and city, nothing
                                        // happens and the user stays on this screen.
                                        if (plan != null) {
                                            // Plans of type 1, and any plan when the city has no
                                            // accessories, go straight to the cart with the amount
                                            // from computeTotalAmount. Otherwise the user is sent
                                            // to choose accessories first.
                                            if (plan.type == 1 || (accessList == null || accessList.size() == 0)) {
                                                double amount = computeTotalAmount(plan);
                                                String title = "Payment for prospect - " + prospect.name;

                                                Intent cart = new Intent(activity, CartActivity.class);
                                                cart.putExtra("Amount", amount);
                                                cart.putExtra("Prospect", prospect);
                                                cart.putExtra("Plans", planDetails);
                                                cart.putExtra("SelectedPackage", plan);
                                                cart.putExtra("PaymentOf", title);
                                                cart.putExtra("FxChoke", false);
                                                cart.putExtra("Package_Code", plan.packageCode);
                                                cart.putExtra("UserDetails", userDetails);
                                                startActivity(cart);
                                            } else {
                                                int total = accessList.size();
                                                Intent i = new Intent(DateTimePickerActivity.this, BuyAccessories.class);
                                                // "DATEPICKER" tells the accessory screen which
                                                // screen launched it.
                                                i.putExtra("From", "DATEPICKER");
                                                i.putExtra("SelectedPlan", plan);
                                                i.putExtra("ProspectDetails", prospect);
                                                startActivity(i);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        thread.start();
                        // Returning here skips the alert below, which is for cached successes
                        // only.
                        return;
                    }
                    dialogs.showAlert(response.message, "Alert", "OK", "");
                } else if (response != null) {
                    dialogs.showAlert(response.message, "Alert", "OK", "");
                }
                break;
        }
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
        showProgress();
    }

    /**
     * Shows timeSlots as radio rows. The checked row is the one whose index equals
     * pickTimeButton's tag, and choosing a row writes the new index back to that tag.
     */
    class TimeSlotAdapter extends BaseAdapter {

        float cellTextSize;

        TimeSlotAdapter(Context context, ArrayList<String> recommendations) {
            // Assigns the enclosing activity's displayScaler and margin from the given context.
            // The recommendations argument is not stored, and rows read timeSlots directly.
            displayScaler = new DisplayScaler(context.getResources().getDisplayMetrics());
            // Row text is scaled from 32, and this value later overrides the label size set in
            // getView.
            cellTextSize = displayScaler.scale(32.0F);
            margin = displayScaler.scale(35);
        }

        @Override
        public int getCount() {
            if (timeSlots != null && timeSlots.size() > 0)
                return timeSlots.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the index itself, not the slot text; callers needing the text must index
            // timeSlots.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated for every call and convertView is ignored. With six rows this
            // keeps each row's listeners bound to the right position.
            View cell = LayoutInflater.from(activity).inflate(R.layout.from_date_cell, parent, false);

            TextView monthYear = cell.findViewById(R.id.monthYear);
            LinearLayout row = cell.findViewById(R.id.row);

            monthYear.setTextSize(labelTextSize);
            monthYear.setTypeface(typeface);

            // The first row gets a full top margin, the last a full bottom margin, and all others
            // half margins. With margin 40, neighbouring rows are separated by 20 + 20 = 40, the
            // same as the outer edges.
            if (position == 0)
                row.setPadding(margin, margin, margin, margin / 2);
            else if ((timeSlots.size() - 1) == position)
                row.setPadding(margin, margin / 2, margin, margin);
            else
                row.setPadding(margin, margin / 2, margin, margin / 2);
            monthYear.setTextSize(cellTextSize);
            final RadioButton rbButton = cell.findViewById(R.id.rbButton);
            rbButton.setClickable(true);
            monthYear.setText(timeSlots.get(position));
            // Drawing the checked row also sets selectedSlot, so the stored slot follows the tag
            // each time the list is drawn.
            if (pickTimeButton.getTag() != null && ((Integer) pickTimeButton.getTag()) == position) {
                rbButton.setChecked(true);
                monthYear.setTextColor(getResources().getColor(R.color.colorRed));
                selectedSlot = timeSlots.get(position);
            } else {
                rbButton.setChecked(false);
                monthYear.setTextColor(getResources().getColor(R.color.singleLoginTxtColor));
            }
            // The radio button and the whole row run the same handler: store the index in the tag,
            // update the button text and selectedSlot, redraw the list, refresh the summary, and
            // close the popup.
            rbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickTimeButton.setTag(position);
                    pickTimeButton.setText(timeSlots.get(position));
                    selectedSlot = timeSlots.get(position);
                    // Redrawing moves the check mark at once, although the dismiss right after
                    // usually closes the list.
                    notifyDataSetChanged();
                    updateSelectionText();

                    if (slotDialog != null)
                        slotDialog.dismiss();
                }
            });
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickTimeButton.setTag(position);
                    pickTimeButton.setText(timeSlots.get(position));
                    selectedSlot = timeSlots.get(position);
                    notifyDataSetChanged();
                    updateSelectionText();

                    if (slotDialog != null)
                        slotDialog.dismiss();
                }
            });
            return cell;
        }
    }
}
