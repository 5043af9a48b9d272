/*
 * Walks a customer through an online payment error as a small screen flow driven by view
 * visibility. setUpScreen reads the issue, ticket list, comment and plan lists from the intent,
 * binds and sizes the views, and starts startLoading, which fills radioGroup from the options
 * list. The proceed button then acts on whichever of childLayout, paymentUnupdatedLayout or
 * parentLayout is showing. Depending on the choice it opens redirectUrl in a viewer, raises a
 * service request through ProspectService, or finishes with a result broadcast. WS_REGISTER
 * replies in onServiceResponse lead to a debit check and possibly a close request, and
 * onBackPressed steps back from either sub-layout to parentLayout before leaving the screen.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.IssueDetails;
import com.beltavex.mobile.apps.model.PlanList;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;

import org.json.JSONObject;

public class PaymentError extends BaseActivity{

    /**
     * mobileApp, website and portal are only sized here; lessRadio and greaterRadio fill
     * parentRadioGroup with the lower or higher plan list.
     */
    RadioButton mobileAppRadio, websiteRadio, portalRadio, lessRadio, greaterRadio;
    LinearLayout parentLayout, childLayout, paymentUnupdatedLayout;
    TextView headerText;
    private CardView cardView;
    public Button proceedButton;
    /**
     * Must be non-null before the proceed button in the childLayout state, or an action-1 option,
     * will open the payment URL.
     */
    public CityInfo city;
    public IssueDetails serviceIssue;
    public ArrayList  ticketList;
    public int dimen;

    public boolean loading=false;
    String comment;
    /**
     * Read from the "Plans" extra; its lesserPlan and higherPlan lists back the less and greater
     * radio listeners, so it must be non-null before either is tapped.
     */
    PlanList plans;

    /**
     * Inflates the layout into contentFrame, reads the extras, binds and sizes the views, then
     * starts loading options and wires the listeners. The listeners use views bound earlier in
     * this method, so binding has to come first.
     */
    @Override
    public void setUpScreen() {
        contentView = inflater.inflate(R.layout.payment_error, null);
        contentFrame.addView(contentView);
        contentView.setLayoutParams(new androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The toolbar listener finishes through currentActivity, so it must point at this screen.
        currentActivity=this;
        Analytics.trackScreen("PaymentError");
        // The drawer is locked closed, leaving the back arrow and back key as the only ways out.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentActivity.finish();
            }
        });

        dimen=userDetails.dimen;
        SpannableString s = new SpannableString("Online Payment Error");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        // getExtras() must be non-null for the three reads that follow; "ServiceIssue" is read
        // straight from the intent, the rest from its bundle.
        serviceIssue=(IssueDetails) getIntent().getSerializableExtra("ServiceIssue");
        ticketList=(ArrayList) getIntent().getExtras().getSerializable("TicketDO");
        comment=(String) getIntent().getExtras().getSerializable("Comment");
        plans=(PlanList) getIntent().getExtras().getSerializable("Plans");

        // radioGroup receives the options built by addOption; parentRadioGroup receives the plan
        // buttons built by addPlanOptions.
        radioGroup = (RadioGroup) contentView.findViewById(R.id.radioGroup);
        parentRadioGroup = (RadioGroup) contentView.findViewById(R.id.parentRadioGroup);
        mobileAppRadio = (RadioButton) contentView.findViewById(R.id.mobileApp);
        websiteRadio = (RadioButton) contentView.findViewById(R.id.act_website);
        portalRadio = (RadioButton) contentView.findViewById(R.id.act_portal);
        lessRadio = (RadioButton) contentView.findViewById(R.id.less);
        greaterRadio = (RadioButton) contentView.findViewById(R.id.greater);
        headerText = (TextView) contentView.findViewById(R.id.header);
        cardView = (CardView) contentView.findViewById(R.id.card);
        proceedButton = (Button) contentView.findViewById(R.id.btnProceed);
        parentLayout=(LinearLayout) contentView.findViewById(R.id.parent);
        childLayout=(LinearLayout) contentView.findViewById(R.id.child);
        paymentUnupdatedLayout=(LinearLayout) contentView.findViewById(R.id.paymentUnupdated);
        // buttonPadding, spacing, margin, textSize and buttonTextSize are shared sizes inherited
        // from the base activity.
        proceedButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        headerText.setPadding(spacing, spacing, spacing, spacing);

        mobileAppRadio.setTextSize(textSize);
        websiteRadio.setTextSize(textSize);
        portalRadio.setTextSize(textSize);
        headerText.setTextSize(textSize);
        lessRadio.setTextSize(textSize);
        greaterRadio.setTextSize(textSize);
        proceedButton.setTextSize(buttonTextSize);
        ((LinearLayout.LayoutParams) mobileAppRadio.getLayoutParams()).setMargins(margin, margin, margin, margin);
        ((LinearLayout.LayoutParams) websiteRadio.getLayoutParams()).setMargins(margin, margin, margin, margin);
        ((LinearLayout.LayoutParams) portalRadio.getLayoutParams()).setMargins(margin, margin, margin, margin);
        ((LinearLayout.LayoutParams) lessRadio.getLayoutParams()).setMargins(spacing, spacing, spacing, spacing);
        ((LinearLayout.LayoutParams) greaterRadio.getLayoutParams()).setMargins(spacing, spacing, spacing, spacing);

        ((RelativeLayout.LayoutParams) cardView.getLayoutParams()).setMargins(spacing, spacing, spacing, spacing);

        // Starts before the listeners are wired, but the option buttons are added later on the UI
        // thread.
        startLoading();


        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When nothing is checked the id is -1 and this lookup gives null; only the noyes
                // and non branches read checkedRadio, and those run only when a matching id is
                // checked.
                RadioButton checkedRadio = (RadioButton) contentView.findViewById(radioGroup.getCheckedRadioButtonId());

                // The visible layout picks the state: childLayout is the plan pick,
                // paymentUnupdatedLayout is the follow-up question, and otherwise the initial
                // parentLayout question is showing.
                if(childLayout.getVisibility()==View.VISIBLE) {
                    // All three checks must pass before openUrl: a checked plan button, a city,
                    // and a selectedPlan that is neither null nor the starting "null" string.
                    if (parentRadioGroup.getCheckedRadioButtonId() == -1) {
                        Toast.makeText(PaymentError.this, "Selct one of the above option\nin order to proceed", Toast.LENGTH_SHORT).show();
                    } else if (PaymentError.this.city == null) {
                        Toast.makeText(getApplicationContext(), "Select one of the cities", Toast.LENGTH_SHORT).show();
                    } else if (PaymentError.this.selectedPlan == null||PaymentError.this.selectedPlan.equals("null")) {
                        Toast.makeText(getApplicationContext(), "Select one of the Plans", Toast.LENGTH_SHORT).show();
                    } else {
                        openUrl();
                    }
                }else if(paymentUnupdatedLayout.getVisibility()==View.VISIBLE){
                    // In the follow-up state both yes answers open the payment URL, while noyes
                    // raises a request with the checked button's text and "x" as its second and
                    // third arguments.
                    if (radioGroup.getCheckedRadioButtonId() == -1) {
                        Toast.makeText(PaymentError.this, "Selct one of the above option\nin order to proceed", Toast.LENGTH_SHORT).show();
                    }
                    else if(radioGroup.getCheckedRadioButtonId() == R.id.payment_done_yesyes){
                        openUrl();
                    }
                    else if(radioGroup.getCheckedRadioButtonId() == R.id.payment_done_yesno){
                        openUrl();
                    }
                    else if(radioGroup.getCheckedRadioButtonId() == R.id.payment_done_noyes){
                        sendRequest(serviceIssue.ticketId, checkedRadio.getText().toString(), "x", serviceIssue.offerCode, serviceIssue.packageNumber);
                    }
                    else if(radioGroup.getCheckedRadioButtonId() == R.id.payment_done_non){
                            // With no packageNumber the request carries "Cancel"; otherwise it
                            // carries the checked button's text, as in noyes.
                            if(serviceIssue.packageNumber==null) {
                                sendRequest(serviceIssue.ticketId, "Cancel", "x", serviceIssue.offerCode, serviceIssue.packageNumber);
                            }else{
                                sendRequest(serviceIssue.ticketId, "" + checkedRadio.getText().toString(), "x", serviceIssue.offerCode, serviceIssue.packageNumber);
                            }

                    }
                }else {
                    // In the initial state both yes answers move to paymentUnupdatedLayout, noyes
                    // asks for confirmation before switching to childLayout, and non finishes with
                    // a result without raising any request.
                    if (radioGroup.getCheckedRadioButtonId() == -1) {
                        Toast.makeText(PaymentError.this, "Selct one of the above option\nin order to proceed", Toast.LENGTH_SHORT).show();
                    }
                    else if(radioGroup.getCheckedRadioButtonId() == R.id.payment_done_yesyes){
                        paymentUnupdatedLayout.setVisibility(View.VISIBLE);
                        parentLayout.setVisibility(View.GONE);
                    }
                    else if(radioGroup.getCheckedRadioButtonId() == R.id.payment_done_yesno){
                        paymentUnupdatedLayout.setVisibility(View.VISIBLE);
                        parentLayout.setVisibility(View.GONE);

                    }
                    else if(radioGroup.getCheckedRadioButtonId() == R.id.payment_done_noyes){
                        // Only OK changes the layout; Cancel and dismiss leave the screen in the
                        // initial state.
                        dialogHelper.showDialog("***Enter first the make payment online page, then choose the mode of payment (click the below dropdown menu)***","Do you want to proceed?", "OK", "Cancel", -1, "", new SubmitDialogListener(){
                            public void onOkClicked(Object obj, View button) {
                                paymentUnupdatedLayout.setVisibility(View.GONE);
                                parentLayout.setVisibility(View.GONE);
                                childLayout.setVisibility(View.VISIBLE);
                                // The button is made INVISIBLE rather than GONE, so its space is
                                // kept. onBackPressed restores it when leaving
                                // childLayout.
                                proceedButton.setVisibility(View.INVISIBLE);
                            }
                            public void onCancelClicked(Object obj, View button) {}
                            public void onDismiss(Object obj) {}

                        });
                    }
                    else if(radioGroup.getCheckedRadioButtonId() == R.id.payment_done_non){
                        finishWithResult();
                    }

                }


            }
        });

        // Clearing parentRadioGroup before adding means switching between less and greater
        // replaces the plan buttons instead of stacking both lists.
        lessRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list only shows a toast and leaves parentRadioGroup as it was.
                if(plans.lesserPlan.size()==0){
                    Toast.makeText(PaymentError.this,"No Lower Plans available",Toast.LENGTH_SHORT).show();
                }
                else{
                    parentRadioGroup.setVisibility(View.VISIBLE);
                    parentRadioGroup.removeAllViews();
                    addPlanOptions(plans.lesserPlan);
                }
            }
        });

        greaterRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the lower-plan listener, using higherPlan.
                if(plans.higherPlan.size()==0){
                    Toast.makeText(PaymentError.this,"No Higher Plans available",Toast.LENGTH_SHORT).show();
                }
                else{
                    parentRadioGroup.setVisibility(View.VISIBLE);
                    parentRadioGroup.removeAllViews();
                    addPlanOptions(plans.higherPlan);
                }
            }
        });



    }

    /**
     * Adds the loaded payment options to the radio group on the UI thread.
     */
    private void startLoading() {
        // The worker thread does nothing but post to the UI thread, so all view changes happen on
        // the main thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null options list adds nothing. Each entry is cast to JSONObject, so
                        // any other element type throws here.
                        if (options == null) {
                            return;
                        }
                        for (int i = 0; i < options.size(); i++) {
                            addOption((JSONObject) options.get(i));
                        }
                    }
                });
            }
        });
        t.start();

    }

    /**
     * Each entry is a JSONObject whose title, action and payment_url fields are read by addOption.
     */
    public ArrayList options;
    public RadioGroup radioGroup, parentRadioGroup;
    /**
     * Starts as the string "null" rather than null, so the proceed checks treat both values as no
     * plan chosen.
     */
    public String selectedPlan="null";

    /**
     * For each IssueDetails entry it adds a radio button and then a divider, so the group's
     * children alternate button and divider. Tapping a button stores its planName in selectedPlan.
     */
    private void addPlanOptions(final ArrayList plans){
        for(int i =0; i<plans.size();i++){
            // j is a final copy of the index so that each click listener reads its own entry.
            final int j =i;
            RadioButton radioButton = new RadioButton(PaymentError.this);
            radioButton.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            radioButton.setText(((IssueDetails)plans.get(j)).planName);
            radioButton.setTextSize(textSize);
            parentRadioGroup.addView(radioButton);
            radioButton.setButtonDrawable(R.drawable.plans_radiobutton);
            parentRadioGroup.addView(createDivider());

            // These params replace the group's defaults once the button is already added; weight 1
            // with MATCH_PARENT spreads the buttons evenly.
            LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            layoutParams.setMargins(spacing, spacing, spacing, spacing);
            radioButton.setLayoutParams(layoutParams);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaymentError.this.selectedPlan=((IssueDetails)plans.get(j)).planName;
                }
            });
        }

    }

    /**
     * A new ProspectService is created for each call. This activity, which implements
     * onServiceResponse, is passed both as the context and again as a later argument.
     */
    public void sendRequest(String leadId, String mobileNo, String currentPlan, String offerCode, String packageNumber){

        ProspectService prospectService = new ProspectService();
        prospectService.raiseServiceRequest(PaymentError.this, leadId, mobileNo, currentPlan, offerCode, PaymentError.this, packageNumber);

    }

    /**
     * The broadcast goes out before setResult and finish, so receivers registered for this action
     * hear it before the screen closes.
     */
    @Override
    public void finishWithResult(){

        Intent resultIntent = new Intent();
        resultIntent.setAction("com.beltavex.mobile.app.payments");
        PaymentError.this.sendBroadcast(resultIntent);
        setResult(Activity.RESULT_OK);
        finish();

    }


    /**
     * Builds a full-width LinearLayout as a separator. Its height is 3 raw pixels, not
     * density-scaled, and weight 0 keeps it from taking a share of the free space.
     */
    public View createDivider(){

        View v=new LinearLayout(PaymentError.this);
        v.setBackgroundColor(Color.parseColor("#DFDFDF"));
        ((LinearLayout)v).setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3, 0.0f);
        v.setLayoutParams(layoutParams);

        return v;

    }

    /**
     * Builds a radio button titled with the option's "title". Tapping it acts on "action": 1
     * stores payment_url and opens it once a city and plan are set, 2 switches to childLayout, and
     * 3 shows parentRadioGroup. optInt returns 0 for a missing action, so such an option does
     * nothing.
     */
    private void addOption(JSONObject obj){
        RadioButton radioButton = new RadioButton(PaymentError.this);
        radioButton.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        radioButton.setText(obj.optString("title"));
        radioButton.setTextSize(textSize);
        radioGroup.addView(radioButton);
        radioGroup.addView(createDivider());

        LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams.setMargins(margin, margin, margin, margin);
        radioButton.setLayoutParams(layoutParams);
        final JSONObject finalObj=obj;
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(finalObj.optInt("action")==1) {
                    // redirectUrl is stored before the checks, so a later successful proceed can
                    // still open it after a failed tap here.
                    redirectUrl=finalObj.optString("payment_url");
                    if (city == null) {
                        Toast.makeText(PaymentError.this, "Select City", Toast.LENGTH_SHORT).show();
                    } else if (selectedPlan == null) {
                        Toast.makeText(PaymentError.this, "Select Plan", Toast.LENGTH_SHORT).show();
                    } else {
                        openUrl();
                    }
                }else if(finalObj.optInt("action")==2){
                    childLayout.setVisibility(View.VISIBLE);
                    parentLayout.setVisibility(View.GONE);
                    // As in the noyes dialog, the button becomes INVISIBLE and onBackPressed makes
                    // it visible again.
                    proceedButton.setVisibility(View.INVISIBLE);
                }
                else if(finalObj.optInt("action")==3){
                    parentRadioGroup.setVisibility(View.VISIBLE);

                }

            }
        });

    }

    /**
     * Assigned only when an action-1 option is tapped.
     */
    String redirectUrl;

    /**
     * This finishes right after launching the viewer, so returning from the browser does not come
     * back to this screen. A null redirectUrl shows a message and opens nothing.
     */
    final void openUrl(){
        if(redirectUrl==null){
            Toast.makeText(PaymentError.this, "Payment page is not available", Toast.LENGTH_SHORT).show();
            return;
        }
        // The URL is parsed as is, and the system picks the activity that handles ACTION_VIEW for
        // it.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
        startActivity(i);
        finish();
    }

    /**
     * Only WS_CLOSE and WS_REGISTER are handled, and each hides the progress indicator before
     * showing a dialog; all other types fall through unchanged.
     */
    @Override
    public void onServiceResponse(ServiceResponse responseDO, WebServiceType serviceType) {
        switch (serviceType){

            case WS_CLOSE:
                hideProgress();

                // Status 200 without an error shows a thank-you, and 200 with an error shows the
                // server message; OK in either case finishes with a result. Any other status shows
                // the message and keeps the screen open.
                if(responseDO.statusCode==200) {
                    if (!responseDO.hasError) {
                        dialogHelper.showDialog("Thank you for confirming", "Alert", "OK", "", -1, null, new SubmitDialogListener() {
                            @Override
                            public void onOkClicked(Object alertTitleObj, View v) {
                                finishWithResult();
                            }

                            @Override
                            public void onCancelClicked(Object alertTitleObj, View v) {

                            }

                            @Override
                            public void onDismiss(Object alertTitleObj) {

                            }

                        });
                    } else {
                        dialogHelper.showDialog(responseDO.message, "Alert", "OK", "", -1, null, new SubmitDialogListener() {
                            @Override
                            public void onOkClicked(Object alertTitleObj, View v) {
                                finishWithResult();
                            }

                            @Override
                            public void onCancelClicked(Object alertTitleObj, View v) {

                            }

                            @Override
                            public void onDismiss(Object alertTitleObj) {

                            }

                        });
                    }
                }else{
                    dialogHelper.showDialog(responseDO.message, "", "OK", "", -1, null, new SubmitDialogListener() {
                        @Override
                        public void onOkClicked(Object alertTitleObj, View v) {

                        }

                        @Override
                        public void onCancelClicked(Object alertTitleObj, View v) {

                        }

                        @Override
                        public void onDismiss(Object alertTitleObj) {

                        }

                    });
                }

                break;

            case WS_REGISTER:
                hideProgress();

                if(responseDO.statusCode==200) {
                    if (!responseDO.hasError) {
                        // On success the payload is cast to IssueDetails; its ticketId is copied
                        // to a final local so the dialog callback can use it.
                        IssueDetails issueObj= (IssueDetails) responseDO.data;
                        final String ticketId=issueObj.ticketId;
                        // "Debited" sends a close request for the new ticket, while "Not debited"
                        // finishes with a result at once.
                        dialogHelper.showDialog("Dear Customer Please" +
                                " Check your Bank/Credit Card account statement to see if payment has been debited." ,
                                "Alert","Debited","Not debited", -1, "", new SubmitDialogListener() {
                            @Override
                            public void onOkClicked(Object alertTitleObj, View v) {
                                sendConfirmation(ticketId, "RE142","");
                            }
                            @Override
                            public void onCancelClicked(Object alertTitleObj, View v) {
                                finishWithResult();
                            }
                            @Override
                            public void onDismiss(Object alertTitleObj) {

                            }

                        });

                    } else {
                        dialogHelper.showDialog(responseDO.message, "Alert", "OK", "", -1, null, new SubmitDialogListener() {
                            @Override
                            public void onOkClicked(Object alertTitleObj, View v) {
                                finishWithResult();
                            }

                            @Override
                            public void onCancelClicked(Object alertTitleObj, View v) {

                            }

                            @Override
                            public void onDismiss(Object alertTitleObj) {

                            }

                        });
                    }
                }else{
                    // A non-200 status only shows the message; every callback is empty, so the
                    // screen stays open.
                    dialogHelper.showDialog(responseDO.message, "", "OK", "", -1, null, new SubmitDialogListener() {
                        @Override
                        public void onOkClicked(Object alertTitleObj, View v) {

                        }

                        @Override
                        public void onCancelClicked(Object alertTitleObj, View v) {

                        }

                        @Override
                        public void onDismiss(Object alertTitleObj) {

                        }

                    });
                }

                break;
            default:
                break;
        }

    }

    /**
     * Asks ProspectService to close the ticket, using the fixed codes shown and the customer id
     * from userDetails.
     */
    private void sendConfirmation(String ticketId, String categoryId, String note) {

        new ProspectService().closeServiceRequest(PaymentError.this,ticketId,"RE142", "FTR", userDetails.customerId, this);

    }



    /**
     * Runs for every service type and hides the loader.
     */
    @Override
    public void onRequestFinished(WebServiceType serviceType) {

        hideLoader();

    }

    /**
     * Back steps out of childLayout or paymentUnupdatedLayout into parentLayout and shows the
     * proceed button again; only from parentLayout does it leave the screen. childLayout is
     * checked first.
     */
    @Override
    public void onBackPressed() {
        if(childLayout.getVisibility()==View.VISIBLE){
            childLayout.setVisibility(View.GONE);
            proceedButton.setVisibility(View.VISIBLE);
            parentLayout.setVisibility(View.VISIBLE);
        }else if(paymentUnupdatedLayout.getVisibility()==View.VISIBLE){
            paymentUnupdatedLayout.setVisibility(View.GONE);
            proceedButton.setVisibility(View.VISIBLE);
            parentLayout.setVisibility(View.VISIBLE);
        }
        else {
            super.onBackPressed();
        }

    }
}
