/*
 * Drives the accessories screen of a new-connection sale under Robolectric against the backend
 * stub. open builds the screen with the extras the plan screen passes, waits for the accessory
 * request and lays the list out so its rows exist as child views. Each test then taps a row's
 * proceed button or the toolbar skip item, waits for the prospect update to reach the stub and
 * checks the cart intent, where the plan and any router are priced together. A package with no
 * routers must show the note and start nothing, and a skip tapped offline must not block a later
 * purchase.
 */
package com.beltavex.mobile.apps.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.CartActivity;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.ProspectDetails;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.shop.accessories.AccessoryList;
import com.beltavex.mobile.apps.view.activity.BuyAccessories;
import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.ProspectEndpoints;
import com.beltavex.stubs.ProspectPlansEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** New connection: the plan screen opens the accessories (From DATEPICKER); a router is bought or skipped -> cart. */
@RunWith(RobolectricTestRunner.class)
public class BuyAccessoriesTest {

    /** Opens the screen as the new customer's plan screen does once the prospect is fetched. */
    private static BuyAccessories open(BackendStub backend, String planCode, String prospectId) throws Exception {
        // Cities and plans are synced first, because the plan and city extras below are looked up
        // from that data.
        PaymentsTestSupport.syncMasterData();
        // The prospect carries the id each test gets from the stub's newProspect, so the update
        // can later be read back by that same id.
        ProspectDetails prospect = new ProspectDetails();
        prospect.prospectId = prospectId;
        prospect.firstName = "Kiran";
        prospect.phoneNumber = "9876512345";
        prospect.cityId = 1;
        // The extra keys must match the ones the screen reads; the plan is looked up by the code
        // each test passes, so FB100, FB200 and TV100 give the screen different packages.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.beltavex.mobile.apps.view.activity.BuyAccessories")
                .putExtra("From", "DATEPICKER")
                .putExtra("SelectedPlan", new PlanRepository().findPlan(planCode, 1))
                .putExtra("ProspectDetails", prospect)
                .putExtra("CityName", new CityLocator().findCity(1))
                .putExtra("flag_check", true);
        // setup() takes the activity through create, start, resume and visible, so the accessory
        // request is sent here and the wait below only has to see it reach the stub.
        BuyAccessories screen = Robolectric.buildActivity(BuyAccessories.class, intent).setup().get();
        PaymentsTestSupport.waitFor(backend, "/api/getAccessories");
        RecyclerView list = screen.findViewById(R.id.rv_accessories);
        // A RecyclerView creates no child rows until it is measured and laid out; this exact
        // 1080x1920 pass makes getChildAt(0) and getChildAt(1) return the rows the tests click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return screen;
    }

    @Test
    public void boughtRouterIsRecordedOnTheProspectAndBilledWithThePlan() throws Exception {
        // FB200 is a 200 Mbps package whose list has two accessories, with the dual-band router
        // (id "12") in the second row.
        BackendStub backend = PaymentsTestSupport.backend();
        String id = ProspectEndpoints.newProspect("9876512345", "Kiran", "BLR");
        BuyAccessories screen = open(backend, "FB200", id);
        RecyclerView list = screen.findViewById(R.id.rv_accessories);
        // The assertions address rows by position, index 0 for the other accessory and index 1 for
        // the router, so a change in list order breaks them.
        assertEquals(2, list.getAdapter().getItemCount());
        View dualBand = list.getChildAt(1);
        assertEquals("Dual-band router", ((TextView) dualBand.findViewById(R.id.tv_product_title_rv_accessories)).getText().toString());
        // a 200 Mbps package: the dual-band router is the recommended one
        assertEquals(View.VISIBLE, dualBand.findViewById(R.id.iv_recomended_rv_accessories).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_recomended_rv_accessories).getVisibility());

        // The cart intent is only read after the stub has recorded /api/updateProspect, so the
        // update is known to have been sent before the cart check.
        dualBand.findViewById(R.id.btn_proceed_rv_accessories).performClick();
        PaymentsTestSupport.waitFor(backend, "/api/updateProspect");
        // the chosen accessory goes to the server with the prospect update
        assertTrue(ProspectPlansEndpoints.lastUpdate(id).containsValue("12"));
        Intent cart = shadowOf(screen).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        // The payment label is built from the prospect id returned by newProspect.
        assertEquals("Payment for prospect - " + id, cart.getStringExtra("PaymentOf"));
        // plan rental 999 + router 2499
        assertEquals(3498.0, cart.getDoubleExtra("Amount", 0), 0.001);
        // The chosen accessory itself travels to the cart as a serialized extra, alongside the
        // package code.
        assertEquals("12", ((AccessoryList.Accessory) cart.getSerializableExtra("Product")).getId());
        assertEquals("FB200", cart.getStringExtra("Package_Code"));
    }

    @Test
    public void skippingBillsThePlanAlone() throws Exception {
        // FB100 with nothing bought: the cart must get the plan's 799 alone and no Product extra.
        BackendStub backend = PaymentsTestSupport.backend();
        String id = ProspectEndpoints.newProspect("9876512345", "Kiran", "BLR");
        BuyAccessories screen = open(backend, "FB100", id);
        // Runs pending main-looper tasks so the toolbar menu is in place before the skip item is
        // fetched from it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MenuItem skip = screen.toolbar.getMenu().findItem(R.id.action_skip);
        // onOptionsItemSelected is called directly, the same handler a toolbar tap reaches,
        // instead of clicking a menu view.
        screen.onOptionsItemSelected(skip);
        PaymentsTestSupport.waitFor(backend, "/api/updateProspect");
        // Only checks that an update was recorded for this prospect, not what it holds.
        assertNotNull(ProspectPlansEndpoints.lastUpdate(id));
        Intent cart = shadowOf(screen).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(799.0, cart.getDoubleExtra("Amount", 0), 0.001);
        assertFalse(cart.hasExtra("Product"));
    }

    @Test
    public void packageWithoutRoutersShowsTheNoRoutersNote() throws Exception {
        BackendStub backend = PaymentsTestSupport.backend();
        BuyAccessories screen = open(backend, "TV100", "P7003");
        // TV100 has no routers: the list is hidden, the note is shown and no cart is started.
        assertEquals(View.GONE, screen.findViewById(R.id.rv_accessories).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_routers).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void skipTappedOfflineThenBuyingARouterBillsTheRouter() throws Exception {
        // Same FB200 setup as the first test, with a failed skip placed before the purchase.
        BackendStub backend = PaymentsTestSupport.backend();
        String id = ProspectEndpoints.newProspect("9876512345", "Kiran", "BLR");
        BuyAccessories screen = open(backend, "FB200", id);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                screen.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after the skip.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the skip run as if the device were offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.onOptionsItemSelected(screen.toolbar.getMenu().findItem(R.id.action_skip));
        // The network is restored before the purchase, so only the skip saw no connection.
        shadowOf(connectivity).setActiveNetworkInfo(online);

        RecyclerView list = screen.findViewById(R.id.rv_accessories);
        list.getChildAt(1).findViewById(R.id.btn_proceed_rv_accessories).performClick();
        // Unlike the first test this one does not wait for /api/updateProspect; nextScreen idles
        // the looper until some screen is started and fails if none is.
        Intent cart = PaymentsTestSupport.nextScreen(screen);
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        // plan rental 999 + router 2499
        assertEquals(3498.0, cart.getDoubleExtra("Amount", 0), 0.001);
        assertEquals("12", ((AccessoryList.Accessory) cart.getSerializableExtra("Product")).getId());
    }
}
