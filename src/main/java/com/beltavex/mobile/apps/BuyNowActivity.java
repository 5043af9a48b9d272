/*
 * Shows a buy-now form where the user checks a chosen plan, fills in name, email and address
 * details, and sends them to the server to create a prospect. initialize reads the plan, location,
 * postal code and city from the launching intent and prefills the form. It then attaches listener
 * objects built with this activity to the next button, the change-plan button, the toolbar and the
 * input fields. The next button's tag is state shared by updateNextButtonColor and validateForm,
 * and it decides whether submitProspect runs. Server replies arrive in onWebResponse, which passes
 * prospect details to navigateByProspect to choose the next screen. A broadcast on one fixed
 * action is both listened for by this activity and sent by sendRefreshBroadcast.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import com.google.android.material.textfield.TextInputLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.Location;
import com.beltavex.mobile.apps.model.Plan;
import com.beltavex.mobile.apps.model.ProspectDetails;
import com.beltavex.mobile.apps.model.ProspectSummary;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.prospect.AddDocuments;
import com.beltavex.mobile.apps.utility.AppUtils;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.utility.PreferenceStore;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

/**
 * Relies on members inherited from BaseActivity that are not declared here, such as contentFrame,
 * layoutInflater, drawerLayout, toolbar, textSize, padding, margin, userDetails and
 * alertDialogHelper.
 */
public class BuyNowActivity extends BaseActivity {
    private CardView rootCard;
    private LinearLayout rootLayout;
    private TextView detailsLabel;
    private TextInputLayout mobileLayout,planLayout,firstNameLayout,middleNameLayout,lastNameLayout,emailLayout;
    private TextInputLayout address1Layout,buildingLayout,floorLayout,pinCodeLayout;
    private EditText mobileInput, planInput,firstNameInput,middleNameInput,lastNameInput,emailInput;
    private EditText address1Input,buildingInput,floorInput,pinCodeInput;
    private Button changePlanButton;
    /**
     * Registered in initialize and unregistered in onDestroy; the null check there skips
     * unregistering when initialize never created it.
     */
    ActivityReceiver screenCloseReceiver;
    /**
     * Comes first from the SelectedPlan intent extra and is replaced when the plan screen returns
     * RESULT_OK; planName fills the plan field, while planCode, planId and planValue are sent to
     * createProspect.
     */
    Plan selectedPlan;
    /**
     * mobileNumber comes from the preference store and postalCode from the Postal intent extra;
     * populateFields writes both into the form each time it runs.
     */
    private String mobileNumber,postalCode;
    private Location location;
    private Button nextButton;

