/*
 * Shows the accessories available for a plan as a list and sends a chosen one, or a skip, on to
 * the cart screen. setUpScreen reads the "From" extra, binds the list to an empty adapter and
 * calls loadDetails, which fetches accessories through WebServiceClient; the replies arrive in
 * onTaskStarted and onTaskCompleted, which fill the list or show the empty layout. A Buy tap
 * stores selectedProduct. In the DATEPICKER flow the prospect is first updated on the server and
 * the cart opens only when that update's reply arrives; in any other flow the cart opens at once.
 * The skipPayment flag is shared by the Skip menu item, sendProspectUpdate and the update reply,
 * and it decides whether the cart's total includes an accessory.
 */
package com.beltavex.mobile.apps.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.BaseActivity2.ActionReceiver;
import com.beltavex.mobile.apps.CartActivity;
import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.AmountFormatter;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.shop.accessories.AccessoryList.Accessory;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.ProspectDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.plans.PlanDetailsParser;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class BuyAccessories extends BaseActivity2 {
    /**
     * Replaced by a new instance each time a non-empty accessories reply arrives.
     */
    AccessoriesAdapter adapter;
    RecyclerView accessoriesList;
    /**
     * Starts empty so the list can be bound before the request returns; onTaskCompleted swaps in
     * the server's list object rather than adding to this one.
     */
    ArrayList<Accessory> accessories = new ArrayList<>();
    AlertDialogHelper dialogHelper;
    /**
     * Copy of the "From" extra. "DATEPICKER" in any letter case selects the prospect flow in
     * launchPayment and proceedToPayment, and any other value selects the subscriber flow. It is
     * set in setUpScreen before any row can be tapped.
     */
    String fromSource;
    Typeface regularTypeface, boldTypeface;
    LinearLayout noRoutersLayout;
    /**
     * Set only by loadDetails in the DATEPICKER flow; sendProspectUpdate, calculateTotal and the
     * Skip handler read it, and they are only reached in that flow.
     */
    ProspectDetails prospect;
    /**
     * True from a Skip tap until the reply to its prospect update, which reads the flag to pick
     * the no-accessory total and then resets it.
     */
    boolean skipPayment = false;
    Plan selectedPlan;
    /**
     * Set only outside the DATEPICKER flow; in that flow the cart still receives this field,
     * unset.
     */
    UserDetails userDetails;
    ActionReceiver receiver;
    FirebaseAnalytics analytics;
    /**
     * The item whose Buy button was tapped last. It is set before proceedToPayment runs, so the
     * prospect update and both payment paths can read its id and price.
     */
    private Accessory selectedProduct;
    /**
     * City resolved from the subscriber's city id; it is passed to the cart only in the subscriber
     * flow.
     */
    private CityInfo cityName;

    /**
     * Opens the cart in one of two shapes. In the DATEPICKER flow the amount is the full first
     * bill from calculateTotal(true), and the prospect and chosen plan go along with it. In any
     * other flow the amount is only the accessory's price, sent with the active plan's package
     * code, the city and the subscriber details.
     */
    private void launchPayment() {

        if (this.fromSource.equalsIgnoreCase("DATEPICKER")) {

            double total = calculateTotal(true);

            String paymentOf = "Payment for prospect - "
                    + prospect.prospectId;
            Intent cartActivity = new Intent(activityContext, CartActivity.class);
            cartActivity.putExtra("Amount", total);
            cartActivity.putExtra("Prospect", prospect);
            cartActivity.putExtra("Plans", planDetails);
            cartActivity.putExtra("SelectedPackage", selectedPlan);
            cartActivity.putExtra("FxChoke", false);
            cartActivity.putExtra("PaymentOf", paymentOf);
            cartActivity.putExtra("Package_Code", selectedPlan.packageCode);
            cartActivity.putExtra("Product", selectedProduct);
            cartActivity.putExtra("UserDetails", userDetails);
            startActivity(cartActivity);
        }
        else {

            // If no item has been tapped, nothing opens; every Buy tap sets selectedProduct before
            // reaching this point.
            if (selectedProduct != null) {

                String paymentOf = "Accessories Payment for subscriber - "
                        + userDetails.subscriberId;
                Intent cartActivity = new Intent(activityContext, CartActivity.class);
                // Only the accessory is charged here, so the amount is its price string as parsed
                // by AmountFormatter, not a sum of charges.
                cartActivity.putExtra("Amount", AmountFormatter.parseAmount(selectedProduct.getPrice()));
                cartActivity.putExtra("Plans", planDetails);
                cartActivity.putExtra("CityName", cityName);
                cartActivity.putExtra("PaymentOf", paymentOf);
                cartActivity.putExtra("Product", selectedProduct);
                cartActivity.putExtra("FxChoke", false);
                cartActivity.putExtra("UserDetails", userDetails);
                cartActivity.putExtra("Package_Code", planDetails.activePlan.packageCode);
                startActivity(cartActivity);
            }

        }
    }

    /**
     * Gathers the identity and plan that the accessories request needs, then starts that request.
     * The DATEPICKER flow takes the prospect and plan straight from the intent extras. The
     * subscriber flow parses plan details from accountNumber, reads UserDetails, looks up the plan
     * by active package code and city code, and resolves the city.
     */
    private void loadDetails() {

        // The launching intent must carry a "From" extra; setUpScreen has already copied the same
        // value into fromSource.
        if (getIntent().getExtras().getString("From").equalsIgnoreCase("DATEPICKER")) {

            prospect = (ProspectDetails) getIntent().getExtras().getSerializable("ProspectDetails");
            selectedPlan = (Plan) getIntent().getExtras().getSerializable("SelectedPlan");
            requestAccessories(prospect.prospectId, prospect.phoneNumber, selectedPlan.packageName, selectedPlan.packageId);

        }
        else {

            // planDetails set here is reused by launchPayment for the active plan's package code.
            planDetails = new PlanDetailsParser().parse(accountNumber);
            userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
            selectedPlan = new PlanRepository().findPlan(planDetails.activePlan.packageCode, userDetails.cityCode);
            cityName = new CityLocator().findCity(userDetails.cityId);


            // Covers a lookup that gives no plan, or a plan lacking an id or a name.
            if (selectedPlan != null && selectedPlan.packageId != null && selectedPlan.packageName != null) {

                // The first argument is the subscriber id here and the prospect id in the
                // DATEPICKER branch.
                requestAccessories(userDetails.subscriberId, userDetails.phoneNumber, selectedPlan.packageName, selectedPlan.packageId);

            } else {

                // No plan details available: request without package info
                requestAccessories(userDetails.subscriberId, userDetails.phoneNumber, "", "");
            }

        }
    }

    /**
     * Update prospect details with whatever info we might have at hand as we proceed!
     */

    private void sendProspectUpdate() {

        // A Buy tap is never a skip, whatever an earlier Skip left behind.
        skipPayment = false;

        // Offline, nothing is sent and the cart does not open; the user gets the network alert and
        // must tap Buy again.
        if (new NetworkChecker().isNetworkAvailable(activityContext)) {

            WebServiceClient webServ = new WebServiceClient();
            // Sends the prospect's stored fields with the tapped accessory's id in the accessory
            // slot. The reply reaches onTaskCompleted as WS_PROSPECT_UPDATE, and that handler
            // opens the cart. selectedProduct must already be set, which the Buy handler ensures.
            webServ.updateProspect(this, prospect.firstName, prospect.lastName, prospect.email, prospect.pincode,
                    prospect.locality, prospect.address, "", prospect.landmark,
                    prospect.prospectId, String.valueOf(selectedProduct.getId()), String.valueOf(prospect.routerOption),
                    prospect.remarks, prospect.leadSource, "", "", "", "", this);

        } else {

            dialogHelper.showNetworkAlert(true);

        }
    }


    /**
     * Builds the screen and starts loading. The order matters: fromSource, dialogHelper, the
     * typefaces and the list views must all exist before loadDetails issues the request whose
     * callbacks use them.
     */
    @Override
    @SuppressLint("InflateParams")
    public void setUpScreen() {

        // Inflated without a parent and then added to contentContainer at full size, which is why
        // the InflateParams lint check is suppressed.
        contentView = layoutInflater.inflate(R.layout.activity_rev_buy_accessories, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        ScreenTracker.trackScreen("BuyAccessoriesScreen");

        activityContext = this;

        // Loaded once here and applied to every row in AccessoryViewHolder's constructor, so both
        // must be set before the adapter creates any holder.
        regularTypeface = Typeface.createFromAsset(activityContext.getAssets(), "Roboto-Regular.ttf");
        boldTypeface = Typeface.createFromAsset(activityContext.getAssets(), "Roboto-Bold.ttf");

        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }

        SpannableString s = new SpannableString("Buy Accessories");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(analytics, "BuyAccessoriesScreen", BaseActivity2.analyticsExtras);
        analytics.setCurrentScreen(this, "BuyAccessoriesScreen", "BuyAccessoriesScreen");

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        // Registered here and unregistered in onDestroy; the null check there covers a screen torn
        // down before this line ran.
        receiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(receiver, filter);

        dialogHelper = new AlertDialogHelper(this);

        fromSource = getIntent().getExtras().getString("From");

        noRoutersLayout = (LinearLayout) findViewById(R.id.ll_no_routers);

        accessoriesList = (RecyclerView) findViewById(R.id.rv_accessories);
        accessoriesList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        accessoriesList.setHasFixedSize(true);
        accessoriesList.setMotionEventSplittingEnabled(false);
        // Bound to the still-empty list so the RecyclerView has an adapter before the network
        // reply comes; onTaskCompleted later binds a fresh adapter.
        adapter = new AccessoriesAdapter(activityContext, accessories);
        accessoriesList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Must run after fromSource and dialogHelper are set, because both are used by the request
        // and its alerts.
        loadDetails();

        // The toolbar back arrow behaves like onBackPressed. When the launching intent has an
        // "actionable" extra, the home screen starts with the same UserDetails and From set to
        // false, and in every case this screen finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey("actionable"))) {

                    Intent finishIntent = new Intent(BuyAccessories.this, NewExistingUserHomeScreen.class);
                    finishIntent.putExtra("UserDetails",getIntent().getExtras().getSerializable("UserDetails"));
                    finishIntent.putExtra("From", false);
                    startActivity(finishIntent);
                }
                else {

                    if( getIntent().getExtras().containsKey("flag_check") );
                }

                finish();
            }
        });
    }

    /**
     * Binds each Accessory to a row and turns a Buy tap into the payment flow. It writes
     * selectedProduct in the enclosing activity and calls its methods, so it is an inner,
     * non-static class.
     */
    public class AccessoriesAdapter extends RecyclerView.Adapter<AccessoriesAdapter.AccessoryViewHolder> {

        private Context context;
        private ArrayList<Accessory> products;

        AccessoriesAdapter(Context c, ArrayList<Accessory> prod) {
            this.products = prod;
            this.context = c;
        }

        /**
         * From the date picker flow the prospect is updated before the cart opens;
         * otherwise the cart opens directly.
         */
        private void proceedToPayment() {

            // Same flow test as launchPayment; the DATEPICKER path reaches launchPayment only
            // later, from the prospect-update reply.
            if (fromSource.equalsIgnoreCase("DATEPICKER")) {

                //Send  Prospect Update
                sendProspectUpdate();
            } else {

                launchPayment();
            }
        }

        /**
         * Fills a row from the accessory at position: a bold title, the features rendered from
         * HTML, a button label built from the rupee string resource and the raw price text, and
         * the image loaded from its URL. For example, a price of "1500" gives a label of "Buy for
         * ", then the resource text, then "1500".
         */
        @Override
        @SuppressLint({"SetTextI18n", "CheckResult"})
        public void onBindViewHolder(AccessoryViewHolder holder, final int position) {

            holder.titleView.setText(this.products.get(position).getTitle());
            holder.featuresView.setText(Html.fromHtml(this.products.get(position).getFeatures()));
            holder.proceedButton.setText("Buy for " + context.getResources().getString(R.string.rs) + this.products.get(position).getPrice());

            Uri uri = Uri.parse(this.products.get(position).getImageUrl());
            holder.productImage.setImageURI(uri);

            // The listener keeps the position from bind time and reads products when tapped. Each
            // new list gets a new adapter, so that position always indexes the list this row was
            // bound from.
            holder.proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // One analytics event per accessory, named "BuyAccess_" followed by the item's
                    // title.
                    AnalyticsLogger.logEvent(analytics, "BuyAccess_"
                            + products.get(position).getTitle(), BaseActivity2.analyticsExtras);
                    selectedProduct = products.get(position);
                    proceedToPayment();
                }
            });

            // Any value other than 1 hides the badge; setting GONE also clears a VISIBLE badge
            // left on a recycled row.
            int recommendedYN = this.products.get(position).getRecommended();

            if (recommendedYN == 1) {

                holder.recommendedBadge.setVisibility(View.VISIBLE);

            }
            else {

                holder.recommendedBadge.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
            return (this.products == null) ? 0 : this.products.size();
        }

        @Override
        public AccessoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached, because the
            // RecyclerView attaches rows itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.accessories_recycler_item, parent, false);
            return new AccessoryViewHolder(v);
        }

        /**
         * Looks up a row's views once and applies the activity's typefaces, so binding only sets
         * content.
         */
        class AccessoryViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView productImage;
            ImageView recommendedBadge;
            TextView titleView;
            TextView featuresView;
            Button proceedButton;

            AccessoryViewHolder(View itemView) {

                super(itemView);

                productImage               =   (SimpleDraweeView)itemView.findViewById(R.id.iv_product_image);
                recommendedBadge           =   (ImageView) itemView.findViewById(R.id.iv_recomended_rv_accessories);
                titleView                  =   (TextView) itemView.findViewById(R.id.tv_product_title_rv_accessories);
                featuresView               =   (TextView) itemView.findViewById(R.id.tv_features_desc_rv_accessories);
                proceedButton              =   (Button) itemView.findViewById(R.id.btn_proceed_rv_accessories);
                titleView.setTypeface(boldTypeface);
                featuresView.setTypeface(regularTypeface);
                proceedButton.setTypeface(regularTypeface);

            }
        }
    }

    /**
     * Fetch the list of accessories.
     */

    private void requestAccessories(String prospectName, String phoneNumber, String packageName, String packageCode) {

        // Starts the accessories call only when the network is up; the reply returns through
        // onTaskStarted and onTaskCompleted as WS_GET_ACCESSORIES. Offline, the list stays empty
        // and only the network alert is shown.
        if(new NetworkChecker().isNetworkAvailable(this)) {

            WebServiceClient users = new WebServiceClient();
            users.getAccessories(this, prospectName, phoneNumber, packageName,
                    packageCode, this);

        }
        else {

            dialogHelper.showNetworkAlert(false);

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // Consumes every context-menu selection without acting on it.
        return true;
    }

    /**
     * Sums the prospect's first bill: plan rental plus installation charge, plus the city's router
     * charge for routerOption 1 or 2 (none for 0), plus the accessory price when payAccessory is
     * true. Example: rental 500, installation 1000 and routerOption 1 with routerOneCharge 2000
     * give 3500; with an accessory priced "1500" the total is 5000.
     */
    public double calculateTotal(boolean payAccessory) {

        double billingAmount=0d;

        if( !payAccessory ) {

            if( prospect.routerOption!=0 ) {

                // Router prices differ by city, so they are looked up from the prospect's city id
                // on each call.
                CityLocator priceList = new CityLocator();
                CityInfo cityDetails = priceList.findCity(prospect.cityId);

                // A routerOption other than 0, 1 or 2 matches no case here, so the returned total
                // stays 0.
                switch (prospect.routerOption) {

                    case 1:

                        billingAmount = cityDetails.routerOneCharge + selectedPlan.rentalAmount + selectedPlan.installationCharge;
                        break;

                    case 2:

                        billingAmount = cityDetails.routerTwoCharge + selectedPlan.rentalAmount + selectedPlan.installationCharge;
                        break;

                }
            }

            else {

                billingAmount = selectedPlan.rentalAmount + selectedPlan.installationCharge;
            }
        }

        else {

            //Add the price of accessory
            if(prospect.routerOption!=0) {

                // Same router lookup as the branch above; only the accessory price added at the
                // end differs.
                CityLocator priceList = new CityLocator();
                CityInfo cityDetails = priceList.findCity(prospect.cityId);

                switch (prospect.routerOption) {

                    case 1:

                        billingAmount = cityDetails.routerOneCharge + selectedPlan.rentalAmount + selectedPlan.installationCharge;
                        break;

                    case 2:

                        billingAmount = cityDetails.routerTwoCharge + selectedPlan.rentalAmount + selectedPlan.installationCharge;
                        break;

                    // An unknown routerOption returns 0 here at once, before the accessory price
                    // would be added.
                    default:

                        return billingAmount;

                }
            }

            else {

                billingAmount = selectedPlan.rentalAmount + selectedPlan.installationCharge;
            }

            // Parsed with Double.parseDouble, unlike the subscriber flow, which uses
            // AmountFormatter, so the price text must be a plain number on this path.
            billingAmount+=Double.parseDouble(selectedProduct.getPrice());
        }

        return billingAmount;
    }

    /**
     * Same exit as the toolbar back arrow set up in setUpScreen, so the hardware back key and the
     * arrow lead to the same screen.
     */
    @Override
    public void onBackPressed() {

        if ((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey("actionable"))) {

            Intent finishIntent = new Intent(BuyAccessories.this, NewExistingUserHomeScreen.class);
            finishIntent.putExtra("UserDetails",getIntent().getExtras().getSerializable("UserDetails"));
            finishIntent.putExtra("From", false);
            startActivity(finishIntent);
        }
        else {

            if( getIntent().getExtras().containsKey("flag_check") );
        }

        finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The Skip item exists only in the DATEPICKER flow, so the skip branch of
        // onOptionsItemSelected runs only there.
        if (getIntent().getExtras().getString("From").equalsIgnoreCase("DATEPICKER")) {

            getMenuInflater().inflate(R.menu.skip_menu, menu);
        }

        return true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Skip logs the event, marks skipPayment and sends the prospect update with "0" in the
        // accessory slot; the reply in onTaskCompleted then opens the cart without an accessory.
        if (item.getItemId() == R.id.action_skip) {

            AnalyticsLogger.logEvent(analytics, "BuyAccessoriesSkipClick", BaseActivity2.analyticsExtras);

            if (getIntent().getExtras().getString("From").equalsIgnoreCase("DATEPICKER")) {

                // Set before the request so the reply handler sees it. If the device is offline it
                // stays set, and the next Buy tap clears it in sendProspectUpdate.
                skipPayment = true;

                if (new NetworkChecker().isNetworkAvailable(activityContext)) {

                    WebServiceClient webServ = new WebServiceClient();
                    webServ.updateProspect(this, prospect.firstName, prospect.lastName, prospect.email, prospect.pincode,
                            prospect.locality, prospect.address, "", prospect.landmark,
                            prospect.prospectId, "0", String.valueOf(prospect.routerOption), prospect.remarks,
                            prospect.leadSource, "", "", "", "", this);


                } else {

                    dialogHelper.showNetworkAlert(true);

                }
            }
        }

        // Other items, including the home arrow, fall through to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the replies to both requests this screen makes and hides the progress shown by
     * onTaskStarted on each path of both. Other service types do nothing.
     */
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceMethod) {

        switch (serviceMethod) {

            case WS_GET_ACCESSORIES:

                if (response.statusCode == 200) {

                    if (!response.isError) {

                        // Only a non-null, non-empty list replaces the current one; otherwise the
                        // no-routers layout is shown in place of the list.
                        if( ( response.accessoryData.getAccessories() != null ) && ( !response.accessoryData.getAccessories().isEmpty() ) && ( response.accessoryData.getAccessories().size() > 0 ) ) {

                            accessories = response.accessoryData.getAccessories();
                            accessoriesList.setVisibility(View.VISIBLE);
                            noRoutersLayout.setVisibility(View.GONE);
                            // A new adapter is bound instead of notifying the old one, because the
                            // old adapter still holds the previous list object.
                            adapter = new AccessoriesAdapter(activityContext, accessories);
                            accessoriesList.setAdapter(adapter);
                        }

                        else {

                            accessoriesList.setVisibility(View.GONE);
                            noRoutersLayout.setVisibility(View.VISIBLE);
                        }

                    }

                    else {

                        // A 200 reply flagged as an error shows the server's message, and the list
                        // stays as it was.
                        dialogHelper.showAlert(response.message, "Alert", "OK", "");

                    }

                    hideProgress();
                }

                else {

                    hideProgress();
                    dialogHelper.showAlert(response.message, "Alert", "OK", "");
                }

                break;

            case WS_PROSPECT_UPDATE:

                hideProgress();

                if (response.statusCode == 200) {

                    if(!response.isError ) {

                        // True means the update came from Skip; false means it came from a Buy tap
                        // through sendProspectUpdate.
                        if (skipPayment) {

                            //Launch Cart Activity with Prospect Id
                            double total = calculateTotal(false);

                            // Total and extras for the skip path: plan and router charges only,
                            // with no Product extra, so the cart carries no accessory.
                            String paymentOf = "Payment for prospect - "
                                    + prospect.prospectId;
                            Intent cartActivity = new Intent(activityContext, CartActivity.class);
                            cartActivity.putExtra("Amount", total);
                            cartActivity.putExtra("Prospect", prospect);
                            cartActivity.putExtra("Plans", planDetails);
                            cartActivity.putExtra("SelectedPackage", selectedPlan);
                            cartActivity.putExtra("FxChoke", false);
                            cartActivity.putExtra("PaymentOf", paymentOf);
                            cartActivity.putExtra("Package_Code", selectedPlan.packageCode);
                            cartActivity.putExtra("UserDetails", userDetails);
                            // Cleared before leaving so that a later update reply is treated as a
                            // Buy.
                            skipPayment = false;
                            startActivity(cartActivity);

                        } else {

                            // Records the bought accessory on the local prospect object, which
                            // launchPayment then passes to the cart.
                            prospect.accessoryId = String.valueOf(selectedProduct.getId());
                            launchPayment();
                        }


                    }

                    else {

                        dialogHelper.showAlert(response.message, "Alert", "OK", "");

                    }
                }

                else {

                    // A non-200 reply opens no cart; the user stays on the list and can tap again.
                    dialogHelper.showAlert(response.message, "Alert", "OK", "");
                }

                break;

        }
    }

    @Override
    public void onTaskStarted(ServiceType serviceMethod) {

        // Runs as each request starts; the matching hideProgress calls are in onTaskCompleted.
        showProgress();

    }

}
