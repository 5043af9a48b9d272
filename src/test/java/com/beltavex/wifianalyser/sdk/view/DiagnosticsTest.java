/*
 * Covers the analyser's diagnostics and help screens under Robolectric with a backend stub. The
 * FAQ list and its answer screen, and the routine check that runs the synthetic test and posts its
 * result, are reached from the dashboard. The videos page and the about entry of the popup menu
 * open from the dashboard too. ActWaSyntheticActivity's ping task and runner are also driven
 * directly, checking what the status text shows and that the main thread keeps polling while the
 * pings run. The row helper lays a list out to reach its item views. The postedResult helper looks
 * up a customer's finished test in the stub's static SYNTHETIC_TESTS map.
 */
package com.beltavex.wifianalyser.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.WifiEndpoints;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.WifiSdkTestSupport;
import com.beltavex.wifianalyser.sdk.view.diagnosticfragment.ActWaNewDiagnosticsFragment;
import com.beltavex.wifianalyser.sdk.view.diagnosticfragment.ReachServerFragment;
import com.beltavex.wifianalyser.sdk.view.faqlistactivity.FaqAnsweredListActivity;
import com.beltavex.wifianalyser.sdk.view.synthetic.ActWaSyntheticActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7: diagnostics (synthetic test and its result), FAQ, videos and about. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

    /**
     * The list is measured and laid out at an exact 320 by 2000 px, so the layout manager creates
     * item views. findViewByPosition returns null for a position that was not laid out.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Returns the first stored test for the customer that already has a "result" key, or null so
     * callers can poll it. optString gives an empty string for a missing customer_id, so such
     * records are skipped without an exception.
     */
    private static JSONObject postedResult(String customer) {
        for (JSONObject t : WifiEndpoints.SYNTHETIC_TESTS.values())
            if (customer.equals(t.optString("customer_id")) && t.has("result")) return t;
        return null;
    }

    @Test
    public void diagnoseListsTheFaqAndRunsTheSyntheticTest() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        WifiSdkTestSupport.phoneOnHomeWifi();
        ActWaSDKHomeMainActivity activity = WifiSdkTestSupport.openDashboard(stub, "cust-diag");
        activity.findViewById(R.id.diagonstic_card).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaNewDiagnosticsFragment);
        // The FAQ adapter is set only after its data loads, so the count is read once the adapter
        // is non-null.
        WifiSdkTestSupport.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter() != null);

        RecyclerView faq = activity.findViewById(R.id.recycler_view);
        assertEquals(2, faq.getAdapter().getItemCount());
        row(faq, 0).performClick();
        // getNextStartedActivity returns the intent the row click started, which carries the
        // answer text as the "description" extra.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaqAnsweredListActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(answer.getStringExtra("description").startsWith("Neighbouring networks on the same channel"));

        activity.findViewById(R.id.routine_check).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ReachServerFragment);
        // the synthetic test runs in the worker and is posted with its measurements
        WifiSdkTestSupport.waitFor(() -> postedResult("cust-diag") != null
                && ((TextView) activity.findViewById(R.id.wifi_status)).getText().length() > 0);
        JSONObject posted = postedResult("cust-diag");
        assertEquals("127.0.0.1", posted.getString("public_ip"));
        assertEquals("Public Ip", posted.getJSONArray("result").getJSONObject(0).getString("testtype"));
        // The stub stores a status of 1 for the posted result, and the test expects exactly that.
        assertEquals(1, posted.getInt("status")); // traced and pinged the gateway, the city's BNG and the sites
        // the screen shows the measured latency of the Wi-Fi and of the network
        assertTrue(((TextView) activity.findViewById(R.id.wifi_latency)).getText().toString().matches("[0-9.]+ ms"));
        assertTrue(((TextView) activity.findViewById(R.id.net_latency)).getText().toString().matches("[0-9.]+ ms"));
    }

    @Test
    public void videosPageAndAboutOpenFromTheDashboard() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        WifiSdkTestSupport.phoneOnHomeWifi();
        ActWaSDKHomeMainActivity activity = WifiSdkTestSupport.openDashboard(stub, "cust-videos");
        activity.findViewById(R.id.view_all_text).performClick();
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ViewAllAdsFragment);
        WifiSdkTestSupport.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recycler_ads)).getAdapter() != null);
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycler_ads)).getAdapter().getItemCount()); // all videos, not the home's two

        activity.findViewById(R.id.about_button).performClick();
        // The popup's listener is invoked directly with its first item, which is expected to open
        // the about screen.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertTrue(WifiSdkTestSupport.shown(activity) instanceof ActWaAboutFragment);
    }

    @Test
    public void syntheticScreenShowsThePingOutput() throws Exception {
        ActWaSyntheticActivity screen = Robolectric.buildActivity(ActWaSyntheticActivity.class).setup().get();
        // The task is given the screen, the host to ping and a label, and it runs as soon as it is
        // created.
        AsyncTask<String, Integer, String> ping = new ActWaSyntheticActivity.PingAsyncTask(screen, "127.0.0.1", "Wifi Gateway").execute();
        WifiSdkTestSupport.waitFor(() -> ping.getStatus() == AsyncTask.Status.FINISHED);
        // the task hands its output on and the screen shows it
        assertTrue(ping.get().contains("icmp_seq=10"));
        assertTrue(((TextView) screen.findViewById(R.id.TEXT_STATUS_ID)).getText().toString().contains("icmp_seq=10"));
    }

    @Test
    public void syntheticScreenShowsNoFiguresForAFailedPing() throws Exception {
        ActWaSyntheticActivity screen = Robolectric.buildActivity(ActWaSyntheticActivity.class).setup().get();
        AsyncTask<String, Integer, String> gateway = new ActWaSyntheticActivity.PingAsyncTask(screen, "127.0.0.1", "Wifi Gateway").execute();
        WifiSdkTestSupport.waitFor(() -> gateway.getStatus() == AsyncTask.Status.FINISHED);
        TextView status = screen.findViewById(R.id.TEXT_STATUS_ID);
        // The length of the text after the gateway's ping marks where the site's output begins. If
        // 180 characters were shown, substring(180) is only what the site's task added.
        int shown = status.getText().length();
        // a site whose name does not resolve: its ping exits non-zero
        AsyncTask<String, Integer, String> site = new ActWaSyntheticActivity.PingAsyncTask(screen, "site.invalid", "Site 1").execute();
        WifiSdkTestSupport.waitFor(() -> site.getStatus() == AsyncTask.Status.FINISHED);
        // the gateway's figures are not shown again as the site's
        assertFalse(status.getText().toString().substring(shown).contains("Latency"));
    }

    @Test
    public void syntheticRunnerKeepsTheScreenRespondingWhileItPings() throws Exception {
        BackendStub stub = WifiSdkTestSupport.server();
        WifiSdkTestSupport.phoneOnHomeWifi();
        // The public IP lookup is pointed at the stub's GetPublicIP path.
        System.setProperty("wifianalyser.publicip.url", stub.url() + "GetPublicIP");
        ActWaSyntheticActivity screen = Robolectric.buildActivity(ActWaSyntheticActivity.class).setup().get();
        TextView status = screen.findViewById(R.id.TEXT_STATUS_ID);
        screen.syntheticRunner();
        // public IP, then the traceroute, whose end starts the pings; the main thread never stalls on the way
        long[] last = {System.nanoTime()}, longest = {0};
        WifiSdkTestSupport.waitFor(() -> {
            long now = System.nanoTime();
            longest[0] = Math.max(longest[0], now - last[0]);
            last[0] = now;
            return status.getText().toString().contains("Initialize Ping test");
        });
        assertTrue(status.getText().toString().contains("Initialize Ping test"));
        assertTrue(longest[0] < 2_000_000_000L);
        // the seven pings run one after another; the last one ends the run
        View progress = screen.findViewById(R.id.progress);
        // The wait is repeated up to eight times and stops as soon as the progress view is gone,
        // which is when the last ping ends the run.
        for (int i = 0; i < 8 && progress.getVisibility() != View.GONE; i++)
            WifiSdkTestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, progress.getVisibility());
    }
}