    /**
     * Taken from the CityName extra and passed on unchanged to createProspect and to every screen
     * that navigateByProspect can open.
     */
    CityInfo cityName;
    @Override
    public void initialize() {
        // Inflates buy_now_layout into the inherited contentFrame, so the findViewById calls below
        // can only succeed after this line.
        contentView=layoutInflater.inflate(R.layout.buy_now_layout,null);
        contentFrame.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        Analytics.trackScreen("BuyNowScreen");

        detailsLabel=(TextView)findViewById(R.id.additionalDetailsLabel);
        rootCard=(CardView)findViewById(R.id.root);

        rootLayout=(LinearLayout)findViewById(R.id.root1);
        context=this;
        // Locks the navigation drawer closed on this screen; the toolbar's navigation click is
        // handled by BuyNowNavigationListener instead.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        SpannableString titleString = new SpannableString("Buy Now");
        titleString.setSpan(new TypefaceSpan("sans-serif"), 0, titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // getSupportActionBar is dereferenced here without the null check used above, so this
        // screen needs an action bar.
        getSupportActionBar().setTitle(titleString);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        // The launching intent must carry extras, because getExtras is dereferenced directly;
        // SelectedPlan, SelectedLocation, Postal and CityName are all read from it.
        selectedPlan=(Plan)getIntent().getExtras().getSerializable("SelectedPlan");

        mobileNumber= PreferenceStore.getValue("loginCredentials","SelectedMobileNum");
        location=(Location)getIntent().getExtras().getSerializable("SelectedLocation");
        postalCode=getIntent().getExtras().getString("Postal");
        cityName =(CityInfo) getIntent().getExtras().getSerializable("CityName");
        // Listens for the same action string that sendRefreshBroadcast sends, so this activity
        // also receives its own broadcasts.
        screenCloseReceiver=new ActivityReceiver(this);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(screenCloseReceiver, intentFilter);

        mobileLayout=(TextInputLayout)findViewById(R.id.textInputMobile);
        planLayout=(TextInputLayout)findViewById(R.id.textInputPlan);
        firstNameLayout=(TextInputLayout)findViewById(R.id.textInputFirstName);
        middleNameLayout=(TextInputLayout)findViewById(R.id.textInputMiddleName);
        lastNameLayout=(TextInputLayout)findViewById(R.id.textInputLastName);
        emailLayout=(TextInputLayout)findViewById(R.id.textInputEmail);
        address1Layout=(TextInputLayout)findViewById(R.id.textInputAddress1);
        buildingLayout=(TextInputLayout)findViewById(R.id.textInputBuilding);
        floorLayout=(TextInputLayout)findViewById(R.id.textInputFloor);
        pinCodeLayout=(TextInputLayout)findViewById(R.id.textInputPinCode);

        mobileInput=(EditText)findViewById(R.id.mobile);
        planInput=(EditText)findViewById(R.id.choosePlan);
        changePlanButton=(Button)findViewById(R.id.changePlan);
        firstNameInput=(EditText)findViewById(R.id.firstName);
        middleNameInput=(EditText)findViewById(R.id.middleName);
        lastNameInput=(EditText)findViewById(R.id.lastName);
        emailInput=(EditText)findViewById(R.id.email);
        address1Input=(EditText)findViewById(R.id.address1);
        buildingInput=(EditText)findViewById(R.id.building);
        floorInput=(EditText)findViewById(R.id.floor);
        pinCodeInput=(EditText)findViewById(R.id.pincode);
        nextButton=(Button)findViewById(R.id.nextButton);
        // Text sizes and paddings come from inherited fields, so this layout follows whatever
        // values the base class sets up.
        detailsLabel.setTextSize(textSize);
        mobileInput.setTextSize(textSize);
        planInput.setTextSize(textSize);
        changePlanButton.setTextSize(buttonTextSize);
        firstNameInput.setTextSize(textSize);
        middleNameInput.setTextSize(textSize);
        lastNameInput.setTextSize(textSize);
        emailInput.setTextSize(textSize);
        address1Input.setTextSize(textSize);
        buildingInput.setTextSize(textSize);
        floorInput.setTextSize(textSize);
        pinCodeInput.setTextSize(textSize);
        nextButton.setTextSize(buttonTextSize);

        detailsLabel.setPadding(padding, padding, padding, padding);
        mobileLayout.setPadding(0,  padding, 0, 0);
        planLayout.setPadding(0,  padding, 0, 0);
        firstNameLayout.setPadding(0,  padding, 0, 0);
        middleNameLayout.setPadding(0,  padding, 0, 0);
        lastNameLayout.setPadding(0,  padding, 0, 0);
        emailLayout.setPadding(0,  padding, 0, 0);
        address1Layout.setPadding(0,  padding, 0, 0);
        buildingLayout.setPadding(0,  padding, 0, 0);
        floorLayout.setPadding(0,  padding, 0, 0);
        pinCodeLayout.setPadding(0,  padding, 0, 0);

        nextButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        // The cast needs the card's parent in the layout to be a LinearLayout; setMargins changes
        // the existing params object in place.
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)rootCard.getLayoutParams();
        layoutParams.setMargins(padding, margin, padding, margin);
        rootLayout.setPadding(padding, padding, padding, margin);
        // The change-plan button gets only half the usual bottom padding.
        changePlanButton.setPadding(padding, padding, padding, padding/2);
        // Runs only after the views are found and the extras are read, because it writes
        // selectedPlan, location and postalCode into those views.
        populateFields();
        nextButton.setOnClickListener(new NextClickListener(this));
        changePlanButton.setOnClickListener(new PlanClickListener(this));
        toolbar.setNavigationOnClickListener(new BuyNowNavigationListener(this));

        // One watcher is shared by nine fields. The middle name field is not watched, and
        // validateForm does not check it either. The watcher is added after populateFields, so
        // prefilling the form here does not trigger it.
        FieldTextWatcher textWatcher=new FieldTextWatcher(this);
        mobileInput.addTextChangedListener(textWatcher);
        planInput.addTextChangedListener(textWatcher);
        firstNameInput.addTextChangedListener(textWatcher);
        lastNameInput.addTextChangedListener(textWatcher);
        address1Input.addTextChangedListener(textWatcher);
        buildingInput.addTextChangedListener(textWatcher);
        floorInput.addTextChangedListener(textWatcher);
        emailInput.addTextChangedListener(textWatcher);
        pinCodeInput.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onDestroy() {
        // The receiver must be unregistered once the activity is destroyed, because it was
        // registered against this activity's context.
        super.onDestroy();
        if (screenCloseReceiver != null) {
            unregisterReceiver(screenCloseReceiver);
        }
    }

    /**
     * isConnected chooses the path. When false, the method only sends the refresh broadcast. When
     * true, it asks ProspectService for the prospect, passing this activity as both context and
     * callback, or shows the no-network dialog when the network check fails.
     */
    public void fetchProspect(String mobileNumber, boolean isConnected){
        if (isConnected){
            // A new NetworkChecker is created on every call; no instance is kept between calls.
            NetworkChecker networkChecker=new NetworkChecker();
            if (networkChecker.isNetworkAvailable(context)){
                ProspectService prospectService=new ProspectService();
                prospectService.getProspect(this, mobileNumber,this);
            }
            else{
                alertDialogHelper.showNoNetworkDialog(false);
            }

        }
        else{
            sendRefreshBroadcast();
        }

    }
    /**
     * Sets mobile, plan, address and pin code from the stored fields. When it runs again after a
     * plan change, it replaces any edits the user made to those four fields, and because the
     * watcher is attached by then, each setText notifies it.
     */
    public void populateFields(){
        mobileInput.setText(mobileNumber);
        planInput.setText(selectedPlan.planName);
        // location must be non-null here; its address field becomes the first address line.
        address1Input.setText(location.address);
        pinCodeInput.setText(postalCode);
    }

    @Override
    public void onRequestStarted(WebServiceType webServiceType) {
        showProgress();
    }

    @Override
    public void onWebResponse(ServiceResponse response, WebServiceType serviceType) {
        // Progress is hidden before the switch, so any other service type only clears the progress
        // indicator.
        hideProgress();
        switch (serviceType){
            case WS_PROSPECT:
                // A prospect summary is shown only when the status is 200, data is present,
                // isError is false and data is a ProspectSummary. Any other reply shows the
                // server's message in an alert.
                if (response.statusCode==200){
                    if (response.data!=null && !response.isError && response.data instanceof ProspectSummary){
                        ProspectSummary prospectSummary=(ProspectSummary)response.data;
                        alertDialogHelper.showProspectDialog(this,prospectSummary);

                    }
                    else{
                        alertDialogHelper.showAlert(response.message,"Alert","OK","");
                    }
                }
                else{
                    alertDialogHelper.showAlert(response.message,"Alert","OK","");
                }

                break;
            case WS_PROSPECT_DETAILS:
                hideProgress();
                // Unlike WS_PROSPECT, this branch does not check isError. A 200 reply whose data
                // is a ProspectDetails goes straight to navigateByProspect.
                if (response.statusCode==200){
                    if (response.data!=null && response.data instanceof  ProspectDetails){
                        ProspectDetails prospectDetails=(ProspectDetails)response.data;
                        navigateByProspect(prospectDetails);
                    }
                    else{
                        alertDialogHelper.showAlert(response.message,"Alert","OK","");
                    }
                }
                else{
                    alertDialogHelper.showAlert(response.message,"Alert","OK","");
                }


                break;
        }

    }

    /**
     * Chooses the next screen from deviceFlag, deviceCount and the confirmation fields. For
     * example, flag "1" with deviceCount 0 opens BuyDeviceActivity. Flag "1" with deviceCount 2
     * and an empty confirmationCode opens ConfirmDetails. Flag "0" with both confirmation values
     * set opens AddDocuments. After starting any of these, it always sends the refresh broadcast.
     */
    public void navigateByProspect(ProspectDetails prospectDetails){
        // deviceFlag is converted with AppUtils.toInt, and only a result of exactly 1 leads to the
        // device checks.
        if (AppUtils.toInt(prospectDetails.deviceFlag)==1){
            if (prospectDetails.deviceCount==0){
                Intent intent=new Intent(BuyNowActivity.this, BuyDeviceActivity.class);
                intent.putExtra("Prospect",prospectDetails);
                // BuyDeviceActivity is the only target given the FxChoke extra, set to false here.
                intent.putExtra("FxChoke",false);
                intent.putExtra("UserDetails", userDetails);
                intent.putExtra("CityName", cityName);
                startActivity(intent);
            }
            else{
                // Both confirmationId and confirmationCode must be non-empty to go to documents;
                // if either is empty or null, the user goes to ConfirmDetails.
                if (!TextUtils.isEmpty(prospectDetails.confirmationId) && !TextUtils.isEmpty(prospectDetails.confirmationCode)){
                    // Whether documents is empty or not, AddDocuments receives the same three
                    // extras; calling size requires documents to be non-null.
                    if (prospectDetails.documents.size() > 0){
                        Intent intent=new Intent(BuyNowActivity.this, AddDocuments.class);
                        intent.putExtra("UserDetails", userDetails);
                        intent.putExtra("ProspectDetails",prospectDetails);
                        intent.putExtra("CityName", cityName);
                        startActivity(intent);
                    }
                    else{
                        Intent intent=new Intent(BuyNowActivity.this, AddDocuments.class);
                        intent.putExtra("UserDetails", userDetails);
                        intent.putExtra("CityName", cityName);
                        intent.putExtra("ProspectDetails",prospectDetails);
                        startActivity(intent);
                    }
                }
                else{
                    Intent intent=new Intent(BuyNowActivity.this, ConfirmDetails.class);
                    intent.putExtra("ProspectDetails",prospectDetails);
                    intent.putExtra("UserDetails", userDetails);
                    intent.putExtra("CityName", cityName);
                    startActivity(intent);
                }
            }
        }
        else{
            // This branch covers every deviceFlag other than 1 and skips the device count check,
            // so only the confirmation values decide between AddDocuments and ConfirmDetails.
            if (!TextUtils.isEmpty(prospectDetails.confirmationId) && !TextUtils.isEmpty(prospectDetails.confirmationCode)){
                if (prospectDetails.documents.size() > 0){
                    Intent intent=new Intent(BuyNowActivity.this, AddDocuments.class);
                    intent.putExtra("CityName", cityName);
                    intent.putExtra("UserDetails", userDetails);
                    intent.putExtra("ProspectDetails",prospectDetails);
                    startActivity(intent);
                }
                else{
                    Intent intent=new Intent(BuyNowActivity.this, AddDocuments.class);
                    intent.putExtra("CityName", cityName);
                    intent.putExtra("UserDetails", userDetails);
                    intent.putExtra("ProspectDetails",prospectDetails);
                    startActivity(intent);
                }
            }
            else{
                Intent intent=new Intent(BuyNowActivity.this, ConfirmDetails.class);
                intent.putExtra("CityName", cityName);
                intent.putExtra("UserDetails", userDetails);
                intent.putExtra("ProspectDetails",prospectDetails);
                startActivity(intent);
            }
        }
        // Runs after startActivity on every path, so registered receivers for the action, this
        // activity's own included, are notified once the next screen is requested.
        sendRefreshBroadcast();
    }

    @Override
    public void sendRefreshBroadcast(){
        // Sends a broadcast that carries only the action, with no extras; it must use the same
        // action string as the filter built in initialize.
        Intent intent=new Intent();
        intent.setAction("com.beltavex.mobile.app.activity");
        sendBroadcast(intent);
    }
    // The next button's tag holds 1 while every checked field is valid, 0 otherwise.
    public void validateForm(){
        // text collects the label of each failing field followed by a comma and a space. For
        // labels A and B it becomes "A, B, ", and the alert later cuts the last two characters to
        // give "Please enter A, B.".
        String text="";
        if (!TextUtils.isEmpty(mobileInput.getText().toString().trim())){
            // Only the length of the trimmed text is checked, and it must be exactly 10
            // characters; the characters themselves are not tested.
            if (mobileInput.getText().toString().trim().length()==10){
                mobileLayout.setErrorEnabled(false);
                // Within this method, only this branch raises the tag to 1; each later check
                // either keeps the tag or lowers it to 0.
                nextButton.setTag(1);
            }
            else{
                mobileLayout.setErrorEnabled(true);
                mobileLayout.setError(getString(R.string.please_enter_valid_mobile));
                text=text+getString(R.string.mobile_number)+", ";
            }
        }
        else{
            nextButton.setTag(0);
            mobileLayout.setErrorEnabled(true);
            mobileLayout.setError(getString(R.string.please_enter_valid_mobile));
            text=text+getString(R.string.mobile_number)+", ";
        }
        // An empty plan sets a field error and lowers the tag but adds nothing to text, so it
        // blocks submission without being named in the alert.
        if (!TextUtils.isEmpty(planInput.getText().toString().trim())){
            planLayout.setErrorEnabled(false);
            // The tag is parsed from its string form, so it must already hold a value here.
            // Setting it to 1 again leaves the state as it was, which means a passing field only
            // keeps the result so far.
            if (Integer.parseInt(nextButton.getTag().toString())==1){
                nextButton.setTag(1);
            }
        }
        else{
            nextButton.setTag(0);
            planLayout.setErrorEnabled(true);
            planLayout.setError(getString(R.string.please_select_valid_plan));
        }
        if (!TextUtils.isEmpty(firstNameInput.getText().toString().trim())){
            firstNameLayout.setErrorEnabled(false);
            if (Integer.parseInt(nextButton.getTag().toString())==1){
                nextButton.setTag(1);
            }
        }
        else{
            nextButton.setTag(0);
            firstNameLayout.setErrorEnabled(true);
            firstNameLayout.setError(getString(R.string.please_enter_firstname));
            text=text+getString(R.string.first_name)+", ";
        }

        if (!TextUtils.isEmpty(lastNameInput.getText().toString().trim())){
            lastNameLayout.setErrorEnabled(false);
            if (Integer.parseInt(nextButton.getTag().toString())==1){
                nextButton.setTag(1);
            }
        }
        else{
            nextButton.setTag(0);
            lastNameLayout.setErrorEnabled(true);
            lastNameLayout.setError(getString(R.string.please_enter_lastname));
            text=text+getString(R.string.last_name)+", ";
        }

        // An empty email and one that fails AppUtils.isValidEmail produce the same error and the
        // same label.
        if (!TextUtils.isEmpty(emailInput.getText().toString().trim())){
            if (AppUtils.isValidEmail(emailInput.getText().toString().trim())){
                emailLayout.setErrorEnabled(false);
                if (Integer.parseInt(nextButton.getTag().toString())==1){
                    nextButton.setTag(1);
                }
            }
            else{
                nextButton.setTag(0);
                emailLayout.setErrorEnabled(true);
                emailLayout.setError(getString(R.string.please_enter_email));
                text=text+getString(R.string.email)+", ";
            }
        }
        else{
            nextButton.setTag(0);
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.please_enter_email));
            text=text+getString(R.string.email)+", ";
        }
        // The address and building name only need to be non-empty after trimming; the floor field
        // is not checked.
        if (!TextUtils.isEmpty(address1Input.getText().toString().trim())){
            address1Layout.setErrorEnabled(false);
            if (Integer.parseInt(nextButton.getTag().toString())==1){
                nextButton.setTag(1);
            }
        }
        else{
            nextButton.setTag(0);
            address1Layout.setErrorEnabled(true);
            address1Layout.setError(getString(R.string.please_enter_address));
            text=text+getString(R.string.address)+", ";
        }

