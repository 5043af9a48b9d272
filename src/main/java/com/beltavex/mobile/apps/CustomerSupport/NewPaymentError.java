/*
 * Runs the payment-not-updated support screen. The user says whether the payment was made less or
 * more than 24 hours ago. The later case starts a chain of confirmation dialogs. Each dialog
 * listener holds a reference back to this activity. The chain ends in either a self-care request
 * or a ticket registration, both sent through WebServiceClient. onTaskStarted shows progress.
 * onTaskCompleted hides it and turns the server reply into a dialog, a ticket screen or a feedback
 * prompt. userDetails from the intent and selectedIssueCode from the over-24-hours tap must be in
 * place before those requests run.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.ShowGeneratedTicket;
import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.TicketDO;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.plans.CategoryProvider;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class NewPaymentError extends BaseActivity2 {
    /**
     * Shared with the dialog listeners, which log their clicks through it.
     */
    FirebaseAnalytics analytics;
    /**
     * Taken from the 'selectedissueid' extra and used to look up the tickets whose issue code is
     * sent later.
     */
    int selectedIssueId;
    /**
     * Set on each tap of the over-24-hours option. ReversalNoListener reads it when a ticket is
     * registered.
     */
    String selectedIssueCode;
    private UserDetails userDetails;
    /**
     * A blank placeholder until a WS_CREATETICKETFTR reply replaces it.
     */
    private TicketDO ticketDetails;
    /**
     * Forwarded to the ticket screen after a successful registration.
     */
    public TicketDO serviceIssue;
    RadioButton lessRadio, greaterRadio;
    
    Typeface typeface;

    @SuppressLint("InflateParams")
    @Override
    public void setupView() {
        contentView = inflater.inflate(R.layout.activity_new_payment_error, null);
        contentLayout.addView(contentView);

        CoordinatorLayout.LayoutParams contentParams = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT);

        contentView.setLayoutParams(contentParams);

        // context must be set before the font asset is loaded below.
        context = this;

        margin = ((BaseActivity2)context).margin;
        padding = ((BaseActivity2)context).padding;
        textSize = ((BaseActivity2)context).textSize;
        headingTextSize = ((BaseActivity2)context).headingTextSize;

     typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        analytics = FirebaseAnalytics.getInstance(this);

        // Logs an app event.
        AnalyticsLogger.logEvent(analytics,"PaymentNotUpdatedScreen",analyticsParams);

        analytics.setCurrentScreen(this, "PaymentNotUpdatedScreen", "PaymentNotUpdatedScreen");

