/*
 * Shows accessory products in a horizontal list and sends the user to CartActivity with an amount
 * to pay. The intent's "From" extra picks one of two flows. For DATEPICKER (any case), the
 * prospect and plan come from extras, and the payment button first sends a prospect update;
 * onResponseReceived starts payment once it succeeds. Otherwise the skip button is hidden, loaders
 * fill in user details and products on background threads, and payment starts at once with the
 * product price. The loaders get this activity, and refreshUi lets them post a UiRefresher to the
 * main thread.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beltavex.mobile.apps.c.PlanLookup;
import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.Product;
import com.beltavex.mobile.apps.model.ProspectDetails;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.utility.AppUtils;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class BuyAccessories extends BaseActivity implements View.OnClickListener
{

    private Button skipButton, paymentButton;
    RecyclerView recyclerView;

    /**
     * Starts as an empty Product rather than null. Its id and price feed the prospect update and
     * the cart amount.
     */
    Product product = new Product();
    ProspectDetails prospect;
    TextView selectOptionLabel;
    TextView descriptionView;
    com.beltavex.mobile.apps.d.Plan selectedPackage;
    CityInfo city;
    ActivityReceiver receiver;
    CardView cardView;

    /**
     * Raw list holding Product items, so selectProduct casts each element.
     */
    ArrayList products;
    /**
     * True in the subscriber flow and false in the DATEPICKER flow, set at the end of setUpLayout.
     */
    private boolean userDetailsFlow = false;

    @Override
    public void setUpLayout()
    {
        contentView = inflater.inflate(R.layout.buy_accessories, null);
        container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        Analytics.trackScreen("BuyAccessoriesScreen");

        cardView = (CardView) contentView.findViewById(R.id.root);
        context = this;
        products = new ArrayList<Product>();
        // Lock the not required componant
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Show back button in toolbar
        if (h() != null)
        {
            h().b(true);
            h().a(true);
        }

        SpannableString s = new SpannableString("Buy Accessories");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        h().a(s);

        // Listens for the "com.beltavex.mobile.app.activity" broadcast. The registration here must
        // be matched by the unregister in onDestroy.
        receiver = new ActivityReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(receiver, intentFilter);

        h().a(R.drawable.back_button);
        skipButton = (Button) contentView.findViewById(R.id.skipButton);
        paymentButton = (Button) contentView.findViewById(R.id.paymentButton);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

        // Tells RecyclerView its own size does not depend on adapter contents, so item changes do
        // not force it to lay itself out again.
        recyclerView.setHasFixedSize(true);

        selectOptionLabel = (TextView) contentView.findViewById(R.id.selectOptionLabel);
        descriptionView = (TextView) contentView.findViewById(R.id.description);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        descriptionView.setTextSize(textLabelSize);
        selectOptionLabel.setTextSize(textLabelSize);
        skipButton.setTextSize(buttonTextSize);
        paymentButton.setTextSize(buttonTextSize);

        selectOptionLabel.setPadding(padding, padding, padding, padding);
        skipButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        paymentButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        descriptionView.setPadding(padding, padding, padding, padding);

        skipButton.setOnClickListener(this);
        paymentButton.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        // The launching intent must carry extras with a "From" string, since equalsIgnoreCase is
        // called on it directly.
        String from = getIntent().getExtras().getString("From");

        if (from.equalsIgnoreCase("DATEPICKER"))
        {
            prospect = (ProspectDetails) getIntent().getExtras().getSerializable("ProspectDetails");
            selectedPackage = (com.beltavex.mobile.apps.d.Plan) getIntent().getExtras().getSerializable("SelectedPackage");
            // The prospect's city id is passed, so the products listed belong to that city.
            loadProducts(prospect.cityId);
        }
        else
        {
            skipButton.setVisibility(View.GONE);
            // In the subscriber flow AccessoriesLoader runs on its own thread. The block below may
            // also start a PlanLoader, so both can run at once.
            new Thread(new AccessoriesLoader(this)).start();
        }

        from = getIntent().getExtras().getString("From");
        if (from.equalsIgnoreCase("DATEPICKER"))
        {
            userDetailsFlow = false;
        }
        else {
            userDetailsFlow = true;
            // userDetails is inherited and read before any extra is examined, so it must already
            // be set when this flow starts.
            fetchUserDetails(userDetails.cityId);
            UserDetails extraUserDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
            if (extraUserDetails != null) {
                loadProducts(extraUserDetails.cityId);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The null check keeps onDestroy from unregistering a receiver that was never registered.
        if (receiver != null)
        {
            unregisterReceiver(receiver);
        }

    }

    final void refreshUi()
    {
        // Background loaders call this, and the refresh itself runs on the main thread, where view
        // updates must happen.
        runOnUiThread(new UiRefresher(this));
    }

    public void loadProducts(int planId)
    {
        // Each call starts a new thread, even if another load is still running. Callers in this
        // class pass a city id.
        new Thread(new PlanLoader(this, planId)).start();
    }

    public void fetchUserDetails(int planId)
    {
        new Thread(new UserDetailsLoader(this, planId)).start();
    }

    @Override
    public void onRequestFailed(WebServiceType requestType)
    {
        // A failure only hides the progress dialog; the user sees no message.
        dismissProgressDialog();
    }

    @Override
    public void onResponseReceived(ServiceResponse response, WebServiceType requestType)
    {
        switch (requestType)
        {
            case WS_PROSPECT_UPDATE:
                dismissProgressDialog();
                if (response.statusCode == HttpURLConnection.HTTP_OK)
                {
                    if (!response.hasError)
                    {
                        // Stores the chosen product id on the prospect before payment starts, so
                        // the prospect extra sent to the cart carries it.
                        prospect.productId = String.valueOf(product.id);
                        startPayment(true);

                    }
                    else
                    {
                        // A 200 response can still carry an application error, so hasError is
                        // checked separately from the status code.
                        AlertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                    }
                }
                else
                {
                    AlertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                }

                break;

            default:
                break;
        }
    }

    /**
     * The sum is the plan price plus additionalCharges. deviceOption 1 or 2 adds the city's
     * matching option charge, and applyAccessories adds product.price parsed as a double. For
     * example, price 500, charges 50, option 1 charge 1000 and product "299" give 1849. Any other
     * deviceOption leaves the total at 0. This needs prospect and selectedPackage, so it only
     * makes sense in the DATEPICKER flow.
     */
    public double calculateTotal(boolean applyAccessories)
    {
        double total = 0;
        if (!applyAccessories)
        {
            if (prospect.deviceOption == 0)
            {
                total = selectedPackage.price + selectedPackage.additionalCharges;
            }
            else
            {
                PlanLookup planLookup = new PlanLookup();
                // Option charges come from the CityInfo that PlanLookup returns for the prospect's
                // city, not from the city field.
                CityInfo cityInfo = planLookup.getCity(prospect.cityId);

                if (prospect.deviceOption == 1)
                {
                    total = cityInfo.optionOneCharge + selectedPackage.price + selectedPackage.additionalCharges;
                }
                else if (prospect.deviceOption == 2)
                {
                    total = cityInfo.optionTwoCharge + selectedPackage.price + selectedPackage.additionalCharges;
                }
            }
        }
        else
        {
            if (prospect.deviceOption == 0)
            {
                // Double.parseDouble throws if product.price is null or not numeric.
                total = selectedPackage.price + selectedPackage.additionalCharges + Double.parseDouble(product.price);
            }
            else
            {
                PlanLookup planLookup = new PlanLookup();
                CityInfo cityInfo = planLookup.getCity(prospect.cityId);

                if (prospect.deviceOption == 1)
                {
                    total = cityInfo.optionOneCharge + selectedPackage.price + selectedPackage.additionalCharges + Double.parseDouble(product.price);
                }
                else if (prospect.deviceOption == 2)
                {
                    total = cityInfo.optionTwoCharge + selectedPackage.price + selectedPackage.additionalCharges + Double.parseDouble(product.price);
                }
            }

        }
        return total;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.skipButton:
                // The button is disabled before any work, so a second quick tap does nothing. The
                // view is handed to SkipDelayTask, which runs 200 ms later on this thread's
                // looper.
                v.setClickable(false);
                v.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new SkipDelayTask(this, v), 200);
                Analytics.trackEvent("SkipButton", "SkipBuyingDevice", "DeviceBuyingSkip");
                // Skipping pays for the plan without the accessory.
                startPayment(false);
                break;

            case R.id.paymentButton:
                v.setClickable(false);
                v.setEnabled(false);
                Handler handler1 = new Handler();
                handler1.postDelayed(new PaymentDelayTask(this, v), 200);
                Analytics.trackEvent("PaymentButton", "ProceedToPayment", "MakePayment");

                String from = getIntent().getExtras().getString("From");

                if (from.equalsIgnoreCase("DATEPICKER"))
                {
                    // In the DATEPICKER flow the server is updated first, and payment starts only
                    // from onResponseReceived after a successful reply.
                    sendProspectUpdate();
                }
                else
                {
                    startPayment(true);
                }

                break;
        }
    }

    /**
     * Runs only when NetworkChecker reports a connection; otherwise it shows the network error
     * dialog. The current product id and deviceOption are sent as strings. This activity is passed
     * as both context and listener, so the reply arrives in onResponseReceived as
     * WS_PROSPECT_UPDATE.
     */
    public void sendProspectUpdate()
    {

        NetworkChecker networkChecker = new NetworkChecker();

        if (networkChecker.isNetworkAvailable(context))
        {
            ProspectService prospectService = new ProspectService();

            prospectService.updateProspect(this,
                    prospect.prospectId,
                    prospect.mobileNumber,
                    prospect.emailId,
                    prospect.address,
                    prospect.locality,
                    prospect.password,
                    prospect.fatherName,
                    prospect.dateOfBirth,
                    prospect.name,
                    String.valueOf(product.id),
                    String.valueOf(prospect.deviceOption),
                    prospect.alternateNumber,
                    prospect.packageCode,
                    "",
                    this);
        }
        else
        {

            AlertDialogHelper.showNetworkError(true);

        }
    }

    public void startPayment(boolean applyAccessories)
    {
        // "From" is read again here, so the same intent extras decide the payment branch as in
        // setUpLayout.
        String from = getIntent().getExtras().getString("From");

        if (from.equalsIgnoreCase("DATEPICKER"))
        {
            // The cart receives the Product extra only when accessories apply, which matches
            // whether calculateTotal added the product price.
            double total = calculateTotal(applyAccessories);
            String PaymentOf = "Payment for prospect - " + prospect.name;

            Intent i = new Intent(context, CartActivity.class);
            i.putExtra("Amount", total);
            i.putExtra("Prospect", prospect);
            i.putExtra("Plans", plans);
            i.putExtra("SelectedPackage", selectedPackage);
            i.putExtra("FxChoke", false);
            i.putExtra("PaymentOf", PaymentOf);
            i.putExtra("Package_Code", selectedPackage.packageCode);


            if (applyAccessories)
            {
                i.putExtra("Product", product);
            }
            i.putExtra("UserDetails", userDetails);
            startActivity(i);

        }
        else
        {
            // In the subscriber flow the amount is just the product price. The package code comes
            // from the inherited plans.activePlan, so plans must be loaded by this point.
            if (product != null)
            {

                String PaymentOf = "Accessories Payment for subscriber - " + userDetails.name;
                Intent i = new Intent(context, CartActivity.class);
                i.putExtra("Amount", AppUtils.parseAmount(product.price));
                i.putExtra("Plans", plans);
                i.putExtra("CityName", city);
                i.putExtra("PaymentOf", PaymentOf);
                i.putExtra("Product", product);
                i.putExtra("FxChoke", false);
                i.putExtra("UserDetails", userDetails);
                i.putExtra("Package_Code", plans.activePlan.packageCode);
                startActivity(i);
            }


        }
    }

    /**
     * Marks at most one item selected by its position in the list, not by any id field. On four
     * items, selectProduct(2) sets only index 2 to true. An argument out of range clears every
     * flag.
     */
    public void selectProduct(int productId)
    {
        for (int i = 0; i < products.size(); i++)
        {
            if (i == productId)
            {
                ((Product) products.get(i)).selected = true;
            }
            else
            {
                ((Product) products.get(i)).selected = false;
            }
        }
    }

}
