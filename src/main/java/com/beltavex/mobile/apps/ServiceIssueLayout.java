/*
 * Runs the in-app flow for reporting a service issue. initLayout reads the issue, plans, user and
 * service details from the launching intent, then branches on the issue code: SER20 opens the
 * speed-test panel, SER30 hands off to ResolverTool, and any other code shows a switch up/down
 * prompt driven by the service status. User actions call ProspectService methods with this
 * activity as listener. onRequestStarted shows a blocking waiting dialog, and onResponse dismisses
 * it and dispatches on WebServiceType. The flags pendingSelfCare and showSolvedDialog are set
 * before a complaint is registered, and they decide whether the new ticket is closed at once or
 * shown in ShowGeneratedTicket.
 */
package com.beltavex.mobile.apps;

import android.app.Dialog;
import android.content.Intent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.calculator.PlanCalculator;
import com.beltavex.mobile.apps.model.IssueDetails;
import com.beltavex.mobile.apps.model.Plan;
import com.beltavex.mobile.apps.model.PlanList;
import com.beltavex.mobile.apps.model.ServiceDetails;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.utility.AppUtils;
import com.beltavex.mobile.apps.utility.PreferenceStore;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ServiceIssueLayout extends BaseActivity {

    public TextView issueLabel, issueResponse, userAvailableTxt, speedStatus, accountInfo;
    public RadioButton yesButton, noButton, resolvedButton, notResolvedButton;
    public RadioGroup userAvailableRadioGroup, issueResolvedGroup;
    public CardView userAvailableCard;
    public LinearLayout userAvailableLayout, userResponseLayout;
    public LinearLayout borderLayout;
    public RelativeLayout internetAccessLayout;
    public View slowSpeedLayout;
    public Button submitButton, payBillButton;
    public ServiceDetails serviceDetails;
    public IssueDetails newTicket, serviceIssue;
    public UserDetails userStatus;
    public String ticketNumber = null;
    public String userName = null;
    public String comment = null;
    public String complaintText;
    /**
     * Text registered by submitComplaint whenever complaintText is null or empty.
     */
    public String defaultComplaint = "Internet is not working";
    public IssueDetails savedTicket = null;
    public int cityId;
    public ArrayList issueList;
    public Dialog waitingDialog, solvedDialog;
    public EditText speedInput;

    /**
     * Read in the WS_REGISTER response: when true, the new ticket is closed straight away instead
     * of opening ShowGeneratedTicket, and the flag is then reset to false.
     */
    public boolean pendingSelfCare = false;
    /**
     * Read in the WS_CLOSE response to decide whether the issue-solved dialog appears after a
     * ticket is closed.
     */
    public boolean showSolvedDialog = true;
    public Double speedValue;
    /**
     * Set only when the WS_STATUS response routes to the account-suspended view; it keeps the
     * later showSpeedEntry call in that case from running.
     */
    boolean statusHandled = false;

    @Override
    public void initLayout()
    {
        contentView = inflater.inflate(R.layout.service_issue_response, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Analytics.trackScreen("ServiceIssueScreen");

        slowSpeedLayout = contentView.findViewById(R.id.slowSpeedLayout);
        slowSpeedLayout.setVisibility(View.GONE);

        newTicket = new IssueDetails();
        userStatus = new UserDetails();
        issueList = new ArrayList();

        // planList and userDetails are not declared here, so they are fields inherited from
        // BaseActivity; getExtras() must be non-null or these reads throw.
        serviceIssue = (IssueDetails) getIntent().getSerializableExtra("ServiceIssue");
        comment = (String)getIntent().getExtras().getSerializable("Comment");
        planList = (PlanList)getIntent().getExtras().getSerializable("Plans");
        userDetails = (UserDetails)getIntent().getExtras().getSerializable("UserDetails");
        serviceDetails = (ServiceDetails)getIntent().getExtras().getSerializable("ServiceDO");
        savedTicket = (IssueDetails)getIntent().getExtras().getSerializable("TicketDO");
        cityId = PreferenceStore.getInt("loginCredentials", "CityId");

        // Capitalises only the first letter, e.g. "aNNA" becomes "Anna"; a null or empty name
        // leaves userName null.
        if(!TextUtils.isEmpty(userDetails.name)) {
            userName = userDetails.name.substring(0,1).toUpperCase()
                    + userDetails.name.substring(1).toLowerCase();
        }

        // Locks the navigation drawer closed so it cannot be opened on this screen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The title is a SpannableString with a sans-serif TypefaceSpan covering its whole length,
        // so the action bar renders it in that family.
        SpannableString s = new SpannableString("New Complaint");
        TypefaceSpan tsFont = new TypefaceSpan("sans-serif");
        s.setSpan(tsFont, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // getSupportActionBar() is called here without the null guard used just above, so a missing action bar
        // throws at this point.
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        currentActivity = ServiceIssueLayout.this;

        // Plain back navigation finishes without calling setResult.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        userAvailableRadioGroup = (RadioGroup)contentView.findViewById(R.id.userAvailableRadioGrp);
        issueResolvedGroup = (RadioGroup)contentView.findViewById(R.id.issueResolved);
        userAvailableCard = (CardView)contentView.findViewById(R.id.userAvailableCard);
        userAvailableLayout = (LinearLayout)contentView.findViewById(R.id.userAvailableLayout);
        internetAccessLayout = (RelativeLayout)contentView.findViewById(R.id.internetAccessIssue);
        borderLayout = (LinearLayout)contentView.findViewById(R.id.borderLayout1);
        submitButton = (Button)contentView.findViewById(R.id.submitButton);
        issueLabel = (TextView)contentView.findViewById(R.id.issueLabel);
        issueResponse = (TextView)contentView.findViewById(R.id.issueResponse);
        userAvailableTxt = (TextView)contentView.findViewById(R.id.userAvailableTxt);
        yesButton = (RadioButton)contentView.findViewById(R.id.yes);
        noButton = (RadioButton)contentView.findViewById(R.id.no);
        resolvedButton = (RadioButton)contentView.findViewById(R.id.resolved);
        notResolvedButton = (RadioButton)contentView.findViewById(R.id.notResolved);

        userAvailableLayout.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
        issueLabel.setPadding(paddingSmall, paddingSmall, paddingSmall, 0);
        issueResponse.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
        // The cast requires the card's parent to be a RelativeLayout; the margins are changed on
        // the existing params object in place.
        RelativeLayout.LayoutParams cardMargin = (RelativeLayout.LayoutParams)userAvailableCard.getLayoutParams();
        cardMargin.setMargins(paddingMedium, paddingMedium, paddingMedium, paddingMedium);

        issueLabel.setText("Issue:  " + serviceIssue.label);
        submitButton.setPadding(paddingLarge, paddingLarge, paddingLarge, paddingLarge);
        issueResolvedGroup.setVisibility(View.GONE);

        yesButton.setTextSize(textSizeMedium);
        noButton.setTextSize(textSizeMedium);
        resolvedButton.setTextSize(textSizeMedium);
        notResolvedButton.setTextSize(textSizeMedium);
        issueLabel.setTextSize(textSizeMedium);
        issueResponse.setTextSize(textSizeMedium);
        userAvailableTxt.setTextSize(textSizeMedium);

        // SER30 skips the local layout entirely and waits for ResolverTool under request code
        // 1000. For other codes, only a CX status with direction DOWN or UP changes the screen;
        // any other type or direction leaves the initial layout as is.
        if (serviceIssue.code.equalsIgnoreCase("SER20")) {
            showSpeedTest();
        } else if (serviceIssue.code.equalsIgnoreCase("SER30")) {
            Intent intent = new Intent(this, ResolverTool.class);
            intent.putExtra("ServiceIssue", serviceIssue);
            intent.putExtra("ServiceDO", serviceDetails);
            intent.putExtra("Comment", comment);
            intent.putExtra("TicketDO", savedTicket);
            intent.putExtra("UserName", userName);
            startActivityForResult(intent, 1000);
        } else {
            if (serviceDetails.status.type.equalsIgnoreCase("CX")) {
                if (serviceDetails.status.direction.equalsIgnoreCase("DOWN")) {
                    showSwitchDown();
                } else if (serviceDetails.status.direction.equalsIgnoreCase("UP")) {
                    showSwitchUp();
                }
            }
        }
    }

    /**
     * Hides the general issue panel and shows the speed-test panel, then checks the data allowance
     * before asking the server for the user's status.
     */
    public void showSpeedTest()
    {
        slowSpeedLayout.setVisibility(View.VISIBLE);
        internetAccessLayout.setVisibility(View.GONE);

        // Rebinds these fields to the views inside slowSpeedLayout, so every later show* method
        // and listener works on the speed-test copies; userAvailableRadioGroup is not rebound and
        // still refers to the main panel's group.
        issueLabel = (TextView) slowSpeedLayout.findViewById(R.id.issueLabel);
        speedStatus = (TextView)slowSpeedLayout.findViewById(R.id.speedStatus);
        issueResponse = (TextView) slowSpeedLayout.findViewById(R.id.issueResponse);
        payBillButton = (Button) slowSpeedLayout.findViewById(R.id.payBillButton);
        userAvailableCard = (CardView)slowSpeedLayout.findViewById(R.id.userAvailableCard);
        userResponseLayout = (LinearLayout)slowSpeedLayout.findViewById(R.id.userResponceLayout);
        userAvailableTxt = (TextView)slowSpeedLayout.findViewById(R.id.userAvailableTxt);
        accountInfo = (TextView)slowSpeedLayout.findViewById(R.id.accountInfo);
        submitButton = (Button)slowSpeedLayout.findViewById(R.id.submitButton);
        speedInput = (EditText)slowSpeedLayout.findViewById(R.id.speed);
        speedInput.setVisibility(View.GONE);

        issueResponse.setTextSize(textSizeMedium);
        issueLabel.setTextSize(textSizeMedium);
        payBillButton.setTextSize(textSizeSmall);
        userAvailableTxt.setTextSize(textSizeMedium);
        speedStatus.setTextSize(textSizeMedium);
        accountInfo.setTextSize(textSizeMedium);
        submitButton.setTextSize(textSizeLarge);

        RelativeLayout.LayoutParams button_margin = (RelativeLayout.LayoutParams)payBillButton.getLayoutParams();
        button_margin.setMargins(paddingSmall, paddingSmall, paddingSmall, paddingSmall);

        FrameLayout.LayoutParams margin = (FrameLayout.LayoutParams) userResponseLayout.getLayoutParams();
        margin.setMargins(paddingSmall, paddingMedium, paddingSmall, paddingSmall);

        RelativeLayout.LayoutParams smallMargin = (RelativeLayout.LayoutParams) userAvailableCard.getLayoutParams();
        smallMargin.setMargins(paddingSmall, paddingSmall, paddingSmall, paddingSmall);

        issueLabel.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
        issueResponse.setPadding(paddingSmall, 0, paddingSmall, 0);
        speedStatus.setPadding(0, paddingSmall, 0, paddingSmall);
        userAvailableTxt.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
        accountInfo.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
        userAvailableRadioGroup.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
        submitButton.setPadding(paddingSmall, paddingMedium, paddingSmall, paddingMedium);

        issueLabel.setText("Issue:  " + serviceIssue.label);
        payBillButton.setPadding(paddingLarge, paddingLarge, paddingLarge, paddingLarge);
        userAvailableTxt.setVisibility(View.GONE);

        // A spent allowance (remaining 0 or below) together with usageStatus 1 shows the
        // data-limit view with no network call; every other case sends a status request answered
        // as WS_STATUS.
        if(planList.dataUsage.remaining <= 0 && userDetails.usageStatus == 1) {
            showDataLimitExceeded();
        } else {
            requestServiceStatus(userDetails.accountNumber, userDetails.serviceStatus);
        }
    }

    /**
     * The answer arrives in onResponse under WS_STATUS.
     */
    private void requestServiceStatus(String accountNumber, int serviceStatus) {

        ProspectService service = new ProspectService();
        service.getUserStatus(this, accountNumber, serviceStatus, this);
    }

    /**
     * Both branches send the same request and differ only in the complaint text; the response
     * arrives as WS_REGISTER.
     */
    final void submitComplaint() {

        if(!TextUtils.isEmpty(complaintText)) {
            ProspectService service = new ProspectService();
            service.registerComplaint(this, userDetails.customerId, userDetails.accountNumber, cityId,
                    userDetails.userType, complaintText, this);
        } else {
            ProspectService service = new ProspectService();
            service.registerComplaint(this, userDetails.customerId, userDetails.accountNumber, cityId,
                    userDetails.userType, defaultComplaint, this);
        }
    }

    /**
     * Shows the speed input and submit button and hides the pay-bill button; submitting registers
     * whatever speed text was typed.
     */
    private void showSpeedEntry() {

        userAvailableCard.setVisibility(View.VISIBLE);
        speedStatus.setVisibility(View.VISIBLE);
        speedInput.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        speedStatus.setTextSize(textSizeMedium);
        submitButton.setTextSize(textSizeLarge);
        speedStatus.setText(getString(R.string.enter_speed_result));
        payBillButton.setVisibility(View.GONE);
        issueResponse.setText("Dear " + userName + ",");
        userAvailableTxt.setVisibility(View.VISIBLE);
        userAvailableTxt.setPadding(paddingSmall, paddingMedium, paddingSmall, paddingMedium);
        userAvailableTxt.setText(getString(R.string.connect_cable_directly));
        userAvailableTxt.setTextSize(textSizeMedium);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed, so input of only spaces becomes empty and submitComplaint falls back to
                // defaultComplaint.
                complaintText = speedInput.getText().toString().trim();
                submitComplaint();
            }
        });

    }

    /**
     * Sends closeTicket with the fixed codes "RE142" and "FTR" plus the account number; the
     * response arrives as WS_CLOSE.
     */
    private void sendResolutionRequest(String ticketNumber, String TSR, String message) {

        ProspectService serviceAPI = new ProspectService();
        serviceAPI.closeTicket(this, ticketNumber, "RE142", "FTR",
                userDetails.accountNumber, this);
    }

    /**
     * Forwards its arguments to raiseServiceRequest; the response arrives as WS_SERVICE.
     */
    public void sendServiceRequest(String customerId, String serviceId, String reason, String impact, String type) {

        ProspectService serviceAPI = new ProspectService();
        serviceAPI.raiseServiceRequest(this, customerId,serviceId, reason, impact, this, type);
    }
    /**
     * Sets pendingSelfCare true and showSolvedDialog false, so a complaint registered later is
     * closed immediately and no solved dialog follows.
     */
    private void showDataLimitExceeded(){

        userAvailableCard.setVisibility(View.GONE);
        issueResponse.setText("Dear " + userName + ",");
        accountInfo.setVisibility(View.VISIBLE);
        accountInfo.setText(getString(R.string.fup_limit_crossed));
        payBillButton.setText(getString(R.string.purchase_data_limit));
        if(cityId == 1) {
            pendingSelfCare = true;
            showSolvedDialog = false;
        } else {
            pendingSelfCare = true;
            showSolvedDialog = false;
        }


        payBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    loadDataUsage();
            }
        });
    }

    /**
     * Works out how many days remain until the next bill from the current plan's cycle type and
     * expiry date; any exception, such as a parse failure or a null plan, is caught and printed.
     */
    final void loadDataUsage() {

        try {

            SimpleDateFormat currentDate = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat day = new SimpleDateFormat("dd");
            Date nextBillDate = null;
            int daysTNextBillDate = 0;

            PlanCalculator planCalculatorObj = new PlanCalculator();
            Plan currentPlan = planCalculatorObj.findPlan(planList.currentPlan.planCode, userDetails.serviceStatus);

            PlanCalculator dailyBenefitsObj = new PlanCalculator();
            double dailyBenefit =  dailyBenefitsObj.getDailyBenefit(currentPlan.price);

            Calendar cal = Calendar.getInstance();
            // getActualMaximum gives the length of the current month, e.g. 28 to 31.
            double daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            int todayDate = cal.get(Calendar.DATE);
            if(!TextUtils.isEmpty(planList.currentPlan.expiryDate)) {
                nextBillDate = currentDate.parse(planList.currentPlan.expiryDate);
            }

            // For cycle type 1, the count runs to the end of the calendar month including today:
            // in a 30-day month on day 12 it is 30 - 12 + 1 = 19.
            if(currentPlan.cycleType == 1) {
                daysTNextBillDate = ((int)daysInMonth - todayDate) + 1;

            } else {
                // Otherwise the day-of-month of expiryDate (dd/MM/yyyy) is used. With day 25 and
                // today 20 the count is 25 - 20 + 1 = 6. With day 5, today 20 and a 31-day month
                // it wraps to 5 - 20 + 1 + 31 = 17. An empty expiry date leaves the count at 0.
                if(nextBillDate != null) {
                    int daysLeft = AppUtils.parseInt(day.format(nextBillDate));
                    if (daysLeft >= todayDate) {
                        daysTNextBillDate = daysLeft - todayDate + 1;
                    } else {
                        daysTNextBillDate = (daysLeft - todayDate) + 1 + ((int) daysInMonth);
                    }
                }
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }).start();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flag settings as the data-limit view, but here the pay-bill button registers a
     * complaint directly.
     */
    private void showAccountSuspended() {

        userAvailableCard.setVisibility(View.GONE);
        userAvailableTxt.setVisibility(View.GONE);
        issueResponse.setText("Dear " + userName + ",");
        accountInfo.setVisibility(View.VISIBLE);
        accountInfo.setText(getString(R.string.account_suspended));
        if(cityId == 1) {
            pendingSelfCare = true;
            showSolvedDialog = false;
        } else {
            pendingSelfCare = true;
            showSolvedDialog = false;
        }

        payBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    submitComplaint();
            }
        });
    }

    /**
     * "Yes" registers a complaint, while "No" and submit both finish the activity without setting
     * a result.
     */
    public void showSwitchUp()
    {
        issueResponse.setText("Dear "+ userName + ", "  + getString(R.string.switch_up));
        userAvailableTxt.setText(getString(R.string.user_available_question));
        userAvailableLayout.setVisibility(View.VISIBLE);
        issueResolvedGroup.setVisibility(View.GONE);
        issueLabel.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
        userAvailableRadioGroup.setPadding(0, paddingSmall, paddingSmall, 0);
        userAvailableTxt.setPadding(0, paddingMedium, 0, 0);
        submitButton.setTextSize(textSizeSmall);
        submitButton.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submitComplaint();
            }
        });


        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }

    /**
     * Same yes/no wiring as showSwitchUp, and it also reveals the bordered section above the
     * question.
     */
    public void showSwitchDown()
    {
        issueResponse.setText("Dear " + userName + "," + getString(R.string.switch_up));
        userAvailableTxt.setText(getString(R.string.user_available_question));
        borderLayout.setVisibility(View.VISIBLE);
        borderLayout.setPadding(0, paddingMedium, 0, 0);
        userAvailableLayout.setVisibility(View.VISIBLE);
        issueResolvedGroup.setVisibility(View.GONE);
        userAvailableRadioGroup.setPadding(0, paddingSmall, paddingSmall, 0);
        userAvailableTxt.setPadding(0, paddingMedium, 0, paddingMedium);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submitComplaint();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }

    /**
     * Builds a new non-cancelable dialog on each call and stores it in waitingDialog for
     * onResponse to dismiss; SER10 issues keep the layout's default wait message.
     */
    private void showWaitingDialog() {
        View v = getLayoutInflater().inflate(R.layout.waiting_dialogbox, null);
        waitingDialog = new Dialog(this);
        waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitingDialog.setContentView(v);
        waitingDialog.setCancelable(false);
        TextView waitMessage = (TextView) v.findViewById(R.id.waitMsg);
        TextView wait = (TextView) v.findViewById(R.id.timeTxt);
        ImageView hourGlass = (ImageView) v.findViewById(R.id.hourGlass);
        if(!serviceIssue.code.equalsIgnoreCase("SER10")) {
            waitMessage.setText(getString(R.string.please_wait));
        }
        wait.setTextSize(textSizeMedium);
        waitMessage.setTextSize(textSizeMedium);

        waitMessage.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
        wait.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
        hourGlass.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);

        if (!waitingDialog.isShowing())
            waitingDialog.show();
    }

    /**
     * Shows a non-cancelable thank-you dialog; its close button calls submitComplaint, so whatever
     * flags are set at that moment decide how the resulting ticket is handled.
     */
    public void showIssueSolvedDialog()
    {
        View v = getLayoutInflater().inflate(R.layout.issue_solved_dialog, null);
        solvedDialog = new Dialog(this);
        solvedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        solvedDialog.setCancelable(false);
        solvedDialog.setCanceledOnTouchOutside(false);

        // The flag goes on the activity's own window, not on the dialog's.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        solvedDialog.setContentView(v);

        TextView confirmText = (TextView) v.findViewById(R.id.confirm);
        TextView greetingsText  = (TextView) v.findViewById(R.id.greetings);
        ImageView thankImage = (ImageView) v.findViewById(R.id.thankuImg);
        Button closeButton = (Button) v.findViewById(R.id.btnClose);
        greetingsText.setTextSize(textSizeMedium);
        confirmText.setTextSize(textSizeMedium);
        closeButton.setTextSize(textSizeSmall);
        closeButton.setPadding(paddingLarge, paddingLarge, paddingLarge, paddingLarge);

        confirmText.setPadding(paddingSmall, paddingSmall, paddingSmall, 0);
        greetingsText.setPadding(paddingSmall, 0, paddingSmall, paddingSmall);
        thankImage.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingMedium);
        solvedDialog.show();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitComplaint();
            }
        });
    }

    /**
     * Every ProspectService request started with this listener puts up the waiting dialog.
     */
    @Override
    public void onRequestStarted(WebServiceType serviceType) {

        showWaitingDialog();
    }

    /**
     * Each case first dismisses the waiting dialog. It acts on data only when statusCode is 200
     * and hasError is false; any other outcome shows response.message in an alert.
     */
    @Override
    public void onResponse(ServiceResponse response, WebServiceType serviceType) {

        switch(serviceType) {

            case WS_REGISTER:
                if (waitingDialog != null && waitingDialog.isShowing())
                    waitingDialog.dismiss();
                if (response.statusCode == 200) {
                    if (!response.hasError) {
                        newTicket = (IssueDetails) response.data;
                        if (newTicket != null) {
                            ticketNumber = newTicket.ticketNumber;
                            // pendingSelfCare is consumed here: the ticket is closed, and the flag
                            // is cleared so the next registration opens ShowGeneratedTicket under
                            // request code 5000.
                            if (pendingSelfCare) {
                                sendResolutionRequest(newTicket.ticketNumber, "", "SELFCARE");
                                pendingSelfCare = false;
                            } else {
                                Intent intent = new Intent(ServiceIssueLayout.this, ShowGeneratedTicket.class);
                                intent.putExtra("TicketNumber", ticketNumber);
                                intent.putExtra("ServiceIssue", serviceIssue);
                                intent.putExtra("UserDetails", userDetails);
                                intent.putExtra("Element", false);
                                startActivityForResult(intent, 5000);
                            }
                        }
                    } else {
                            alertDialogHelper.showAlert(response.message, "", "OK", "");
                    }
                } else {
                        alertDialogHelper.showAlert(response.message, "", "OK", "");
                }
                break;

            case WS_CLOSE:
                if (waitingDialog != null && waitingDialog.isShowing())
                    waitingDialog.dismiss();
                if (response.statusCode == 200) {
                    if (!response.hasError) {
                        if (showSolvedDialog) {
                            showIssueSolvedDialog();
                        }
                    } else {
                            alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                } else {
                        alertDialogHelper.showAlert(response.message, "", "OK", "");
                }
                break;

            case WS_SERVICE:
                if (waitingDialog != null && waitingDialog.isShowing())
                    waitingDialog.dismiss();
                if (response.statusCode == 200) {
                    if (!response.hasError) {

                        serviceDetails = (ServiceDetails) response.data;
                        if (serviceDetails != null) {

                            // Only type and direction are separated by a comma, e.g. type "CX",
                            // direction "DOWN", code "12", message "x" gives "CX,DOWN12x"; the
                            // string is sent as the request type.
                            String serviceStatus = serviceDetails.status.type + ","
                                    + serviceDetails.status.direction + serviceDetails.status.code
                                    + serviceDetails.status.message;
                            if (serviceDetails.status.direction.equalsIgnoreCase("UP")) {
                                Intent intent = new Intent(ServiceIssueLayout.this, ResolverTool.class);
                                intent.putExtra("ServiceIssue", serviceIssue);
                                intent.putExtra("ServiceDO", serviceDetails);
                                intent.putExtra("UserName", userName);
                                intent.putExtra("Comment", comment);
                                intent.putExtra("TicketDO", savedTicket);
                                startActivityForResult(intent, 1000);

                            } else {
                                sendServiceRequest(userDetails.customerId, serviceDetails.ticketId,
                                        comment, serviceDetails.remarks, serviceStatus);
                            }
                        }

                    } else {
                        // Choosing OK in this error alert registers a complaint instead of raising
                        // a service request.
                        alertDialogHelper.showAlertWithCallback(response.message, "Alert", "OK", "", -1, null, new AlertDialogHelper.AlertDialogCallback() {
                            @Override
                            public void onPositiveClick() {
                                submitComplaint();
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        });
                    }
                } else {
                        alertDialogHelper.showAlert(response.message, "", "OK", "");
                }
                break;

            case WS_STATUS:
                if (waitingDialog != null && waitingDialog.isShowing())
                    waitingDialog.dismiss();

                if (response.statusCode == 200) {
                    if (!response.hasError) {
                        userStatus = (UserDetails) response.data;
                        // A usageStatus of 1 goes to speed entry; any other value is treated as
                        // suspended and sets statusHandled.
                        if (userStatus.usageStatus == 1) {
                            try {
                                showSpeedEntry();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            statusHandled = true;
                            showAccountSuspended();
                        }
                    } else {
                        alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                } else {
                        alertDialogHelper.showAlert(response.message, "", "OK", "");
                }
                // Runs after every WS_STATUS outcome, including error alerts, so speed entry is
                // shown unless the suspended branch set statusHandled.
                if(!statusHandled) {
                    showSpeedEntry();
                }
                break;
        }
    }

    /**
     * Request 1000 (ResolverTool) passes on OK or CANCELED and finishes. Request 5000
     * (ShowGeneratedTicket) always finishes with CANCELED, whatever result code it returned.
     * Request 999 finishes only on OK, and other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 1000) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (requestCode == 5000) {
            setResult(RESULT_CANCELED);
            finish();
        } else if(requestCode ==  999 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
