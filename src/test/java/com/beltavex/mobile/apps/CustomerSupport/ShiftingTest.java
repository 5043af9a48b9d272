/*
 * Covers the shifting form, which stores a shifting record, and the documents screen, which
 * attaches proof, a shifting date and a self declaration before a ticket is created. openForm
 * builds NewShiftingFormActivity from a location, pincode, address text and city. The tests read
 * the stored record from SupportEndpoints.SHIFTINGS by the shifting_id extra. Proof images pass
 * through Shifting_Upload's static base64Images list between screens, so setUp clears it, and the
 * last test expects it to be empty once the ticket exists.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import static com.beltavex.mobile.apps.CustomerSupport.SupportTestSupport.nextActivity;
import static com.beltavex.mobile.apps.CustomerSupport.SupportTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.AddressResult;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.stubs.SupportEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShiftingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private UserDetails asha;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.backend();
        asha = SupportTestSupport.signInAsha();
        // The list is static and outlives each test; images left in it would change the document
        // count of the next test.
        Shifting_Upload.base64Images.clear();
    }

    /**
     * Only the pincode varies between tests. The city id 2 set here is what the stored record must
     * carry.
     */
    private NewShiftingFormActivity openForm(String pincode) {
        CityInfo city = new CityInfo();
        city.cityId = 2;
        city.cityName = "Pune";
        AddressResult location = new AddressResult();
        location.latitude = 18.52;
        location.longitude = 73.85;
        Intent intent = new Intent()
                .putExtra("SelectedLocation", location)
                .putExtra("Postal", pincode)
                .putExtra("Address", "MG Road 12")
                .putExtra("CityName", city)
                .putExtra("UserDetails", asha);
        return Robolectric.buildActivity(NewShiftingFormActivity.class, intent).setup().get();
    }

    @Test
    public void shiftingFormRegistersTheRequestAndOpensTheProofScreen() throws Exception {
        NewShiftingFormActivity form = openForm("411001");
        // The account field is filled in from the stored login.
        assertEquals("1001", ((EditText) form.findViewById(R.id.acc_Value)).getText().toString());
        ((EditText) form.findViewById(R.id.buildingNameValue)).setText("A Block");
        form.findViewById(R.id.btnProceedNew).performClick();

        Intent next = nextActivity(form);
        assertEquals(ShiftingDocumentActivity.class.getName(), next.getComponent().getClassName());
        Map<String, String> shifting = SupportEndpoints.SHIFTINGS.get(next.getStringExtra("shifting_id"));
        // The stored address joins the building name and the passed address with a comma, building
        // name first.
        assertEquals("A Block,MG Road 12", shifting.get("address"));
        assertEquals("2", shifting.get("cityId"));
    }

    @Test
    public void shiftingFormRefusesAShortPincode() throws Exception {
        // SHIFTINGS is not cleared in setUp, so the count is taken first and compared rather than
        // expected to be zero.
        int before = SupportEndpoints.SHIFTINGS.size();
        NewShiftingFormActivity form = openForm("4110");
        form.findViewById(R.id.btnProceedNew).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A four-digit pincode only brings up a dialog: no record is stored and no next screen is
        // started.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(before, SupportEndpoints.SHIFTINGS.size());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void proofDateAndDeclarationThenTheTicketIsCreated() throws Exception {
        NewShiftingFormActivity form = openForm("411001");
        form.findViewById(R.id.btnProceedNew).performClick();
        Intent toDocuments = nextActivity(form);
        ShiftingDocumentActivity documents = Robolectric.buildActivity(ShiftingDocumentActivity.class, toDocuments).setup().get();

        // nothing added yet: refused
        documents.findViewById(R.id.nextButton).performClick();
        // The click with nothing added must leave a dialog showing rather than move on.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // proof: the upload screen takes an image and hands the documents back
        documents.findViewById(R.id.addressProofAdd).performClick();
        Intent toUpload = shadowOf(documents).getNextStartedActivity();
        assertEquals(Shifting_Upload.class.getName(), toUpload.getComponent().getClassName());
        Shifting_Upload upload = Robolectric.buildActivity(Shifting_Upload.class, toUpload).setup().get();
        // A real file in the temporary folder lets the upload screen read its bytes; any readable
        // content works.
        File image = folder.newFile("bill.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});
        upload.findViewById(R.id.uploadAddImage).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivity();
        // The picker intent is answered directly, with the file's URI as the returned data.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals("1 image added", ((TextView) upload.findViewById(R.id.uploadImageCount)).getText().toString());
        upload.findViewById(R.id.uploadDone).performClick();
        // Robolectric does not route results between separately built activities, so the upload's
        // result code and intent are delivered to the documents screen by hand.
        shadowOf(documents).receiveResult(toUpload, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());

        // shifting date within the next 30 days, and the self declaration
        documents.findViewById(R.id.date_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // five days after the day the picker opens on (the screen's today)
        Calendar date = Calendar.getInstance();
        // The picker opens on the screen's current date. Calendar.add then rolls over month and
        // year, so day 29 of a 31-day month plus 5 becomes day 3 of the next month, which stays
        // within the 30-day window.
        date.set(picker.getDatePicker().getYear(), picker.getDatePicker().getMonth(), picker.getDatePicker().getDayOfMonth());
        date.add(Calendar.DATE, 5);
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) documents.findViewById(R.id.checkbox)).setChecked(true);

        // Proof, date and the checked declaration are all present now, so the same click that was
        // refused earlier goes on to SuccessDialogActivity.
        documents.findViewById(R.id.nextButton).performClick();
        Intent success = nextActivity(documents);
        assertEquals(SuccessDialogActivity.class.getName(), success.getComponent().getClassName());
        Map<String, String> shifting = SupportEndpoints.SHIFTINGS.get(toDocuments.getStringExtra("shifting_id"));
        // The one uploaded image is recorded as a document count of "1". The success message ends
        // with the ticket number the backend stored for this shifting record.
        assertEquals("1", shifting.get("documents"));
        assertTrue(success.getStringExtra("responseMessage").endsWith(shifting.get("ticket")));
        assertTrue(Shifting_Upload.base64Images.isEmpty());
    }
}
