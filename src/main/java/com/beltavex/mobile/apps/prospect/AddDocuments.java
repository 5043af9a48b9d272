/*
 * Collects a prospect's identity proof, address proof and photo through a separate upload screen,
 * tracks which categories are complete, and submits all of them in one web service call. Three
 * lists of DocumentItem entries, one per category, are built lazily by getDocumentList, handed to
 * UploadDocument by startUploadActivity, and replaced from its result in onActivityResult through
 * setDocumentList, which also merges shared document types between the id and address lists.
 * Button state is recomputed by updateButtonVisibility from static fields of UploadDocument, which
 * resetAndGoHome and onTaskCompleted clear. The Next button submits only when all three done
 * buttons are visible, and a successful response moves the flow on to SignatureActivity.
 */
package com.beltavex.mobile.apps.prospect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.SignatureActivity;
import com.beltavex.mobile.apps.UploadDocument;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.models.DocumentItem;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * Serves as the click listener for the buttons wired in initViews and receives web service
 * progress through onTaskStarted and onTaskCompleted; setupScreen inflates the layout and does the
 * first wiring.
 */
public class AddDocuments extends BaseActivity2 implements View.OnClickListener {
    /**
     * Obtained in setupScreen and reused by onClick to log the submit event.
     */
    public FirebaseAnalytics analytics;
    /**
     * Loaded in setupScreen before initViews runs, because initViews applies it to the labels and
     * the Next button.
     */
    Typeface typeface;
    /**
     * Read from the ProspectDetails preferences in setupScreen, then overwritten by the pros_id
     * extra each time UploadDocument returns a result; it is passed to the upload screen and to
     * the submit call.
     */
    String prospectId;
    LinearLayout content1Layout, addressProofLayout, idProofLayout, photoLayout;
    TextView addressProofLabel, idProofLabel, passportPhotoSizeLabel, requirementLabel;
    ImageButton addressProof, addressProofAdd, addressProofEdit, idProof, idProofAdd, idProofEdit, passport, passportAdd, passportEdit;
    Button nextButton;
    CardView card2;
    /**
     * Category lists keyed by the codes getDocumentList uses: 1 is idProofList, 2 is photoList, 3
     * is addressProofList. Each starts empty, is filled on first request, and is later replaced
     * wholesale by setDocumentList.
     */
    ArrayList<DocumentItem> photoList = new ArrayList<>();
    ArrayList<DocumentItem> addressProofList = new ArrayList<>();
    ArrayList<DocumentItem> idProofList = new ArrayList<>();
    /**
     * Source of known documents that getDocumentList copies entries from when it has any; when it
     * is empty, default entries are created instead.
     */
    ArrayList<DocumentItem> documentList = new ArrayList<>();
    /**
     * Document names chosen on the upload screen, returned in onActivityResult and sent back out
     * with each startUploadActivity; onClick turns them into type ids with getDocumentTypeId,
     * where an unmatched name yields 0.
     */
    public String selectedAddressDocument = "";
    public String selectedIdDocument = "";

    /**
     * Shows the loading state for every service call, whatever its type; onTaskCompleted hides it
     * again only for the document upload type.
     */
    @Override
    public void onTaskStarted(ServiceType serviceType) {
        showLoading();
    }