        if (!TextUtils.isEmpty(buildingInput.getText().toString().trim())){
            buildingLayout.setErrorEnabled(false);
            if (Integer.parseInt(nextButton.getTag().toString())==1){
                nextButton.setTag(1);
            }
        }
        else{
            nextButton.setTag(0);
            buildingLayout.setErrorEnabled(true);
            buildingLayout.setError(getString(R.string.please_enter_buildingname));
            text=text+getString(R.string.building_name)+", ";
        }
        if (!TextUtils.isEmpty(pinCodeInput.getText().toString().trim())){
            // The pin code must be exactly 6 characters after trimming; as with the mobile number,
            // only the length is checked.
            if (pinCodeInput.getText().toString().trim().length()==6){
                pinCodeLayout.setErrorEnabled(false);
                if (Integer.parseInt(nextButton.getTag().toString())==1){
                    nextButton.setTag(1);
                }
            }
            else{
                nextButton.setTag(0);
                pinCodeLayout.setErrorEnabled(true);
                pinCodeLayout.setError(getString(R.string.please_enter_pincode));
                text=text+getString(R.string.pin_code)+", ";
            }
        }
        else{
            nextButton.setTag(0);
            pinCodeLayout.setErrorEnabled(true);
            pinCodeLayout.setError(getString(R.string.please_enter_pincode));
            text=text+getString(R.string.pin_code)+", ";
        }
        // The alert appears only when at least one label was collected, and the substring call
        // depends on text ending in the two-character separator.
        if (!TextUtils.isEmpty(text)){
            text="Please enter "+text.substring(0,text.length()-2)+".";
            alertDialogHelper.showAlert(text,"Alert","OK","");
        }

