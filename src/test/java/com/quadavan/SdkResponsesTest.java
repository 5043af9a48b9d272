/*
 * Tests how answers to in-app activities reach the server, recognising each answer by its
 * requestId. An answer sent through ActivityResponseUploader while the shadow connectivity manager
 * reports no network must be kept as a row in the ActivityResponses table and must not reach the
 * server. After the network is restored and the SDK is initialised again, that answer must arrive
 * and the table must be empty. An answer sent while online must arrive directly and leave nothing
 * stored.
 */
package com.quadavan;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltavex.stubs.SdkEndpoints;
import com.quadavan.apirequests.ActivityResponseUploader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5 (answers): an answer goes to the server, or waits in the local store while offline and is sent on the next start. */
@RunWith(RobolectricTestRunner.class)
public class SdkResponsesTest {

    @BeforeClass
    public static void server() throws Exception {
        SdkCoreTestSupport.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        SdkCoreTestSupport.freshProcess();
    }

    private static boolean received(String requestId) {
        // Matches on requestId only, so answers from the other test, which use different ids, do
        // not interfere.
        return SdkEndpoints.ACTIVITY_RESPONSES.stream().anyMatch(r -> requestId.equals(r.optString("requestId")));
    }

    /**
     * Opens the SDK's database read-only on a separate connection and counts the stored rows; the
     * cursor is closed by try-with-resources and the database in finally.
     */
    private static int storedResponses(Context app) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("QuadaVan").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT ActivityResponse FROM ActivityResponses", null)) {
            return c.getCount();
        } finally {
            db.close();
        }
    }

    @Test
    public void answerGivenOfflineIsSentWhenTheNetworkReturns() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored later; setting it to null below is how
        // the test goes offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Only requestId matters to the checks; the other fields give the answer its expected
        // shape.
        JSONObject answer = new JSONObject().put("activityType", "0").put("activityId", "srv-speed").put("campaignId", "camp-s").put("msgId", "msg-s").put("jeId", "je-s").put("allUsers", 1)
                .put("requestId", "answer-offline-1").put("questions", new org.json.JSONArray().put(new JSONObject().put("question_id", "q1").put("bit_value", 2)));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        new ActivityResponseUploader(app).sendActivityResponse(answer, BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_RESPONDED);
        // Storing happens asynchronously, so the test waits for exactly one row before asserting
        // that nothing reached the server.
        assertTrue(SdkCoreTestSupport.await(() -> storedResponses(app) == 1));
        assertFalse(received("answer-offline-1"));

        // the next start of the SDK with the network back sends what waited
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The stored answer is expected to be sent by this second initialise, now that the network
        // is back.
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        // Both conditions share one wait, so a send that leaves its row behind still fails.
        assertTrue(SdkCoreTestSupport.await(() -> received("answer-offline-1") && storedResponses(app) == 0));
    }

    @Test
    public void answerGivenOnlineGoesStraightToTheServer() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        Context app = RuntimeEnvironment.getApplication();
        JSONObject answer = new JSONObject().put("activityType", "1").put("activityId", "rate-app").put("campaignId", "camp-r").put("msgId", "msg-r").put("jeId", "je-r").put("allUsers", 1)
                .put("requestId", "answer-online-1").put("rating", 4);

        new ActivityResponseUploader(app).sendActivityResponse(answer, BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_RESPONDED);

        assertTrue(SdkCoreTestSupport.await(() -> received("answer-online-1")));
        // Read after receipt, so the check confirms that the online path did not also keep a copy
        // in the table.
        assertEquals(0, storedResponses(app));
    }
}
