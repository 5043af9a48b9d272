/*
 * Sets up a payment screen whose tabs each hold one payment mode, reading the plan, user, amount
 * and payment purpose from the launching intent. A prospect (no UserDetails extra) gets its four
 * tabs at once. An existing customer first has its city info looked up and a bill-details request
 * sent, and its tabs are built only when a WS_FETCH_CARDDETAILS response reaches onWebResponse.
 * tabFragments and the tab strip are filled in the same order and shared with the pager adapter
 * and tab listener. A broadcast receiver registered in initScreen is unregistered in onDestroy.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import com.google.android.material.tabs.TabLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.ViewGroup;

import com.beltavex.mobile.apps.custom.CustomViewPager;
import com.beltavex.mobile.apps.dao.PlanFetcher;
import com.beltavex.mobile.apps.dao.PlanLookup;
import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.Plan;
import com.beltavex.mobile.apps.model.PlanList;
import com.beltavex.mobile.apps.model.Product;
import com.beltavex.mobile.apps.model.ProspectDetails;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.utility.AppUtils;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;

import org.json.JSONArray;

public class PayBillsActivity extends BaseActivity {

    /**
     * Set only when PaymentOf contains "upgrade" in any letter case; null for every other payment.
     */
    public Plan selectedPlan;
    CustomViewPager viewPager;
    /**
     * Starts empty and is replaced only by a successful card-details response; its size picks
     * which tab layout onWebResponse builds.
     */
    ArrayList savedCards;
    PayBillsPagerAdapter pagerAdapter;
    /**
     * Filled by loadBillInfo only on the existing-customer path; its otherPaymentModes decides
     * whether an "Other Modes" tab is added.
     */
    CityInfo billInfo;
    /**
     * Kept in step with the tab strip: each fragment is added at the same position as its tab
     * title, so list index and tab position name the same payment mode.
     */
    public ArrayList tabFragments;
    public String paymentOf;
    /**
     * Read from the intent for prospects, and for customers when PaymentOf contains "payment for
     * prospect"; otherwise it stays null.
     */
    public ProspectDetails prospect;
    private ActivityReceiver refreshReceiver;
    TabLayout tabLayout;
    private Product product;
    /**
     * Already rounded through amountFormat in initScreen before it is sent to the server as a
     * string.
     */
    public Double amount;

    @Override
    public void initScreen() {
        contentView = layoutInflater.inflate(R.layout.notifications, null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Analytics.trackScreen("PayBillsScreen");
        // The side drawer is locked closed while the payment tabs are shown.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        SpannableString titleString = new SpannableString("Pay Bills");
        titleString.setSpan(new TypefaceSpan("sans-serif"), 0, titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        getSupportActionBar().setTitle(titleString);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        currentActivity = this;
        tabFragments = new ArrayList();
        savedCards = new ArrayList();
        // Created and registered here and released in onDestroy, which unregisters it only when it
        // is non-null.
        refreshReceiver = new ActivityReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(refreshReceiver, filter);

        tabLayout = (TabLayout) contentView.findViewById(R.id.tabLayout1);
        // Plans from the intent are replaced by fetchBillDetails on the existing-customer path.
        planList = (PlanList)getIntent().getExtras().getSerializable("Plans");
        userDetails = (UserDetails)getIntent().getExtras().getSerializable("UserDetails");
        // Bundle.getDouble returns 0.0 when "Amount" is absent; the value is then formatted with
        // amountFormat and parsed back, so it keeps only the precision that format prints.
        amount = getIntent().getExtras().getDouble("Amount");
        amount = AppUtils.toDouble(amountFormat.format(amount));
        // PaymentOf must be present: it is lowercased below and in onWebResponse, which throws on
        // null.
        paymentOf = getIntent().getExtras().getString("PaymentOf");
        // Product is optional and stays null when the extra is absent.
        if(getIntent().getExtras().containsKey("Product"))
        product = (Product)getIntent().getExtras().getSerializable("Product");

        viewPager = (CustomViewPager)findViewById(R.id.notificationPager);
        // Matching is a case-insensitive substring test, so for example "Plan Upgrade" also reads
        // the SelectedPlan extra.
        if(paymentOf.toLowerCase().contains("upgrade")){
            selectedPlan = (Plan)getIntent().getExtras().getSerializable("SelectedPlan");
        }

        // A null UserDetails extra marks a prospect: no request is sent and the four standard tabs
        // are built right away.
        if(userDetails == null){
            prospect = (ProspectDetails)getIntent().getExtras().getSerializable("Prospect");
            CreditCardPaymentFragment creditCardPaymentFragment = new CreditCardPaymentFragment();
            tabFragments.add(creditCardPaymentFragment);

            DebitCardPaymentFragment debitCardPaymentFragment = new DebitCardPaymentFragment();
            tabFragments.add(debitCardPaymentFragment);

            NetBankingFragment netBankingFragment = new NetBankingFragment();
            tabFragments.add(netBankingFragment);

            WalletFragment walletFragment = new WalletFragment();
            tabFragments.add(walletFragment);

            tabLayout.addTab(tabLayout.newTab().setCustomView(formatTabTitle("Credit Cards")));
            tabLayout.addTab(tabLayout.newTab().setCustomView(formatTabTitle("Debit Cards")));
            tabLayout.addTab(tabLayout.newTab().setCustomView(formatTabTitle("NetBanking")));
            tabLayout.addTab(tabLayout.newTab().setCustomView(formatTabTitle("Wallets")));
            // GRAVITY_FILL spreads the tabs across the full strip width.
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            pagerAdapter = new PayBillsPagerAdapter(this, getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Using the fragment count as the offscreen limit keeps every page alive; for example,
            // with four tabs no page is destroyed while swiping.
            viewPager.setOffscreenPageLimit(tabFragments.size());
            // Swipes on the pager update the selected tab, and the tab listener below is handed
            // the same pager.
            viewPager.addOnPageChangeListener(new com.google.android.material.tabs.TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(new PaymentTabSelectedListener(this, viewPager));

        }
        else{
            // existing customers get their tabs once the saved cards are fetched
            loadBillInfo(userDetails);
            fetchBillDetails();
        }

        // Applied on both paths, even while an existing customer's tab strip is still empty.
        tabLayout.getLayoutParams().height = getTabLayoutHeight();

        toolbar.setNavigationOnClickListener(new PayBillsNavigationListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(refreshReceiver != null){
            unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Resolves the city record for the user's cityId; onWebResponse reads its otherPaymentModes
     * when deciding on the Other Modes tab.
     */
    public void loadBillInfo(UserDetails userDetails) {
        PlanLookup lookup = new PlanLookup();
        this.billInfo = lookup.getCityInfo(userDetails.cityId);
    }


    @Override
    public void onRequestError(WebServiceType webServiceType) {
        // The loader is hidden on a request error.
        hideLoader();
    }

    @Override
    public void onWebResponse(ServiceResponse serviceResponse, WebServiceType webServiceType) {
        switch (webServiceType) {
            case WS_FETCH_CARDDETAILS:

                // A null response leaves the screen without tabs, and only the loader is hidden.
                if (serviceResponse != null) {

                    if (serviceResponse.statusCode == 200) {
                        if (!serviceResponse.hasError) {

                            // savedCards is replaced only when the status is 200, hasError is
                            // false and data is a list; any other case keeps the empty list from
                            // initScreen, so the layout without Saved Cards is built.
                            if (serviceResponse.data instanceof ArrayList) {
                                savedCards = (ArrayList) serviceResponse.data;
                            }
                        }
                    }

                    // With no saved cards the tabs are Credit, Debit, NetBanking and Wallets, plus
                    // Other Modes when available, giving four or five.
                    if(savedCards.size() == 0){
                        if (paymentOf.toLowerCase().contains("payment for prospect")) {
                            prospect = (ProspectDetails) getIntent().getExtras().getSerializable("Prospect");
                        }
                        CreditCardPaymentFragment creditCardPaymentFragment = new CreditCardPaymentFragment();
                        tabFragments.add(creditCardPaymentFragment);

                        DebitCardPaymentFragment debitCardPaymentFragment = new DebitCardPaymentFragment();
                        tabFragments.add(debitCardPaymentFragment);

                        NetBankingFragment netBankingFragment = new NetBankingFragment();
                        tabFragments.add(netBankingFragment);

                        WalletFragment walletFragment = new WalletFragment();
                        tabFragments.add(walletFragment);

                        tabLayout.addTab(tabLayout.newTab().setCustomView(formatTabTitle("Credit Cards")));
                        tabLayout.addTab(tabLayout.newTab().setCustomView(formatTabTitle("Debit Cards")));
                        tabLayout.addTab(tabLayout.newTab().setCustomView(formatTabTitle("NetBanking")));
                        tabLayout.addTab(tabLayout.newTab().setCustomView(formatTabTitle("Wallets")));
                        try {
                            // the "Other Modes" tab is only shown when the city offers extra payment modes
                            JSONArray EGVArray = new JSONArray(billInfo.otherPaymentModes);
                            if (EGVArray.length() > 0) {
                                tabLayout.addTab(tabLayout.newTab().setCustomView(formatTabTitle("Other Modes")));

                                OtherModesFragment egvFragment = new OtherModesFragment();
                                tabFragments.add(egvFragment);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

                        pagerAdapter = new PayBillsPagerAdapter(this, getSupportFragmentManager());
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setOffscreenPageLimit(tabFragments.size());
                        viewPager.addOnPageChangeListener(new com.google.android.material.tabs.TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                        tabLayout.setOnTabSelectedListener(new PaymentTabSelectedListener(this, viewPager));
                    }
                    else {

                        if (paymentOf.toLowerCase().contains("payment for prospect")) {
                            prospect = (ProspectDetails) getIntent().getExtras().getSerializable("Prospect");
                        }
                        CreditCardPaymentFragment creditCardPaymentFragment = new CreditCardPaymentFragment();
                        tabFragments.add(creditCardPaymentFragment);

                        DebitCardPaymentFragment debitCardPaymentFragment = new DebitCardPaymentFragment();
                        tabFragments.add(debitCardPaymentFragment);

                        SavedCardsFragment savedCardsFragment = new SavedCardsFragment();
                        tabFragments.add(savedCardsFragment);

                        NetBankingFragment netBankingFragment = new NetBankingFragment();
                        tabFragments.add(netBankingFragment);

                        WalletFragment walletFragment = new WalletFragment();
                        tabFragments.add(walletFragment);

                        tabLayout.addTab(tabLayout.newTab().setCustomView(formatTabTitle("Credit Cards")));
                        tabLayout.addTab(tabLayout.newTab().setCustomView(formatTabTitle("Debit Cards")));
                        tabLayout.addTab(tabLayout.newTab().setCustomView(formatTabTitle("Saved Cards")));
                        tabLayout.addTab(tabLayout.newTab().setCustomView(formatTabTitle("NetBanking")));
                        tabLayout.addTab(tabLayout.newTab().setCustomView(formatTabTitle("Wallets")));
                        try {
                            JSONArray EGVArray = new JSONArray(billInfo.otherPaymentModes);
                            if (EGVArray.length() > 0) {
                                tabLayout.addTab(tabLayout.newTab().setCustomView(formatTabTitle("Other Modes")));

                                OtherModesFragment egvFragment = new OtherModesFragment();
                                tabFragments.add(egvFragment);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

                        pagerAdapter = new PayBillsPagerAdapter(this, getSupportFragmentManager());
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setOffscreenPageLimit(tabFragments.size());
                        viewPager.addOnPageChangeListener(new com.google.android.material.tabs.TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    }

                    // Attached on both layouts once the tabs exist.
                    tabLayout.setOnTabSelectedListener(new PaymentTabSelectedListener(this, viewPager));
                    // Selecting position 0 starts both the pager and the strip on Credit Cards;
                    // the guard skips this when nothing was added.
                    if (tabFragments.size() > 0 && tabLayout.getTabCount() > 0) {
                        tabLayout.getTabAt(0).select();
                    }
                }
                break;
            default:
                break;
        }
        // Runs for every response type, not only card details.
        hideLoader();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 999 is passed on to this screen's caller, and the
        // screen then closes.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Sends the bill-details request for an existing customer, passing this activity as the
     * listener; the tab layout is built only from the card-details response.
     */
    private void fetchBillDetails(){
        if(new NetworkChecker().isNetworkAvailable(this)) {
            // Plans are reloaded for customerId; with no active plan no request is sent and no
            // tabs appear.
            planList = new PlanFetcher().getPlans(customerId);
            if(planList != null && planList.activePlan != null) {
                // The amount is sent in its Double string form, so 499.0 becomes "499.0".
                new ProspectService().fetchBillDetails(this, customerId, String.valueOf(amount), planList.activePlan.id, userDetails.accountNumber, this);
            }
        } else {
            // Without a network the no-network alert is shown and no request is made.
            alertHelper.showNoNetworkAlert(true);
        }
    }

}
