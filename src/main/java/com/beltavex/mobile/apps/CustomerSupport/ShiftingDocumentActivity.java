/*
 * Collects a shifting date, address-proof images and a self-declaration, then submits them in two
 * network steps. The add and edit buttons open the Shifting_Upload screen with the address-proof
 * list and request code 9. onActivityResult takes back the edited list and updateButtons toggles
 * the add, attached and edit views from it. The next button checks images, date and checkbox in
 * that order, then uploadDocument sends the images kept in the static Shifting_Upload.base64Images
 * list. A successful WS_SHIFTING_UPDATE reply triggers submitUpdate, and a successful
 * WS_SHIFTING_TICKET reply clears that static list and opens the success screen.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.models.DocumentItem;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Web replies come back through onTaskStarted and onTaskCompleted, because this activity is passed
 * as the callback to each WebServiceClient call; initView is where all views and listeners are
 * wired.
 */
public class ShiftingDocumentActivity extends BaseActivity2 {


    Button nextButton, addressProofAddButton,aadhaarProofAddButton,aadhaarProofAttachedButton,addressProofAttachedButton;

    /**
     * Upper bound for the date picker, rebuilt on every showDatePicker call as thirty days from
     * the moment the dialog opens.
     */
    Calendar maxDate;
    ImageButton addressProofEditButton;
    TextView infoText, dateLabel, dateValue, dateDescription, requirementLabel, addressProofLabel,aadhaarProofLabel;
    LinearLayout dateLayout,editLayout;
    private RelativeLayout childLayout;
    /**
     * Text of the picked date in day/month/year form with a trailing space; it is sent as-is to
     * updateShiftingDocument.
     */
    String selectedDate;
    Typeface typeface;
    CheckBox selfDeclarationCheckBox;
    UserDetails userDetails;
    String shiftingId;
    /**
     * identityDocuments and photoDocuments are only filled by getDocumentList for types 1 and
     * other; every openUploadScreen call in this class passes 3, so in practice only
     * addressDocuments is used here.
     */
    ArrayList<DocumentItem> identityDocuments = new ArrayList<>();
    ArrayList<DocumentItem> addressDocuments = new ArrayList<>();
    ArrayList<DocumentItem> photoDocuments = new ArrayList<>();
    /**
     * Rebuilt from scratch by prepareDocuments on each next-button press; holds one entry per
     * attached image.
     */
    ArrayList<DocumentItem> selectedDocuments = new ArrayList<>();
    /**
     * Stays -1 until the upload screen returns a value, then goes back to that screen on every
     * later open.
     */
    Integer selectedPosition=-1;

    int imageType;
    /**
     * Becomes true only when the picker callback accepts the date as lying between today and
     * thirty days ahead; an out-of-range pick sets it back to false.
     */
    Boolean dateSelected = false;
    /**
     * Set to 1 by the address add button and to 2 by the Aadhaar add button before the upload
     * screen opens; updateButtons shows the address attached button only for 1 and the Aadhaar
     * attached button for any other value, including -1.
     */
    Integer proofType=-1;


