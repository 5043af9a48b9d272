/*
 * Lets the user choose a pickup day, either tomorrow or the day after, and one of six two-hour
 * time slots, then sends that choice as a prospect update. setupViews builds the screen and fills
 * both day cards from calendars offset by one and two days. It preselects the first day and the
 * first slot, and attaches listener objects that each receive this activity. The choice lives in
 * selectedDateTime and selectedSlot, which updateSummaryText and submitBooking both read. Server
 * replies arrive in onServiceResponse, and the broadcast receiver registered in setupViews is
 * released in onDestroy.
 */
package com.beltavex.mobile.apps;

import android.content.IntentFilter;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltavex.mobile.apps.custom.PopupDialog;
import com.beltavex.mobile.apps.data.PlanLookup;
import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.Plan;
import com.beltavex.mobile.apps.model.ProspectDetails;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.utility.AgeCalculator;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;
import java.util.Calendar;

public class DateTimePickerActivity extends BaseActivity {

    CardView dayOneCard, dayTwoCard;
    Button pickTimeButton;
    /**
     * setupViews gives selectedDateTime the form year-month-day 00:00:00, which the "yyyy-MM-dd
     * HH:mm:ss" parses in updateSummaryText and submitBooking expect; selectedSlot holds one of
     * the timeSlots strings.
     */
    String selectedDateTime, selectedSlot;
    ProspectDetails prospectDetails;
    ActivityReceiver activityReceiver;
    /**
     * Raw list of slot labels filled in setupViews; index 0 is the default slot, and
     * showTimeSlotDialog hands the whole list to TimeSlotAdapter.
     */
    ArrayList timeSlots = new ArrayList();
    /**
     * Kept as a field because showTimeSlotDialog replaces it with a new dialog each time it runs.
     */
    PopupDialog slotPopup;
    private TextView pickDateTimeValue, dateTimePickerLabel, dateTwoLabel, dateOneLabel,
            yearTwoLabel, yearOneLabel, chooseDateLabel, chooseTimeLabel, pickDateTimeTitle,
            dayOneLabel, dayTwoLabel;
    private Button nextButton;
    private LinearLayout cardLayoutOne, cardLayoutTwo;

