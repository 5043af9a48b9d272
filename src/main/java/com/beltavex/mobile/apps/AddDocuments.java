/*
 * Lets the user attach images for three document categories, identity proofs, address proofs and a
 * photo, and then sends each page to the server. Each category is a list of DocumentGroup entries
 * built once by getDocumentList, keyed by the codes 1 (identity), 2 (photo) and 3 (address). The
 * add and edit buttons pass one list to UploadDocuments, and onActivityResult hands the edited
 * list back to setImages, which stores it and refreshes the cards through updateCardVisibility.
 * Groups that count as both identity and address proof are mirrored between the two lists so they
 * share one set of image paths. On Next, validateDocuments flattens every page into uploadQueue
 * and onClick starts one ImageUploadTask per page not yet uploaded, or opens
 * DateTimePickerActivity when the queue is empty; uploadImage builds the multipart request for a
 * single page.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.DocumentGroup;
import com.beltavex.mobile.apps.model.ProspectDetails;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.utility.AppUtils;
import com.beltavex.mobile.apps.webaccess.MultipartRequest;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

public class AddDocuments extends BaseActivity implements View.OnClickListener {
    /**
     * Groups carried in from ProspectDetails; getDocumentList and findDocument read it to reuse
     * earlier entries, and initView uses its size to choose between restoring images and building
     * empty lists.
     */
    ArrayList prospectDocuments;
    ActivityReceiver imageReceiver;
    Button nextButton;
    CardView addressCard;
    CardView idCard;
    LinearLayout contentLayout;
    LinearLayout addressProofLayout;
    LinearLayout idProofLayout;
    LinearLayout photoLayout;
    ImageButton addressProofButton;
    ImageButton addressProofAddButton;
    ImageButton addressProofEditButton;
    ImageButton idProofButton;
    ImageButton idProofAddButton;
    ImageButton idProofEditButton;
    ImageButton passportButton;
    ImageButton passportAddButton;
    ImageButton passportEditButton;
    TextView addressProofLabel;
    TextView idProofLabel;
    TextView passportPhotoSizeLabel;
    TextView requirementLabel;
    /**
     * Counters with no reads or writes in this class.
     */
    private int pendingUploads = 0;
    int uploadCount = 0;
    /**
     * Single-entry list for the photo category, filled lazily by getDocumentList(2) and replaced
     * wholesale by setImages(2, ...).
     */
    ArrayList photoDocuments = new ArrayList();
    /**
     * Address-proof groups, all with proofCategory 1; the list object itself is handed out by
     * getDocumentList, so callers' changes land here.
     */
    ArrayList addressProofDocuments = new ArrayList();
    /**
     * Identity-proof groups, all with proofCategory 0; also updated in place by
     * updateCardVisibility when a shared proof is mirrored in.
     */
    ArrayList idProofDocuments = new ArrayList();
    ProspectDetails prospectDetails = new ProspectDetails();
    /**
     * One DocumentGroup per image page, rebuilt from scratch by validateDocuments on each Next
     * press and read by onClick to start uploads.
     */
    ArrayList uploadQueue = new ArrayList();

    /**
     * Builds the screen once: inflates the layout, registers the broadcast receiver, reads the
     * extras, wires every button to onClick, and prepares the three category lists so later
     * handlers can assume they exist.
     */
    @Override
    public void initView() {
        contentView = inflater.inflate(R.layout.add_documents, null);
        contentContainer.addView(contentView, -1, -1);

        Analytics.trackScreen("ImportDocs");

        // The drawer stays locked closed so this step can only be left through the toolbar
        // navigation listener.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (h() != null) {
            h().b(true);
            h().a(true);
            h().a(R.drawable.back_button);
        }

        SpannableString s = new SpannableString("Add Documents");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        h().a(s);

        // The receiver listens for the app's activity action; onDestroy unregisters it, so the
        // register here and the unregister there must stay paired.
        imageReceiver = new ActivityReceiver(this) ;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(imageReceiver, intentFilter);

        toolbar.setNavigationOnClickListener(new NavigationClickListener5(this));

        nextButton = (Button)contentView.findViewById(R.id.nextButton);

        contentLayout = (LinearLayout) contentView.findViewById(R.id.content1);
        addressCard = (CardView) contentView.findViewById(R.id.card1);
        idCard = (CardView) contentView.findViewById(R.id.card2);

        addressProofLayout = (LinearLayout) contentView.findViewById(R.id.addressProofLayout);
        idProofLayout = (LinearLayout) contentView.findViewById(R.id.idProofLayout);
        photoLayout = (LinearLayout) contentView.findViewById(R.id.photoLayout);
        // Both extras are required: getExtras() is dereferenced directly, so starting this
        // activity without extras throws here.
        prospectDetails = (ProspectDetails) getIntent().getExtras().getSerializable("ProspectDetails");
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");

        if (prospectDetails != null) {
            prospectDocuments = prospectDetails.documents;
        }
        prospectDocuments = new ArrayList();

        requirementLabel = (TextView) contentView.findViewById(R.id.requirementLabel);
        addressProofButton = (ImageButton) contentView.findViewById(R.id.addressProof);
        addressProofAddButton = (ImageButton) contentView.findViewById(R.id.addressProofAdd);
        addressProofEditButton = (ImageButton) contentView.findViewById(R.id.addressProofEdit);
        idProofButton = (ImageButton) contentView.findViewById(R.id.idProof);
        idProofAddButton = (ImageButton) contentView.findViewById(R.id.idProofAdd);
        idProofEditButton = (ImageButton) contentView.findViewById(R.id.idProofEdit);
        passportButton = (ImageButton) contentView.findViewById(R.id.passport);
        passportAddButton = (ImageButton) contentView.findViewById(R.id.passportAdd);
        passportEditButton = (ImageButton) contentView.findViewById(R.id.passportEdit);
        addressProofLabel = (TextView) contentView.findViewById(R.id.addressProofLabel);
        idProofLabel = (TextView) contentView.findViewById(R.id.idProofLabel);
        passportPhotoSizeLabel = (TextView) contentView.findViewById(R.id.passportPhotoSizeLabel);
        addressProofLabel.setTextSize(labelTextSize);
        nextButton.setTextSize(buttonTextSize);
        idProofLabel.setTextSize(labelTextSize);
        passportPhotoSizeLabel.setTextSize(labelTextSize);
        requirementLabel.setTextSize(labelTextSize);

        addressProofButton.setOnClickListener(this);
        addressProofAddButton.setOnClickListener(this);
        addressProofEditButton.setOnClickListener(this);
        idProofButton.setOnClickListener(this);
        idProofAddButton.setOnClickListener(this);
        idProofEditButton.setOnClickListener(this);
        passportButton.setOnClickListener(this);
        passportAddButton.setOnClickListener(this);
        passportEditButton.setOnClickListener(this);

        // With saved documents, each category list is built and pushed through setImages so the
        // cards show existing images; otherwise the lists are only built, leaving every card in
        // its layout's default state.
        if (prospectDocuments.size() > 0) {
            setImages(2, getDocumentList(2));
            setImages(3, getDocumentList(3));
            setImages(1, getDocumentList(1));
            updateCardVisibility(idProofDocuments, addressProofDocuments);
        } else {
            getDocumentList(2);
            getDocumentList(3);
            getDocumentList(1);
        }

        contentLayout.setPadding(sidePadding, defaultPadding, sidePadding, defaultPadding);
        addressProofLayout.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        ((LinearLayout.LayoutParams) idCard.getLayoutParams()).setMargins(defaultPadding / 2, defaultPadding, defaultPadding, defaultPadding);
        idProofLayout.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        photoLayout.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        nextButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        nextButton.setOnClickListener(this);
    }

    /**
     * Unregisters the receiver registered in initView; the null check covers a destroy that
     * happens before initView ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageReceiver != null) {
            unregisterReceiver(imageReceiver);
        }
    }

    /**
     * Every handled button is first made unclickable and disabled, then given to a runnable posted
     * 200 ms later, so repeated taps during that window are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nextButton:
                view.setClickable(false);
                view.setEnabled(false);
                new Handler().postDelayed(new NextButtonDelayRunnable(this, view), 200);

                Analytics.trackEvent("NextButton","AddedDocContinue","DocAdded");
                // validateDocuments also refills uploadQueue, so the queue read below always
                // reflects the current images, not a previous press.
                if (validateDocuments()) {
                    if (uploadQueue.size() > 0) {
                        // Uploads run in parallel on the shared thread-pool executor, one task per
                        // queued page; pages whose uploaded flag is already set are skipped, so a
                        // retry only resends the rest.
                        for (final DocumentGroup dg : (ArrayList<DocumentGroup>)uploadQueue) {
                            if (!dg.uploaded)
                                new ImageUploadTask(this, dg).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        // Reached when validation passes but no page was queued, so the flow
                        // continues without any upload.
                        openDateTimePicker();
                    }
                } else {
                    alertDialogHelper.showAlert("Please add at least one images for above mentioned categories.", "Alert", "OK", "");
                }
                break;
            case R.id.idProofEdit:
            case R.id.idProofAdd:
                view.setClickable(false);
                view.setEnabled(false);
                new Handler().postDelayed(new IdProofDelayRunnable(this, view), 200);

                Analytics.trackEvent("IdProofButton","AddIdProofImage","IdProof");
                // Type code 1 opens the uploader on the identity list; the edit and add buttons of
                // each category share one case and behave the same.
                openUploader(1);
                break;
            case R.id.passportEdit:
            case R.id.passportAdd:
                view.setClickable(false);
                view.setEnabled(false);
                new Handler().postDelayed(new PassportDelayRunnable(this, view), 200);

                Analytics.trackEvent("PassportProofButton","AddPassportProofImage","PassportProof");
                // Type code 2 is the photo category.
                openUploader(2);
                break;
            case R.id.addressProofEdit:
            case R.id.addressProofAdd:
                view.setClickable(false);
                view.setEnabled(false);
                new Handler().postDelayed(new AddressProofDelayRunnable(this, view), 200);

                Analytics.trackEvent("AddressProofButton", "AddAddressProofImage", "AddressProof");
                // Type code 3 is the address category.
                openUploader(3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 matches the one openUploader uses; results with other codes or without
        // RESULT_OK leave the lists unchanged.
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                // The uploader returns the edited list under "Imagedata" and echoes the type code
                // under "ImageType", which setImages uses to pick the target list.
                ArrayList images = (ArrayList)data.getExtras().getSerializable("Imagedata");
                setImages(data.getExtras().getInt("ImageType"), images);
            }
        }
    }

    /**
     * Returns true as soon as one group has at least one image path; an empty list, or one where
     * every group has no images, gives false.
     */
    public boolean hasImages(ArrayList listData) {
        boolean returnValue = false;
        for (int i = 0; i < listData.size(); i++) {
            if (((DocumentGroup)listData.get(i)).imagePaths.size() > 0) {
                returnValue = true;
                break;
            }
        }
        return returnValue;
    }

    /**
     * Replaces one category list with the uploader's result; any type other than 1 or 2 is treated
     * as the address category. The identity and address cases also resync the shared proofs and
     * both cards, while the photo case just switches its card to the preview and edit buttons.
     */
    public void setImages(int type, ArrayList imageData) {
        if (type == 1) {
            idProofDocuments = imageData;
            updateCardVisibility(idProofDocuments, addressProofDocuments);
        } else if (type == 2) {
            photoDocuments = imageData;
            passportButton.setVisibility(View.VISIBLE);
            passportEditButton.setVisibility(View.VISIBLE);
            passportAddButton.setVisibility(View.GONE);
        } else {
            addressProofDocuments = imageData;
            updateCardVisibility(addressProofDocuments, idProofDocuments);
        }
    }

    // Documents valid as both proofs (types 1, 4, 5, 9) are copied into the other list.
    public boolean updateCardVisibility(ArrayList addressProofDocuments, ArrayList idProofDocuments) {
        // The two parameters shadow the fields of the same names: the first is the list just
        // changed (identity or address) and the second is the list to mirror into, and both must
        // be non-empty because get(0) is read on each.
        boolean isMoved = false;
        for (int i = 0; i < addressProofDocuments.size(); i++) {
            // A group qualifies only if its type is 1, 4, 5 or 9 and its sharedProof flag is 1.
            if (((DocumentGroup)addressProofDocuments.get(i)).documentType == 1 && ((DocumentGroup)addressProofDocuments.get(i)).sharedProof == 1 || ((DocumentGroup)addressProofDocuments.get(i)).documentType == 4 && ((DocumentGroup)addressProofDocuments.get(i)).sharedProof == 1 || ((DocumentGroup)addressProofDocuments.get(i)).documentType == 5 && ((DocumentGroup)addressProofDocuments.get(i)).sharedProof == 1 || ((DocumentGroup)addressProofDocuments.get(i)).documentType == 9 && ((DocumentGroup)addressProofDocuments.get(i)).sharedProof == 1) {
                // A shared group left with no images is demoted to sharedProof 0, and that value
                // is what the mirrored copy below receives, so removing the images also unlinks
                // the other list's entry.
                if (((DocumentGroup)addressProofDocuments.get(i)).imagePaths.size() == 0)
                    ((DocumentGroup)addressProofDocuments.get(i)).sharedProof = 0;
                for (int j = 0; j < idProofDocuments.size(); j++) {
                    // Matching is by documentType, and only the four shareable types can be
                    // replaced on the other side.
                    if (((DocumentGroup)addressProofDocuments.get(i)).documentType == ((DocumentGroup)idProofDocuments.get(j)).documentType && (((DocumentGroup)idProofDocuments.get(j)).documentType == 1 || ((DocumentGroup)idProofDocuments.get(j)).documentType == 4 || ((DocumentGroup)idProofDocuments.get(j)).documentType == 5 || ((DocumentGroup)idProofDocuments.get(j)).documentType == 9)) {
                        DocumentGroup dg = new DocumentGroup();
                        // The copy keeps the target list's category, type and name, so it still
                        // belongs to its own card, but takes the source's image list object,
                        // shared flag, upload state and metadata; later edits to that image list
                        // show in both places.
                        dg.proofCategory = ((DocumentGroup)idProofDocuments.get(j)).proofCategory;
                        dg.imagePaths = ((DocumentGroup)addressProofDocuments.get(i)).imagePaths;
                        dg.sharedProof = ((DocumentGroup)addressProofDocuments.get(i)).sharedProof;
                        dg.documentType = ((DocumentGroup)idProofDocuments.get(j)).documentType;
                        dg.documentName = ((DocumentGroup)idProofDocuments.get(j)).documentName;
                        dg.uploaded = ((DocumentGroup)addressProofDocuments.get(i)).uploaded;
                        dg.metadata = ((DocumentGroup)addressProofDocuments.get(i)).metadata;

                        // Remove then add at the same index keeps the other list's order and size
                        // unchanged.
                        idProofDocuments.remove(j);
                        idProofDocuments.add(j, dg);
                        isMoved = true;
                    }
                }
            }
        }

        // The card to toggle is chosen from the category of the first entry, 1 for the address
        // card and 0 for the identity card. For example, an identity list with no images hides the
        // identity preview and edit buttons and shows its add button.
        if (!hasImages(addressProofDocuments)) {
            if (((DocumentGroup)addressProofDocuments.get(0)).proofCategory == 1) {
                addressProofButton.setVisibility(View.GONE);
                addressProofEditButton.setVisibility(View.GONE);
                addressProofAddButton.setVisibility(View.VISIBLE);
            } else {
                idProofButton.setVisibility(View.GONE);
                idProofEditButton.setVisibility(View.GONE);
                idProofAddButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (((DocumentGroup)addressProofDocuments.get(0)).proofCategory == 1) {
                addressProofButton.setVisibility(View.VISIBLE);
                addressProofEditButton.setVisibility(View.VISIBLE);
                addressProofAddButton.setVisibility(View.GONE);
            } else {
                idProofButton.setVisibility(View.VISIBLE);
                idProofEditButton.setVisibility(View.VISIBLE);
                idProofAddButton.setVisibility(View.GONE);
            }
        }

        // Repeats the same toggle for the second list, so after one call both cards match their
        // current images.
        if (!hasImages(idProofDocuments)) {
            if (((DocumentGroup)idProofDocuments.get(0)).proofCategory == 1) {
                addressProofButton.setVisibility(View.GONE);
                addressProofEditButton.setVisibility(View.GONE);
                addressProofAddButton.setVisibility(View.VISIBLE);
            } else {
                idProofButton.setVisibility(View.GONE);
                idProofEditButton.setVisibility(View.GONE);
                idProofAddButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (((DocumentGroup)idProofDocuments.get(0)).proofCategory == 1) {
                addressProofButton.setVisibility(View.VISIBLE);
                addressProofEditButton.setVisibility(View.VISIBLE);
                addressProofAddButton.setVisibility(View.GONE);
            } else {
                idProofButton.setVisibility(View.VISIBLE);
                idProofEditButton.setVisibility(View.VISIBLE);
                idProofAddButton.setVisibility(View.GONE);
            }
        }
        return isMoved;
    }

    /**
     * Sends the category's current list and its type code to UploadDocuments; getDocumentList
     * builds the list first if it is still empty, so the uploader never gets an empty list.
     */
    public void openUploader(int type)    {
        Intent I = new Intent(this, UploadDocuments.class);
        I.putExtra("Imagedata", getDocumentList(type));
        I.putExtra("ImageType", type);
		startActivityForResult(I, 9);
	}

    /**
     * Linear scan of prospectDocuments by documentType, stopping at the first entry whose type
     * matches.
     */
    public DocumentGroup findDocument(int docType) {
        DocumentGroup returnList = null;
        for (int i = 0; i < this.prospectDocuments.size(); i++) {
            returnList = (DocumentGroup)this.prospectDocuments.get(i);
            if (docType == returnList.documentType) {
                break;
            }
        }
        return returnList;
    }

    /**
     * Builds the requested category list only when it is empty and then returns the field itself,
     * so later calls return the same object with any images added since. Types 1 and 3 select the
     * identity and address lists; any other value selects the photo list.
     */
    public ArrayList getDocumentList(int type) {
        ArrayList returnList = new ArrayList();
        if (type == 1) {
            if (idProofDocuments.size() == 0) {
                // With saved documents, each slot starts from the saved group returned by
                // findDocument, and that object is renamed and recategorised in place before it is
                // added.
                if (prospectDocuments.size() > 0) {
                    DocumentGroup dg1 = findDocument(1);
                    if (dg1 == null) {
                        dg1 = new DocumentGroup();
                        dg1.documentType = 1;
                    }
                    dg1.documentName = "Aadhar Card";
                    dg1.proofCategory = 0;
                    idProofDocuments.add(dg1);

                    DocumentGroup dg2 = findDocument(4);
                    if (dg2 == null) {
                        dg2 = new DocumentGroup();
                        dg2.documentType = 4;
                    }
                    dg2.documentName = "Driving Licence";
                    dg2.proofCategory = 0;
                    idProofDocuments.add(dg2);

                    DocumentGroup dg3 = findDocument(1);
                    if (dg3 == null) {
                        dg3 = new DocumentGroup();
                        dg3.documentType = 3;
                    }
                    dg3.documentName = "Pan Card";
                    dg3.proofCategory = 0;
                    idProofDocuments.add(dg3);

                    DocumentGroup dg4 = findDocument(5);
                    if (dg4 == null) {
                        dg4 = new DocumentGroup();
                        dg4.documentType = 5;
                    }
                    dg4.proofCategory = 0;
                    dg4.documentName = "Passport";
                    idProofDocuments.add(dg4);

                    DocumentGroup dg5 = findDocument(9);
                    if (dg5 == null) {
                        dg5 = new DocumentGroup();
                        dg5.documentType = 9;
                    }
                    dg5.proofCategory = 0;
                    dg5.documentName = "Voter Id";
                    idProofDocuments.add(dg5);

                    DocumentGroup dg6 = findDocument(9);
                    if (dg6 == null) {
                        dg6 = new DocumentGroup();
                        dg6.documentType = 11;
                    }
                    dg6.proofCategory = 0;
                    dg6.documentName = "Other";
                    idProofDocuments.add(dg6);
                } else {
                    DocumentGroup dg1 = new DocumentGroup();
                    dg1.documentType = 1;
                    dg1.proofCategory = 0;
                    dg1.documentName = "Aadhar Card";
                    idProofDocuments.add(dg1);

                    DocumentGroup dg2 = new DocumentGroup();
                    dg2.documentType = 4;
                    dg2.proofCategory = 0;
                    dg2.documentName = "Driving Licence";
                    idProofDocuments.add(dg2);

                    DocumentGroup dg3 = new DocumentGroup();
                    dg3.documentType = 3;
                    dg3.proofCategory = 0;
                    dg3.documentName = "Pan Card";
                    idProofDocuments.add(dg3);

                    DocumentGroup dg4 = new DocumentGroup();
                    dg4.documentType = 5;
                    dg4.proofCategory = 0;
                    dg4.documentName = "Passport";
                    idProofDocuments.add(dg4);

                    DocumentGroup dg5 = new DocumentGroup();
                    dg5.documentType = 9;
                    dg5.proofCategory = 0;
                    dg5.documentName = "Voter Id";
                    idProofDocuments.add(dg5);

                    DocumentGroup dg6 = new DocumentGroup();
                    dg6.documentType = 11;
                    dg6.proofCategory = 0;
                    dg6.documentName = "Other";
                    idProofDocuments.add(dg6);
                }
                returnList = idProofDocuments;
            } else {
                returnList = idProofDocuments;
            }
        } else if (type == 3) {
            // The address list follows the same pattern with ten slots, all set to proofCategory
            // 1.
            if (addressProofDocuments.size() == 0) {
                if (prospectDocuments.size() > 0) {
                    DocumentGroup dg1 = findDocument(1);
                    if (dg1 == null) {
                        dg1 = new DocumentGroup();
                        dg1.documentType = 1;
                    }
                    dg1.proofCategory = 1;
                    dg1.documentName = "Aadhar Card";
                    addressProofDocuments.add(dg1);

                    DocumentGroup dg2 = findDocument(4);
                    if (dg2 == null) {
                        dg2 = new DocumentGroup();
                        dg2.documentType = 4;
                    }
                    dg2.proofCategory = 1;
                    dg2.documentName = "Driving Licence";
                    addressProofDocuments.add(dg2);

                    DocumentGroup dg3 = findDocument(2);
                    if (dg3 == null) {
                        dg3 = new DocumentGroup();
                        dg3.documentType = 2;
                    }
                    dg3.proofCategory = 1;
                    dg3.documentName = "Form 60/61";
                    addressProofDocuments.add(dg3);

                    DocumentGroup dg4 = findDocument(11);
                    if (dg4 == null) {
                        dg4 = new DocumentGroup();
                        dg4.documentType = 8;
                    }
                    dg4.proofCategory = 1;
                    dg4.documentName = "Light Bill";
                    addressProofDocuments.add(dg4);

                    DocumentGroup dg5 = findDocument(5);
                    if (dg5 == null) {
                        dg5 = new DocumentGroup();
                        dg5.documentType = 5;
                    }
                    dg5.proofCategory = 1;
                    dg5.documentName = "Passport";
                    addressProofDocuments.add(dg5);

                    DocumentGroup dg6 = findDocument(8);
                    if (dg6 == null) {
                        dg6 = new DocumentGroup();
                        dg6.documentType = 8;
                    }
                    dg6.proofCategory = 1;
                    dg6.documentName = "Phone Bill";
                    addressProofDocuments.add(dg6);

                    DocumentGroup dg7 = findDocument(5);
                    if (dg7 == null) {
                        dg7 = new DocumentGroup();
                        dg7.documentType = 7;
                    }
                    dg7.proofCategory = 1;
                    dg7.documentName = "Ration Card";
                    addressProofDocuments.add(dg7);

                    DocumentGroup dg8 = findDocument(10);
                    if (dg8 == null) {
                        dg8 = new DocumentGroup();
                        dg8.documentType = 10;
                    }
                    dg8.proofCategory = 1;
                    dg8.documentName = "Rental Agreement";
                    addressProofDocuments.add(dg8);

                    DocumentGroup dg9 = findDocument(9);
                    if (dg9 == null) {
                        dg9 = new DocumentGroup();
                        dg9.documentType = 9;
                    }
                    dg9.proofCategory = 1;
                    dg9.documentName = "Voter Id";
                    addressProofDocuments.add(dg9);

                    DocumentGroup dg10 = findDocument(9);
                    if (dg10 == null) {
                        dg10 = new DocumentGroup();
                        dg10.documentType = 11;
                    }
                    dg10.proofCategory = 1;
                    dg10.documentName = "Other";
                    addressProofDocuments.add(dg10);
                } else {
                    DocumentGroup dg1 = new DocumentGroup();
                    dg1.documentType = 1;
                    dg1.documentName = "Aadhar Card";
                    dg1.proofCategory = 1;
                    addressProofDocuments.add(dg1);

                    DocumentGroup dg2 = new DocumentGroup();
                    dg2.documentType = 4;
                    dg2.documentName = "Driving Licence";
                    dg2.proofCategory = 1;
                    addressProofDocuments.add(dg2);

                    DocumentGroup dg3 = new DocumentGroup();
                    dg3.documentType = 2;
                    dg3.documentName = "Form 60/61";
                    dg3.proofCategory = 1;
                    addressProofDocuments.add(dg3);

                    DocumentGroup dg4 = new DocumentGroup();
                    dg4.documentType = 8;
                    dg4.documentName = "Light Bill";
                    dg4.proofCategory = 1;
                    addressProofDocuments.add(dg4);

                    DocumentGroup dg5 = new DocumentGroup();
                    dg5.documentType = 5;
                    dg5.documentName = "Passport";
                    dg5.proofCategory = 1;
                    addressProofDocuments.add(dg5);

                    DocumentGroup dg6 = new DocumentGroup();
                    dg6.documentType = 8;
                    dg6.documentName = "Phone Bill";
                    dg6.proofCategory = 1;
                    addressProofDocuments.add(dg6);

                    DocumentGroup dg7 = new DocumentGroup();
                    dg7.documentType = 7;
                    dg7.documentName = "Ration Card";
                    dg7.proofCategory = 1;
                    addressProofDocuments.add(dg7);

                    DocumentGroup dg8 = new DocumentGroup();
                    dg8.documentType = 10;
                    dg8.documentName = "Rental Agreement";
                    dg8.proofCategory = 1;
                    addressProofDocuments.add(dg8);

                    DocumentGroup dg9 = new DocumentGroup();
                    dg9.documentType = 9;
                    dg9.documentName = "Voter Id";
                    dg9.proofCategory = 1;
                    addressProofDocuments.add(dg9);

                    DocumentGroup dg10 = new DocumentGroup();
                    dg10.documentType = 11;
                    dg10.documentName = "Other";
                    dg10.proofCategory = 1;
                    addressProofDocuments.add(dg10);
                }
                returnList = addressProofDocuments;
            } else {
                returnList = addressProofDocuments;
            }
        } else {
            // The photo list holds a single group of type 6; its proofCategory is never set here.
            if (photoDocuments.size() == 0) {
                if (prospectDocuments.size() > 0) {
                    DocumentGroup dg = findDocument(6);
                    if (dg == null) {
                        dg = new DocumentGroup();
                        dg.documentType = 6;
                    }
                    dg.documentName = "Photo";
                    photoDocuments.add(dg);
                } else {
                    DocumentGroup dg = new DocumentGroup();
                    dg.documentType = 6;
                    dg.documentName = "Photo";
                    photoDocuments.add(dg);
                }
                returnList = photoDocuments;
            } else {
                returnList = photoDocuments;
            }
        }
        return returnList;
    }

    /**
     * Succeeds only if each of the three categories has at least one group with images. Checks
     * stop at the first failing category, so uploadQueue may then hold only the pages collected
     * before it.
     */
    public boolean validateDocuments() {
        boolean isValidate = true;

        this.uploadQueue.clear();
        // Address proofs are collected with isPage true so shared groups are queued here; the
        // identity pass skips them, so each page of a shared document is uploaded once.
        if (!collectPages(this.addressProofDocuments, true)) {
            isValidate = false;
        } else if (!collectPages(this.idProofDocuments, false)) {
            isValidate = false;
        } else if (!collectPages(this.photoDocuments, false)) {
            isValidate = false;
        }
        return isValidate;
    }

    /**
     * Appends one queue entry per image page of every qualifying group and returns whether any
     * group had images. A shared group skipped because isPage is false still sets the result to
     * true, so a shared proof satisfies both categories.
     */
    public boolean collectPages(ArrayList imageData, boolean isPage) {
        boolean hasDocuments = false;

        for (int i = 0; i < imageData.size(); i++) {
            if (((DocumentGroup)imageData.get(i)).imagePaths.size() > 0) {
                // The condition reduces to isPage or sharedProof != 1.
                if (isPage|| !isPage && ((DocumentGroup)imageData.get(i)).sharedProof != 1) {
                    ArrayList pageList = ((DocumentGroup)imageData.get(i)).imagePaths;
                    for (int j = 0; j < pageList.size(); j++) {
                        DocumentGroup doc = new DocumentGroup();
                        doc.imagePaths = ((DocumentGroup)imageData.get(i)).imagePaths;
                        doc.imagePath = (String)pageList.get(j);
                        // Pages are numbered from 1 in list order. For example, a group with two
                        // images adds entries with pageNumber "1" and "2", both pointing at the
                        // same imagePaths list.
                        doc.pageNumber = String.valueOf(j + 1);
                        doc.sharedProof = ((DocumentGroup)imageData.get(i)).sharedProof;
                        doc.documentType = ((DocumentGroup)imageData.get(i)).documentType;
                        doc.documentName = ((DocumentGroup)imageData.get(i)).documentName;
                        doc.uploaded = ((DocumentGroup)imageData.get(i)).uploaded;
                        doc.proofCategory = ((DocumentGroup)imageData.get(i)).proofCategory;
                        doc.metadata = ((DocumentGroup)imageData.get(i)).metadata;
                        this.uploadQueue.add(doc);
                    }
                }
                hasDocuments = true;
            }
        }

        return hasDocuments;
    }

    /**
     * Passes the same UserDetails and ProspectDetails on to the next step; this activity stays on
     * the back stack.
     */
    public void openDateTimePicker()
    {
        Intent intent = new Intent(this, DateTimePickerActivity.class);
        intent.putExtra("UserDetails", userDetails);
        intent.putExtra("ProspectDetails", prospectDetails);
        startActivity(intent);
    }


    /**
     * Both web callbacks are required by the base class and do nothing here; uploads report
     * through uploadImage's return value instead.
     */
    @Override
    public void onWebResponseData(ServiceResponse result, WebServiceType requestType) {

    }

    @Override
    public void onWebResponse(WebServiceType responseType) {

    }

    /**
     * Posts one page to ServiceUrls.uploadImageUrl as a multipart request tagged with the prospect
     * id, document type and device id. It returns the string from finish(), or "" if any step
     * throws, so callers treat "" as a failed upload.
     */
    public String uploadImage(DocumentGroup dg, String url) {
        new AppUtils();
        File sourceFile = new File(dg.imagePath);
        String stringCookie = "";
        try {
            String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The generated "image" file name is the current time in milliseconds plus ".jpg", so
            // pages sent in the same millisecond get the same name.
            MultipartRequest multipartRequest = new MultipartRequest(new URL(ServiceUrls.uploadImageUrl), prospectDetails.prospectId, String.valueOf(dg.documentType), "1.0", deviceId);	multipartRequest.addFormField("image", System.currentTimeMillis() + ".jpg");
            multipartRequest.addFormField("image_type", "" + dg.documentType);

            // Category codes sent: 3 for a shared proof, whatever its list; otherwise 2 for
            // address (proofCategory 1), 1 for identity (0), and 4 for anything else. For example,
            // page 2 of a shared Aadhar group is sent with category 3.
            if (dg.sharedProof == 1) {
                multipartRequest.addFormField("image_category", String.valueOf(3));
            } else if (dg.proofCategory == 1) {
                multipartRequest.addFormField("image_category", String.valueOf(2));
            } else if (dg.proofCategory == 0) {
                multipartRequest.addFormField("image_category", String.valueOf(1));
            } else {
                multipartRequest.addFormField("image_category", String.valueOf(4));
            }

            multipartRequest.addFormField("page", dg.pageNumber);
            // Each page gets a freshly generated GUID, so sending the same page twice produces two
            // distinct records on the server side.
            multipartRequest.addFormField("image_guid", AppUtils.generateGuid());
            multipartRequest.addFormField("prospect_id", "" + this.prospectDetails.prospectId);
            multipartRequest.addFilePart("someFile", sourceFile);
            // finish() sends the request and its return value becomes this method's result.
            stringCookie = multipartRequest.finish();
        } catch (Exception e) {
            e.printStackTrace();
            stringCookie = "";
        }
        return stringCookie;
    }
}