    @SuppressLint("InflateParams")
    @Override
    public void initView() {
        //Inflate layout and add it to drawer.
        activityView = (ViewGroup) layoutInflater.inflate(R.layout.activity_shifting_document, null);
        // contentLayout, currentActivity and hostActivity come from BaseActivity2; currentActivity
        // is later used for assets and network checks, and hostActivity for the isFinishing check
        // in showAlertDialog.
        contentLayout.addView(activityView);
        activityView.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT));
        currentActivity = this;
        hostActivity = this;

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(firebaseAnalytics, "ShiftDocumentDateScreen", analyticsSource);
        firebaseAnalytics.setCurrentScreen(this, "ShiftDocumentDateScreen","ShiftDocumentDateScreen");

        /**
         *
         *  Below line is used for disable drawer
         * */

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // childLayout is the anchor for the invalid-date Snackbar in showDatePicker.
        childLayout = (RelativeLayout) activityView.findViewById(R.id.child);


        //Proof
         ImageButton addressProofButton = (ImageButton) activityView.findViewById(R.id.addressProof);

        addressProofAddButton = (Button) activityView.findViewById(R.id.addressProofAdd);
        aadhaarProofAddButton = (Button) activityView.findViewById(R.id.adharProofAdd);
        addressProofEditButton = (ImageButton) activityView.findViewById(R.id.addressProofEdit);
        nextButton = (Button) activityView.findViewById(R.id.nextButton);
        infoText = (TextView) activityView.findViewById(R.id.text1);
        dateLayout = (LinearLayout) activityView.findViewById(R.id.date_layout);
        dateLabel = (TextView) activityView.findViewById(R.id.date_lebel);
        dateValue = (TextView) activityView.findViewById(R.id.date_value);
        selfDeclarationCheckBox = (CheckBox) activityView.findViewById(R.id.checkbox);
        dateDescription = (TextView) activityView.findViewById(R.id.date_description);
        requirementLabel = (TextView) activityView.findViewById(R.id.requirementLabel);
        addressProofLabel = (TextView) activityView.findViewById(R.id.addressProofLabel);
        aadhaarProofLabel=(TextView) activityView.findViewById(R.id.adharProofLabel);
        aadhaarProofAttachedButton=(Button) activityView.findViewById(R.id.aadharProofAttached);
        addressProofAttachedButton=(Button) activityView.findViewById(R.id.addressProofAttached);
        editLayout=(LinearLayout) activityView.findViewById(R.id.edit_layout);

        // The font is loaded from assets once and applied to every label and button below, except
        // the two attached buttons.
        typeface = Typeface.createFromAsset(currentActivity.getAssets(), "Roboto-Regular.ttf");
        infoText.setTypeface(typeface);
        dateLabel.setTypeface(typeface);
        dateValue.setTypeface(typeface);
        dateDescription.setTypeface(typeface);
        requirementLabel.setTypeface(typeface);
        addressProofLabel.setTypeface(typeface);
        selfDeclarationCheckBox.setTypeface(typeface);
        nextButton.setTypeface(typeface);
        addressProofAddButton.setTypeface(typeface);
        aadhaarProofAddButton.setTypeface(typeface);
        aadhaarProofLabel.setTypeface(typeface);
        // Placeholder shown until a valid date is picked; the date callback writes it back when a
        // pick is rejected.
        dateValue.setText("- -/- -/- -");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches call finish, so the back arrow always closes this screen whether
                // or not childLayout is visible.
                if (childLayout.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    finish();
                }
            }
        });
        Spannable spannable = new SpannableString("Quick Information");
        spannable.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannable);

        // shifting_id and UserDetails are forwarded to both web calls, and UserDetails is also
        // forwarded to the home screen in showAlertDialog.
        if (getIntent() != null) {
            shiftingId = getIntent().getStringExtra("shifting_id");
            userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
        }

        addressProofAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The button stays disabled for 200 ms so a quick double tap cannot open the
                // upload screen twice.
                view.setClickable(false);
                view.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);

                    }
                }, 200);
                ScreenTracker.trackEvent("AddressProofButton", "AddAddressProofImage", "AddressProof");
                // proofType has to be set before the upload screen opens, because updateButtons
                // reads it when the result comes back.
                proofType=1;
                // Type 3 makes getDocumentList return the address-proof list, seeding it with
                // defaults on first use.
                openUploadScreen(3);
            }
        });

        aadhaarProofAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.setClickable(false);
                view.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);

                    }
                }, 200);
                ScreenTracker.trackEvent("AadhaarProofButton", "AadhaarProofImage", "AahaarProof");
                proofType=2;
                openUploadScreen(3);
            }
        });


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same 200 ms debounce as the add buttons, here guarding against starting two
                // uploads.
                v.setClickable(false);
                v.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);

                    }
                }, 200);

                // Onay button is clicked
                AnalyticsLogger.logEvent(firebaseAnalytics, "AddShiftDocumentDoneClick", analyticsSource);
                ScreenTracker.trackEvent("NextButton", "AddedshiftDocContinue", "shiftDocAdded");
                //Check whether at least one address proof image has been added.
                if (prepareDocuments()) {
                    if (dateSelected) {
                        if (selfDeclarationCheckBox.isChecked()) {
                            //Upload the first selected document.
                            if (selectedDocuments.size() > 0) {
                                // The break exits after the first element, so only the first
                                // flattened entry is looked at, and it is uploaded only if its
                                // uploaded flag is false.
                                for (DocumentItem docItem : selectedDocuments) {
                                    if (!docItem.uploaded)
                                        uploadDocument(docItem);
                                    break;
                                }
                            }
                        } else {
                            alertDialogHelper.showAlert("Please check the self declaration box.", "Alert", "OK", "");
                        }
                    } else {
                        alertDialogHelper.showAlert("Please select a date when you want to shift.", "Alert", "OK", "");
                    }
                } else {
                    alertDialogHelper.showAlert("Please add at least one images for above mentioned categories.", "Alert", "OK", "");
                }
            }
        });
        // Reopens the address list without changing proofType, so on return updateButtons shows
        // the same attached button as before.
        addressProofEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.setClickable(false);
                view.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);

                    }
                }, 200);
                ScreenTracker.trackEvent("AddressProofButton", "AddAddressProofImage", "AddressProof");
                openUploadScreen(3);
            }
        });

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
    }


    /**
     * The dialog opens on today's date and its range runs from just before now to thirty days
     * ahead; the callback checks that range again before accepting the pick.
     */
    private void showDatePicker() {

        try {
            final Calendar today = Calendar.getInstance();
            int yyyy = today.get(Calendar.YEAR);
            int mm = today.get(Calendar.MONTH);
            int dd = today.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The month is zero-based in the callback, so day 7 and month 2 give text
                    // starting "7/3/".
                    selectedDate = String.valueOf(day + "/" + (month + 1) + "/" + year + " ");
                    dateValue.setText(selectedDate);
                    // Only year, month and day are overwritten, so c keeps the current time of
                    // day. Picking today therefore gives c a later time than the today instance
                    // taken when the dialog was built, and the lower bound passes.
                    final Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, month);
                    c.set(Calendar.DAY_OF_MONTH, day);

                    //adding 30 days to today's date to get date range..
                    final Calendar maxdate = Calendar.getInstance();
                    // maxdate is built after c, so picking exactly thirty days ahead keeps c at or
                    // below maxdate and the pick is accepted.
                    maxdate.add(Calendar.DATE, 30);
                    // A date before today or beyond thirty days shows a Snackbar, resets the label
                    // and clears dateSelected.
                    if (today.getTimeInMillis() > c.getTimeInMillis() || c.getTimeInMillis() > maxdate.getTimeInMillis()) {
                        //Set date as blank in date button.
                        Snackbar.make(childLayout, "Please select valid date.", Snackbar.LENGTH_LONG).show();
                        dateValue.setText("- -/- -/- -");
                        dateSelected = false;

                    } else {
                        dateSelected = true;


                    }
                }
            }, yyyy, mm, dd);

            try {
                dialog.getClass().getDeclaredField("mDatePicker").setAccessible(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // The minimum is set one second before the current time, so today's date stays within
            // the picker's allowed range.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            maxDate = Calendar.getInstance();
            maxDate.setTime(new Date());
            maxDate.add(Calendar.DATE, 30);
            maxDate.getTime();
            // The picker's maximum is thirty days ahead, matching the check in the date callback.
            dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
            dialog.show();
        } catch (Exception ex) {
            // On any exception the stack trace is printed and no dialog appears.
            ex.printStackTrace();
        }
    }


    /**
     * This is the second network step. It runs only after the document update reports success, and
     * its reply arrives as WS_SHIFTING_TICKET in onTaskCompleted.
     */
    private void submitUpdate() {
        //Create instance of Network Checker class.
        NetworkChecker nwc = new NetworkChecker();

        //Check if network is available.
        if (nwc.isNetworkAvailable(currentActivity)) {
            new WebServiceClient().createShiftingTicket(ShiftingDocumentActivity.this, shiftingId, userDetails, this);
        } else {
            alertDialogHelper.showNoInternetDialog(false);
        }
    }


    /**
     * The first network step. It sends the selected date, the image data held statically in
     * Shifting_Upload.base64Images and the document type id of docItem; the reply arrives as
     * WS_SHIFTING_UPDATE.
     */
    private void uploadDocument(DocumentItem docItem) {
        //Create instance of Network Checker class.
        NetworkChecker nwc = new NetworkChecker();

        //Check if network is available.
        if (nwc.isNetworkAvailable(currentActivity)) {
            // If the network check fails, no request is sent and a no-internet dialog is shown
            // instead.
            new WebServiceClient().updateShiftingDocument(ShiftingDocumentActivity.this, shiftingId, selectedDate, userDetails, Shifting_Upload.base64Images, docItem.documentTypeId, this);
        } else {
            alertDialogHelper.showNoInternetDialog(false);
        }
    }


    /**
     * Only addressDocuments is flattened; the result is true when at least one of its entries has
     * one or more image URIs.
     */
    public boolean prepareDocuments() {
        selectedDocuments.clear();

        return flattenDocuments(addressDocuments);
    }



    /**
     * Confirming sends the user to the home screen with the original UserDetails and From set to
     * false, then finishes this activity. A negative button is added only when buttonLabel2 is
     * non-empty.
     */
    public void showAlertDialog(String message, String title, String buttonLabel1, String buttonLabel2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(buttonLabel1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), NewExistingUserHomeScreen.class);
                intent.putExtra("UserDetails", getIntent().getExtras().getSerializable("UserDetails"));
                intent.putExtra("From", false);
                startActivity(intent);
                finish();

            }
        });

        if (!TextUtils.isEmpty((buttonLabel2)))
            builder.setNegativeButton(buttonLabel2, null);

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(textScaler.scaleTextSize(38));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(textScaler.scaleTextSize(38));

            }
        });
        // The dialog is skipped when the host activity is already finishing, since a window cannot
        // be shown over a closing activity.
        if (!hostActivity.isFinishing()) {
            //show dialog
            builder.show();
        }
    }



    /**
     * Each entry that has images adds one copy of itself to selectedDocuments for each URI, and
     * every copy carries the entry's full URI list and fields. For example, one entry with 2 URIs
     * and another with none adds 2 items and returns true. An empty list, or one whose entries all
     * lack images, adds nothing and returns false.
     */
    public boolean flattenDocuments(ArrayList<DocumentItem> imageData) {
        boolean uploadAtLeastOneItem = false;

        if (imageData.size() > 0) {
            for (int j = 0; j < imageData.size(); j++) {
                if (imageData.get(j).imageUris.size() > 0) {
                    int i = 1;
                    for (String item : imageData.get(j).imageUris) {
                        DocumentItem documentItem = new DocumentItem();
                        documentItem.imageUris = imageData.get(j).imageUris;
                        String uriItem = item;
                        documentItem.selectionFlag = imageData.get(j).selectionFlag;
                        documentItem.documentTypeId = imageData.get(j).documentTypeId;
                        documentItem.documentName = imageData.get(j).documentName;
                        documentItem.uploaded = imageData.get(j).uploaded;
                        documentItem.proofCategory = imageData.get(j).proofCategory;
                        documentItem.extraData = imageData.get(j).extraData;
                        ++i;

                        selectedDocuments.add(documentItem);
                    }
                    uploadAtLeastOneItem = true;
                }
            }
        }

        return uploadAtLeastOneItem;
    }

    /**
     * Returns true at the first entry with a non-empty imageUris list, and false for an empty
     * list.
     */
    public boolean hasDocuments(ArrayList<DocumentItem> imageData) {


        for (int j = 0; j < imageData.size(); j++) {
            if (imageData.get(j).imageUris.size() > 0) {
                return true;
            }
        }
        return false;
    }
    public void updateButtons(ArrayList<DocumentItem> imageData) {

        // Entries for document types 1, 4, 5 and 9 that are flagged as selected but have no images
        // get their selectionFlag reset to 0 before visibility is decided.
        for (int j = 0; j < imageData.size(); j++) {
            if (((imageData.get(j).documentTypeId==1 && imageData.get(j).selectionFlag==1)||(imageData.get(j).documentTypeId==4 && imageData.get(j).selectionFlag==1)
                    ||(imageData.get(j).documentTypeId==5 && imageData.get(j).selectionFlag==1)||(imageData.get(j).documentTypeId==9 && imageData.get(j).selectionFlag==1))
                    && imageData.get(j).imageUris.size()==0) {
                imageData.get(j).selectionFlag =0;
            }
        }

        boolean hasImages = hasDocuments(imageData);

        // This expects at least one entry, since get(0) throws on an empty list. Every address
        // entry seeded by getDocumentList has proofCategory 1.
        int documentLevel=imageData.get(0).proofCategory;

        // With no images, both add buttons come back and the attached buttons and edit row are
        // hidden. With images, the edit row is shown along with the attached button chosen by
        // proofType, and both add buttons are hidden.
        if(!hasImages) {
            if (documentLevel == 1) {
                aadhaarProofAddButton.setVisibility(View.VISIBLE);
                addressProofAddButton.setVisibility(View.VISIBLE);
                addressProofAttachedButton.setVisibility(View.GONE);
                aadhaarProofAttachedButton.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
            }
        } else if (documentLevel == 1) {
                editLayout.setVisibility(View.VISIBLE);
            if (proofType==1) {
                addressProofAttachedButton.setVisibility(View.VISIBLE);
                addressProofAddButton.setVisibility(View.GONE);
                aadhaarProofAddButton.setVisibility(View.GONE);
            } else {
                aadhaarProofAttachedButton.setVisibility(View.VISIBLE);
                aadhaarProofAddButton.setVisibility(View.GONE);
                addressProofAddButton.setVisibility(View.GONE);
            }

        }


    }

    /**
     * Each list is filled with its default entries only when empty, so later calls return the same
     * list object, including any that onActivityResult has put in its place.
     */
    public ArrayList<DocumentItem> getDocumentList(int imageType) {
        ArrayList<DocumentItem> documents;

        switch (imageType) {
            // Identity entries use proofCategory 0, so updateButtons would leave the views
            // unchanged for them.
            case 1: //Identity proof
                documents = identityDocuments;

                if (documents.size() == 0) {
                    DocumentItem document = new DocumentItem();

                    document.documentTypeId = 1;
                    document.proofCategory = 0;
                    document.documentName = "Aadhaar Card";
                    identityDocuments.add(document);

                    document = new DocumentItem();
                    document.documentTypeId = 4;
                    document.proofCategory = 0;
                    document.documentName = "Driving Licence";
                    identityDocuments.add(document);

                    document = new DocumentItem();
                    document.documentTypeId = 3;
                    document.proofCategory = 0;
                    document.documentName = "Pan Card";
                    identityDocuments.add(document);

                    document = new DocumentItem();
                    document.documentTypeId = 5;
                    document.proofCategory = 0;
                    document.documentName = "Passport";
                    identityDocuments.add(document);

                    document = new DocumentItem();
                    document.documentTypeId = 9;
                    document.proofCategory = 0;
                    document.documentName = "Voter Id";
                    identityDocuments.add(document);

                    document = new DocumentItem();
                    document.documentTypeId = 11;
                    document.proofCategory = 0;
                    document.documentName = "Other";
                    identityDocuments.add(document);
                }
                break;

            // Address entries use proofCategory 1, which is the level updateButtons acts on. Light
            // Bill and Phone Bill both carry documentTypeId 8, and the upload call sends only that
            // id.
            case 3: //Address proof
                documents = addressDocuments;

                if (documents.size() == 0) {
                    DocumentItem document = new DocumentItem();

                    document.documentTypeId = 1;
                    document.documentName = "Aadhaar Card";
                    document.proofCategory = 1;
                    addressDocuments.add(document);

                    document = new DocumentItem();
                    document.documentTypeId = 4;
                    document.documentName = "Driving Licence";
                    document.proofCategory =1;
                    addressDocuments.add(document);

                    document = new DocumentItem();
                    document.documentTypeId = 2;
                    document.documentName = "Form 60/61";
                    document.proofCategory = 1;
                    addressDocuments.add(document);

                    document = new DocumentItem();
                    document.documentTypeId = 8;
                    document.documentName = "Light Bill";
                    document.proofCategory = 1;
                    addressDocuments.add(document);

                    document = new DocumentItem();
                    document.documentTypeId = 5;
                    document.documentName = "Passport";
                    document.proofCategory = 1;
                    addressDocuments.add(document);

                    document = new DocumentItem();
                    document.documentTypeId = 8;
                    document.documentName = "Phone Bill";
                    document.proofCategory = 1;
                    addressDocuments.add(document);

                    document = new DocumentItem();
                    document.documentTypeId = 7;
                    document.documentName = "Ration Card";
                    document.proofCategory = 1;
                    addressDocuments.add(document);

                    document = new DocumentItem();
                    document.documentTypeId = 10;
                    document.documentName = "Rental Agreement";
                    document.proofCategory = 1;
                    addressDocuments.add(document);

                    document = new DocumentItem();
                    document.documentTypeId = 9;
                    document.documentName = "Voter Id";
                    document.proofCategory = 1;
                    addressDocuments.add(document);

                    document = new DocumentItem();
                    document.documentTypeId = 11;
                    document.documentName = "Other";
                    document.proofCategory = 1;
                    addressDocuments.add(document);

                }
                break;

            // Any type other than 1 or 3 falls back to the single photo entry, which leaves
            // proofCategory at its default.
            default: //Photo
                documents = photoDocuments;

                if (documents.size() == 0) {
                    DocumentItem document = new DocumentItem();

                    document.documentTypeId = 6;
                    document.documentName = "Photo";
                    photoDocuments.add(document);
                }
                break;
        }
        return documents;
    }

    /**
     * The list goes to the upload screen as a Serializable extra along with the type and
     * selectedPosition; request code 9 is the one onActivityResult handles.
     */
    public void openUploadScreen(int imageType) {
        Intent intent = new Intent(this, Shifting_Upload.class);
        //Get corresponding image list
        ArrayList<DocumentItem> documents = getDocumentList(imageType);
        //Pass to the upload screen
        intent.putExtra("Imagedata", documents);
        intent.putExtra("ImageType", imageType);
        intent.putExtra("selectedposition", selectedPosition);

        startActivityForResult(intent, 9);
    }

    /*
     * Getting image data from ImageUPload screen.
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9 with RESULT_OK changes state; a cancelled upload screen leaves the
        // lists and buttons as they were.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 9:
                if (resultCode == RESULT_OK) {
                    // The returned list replaces addressDocuments whatever type comes back, so
                    // prepareDocuments and later getDocumentList(3) calls see the edited entries.
                    addressDocuments = (ArrayList<DocumentItem>) data.getExtras().getSerializable("Imagedata");
                    selectedPosition = data.getExtras().getInt("selectedposition");
                    imageType = data.getExtras().getInt("ImageType");
                    // Button visibility is refreshed only when the returned type is 3.
                    if (imageType== 3)
                        updateButtons(addressDocuments);

                }


                break;


        }
    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        switch (serviceType) {
            case WS_SHIFTING_UPDATE:
                hideLoader();
                if (response.statusCode == 200) {
                    if (response.hasError == false) {
                        // The ticket is requested only when the message equals "Success", ignoring
                        // case; any other message on an error-free 200 reply does nothing.
                        if (response.message.equalsIgnoreCase("Success")) {
                            submitUpdate();
                        }
                    } else {
                        alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                } else {
                    alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                }
                break;

            case WS_SHIFTING_TICKET:
                hideLoader();
                if (response.statusCode == 200) {
                    if (response.hasError == false) {
                        //Navigate to success screen
                        Shifting_Upload.base64Images = new ArrayList<>();
                        Intent intent = new Intent(this, SuccessDialogActivity.class);
                        intent.putExtra("responseMessage", response.message);
                        startActivity(intent);
                    } else {
                        alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                } else if (response.statusCode == 102)
                    showAlertDialog("Your request is in-progress. You will be redirected to Home page", "Alert", "OK", "");
                else {
                    alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                }
                break;
        }
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
        // The loader stays visible until onTaskCompleted hides it for the matching reply type.
        showLoader();
    }


}
