/*
 * Collects the remaining details for an address-shift request and submits it. setupView fills the
 * pincode, locality and account fields from the intent extras. Proceed checks the locality and
 * pincode. submitShiftingForm then joins building, locality and landmark into one address and
 * calls registerShifting. onTaskStarted shows progress. onTaskCompleted hides it and then opens
 * the document screen, opens a success screen, or shows the server message. The intent extras,
 * above all UserDetails, must be present, because setupView and the request read them without null
 * checks.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.models.AddressResult;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.ServiceDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.ShiftingResponse;
import com.beltavex.mobile.apps.models.TicketDO;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.firebase.analytics.FirebaseAnalytics;

public class NewShiftingFormActivity extends BaseActivity2 {
    
    /**
     * Comes from the UserDetails extra. Its account number fills accountField, and the object is
     * sent with the request and passed on to the document screen.
     */
    UserDetails userDetails;
    /**
     * Comes from the CityName extra and is sent as is with the shifting request.
     */
    private CityInfo cityDetails;
    /**
     * Comes from the SelectedLocation extra and is sent as is with the shifting request.
     */
    private AddressResult selectedLocation;
    EditText localityField, landmarkField, accountField, buildingNameField, pincodeField;
    TextView accountLabel, buildingNameLabel, landmarkLabel, localityLabel, pincodeLabel;
    /**
     * Both come from the intent. postalCode fills the pincode field. address fills the locality
     * field and is also sent unchanged, even if the user edits the locality.
     */
    private String postalCode, address;
    /**
     * Comma-joined address built in submitShiftingForm from the parts that are not blank.
     */
    String fullAddress;
private RelativeLayout childLayout;
Typeface typeface;
    Button proceedButton;

    @Override
    public void setupView() {

        contentView = inflater.inflate(R.layout.activity_new_shifting_form, null);
        contentLayout.addView(contentView);

        CoordinatorLayout.LayoutParams contentParams = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT);

        contentView.setLayoutParams(contentParams);
        context = this;

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Logs an app event.
        AnalyticsLogger.logEvent(firebaseAnalytics,"ShiftAddrFormScreen",analyticsParams);

        firebaseAnalytics.setCurrentScreen(this, "ShiftAddrFormScreen", "ShiftAddrFormScreen");

