/*
 * Shows one support ticket with its responses and lets the user reopen it. buildLayout reads the
 * ticket summary from the starting intent, requests the full details, binds and sizes the views,
 * and shows the reopen button only when the ticket allows it. Network calls go through
 * ProspectService with this activity as the callback, so every reply lands in handleResponse,
 * switched on its WebServiceType. A successful details reply feeds populateTicket, which fills the
 * header and installs a ResponseAdapter on the recycler. Reopen and open replies end in alerts
 * whose listeners decide what happens next, or hand complaints to a ComplaintsFragment and close
 * the screen.
 */
package com.beltavex.mobile.apps;

import android.annotation.TargetApi;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.IssueDetails;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.TicketDetails;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;

public class ShowTicket extends BaseActivity
{
    /**
     * Ticket summary from the "TABS" extra; its number drives the details request, and its type,
     * detail and canReopen fields fill the header and the reopen button.
     */
    public IssueDetails ticket;
    /**
     * Responses from the last successful details reply; it starts as an empty list, so it is not
     * null before the fetch returns.
     */
    public ArrayList responses;
    public TicketDetails ticketDetails;
    public CardView ticketCard;
    public Button reopenButton;
    public ResponseAdapter responseAdapter;

    public TextView ticketNumberView;
    public TextView issueLabel;
    public TextView responseCountView;
    public TextView responseLabel;

    RecyclerView ticketRecycler;

