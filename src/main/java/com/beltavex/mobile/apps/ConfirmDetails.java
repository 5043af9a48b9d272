/*
 * An Android screen that shows a prospect's details for confirmation, captures a drawn signature
 * and sends the edited values as a prospect update. setupScreen reads the ProspectDetails and
 * UserDetails extras, binds and styles the views, and pre-fills the form through
 * fillProspectDetails and getFullAddress. The next button runs validateFields, which checks each
 * field in a fixed order and, on success, hands a Base64 string of the signature to submitDetails.
 * When the update reply arrives, onWebServiceResponse opens AddDocuments with the updated
 * prospect. The date of birth comes from a managed DatePickerDialog, and the result is written
 * into the form only after an 18+ age check.
 */
package com.beltavex.mobile.apps;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import com.google.android.material.textfield.TextInputLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beltavex.mobile.apps.prospect.AddDocuments;
import com.beltavex.mobile.apps.custom.SignatureView;
import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.ProspectDetails;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.utility.AgeCalculator;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.utility.Base64Helper;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

/**
 * Built on BaseActivity, which supplies contentFrame, layoutInflater, toolbar, drawerLayout and
 * the size values used for styling. Clicks on the next button, the date views and the clear link
 * all arrive at onClick.
 */
public class ConfirmDetails extends BaseActivity implements View.OnClickListener {

    /**
     * Registered in setupScreen and unregistered in onDestroy; kept in a field so the same
     * instance can be unregistered.
     */
    private ActivityReceiver detailsReceiver;
    TextInputLayout firstNameLayout,middleNameLayout,lastNameLayout,addressLayout,mobileLayout,dobLayout;
    EditText firstNameField,lastNameField,middleNameField,dobField,addressField,residenceField,officeField,mobileField;
    ScrollView scrollView;
    CardView cardView,cardViewSecond;
    TextView clearSignatureView,signatureLabel;
    LinearLayout contentLayout,contentLayoutSecond;
    ProspectDetails prospect;
    Button nextButton;
    private SignatureView signatureView;
    ImageView calendarImage;
    /**
     * The date row; a click on it opens the same picker as a click on the dob field.
     */
    public LinearLayout calendarLayout;
    private LinearLayout signatureContainer;
    /**
     * Today's date, refreshed before each picker opens; it seeds the picker and is the reference
     * point for the age check in setDobIfAdult.
     */
    Calendar calendar;
    int year,month,day;

