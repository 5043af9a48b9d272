/*
 * Shows the products for a prospect's city and, when the buy button is tapped, sends the prospect
 * with a purchase option to ProspectService, then routes on the reply. initialize reads the
 * prospect, user and FxChoke flag from the Intent, sizes the views and calls loadProducts, which
 * flags the first product selected and hands drawing to LoadProductsTask on the UI thread.
 * startPurchase sends the update with this activity as listener; onServiceStart shows progress and
 * the WS_PROSPECT_UPDATE reply hides it. A successful reply opens ConfirmDetails or AddDocuments,
 * or, when FxChoke is set, CartActivity with an amount from getPlanAmount and the first product.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.cardview.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.prospect.AddDocuments;
import com.beltavex.mobile.apps.dao.PlanLookup;
import com.beltavex.mobile.apps.database.ProductLoader;
import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.Product;
import com.beltavex.mobile.apps.model.ProspectDetails;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.shop.accessories.AccessoryList;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.utility.ModelBridge;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;

public class BuySwitchActivity extends BaseActivity implements View.OnClickListener {
    ImageView deviceImage;
    CardView deviceCard;
    TextView selectOptionLabel;
    ProspectDetails prospect;
    private ActivityReceiver receiver;
    CardView rootCard;
    LinearLayout contentLayout;
    TextView htmlText;
    /**
     * Raw list of Product objects; loadProducts replaces it with the loader's result for the
     * prospect's city, and the FxChoke payment path reads its first element.
     */
    public ArrayList products = new ArrayList();
    private Button buyButton;
    private Button cancelButton;
    /**
     * Purchase option that startPurchase copies into prospect.purchaseOption; getPlanAmount maps 1
     * and 2 to the city's two option amounts.
     */
    int selectedOption;
    /**
     * Read from the FxChoke extra; when true, a successful update goes straight to the cart
     * instead of the details and documents screens.
     */
    boolean fxChoke;


    @Override
    public void initialize() {
        /* Layout Inflating Code */
        contentView = inflater.inflate(R.layout.activity_buy_switch, null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Analytics.trackScreen("BuySwitchScreen");

        /* For Disabling the menu */
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        /* Creating Actionbar */
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        /* Updating title */
        SpannableString s = new SpannableString("Buy Now");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        /* Initialization Code */
        context = this;
        // Registered for the app's activity broadcast action; onDestroy unregisters it, and its
        // null check covers an activity destroyed before this line ran.
        receiver = new ActivityReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(receiver, filter);

        // getExtras() is dereferenced without a check, so the starting Intent must carry extras;
        // FxChoke is unboxed to a boolean, so it must be present too.
        prospect = (ProspectDetails) getIntent().getExtras().getSerializable("Prospect");
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
        fxChoke = (Boolean) getIntent().getExtras().getSerializable("FxChoke");

        rootCard = (CardView) contentView.findViewById(R.id.root);
        deviceImage = (ImageView) contentView.findViewById(R.id.deviceImage);
        deviceCard = (CardView) contentView.findViewById(R.id.deviceCard1);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.root2);
        htmlText = (TextView) contentView.findViewById(R.id.htmlText);
        buyButton = (Button) contentView.findViewById(R.id.buyButton);
        cancelButton = (Button) contentView.findViewById(R.id.cancelButton);
        selectOptionLabel = (TextView) contentView.findViewById(R.id.selectOptionLabel);

        // With this value startPurchase sends option 2, and getPlanAmount then returns the city's
        // optionTwoAmount.
        selectedOption = 2;

        // Hidden before products load; when the loader finds none, loadProducts posts no task and
        // this method leaves it hidden.
        rootCard.setVisibility(View.GONE);

        loadProducts();

        selectOptionLabel.setTextSize(contentTextSize) ;
        buyButton.setTextSize(buttonTextSize);
        cancelButton.setTextSize(buttonTextSize);

        selectOptionLabel.setPadding(smallSpacing,smallSpacing,smallSpacing,smallSpacing);
        buyButton.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding);
        cancelButton.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding);

        // The image spans the screen width less one large spacing, e.g. 1080 px with largeSpacing
        // 48 gives 1032 px; the height is a fixed pixel value that is not scaled by density.
        deviceImage.getLayoutParams().width = (int) (getResources().getDisplayMetrics().widthPixels - largeSpacing);
        deviceImage.getLayoutParams().height = 499;

        htmlText.setPadding(smallSpacing, smallSpacing, smallSpacing, smallSpacing);

        htmlText.setTextSize(contentTextSize);



        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) deviceCard.getLayoutParams();
        // Half a large spacing on each side and a full one above and below, e.g. largeSpacing 48
        // gives 24, 48, 24, 48.
        layoutParams.setMargins(largeSpacing / 2, largeSpacing, largeSpacing / 2, largeSpacing);

        buyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new BackClickListener(this)) ;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Fetches the city's products on the calling thread, so prospect must already be set; a null
     * or empty result posts nothing, otherwise the first product is flagged before
     * LoadProductsTask is queued.
     */
    public void loadProducts() {
        products = new ProductLoader().getProducts(prospect.cityId);

        if (products != null && products.size() > 0) {
            Product product = (Product) products.get(0);
            product.selected = true;
            runOnUiThread(new LoadProductsTask(this));
        }
    }

    @Override
    public void onServiceStart(WebServiceType webServiceType) {
        showProgress();
    }

    @Override
    public void onServiceResponse(final ServiceResponse serviceResponse, final WebServiceType webServiceType) {
        // Only WS_PROSPECT_UPDATE is handled; any other service type falls through with no effect.
        switch (webServiceType) {
            case WS_PROSPECT_UPDATE:
                hideProgress();
                // Success needs both a 200 status and failed false; missing either shows the
                // server's message in an alert.
                if(serviceResponse.statusCode==200) {

                    if(!serviceResponse.failed) {


                        if(!fxChoke) {
                            // Without both an area and a building name the user goes to
                            // ConfirmDetails first; break leaves the switch so no other screen
                            // starts.
                            if (TextUtils.isEmpty(prospect.areaName) || TextUtils.isEmpty(prospect.buildingName)) {
                                Intent intent = new Intent(BuySwitchActivity.this,ConfirmDetails.class);
                                intent.putExtra("ProspectDetails",prospect);
                                intent.putExtra("UserDetails",userDetails);
                                startActivity(intent);
                                break;
                            }

                            // With area and building present, both branches start AddDocuments
                            // with the user and prospect.
                            if(prospect.documents.size() > 0)
                            {
                                Intent intent = new Intent(BuySwitchActivity.this,AddDocuments.class);
                                intent.putExtra("UserDetails",userDetails);
                                intent.putExtra("ProspectDetails",prospect);
                                startActivity(intent);
                            }
                            else
                            {
                                Intent intent = new Intent(BuySwitchActivity.this,AddDocuments.class);
                                intent.putExtra("UserDetails",userDetails);
                                intent.putExtra("ProspectDetails",prospect);
                                startActivity(intent);
                            }
                            ;
                        }
                        else
                        {
                            // For prospect number 1234 this reads "Switch Payment for prospect -
                            // 1234".
                            String paymentOf = "Switch Payment for prospect - "+prospect.prospectNumber;
                            // Reads purchaseOption, which startPurchase set before the update went
                            // out.
                            double planAmount = getPlanAmount(prospect);
                            // Set before the prospect is converted below, so the cart's prospect
                            // carries the first product's id; products must hold at least one item
                            // here.
                            prospect.productId = "" + ((Product) products.get(0)).id;
                            // The cart reads the models prospect, user and city and the product as
                            // an accessory: the legacy ones are handed on as those, the user with
                            // the prospect's mobile number that the payment is started for.
                            Product product = (Product) products.get(0);
                            com.beltavex.mobile.apps.models.UserDetails user = ModelBridge.as(userDetails, com.beltavex.mobile.apps.models.UserDetails.class);
                            user.mobileNo = prospect.mobileNumber;
                            Intent intent = new Intent(context,CartActivity.class);
                            intent.putExtra("Amount",planAmount);
                            intent.putExtra("Prospect",ModelBridge.as(prospect, com.beltavex.mobile.apps.models.ProspectDetails.class));
                            intent.putExtra("Plans",planDetails);
                            // The accessory is built from the first product, with its price given
                            // as text in both price positions.
                            intent.putExtra("Product",new AccessoryList.Accessory(String.valueOf(product.id), product.name, product.description, "", String.valueOf(product.price), String.valueOf(product.price), 0));
                            intent.putExtra("FxChoke",fxChoke);
                            intent.putExtra("PaymentOf",paymentOf);
                            intent.putExtra("CityName",new CityLocator().getCityById(prospect.cityId));
                            intent.putExtra("UserDetails",user);
                            startActivity(intent);
                        }

                    }
                    else
                    {

                        AlertDialogHelper.showAlert(serviceResponse.message, "Alert", "OK", "");
                    }

                }
                else
                {

                    AlertDialogHelper.showAlert(serviceResponse.message, "Alert", "OK", "");

                }
                break;
        }
    }

    /**
     * Returns 0 when purchaseOption is 0 or anything other than 1 or 2; otherwise it looks up the
     * city's CityInfo, e.g. option 2 in a city whose optionTwoAmount is 750.0 yields 750.0.
     */
    public double getPlanAmount(ProspectDetails prospect)
    {

        double amount = 0 ;
        if (prospect.purchaseOption != 0) {
            PlanLookup planlookup = new PlanLookup();
            CityInfo info = planlookup.getCityInfo(prospect.cityId);
            if (prospect.purchaseOption == 1)
                amount = info.optionOneAmount;
            else if (prospect.purchaseOption == 2)
                amount = info.optionTwoAmount;
        }

        return amount;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancelButton:
                // Cancelling only records the event and closes this screen; the prospect is not
                // updated.
                Analytics.trackEvent("CancelButton","CancelBuyingProcess","CancelProcess");
                finish();
                break;
            case R.id.buyButton:

                // Disabled at once so repeated taps don't send several updates;
                // DelayedEnableClickTask is handed the view 200 ms later.
                v.setClickable(false);
                v.setEnabled(false);

                new Handler().postDelayed(new DelayedEnableClickTask(this, v), 200L);

                Analytics.trackEvent("BuyButton", "ContinueBuyingProcess", "ContinueProcess");
                startPurchase();
                break;

        }
    }

    /**
     * Without a network only the network alert shows and purchaseOption is left as it was;
     * otherwise selectedOption is copied into the prospect first so getPlanAmount can read it when
     * the reply arrives.
     */
    public void startPurchase() {

        if(new NetworkChecker().isNetworkAvailable(context))
        {
            prospect.purchaseOption = selectedOption;

            ProspectService prospectService = new ProspectService();

            // Sends the prospect's fields, the option as a string and an empty value, with this
            // activity receiving onServiceStart and onServiceResponse.
            prospectService.updateProspect(this,prospect.firstName,prospect.lastName,prospect.mobileNumber,prospect.emailId,prospect.address,prospect.areaName,prospect.buildingName,prospect.landmark,prospect.prospectNumber,prospect.productId,
                    String.valueOf(prospect.purchaseOption),prospect.planCode,prospect.remarks,"",BuySwitchActivity.this);
        }
        else
        {

            AlertDialogHelper.showNetworkAlert(true);
        }

    }


}
