/*
 * Tests the end of buying a connection: adding proofs, uploading them, choosing a pick-up slot and
 * reaching the cart. setUp syncs master data, opens an enquiry, grants camera and storage access
 * and empties the upload screen's static page lists, which AddDocuments reads. addProof runs a
 * full upload round: camera intent, a JPEG written to the file the camera was asked to fill, the
 * document type picked from the dialog, and the result handed back to AddDocuments. The main test
 * then reaches the pick-up slot through screens that the dashboard opens for the enquiry's notice.
 */
package com.beltavex.mobile.apps.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.beltavex.mobile.apps.BuyConnectionTest;
import com.beltavex.mobile.apps.CartActivity;
import com.beltavex.mobile.apps.ConfirmDetails;
import com.beltavex.mobile.apps.LegacyTestSupport;
import com.beltavex.mobile.apps.NewUserDashBoard;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.SignatureActivity;
import com.beltavex.mobile.apps.UploadDocument;
import com.beltavex.mobile.apps.models.ProspectDetails;
import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.ProspectEndpoints;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Buy a connection, the end: the documents (photographed on the upload screen and uploaded), the pick-up slot, the cart. */
@RunWith(RobolectricTestRunner.class)
public class AddDocumentsTest {

    /**
     * The backend is kept to count and inspect requests, and prospectId to read the enquiry back
     * from ProspectEndpoints.
     */
    private BackendStub backend;
    private String prospectId;

    @Before
    public void enquiryWithConfirmedDetails() throws Exception {
        backend = LegacyTestSupport.startBackend();
        System.setProperty("app.base.url", backend.url());
        LegacyTestSupport.syncMasterData(backend);
        // Opens an enquiry for this mobile number; its prospect id is used to open the dashboard
        // notice and to check what the server stored.
        prospectId = LegacyTestSupport.enquire("9876500021");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LegacyTestSupport.forgetFileProviderRoots();
        // The upload screen's pages outlive a screen (a finished upload or going home clears them).
        UploadDocument.idProofImages = new ArrayList<>();
        UploadDocument.addressProofImages = new ArrayList<>();
        UploadDocument.otherProofImages = new ArrayList<>();
        UploadDocument.selectedImages = new ArrayList<>();
    }