    @Override
    public void setupViews() {
        contentView=inflater.inflate(R.layout.date_time_picker,null);
        contentContainer.addView(contentView,FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        activityContext=DateTimePickerActivity.this;
        Analytics.trackScreen("PickDateTime");
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if(h()!=null) {
            h().b(true);
            h().a(true);
            SpannableString s = new SpannableString("Pick Up Date & Time");
            s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            h().a(s);
            h().a(R.drawable.back_button);
        }
        toolbar.setNavigationOnClickListener(new DateTimeBackListener(DateTimePickerActivity.this));
        // Registers for the action "com.beltavex.mobile.app.activity", the same action that
        // ManageAccountActivity.finishWithBroadcast sends; onDestroy unregisters it.
        activityReceiver = new ActivityReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(activityReceiver, intentFilter);
        // Both extras must be in the launching intent, because getExtras() is dereferenced
        // directly and submitBooking and calculatePrice later use prospectDetails without a null
        // check.
        userDetails= (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
        prospectDetails= (ProspectDetails) getIntent().getExtras().getSerializable("ProspectDetails");
        dayOneLabel= (TextView) contentView.findViewById(R.id.day1);
        dayTwoLabel= (TextView) contentView.findViewById(R.id.day2);
        dateOneLabel= (TextView) contentView.findViewById(R.id.date1);
        dateTwoLabel= (TextView) contentView.findViewById(R.id.date2);
        yearOneLabel= (TextView) contentView.findViewById(R.id.year1);
        yearTwoLabel= (TextView) contentView.findViewById(R.id.year2);
        pickTimeButton= (Button) contentView.findViewById(R.id.pickTime);
        cardLayoutOne= (LinearLayout) contentView.findViewById(R.id.cardLayout1);
        cardLayoutTwo= (LinearLayout) contentView.findViewById(R.id.cardLayout2);
        dayOneCard= (CardView) contentView.findViewById(R.id.card1);
        dayTwoCard= (CardView) contentView.findViewById(R.id.card2);


        // The cast holds only while the cards sit in a LinearLayout; the margins are set on the
        // existing params object in place.
        LinearLayout.LayoutParams oneParams= (LinearLayout.LayoutParams) dayOneCard.getLayoutParams();
        oneParams.setMargins(defaultSpacing,defaultSpacing,defaultSpacing,defaultSpacing);
        LinearLayout.LayoutParams twoParams= (LinearLayout.LayoutParams) dayTwoCard.getLayoutParams();
        twoParams.setMargins(defaultSpacing,defaultSpacing,defaultSpacing,defaultSpacing);
        cardLayoutOne.setPadding(defaultSpacing,defaultSpacing,defaultSpacing,defaultSpacing);
        cardLayoutTwo.setPadding(defaultSpacing,defaultSpacing,defaultSpacing,defaultSpacing);
        dayOneLabel.setTextSize(DisplayUtils.scaleTextSize(30.0F));
        dayTwoLabel.setTextSize(DisplayUtils.scaleTextSize(30.0F));
        dateOneLabel.setTextSize(DisplayUtils.scaleTextSize(72.0F));
        dateTwoLabel.setTextSize(DisplayUtils.scaleTextSize(72.0F));
        yearOneLabel.setTextSize(DisplayUtils.scaleTextSize(30.0F));
        yearTwoLabel.setTextSize(DisplayUtils.scaleTextSize(30.0F));
        // Six consecutive two-hour slots from 9 AM to 9 PM; their order sets the index, and index
        // 0 is the default.
        timeSlots.add("9:00 AM - 11:00 AM");
        timeSlots.add("11:00 AM - 1:00 PM");
        timeSlots.add("1:00 PM - 3:00 PM");
        timeSlots.add("3:00 PM - 5:00 PM");
        timeSlots.add("5:00 PM - 7:00 PM");
        timeSlots.add("7:00 PM - 9:00 PM");
        pickDateTimeValue= (TextView) contentView.findViewById(R.id.pickDateTimeValue);
        dateTimePickerLabel= (TextView) contentView.findViewById(R.id.dateTimePickerLabel);
        chooseDateLabel= (TextView) contentView.findViewById(R.id.chooseDateLLabel);
        chooseTimeLabel= (TextView) contentView.findViewById(R.id.chooseTimeLabel);
        pickDateTimeTitle= (TextView) contentView.findViewById(R.id.pickDateTimeLabel);
        nextButton= (Button) contentView.findViewById(R.id.nextButton);
        
        // Pickup can be booked for tomorrow or the day after
        Calendar cal0=Calendar.getInstance();
        final Calendar cal1=Calendar.getInstance();
        // 24*60*60*1000 is 86,400,000 ms, one day; the two-day offset of 172,800,000 still fits in
        // an int before it is added to the long millisecond value.
        cal1.setTimeInMillis(cal0.getTimeInMillis()+(24*60*60*1000));
        final Calendar cal2=Calendar.getInstance();
        cal2.setTimeInMillis(cal0.getTimeInMillis()+(2*24*60*60*1000));
        // Calendar.MONTH counts from 0, so +1 gives the 1 to 12 range that monthName expects;
        // month index 0 becomes 1 and shows "Jan". The top label of each card therefore shows the
        // month abbreviation.
        dayOneLabel.setText(""+monthName(cal1.get(Calendar.MONTH)+1));
        dayTwoLabel.setText(""+monthName(cal2.get(Calendar.MONTH)+1));
        dateOneLabel.setText(""+cal1.get(Calendar.DATE));
        dateTwoLabel.setText(""+cal2.get(Calendar.DATE));
        yearOneLabel.setText(""+cal1.get(Calendar.YEAR));
        yearTwoLabel.setText(""+cal2.get(Calendar.YEAR));
        // The default selection is the first card at midnight; month and day are not zero padded,
        // so a single-digit month is written with one digit.
        selectedDateTime=cal1.get(Calendar.YEAR)+"-"+(cal1.get(Calendar.MONTH)+1)+"-"+cal1.get(Calendar.DATE)+" 00:00:00";
        selectedSlot= (String) timeSlots.get(0);
        // Colors the first card to match the default selection just made.
        highlightDay(1);
        // Each card listener gets its own calendar, cal1 or cal2, captured here.
        dayOneCard.setOnClickListener(new DayOneClickListener(DateTimePickerActivity.this, cal1));
        dayTwoCard.setOnClickListener(new DayTwoClickListener(DateTimePickerActivity.this, cal2));
        pickDateTimeValue.setTextSize(valueTextSize);
        chooseDateLabel.setPadding(0,defaultSpacing,0,0);
        pickDateTimeValue.setPadding(mediumPadding,mediumPadding,mediumPadding,mediumPadding);
        dateTimePickerLabel.setPadding(mediumPadding,mediumPadding,mediumPadding,mediumPadding);
        pickTimeButton.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding);
        // The tag starts at 0, matching the index of the default slot; showTimeSlotDialog
        // overwrites it with the tag it is given.
        pickTimeButton.setTag(0);
        pickTimeButton.setText(selectedSlot);
        LinearLayout.LayoutParams buttonParams= (LinearLayout.LayoutParams) pickTimeButton.getLayoutParams();
        buttonParams.setMargins(defaultSpacing,defaultSpacing,defaultSpacing,defaultSpacing);
        // Must run after selectedDateTime and selectedSlot are assigned above, since it reads
        // both.
        updateSummaryText();
        pickTimeButton.setOnClickListener(new TimeSlotClickListener(DateTimePickerActivity.this));
        nextButton.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding);
        nextButton.setTextSize(valueTextSize);
        pickTimeButton.setTextSize(valueTextSize);
        dateTimePickerLabel.setTextSize(labelTextSize);
        chooseTimeLabel.setTextSize(labelTextSize);
        chooseDateLabel.setTextSize(labelTextSize);
        pickDateTimeTitle.setTextSize(labelTextSize);
        nextButton.setOnClickListener(new NextButtonListener(DateTimePickerActivity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering when setupViews never reached the registration.
        if(activityReceiver!=null) {
            unregisterReceiver(activityReceiver);
        }

    }

    /**
     * Colors all three labels of the chosen card with colorRed and the other card's labels with
     * bottomButtonColor1; a value of 1 selects the first card, and every other value selects the
     * second.
     */
    public void highlightDay(int sel) {
        if(sel==1) {
            dayOneLabel.setTextColor(getResources().getColor(R.color.colorRed));
            dayTwoLabel.setTextColor(getResources().getColor(R.color.bottomButtonColor1));
            dateOneLabel.setTextColor(getResources().getColor(R.color.colorRed));
            dateTwoLabel.setTextColor(getResources().getColor(R.color.bottomButtonColor1));
            yearOneLabel.setTextColor(getResources().getColor(R.color.colorRed));
            yearTwoLabel.setTextColor(getResources().getColor(R.color.bottomButtonColor1));
        } else {
            dayTwoLabel.setTextColor(getResources().getColor(R.color.colorRed));
            dayOneLabel.setTextColor(getResources().getColor(R.color.bottomButtonColor1));
            dateTwoLabel.setTextColor(getResources().getColor(R.color.colorRed));
            dateOneLabel.setTextColor(getResources().getColor(R.color.bottomButtonColor1));
            yearTwoLabel.setTextColor(getResources().getColor(R.color.colorRed));
            yearOneLabel.setTextColor(getResources().getColor(R.color.bottomButtonColor1));
        }
    }

    final void updateSummaryText() {
        // Reparses the stored string and reformats it as weekday, day, month and year, then adds a
        // second line such as "between 9:00 AM - 11:00 AM".
        String displayDate= AgeCalculator.convertDateFormat("yyyy-MM-dd HH:mm:ss","EEE, dd MMM yyyy", selectedDateTime);
        pickDateTimeValue.setText(displayDate+"\n"+"between "+selectedSlot);
    }

    @Override
    public void onServiceError(WebServiceType type) {
        // Only the progress indicator is cleared; no message is shown for the failed call.
        dismissProgress();
    }

    @Override
    public void onServiceResponse(ServiceResponse response, WebServiceType type) {
        switch (type) {
            case WS_PROSPECT_DETAILS:
                dismissLoader();
                // A non-200 reply shows the server message; a null response only closes the
                // loader.
                if (response != null && response.statusCode == 200) {
                    // A 200 reply replaces prospectDetails only when its data is a
                    // ProspectDetails; otherwise the current details stay and the message is
                    // shown.
                    if(response.data!=null && (response.data instanceof ProspectDetails)) {
                        prospectDetails= (ProspectDetails) response.data;
                    } else {
                        alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                } else {
                    if (response != null) {
                        alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                }
                break;
            case WS_PROSPECT_UPDATE:
                dismissLoader();
                if(response!=null && response.statusCode ==200) {
                    if(!response.hasError) {
                        // On success the follow-up work runs in ProspectReloadTask on a new
                        // background thread, not on the UI thread.
                        new Thread(new ProspectReloadTask(DateTimePickerActivity.this)).start();
                    } else {
                        alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                } else {
                    if (response != null) {
                        alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                }
                break;
        }
    }
    public void submitBooking() {
        NetworkChecker nc=new NetworkChecker();
        if(nc.isConnected(activityContext)) {
            // Converts the stored value to day-month-year order. These fields are written into
            // prospectDetails before the request is sent, and they stay changed whatever the
            // reply.
            prospectDetails.pickupDate = AgeCalculator.convertDateFormat("yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss", selectedDateTime);
            prospectDetails.pickupTimeSlot=selectedSlot;
            ProspectService ps = new ProspectService();
            // This activity is passed both as the caller and as the callback, so the results come
            // back through onServiceResponse or onServiceError.
            ps.updateProspect(DateTimePickerActivity.this, prospectDetails.firstName, prospectDetails.lastName, prospectDetails.mobileNumber, prospectDetails.emailId, prospectDetails.address, prospectDetails.pinCode, prospectDetails.planId, prospectDetails.pickupDate, prospectDetails.prospectId, prospectDetails.locality, String.valueOf(prospectDetails.connectionType), prospectDetails.pickupTimeSlot, prospectDetails.leadSource, "", DateTimePickerActivity.this);
        } else {
            // When offline, prospectDetails is left untouched and only the no-network alert
            // appears.
            alertDialogHelper.showNoNetwork(true);
        }
    }
    /**
     * The upfront amount is plan price plus deposit, plus a city charge chosen by connectionType.
     * Type 0 adds nothing, 1 adds the city's installationCharge, 2 adds its deviceCharge, and any
     * other type returns 0. With price 500, deposit 1000 and installationCharge 300, type 1 gives
     * 1800.
     */
    public double calculatePrice(Plan plan) {
        double upfront=0;
        if(prospectDetails.connectionType==0) {
            upfront=plan.price+plan.deposit;
        } else {
            PlanLookup pl=new PlanLookup();
            CityInfo cityInfo=pl.getCityInfo(prospectDetails.cityCode);
            if(prospectDetails.connectionType == 1) {
                upfront=cityInfo.installationCharge + plan.price + plan.deposit;
            } else if(prospectDetails.connectionType == 2) {
                upfront=cityInfo.deviceCharge + plan.price + plan.deposit;
            }
        }
        return upfront;
    }

    /**
     * Maps 1 to 12 to short month names, with 9 giving "Sept"; any other input returns the empty
     * string.
     */
    public String monthName(int month) {
        String name="";
        switch (month) {
            case 1:
                name="Jan";
                break;
            case 2:
                name="Feb";
                break;
            case 3:
                name="Mar";
                break;
            case 4:
                name="Apr";
                break;
            case 5:
                name="May";
                break;
            case 6:
                name="Jun";
                break;
            case 7:
                name="Jul";
                break;
            case 8:
                name="Aug";
                break;
            case 9:
                name="Sept";
                break;
            case 10:
                name="Oct";
                break;
            case 11:
                name="Nov";
                break;
            case 12:
                name="Dec";
                break;
        }
        return name;
    }

    /**
     * Builds a fresh slot-list dialog on every call, sized to the screen minus 100 px in width and
     * 200 px in height; a 1080 by 1920 screen gives 980 by 1720.
     */
    final void showTimeSlotDialog(int tag) {
        View dialog = LayoutInflater.from(activityContext).inflate(R.layout.from_layout, null);
        ListView memberList  = (ListView) dialog.findViewById(R.id.lvListMembers);
        final TextView title = (TextView) dialog.findViewById(R.id.header);
        title.setTextSize(labelTextSize);
        title.setText("Select Time Slot");
        title.setPadding(defaultSpacing, defaultSpacing, defaultSpacing, defaultSpacing);
        slotPopup = new PopupDialog(activityContext, dialog, getResources().getDisplayMetrics().widthPixels - 100, getResources().getDisplayMetrics().heightPixels - 200, true);
        // With no slots, the list is hidden and the dialog still opens showing only its title.
        if (timeSlots != null && timeSlots.size() > 0) {
            memberList.setVisibility(View.VISIBLE);
            TimeSlotAdapter fromAdapter = new TimeSlotAdapter(DateTimePickerActivity.this, activityContext, timeSlots);
            // The tag is stored on pickTimeButton only when the list is shown.
            pickTimeButton.setTag(tag);
            memberList.setAdapter(fromAdapter);
        } else {
            memberList.setVisibility(View.GONE);
        }
        if (slotPopup != null && slotPopup.isShowing()) {
            slotPopup.dismiss();
        }
        slotPopup.show();
    }
}