// disable drawerlayout
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }

        toolbar.setNavigationOnClickListener (
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        finish();
                    }
                });

        SpannableString actitle = new SpannableString("Payment not Updated");
        actitle.setSpan( new TypefaceSpan("Roboto-Regular.ttf"), 0,actitle.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(actitle);

        this.ticketDetails=new TicketDO();
        // Every extra read here needs a non-null extras bundle. selectedissueid defaults to 0 if
        // it is absent.
        planDetails=(PlanDetails) getIntent().getExtras().getSerializable("Plans");
        selectedIssueId=getIntent().getExtras().getInt("selectedissueid");
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
        // Read with getSerializableExtra, which returns null when the extra is missing instead of
        // failing.
        serviceIssue  = (TicketDO) getIntent().getSerializableExtra("ServiceIssue");

        CardView cv=(CardView)contentView.findViewById(R.id.cardview_newpaymenterror);
        lessRadio=(RadioButton)contentView.findViewById(R.id.less_newpaymenterror);
        greaterRadio=(RadioButton)contentView.findViewById(R.id.greater_newpaymenterror);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lessRadio.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);

        LinearLayout.LayoutParams paramsRadio = (LinearLayout.LayoutParams) greaterRadio.getLayoutParams();
        paramsRadio.setMargins(margin,margin,margin,margin);

        lessRadio.setTextSize(textSize);
        lessRadio.setTypeface(typeface);
        greaterRadio.setTextSize(textSize);
        greaterRadio.setTypeface(typeface);

        lessRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The option stays disabled for 200 ms. The Handler is created on the main thread
                // during the click, so the re-enable also runs there.
                v.setClickable(false);
                v.setEnabled(false);

                // Re-enable the option shortly afterwards to block double taps
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200L);

                AnalyticsLogger.logEvent(analytics,"PaymentNtUpdtLess24Click",analyticsParams);

                // Less than 24 hours only shows a notice. OK closes the screen and no request is
                // sent.
                alertHelper.showAlertDialog("Dear customer, it will\u00A0 take 24 hours for your paid amount to reflect in your account, request you to kindly check after 24 Hours.", "Alert", "Ok",
                        "", -1, null, new AlertDialogHelper.DialogCallback() {
                            @Override
                            public void onPositiveClick(int buttonClicked, Object object) {
                                finish();
                            }

                            @Override
                            public void onNegativeClick(int buttonClicked, Object object) {

                            }

                        });
            }
        });

        greaterRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setClickable(false);
                v.setEnabled(false);

                // Re-enable the option shortly afterwards to block double taps
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200L);

                AnalyticsLogger.logEvent(analytics,"PaymentNtUpdtGrtr24Click",analyticsParams);

                // Looks up the tickets for the id taken from the intent extras.
                ArrayList<TicketDO> tickets = new CategoryProvider().getTicketsByIssueId(selectedIssueId);
                // Whatever the list size, selectedIssueCode ends as the first entry's issueCode.
                // For a null or empty list it keeps its previous value, which is null on the first
                // tap.
                if (tickets != null) {
                    for (int i = 0; i < tickets.size(); i++) {
                        selectedIssueCode = tickets.get(0).issueCode;

                    }
                }
                // Starts the debit-confirmation chain that DebitConfirmListener and the listeners
                // it creates carry on.
                confirmDebit(selectedIssueCode);

            }
        });

    }

    /**
     * Sending request for SelfCare options
     *
     * @param categoryCode The code of the category chosen
     */
    final void sendSelfCareRequest(String categoryCode) {
        // Called by NotDebitedListener and ReversalYesListener, and needs userDetails from the
        // intent. With no network, only the network alert is shown and nothing is sent.
        NetworkChecker networkChecker = new NetworkChecker();
        if (networkChecker.isNetworkAvailable(context)) {
            // Sends the account number, three empty strings and the category code under the
            // SELFCARE tag.
            new WebServiceClient().requestSelfCare(this, this.userDetails.accountNumber, "",
                    "", "", categoryCode, this, "SELFCARE");
        } else {
            this.alertHelper.showNetworkAlert(false);
        }
    }


/**
 * Registers a ticket for the given subject. ReversalNoListener calls it with an empty reason.
 * reason must be non-null because it is trimmed before the check.
 */