    /** As BuyNowActivity starts it for a prospect with confirmed details. */
    private static AddDocuments open() {
        // The intent holds empty user, prospect and city objects, which is enough for this screen
        // to open.
        com.beltavex.mobile.apps.model.ProspectDetails prospect = new com.beltavex.mobile.apps.model.ProspectDetails();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDocuments.class)
                .putExtra("UserDetails", new com.beltavex.mobile.apps.model.UserDetails())
                .putExtra("ProspectDetails", prospect)
                .putExtra("CityName", new com.beltavex.mobile.apps.model.CityInfo());
        return Robolectric.buildActivity(AddDocuments.class, intent).setup().get();
    }

    /**
     * Writes a real 40 × 30 JPEG, so that decoding and shrinking it in the app succeed.
     */
    private static void writeJpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Adds one proof: its upload screen takes a photo with the camera, which is named as the given document. */
    private static void addProof(AddDocuments screen, int addButton, String document) throws Exception {
        screen.findViewById(addButton).performClick();
        // getNextStartedActivityForResult also removes the request, so the next call finds the
        // camera request.
        Intent toUpload = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UploadDocument.class.getName(), toUpload.getComponent().getClassName());
        UploadDocument upload = Robolectric.buildActivity(UploadDocument.class, toUpload).setup().get();

        upload.findViewById(R.id.addPhotoButton).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's own click listener is called with the camera item, as a tap on it would do.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.camera));
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the app's file provider shares its documents folder as "documents"
        File photo = new File(upload.getFilesDir(), ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writeJpeg(photo);
        // Answers the camera request with RESULT_OK and no data, because the photo is already in
        // the file the intent named.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        // The photo is shrunk in the background; the full-size file goes once the thumbnail is saved.
        LegacyTestSupport.waitFor(() -> !photo.exists());
        // A short pause after the file is gone lets the background work post the document-type
        // dialog.
        Thread.sleep(100);

        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter documents = picker.getListView().getAdapter();
        // Takes the position of the entry that equals the document name; the last match wins, and
        // -1 is left if none does.
        int position = -1;
        for (int i = 0; i < documents.getCount(); i++) {
            if (document.equals(documents.getItem(i))) {
                position = i;
            }
        }
        shadowOf(picker).clickOnItem(position);
        upload.findViewById(R.id.nextButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        // The upload screen's own result intent is handed to AddDocuments under the original
        // request.
        shadowOf(screen).receiveResult(toUpload, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
    }

    /** The message of the screen's latest alert ("" when none). */
    private static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        // Returns "" instead of null, so that startsWith and equals can be used on the result.
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void documentsAreUploadedAndThePickUpSlotGoesToTheCart() throws Exception {
        AddDocuments screen = open();
        // The address proof row is hidden until a proof of that kind has been added.
        assertEquals(View.GONE, screen.findViewById(R.id.addressProof).getVisibility());
        addProof(screen, R.id.addressProofAdd, "Rental Agreement");
        addProof(screen, R.id.idProofAdd, "Pan Card");
        addProof(screen, R.id.passportAdd, "Photo");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.addressProof).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.idProof).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.passport).getVisibility());

        // Drains the upload and camera intents, so the next started screen seen is the one after
        // upload.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the upload and camera screens started before
        }
        screen.findViewById(R.id.nextButton).performClick();
        LegacyTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(SignatureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The server gets the proofs as ID, address and photo, whatever order they were added in.
        JSONArray documents = ProspectEndpoints.prospect(prospectId).getJSONArray("documents");
        assertEquals(3, documents.length());
        assertEquals(3, documents.getJSONObject(0).getInt("typeId")); // ID proof: PAN card
        assertEquals(10, documents.getJSONObject(1).getInt("typeId")); // address proof: rental agreement
        assertEquals(6, documents.getJSONObject(2).getInt("typeId")); // photograph
        // A finished upload empties the static page lists.
        assertTrue(UploadDocument.idProofImages.isEmpty());

        // The enquiry's notice on the dashboard: its details are confirmed and signed first ...
        ConfirmDetails details = Robolectric.buildActivity(ConfirmDetails.class, fromNotice()).setup().get();
        ((EditText) details.findViewById(R.id.dob)).setText("14-5-1990");
        // Signing is done with BuyConnectionTest's helper before confirming the details.
        BuyConnectionTest.sign(details);
        details.findViewById(R.id.nextButton).performClick();
        LegacyTestSupport.awaitNextScreen(details);
        // ... then the pick-up of the documents: the day after tomorrow, the third slot.
        DateTimePickerActivity picker = Robolectric.buildActivity(DateTimePickerActivity.class, fromNotice()).setup().get();
        picker.findViewById(R.id.card2).performClick();
        picker.findViewById(R.id.pickTime).performClick();
        Dialog slots = ShadowDialog.getLatestDialog();
        ListView list = slots.findViewById(R.id.lvListMembers);
        // Clicks the view that the adapter makes for position 2, which is the third slot.
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals("1:00 PM - 3:00 PM", ((Button) picker.findViewById(R.id.pickTime)).getText().toString());
        picker.findViewById(R.id.nextButton).performClick();

        Intent toCart = shadowOf(picker).getNextStartedActivity();
        assertEquals(NewUserConfirmCartActivity.class.getName(), toCart.getComponent().getClassName());
        ProspectDetails chosen = (ProspectDetails) toCart.getSerializableExtra("ProspectDetails");
        assertEquals("1:00 PM - 3:00 PM", chosen.appointmentSlot);
        // The date has no time of day, as dd-MM-yyyy 00:00:00.
        assertTrue(chosen.appointmentDate, chosen.appointmentDate.matches("\\d\\d-\\d\\d-\\d{4} 00:00:00"));
        NewUserConfirmCartActivity cart = Robolectric.buildActivity(NewUserConfirmCartActivity.class, toCart).setup().get();
        assertEquals("Plan: Fiber 200", ((TextView) cart.findViewById(R.id.confirmCartPlan)).getText().toString());
        assertEquals(toCart.getStringExtra("pick_up_slot"), ((TextView) cart.findViewById(R.id.confirmCartSlot)).getText().toString());
        // The slot text ends on a new line holding the time range after "between".
        assertTrue(toCart.getStringExtra("pick_up_slot").endsWith("\nbetween 1:00 PM - 3:00 PM"));
        // Proceed: the slot goes to the server with the enquiry, then the cart opens.
        cart.findViewById(R.id.confirmCartProceed).performClick();
        assertEquals(CartActivity.class.getName(), LegacyTestSupport.awaitNextScreen(cart).getComponent().getClassName());
        // The date and slot are stored in the enquiry's remarks, joined by a space.
        assertEquals(chosen.appointmentDate + " 1:00 PM - 3:00 PM", ProspectEndpoints.prospect(prospectId).getString("remarks"));
        assertEquals("Fiber 200", ProspectEndpoints.prospect(prospectId).getString("planName"));
    }

    @Test
    public void aPhotoIsTakenWhereAFileUriMayNotLeaveTheApp() throws Exception {
        // as Android 7 and later do for an app that targets them
        StrictMode.enableDeathOnFileUriExposure();
        // The try/finally turns StrictMode back off even if the round fails, so later tests run
        // without it.
        try {
            addProof(open(), R.id.idProofAdd, "Pan Card");
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
        // Exactly one page was kept as ID proof.
        assertEquals(1, UploadDocument.idProofImages.size());
    }

    /** The screen that the dashboard opens for the enquiry's notice (type 16). */
    private Intent fromNotice() throws InterruptedException {
        // The dashboard opens the notice's screen for this prospect, and awaitNextScreen returns
        // the intent it started.
        return LegacyTestSupport.awaitNextScreen(Robolectric.buildActivity(NewUserDashBoard.class,
                new Intent(RuntimeEnvironment.getApplication(), NewUserDashBoard.class).putExtra("TagNewFrom", true)
                        .putExtra("NotificationType", 16).putExtra("Prospect", prospectId)).setup().get());
    }

    @Test
    public void uploadNeedsEveryProofAndARefusedUploadKeepsThePages() throws Exception {
        AddDocuments screen = open();
        // The request count is taken first, so the test can show that the empty attempt sent
        // nothing.
        int requestsBefore = backend.requests().size();
        screen.findViewById(R.id.nextButton).performClick();
        assertEquals("Please add at least one images for above mentioned categories.", alertMessage());
        assertEquals(requestsBefore, backend.requests().size());

        // Pages as the upload screen leaves them, the address page not a JPEG image.
        File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
        writeJpeg(page);
        File notAnImage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.txt");
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            out.write("not an image".getBytes());
        }
        // Pages are added to the static lists directly, as the upload screen would leave them; the
        // ID and other lists share one file.
        UploadDocument.idProofImages.add(page.getPath());
        UploadDocument.addressProofImages.add(notAnImage.getPath());
        UploadDocument.otherProofImages.add(page.getPath());
        // A new screen is built so that it reads the lists that now hold pages.
        AddDocuments again = open();
        again.findViewById(R.id.nextButton).performClick();
        // Waits for the refusal, which only comes after the background check of the pages.
        LegacyTestSupport.waitFor(() -> alertMessage().startsWith("Some"));
        assertEquals("Some pages are not JPEG images. Please take them again.", alertMessage());
        // A refused upload starts no screen, keeps the address page in its list, and leaves the
        // enquiry on the server.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(1, UploadDocument.addressProofImages.size());
        assertNotNull(ProspectEndpoints.prospect(prospectId));
    }
}