// disable drawerlayout
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        childLayout =(RelativeLayout)contentView.findViewById(R.id.child);
       // Must come after the context assignment, because the font is read from its assets.
       typeface= Typeface.createFromAsset(context.getAssets(),"Roboto-Regular.ttf");
        pincodeField = (EditText) contentView.findViewById(R.id.pincodeValue);
        localityField = (EditText) contentView.findViewById(R.id.localityValue);
        accountField = (EditText) contentView.findViewById(R.id.acc_Value);
        buildingNameField = (EditText) contentView.findViewById(R.id.buildingNameValue);
        landmarkField = (EditText) contentView.findViewById(R.id.landmarkValue);

        accountLabel = (TextView) contentView.findViewById(R.id.acc_Lable);
        buildingNameLabel = (TextView) contentView.findViewById(R.id.buildingNameLable);
        localityLabel = (TextView) contentView.findViewById(R.id.localityLable);
        landmarkLabel = (TextView) contentView.findViewById(R.id.landmarkLable);
        pincodeLabel = (TextView) contentView.findViewById(R.id.pincodeLable);

        proceedButton = (Button) contentView.findViewById(R.id.btnProceedNew);


        pincodeField.setTypeface(typeface);
        localityField.setTypeface(typeface);
        accountField.setTypeface(typeface);
        buildingNameField.setTypeface(typeface);
        landmarkField.setTypeface(typeface);

        accountLabel.setTypeface(typeface);
        buildingNameLabel.setTypeface(typeface);
        localityLabel.setTypeface(typeface);
        landmarkLabel.setTypeface(typeface);
        pincodeLabel.setTypeface(typeface);
        proceedButton.setTypeface(typeface);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }

        toolbar.setNavigationOnClickListener (
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        childLayout.getVisibility();
                        finish();
                    }
                });

        SpannableString actitle = new SpannableString("Few more details");
        actitle.setSpan( new TypefaceSpan("Roboto-Regular.ttf"), 0,actitle.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(actitle);

        // All extras come from one bundle, so getExtras() returning null would fail here.
        selectedLocation = (AddressResult) getIntent().getExtras().getSerializable("SelectedLocation");
        postalCode = getIntent().getExtras().getString("Postal");
        address = getIntent().getExtras().getString("Address");
        cityDetails = (CityInfo) getIntent().getExtras().getSerializable("CityName");
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");


        TicketDO serviceIssue = (TicketDO) getIntent().getExtras().getSerializable("selectedTicketDO");
        String serviceName =  (String) getIntent().getExtras().getSerializable("selectedService");

        String categoryCode = (String) getIntent().getExtras().getSerializable("catCode");
        String natureCode = (String) getIntent().getExtras().getSerializable("natureCode");
        new ServiceDetails();
        new TicketDO();

        // A null Postal or Address extra leaves the field empty.
        pincodeField.setText(postalCode);
        localityField.setText(address);
        // userDetails must be non-null here.
        accountField.setText(userDetails.accountNumber);
        // Each callback reapplies the five-line limit to the locality field while it is being
        // edited.
        localityField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                localityField.setMaxLines(5);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                localityField.setMaxLines(5);
            }

            @Override
            public void afterTextChanged(Editable s) {
                localityField.setMaxLines(5);
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before the checks, so failed attempts are counted too.
                AnalyticsLogger.logEvent(firebaseAnalytics, "ShiftFormDoneClick", analyticsParams);
                // Locality is checked first. If the address is empty and the pincode is also bad,
                // only the address error is reported.
                if (!(localityField.getText().toString()).trim().isEmpty()){
                    // The pincode passes when it is not blank and is exactly 6 characters long,
                    // counted before trimming. For example, '560001' passes, '56001' fails, and
                    // '56001 ' passes as 6 characters.
                    if (!(pincodeField.getText().toString()).trim().isEmpty() &&pincodeField.getText().length()==6) {
                        submitShiftingForm();
                    }
                    else
                        alertHelper.showAlert("Please enter valid pincode","Alert","OK","");
                }
                else
                    alertHelper.showAlert("Please enter address","Alert","OK","");
            }
        });

    }

    /**
     * Builds fullAddress from the trimmed fields and sends the request. With no network, only the
     * network alert appears and nothing is sent.
     */
    public void submitShiftingForm(){


        NetworkChecker networkChecker = new NetworkChecker();

        if (networkChecker.isNetworkAvailable(context)) {
            // If building and landmark are both blank, the locality is used alone. Otherwise blank
            // parts are skipped and the order building, locality, landmark is kept. For example,
            // building 'A-4', locality 'MG Road' and a blank landmark give 'A-4,MG Road'.
            if (buildingNameField.getText().toString().trim().isEmpty() && landmarkField.getText().toString().trim().isEmpty()){
                fullAddress = localityField.getText().toString().trim();}
            else {
                if( buildingNameField.getText().toString().trim().isEmpty() && !landmarkField.getText().toString().trim().isEmpty()){

                    fullAddress = localityField.getText().toString().trim()+","+landmarkField.getText().toString().trim();
                }
                else if( !buildingNameField.getText().toString().trim().isEmpty() && landmarkField.getText().toString().trim().isEmpty()){
                    fullAddress = buildingNameField.getText().toString().trim()+","+localityField.getText().toString().trim();
                }
                else {
                    fullAddress = buildingNameField.getText().toString().trim() + "," + localityField.getText().toString().trim() + "," + landmarkField.getText().toString().trim();
                }}
            // Sends both the intent's address and the built fullAddress, with the pincode text
            // untrimmed.
            new WebServiceClient().registerShifting(this, userDetails, cityDetails, address, fullAddress, selectedLocation, pincodeField.getText().toString(), this);
        } else this.alertHelper.showNetworkAlert(false);
    }

   /**
    * Only WS_SHIFTING_REGISTER is handled; other types do nothing.
    */
   @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        ShiftingResponse shiftingResponse;
        String shiftingId;

        switch (serviceType) {
           

            case WS_SHIFTING_REGISTER:
                hideProgress();
                if (response.statusCode == 200) {
                      // response.data is cast whenever the status is 200, before isError is
                      // checked.
                      shiftingResponse = (ShiftingResponse) response.data;
                    if (!response.isError) {
                        shiftingId = shiftingResponse.shiftingId;
                        String responseMessage = shiftingResponse.message;
                        // documentsRequired picks the next screen. It is either the document
                        // screen, given the shifting id and user details, or a success screen
                        // showing the server message. This activity stays open in both cases.
                        if (shiftingResponse.documentsRequired) {
                            Intent intent = new Intent(this, ShiftingDocumentActivity.class);
                            intent.putExtra("shifting_id", shiftingId);
                            intent.putExtra("UserDetails", userDetails);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, SuccessDialogActivity.class);
                            intent.putExtra("responseMessage", shiftingResponse.message);
                            startActivity(intent);

                        }
                    }
                    else
                    {
                        // Errors are shown with the plain alert, and the form stays open for
                        // another try.
                        this.alertHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                } else
                    this.alertHelper.showAlert(response.message, "Alert", "OK", "");
                
             break;
            
                default:
                break;
        }

    }



    @Override
    public void onTaskStarted(ServiceType serviceType) {
        // Paired with hideProgress in the handled onTaskCompleted case.
        showProgress();
    }
}
