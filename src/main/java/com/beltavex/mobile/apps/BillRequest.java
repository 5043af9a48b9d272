/*
 * Lets the user pick one of the tickets handed in as the TicketDO extra and have it emailed to the
 * registered address. Each ticket becomes a radio button; tapping one, or Proceed, works through
 * the shared emailRequest, asks the user to confirm the email on file, and then sends through
 * ProspectService.sendEmail when the network is up. Replies come back through onServiceResponse: a
 * send-email reply shows the server message and broadcasts the payments action, and a register
 * reply opens EditDetails for the new ticket and closes this screen.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.IssueDetails;
import com.beltavex.mobile.apps.model.PlanList;
import com.beltavex.mobile.apps.model.RequestOption;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;
import java.util.Calendar;

public class BillRequest extends BaseActivity {

    public RadioGroup radioGroup;
    public Button proceedButton;
    public IssueDetails serviceIssue;
    public ArrayList planItems;
    public ArrayList ticketList;
    /**
     * Holds the four-letter text "null", not a null reference.
     */
    public String selectedOption = "null";
    public Button toDateButton;
    /**
     * Created once and shared by every radio button and the Proceed button; each tap overwrites
     * its source, so Proceed sends whatever title was tapped last.
     */
    public RequestOption emailRequest = new RequestOption();
    ArrayList selectionList;
    ListView requestListView;
    BillRequestAdapter selectionAdapter;
    Calendar calendar;
    UserDetails customerDetails;
    PlanList plans;
    int selectedIndex;
    LinearLayout childLayout;
    LinearLayout parentLayout;
    String comment;
    private CardView card;
    private CardView parentCard;
    private TextView headerLabel;
    String pendingSelection;
    int selectedPosition;

    @Override
    public void initializeControls() {
        rootView = inflater.inflate(R.layout.bill_request_layout, null);
        contentFrame.addView(rootView);
        // The params set here replace the default ones addView gave the root, filling the frame in
        // both directions.
        rootView.setLayoutParams(new androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        currentActivity = this;
        Analytics.trackScreen("BillRequest");
        // HIDE THE DRAWER ICON
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SpannableString s = new SpannableString("Bill & Payment Request");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

        selectionList = new ArrayList<>();
        ticketList = new ArrayList<>();
        planItems = new ArrayList();
        plans = (PlanList) getIntent().getExtras().getSerializable("Plans");
        customerDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
        serviceIssue = (IssueDetails) getIntent().getSerializableExtra("ServiceIssue");
        // The caller must supply TicketDO: it replaces the empty list created above, and
        // loadRequestAsync calls size() on it.
        ticketList = (ArrayList) getIntent().getExtras().getSerializable("TicketDO");
        // Comment is read with getSerializable and cast to String, so the extra must hold a String
        // or be absent.
        comment = (String) getIntent().getExtras().getSerializable("Comment");

        requestListView = (ListView) rootView.findViewById(R.id.lvListMembers);
        headerLabel = (TextView) rootView.findViewById(R.id.header);
        card = (CardView) rootView.findViewById(R.id.card);
        parentCard = (CardView) rootView.findViewById(R.id.parentCard);
        proceedButton = (Button) rootView.findViewById(R.id.btnProceed);
        parentLayout = (LinearLayout) rootView.findViewById(R.id.parent);
        toDateButton = (Button) rootView.findViewById(R.id.toDateButton);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        childLayout = (LinearLayout) rootView.findViewById(R.id.child);
        proceedButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        headerLabel.setPadding(dialogPadding, headerPadding, headerPadding, headerPadding);
        ((LinearLayout.LayoutParams) card.getLayoutParams()).setMargins(dialogPadding, dialogPadding,
                dialogPadding, dialogPadding);
        ((LinearLayout.LayoutParams) parentCard.getLayoutParams()).setMargins(dialogPadding, dialogPadding,
                dialogPadding, dialogPadding);
        headerLabel.setTextSize(titleTextSize);
        proceedButton.setTextSize(buttonTextSize);

        // Radio buttons are built after this method returns: the helper thread only posts the work
        // back to the UI thread, which runs it once the current message is done.
        loadRequestAsync();

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceed reuses emailRequest as last set by a radio tap; if none was tapped, its
                // source is still whatever RequestOption starts with.
                showEmailConfirmation(emailRequest);
            }
        });
    }

    @Override
    public void finishWithResult() {
        // Same broadcast-and-close sequence as the success path of the send-email reply: receivers
        // of the payments action are told, then RESULT_OK is returned to the caller.
        Intent intent = new Intent();
        intent.setAction("com.beltavex.mobile.app.payments");
        sendBroadcast(intent);
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void showEmailConfirmation(final RequestOption request) {
        // A null request shows nothing. The confirmation quotes customerDetails.email, and its
        // listener passes request.source, the chosen ticket title, on as the ticket number for
        // resendRequest.
        if (request != null) {
            dialogHelper.showAlertWithListener("Please confirm if registered email id is correct: " + customerDetails.email,
                    "Alert", "Yes", "No", -1, null, new AlertDialogHelper.DialogButtonListener() {
                        @Override
                        public void handleDialogButtonClick(android.app.AlertDialog dialog, int which) {
                            resendRequest(request.source);
                        }
                    });
        }
    }

    public void submitRequest(String startDate, String endDate, String category, String requestFor, String value) {
        new ProspectService().submitServiceRequest(this, startDate, endDate, category, requestFor, this, value);
    }

    private void resendRequest(String ticketNo) {
        // Nothing is sent and no message is shown when NetworkChecker reports no connection; with
        // a connection, the ticket goes out with the account id and city of the customer passed in
        // as UserDetails.
        if (new NetworkChecker().isNetworkAvailable(currentActivity)) {
            new ProspectService().sendEmail(this, ticketNo, customerDetails.accountId, customerDetails.city,
                    this);
        }
    }

    private void loadRequestAsync() {
        // The thread does no work itself; it posts back to the UI thread because addRadioOptions
        // creates views, which must happen there. An empty list adds no options.
        new Thread(new Runnable() {

            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (ticketList.size() > 0) {
                            // ADD THE RADIO GROUP OPTIONS
                            addRadioOptions(ticketList);
                        }
                    }
                });
            }
        }).start();
    }

    public View createDividerView() {
        //begin divider
        LinearLayout divider = new LinearLayout(this);
        divider.setBackgroundColor(Color.parseColor("#DFDFDF"));
        divider.setOrientation(LinearLayout.HORIZONTAL);
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3, 0.0f));
        //end divider

        return divider;
    }

    /**
     * Every item must be an IssueDetails, since its title is read both for the label and in the
     * click listener. Each item adds two children to radioGroup, a button and then a divider, so
     * three tickets give six children with the buttons at indexes 0, 2 and 4.
     */
    private void addRadioOptions(final ArrayList data) {
        for (int i = 0; i < data.size(); i++) {
            RadioButton rdbtn = new RadioButton(this);
            rdbtn.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            rdbtn.setText(((IssueDetails) data.get(i)).title);

            rdbtn.setTextSize(titleTextSize);
            rdbtn.setButtonDrawable(R.drawable.plans_radiobutton);
            radioGroup.addView(rdbtn);
            radioGroup.addView(createDividerView());
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            lp.setMargins(dialogPadding, dialogPadding, dialogPadding, dialogPadding);
            // Params are applied after the button is added, so the margins take effect on the next
            // layout of the group.
            rdbtn.setLayoutParams(lp);

            // A final copy of the loop index is needed for the anonymous listener to capture; each
            // listener then reads the title of its own ticket.
            final int position = i;
            rdbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emailRequest.source = ((IssueDetails) data.get(position)).title;
                    showEmailConfirmation(emailRequest);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // While the child panel is visible, Back swaps it out for the parent panel instead of
        // leaving the screen; only with the parent shown does the default back handling run.
        if (childLayout.getVisibility() == View.VISIBLE) {
            childLayout.setVisibility(View.GONE);
            parentLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed(); // Default Flow
        }
    }

    /**
     * Clears selected on every entry of selectionList except the one at position; a position
     * outside the list clears them all.
     */
    public void clearOtherSelections(int position) {
        for (int i = 0; i < selectionList.size(); i++) {
            if (position != i) {
                ((RequestOption) selectionList.get(i)).selected = false;
            }
        }
    }

    @Override
    public void onServiceStarted(WebServiceType type) {
        showLoader();
    }

    @Override
    public void onServiceResponse(ServiceResponse response, WebServiceType type) {
        switch (type) {
            case WS_SENDEMAIL:
                hideLoader();
                if (response.statusCode == 200) {
                    // Success and error replies both broadcast the payments action when their
                    // dialog button is pressed, but only success also sets RESULT_OK and closes
                    // the screen; an error leaves the user here to pick again.
                    if (!response.hasError)
                        dialogHelper.showAlertWithListener(response.message, "Alert", "Ok", "", -1, null, new AlertDialogHelper.DialogButtonListener() {
                            @Override
                            public void handleDialogButtonClick(android.app.AlertDialog dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("com.beltavex.mobile.app.payments");
                                sendBroadcast(intent);
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                    else
                        dialogHelper.showAlertWithListener(response.message, "Alert", "OK", "", -1, null, new AlertDialogHelper.DialogButtonListener() {
                            @Override
                            public void handleDialogButtonClick(android.app.AlertDialog dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("com.beltavex.mobile.app.payments");
                                sendBroadcast(intent);
                            }
                        });
                } else {
                    // A non-200 status shows the server message with no follow-up action.
                    dialogHelper.showAlert(response.message, "Alert", "OK", "");
                }
                break;

            case WS_REGISTER:
                hideLoader();
                if (response.statusCode == 200) {
                    if (!response.hasError) {
                        // response.data must be an IssueDetails here; its id becomes the
                        // TicketNumber extra, and the tapped title travels as From.
                        IssueDetails myTicket = (IssueDetails) response.data;
                        String enqId = myTicket.id;
                        Intent detail = new Intent(currentActivity, EditDetails.class);
                        detail.putExtra("Edit", "Email");
                        detail.putExtra("TicketNumber", enqId);
                        detail.putExtra("From", emailRequest.source);
                        detail.putExtra("SendMail", true);
                        startActivityForResult(detail, 90);
                        // finish runs right after starting EditDetails, so this screen is removed
                        // and Back from EditDetails does not return to it.
                        finish();

                    } else {
                        // A reply flagged with an error always shows this fixed text instead of
                        // the server message, and its button only broadcasts the payments action
                        // without closing the screen.
                        dialogHelper.showAlertWithListener("Bill is not available for this month.", "Alert",
                                "OK", "", -1, null,
                                new AlertDialogHelper.DialogButtonListener() {
                                    @Override
                                    public void handleDialogButtonClick(android.app.AlertDialog dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction("com.beltavex.mobile.app.payments");
                                        sendBroadcast(intent);
                                    }
                                });

                    }
                } else {
                    dialogHelper.showAlert(response.message, "", "OK", "");
                }
                break;
            default:
                break;
        }
    }
}
