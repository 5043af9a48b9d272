/*
 * Tests badges and reward programs against a stub server seeded once for the class with one badge
 * and one program, "prog-loyal", holding 2 points. The badge's image URL points at the stub. The
 * badge test polls getBadges until the returned lists mention the seeded badge. The rewards tests
 * use a helper that turns any listener reply into a string, so successes and errors compare the
 * same way. They read the programs, redeem from prog-loyal and find the redemption's csid in its
 * history, and they check that redeeming from an unknown program is reported as an error.
 */
package com.quadavan;

import android.content.Context;

import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.SdkEndpoints;
import com.quadavan.callback.BKBadgeAccessListener;
import com.quadavan.rewards.BKRewardsResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 8: badges synced with the inbox and read back; reward programs, a redemption and its history. */
@RunWith(RobolectricTestRunner.class)
public class SdkRewardsTest {

    /**
     * Kept so the seeded badge's image URL can be built from the stub's own address.
     */
    private static BackendStub stub;

    @BeforeClass
    public static void server() throws Exception {
        stub = SdkCoreTestSupport.startServer();
        SdkEndpoints.BADGES.add(new JSONObject().put("id", "b-first-recharge").put("campaignId", "c-42")
                .put("name", "First recharge").put("image", stub.url() + "badges/first.png").put("description", "Recharged once")
                .put("title", "Starter").put("imageName", "first.png").put("campName", "Welcome").put("tags", new JSONArray()));
        // The program starts with 2 points, which the redemption test relies on when it expects 1
        // left.
        SdkEndpoints.REWARDS.put("prog-loyal", new JSONObject().put("programId", "prog-loyal").put("name", "Loyalty").put("points", 2));
    }

    @AfterClass
    public static void clearServer() {
        SdkEndpoints.BADGES.clear();
    }

    @Before
    public void freshProcess() throws Exception {
        SdkCoreTestSupport.freshProcess();
    }

    /**
     * Runs the given SDK call with a listener and returns its reply as text: a success through
     * String.valueOf, a failure prefixed with "error ". Because the wait's result is ignored, it
     * returns null if no reply comes in time.
     */
    private static String rewards(java.util.function.Consumer<BKRewardsResponseListener> call) throws InterruptedException {
        final AtomicReference<String> reply = new AtomicReference<>();
        call.accept(new BKRewardsResponseListener() {
            @Override
            public void rewardsResponse(Object status) {
                reply.set(String.valueOf(status));
            }

            @Override
            public void onErrorReceived(Object error) {
                reply.set("error " + error);
            }
        });
        SdkCoreTestSupport.await(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void badgesOfTheInboxAreReadBack() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        final AtomicReference<HashMap<String, List<HashMap<String, Object>>>> badges = new AtomicReference<>();
        // getBadges is called again on every poll, so a reply that comes before the badge is
        // available does not end the wait; the condition holds once a reply mentions "First
        // recharge".
        assertTrue(SdkCoreTestSupport.await(() -> {
            QuadaVan.getBKInstance().getBadges(new BKBadgeAccessListener() {
                @Override
                public void onBadgesAvailable(HashMap<String, List<HashMap<String, Object>>> lists) {
                    badges.set(lists);
                }
            });
            return badges.get() != null && badges.get().toString().contains("First recharge");
        }));
    }

    @Test
    public void redemptionShowsInTheProgramsHistory() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        Context app = RuntimeEnvironment.getApplication();
        QuadaVan sdk = QuadaVan.getBKInstance();

        assertTrue(rewards(l -> sdk.getRewardsStatusWithCompletionBlock(app, l)).contains("Loyalty"));
        // The reply is parsed as JSON, and since the program was seeded with 2 points, a remaining
        // balance of 1 is expected.
        String redeemed = rewards(l -> sdk.redeemRewardsWithProgramId(app, "prog-loyal", 3, 0, "csid-88", l));
        assertEquals(1, new JSONObject(redeemed).getInt("points"));
        JSONArray history = new JSONObject(rewards(l -> sdk.getRewardHistoryForProgramId(app, "prog-loyal", 0, l))).getJSONArray("data");
        // The redemption is expected to be the last entry in the history's data array, so the csid
        // is read from the end.
        assertEquals("csid-88", history.getJSONObject(history.length() - 1).getString("csid"));
    }

    @Test
    public void refusedRedemptionIsReportedAsAnError() throws Exception {
        assertEquals("ok", SdkCoreTestSupport.initialise(SdkCoreTestSupport.APP_ID, SdkCoreTestSupport.OWNER_ID));
        Context app = RuntimeEnvironment.getApplication();
        // prog-none is not among the seeded programs, so the listener must report it through
        // onErrorReceived, giving the exact text asserted below.
        String reply = rewards(l -> QuadaVan.getBKInstance().redeemRewardsWithProgramId(app, "prog-none", 1, 0, "csid-89", l));
        assertEquals("error Could not fetch data", reply);
    }
}
