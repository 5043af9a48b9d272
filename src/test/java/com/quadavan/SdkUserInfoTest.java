/*
 * Exercises user profile handling against a stub server that is started once for the class, with
 * freshProcess run before each test. The tests upload a profile Bundle and then read the SDK's
 * SQLite database directly to see that the stored value is not plain text. They push three field
 * updates through UserInfoSyncQueue and check that all of them reach the server. They also check
 * that opting out reaches the server, and that storing a field a second time through
 * UserInfoOperations reports the same result code as the first insert. Both the callbacks and the
 * server state are awaited.
 */
package com.quadavan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.beltavex.stubs.SdkEndpoints;
import com.quadavan.apirequests.UserInfoSyncQueue;
import com.quadavan.callback.BKUserInfoCallback;
import com.quadavan.callback.QuadaVanUserStateCompletion;
import com.quadavan.database.operations.UserInfoOperations;
import com.quadavan.userInfo.UserInfoRecord;
import com.quadavan.utils.PreferenceStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: user profile sync, encrypted at rest, and opt-out. */
@RunWith(RobolectricTestRunner.class)
public class SdkUserInfoTest {

    @BeforeClass
    public static void server() throws Exception {
        SdkCoreTestSupport.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        SdkCoreTestSupport.freshProcess();
    }

    @Test
    public void profileIsUploadedAndKeptEncryptedLocally() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        Context app = RuntimeEnvironment.getApplication();

        Bundle info = new Bundle();
        // The two fields are uploaded in a single call. The email also serves as the text the test
        // searches for on the server and in the database.
        info.putString("email", "meera.k@mail.example");
        info.putString("userName", "Meera");
        final AtomicReference<Boolean> uploaded = new AtomicReference<>();
        QuadaVan.getBKInstance().setUserInfoBundle(info, new BKUserInfoCallback() {
            @Override
            public void onUserInfoUploaded(boolean success) {
                uploaded.set(success);
            }
        });
        // the SDK stores the user id it got from the server once authenticated: read it as the upload does
        assertTrue(SdkCoreTestSupport.await(() -> uploaded.get() != null
                && String.valueOf(SdkEndpoints.USER_INFO.get(PreferenceStore.getInstance(app).getString("User_Id", "")))
                .contains("meera.k@mail.example")));
        // The user id is read again after the wait, when the upload has certainly stored it.
        final String userId = PreferenceStore.getInstance(app).getString("User_Id", "");
        assertTrue(uploaded.get());
        assertTrue(SdkEndpoints.USER_INFO.get(userId).toString().contains("meera.k@mail.example"));

        // The database is opened read-only, outside the SDK, so the test sees the value exactly as
        // it was written to disk.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("QuadaVan").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT fieldValue FROM UserInfo WHERE fieldKey = ?", new String[]{"email"})) {
            assertTrue(c.moveToFirst());
            // Encryption at rest is shown only by the stored value differing from the plain email;
            // the test does not decrypt it.
            assertNotEquals("meera.k@mail.example", c.getString(0));
        } finally {
            db.close();
        }
    }

    @Test
    public void fieldsQueuedBehindAnotherUploadAllReachTheServer() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        Context app = RuntimeEnvironment.getApplication();
        // The callback ignores its results. Completion is judged only by what the stub server has
        // received.
        UserInfoSyncQueue.UpdateCallback none = (success, values, message) -> { };
        // one upload goes, the next two of one app user wait behind it and go as one
        UserInfoSyncQueue.enqueue("[{\"k\":\"city\",\"v\":\"Pune\",\"t\":1}]", "first", app, new ArrayList<>(), none);
        UserInfoSyncQueue.enqueue("[{\"k\":\"firstName\",\"v\":\"Meera\",\"t\":2}]", "meera", app, new ArrayList<>(), none);
        UserInfoSyncQueue.enqueue("[{\"k\":\"lastName\",\"v\":\"K\",\"t\":3}]", "meera", app, new ArrayList<>(), none);
        String userId = PreferenceStore.getInstance(app).getString("User_Id", "");
        // The test waits until firstName, from the second upload, appears on the server.
        assertTrue(SdkCoreTestSupport.await(() -> SdkEndpoints.USER_INFO.containsKey(userId)
                && SdkEndpoints.USER_INFO.get(userId).has("firstName")));
        // lastName comes from the third upload. If only the second upload had been sent, this
        // field would be missing.
        assertEquals("K", SdkEndpoints.USER_INFO.get(userId).getString("lastName"));
    }

    @Test
    public void optOutIsSentToTheServer() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        String userId = PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).getString("User_Id", "");
        final AtomicReference<Boolean> done = new AtomicReference<>();
        // The completion reports whether the SDK's opt-out request succeeded, and the test waits
        // for it.
        QuadaVan.getBKInstance().disableUser(true, RuntimeEnvironment.getApplication(), new QuadaVanUserStateCompletion() {
            @Override
            public void userStateCompletion(boolean success) {
                done.set(success);
            }
        });
        assertTrue(SdkCoreTestSupport.await(() -> done.get() != null));
        assertTrue(done.get());
        // The stub records state 1 for this user after the opt-out request.
        assertEquals(Integer.valueOf(1), SdkEndpoints.USER_STATE.get(userId));
    }

    @Test
    public void changingAStoredFieldIsReportedAsDone() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        // UserInfoOperations is used directly, so the insert bypasses the sync queue and the
        // server.
        UserInfoOperations operations = new UserInfoOperations(RuntimeEnvironment.getApplication());
        String appUid = QuadaVanState.getInstance().appUid;
        // Callbacks may arrive on another thread while the test thread reads the list, so a
        // thread-safe list is used.
        final List<Byte> codes = new CopyOnWriteArrayList<>();
        ArrayList<ContentValues> first = new ArrayList<>();
        first.add(new UserInfoRecord(1, 0, "city", "Pune", 1L, 0, appUid).toContentValues());
        operations.insertUsers(77, first, (rows, resultCode, requestId) -> codes.add(resultCode));
        // The test waits for the first result before the second insert, so the codes in the list
        // follow the order of the two operations.
        assertTrue(SdkCoreTestSupport.await(() -> codes.size() == 1));

        // the same field again with a new value: the stored row is updated, nothing inserted
        ArrayList<ContentValues> second = new ArrayList<>();
        // The same key "city" is stored with a new value and a later timestamp (2 instead of 1).
        second.add(new UserInfoRecord(1, 0, "city", "Mumbai", 2L, 0, appUid).toContentValues());
        operations.insertUsers(77, second, (rows, resultCode, requestId) -> codes.add(resultCode));
        assertTrue(SdkCoreTestSupport.await(() -> codes.size() == 2));
        assertEquals(Byte.valueOf((byte) 0), codes.get(0));
        // Both results are 0. An update of an existing field reports the same code as the first
        // insert.
        assertEquals(Byte.valueOf((byte) 0), codes.get(1));
    }
}