public void submitTicketRequest(String reason, String subject) {
    if (new NetworkChecker().isNetworkAvailable(context)) {
        // A blank reason is sent as an empty string. Otherwise the trimmed text is sent, e.g. '
        // late ' becomes 'late'.
        if (reason.trim().equals(""))
        {
            new WebServiceClient().registerTicket(this,this.userDetails.accountNumber,"","","",subject,this,"SELFCARE");
        }
        else
        {
            new WebServiceClient().registerTicket(this,this.userDetails.accountNumber,"",reason.trim(),"",subject,this,"SELFCARE");
        }

    } else this.alertHelper.showNetworkAlert(false);
}

    /**
     * Entry to the dialog chain. 'Debited' and 'Not debited' both reach DebitConfirmListener,
     * which carries issueCode on to the self-care listeners.
     */
    public void confirmDebit(final String issueCode){
        this.alertHelper.showAlertDialog("Dear Customer Please Check your Bank/Credit Card account statement to see if payment has been debited.", "Alert", "Debited", "Not debited", -1, "", new DebitConfirmListener(this, issueCode));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Dispatches replies by service type. Each handled case first hides the progress shown by
     * onTaskStarted. Other types are ignored.
     */
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        String ticketNumber;

        switch (serviceType) {
            case WS_REGISTER: {
                hideProgress();

                // Three outcomes. A 200 without error opens the ticket screen. A 200 with error,
                // or any other status, shows response.message, and OK closes this screen.
                if (response.statusCode == 200) {

                    if (!response.isError) {
                        // response.data must be a TicketDO here.
                        TicketDO registerData = (TicketDO) response.data;
                        ticketNumber = registerData.ticketNumber;
                        // Refreshes CustomerSupportActivity's current fragment before the ticket
                        // screen opens.
                        CustomerSupportActivity.refreshCurrentFragment();
                        Intent intent = new Intent(this, ShowGeneratedTicket.class);
                        intent.putExtra("TicketNumber", ticketNumber);
                intent.putExtra("ServiceIssue", serviceIssue);
                intent.putExtra("UserDetails", userDetails);
                intent.putExtra("Element", false);
                // Uses request code 5000. This screen finishes right after, so the ticket screen
                // takes its place.
                startActivityForResult(intent, 5000);
                finish();
            } else {
                this.alertHelper.showAlertDialog(response.message, "Alert", "OK", "", -1, null, new AlertDialogHelper.DialogCallback() {
                    @Override
                    public void onPositiveClick(int buttonClicked, Object object) {
                        finish();
                    }

                    @Override
                    public void onNegativeClick(int buttonClicked, Object object) {

                    }

                });

            }
        } else {
            // A non-200 status shows the same message dialog but with an empty title.
            this.alertHelper.showAlertDialog(response.message, "", "OK", "", -1, null, new AlertDialogHelper.DialogCallback() {
                        @Override
                        public void onPositiveClick(int buttonClicked, Object object) {
                            finish();
                        }

                        @Override
                        public void onNegativeClick(int buttonClicked, Object object) {

                        }

                    }
            );

        }
    }

    break;

            case WS_CLOSE: {
        hideProgress();

        if (response.statusCode == 200) {

            if (!response.isError) {
                // On success WS_CLOSE only thanks the user. All three outcomes finish the screen
                // once OK is pressed.
                this.alertHelper.showAlertDialog("Thank you for confirming", "Alert", "OK", "", -1, null, new AlertDialogHelper.DialogCallback() {
                    @Override
                    public void onPositiveClick(int buttonClicked, Object object) {
                        finish();
                    }

                    @Override
                    public void onNegativeClick(int buttonClicked, Object object) {

                    }

                });


            } else {
                this.alertHelper.showAlertDialog(response.message, "Alert", "OK", "", -1, null, new AlertDialogHelper.DialogCallback() {
                            @Override
                            public void onPositiveClick(int buttonClicked, Object object) {
                                finish();
                            }

                            @Override
                            public void onNegativeClick(int buttonClicked, Object object) {

                            }

                        }
                );

            }
        } else {
            this.alertHelper.showAlertDialog(response.message, "", "OK", "", -1, null, new AlertDialogHelper.DialogCallback() {
                        @Override
                        public void onPositiveClick(int buttonClicked, Object object) {
                            finish();
                        }

                        @Override
                        public void onNegativeClick(int buttonClicked, Object object) {

                        }

                    }
            );
        }
    }

    break;
            case WS_CREATETICKETFTR:

                hideProgress();
                // The feedback dialog appears only when the reply carries a TicketDO. A null
                // payload leaves the screen as it is and shows no message.
                if (response.statusCode == 200 && !response.isError) {
                    ticketDetails = (TicketDO) response.data;
                    if (ticketDetails != null)

                        showFeedbackDialog(NewPaymentError.this, "Thank you for confirming. Happy surfing!\nDo let us know your experience.", PreferenceHelper.getString("loginCredentials", "mobile_number"), feedbackData, "Service Issues");

                } else {
                    // Failure uses the plain alert, which has no callback, so the screen stays
                    // open.
                    this.alertHelper.showAlert(response.message, "", "OK", "");
                }

                break;

        }

    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
        // The progress shown here is hidden at the start of each handled onTaskCompleted case.
        showProgress();
    }
}
