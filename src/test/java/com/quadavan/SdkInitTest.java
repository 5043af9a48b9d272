/*
 * Checks initialisation against a stub server whose handle is kept to read its URL and request
 * log. With a valid app and owner id, initialise must return "ok", mark the state active and store
 * the endpoint, the app id and a user id. An empty app id must be refused without any auth
 * request, and a wrong owner id must leave the account inactive.
 */
package com.quadavan;

import com.beltavex.stubs.BackendStub;
import com.quadavan.utils.PreferenceStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: initialise and authenticate. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    /**
     * Shared by all tests in the class, so its request log also holds requests made by earlier
     * tests.
     */
    private static BackendStub stub;

    @BeforeClass
    public static void server() throws Exception {
        stub = SdkCoreTestSupport.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        SdkCoreTestSupport.freshProcess();
    }

    @Test
    public void initialiseAuthenticatesAndTakesTheServersEndPoints() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));

        assertTrue(QuadaVanState.getInstance().isActive);
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // The stored endpoint must equal the stub's URL exactly, as the SDK saved it.
        assertEquals(stub.url(), prefs.getString("endPointApis", ""));
        assertEquals(SdkCoreTestSupport.APP_ID, prefs.getString("bkApplicationID", ""));
        assertFalse(prefs.getString("User_Id", "").isEmpty());
        assertTrue(stub.requests().contains("/app/auth.json"));
    }

    @Test
    public void emptyAppIdIsRefusedWithoutAskingTheServer() throws Exception {
        // Only the part of the log after this index is searched, so auth calls made by earlier
        // tests are not counted.
        int before = stub.requests().size();
        assertEquals("Unable to authenticate BK for the given AppId/OwnerID.",
                SdkCoreTestSupport.initialise("", SdkCoreTestSupport.OWNER_ID));
        assertFalse(stub.requests().subList(before, stub.requests().size()).contains("/app/auth.json"));
    }

    @Test
    public void wrongOwnerMakesTheAccountInactive() throws Exception {
        assertEquals("Account is inactive", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, "someone-else"));
        assertFalse(QuadaVanState.getInstance().isActive);
    }
}
