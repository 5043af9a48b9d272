/*
 * Shows the confirmation for a newly registered complaint. initLayout reads the user, issue,
 * ticket number and Element flag from the intent, then fills a greeting, the issue label and the
 * ticket number in bold. The done button, toolbar navigation and back press all call
 * setRatingResult before finishing; for SER10 issues that sets result code 20 with a rating-prompt
 * bundle. This screen starts no web requests, so both callbacks are empty.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.IssueDetails;
import com.beltavex.mobile.apps.model.ServiceDetails;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.WebServiceType;
import com.beltavex.mobile.apps.utility.ModelBridge;

public class ShowGeneratedTicket extends BaseActivity {

    public TextView issueLabel, issueResponse, complaintTxt, timerTxt, userLabel;
    public CardView ticketCard;
    public Button doneButton;
    public LinearLayout ticketLayout;
    public IssueDetails serviceIssue;
    public UserDetails customerDetails;
    public ServiceDetails serviceDetails;
    public String ticketNumber;
    public boolean elementFlag;

    @Override
    public void initLayout()
    {
        contentView = inflater.inflate(R.layout.generated_ticket, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Analytics.trackScreen("GeneratedTicketScreen");
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        currentActivity = ShowGeneratedTicket.this;

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


        // Both extras are converted to their target types through ModelBridge.as.
        customerDetails = ModelBridge.as(getIntent().getSerializableExtra("UserDetails"), UserDetails.class);
        serviceIssue = ModelBridge.as(getIntent().getSerializableExtra("ServiceIssue"), IssueDetails.class);
        ticketNumber = (String)getIntent().getSerializableExtra("TicketNumber");
        // Cast to Boolean and then unboxed, so a missing "Element" extra throws
        // NullPointerException here.
        elementFlag = (Boolean)getIntent().getSerializableExtra("Element");

        // ServiceDO is read only for SER10 issues when elementFlag is false; otherwise
        // serviceDetails stays null.
        if(serviceIssue.code.equalsIgnoreCase("SER10") && elementFlag == false ) {
            serviceDetails = ModelBridge.as(getIntent().getSerializableExtra("ServiceDO"), ServiceDetails.class);
        }
        String res = "Registered Complaint";
        SpannableString s = new SpannableString(res);
        TypefaceSpan tsFont = new TypefaceSpan("sans-serif");
        s.setSpan(tsFont, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        getSupportActionBar().setTitle(s);

        // Requires a non-empty name: "" makes substring(0,1) throw
        // StringIndexOutOfBoundsException.
        String userName = customerDetails.name.substring(0,1).toUpperCase()
                + customerDetails.name.substring(1).toLowerCase();
        issueLabel = (TextView)contentView.findViewById(R.id.issueLabel);
        issueResponse = (TextView)contentView.findViewById(R.id.issueResponse);
        complaintTxt = (TextView)contentView.findViewById(R.id.complaintTxt);
        timerTxt = (TextView)contentView.findViewById(R.id.timerTxt);
        userLabel = (TextView)contentView.findViewById(R.id.user);
        ticketLayout = (LinearLayout)contentView.findViewById(R.id.ticketLayout);
        ticketCard = (CardView)contentView.findViewById(R.id.ticketCardView);
        doneButton = (Button)contentView.findViewById(R.id.doneButton);

        // Both casts require the card and button to sit directly in a LinearLayout.
        LinearLayout.LayoutParams smallMargin = (LinearLayout.LayoutParams)ticketCard.getLayoutParams();
        smallMargin.setMargins(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
        LinearLayout.LayoutParams button_margin = (LinearLayout.LayoutParams)doneButton.getLayoutParams();
        button_margin.setMargins(paddingSmall, paddingSmall, paddingSmall, paddingSmall);

        complaintTxt.setPadding(paddingMedium, paddingSmall, paddingSmall, paddingSmall);
        timerTxt.setPadding(paddingMedium, paddingSmall, paddingSmall, paddingSmall);
        issueLabel.setPadding(paddingSmall, paddingMedium, paddingSmall, paddingMedium);
        issueResponse.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
        userLabel.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingMedium);
        doneButton.setPadding(paddingLarge, paddingLarge, paddingLarge, paddingLarge);
        doneButton.setTextSize(textSizeSmall);
        issueLabel.setTextSize(textSizeMedium);
        issueResponse.setTextSize(textSizeMedium);
        complaintTxt.setTextSize(textSizeMedium);
        timerTxt.setTextSize(textSizeMedium);
        userLabel.setTextSize(textSizeMedium);


        // SER10 with service details shows the switch_up text; SER10 without them keeps the
        // layout's own response text visible; any other issue hides the response line.
        if(serviceIssue.code.equalsIgnoreCase("SER10") && serviceDetails != null) {
            if(!elementFlag) {
                issueResponse.setText(getText(R.string.switch_up));
            }
        } else if(serviceIssue.code.equalsIgnoreCase("SER10")) {
            issueResponse.setVisibility(View.VISIBLE);
        } else {
            issueResponse.setVisibility(View.GONE);
        }

        userLabel.setText("Dear " + userName + ",");
        issueLabel.setText("Issue: " + serviceIssue.label);
        // The ticket number is wrapped in <b> tags, so Html.fromHtml renders it bold after the
        // complaint text.
        String result = getString(R.string.complaint_txt) + "<b>  " + ticketNumber + "</b>";
        complaintTxt.setText(Html.fromHtml(result));

        // Replaces the listener set earlier in this method, so toolbar navigation now sets the
        // rating result before finishing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setRatingResult();
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setRatingResult();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        setRatingResult();
        super.onBackPressed();
    }

    /**
     * Only SER10 issues set a result (code 20 with the rating bundle under "data"); for other
     * issues the result stays unset.
     */
    final void setRatingResult() {

        if(serviceIssue.code.equalsIgnoreCase("SER10")) {

            Bundle bundle = new Bundle();
            bundle.putString("type", "Service Issues");
            bundle.putString("message", "Rate us on your service resolution experience.");
            Intent intent = new Intent();
            intent.putExtra("data", bundle);
            setResult(20, intent);

        }

    }

    @Override
    public void onRequestStarted(WebServiceType serviceType) {

    }

    @Override
    public void onResponse(ServiceResponse response, WebServiceType serviceType) {

    }
}
