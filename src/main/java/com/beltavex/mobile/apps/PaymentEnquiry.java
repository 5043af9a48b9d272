/*
 * Shows a payment-enquiry screen that lists tappable rows inside one container and raises enquiry
 * dialogs. initScreen reads the plans, service issue, ticket list and comment extras, resolves the
 * city info and then starts a background TicketLoader thread. Rows come from addIssueRows or
 * addJsonRow; each is followed by a divider and given a click listener. showEnquiryDialog renders
 * HTML text and, when a sub-category is given, turns the text's links into spans that open a
 * follow-up dialog. sendEnquiry registers an enquiry, and onWebResponse either opens
 * ShowGeneratedTicket for a successful WS_REGISTER reply or shows an alert.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.beltavex.mobile.apps.dao.PlanLookup;
import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.IssueDetails;
import com.beltavex.mobile.apps.model.PlanList;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;

import org.json.JSONObject;

public class PaymentEnquiry extends BaseActivity {

    public IssueDetails serviceIssue;
    public CityInfo billInfo;
    /**
     * ticketList comes from the TicketDO extra; issueList starts empty.
     */
    public ArrayList issueList, ticketList;
    private LinearLayout container;
    boolean loading = false;
    String ticketNumber, comment;
    /**
     * Holds the user's city id, set in initScreen.
     */
    public int screenIndex;
    /**
     * Replaced on every showEnquiryDialog call, so it refers only to the latest dialog.
     */
    androidx.appcompat.app.AlertDialog dialog;
    IssueDetails selectedIssue;
    PlanList planInfo;
    public String title = "null";

    @Override
    public void initScreen() {
        contentView = layoutInflater.inflate(R.layout.payment_enquiry_layout, null);
        contentFrame.addView(contentView);
        // Layout params are set after the view is added so the content fills the coordinator
        // parent.
        contentView.setLayoutParams(new androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        currentActivity = this;
        Analytics.trackScreen("PaymentEnquiry");

        // Plans go into planInfo here rather than the shared planList.
        planInfo = (PlanList)this.getIntent().getExtras().getSerializable("Plans");
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }

        toolbar.setNavigationOnClickListener(new EnquiryNavigationListener(this));

        SpannableString titleString = new SpannableString("Payment Enquiry");
        titleString.setSpan(new TypefaceSpan("sans-serif"), 0, titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(titleString);

        // ServiceIssue is passed on to ShowGeneratedTicket after a successful registration.
        serviceIssue = (IssueDetails) getIntent().getSerializableExtra("ServiceIssue");

        ticketList = (ArrayList)this.getIntent().getExtras().getSerializable("TicketDO");

        // The Comment extra is cast to String; any other serialized type would make this cast
        // throw.
        comment = (String)this.getIntent().getExtras().getSerializable("Comment");
        issueList = new ArrayList();
        // userDetails must already be set, or this dereference throws.
        screenIndex = userDetails.cityId;

        container = (LinearLayout) contentView.findViewById(R.id.parent);
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams)container.getLayoutParams();
	    containerParams.setMargins(padding, padding, padding, padding);

        // billInfo is resolved before the loader thread starts, so that thread sees it already
        // set.
        loadBillInfo();
        loadTickets();
    }

    // the rows are built by the loader off the UI thread
    private void loadTickets(){
        // Each call starts a new thread; initScreen calls this once.
        Thread t = new Thread(new TicketLoader(this));
        t.start();
}

    /**
     * Returns a full-width grey strip 3 pixels high that separates rows.
     */
    public View createDivider(){
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Color.parseColor("#DFDFDF"));

        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3, 0F);
        layout.setLayoutParams(linLayoutParam);

        return layout;
    }

    /**
     * Adds one row per entry plus a divider, so n entries add 2n children to the container; every
     * element must be an IssueDetails, or the cast throws.
     */
    void addIssueRows(final ArrayList issueDescriptions){
	 for (int i = 0; i < issueDescriptions.size(); i++) {
    LinearLayout layout = new LinearLayout(this);
    TextView textView = new TextView(this);
    ImageView imageView = new ImageView(this);
    layout.setGravity(Gravity.CENTER_VERTICAL);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    layout.setBackgroundColor(Color.WHITE);
    textView.setText(((IssueDetails) issueDescriptions.get(i)).description);
    textView.setGravity(Gravity.CENTER_VERTICAL);
    textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    textView.setTextColor(Color.BLACK);
    textView.setTextSize(textSize);
    textView.setPadding(padding, padding, padding, padding);
    imageView.setBackgroundColor(Color.TRANSPARENT);
    imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.next_arrow));
    layout.addView(textView);
    layout.addView(imageView);
    container.addView(layout);
    container.addView(createDivider());

    // Params are assigned after the views are attached; the row fills the width and the arrow
    // keeps its natural size with a right margin.
    LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
    LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.5f);
    LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    imageViewParams.setMargins(0, padding, padding, padding);

    layout.setLayoutParams(mainParams);
    textView.setLayoutParams(textViewParams);
    imageView.setLayoutParams(imageViewParams);

    // The listener receives the whole list and this row's index, so the third row passes index 2.
    layout.setOnClickListener(new IssueRowClickListener(this, issueDescriptions, i));
   }
}