    @Override
    public void buildLayout()
    {
        contentView = layoutInflater.inflate(R.layout.show_ticket, null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Analytics.trackScreen("ShowTicketScreen");

        // getExtras() is used without a null check, so the starting intent must carry a "TABS"
        // extra holding an IssueDetails.
        ticket = (IssueDetails)getIntent().getExtras().getSerializable("TABS");

        /*
            MAIN MENU
         */
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (getSupportActionBar() != null)
        {
            // The up arrow is turned on here; the toolbar's navigation listener set below handles
            // its taps.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        ticketDetails = new TicketDetails();
        responses = new ArrayList();

        // The span covers the whole title, from 0 to its length, so the action bar draws all of it
        // in sans-serif.
        SpannableString spannableString = new SpannableString("Registered Complaints");
        spannableString.setSpan(new TypefaceSpan("sans-serif"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannableString);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        /*
            TOOLBAR
         */
        toolbar.setNavigationOnClickListener(new TicketBackListener(this));


        currentActivity = this;
        // Starts the details request with the session token; the reply comes back through
        // handleResponse, which writes into the views bound below.
        loadTicket(ticket.ticketNumber);

        ticketRecycler = (RecyclerView) contentView.findViewById(R.id.showTicketRecycler);
        ticketNumberView = (TextView) contentView.findViewById(R.id.ticketNumber);
        issueLabel = (TextView) contentView.findViewById(R.id.issueLabel);
        responseCountView = ((TextView) contentView.findViewById(R.id.responseCount));
        responseLabel = ((TextView) contentView.findViewById(R.id.responseLabel));
        ticketCard = ((CardView) contentView.findViewById(R.id.ticketCard));
        reopenButton = (Button) contentView.findViewById(R.id.btnReopen);

        ((RelativeLayout.LayoutParams) ticketCard.getLayoutParams()).setMargins(spacing, spacing, spacing, spacing);

        // The sizes come from inherited fields, so every screen that uses them shares one set of
        // spacing values.
        ticketNumberView.setPadding(padding, padding, padding, padding);
        issueLabel.setPadding(padding, 0, padding, padding);
        responseCountView.setPadding(spacing, spacing, padding, spacing);
        responseLabel.setPadding(spacing, 0, padding, spacing);
        reopenButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

        ticketNumberView.setTextSize(textSize);
        issueLabel.setTextSize(textSize);
        // The count is drawn at twice the base size, e.g. 28 for a base text size of 14.
        responseCountView.setTextSize(textSize * 2.0F);
        responseLabel.setTextSize(textSize);
        reopenButton.setTextSize(textSize);

        // Responses are listed top to bottom in a vertical, non-reversed list.
        ticketRecycler.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        ((RelativeLayout.LayoutParams) ticketRecycler.getLayoutParams()).setMargins(spacing, spacing, spacing, spacing);
        ((LinearLayout.LayoutParams) reopenButton.getLayoutParams()).setMargins(spacing, spacing, spacing, spacing);

        // The listener is attached in both cases, but a GONE button takes no taps, so reopening is
        // only reachable when canReopen is true.
        if(ticket.canReopen == false) {
            reopenButton.setVisibility(View.GONE);
        } else {
            reopenButton.setVisibility(View.VISIBLE);
        }
        reopenButton.setOnClickListener(new TicketReopenListener(this));
    }

    @Override
    public void onRequestComplete(WebServiceType type)
    {
        // Shows the progress indicator; each handleResponse branch below hides it again first.
        showProgress();
    }

    @Override
    public void handleResponse(ServiceResponse response, WebServiceType type)
    {
        // Every branch follows the same order: hide progress, treat any status other than 200 as a
        // plain alert with no listener, and on 200 split on the service's own hasError flag.
        switch (type)
        {
            case WS_GETDETAILS:
            {
                hideProgress();
                if (response.statusCode == 200)
                {
                    if (!response.hasError)
                    {
                        // response.data must be a TicketDetails for this type; its responses list
                        // replaces the field and feeds the adapter.
                        ticketDetails = (TicketDetails) response.data;
                        responses = ticketDetails.responses;
                        populateTicket(ticketDetails, responses);
                    }
                    else
                    {
                        AlertDialogHelper.showAlert(response.message, "Alert", "OK", "", -1, null, new DetailsErrorListener(this));
                    }
                }
                else
                {
                    AlertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                }
            }
            break;
            case WS_REOPEN:
            {
                hideProgress();
                if(response.statusCode == 200) {
                    if(!response.hasError){
                        // Both outcomes show the server's message; the listener passed decides
                        // what happens after OK.
                        AlertDialogHelper.showAlert(response.message, "Alert", "OK", "", -1, null, new ReopenSuccessListener(this));
                    } else {
                        AlertDialogHelper.showAlert(response.message, "Alert", "OK", "", -1, null, new ReopenErrorListener(this));
                    }
                } else {
                    AlertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                }
            } break;
            case WS_OPEN:
            {
                hideProgress();
                if(response.statusCode == 200) {
                    if(!response.hasError){
                        // This local list shadows the responses field, so an open reply never
                        // changes the listed responses; a null list leaves the screen open with no
                        // alert.
                        ArrayList responses = (ArrayList)response.data;
                        if(responses!= null){
                            ComplaintsFragment cmpFragment = new ComplaintsFragment();
                            cmpFragment.setComplaints(responses);
                            // The new fragment is given the complaints, and then this screen
                            // closes.
                            finish();
                        }

                    } else {
                        AlertDialogHelper.showAlert(response.message, "Alert", "OK", "", -1, null, new OpenErrorListener(this));
                    }
                } else {
                    AlertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                }
            }break;

        }
    }

    private void loadTicket(String ticketNumber) {
        new ProspectService().fetchTicketDetails(this, ticketNumber, sessionToken, this);
    }

    public void reopenTicket(String ticketNumber) {
        // Unlike the details fetch, the reopen call passes no session token.
        new ProspectService().reopenTicket(this, ticketNumber, this);
    }

    public void submitReply(String requestType, String response, String nextStep, String closed, String complaintNumber)
    {
        // Posts a reply on the ticket; the complaint number goes last, after the callback.
        new ProspectService().postReply(this, requestType, response, nextStep, closed, this, complaintNumber);
    }

    @TargetApi(19)
    private void populateTicket(TicketDetails details, ArrayList responses)
    {
        // Both parts must be non-empty to be joined, e.g. "Issue: Billing - Late fee"; if either
        // is empty only the type is shown, e.g. "Issue: Billing".
        if(!TextUtils.isEmpty(ticket.issueType) && !TextUtils.isEmpty(ticket.issueDetail))
        {
            issueLabel.setText("Issue: " + ticket.issueType + " - " + ticket.issueDetail);
        }
        else
        {
            issueLabel.setText("Issue: " + ticket.issueType);
        }
        ticketNumberView.setText("Ticket # " + ticket.ticketNumber);
        // Joining with an empty string hands setText text, whatever type the count has.
        responseCountView.setText(""+details.responseCount);
        // A new adapter is built on each successful load and replaces any earlier one on the
        // recycler.
        responseAdapter = new ResponseAdapter(this, responses, this);
        ticketRecycler.setAdapter(responseAdapter);
    }
}
