/*
 * Exercises the event pipeline against the stub server. Twenty-five custom events are created and
 * a forced dispatch sends them. The test then checks that all of them arrived, that no request
 * carried more than 20, and that a session-started event was among those received. A second test
 * checks that createEvent returns null for names it refuses. The server's event list and batch
 * sizes are cleared before each test, so the counts reflect only the current test.
 */
package com.quadavan;

import com.beltavex.stubs.SdkEndpoints;
import com.quadavan.callback.BKDispatchCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 3: events created, stored, dispatched in batches of 20; the session's start is one of them. */
@RunWith(RobolectricTestRunner.class)
public class SdkEventsTest {

    @BeforeClass
    public static void server() throws Exception {
        SdkCoreTestSupport.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        SdkCoreTestSupport.freshProcess();
        SdkEndpoints.EVENTS.clear();
        SdkEndpoints.EVENT_BATCHES.clear();
    }

    /** Distinct events of that name the server got. */
    private static long sent(String name) {
        // Counts distinct eventId values, so an event sent twice in a retried batch is counted
        // once; for example, 25 events with one batch resent still give 25.
        return SdkEndpoints.EVENTS.stream().filter(e -> name.equals(e.optString("eventName")))
                .map(e -> e.optString("eventId")).distinct().count();
    }

    @Test
    public void createdEventsAreDispatchedInBatchesOfTwenty() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        QuadaVan sdk = QuadaVan.getBKInstance();
        for (int i = 0; i < 25; i++) {
            HashMap<String, Object> payload = new HashMap<>();
            payload.put("orderNo", i);
            // Each accepted event must return an id ending in "$c"; only the suffix is checked.
            assertTrue(sdk.createEvent("OrderPlaced", payload, false).endsWith("$c"));
        }
        final AtomicReference<Boolean> done = new AtomicReference<>();
        sdk.dispatchNow(RuntimeEnvironment.getApplication(), true, new BKDispatchCallback() {
            @Override
            public void onDispatchComplete(boolean success) {
                done.set(success);
            }
        });
        assertTrue(SdkCoreTestSupport.await(() -> sent("OrderPlaced") == 25));
        // EVENT_BATCHES holds one size per received request; 25 events need at least two requests,
        // such as 20 and 5, and each must stay at 20 or below.
        for (int size : SdkEndpoints.EVENT_BATCHES) {
            assertTrue(size <= 20);
        }
        boolean sessionStarted = false;
        for (JSONObject e : SdkEndpoints.EVENTS) {
            // ORs the match over every received event, so the session start may arrive in any
            // batch and at any position.
            sessionStarted |= e.optInt("event") == BKProperties.BKEventType.BK_EVENT_SESSION.getValue()
                    && e.optInt("subEvent") == BKProperties.BKEventSubType.BK_EVENT_SESSION_STARTED.getValue();
        }
        assertTrue(sessionStarted);
    }

    @Test
    public void invalidNamesAndPageViewsWithoutPageAreRejected() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        QuadaVan sdk = QuadaVan.getBKInstance();
        // A name starting with a digit must be refused, and so must pageViewNative when its
        // payload carries no page.
        assertNull(sdk.createEvent("9lives", new HashMap<String, Object>(), false));
        assertNull(sdk.createEvent("pageViewNative", new HashMap<String, Object>(), false));
    }
}
