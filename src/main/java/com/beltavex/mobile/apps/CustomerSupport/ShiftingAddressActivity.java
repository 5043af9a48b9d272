/*
 * Collects a new shifting address, validates it and registers it as a support ticket.
 * initializeView reads the intent extras and wires up the form. The proceed button validates the
 * fields, builds fullAddress from shiftingData plus labelled address parts, looks up a service
 * code and opens AlertDialogHelper with it. submitRequest, the RequestSubmitter callback, sends
 * the ticket through WebServiceClient. onTaskStarted shows a waiting dialog, and onTaskCompleted
 * dismisses it and opens ShowGeneratedTicket on success. fullAddress is only set after a valid
 * proceed click, so submission depends on that click having happened first.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.ShowGeneratedTicket;
import com.beltavex.mobile.apps.plans.CategoryProvider;
import com.beltavex.mobile.apps.models.ServiceDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.TicketDO;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class ShiftingAddressActivity extends BaseActivity2 implements AlertDialogHelper.RequestSubmitter {


    /**
     * Created by showWaitingDialog and dismissed in onTaskCompleted; it is null until
     * onTaskStarted has run once.
     */
    public Dialog waitDialog;
    /**
     * Starts as an empty ServiceDetails and is only forwarded as the "ServiceDO" extra in the
     * IWC01 branch.
     */
    public ServiceDetails serviceRequest;
    public TicketDO ticketDo;
    public FirebaseAnalytics analytics;
    Typeface typeface;
    TextView shiftingAddressLabel, houseNoLabel, buildingNameLabel, localityLabel, landmarkLabel, cityLabel, pincodeLabel;
    EditText houseNoInput, buildingNameInput, localityInput, landmarkInput, streetInput, pincodeInput;
    Button proceedButton;
    UserDetails userDetails;
    /**
     * Set only by a proceed click that passes validation; submitShiftingRequest sends it as part
     * of the ticket.
     */
    String fullAddress;
    /**
     * shiftingData comes from the intent and prefixes fullAddress; the rest hold "Label: value"
     * address parts.
     */
    String shiftingData, houseNoText, areaNameText, streetNameText, pincodeText, buildingNameText, landmarkText;
    private RelativeLayout childLayout;
    /**
     * Chooses between the result-intent branches in onTaskCompleted and is sent as the "Element"
     * extra; this class only reads it.
     */
    public boolean isElement = false;
    public String ticketNumber = null;
    /**
     * Comes from the "selectedTicketDO" extra; its code selects consent data, and it is forwarded
     * as "ServiceIssue".
     */
    public TicketDO selectedTicket = null;
    public String selectedService = null;
    /**
     * Sent to ShowGeneratedTicket as the "type" extra.
     */
    public String requestType = "3";

    /**
     * The dialog is not cancelable, so it stays until onTaskCompleted dismisses it; sizes and
     * paddings come from the inherited textSize, padding and verticalPadding values.
     */
    private void showWaitingDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.waiting_dialogbox, null);

        waitDialog = new Dialog(ShiftingAddressActivity.this);//show loader dialog box
        waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitDialog.setContentView(dialogView);
        waitDialog.setCancelable(false);


        TextView waitMsg = dialogView.findViewById(R.id.waitMsg);
        TextView timeTxt = dialogView.findViewById(R.id.timeTxt);
        ImageView hourGlass = dialogView.findViewById(R.id.hourGlass);


        waitMsg.setTypeface(typeface);
        waitMsg.setText(getString(R.string.please_wait));

        timeTxt.setTextSize(textSize);
        timeTxt.setTypeface(typeface);
        waitMsg.setTextSize(textSize);
        // waitMsg gets double top padding and timeTxt double bottom padding, so the two lines sit
        // together as one block.
        waitMsg.setPadding(padding, 2 * padding, padding, padding);
        timeTxt.setPadding(padding, padding, padding, 2 * padding);
        hourGlass.setPadding(padding, verticalPadding, padding, verticalPadding);
        waitDialog.show();

    }

    /**
     * Builds the form, reads the extras the caller must supply and attaches validation and
     * submission to the proceed button.
     */
    @SuppressLint("InflateParams")
    @Override
    public void initializeView() {
        //set the layout
        contentView = inflater.inflate(R.layout.activity_shifting_address, null);
        // The layout is added into the inherited mainContainer rather than set as the whole
        // content view.
        mainContainer.addView(contentView);
        contentView.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT));
        // context must be assigned before createFromAsset below, which reads the assets through
        // it.
        context = ShiftingAddressActivity.this;


        analytics = FirebaseAnalytics.getInstance(this);
        // The same screen name is used both for the custom event and for the current-screen
        // report.
        AnalyticsLogger.logEvent(analytics,"ShiftRequstWithAddrScreen",BaseActivity2.analyticsUserId);
        analytics.setCurrentScreen(this, "ShiftRequstWithAddrScreen",
                "ShiftRequstWithAddrScreen");

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//lock navigation drawer
        childLayout = contentView.findViewById(R.id.child);

        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        //toolbar settings
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }
        // Both branches call finish(), so the back arrow closes the screen whatever the child
        // layout's visibility.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childLayout.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    finish();
                }
            }
        });//end toolbar settings

        //Set font in the toolbar
        SpannableString s = new SpannableString("Shifting Request");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

        //Get properties from the intent
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");//get UserDetails
        shiftingData = (String) getIntent().getExtras().getSerializable("shiftingData");

        selectedTicket = (TicketDO) getIntent().getExtras().getSerializable("selectedTicketDO");
        selectedService = (String) getIntent().getExtras().getSerializable("selectedService");
        String catCode = (String) getIntent().getExtras().getSerializable("catCode");
        String natureCode = (String) getIntent().getExtras().getSerializable("natureCode");

        // Fresh objects; ticketDo is replaced by the response data on a successful registration.
        serviceRequest = new ServiceDetails();
        ticketDo = new TicketDO();

        // Create the Label object
        CardView shiftingAddress = contentView.findViewById(R.id.shiftingAddress);
        shiftingAddressLabel = contentView.findViewById(R.id.shiftingAddressLable);
        houseNoLabel = contentView.findViewById(R.id.houseNoLable);
        buildingNameLabel = contentView.findViewById(R.id.buildingNameLable);
        localityLabel = contentView.findViewById(R.id.localityLable);
        landmarkLabel = contentView.findViewById(R.id.landmarkLable);
        cityLabel = contentView.findViewById(R.id.cityLable);
        pincodeLabel = contentView.findViewById(R.id.pincodeLable);

        //Create the InputBox
        houseNoInput = contentView.findViewById(R.id.houseNoValue);
        buildingNameInput = contentView.findViewById(R.id.buildingNameValue);
        localityInput = contentView.findViewById(R.id.localityValue);
        landmarkInput = contentView.findViewById(R.id.landmarkValue);
        // The street field is bound to the cityValue view id.
        streetInput = contentView.findViewById(R.id.cityValue);
        pincodeInput = contentView.findViewById(R.id.pincodeValue);
        proceedButton = contentView.findViewById(R.id.btnProceedNew);

        //Text size
        shiftingAddressLabel.setTextSize(textSize);
        houseNoLabel.setTextSize(textSize);
        buildingNameLabel.setTextSize(textSize);
        localityLabel.setTextSize(textSize);
        landmarkLabel.setTextSize(textSize);
        cityLabel.setTextSize(textSize);
        pincodeLabel.setTextSize(textSize);

        //Typeface settings
        shiftingAddressLabel.setTypeface(typeface);
        pincodeLabel.setTypeface(typeface);
        pincodeInput.setTypeface(typeface);
        localityLabel.setTypeface(typeface);
        localityInput.setTypeface(typeface);
        streetInput.setTypeface(typeface);
        cityLabel.setTypeface(typeface);
        buildingNameLabel.setTypeface(typeface);
        buildingNameInput.setTypeface(typeface);
        houseNoLabel.setTypeface(typeface);
        houseNoInput.setTypeface(typeface);
        landmarkLabel.setTypeface(typeface);
        landmarkInput.setTypeface(typeface);

        proceedButton.setTypeface(typeface);
        // buttonPadding and buttonTextSize are inherited sizing values.
        proceedButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

        proceedButton.setTextSize(buttonTextSize);//button size

        //proceedButton ClickListener
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabling the button for 200 ms absorbs a quick double tap, so one tap opens
                // only one dialog.
                v.setClickable(false);
                v.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200);
                AnalyticsLogger.logEvent(analytics,"ShftRqstWithAddrDoneClick",BaseActivity2.analyticsUserId);
                // Each required field is checked on its own, so every empty field shows its error
                // at once.
                if (houseNoInput.getText().toString().trim().equalsIgnoreCase("")) {
                    houseNoInput.setError("Please Enter a Valid House Number");
                }
                if (localityInput.getText().toString().trim().equalsIgnoreCase("")) {
                    localityInput.setError("Please Enter a Valid Area Name");
                }
                if (streetInput.getText().toString().trim().equalsIgnoreCase("")) {
                    streetInput.setError("Please Enter a Valid Street Name");
                }
                // Only the trimmed length is checked: "12345" fails, while any six characters
                // pass.
                if (pincodeInput.getText().toString().trim().length() != 6) {
                    pincodeInput.setError("Please Enter a Valid 6 Digit Pincode");
                }
                // Any failed check adds a single summary message on top of the per-field errors.
                if (((pincodeInput.getText().toString().trim().length() != 6) || (houseNoInput.getText().toString().trim().equalsIgnoreCase(""))
                        || (localityInput.getText().toString().trim().equalsIgnoreCase(""))
                        || (streetInput.getText().toString().trim().equalsIgnoreCase("")))) {
                    showMessage("Please Fill the mandatory fields");
                }
                // This is the exact negation of the previous condition, so a click runs either the
                // message or the submission path, never both.
                if ((pincodeInput.getText().toString().trim().length() == 6) && (!houseNoInput.getText().toString().trim().equalsIgnoreCase(""))
                        && (!localityInput.getText().toString().trim().equalsIgnoreCase(""))
                        && (!streetInput.getText().toString().trim().equalsIgnoreCase(""))) {

                    houseNoText = "House No.: " + houseNoInput.getText().toString().trim();
                    areaNameText = "Area Name: " + localityInput.getText().toString().trim();
                    streetNameText = "Street Name: " + streetInput.getText().toString().trim();
                    pincodeText = "Pincode: " + pincodeInput.getText().toString().trim();
                    // Optional fields keep their label even when empty, e.g. "Building Name: ".
                    buildingNameText = buildingNameInput.getText().toString().trim().equalsIgnoreCase("") ? "Building Name: " : "Building Name: " + buildingNameInput.getText().toString().trim();
                    landmarkText = landmarkInput.getText().toString().trim().equalsIgnoreCase("") ? "Landmark: " : "Landmark: " + landmarkInput.getText().toString().trim();

                    // With pincode 123456, area A, street S, house 7 and empty optional fields,
                    // this gives "Shifting Address: [ Pincode: 123456, Area Name: A, Street Name:
                    // S, Building Name: , House No.: 7, Landmark:  ]".
                    String addressDetail = "Shifting Address: " + "[ " + pincodeText + ", " + areaNameText + ", " + streetNameText + ", " + buildingNameText + ", " + houseNoText + ", " + landmarkText + " ]";
                    // A missing shiftingData extra is concatenated as the text "null".
                    fullAddress = shiftingData + ", " + addressDetail;

                    String text = null;
                    // selectedTicket must be non-null here. Each loop pass reads index 0, so text
                    // ends as the first entry's serviceCode, and stays null when the list is null
                    // or empty.
                    ArrayList<TicketDO> consentData = new CategoryProvider().getTicketsByCode(selectedTicket.code);
                    if (consentData != null)
                        for (int i = 0; i < consentData.size(); i++) {
                            text = consentData.get(0).serviceCode;
                        }
                    // The dialog receives this activity and the looked-up code, which may be null.
                    AlertDialogHelper.show(ShiftingAddressActivity.this, text);
                }
            }
        });
    }

    /**
     * remark becomes oldCircuitNumber and code becomes the second argument of
     * submitShiftingRequest.
     */
    @Override
    public void submitRequest(String remark, String code) {
        submitShiftingRequest(remark, code);
    }

    // Sends the shifting request when the network is available
    public void submitShiftingRequest(String oldCircuitNumber, String address) {
        // oldCircuitNumber must be non-null. When it is blank, fullAddress is sent alone;
        // otherwise its trimmed value is appended, e.g. fullAddress + ", C123". This activity is
        // passed in two argument positions, and the second parameter goes as the sixth
        // registerTicket argument.
        if (new NetworkChecker().isNetworkAvailable(context)) {
            if (oldCircuitNumber.trim().equals("")) {
                WebServiceClient webServiceClient = new WebServiceClient();
                webServiceClient.registerTicket(this, userDetails.userId, "", fullAddress, "", address, this, "SELFCARE");
            } else {
                WebServiceClient webServiceClient = new WebServiceClient();
                webServiceClient.registerTicket(this, userDetails.userId, "", fullAddress + ", " + oldCircuitNumber.trim(), "", address, this, "SELFCARE");
            }
        } else {
            // With no network nothing is sent, so no waiting dialog appears.
            alertHelper.showNetworkError(true);
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Only WS_REGISTER is handled; any other service type leaves the waiting dialog as it is.
     */
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        Intent i;
        switch (serviceType) {
            case WS_REGISTER:
                // The dismissal comes before the status checks, so the dialog closes on every
                // WS_REGISTER outcome; waitDialog must already exist from onTaskStarted.
                waitDialog.dismiss();
                // Success needs status 200 with isError false. A 200 error shows an "Alert"-titled
                // message, and any other status shows an untitled one; both keep the form open.
                if (response.statusCode == 200) {
                    if (!response.isError) {
                        // response.data is cast to TicketDO, so a successful response must carry
                        // one.
                        ticketDo = (TicketDO) response.data;
                        ticketNumber = ticketDo.ticketNumber;//gets ticket number
                        CustomerSupportActivity.refreshCurrentFragment();
                        // Every branch opens ShowGeneratedTicket with the ticket number, and only
                        // the element IWC01 branch adds ServiceDO. selectedService must be
                        // non-null whenever isElement is true.
                        if (!isElement) {
                            i = new Intent(ShiftingAddressActivity.this, ShowGeneratedTicket.class);
                            i.putExtra("TicketNumber", ticketNumber);//put ticket number to the intent
                        } else if (selectedService.equalsIgnoreCase("IWC01")) {
                            i = new Intent(ShiftingAddressActivity.this, ShowGeneratedTicket.class);
                            i.putExtra("TicketNumber", ticketNumber);//put ticket number to the intent
                            i.putExtra("ServiceDO", serviceRequest);
                        } else {
                            i = new Intent(ShiftingAddressActivity.this, ShowGeneratedTicket.class);
                            i.putExtra("TicketNumber", ticketNumber);//put ticket number to the intent
                        }
                        i.putExtra("ServiceIssue", selectedTicket);//puts the selected ticket to the intent
                        i.putExtra("UserDetails", userDetails);//put User details on the intent
                        i.putExtra("Element", isElement);
                        i.putExtra("type", requestType);
                        // The form finishes right after launching, so backing out of the ticket
                        // screen does not return to it.
                        startActivityForResult(i, 5000);
                        finish();
                    } else {
                        String message = response.message;
                        alertHelper.showAlert(message, "Alert", "OK", "");
                    }
                } else {
                    String message = response.message;
                    alertHelper.showAlert(message, "", "OK", "");
                }

                break;
        }
    }

    /**
     * The waiting dialog is shown for every service type, though onTaskCompleted dismisses it only
     * for WS_REGISTER.
     */
    @Override
    public void onTaskStarted(ServiceType serviceType) {
        showWaitingDialog();
    }
}