    /**
     * Inflates add_documents into the base container, locks the drawer, sets up the action bar,
     * reads stored ids, logs the screen view, then binds views and sets the buttons from the
     * static upload state. initViews must run before updateButtonVisibility, because the latter
     * dereferences the ImageButton fields that initViews assigns.
     */
    @SuppressLint("InflateParams")
    @Override
    public void setupScreen() {
        contentView = layoutInflater.inflate(R.layout.add_documents, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Locked closed so the navigation drawer cannot be opened on this screen; the home icon
        // becomes a back arrow instead.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Created from the Roboto-Regular.ttf asset on each setupScreen; createFromAsset throws if
        // that asset is missing.
        typeface = Typeface.createFromAsset(appContext.getAssets(), "Roboto-Regular.ttf");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }
        SpannableString s = new SpannableString("Add Documents");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

        PreferenceHelper.getString("loginCredentials", "SelectedMobileNum");
        prospectId = PreferenceHelper.getString("ProspectDetails", "ProspectId");
        // The toolbar back arrow behaves exactly like the hardware back key: both clear the static
        // upload state and return to NewUserHomeScreen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndGoHome();
            }
        });
        analytics = FirebaseAnalytics.getInstance(this);
        // The logged event and the current screen both use the name AddDocumentsScreen; sourceName
        // comes from the base class.
        AnalyticsLogger.logEvent(analytics, "AddDocumentsScreen", sourceName);
        analytics.setCurrentScreen(this, "AddDocumentsScreen", "AddDocumentsScreen");
        initViews();
        updateButtonVisibility();
        // With known documents, each list is built from documentList and then passed back through
        // setDocumentList. Because getDocumentList(3) runs before the id list exists, its merge
        // into the id list finds nothing; setDocumentList(1) then merges the id entries into the
        // address list, and the direct call below repeats that merge.
        if (documentList.size() > 0) {
            setDocumentList(2, getDocumentList(2));
            setDocumentList(3, getDocumentList(3));
            setDocumentList(1, getDocumentList(1));

            mergeDocuments(idProofList, addressProofList);
        } else {
            getDocumentList(2);
            getDocumentList(3);
            getDocumentList(1);
        }

    }

    /**
     * Dispatches by view id. Each branch first disables the tapped view for 200 ms through a
     * Handler on the current thread's looper, so a quick second tap cannot open a second upload
     * screen or send a second submit.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The add and edit buttons of a category open the same upload screen; the second
            // argument only sets the PROOF_TYPE extra, so address proof goes out as list 3 with
            // PROOF_TYPE 1.
            case R.id.addressProofAdd:
            case R.id.addressProofEdit:
                view.setClickable(false);
                view.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                }, 200);
                ScreenTracker.trackEvent("AddressProofButton", "AddAddressProofImage", "AddressProof");
                startUploadActivity(3, 1); // 3 for addProof List
                break;
            // Id proof goes out as list 1 with PROOF_TYPE 2.
            case R.id.idProofAdd:
            case R.id.idProofEdit:
                view.setClickable(false);
                view.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                }, 200);
                ScreenTracker.trackEvent("IdProofButton", "AddIdProofImage", "IdProof");
                startUploadActivity(1, 2); // 1 for idList
                break;
            // Photo goes out as list 2 with PROOF_TYPE 3; list code and proof type differ in every
            // branch, so keep each pair together when changing either.
            case R.id.passportAdd:
            case R.id.passportEdit:
                view.setClickable(false);
                view.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                }, 200);
                ScreenTracker.trackEvent("PassportProofButton", "AddPassportProofImage", "PassportProof");
                startUploadActivity(2, 3); // 2 for photoList
                break;
            // Next logs its click before checking anything, so the event counts every attempt,
            // including the ones stopped by the alert below.
            case R.id.nextButton:
                view.setClickable(false);
                view.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                }, 200);
                AnalyticsLogger.logEvent(analytics, "AddDocumentDoneClick", sourceName);
                ScreenTracker.trackEvent("NextButton", "AddedDocContinue", "DocAdded");
                // addressProof, idProof and passport are the done buttons that
                // updateButtonVisibility shows while hiding that category's Add button, so all
                // three being visible is the gate for submitting.
                if (addressProof.getVisibility() == View.VISIBLE && idProof.getVisibility() == View.VISIBLE && passport.getVisibility() == View.VISIBLE) {

                    // Turns the selected names into type ids; a name getDocumentTypeId does not
                    // know is sent as 0.
                    Integer addressProofType = getDocumentTypeId(selectedAddressDocument);
                    Integer idProofType = getDocumentTypeId(selectedIdDocument);
                    // 6 matches the typeId that getDocumentList gives the photo entry.
                    Integer proofType = 6;// photo document type
                    // The upload sends the static image lists and proof types held by
                    // UploadDocument plus the three type ids computed here; onTaskCompleted acts
                    // on the WS_PROSPECT_DOCUMENT response.
                    if (new NetworkChecker().isNetworkAvailable(appContext)) {
                        new WebServiceClient().uploadProspectDocuments(this, prospectId, UploadDocument.getIdProofType, UploadDocument.getAddressProofType, UploadDocument.idProofImages, UploadDocument.addressProofImages, UploadDocument.otherProofImages, UploadDocument.selectedImages, addressProofType, idProofType, proofType, this);
                    } else {
                        dialogHelper.setLoading(false);
                    }
                } else {
                    // Shown when any of the three done buttons is hidden; nothing is sent in that
                    // case.
                    dialogHelper.showAlert("Please add at least one images for above mentioned categories.", "Alert", "OK", "");
                }
                break;
        }
    }

    /**
     * The UploadDocument fields are static and outlive this activity. They are cleared here so
     * that the next visit starts with no images, ids or pending flags.
     */
    private void resetAndGoHome() {
        UploadDocument.selectedImages = new ArrayList<>();
        UploadDocument.idProofImages = new ArrayList<>();
        UploadDocument.addressProofImages = new ArrayList<>();
        UploadDocument.otherProofImages = new ArrayList<>();
        UploadDocument.addressUserId = "";
        UploadDocument.idUserId = "";
        UploadDocument.selectedUserId = "";
        UploadDocument.getIdProofType = 0;
        UploadDocument.getAddressProofType = 0;
        UploadDocument.idSelectionReset = false;
        UploadDocument.idDocumentCleared = false;
        UploadDocument.addressDocumentCleared = false;
        // CLEAR_TOP removes the activities above an existing NewUserHomeScreen from the back
        // stack, and finish() ends this one, so back cannot return here.
        Intent intent = new Intent(AddDocuments.this, NewUserHomeScreen.class);
        intent.putExtra("ShowHelp", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TagNewFrom", false);
        startActivity(intent);
        finish();
    }

    /**
     * Replaces the default back behaviour so that leaving by back clears the static upload state
     * before returning home.
     */
    @Override
    public void onBackPressed() {
        resetAndGoHome();
    }

    /**
     * Binds views from contentView and applies the text sizes, typeface and padding values held by
     * the base class; it must follow the inflate in setupScreen, because every lookup goes through
     * contentView.
     */
    public void initViews() {
        nextButton = (Button) contentView.findViewById(R.id.nextButton);
        content1Layout = (LinearLayout) contentView.findViewById(R.id.content1);
        CardView card1 = (CardView) contentView.findViewById(R.id.card1);
        card2 = (CardView) contentView.findViewById(R.id.card2);
        addressProofLayout = (LinearLayout) contentView.findViewById(R.id.addressProofLayout);
        idProofLayout = (LinearLayout) contentView.findViewById(R.id.idProofLayout);
        photoLayout = (LinearLayout) contentView.findViewById(R.id.photoLayout);
        requirementLabel = (TextView) contentView.findViewById(R.id.requirementLabel);
        addressProof = (ImageButton) contentView.findViewById(R.id.addressProof);
        addressProofAdd = (ImageButton) contentView.findViewById(R.id.addressProofAdd);
        addressProofEdit = (ImageButton) contentView.findViewById(R.id.addressProofEdit);
        idProof = (ImageButton) contentView.findViewById(R.id.idProof);
        idProofAdd = (ImageButton) contentView.findViewById(R.id.idProofAdd);
        idProofEdit = (ImageButton) contentView.findViewById(R.id.idProofEdit);
        passport = (ImageButton) contentView.findViewById(R.id.passport);
        passportAdd = (ImageButton) contentView.findViewById(R.id.passportAdd);
        passportEdit = (ImageButton) contentView.findViewById(R.id.passportEdit);
        addressProofLabel = (TextView) contentView.findViewById(R.id.addressProofLabel);
        idProofLabel = (TextView) contentView.findViewById(R.id.idProofLabel);
        passportPhotoSizeLabel = (TextView) contentView.findViewById(R.id.passportPhotoSizeLabel);

        addressProofLabel.setTextSize(labelTextSize);
        nextButton.setTextSize(buttonTextSize);
        idProofLabel.setTextSize(labelTextSize);
        passportPhotoSizeLabel.setTextSize(labelTextSize);
        requirementLabel.setTextSize(labelTextSize);
        requirementLabel.setTypeface(typeface);
        addressProofLabel.setTypeface(typeface);
        idProofLabel.setTypeface(typeface);
        passportPhotoSizeLabel.setTypeface(typeface);
        nextButton.setTypeface(typeface);
        content1Layout.setPadding(horizontalPadding, padding, horizontalPadding, padding);
        addressProofLayout.setPadding(padding, padding, padding, padding);
        ((LinearLayout.LayoutParams) card2.getLayoutParams()).setMargins(padding / 2, padding, padding, padding);
        idProofLayout.setPadding(padding, padding, padding, padding);
        photoLayout.setPadding(padding, padding, padding, padding);
        nextButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        nextButton.setOnClickListener(this);
        addressProof.setOnClickListener(this);
        addressProofAdd.setOnClickListener(this);
        addressProofEdit.setOnClickListener(this);
        idProof.setOnClickListener(this);
        idProofAdd.setOnClickListener(this);
        idProofEdit.setOnClickListener(this);
        passport.setOnClickListener(this);
        passportAdd.setOnClickListener(this);
        passportEdit.setOnClickListener(this);
    }

    /**
     * Each category has three buttons: the plain one (addressProof, idProof, passport) marks it as
     * done, Add offers a first upload, and Edit allows changes. The blocks below run in turn on
     * the static UploadDocument state, and each block that applies overwrites the buttons set by
     * earlier ones, so the last matching block decides. For example, with idUserId set, the other
     * fields empty and the flags false, the first block shows address and photo as done with id on
     * Add, and no later block applies.
     */
    private void updateButtonVisibility() {
        // Entered when UploadDocument holds an idUserId or id images. The idUserId checks run
        // first and the idProofImages checks after, so the image state wins when both are present.
        if (!UploadDocument.idUserId.isEmpty() || !UploadDocument.idProofImages.isEmpty()) {
            if (!UploadDocument.idUserId.isEmpty()) {
                if (!UploadDocument.addressProofImages.isEmpty()) {
                    addressProof.setVisibility(View.VISIBLE);
                    addressProofAdd.setVisibility(View.GONE);
                    addressProofEdit.setVisibility(View.GONE);
                    passport.setVisibility(View.VISIBLE);
                    passportAdd.setVisibility(View.GONE);
                    passportEdit.setVisibility(View.GONE);
                    idProof.setVisibility(View.VISIBLE);
                    idProofEdit.setVisibility(View.VISIBLE);
                    idProofAdd.setVisibility(View.GONE);
                } else if (UploadDocument.addressUserId.isEmpty()) {
                    addressProof.setVisibility(View.VISIBLE);
                    addressProofEdit.setVisibility(View.GONE);
                    addressProofAdd.setVisibility(View.GONE);
                    passport.setVisibility(View.VISIBLE);
                    passportEdit.setVisibility(View.GONE);
                    passportAdd.setVisibility(View.GONE);
                    idProofAdd.setVisibility(View.VISIBLE);
                    idProof.setVisibility(View.GONE);
                    idProofEdit.setVisibility(View.GONE);
                } else {
                    addressProof.setVisibility(View.VISIBLE);
                    addressProofAdd.setVisibility(View.GONE);
                    addressProofEdit.setVisibility(View.GONE);
                    idProof.setVisibility(View.VISIBLE);
                    idProofAdd.setVisibility(View.GONE);
                    idProofEdit.setVisibility(View.GONE);
                    passportAdd.setVisibility(View.GONE);
                    passportEdit.setVisibility(View.GONE);
                    passport.setVisibility(View.VISIBLE);
                }
            }
            // Overrides the idUserId sub-block above whenever id images exist. For example, with
            // id and address images and no user ids, address and id show done plus Edit, and photo
            // shows Add.
            if (!UploadDocument.idProofImages.isEmpty()) {
                if (!UploadDocument.addressUserId.isEmpty()) {
                    addressProof.setVisibility(View.VISIBLE);
                    addressProofEdit.setVisibility(View.VISIBLE);
                    addressProofAdd.setVisibility(View.GONE);
                    idProof.setVisibility(View.VISIBLE);
                    idProofAdd.setVisibility(View.GONE);
                    idProofEdit.setVisibility(View.GONE);
                    passport.setVisibility(View.VISIBLE);
                    passportAdd.setVisibility(View.GONE);
                    passportEdit.setVisibility(View.GONE);
                } else if (!UploadDocument.addressProofImages.isEmpty()) {
                    addressProof.setVisibility(View.VISIBLE);
                    addressProofEdit.setVisibility(View.VISIBLE);
                    addressProofAdd.setVisibility(View.GONE);
                    idProof.setVisibility(View.VISIBLE);
                    idProofEdit.setVisibility(View.VISIBLE);
                    idProofAdd.setVisibility(View.GONE);
                    passportAdd.setVisibility(View.VISIBLE);
                    passportEdit.setVisibility(View.GONE);
                    passport.setVisibility(View.GONE);
                } else {
                    addressProof.setVisibility(View.VISIBLE);
                    addressProofEdit.setVisibility(View.VISIBLE);
                    addressProofAdd.setVisibility(View.GONE);
                    idProof.setVisibility(View.GONE);
                    idProofEdit.setVisibility(View.GONE);
                    idProofAdd.setVisibility(View.VISIBLE);
                    passportAdd.setVisibility(View.VISIBLE);
                    passportEdit.setVisibility(View.GONE);
                    passport.setVisibility(View.GONE);
                }
            }
        }
        // Same pattern for address proof. It runs after the id block, so it replaces that block's
        // result whenever addressUserId or address images are present.
        if (!UploadDocument.addressUserId.isEmpty() || !UploadDocument.addressProofImages.isEmpty()) {
            if (!UploadDocument.addressUserId.isEmpty()) {
                if (!UploadDocument.idProofImages.isEmpty()) {
                    addressProof.setVisibility(View.VISIBLE);
                    addressProofEdit.setVisibility(View.VISIBLE);
                    addressProofAdd.setVisibility(View.GONE);
                    idProof.setVisibility(View.VISIBLE);
                    idProofAdd.setVisibility(View.GONE);
                    idProofEdit.setVisibility(View.GONE);
                    passport.setVisibility(View.VISIBLE);
                    passportEdit.setVisibility(View.GONE);
                    passportAdd.setVisibility(View.GONE);
                } else if (!UploadDocument.idUserId.isEmpty()) {
                    addressProof.setVisibility(View.VISIBLE);
                    addressProofAdd.setVisibility(View.GONE);
                    addressProofEdit.setVisibility(View.GONE);
                    idProof.setVisibility(View.VISIBLE);
                    idProofAdd.setVisibility(View.GONE);
                    idProofEdit.setVisibility(View.GONE);
                    passport.setVisibility(View.VISIBLE);
                    passportAdd.setVisibility(View.GONE);
                    passportEdit.setVisibility(View.GONE);
                } else {
                    addressProof.setVisibility(View.GONE);
                    addressProofEdit.setVisibility(View.GONE);
                    addressProofAdd.setVisibility(View.VISIBLE);
                    idProof.setVisibility(View.VISIBLE);
                    idProofEdit.setVisibility(View.GONE);
                    idProofAdd.setVisibility(View.GONE);
                    passport.setVisibility(View.VISIBLE);
                    passportAdd.setVisibility(View.GONE);
                    passportEdit.setVisibility(View.GONE);
                }
            }
            // Overrides the addressUserId sub-block above whenever address images exist.
            if (!UploadDocument.addressProofImages.isEmpty()) {
                if (!UploadDocument.idUserId.isEmpty()) {
                    addressProof.setVisibility(View.VISIBLE);
                    addressProofEdit.setVisibility(View.GONE);
                    addressProofAdd.setVisibility(View.GONE);
                    idProof.setVisibility(View.VISIBLE);
                    idProofEdit.setVisibility(View.VISIBLE);
                    idProofAdd.setVisibility(View.GONE);
                    passport.setVisibility(View.VISIBLE);
                    passportEdit.setVisibility(View.GONE);
                    passportAdd.setVisibility(View.GONE);
                } else if (!UploadDocument.idProofImages.isEmpty()) {
                    addressProof.setVisibility(View.VISIBLE);
                    addressProofEdit.setVisibility(View.VISIBLE);
                    addressProofAdd.setVisibility(View.GONE);
                    idProof.setVisibility(View.VISIBLE);
                    idProofEdit.setVisibility(View.VISIBLE);
                    idProofAdd.setVisibility(View.GONE);
                    passportAdd.setVisibility(View.VISIBLE);
                    passportEdit.setVisibility(View.GONE);
                    passport.setVisibility(View.GONE);
                } else {
                    addressProof.setVisibility(View.GONE);
                    addressProofEdit.setVisibility(View.GONE);
                    addressProofAdd.setVisibility(View.VISIBLE);
                    idProof.setVisibility(View.VISIBLE);
                    idProofEdit.setVisibility(View.VISIBLE);
                    idProofAdd.setVisibility(View.GONE);
                    passport.setVisibility(View.GONE);
                    passportEdit.setVisibility(View.GONE);
                    passportAdd.setVisibility(View.VISIBLE);
                }
            }
        }
        // Checked after the id and address blocks. A selectedUserId shows all three done buttons,
        // while selectedImages alone leave photo on Add and show address and id as done plus Edit.
        if (!UploadDocument.selectedUserId.isEmpty() || !UploadDocument.selectedImages.isEmpty()) {
            if (!UploadDocument.selectedUserId.isEmpty()) {
                addressProof.setVisibility(View.VISIBLE);
                addressProofEdit.setVisibility(View.GONE);
                addressProofAdd.setVisibility(View.GONE);
                idProof.setVisibility(View.VISIBLE);
                idProofAdd.setVisibility(View.GONE);
                idProofEdit.setVisibility(View.GONE);
                passport.setVisibility(View.VISIBLE);
                passportAdd.setVisibility(View.GONE);
                passportEdit.setVisibility(View.GONE);
            } else if (!UploadDocument.selectedImages.isEmpty()) {
                addressProof.setVisibility(View.VISIBLE);
                addressProofEdit.setVisibility(View.VISIBLE);
                addressProofAdd.setVisibility(View.GONE);
                idProof.setVisibility(View.VISIBLE);
                idProofEdit.setVisibility(View.VISIBLE);
                idProofAdd.setVisibility(View.GONE);
                passportAdd.setVisibility(View.VISIBLE);
                passport.setVisibility(View.GONE);
                passportEdit.setVisibility(View.GONE);
            }
        }
        // Other-proof images switch the photo done button on over anything the blocks above chose.
        if (!UploadDocument.otherProofImages.isEmpty()) {
            passport.setVisibility(View.VISIBLE);
            passportEdit.setVisibility(View.GONE);
            passportAdd.setVisibility(View.GONE);
        }
        // One-shot flags: each is reset to false as soon as it is applied, so its effect lasts for
        // one refresh. idSelectionReset puts all three categories back on Add, and because it runs
        // after every data block it wins over them.
        if (UploadDocument.idSelectionReset) {
            UploadDocument.idSelectionReset = false;
            addressProof.setVisibility(View.GONE);
            addressProofAdd.setVisibility(View.VISIBLE);
            addressProofEdit.setVisibility(View.GONE);
            passport.setVisibility(View.GONE);
            passportAdd.setVisibility(View.VISIBLE);
            passportEdit.setVisibility(View.GONE);
            idProof.setVisibility(View.GONE);
            idProofEdit.setVisibility(View.GONE);
            idProofAdd.setVisibility(View.VISIBLE);
        }
        // idDocumentCleared puts the address category back on Add.
        if (UploadDocument.idDocumentCleared) {
            UploadDocument.idDocumentCleared = false;
            addressProof.setVisibility(View.GONE);
            addressProofAdd.setVisibility(View.VISIBLE);
            addressProofEdit.setVisibility(View.GONE);
        }
        // addressDocumentCleared puts the id category back on Add.
        if (UploadDocument.addressDocumentCleared) {
            UploadDocument.addressDocumentCleared = false;
            idProof.setVisibility(View.GONE);
            idProofEdit.setVisibility(View.GONE);
            idProofAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens UploadDocument with the chosen category list, which getDocumentList builds on first
     * use, plus both current selections and the prospect id. Request code 9 is the one
     * onActivityResult checks, and the list comes back under the same Imagedata key.
     */
    public void startUploadActivity(int type, int position) {
        Intent i = new Intent(AddDocuments.this, UploadDocument.class);
        i.putExtra("Imagedata", getDocumentList(type));
        i.putExtra("ImageType", type);
        i.putExtra("PROOF_TYPE", position);
        i.putExtra("selectedDocument_id", selectedIdDocument);
        i.putExtra("selectedDocument_add", selectedAddressDocument);
        i.putExtra("pros_id", prospectId);
        startActivityForResult(i, 9);
    }

    /**
     * Stores a list returned by the upload screen under its code and keeps id and address in step:
     * a new id list is merged into the address list, a new address list into the id list, and the
     * photo list is stored alone. Any code other than 1 or 2 is treated as address proof.
     */
    public void setDocumentList(int value, ArrayList<DocumentItem> list) {
        if (value == 1) {
            idProofList = list;
            mergeDocuments(idProofList, addressProofList);
        } else if (value == 2) photoList = list;
        else {
            addressProofList = list;
            mergeDocuments(addressProofList, idProofList);

        }
    }

    // Copies the images and status of Aadhaar Card, Driving Licence, Passport and Voter Id entries
    // into the entries of the same type in the other list.
    public boolean mergeDocuments(ArrayList<DocumentItem> draftList, ArrayList<DocumentItem> uploadedList) {
        // Set once any entry of uploadedList is replaced; setupScreen and setDocumentList ignore
        // the result.
        boolean numberok = false;
        for (int i = 0; i < draftList.size(); i++) {
            // Only draft entries of the four shared types that have status 1 are copied; && binds
            // tighter than ||, so each line is one type-and-status pair.
            if (draftList.get(i).typeId == 1 && draftList.get(i).status == 1 ||
                    draftList.get(i).typeId == 4 && draftList.get(i).status == 1 ||
                    draftList.get(i).typeId == 5 && draftList.get(i).status == 1 ||
                    draftList.get(i).typeId == 9 && draftList.get(i).status == 1) {
                // A status-1 entry with no images is reset to 0 before copying, so the copy made
                // below carries status 0.
                if (draftList.get(i).images.size() == 0) {
                    draftList.get(i).status = 0;
                }
                for (int j = 0; j < uploadedList.size(); j++) {
                    if (draftList.get(i).typeId == uploadedList.get(j).typeId) {
                        if (uploadedList.get(j).typeId == 1 || uploadedList.get(j).typeId == 4 || uploadedList.get(j).typeId == 5 || uploadedList.get(j).typeId == 9) {
                            // The replacement keeps the target's proofCategory, typeId and name,
                            // and takes the draft's images, status, details and remarks. images is
                            // the same list object, not a copy, so later changes to one list's
                            // images show in the other.
                            DocumentItem d = new DocumentItem();
                            d.proofCategory = uploadedList.get(j).proofCategory;
                            d.images = draftList.get(i).images;
                            d.status = draftList.get(i).status;
                            d.typeId = uploadedList.get(j).typeId;
                            d.name = uploadedList.get(j).name;
                            d.details = draftList.get(i).details;
                            d.remarks = draftList.get(i).remarks;
                            // Replacing at index j keeps the list's order and size, so the loop
                            // over j stays valid.
                            uploadedList.remove(j);
                            uploadedList.add(j, d);

                            numberok = true;
                        }
                    }
                }
            }
        }
        return numberok;
    }

    // Returns the matching document, or the last one of the list when none matches.
    public DocumentItem findDocumentByType(int value) {
        // Starts as null, so an empty documentList yields null; when documentList has entries the
        // result is never null.
        DocumentItem documentItem = null;
        for (int i = 0; i < documentList.size(); i++) {
            documentItem = documentList.get(i);
            if (value == documentItem.typeId)
                break;
        }
        return documentItem;
    }

    //List 1 =Id proof
    //List 2 = Photos
    //List 3= address proof
    public ArrayList<DocumentItem> getDocumentList(int value) {
        // Builds the requested list only while it is empty and returns the field itself, so
        // callers share the stored list and may change it; a second call returns the same object
        // untouched.
        if (value == 1) {
            // Id list: six entries with proofCategory 0, in the order the upload screen receives
            // them.
            if (idProofList.size() == 0) {
                if (documentList.size() > 0) {
                    // Entries found here are the same instances held in documentList, so setting
                    // name and proofCategory also changes those entries.
                    DocumentItem idDocumentItem1 = findDocumentByType(1);
                    if (idDocumentItem1 == null) {
                        idDocumentItem1 = new DocumentItem();
                        idDocumentItem1.typeId = 1;
                    }
                    idDocumentItem1.name = "Aadhaar Card";
                    idDocumentItem1.proofCategory = 0;
                    idProofList.add(idDocumentItem1);
                    DocumentItem idDocumentItem2 = findDocumentByType(4);
                    if (idDocumentItem2 == null) {
                        idDocumentItem2 = new DocumentItem();
                        idDocumentItem2.typeId = 4;
                    }
                    idDocumentItem2.name = "Driving Licence";
                    idDocumentItem2.proofCategory = 0;
                    idProofList.add(idDocumentItem2);
                    DocumentItem idDocumentItem3 = findDocumentByType(1);
                    if (idDocumentItem3 == null) {
                        idDocumentItem3 = new DocumentItem();
                        idDocumentItem3.typeId = 3;
                    }
                    idDocumentItem3.name = "Pan Card";
                    idDocumentItem3.proofCategory = 0;
                    idProofList.add(idDocumentItem3);
                    DocumentItem idDocumentItem4 = findDocumentByType(5);
                    if (idDocumentItem4 == null) {
                        idDocumentItem4 = new DocumentItem();
                        idDocumentItem4.typeId = 5;
                    }
                    idDocumentItem4.proofCategory = 0;
                    idDocumentItem4.name = "Passport";
                    idProofList.add(idDocumentItem4);
                    DocumentItem idDocumentItem5 = findDocumentByType(9);
                    if (idDocumentItem5 == null) {
                        idDocumentItem5 = new DocumentItem();
                        idDocumentItem5.typeId = 9;
                    }
                    idDocumentItem5.proofCategory = 0;
                    idDocumentItem5.name = "Voter Id";
                    idProofList.add(idDocumentItem5);
                    DocumentItem idDocumentItem6 = findDocumentByType(9);
                    if (idDocumentItem6 == null) {
                        idDocumentItem6 = new DocumentItem();
                        idDocumentItem6.typeId = 11;
                    }
                    idDocumentItem6.proofCategory = 0;
                    idDocumentItem6.name = "Other";
                    idProofList.add(idDocumentItem6);
                } else {
                    // Default id entries; their typeIds match what getDocumentTypeId returns for
                    // the same names, e.g. Pan Card is 3 in both places.
                    DocumentItem idDocumentItem1 = new DocumentItem();
                    idDocumentItem1.typeId = 1;
                    idDocumentItem1.proofCategory = 0;
                    idDocumentItem1.name = "Aadhaar Card";
                    idProofList.add(idDocumentItem1);
                    DocumentItem idDocumentItem2 = new DocumentItem();
                    idDocumentItem2.typeId = 4;
                    idDocumentItem2.proofCategory = 0;
                    idDocumentItem2.name = "Driving Licence";
                    idProofList.add(idDocumentItem2);
                    DocumentItem idDocumentItem3 = new DocumentItem();
                    idDocumentItem3.typeId = 3;
                    idDocumentItem3.proofCategory = 0;
                    idDocumentItem3.name = "Pan Card";
                    idProofList.add(idDocumentItem3);
                    DocumentItem idDocumentItem4 = new DocumentItem();
                    idDocumentItem4.typeId = 5;
                    idDocumentItem4.proofCategory = 0;
                    idDocumentItem4.name = "Passport";
                    idProofList.add(idDocumentItem4);
                    DocumentItem idDocumentItem5 = new DocumentItem();
                    idDocumentItem5.typeId = 9;
                    idDocumentItem5.proofCategory = 0;
                    idDocumentItem5.name = "Voter Id";
                    idProofList.add(idDocumentItem5);
                    DocumentItem idDocumentItem6 = new DocumentItem();
                    idDocumentItem6.typeId = 11;
                    idDocumentItem6.proofCategory = 0;
                    idDocumentItem6.name = "Other";
                    idProofList.add(idDocumentItem6);
                }

            }
            return idProofList;
        } else if (value == 3) {//ADDRESSPROOF
            if (addressProofList.size() == 0) {
                if (documentList.size() > 0) {
                    DocumentItem addressDocumentItem1 = findDocumentByType(1);
                    if (addressDocumentItem1 == null) {
                        addressDocumentItem1 = new DocumentItem();
                        addressDocumentItem1.typeId = 1;
                    }
                    addressDocumentItem1.proofCategory = 1;
                    addressDocumentItem1.name = "Aadhaar Card";
                    addressProofList.add(addressDocumentItem1);
                    DocumentItem addressDocumentItem2 = findDocumentByType(4);
                    if (addressDocumentItem2 == null) {
                        addressDocumentItem2 = new DocumentItem();
                        addressDocumentItem2.typeId = 4;
                    }
                    addressDocumentItem2.proofCategory = 1;
                    addressDocumentItem2.name = "Driving Licence";
                    addressProofList.add(addressDocumentItem2);
                    DocumentItem addressDocumentItem3 = findDocumentByType(2);
                    if (addressDocumentItem3 == null) {
                        addressDocumentItem3 = new DocumentItem();
                        addressDocumentItem3.typeId = 2;
                    }
                    addressDocumentItem3.proofCategory = 1;
                    addressDocumentItem3.name = "Form 60/61";
                    addressProofList.add(addressDocumentItem3);
                    DocumentItem addressDocumentItem4 = findDocumentByType(11);
                    if (addressDocumentItem4 == null) {
                        addressDocumentItem4 = new DocumentItem();
                        addressDocumentItem4.typeId = 8;
                    }
                    addressDocumentItem4.proofCategory = 1;
                    addressDocumentItem4.name = "Light Bill";
                    addressProofList.add(addressDocumentItem4);
                    DocumentItem addressDocumentItem5 = findDocumentByType(5);
                    if (addressDocumentItem5 == null) {
                        addressDocumentItem5 = new DocumentItem();
                        addressDocumentItem5.typeId = 5;
                    }
                    addressDocumentItem5.proofCategory = 1;
                    addressDocumentItem5.name = "Passport";
                    addressProofList.add(addressDocumentItem5);
                    DocumentItem addressDocumentItem6 = findDocumentByType(8);
                    if (addressDocumentItem6 == null) {
                        addressDocumentItem6 = new DocumentItem();
                        addressDocumentItem6.typeId = 8;
                    }
                    addressDocumentItem6.proofCategory = 1;
                    addressDocumentItem6.name = "Phone Bill";
                    addressProofList.add(addressDocumentItem6);
                    DocumentItem addressDocumentItem7 = findDocumentByType(5);
                    if (addressDocumentItem7 == null) {
                        addressDocumentItem7 = new DocumentItem();
                        addressDocumentItem7.typeId = 7;
                    }
                    addressDocumentItem7.proofCategory = 1;
                    addressDocumentItem7.name = "Ration Card";
                    addressProofList.add(addressDocumentItem7);
                    DocumentItem addressDocumentItem8 = findDocumentByType(10);
                    if (addressDocumentItem8 == null) {
                        addressDocumentItem8 = new DocumentItem();
                        addressDocumentItem8.typeId = 10;
                    }
                    addressDocumentItem8.proofCategory = 1;
                    addressDocumentItem8.name = "Rental Agreement";
                    addressProofList.add(addressDocumentItem8);
                    DocumentItem addressDocumentItem9 = findDocumentByType(9);
                    if (addressDocumentItem9 == null) {
                        addressDocumentItem9 = new DocumentItem();
                        addressDocumentItem9.typeId = 9;
                    }
                    addressDocumentItem9.proofCategory = 1;
                    addressDocumentItem9.name = "Voter Id";
                    addressProofList.add(addressDocumentItem9);
                    DocumentItem addressDocumentItem10 = findDocumentByType(9);
                    if (addressDocumentItem10 == null) {
                        addressDocumentItem10 = new DocumentItem();
                        addressDocumentItem10.typeId = 11;
                    }
                    addressDocumentItem10.proofCategory = 1;
                    addressDocumentItem10.name = "Other";
                    addressProofList.add(addressDocumentItem10);
                } else {
                    // Default address entries; Light Bill and Phone Bill both use typeId 8,
                    // matching getDocumentTypeId, so the type id alone cannot tell them apart.
                    DocumentItem addressDocumentItem1 = new DocumentItem();
                    addressDocumentItem1.typeId = 1;
                    addressDocumentItem1.name = "Aadhaar Card";
                    addressDocumentItem1.proofCategory = 1;
                    addressProofList.add(addressDocumentItem1);
                    DocumentItem addressDocumentItem2 = new DocumentItem();
                    addressDocumentItem2.typeId = 4;
                    addressDocumentItem2.name = "Driving Licence";
                    addressDocumentItem2.proofCategory = 1;
                    addressProofList.add(addressDocumentItem2);
                    DocumentItem addressDocumentItem3 = new DocumentItem();
                    addressDocumentItem3.typeId = 2;
                    addressDocumentItem3.name = "Form 60/61";
                    addressDocumentItem3.proofCategory = 1;
                    addressProofList.add(addressDocumentItem3);
                    DocumentItem addressDocumentItem4 = new DocumentItem();
                    addressDocumentItem4.typeId = 8;
                    addressDocumentItem4.name = "Light Bill";
                    addressDocumentItem4.proofCategory = 1;
                    addressProofList.add(addressDocumentItem4);
                    DocumentItem addressDocumentItem5 = new DocumentItem();
                    addressDocumentItem5.typeId = 5;
                    addressDocumentItem5.name = "Passport";
                    addressDocumentItem5.proofCategory = 1;
                    addressProofList.add(addressDocumentItem5);
                    DocumentItem addressDocumentItem6 = new DocumentItem();
                    addressDocumentItem6.typeId = 8;
                    addressDocumentItem6.name = "Phone Bill";
                    addressDocumentItem6.proofCategory = 1;
                    addressProofList.add(addressDocumentItem6);
                    DocumentItem addressDocumentItem7 = new DocumentItem();
                    addressDocumentItem7.typeId = 7;
                    addressDocumentItem7.name = "Ration Card";
                    addressDocumentItem7.proofCategory = 1;
                    addressProofList.add(addressDocumentItem7);
                    DocumentItem addressDocumentItem8 = new DocumentItem();
                    addressDocumentItem8.typeId = 10;
                    addressDocumentItem8.name = "Rental Agreement";
                    addressDocumentItem8.proofCategory = 1;
                    addressProofList.add(addressDocumentItem8);
                    DocumentItem addressDocumentItem9 = new DocumentItem();
                    addressDocumentItem9.typeId = 9;
                    addressDocumentItem9.name = "Voter Id";
                    addressDocumentItem9.proofCategory = 1;
                    addressProofList.add(addressDocumentItem9);
                    DocumentItem addressDocumentItem10 = new DocumentItem();
                    addressDocumentItem10.typeId = 11;
                    addressDocumentItem10.name = "Other";
                    addressDocumentItem10.proofCategory = 1;
                    addressProofList.add(addressDocumentItem10);
                }
            }


            return addressProofList;
        } else {
            if (photoList.size() == 0) {
                if (documentList.size() > 0) {
                    DocumentItem documentItem1 = findDocumentByType(6);
                    if (documentItem1 == null) {
                        documentItem1 = new DocumentItem();
                        documentItem1.typeId = 6;
                    }
                    documentItem1.name = "Photo";
                    photoList.add(documentItem1);
                } else {
                    DocumentItem documentItem1 = new DocumentItem();
                    documentItem1.typeId = 6;
                    documentItem1.name = "Photo";
                    photoList.add(documentItem1);
                }

            }
            return photoList;
        }
    }

    /**
     * Maps a display name to its type id, ignoring case. The checks are separate ifs rather than
     * else-if, but the names are distinct, so at most one matches, and anything unmatched returns
     * 0. For example, "passport" gives 5.
     */
    private Integer getDocumentTypeId(String documentName) {
        Integer documentTypeId = 0;
        if (documentName.equalsIgnoreCase("Aadhaar Card")) {
            documentTypeId = 1;
        }
        if (documentName.equalsIgnoreCase("Driving Licence")) {
            documentTypeId = 4;
        }
        if (documentName.equalsIgnoreCase("Pan Card")) {
            documentTypeId = 3;
        }
        if (documentName.equalsIgnoreCase("Passport")) {
            documentTypeId = 5;
        }
        if (documentName.equalsIgnoreCase("Voter Id")) {
            documentTypeId = 9;
        }
        if (documentName.equalsIgnoreCase("Other")) {
            documentTypeId = 11;
        }
        if (documentName.equalsIgnoreCase("Form 60/61")) {
            documentTypeId = 2;
        }
        if (documentName.equalsIgnoreCase("Light Bill")) {
            documentTypeId = 8;
        }
        if (documentName.equalsIgnoreCase("Phone Bill")) {
            documentTypeId = 8;
        }
        if (documentName.equalsIgnoreCase("Ration Card")) {
            documentTypeId = 7;
        }
        if (documentName.equalsIgnoreCase("Rental Agreement")) {
            documentTypeId = 10;
        }
        return documentTypeId;
    }


    /**
     * Acts only on request 9 with RESULT_OK, so a cancelled upload screen leaves the lists and
     * buttons as they were. The returned list replaces the stored one for its ImageType, and the
     * two selections and the prospect id are overwritten from the extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                // Unchecked cast: the extra is taken to be the ArrayList<DocumentItem> that
                // startUploadActivity sent under the same key.
                ArrayList<DocumentItem> list = (ArrayList<DocumentItem>) data.getExtras().getSerializable("Imagedata");
                int value = data.getExtras().getInt("ImageType");
                selectedAddressDocument = data.getExtras().getString("selectedposition_add");
                selectedIdDocument = data.getExtras().getString("selectedposition_id");
                prospectId = data.getStringExtra("pros_id");
                data.getExtras().getBoolean("Verify");
                data.getExtras().getSerializable("type_array");
                // setDocumentList merges the shared types first; updateButtonVisibility then reads
                // the UploadDocument static fields rather than these lists.
                setDocumentList(value, list);
                updateButtonVisibility();
            }

        }
    }

    /**
     * Acts only on the document upload response. Success needs status 200 and no error flag; the
     * static upload state is then cleared so a later visit starts empty, and the flow moves to
     * SignatureActivity with this screen finished. Any other outcome keeps the screen and the
     * static state, so pressing Next sends the same images again.
     */
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        if (serviceType == ServiceType.WS_PROSPECT_DOCUMENT) {
            // Loading is hidden before the status check, so it also clears when the upload fails.
            hideLoading();
            if (response.statusCode == 200 && !response.hasError) {
                UploadDocument.selectedImages = new ArrayList<>();
                UploadDocument.idProofImages = new ArrayList<>();
                UploadDocument.addressProofImages = new ArrayList<>();
                UploadDocument.otherProofImages = new ArrayList<>();
                UploadDocument.addressUserId = "";
                UploadDocument.idUserId = "";
                UploadDocument.selectedUserId = "";
                UploadDocument.getIdProofType = 0;
                UploadDocument.getAddressProofType = 0;
                Intent i = new Intent(AddDocuments.this, SignatureActivity.class);
                startActivity(i);
                finish();
            } else {
                // Shows the server's message in an alert; the screen stays open.
                dialogHelper.showAlert(response.message, "Alert", "OK", "");

            }
        }
    }
}