        // submitProspect runs only if the tag is still 1 after every check.
        if (Integer.parseInt(nextButton.getTag().toString())==1){
            submitProspect();
        }
    }
    /**
     * Repeats the checks in validateForm but sets no error messages and shows no alert. It only
     * clears errors on passing fields and recolours the next button: colorRed when the tag ends at
     * 1, bottomButtonColor1 otherwise. Everything is inside the mobile non-empty check, so with an
     * empty mobile field neither the tag nor the colour changes.
     */
    public void updateNextButtonColor(){
        if (!TextUtils.isEmpty(mobileInput.getText().toString().trim())){
            if (mobileInput.getText().toString().trim().length()==10){
                mobileLayout.setErrorEnabled(false);
                nextButton.setTag(1);
            }
            else{
                // Failing checks set bottomButtonColor1 straight away, but the final tag check at
                // the end decides the colour that stays on screen.
                nextButton.setBackgroundColor(getResources().getColor(R.color.bottomButtonColor1));
                nextButton.setTag(0);
            }
            if (!TextUtils.isEmpty(planInput.getText().toString().trim())){
                planLayout.setErrorEnabled(false);
                if (Integer.parseInt(nextButton.getTag().toString())==1){
                    nextButton.setTag(1);
                }
            }
            else{
                nextButton.setBackgroundColor(getResources().getColor(R.color.bottomButtonColor1));
                nextButton.setTag(0);
            }
            if (!TextUtils.isEmpty(firstNameInput.getText().toString().trim())){
                firstNameLayout.setErrorEnabled(false);
                if (Integer.parseInt(nextButton.getTag().toString())==1){
                    nextButton.setTag(1);
                }
            }
            else{
                nextButton.setBackgroundColor(getResources().getColor(R.color.bottomButtonColor1));
                nextButton.setTag(0);
            }
            if (!TextUtils.isEmpty(lastNameInput.getText().toString().trim())){
                lastNameLayout.setErrorEnabled(false);
                if (Integer.parseInt(nextButton.getTag().toString())==1){
                    nextButton.setTag(1);
                }
            }
            else{
                nextButton.setBackgroundColor(getResources().getColor(R.color.bottomButtonColor1));
                nextButton.setTag(0);
            }
            if (!TextUtils.isEmpty(emailInput.getText().toString().trim())){
                if (AppUtils.isValidEmail(emailInput.getText().toString().trim())){
                    emailLayout.setErrorEnabled(false);
                    if (Integer.parseInt(nextButton.getTag().toString())==1){
                        nextButton.setTag(1);
                    }
                }
                else{
                    nextButton.setBackgroundColor(getResources().getColor(R.color.bottomButtonColor1));
                    nextButton.setTag(0);
                }
            }
            else{
                nextButton.setBackgroundColor(getResources().getColor(R.color.bottomButtonColor1));
                nextButton.setTag(0);
            }
            if (!TextUtils.isEmpty(address1Input.getText().toString().trim())){
                address1Layout.setErrorEnabled(false);
                if (Integer.parseInt(nextButton.getTag().toString())==1){
                    nextButton.setTag(1);
                }
            }
            else{
                nextButton.setBackgroundColor(getResources().getColor(R.color.bottomButtonColor1));
                nextButton.setTag(0);
            }

            if (!TextUtils.isEmpty(buildingInput.getText().toString().trim())){
                buildingLayout.setErrorEnabled(false);
                if (Integer.parseInt(nextButton.getTag().toString())==1){
                    nextButton.setTag(1);
                }
            }
            else{
                nextButton.setBackgroundColor(getResources().getColor(R.color.bottomButtonColor1));
                nextButton.setTag(0);
            }
            // As in validateForm, the pin code passes only at exactly 6 characters after trimming.
            if (!TextUtils.isEmpty(pinCodeInput.getText().toString().trim())){
                if (pinCodeInput.getText().toString().trim().length()==6){
                    pinCodeLayout.setErrorEnabled(false);
                    if (Integer.parseInt(nextButton.getTag().toString())==1){
                        nextButton.setTag(1);
                    }
                }
                else{
                    nextButton.setTag(0);
                    nextButton.setBackgroundColor(getResources().getColor(R.color.bottomButtonColor1));
                }
            }
            else{
                nextButton.setTag(0);
                nextButton.setBackgroundColor(getResources().getColor(R.color.bottomButtonColor1));
            }

            // String.valueOf is used here instead of toString; like the other checks, it still
            // needs a tag that parses as an integer.
            if (Integer.parseInt(String.valueOf(nextButton.getTag()))==1){
                nextButton.setBackgroundColor(getResources().getColor(R.color.colorRed));
            }
            else{
                nextButton.setBackgroundColor(getResources().getColor(R.color.bottomButtonColor1));
            }
        }

    }
    void submitProspect() {
        // Like fetchProspect, this shows the no-network dialog instead of calling the service when
        // the network check fails, but it passes true to that dialog.
        NetworkChecker networkChecker=new NetworkChecker();
        if (networkChecker.isNetworkAvailable(context)){
            ProspectService prospectService=new ProspectService();
            // Sends the form values with the selected plan's code, id and value, the location and
            // the city. The activity is passed as context and as callback, and onRequestStarted
            // and onWebResponse are its callback methods.
            prospectService.createProspect(this, mobileInput.getText().toString().trim(), firstNameInput.getText().toString().trim(), middleNameInput.getText().toString().trim()
                    ,lastNameInput.getText().toString().trim(),emailInput.getText().toString().trim(),address1Input.getText().toString()
                    ,buildingInput.getText().toString().trim(),floorInput.getText().toString().trim(),pinCodeInput.getText().toString().trim(),selectedPlan.planCode,
                    selectedPlan.planId,selectedPlan.planValue,location,cityName,this);
        }
        else{
            alertDialogHelper.showNoNetworkDialog(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 555 is the request code of the plan selection screen
        if (requestCode==555 && resultCode== Activity.RESULT_OK){
            // data must carry extras holding SelectedPlan. Calling populateFields also resets the
            // mobile, address and pin fields to their starting values.
            selectedPlan=(Plan)data.getExtras().getSerializable("SelectedPlan");
            populateFields();
        }
    }
}