    /**
     * Runs the whole screen setup, and the order matters: views must be found before
     * fillProspectDetails writes into them. The launching intent must carry extras holding
     * ProspectDetails and UserDetails, because getExtras() is dereferenced directly.
     */
    @Override
    public void setupScreen() {
        // Inflates with a null parent, so the match-parent size is given when the view is added to
        // contentFrame on the next line.
        contentView = layoutInflater.inflate(R.layout.confirm_details, null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        currentActivity = this;

        Analytics.trackScreen("DetailsConfirmScreen");
        // Locks the navigation drawer closed, so the toolbar's home button works only as a back
        // arrow.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The title is a SpannableString so a sans-serif TypefaceSpan can cover its full length.
        SpannableString spannableString = new SpannableString("Confirm Details");
        spannableString.setSpan(new TypefaceSpan("sans-serif"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannableString);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        detailsReceiver = new ActivityReceiver(ConfirmDetails.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beltavex.mobile.app.activity");
        // The receiver listens only for the one action added to the filter; onDestroy must undo
        // this registration.
        ConfirmDetails.this.registerReceiver(detailsReceiver,filter);

        prospect= new ProspectDetails();
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day=calendar.get(Calendar.DAY_OF_MONTH);
        // The object built two lines above is replaced by the ProspectDetails extra. If that extra
        // is missing, prospect becomes null.
        prospect = (ProspectDetails)getIntent().getExtras().getSerializable("ProspectDetails");
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
        firstNameLayout=(TextInputLayout)contentView.findViewById(R.id.textInputfirst);
        middleNameLayout=(TextInputLayout)contentView.findViewById(R.id.textInputMiddle);
        lastNameLayout=(TextInputLayout)contentView.findViewById(R.id.textInputLast);
        addressLayout=(TextInputLayout)contentView.findViewById(R.id.textInputAddress);
        mobileLayout=(TextInputLayout)contentView.findViewById(R.id.textInputMobile);
        dobLayout=(TextInputLayout)contentView.findViewById(R.id.textInputDOB);
        scrollView = (ScrollView) contentView.findViewById(R.id.scrl);
        nextButton = (Button)  contentView.findViewById(R.id.nextButton);
        cardView = (CardView) contentView.findViewById(R.id.cardview);
        cardViewSecond = (CardView)  contentView.findViewById(R.id.cardview1);
        calendarImage = (ImageView) contentView.findViewById(R.id.calender);
        signatureContainer = (LinearLayout) contentView.findViewById(R.id.llSignatureView);
        contentLayout = (LinearLayout)  contentView.findViewById(R.id.content);
        contentLayoutSecond = (LinearLayout)  contentView.findViewById(R.id.content1);
        calendarLayout = (LinearLayout) contentView.findViewById(R.id.calenderLayout);
        signatureLabel=(TextView) contentView.findViewById(R.id.signatureLabel);
        clearSignatureView=(TextView) contentView.findViewById(R.id.clearSignature);
        firstNameField=(EditText) contentView.findViewById(R.id.first);
        lastNameField=(EditText) contentView.findViewById(R.id.last);
        middleNameField=(EditText) contentView.findViewById(R.id.middle);
        dobField=(EditText) contentView.findViewById(R.id.dob);
        addressField=(EditText) contentView.findViewById(R.id.address);
        residenceField=(EditText) contentView.findViewById(R.id.residence);
        officeField=(EditText) contentView.findViewById(R.id.office);
        mobileField=(EditText) contentView.findViewById(R.id.mobile);
        // Every input field and label uses the shared textSize from the base class, and the button
        // uses buttonTextSize, so all text scales together.
        firstNameField.setTextSize(textSize);
        lastNameField.setTextSize(textSize);
        middleNameField.setTextSize(textSize);
        dobField.setTextSize(textSize);
        addressField.setTextSize(textSize);
        residenceField.setTextSize(textSize);
        officeField.setTextSize(textSize);
        mobileField.setTextSize(textSize);

        clearSignatureView.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        signatureLabel.setTextSize(textSize);
        clearSignatureView.setTextSize(textSize);
        nextButton.setTextSize(buttonTextSize);

        // Runs after all fields are bound, so the stored values are in place before the user sees
        // the form.
        fillProspectDetails();

        signatureLabel.setPadding(0,0,0,contentPadding);
        clearSignatureView.setPadding(0,0,0,contentPadding);
        nextButton.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding);
        ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).setMargins(contentPadding,contentPadding,contentPadding,contentPadding);
        ((FrameLayout.LayoutParams) contentLayoutSecond.getLayoutParams()).setMargins(contentPadding,contentPadding,contentPadding,contentPadding);
        ((LinearLayout.LayoutParams) cardView.getLayoutParams()).setMargins(cardMargin, cardMargin, cardMargin, cardMargin);
        ((LinearLayout.LayoutParams) cardViewSecond.getLayoutParams()).setMargins(cardMargin,cardMargin,cardMargin,cardMargin);

        // The signature pad is built in code and placed inside the llSignatureView container, not
        // declared in the layout.
        signatureView = new SignatureView(this);
        // getSignatureBitmap reads the drawing cache, so caching has to be on for the signature to
        // be turned into a bitmap.
        signatureView.setDrawingCacheEnabled(true);
        signatureView.setLayoutParams(new
                LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, DisplayUtils.dpToPx(320)));
        signatureView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Dynamically generating Layout through java code
        signatureView.clear();
        signatureContainer.addView(signatureView);
        // The container is forced to the same 320 dp as the pad, so the pad is neither clipped nor
        // given extra blank space.
        signatureContainer.getLayoutParams().height = DisplayUtils.dpToPx(320);
        dobField.setOnClickListener(this);
        calendarLayout.setOnClickListener(this);
        // Attaches the touch listener to the signature pad itself.
        disableTouchTheft(signatureView);
        toolbar.setNavigationOnClickListener(new ConfirmDetailsNavigationListener(this));


    }

    /**
     * Sets a new TouchTheftListener as the view's touch listener. A view holds only one
     * OnTouchListener, so any earlier one is replaced.
     */
    public static void disableTouchTheft(View root) {
        root.setOnTouchListener(new TouchTheftListener());
    }

    /**
     * Any failed web call goes to the shared handleServiceError in the base class; the service
     * type is not checked.
     */
    @Override
    public void onWebServiceError(WebServiceType type) {
        handleServiceError();
    }

