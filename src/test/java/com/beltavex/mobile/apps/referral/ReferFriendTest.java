/*
 * Robolectric tests of the refer-a-friend screen, started with the signed-in user's details the
 * way the home screen's refer tab starts it. A content provider registered under the contacts
 * authority, with READ_CONTACTS granted, supplies the phone's contacts. The tests tap contact
 * rows, pick a city from the screen's popup list and press Refer. Accepted referrals land in
 * SupportEndpoints.REFERRALS under "1001", which setUp clears so each test starts with none.
 * Messages are read from the latest AlertDialog or toast after idling the main looper.
 */
package com.beltavex.mobile.apps.referral;

import static com.beltavex.mobile.apps.CustomerSupport.SupportTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.CustomerSupport.SupportTestSupport;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.MasterData;
import com.beltavex.stubs.SupportEndpoints;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReferFriendTest {

    /** The phone's contacts, as the contacts provider answers the phone-number query (sorted by name). */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores uri, selection, args and sortOrder, so every query gets the same three rows.
         * Values are placed by position into whatever projection the caller passes.
         * MatrixCursor.addRow throws if that projection does not have exactly three columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(projection);
            // The first contact's number is stored twice, differing only in its separator. The
            // screen must collapse the two, since the first test expects two rows for three cursor
            // rows.
            rows.addRow(new Object[]{1, "Meena", "98860-54321"});
            rows.addRow(new Object[]{1, "Meena", "98860 54321"});
            // Only five digits, which the second test expects to be refused with "Invalid phone
            // number" when the row is opened.
            rows.addRow(new Object[]{2, "Ravi", "12345"});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Both fields are set fresh in setUp for every test, and the helpers below read them.
     */
    private ReferFriendActivity screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.backend();
        UserDetails asha = SupportTestSupport.signInAsha();
        SupportEndpoints.REFERRALS.clear();
        // A single city in the master data. The picker then holds it plus an "Others" entry, as
        // pickCity asserts, and the label shows it in title case as "Bangalore".
        MasterData.putTable("cities", new JSONArray().put(new JSONObject().put("cityId", 1).put("name", "BANGALORE").put("code", "BLR")));
        // The provider and permission must be in place before buildActivity below, or the screen
        // would not read these contacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // as home's refer tab starts it
        Intent start = new Intent().setClassName(RuntimeEnvironment.getApplication(), ReferFriendActivity.class.getName())
                .putExtra("UserDetails", asha);
        screen = Robolectric.buildActivity(ReferFriendActivity.class, start).setup().get();
        list = screen.findViewById(R.id.listContacts);
        // Contacts arrive asynchronously, and the adapter stays null until they do.
        waitUntil("the contacts", () -> list.getAdapter() != null);
    }

    /** A contact's row, tapped once so that its city picker and Refer button work. */
    private View openRow(int position) {
        // A null convertView makes the adapter build a new row view. The click is performed with
        // this same view, so later visibility checks read the view the adapter changed.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        return row;
    }

    private void pickCity(View row, int index) throws Exception {
        row.findViewById(R.id.cityLabel).performClick();
        // customView is the screen's city popup, so the list can only be found once it is showing.
        waitUntil("the city list", () -> screen.customView != null && screen.customView.isShowing());
        RecyclerView cities = screen.customView.findViewById(R.id.lvListMembersrefer);
        // Measuring and laying out at 600x800 makes the RecyclerView create its children. Without
        // it, getChildAt returns null. index is a child position, and 0 is the city.
        cities.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        cities.layout(0, 0, 600, 800);
        assertEquals(2, cities.getAdapter().getItemCount());   // the city and "Others"
        cities.getChildAt(index).performClick();
    }

    @Test
    public void refersAContactWithACityFromTheList() throws Exception {
        assertEquals(2, list.getAdapter().getCount());          // Meena's number stored twice counts once
        View row = openRow(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.cityLayout).getVisibility());
        pickCity(row, 0);
        assertEquals("Bangalore", ((TextView) row.findViewById(R.id.cityLabel)).getText().toString());

        row.findViewById(R.id.referButton).performClick();
        waitUntil("the thanks", () -> "Thank you for referring Meena".equals(ShadowToast.getTextOfLatestToast()));
        // The stored entry is name|digits|city. The dashed "98860-54321" is reduced to the ten
        // digits "9886054321", and the city is stored as displayed.
        assertEquals(Arrays.asList("Meena|9886054321|Bangalore"), SupportEndpoints.REFERRALS.get("1001"));
        // After a successful referral the row's city choice collapses. That is why the second test
        // reopens it through contactLayout.
        assertEquals(View.GONE, row.findViewById(R.id.cityLayout).getVisibility());
    }

    @Test
    public void refusesAnInvalidNumberAMissingCityARepeatAndMoreThanFiveReferrals() throws Exception {
        openRow(1);                                             // Ravi: 12345
        // latestMessage casts the latest dialog, so this also proves the refusal came as an
        // AlertDialog rather than a toast.
        assertTrue(latestMessage().contains("Invalid phone number"));

        View row = openRow(0);
        // With no city picked, pressing Refer sends nothing. Idling first lets any posted work run
        // before the map is checked.
        row.findViewById(R.id.referButton).performClick();      // no city yet
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SupportEndpoints.REFERRALS.isEmpty());

        // Meena five times: taken once, then told she is already referred
        for (int sent = 0; sent < 5; sent++) {
            // After each pass the city layout is hidden, as in the first test, so it is reopened
            // before the city is picked again.
            if (sent > 0) {
                row.findViewById(R.id.contactLayout).performClick();   // the city choice again
            }
            pickCity(row, 0);
            row.findViewById(R.id.referButton).performClick();
            if (sent == 0) {
                waitUntil("the thanks", () -> "Thank you for referring Meena".equals(ShadowToast.getTextOfLatestToast()));
            } else {
                // The dialog is closed with its positive button so the next pass starts with no
                // refusal showing.
                waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                        && ShadowDialog.getLatestDialog().isShowing()
                        && latestMessage().equals("Meena is already referred"));
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        // This is the sixth press: one accepted and four refused. It gets the limit message, while
        // the map still holds one entry, so refused repeats count toward the limit of five without
        // being stored.
        row.findViewById(R.id.contactLayout).performClick();
        pickCity(row, 0);
        row.findViewById(R.id.referButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(latestMessage().contains("only refer up to 5"));
        assertEquals(1, SupportEndpoints.REFERRALS.get("1001").size());
    }

    /**
     * Idles so the dialog is shown before reading it. It throws ClassCastException if the latest
     * dialog is not an androidx AlertDialog, and NullPointerException if none was shown.
     */
    private static String latestMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