/**
 * Builds one row from a JSON object in the same style as addIssueRows; a missing "title" key shows
 * empty text, because optString returns an empty string.
 */
private void addJsonRow(final JSONObject json){
    LinearLayout layout = new LinearLayout(this);
    TextView textView = new TextView(this);
    ImageView imageView = new ImageView(this);
    layout.setGravity(Gravity.CENTER_VERTICAL);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    layout.setBackgroundColor(Color.WHITE);

    textView.setText(json.optString("title"));
    textView.setGravity(Gravity.CENTER_VERTICAL);
    textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    textView.setTextColor(Color.BLACK);
    textView.setTextSize(textSize);
    textView.setPadding(padding, padding, padding, padding);
    imageView.setBackgroundColor(Color.TRANSPARENT);
    // Activity.getDrawable exists only from API 21, so older devices load the arrow through
    // ContextCompat.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        imageView.setImageDrawable(getDrawable(R.drawable.next_arrow));
    else
        imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.next_arrow));

    layout.addView(textView);
    layout.addView(imageView);
    container.addView(layout);
    container.addView(createDivider());

    LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
    LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.5f);
    LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    imageViewParams.setMargins(0, padding, padding, padding);

    layout.setLayoutParams(mainParams);
    textView.setLayoutParams(textViewParams);
    imageView.setLayoutParams(imageViewParams);

    layout.setOnClickListener(new JsonRowClickListener(this, json));
}

    private void loadBillInfo(){
        PlanLookup lookup = new PlanLookup();
        this.billInfo = lookup.getCityInfo(userDetails.cityId);
    }

    /**
     * Builds a non-cancellable dialog whose message is parsed as HTML; the cancel button stays
     * hidden unless hideOkSubmit is true, and the two finish flags are handed to the submit
     * listener.
     */
    void showEnquiryDialog(String message, final String subCategory, boolean hideOkSubmit, final boolean removeActivityOnFinishButton, final boolean finishWithResult) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.enquiry_dialog, null);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        TextView messageView = (TextView) dialogView.findViewById(R.id.message);

        Button submitButton = (Button) dialogView.findViewById(R.id.yes);
        Button cancelButton = (Button) dialogView.findViewById(R.id.no);

        messageView.setPadding(padding, padding, padding, 0);
        messageView.setTextSize(textSize);
        submitButton.setTextSize(buttonTextSize);
        cancelButton.setTextSize(buttonTextSize);

        cancelButton.setVisibility(View.GONE);

        messageView.setText(Html.fromHtml(message));

        // With no sub-category the submit button reads "Yes"; otherwise it keeps the text from the
        // layout.
        if(TextUtils.isEmpty(subCategory)){
            submitButton.setText("Yes");
        }

        if(hideOkSubmit){
            cancelButton.setVisibility(View.VISIBLE);
        }

        builder.setView(dialogView);
        dialog = builder.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The dialog is shown only while the current activity is not finishing.
        if (!dialog.isShowing() && !((Activity)currentActivity).isFinishing()) {
            dialog.show();
        }

        cancelButton.setOnClickListener(new DialogCancelClickListener(this));

        submitButton.setOnClickListener(new DialogSubmitClickListener(this, removeActivityOnFinishButton, finishWithResult));

        // The message is set a second time here, this time with its links replaced by spans that
        // open a further dialog.
        if(!TextUtils.isEmpty(subCategory)){
            setLinkedText(messageView, message, subCategory);
        }
    }

    @Override
    public void finishWithResult(){
        // The payments broadcast goes out before RESULT_OK is set and the screen closes.
        Intent intent = new Intent();
        intent.setAction("com.beltavex.mobile.app.payments");
        sendBroadcast(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * This activity is passed as the listener to registerEnquiry.
     */
    public void sendEnquiry(String category, String subCategory, String issue, String location, String giveNumber) {

        new ProspectService().registerEnquiry(this, category, subCategory, issue, location, this, giveNumber);
    }

    /**
     * Swaps one URLSpan for a ClickableSpan over the same range and flags, so the link text stays
     * but its URL is ignored; a tap opens a dialog whose message is the sub-category text, and
     * because that call passes a null sub-category, the new dialog has a "Yes" button and no
     * further links.
     */
    protected void replaceLinkSpan(SpannableStringBuilder strBuilder, final URLSpan span, final String subCategory) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan myActivityLauncher = new ClickableSpan() {
            public void onClick(View view) {
                showEnquiryDialog(subCategory, null, false, false, false);
            }
        };
        strBuilder.setSpan(myActivityLauncher, start, end, flags);
        strBuilder.removeSpan(span);
    }

    protected void setLinkedText(TextView textView, final String text, final String subCategory) {

        CharSequence html = Html.fromHtml(text);
        URLSpan[] spans;
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(html);

        // The search covers the whole rendered text, so every link in it is found.
        spans = strBuilder.getSpans(0, strBuilder.length(), URLSpan.class);
        for (URLSpan span: spans) {
            replaceLinkSpan(strBuilder, span, subCategory);
        }

        textView.setText(strBuilder);
        // LinkMovementMethod is needed for taps on the ClickableSpans to reach their onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The loader is hidden on an error.
     */
    @Override
    public void onRequestError(WebServiceType webServiceType) {
        hideLoader();
    }

    @Override
    public void onWebResponse(ServiceResponse serviceResponse, WebServiceType webServiceType) {
        switch (webServiceType) {
            case WS_REGISTER:
                // The loader is hidden before the status checks, while other response types leave
                // it as it is.
                hideLoader();

                // serviceResponse must not be null here, as its status is read directly.
                if (serviceResponse.statusCode == 200) {
                    if (!serviceResponse.hasError) {
                        // On success, data is expected to be an IssueDetails carrying the new
                        // ticket number.
                        IssueDetails details = (IssueDetails) serviceResponse.data;
                        String ticketNo = details.ticketNumber;

                        Intent intent = new Intent(this, ShowGeneratedTicket.class);
                        intent.putExtra("TicketNumber", ticketNo);
                        intent.putExtra("ServiceIssue", serviceIssue);
                        intent.putExtra("UserDetails", userDetails);
                        intent.putExtra("Element", false);
                        // The ticket screen is started with request code 1500, and this screen
                        // finishes right after.
                        startActivityForResult(intent, 1500);

                        finish();
                    } else {
                        // A 200 reply with hasError shows the server message titled "Alert"; any
                        // other status shows it with an empty title.
                        alertHelper.showAlert(serviceResponse.message, "Alert", "OK", "");
                    }
                } else {
                    alertHelper.showAlert(serviceResponse.message, "", "OK", "");
                }
                break;
            default:
                break;
        }
    }
}