    /**
     * Handles only WS_PROSPECT_UPDATE, and ignores any other type. The progress indicator is
     * hidden before the result is checked, so it is cleared on success and on every error path.
     */
    @Override
    public void onWebServiceResponse(ServiceResponse response, WebServiceType type) {
        switch (type) {
            case WS_PROSPECT_UPDATE:

                hideProgress();
                // Moving on needs both HTTP 200 and hasError false. Either failure shows the
                // server's message in the same alert.
                if (response.statusCode == 200) {
                    if (!response.hasError) {
                        Intent intent = new Intent(ConfirmDetails.this, AddDocuments.class);
                        intent.putExtra("ProspectDetails", prospect);
                        intent.putExtra("UserDetails", userDetails);
                        // The CityName extra is not used on this screen; it is passed from the
                        // incoming intent straight through to AddDocuments.
                        intent.putExtra("CityName", (CityInfo) getIntent().getExtras().getSerializable("CityName"));
                        startActivity(intent);
                    }
                    else {
                        AlertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                } else {
                    AlertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where setupScreen never ran, because unregistering a
        // receiver that was never registered throws.
        if(detailsReceiver!=null)
        {
            unregisterReceiver(detailsReceiver);
        }
    }

    /**
     * Copies stored prospect values into the form, skipping empty ones so the layout hints stay
     * visible. Middle name, last name and date of birth also skip the literal text "null", which
     * first name and the phone numbers do not.
     */
    private void fillProspectDetails()
    {
       if(prospect!=null)
      {
       if(!TextUtils.isEmpty(prospect.firstName))
       {
            firstNameField.setText(prospect.firstName);
       }
        if(!TextUtils.isEmpty(prospect.middleName)&&!prospect.middleName.equalsIgnoreCase("null"))
       {
            middleNameField.setText(prospect.middleName);
       }
       if(!TextUtils.isEmpty(prospect.lastName)&&!prospect.lastName.equalsIgnoreCase("null"))
       {
          lastNameField.setText(prospect.lastName);
       }
       if(!TextUtils.isEmpty(prospect.dateOfBirth)&&!prospect.dateOfBirth.equalsIgnoreCase("null"))
       {
            dobField.setText(prospect.dateOfBirth);
        }
      }
            // Runs even when prospect is null, and getFullAddress reads prospect fields without a
            // null check.
            addressField.setText(getFullAddress());

        if(prospect!=null)
        {
        if(!TextUtils.isEmpty(prospect.residencePhone))
        {
            residenceField.setText(prospect.residencePhone);
        }

        if(!TextUtils.isEmpty(prospect.officePhone))
        {
            officeField.setText(prospect.officePhone);
        }

        if(!TextUtils.isEmpty(prospect.mobileNumber))
        {
            mobileField.setText(prospect.mobileNumber);
        }}
    }

    /**
     * Joins the non-empty address parts in a fixed order, from door number through to pin code,
     * each followed by ", ". Only door number "A" and city "C" give "A, C, ", and the last two
     * characters are then cut off to give "A, C".
     */
    public String getFullAddress() {
        StringBuffer sb = new StringBuffer();

        if (!TextUtils.isEmpty(prospect.doorNumber)) {
            sb.append(prospect.doorNumber + ", ");
        }
        if (!TextUtils.isEmpty(prospect.buildingName)) {
            sb.append(prospect.buildingName + ", ");
        }
        if (!TextUtils.isEmpty(prospect.street)) {
            sb.append(prospect.street + ", ");
        }
        if (!TextUtils.isEmpty(prospect.area)) {
            sb.append(prospect.area + ", ");
        }
        if (!TextUtils.isEmpty(prospect.locality)) {
            sb.append(prospect.locality + ", ");
        }
        if (!TextUtils.isEmpty(prospect.landmark)) {
            sb.append(prospect.landmark + ", ");
        }
        if (!TextUtils.isEmpty(prospect.city)) {
            sb.append(prospect.city + ", ");
        }
        if (!TextUtils.isEmpty(prospect.state)) {
            sb.append(prospect.state + ", ");
        }
        if (!TextUtils.isEmpty(prospect.pinCode)) {
            sb.append(prospect.pinCode + ", ");
        }

        // When every part is empty the buffer is empty and "" is returned, which avoids calling
        // substring with an end of -2.
        return  TextUtils.isEmpty(sb.toString()) ? "" : sb.toString().substring(0, sb.length() - 2);
    }

    /**
     * Returns null for a null view. Otherwise it returns the view's auto-scaled drawing cache,
     * which needs the caching turned on in setupScreen.
     */
    private Bitmap getSignatureBitmap(SignatureView caps_signature_image) {
        Bitmap signatureBitmap = null;
        if (caps_signature_image != null) {
           signatureBitmap = caps_signature_image.getDrawingCache(true);
        }
        return signatureBitmap;
    }


    /**
     * All click listeners set up in setupScreen lead here. The three date cases run the same
     * steps: hide the keyboard, log the event, reset year, month and day to today, then open the
     * picker.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId())
        {

            case R.id.nextButton:
            {
                // Disables the button for 200 ms so a quick double tap cannot run validation and
                // submit twice. The Handler posts the re-enable back onto this thread.
                view.setClickable(false);
                view.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                }, 200);

                hideKeyboard();
                Analytics.trackEvent("NextButton","DetailConfirmed","ConfirmUserDetails");
                // Validation decides on its own whether to submit; this call does not return a
                // result.
                validateFields();
                break;
            }
            case R.id.calenderLayout:
            {
                hideKeyboard();
                Analytics.trackEvent("DobImage","SelectDob","NewUserSelectDob");
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day=calendar.get(Calendar.DAY_OF_MONTH);
                setDate(view);
                break;
            }
            case R.id.dob:
            {
                hideKeyboard();
                Analytics.trackEvent("DobImage","SelectDob","NewUserSelectDob");
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day=calendar.get(Calendar.DAY_OF_MONTH);
                setDate(view);
                break;

            }
            case R.id.calender:
            {
                hideKeyboard();
                Analytics.trackEvent("DobImage","SelectDob","NewUserSelectDob");
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day=calendar.get(Calendar.DAY_OF_MONTH);
                setDate(view);
                break;
            }

           case R.id.clearSignature:
           {
               Analytics.trackEvent("ClearSign","ClearSignature","ExistingUserClearSign");
               // Only the pad is cleared here; nothing else on the form changes.
               signatureView.clear();
               hideKeyboard();
               break;
           }
        }

    }

    /**
     * The view argument is not used; every date trigger opens the same managed dialog, id 999,
     * which onCreateDialog builds.
     */
    public void setDate(View view)
    {
        showDialog(999);
    }

    /**
     * Kept in a field so onCreateDialog can hand the same listener to the picker.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener =new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view,int selectedYear,int selectedMonth,int selectedDay)
        {
            setDobIfAdult(selectedYear, selectedMonth, selectedDay);
        }
    };


    /**
     * Builds the date picker for id 999, starting at the current year, month and day fields; any
     * other id gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        if(id==999) {
            DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
            // The maximum date is now, so a future birth date cannot be picked.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return dialog;
        }
        return null;
    }

    /**
     * The picker reports month zero-based, as Calendar does, so selectedMonth and month share a
     * base and the age check compares like with like. The dob text adds one to the month, so
     * January is written as 1.
     */
    private void setDobIfAdult(int selectedYear, int selectedMonth, int selectedDay) {
        // Both dates are joined as year-month-day with no padding, using the zero-based month,
        // before being passed to AgeCalculator.yearsBetween, with today first and the picked date
        // second.
        String date_selected = selectedYear + "-" + selectedMonth + "-" + selectedDay;
        String date = year + "-" + month + "-" + day;
        AgeCalculator ageCalculator = new AgeCalculator();
        int age = ageCalculator.yearsBetween(date, date_selected);
        // At 18 or more the field is filled as day-month-year; otherwise the field keeps its old
        // value and a message explains the limit.
        if(age >= 18)
            dobField.setText(new StringBuilder().append(selectedDay).append("-").append(selectedMonth + 1).append("-").append(selectedYear));
        else
            AlertDialogHelper.showMessage(contentFrame, "As per regulations you should be 18+ to avail the services.");
    }

    /**
     * Checks in a fixed order: first name, mobile, last name, date of birth, then signature, and
     * stops at the first failure. That field's layout shows an error and takes focus, so at most
     * one field name ever reaches the summary alert.
     */
    public void validateFields() {

        // Each failure branch sets this to one field name followed by ", "; it stays empty when
        // the checks pass.
        String invalidFields = "";
        if (!TextUtils.isEmpty(firstNameField.getText().toString().trim())) {

            // Only the trimmed length is checked here: exactly 10 characters passes.
            if(mobileField.getText().toString().trim().length()==10)
            {
                if (!TextUtils.isEmpty(lastNameField.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(dobField.getText().toString().trim())) {
                        String base64 = "";
                        Bitmap bitmap = getSignatureBitmap(signatureView);
                        ByteArrayOutputStream signatureByte = new ByteArrayOutputStream();
                        // The signature is compressed at JPEG quality 100 and encoded before the
                        // signed check, but it is used only when isSigned() is true.
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, signatureByte);
                            base64 = Base64Helper.encode(signatureByte.toByteArray());
                            if (signatureView.isSigned()) {
                                // Errors are cleared only here, on full success. A failed run
                                // leaves its error showing until a later run passes every check.
                                dobLayout.setErrorEnabled(false);
                                lastNameLayout.setErrorEnabled(false);
                                mobileLayout.setErrorEnabled(false);
                                firstNameLayout.setErrorEnabled(false);
                                submitDetails(base64);
                            }
                            else {
                                AlertDialogHelper.showMessage(contentFrame, getResources().getString(R.string.please_provide_signature));
                                // Besides the snackbar-style message just above, this makes the
                                // summary alert below name the signature as well.
                                invalidFields = getString(R.string.signature) + ", ";
                            }
                        }
                    } else {
                        dobLayout.setErrorEnabled(true);
                        dobLayout.setError(getResources().getString(R.string.please_enter_dob));
                        dobLayout.requestFocus();
                        invalidFields = getString(R.string.dob) + ", ";
                    }
                } else {
                    lastNameLayout.setErrorEnabled(true);
                    lastNameLayout.setError(getResources().getString(R.string.please_enter_lastname));
                    lastNameLayout.requestFocus();
                    invalidFields = getString(R.string.last_name) + ", ";
                }
            }
           else
           {
               mobileLayout.setErrorEnabled(true);
               mobileLayout.setError(getResources().getString(R.string.please_enter_valid_mobile));
               mobileLayout.requestFocus();
               invalidFields = getString(R.string.mobile_number) + ", ";
           }
        } else {
            firstNameLayout.setErrorEnabled(true);
            firstNameLayout.setError(getResources().getString(R.string.please_enter_firstname));
            firstNameLayout.requestFocus();
            invalidFields = getString(R.string.first_name) + ", ";
        }
        // Removes the trailing ", " before building the alert. For example, the first-name string
        // followed by ", " becomes "Please enter " plus that string plus ".".
        if (!TextUtils.isEmpty(invalidFields)) {
            invalidFields = invalidFields.substring(0, invalidFields.length() - 2);
            AlertDialogHelper.showAlert("Please enter " + invalidFields + ".", "Alert", "OK","");
        }
    }

    /**
     * Runs only after validateFields succeeds, and only when the network check passes. Form values
     * are written back into prospect before the request, so the same object, now updated, is later
     * sent on to AddDocuments.
     */
    public void submitDetails(String clientSignature) {
        // The check is done before any prospect field changes, so when offline the prospect is
        // left untouched.
        boolean isConnected = new NetworkChecker().isNetworkAvailable(currentActivity);
        if (isConnected) {
            // The email and ids are sent from the prospect passed in, not from the form.
            prospect.firstName = firstNameField.getText().toString().trim();
            prospect.mobileNumber = mobileField.getText().toString().trim();
            prospect.middleName = middleNameField.getText().toString().trim();
            prospect.lastName = lastNameField.getText().toString().trim();
            prospect.residencePhone = residenceField.getText().toString().trim();
            prospect.officePhone= officeField.getText().toString().trim();
            prospect.clientSignature = clientSignature;
            prospect.dateOfBirth= dobField.getText().toString().trim();
            // Sends the updated fields, plus the email, prospect id, lead id, city id as a string,
            // plan id and an empty final string from the prospect. The activity is passed both as
            // the first and the last argument, and the reply is handled in onWebServiceResponse
            // under WS_PROSPECT_UPDATE.
            new ProspectService().updateProspect(this,prospect.firstName,prospect.middleName, prospect.lastName, prospect.residencePhone, prospect.officePhone,prospect.dateOfBirth, prospect.clientSignature, prospect.email, prospect.prospectId, prospect.leadId,String.valueOf(prospect.cityId), prospect.planId, prospect.mobileNumber, "",this);
        } else {
            // Offline, no request is made; the shared network error dialog is shown.
            AlertDialogHelper.showNetworkError(true);
        }
    }


}
