/*
 * Shows the payment choices for one order and lets the user either open a web checkout or pay
 * through the AmazonPay silent-pay library. setUpContent reads the order extras and starts a
 * worker thread. That thread's remote-config fetch ends in populateOptions, which parses the
 * options, sorts them and binds the rows. The amazonLinked and balance fields are written by the
 * balance and sign-out callbacks, and the adapter reads them again on each notifyDataSetChanged.
 * Linking opens an authorization screen (request 111), whose result triggers a balance fetch; a
 * web checkout returns under request 999.
 */
package com.beltavex.mobile.apps;

import amazonpay.silentpay.APayCallback;
import amazonpay.silentpay.APayError;
import amazonpay.silentpay.AmazonPay;
import amazonpay.silentpay.EncryptedRequest;
import amazonpay.silentpay.GetBalanceRequest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;

import com.beltavex.mobile.apps.models.PaymentOptionItem;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webviews.BilldeskWeb3DSecure;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.android.gms.tasks.OnCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOptions extends BaseActivity2 {
    RecyclerView recyclerView;
    PaymentOptionsAdapter adapter;
    Typeface typeface;
    private FirebaseRemoteConfig remoteConfig;
    String configJson;
    String url, paymentOf, data,amount, sellerOrderId,customInformation;
    /**
     * Static so buildChargeParams can read it as PaymentOptions.cityId. It is set from the CITY_ID
     * extra in setUpContent and also passed to PaymentStatusTask.
     */
    public static int cityId;
    /**
     * Handed to the adapter as the same list object, so the rows show exactly what populateOptions
     * appends here; each call appends without clearing first.
     */
    ArrayList<PaymentOptionItem> paymentOptions = new ArrayList<>();
    /**
     * True only after a successful balance fetch. onBindViewHolder uses it to choose between the
     * balance with pay and delink controls and a Link Account prompt.
     */
    boolean amazonLinked = false;
    /**
     * Balance text from the last successful fetch, shown trimmed in the AmazonPay row.
     */
    String balance = "";
    boolean optionsLoaded;

    /**
     * Signs the user out through the Login with Amazon AuthorizationManager. Success and error are
     * handled the same way: the account is marked unlinked and the rows are refreshed, so the
     * AmazonPay row returns to its Link Account state. runOnUiThread keeps the adapter update on
     * the main thread, whatever thread the listener runs on.
     */
    private void delinkAccount() {
        com.amazon.identity.auth.device.api.authorization.AuthorizationManager.signOut(this, new com.amazon.identity.auth.device.api.Listener<Void, com.amazon.identity.auth.device.AuthError>() {
            @Override
            public void onError(com.amazon.identity.auth.device.AuthError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        amazonLinked = false;
                        optionsLoaded = true;
                        adapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onSuccess(Void result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        amazonLinked = false;
                        optionsLoaded = true;
                        adapter.notifyDataSetChanged();
                    }
                });

            }

        });
    }

    /**
     * Class that renders a row in RecyclerView
     */
    private class PaymentOptionsAdapter extends RecyclerView.Adapter<PaymentOptionsAdapter.PaymentOptionViewHolder> {
        ArrayList<PaymentOptionItem> items;
        /**
         * Shared by the row and pay-button handlers, so an accepted click on either one also
         * starts the wait for the other.
         */
        private long lastClickTime = 0;

        /**
         * Keeps the caller's list itself, not a copy, so later changes to paymentOptions appear
         * after a notify.
         */
        PaymentOptionsAdapter(ArrayList<PaymentOptionItem> items, Context context) {
            this.items = items;
        }

        @Override
        public PaymentOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_options_item, parent, false);
            return new PaymentOptionViewHolder(itemView);
        }

        /**
         * The authorization result comes back under request 111, and onActivityResult then calls
         * fetchAmazonBalance.
         */
        private void linkAccount() {
            startAmazonLogin();
        }

        @SuppressLint({"SetTextI18n", "CheckResult"})
        @Override
        public void onBindViewHolder(PaymentOptionViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.titleView.setText(items.get(position).getGateway());

            // The image field is parsed as a URI and loaded by the Fresco SimpleDraweeView.
            Uri imageUri = Uri.parse(items.get(position).getImage());
            holder.iconView.setImageURI(imageUri);

            // The offer line is shown only for a non-null, non-empty message; otherwise it is GONE
            // so it takes no space.
            if (items.get(position).getOfferMessage() != null && !items.get(position).getOfferMessage().isEmpty() && !items.get(position).getOfferMessage().equals("")) {
                holder.offerView.setVisibility(View.VISIBLE);
                holder.offerView.setText(items.get(position).getOfferMessage());
            } else {
                holder.offerView.setVisibility(View.GONE);
            }
            // A non-empty btn_text shows the pay button with that label. The sdk branch below can
            // hide it again for an unlinked AmazonPay row.
            if (items.get(position).getButtonText() != null && !items.get(position).getButtonText().isEmpty() && !items.get(position).getButtonText().equals("")) {
                holder.payButton.setVisibility(View.VISIBLE);
                holder.payButton.setText(items.get(position).getButtonText());
                holder.payButton.setClickable(true);
            } else {
                holder.payButton.setVisibility(View.GONE);
            }
            // The action field decides how a row behaves. An 'sdk' row with choice amazon_sdk
            // shows the link, balance and pay controls, and a 'url' row responds to a tap on the
            // whole row. An empty or other action leaves the row as bound above.
            if (items.get(position).getAction() != null && !items.get(position).getAction().isEmpty() && !items.get(position).getAction().equals("")) {
                if (items.get(position).getAction().equals("sdk")) {
                    if (items.get(position).getChoice().equals("amazon_sdk")) {
                        holder.payButton.setTag(items.get(position).getChoice());
                        holder.itemView.setClickable(false);
                        // Linked: the balance is shown as HTML with an orange label, along with
                        // the pay and delink controls. For example, a balance of ' 120.00 ' is
                        // displayed as Pay balance: 120.00.
                        if (amazonLinked) {
                            String sp = "<font color=#FE9900>Pay balance: </font> <font color=#00000>" + balance.trim() + "</font>";
                            holder.balanceView.setText(Html.fromHtml(sp));
                            holder.balanceView.setClickable(false);
                            holder.payButton.setVisibility(View.VISIBLE);
                            holder.payButton.setClickable(true);
                            holder.delinkView.setVisibility(View.VISIBLE);
                        } else {
                            holder.balanceView.setText("Link Account");
                            holder.balanceView.setTextColor(getResources().getColor(R.color.aPay_color));
                            holder.balanceView.setClickable(true);
                            holder.payButton.setVisibility(View.GONE);
                            holder.payButton.setClickable(false);
                            holder.delinkView.setVisibility(View.GONE);
                        }
                        holder.delinkView.setClickable(true);
                    }
                } else if (items.get(position).getAction().equals("url")) {
                    holder.itemView.setClickable(true);
                }
            }

            // Listeners are set again on every bind because holders are reused, and each one
            // replaces the listener left from the row this holder showed before.
            holder.delinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delinkAccount();
                }
            });

            holder.balanceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Linking starts only while the view holds the Link Account text set in the
                    // unlinked branch above.
                    if (holder.balanceView.getText().equals("Link Account")) {
                        linkAccount();
                    }
                }
            });


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounce: a tap less than 5000 ms after the last accepted click is dropped.
                    // For example, a second tap 3000 ms after the first does nothing.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 5000L) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    // Only url rows act on a row tap; they open the web checkout, which also
                    // closes this screen.
                    if (items.get(position).getAction().equals("url")) {
                        openBilldeskWeb();
                    }
                }
            });


            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pay button uses a shorter 1000 ms window on the same shared timestamp.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    // Only the amazon_sdk choice starts a charge; a pay button with any other
                    // choice does nothing.
                    if (items.get(position).getChoice().equals("amazon_sdk")) {
                        startAmazonCharge();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            if (items.size() > 0) {
                return items.size();
            }
            return 0;
        }

        /**
         * Holds the views of a payment option row
         */
        class PaymentOptionViewHolder extends RecyclerView.ViewHolder {
            TextView titleView, balanceView, offerView, delinkView;
            SimpleDraweeView iconView;
            Button payButton;

            PaymentOptionViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_payment_option_name);
                balanceView = itemView.findViewById(R.id.tv_payment_option_balance_value);
                offerView = itemView.findViewById(R.id.tv_offer_description);
                iconView = itemView.findViewById(R.id.iv_payment_mode_icon);
                delinkView = itemView.findViewById(R.id.tv_delink_account);
                payButton = itemView.findViewById(R.id.btn_pay_with_amazon);

                // Applies the Roboto face loaded in setUpContent to every text view and the button
                // in the row.
                titleView.setTypeface(typeface);
                balanceView.setTypeface(typeface);
                offerView.setTypeface(typeface);
                delinkView.setTypeface(typeface);
                payButton.setTypeface(typeface);

            }
        }
    }

    /**
     * Reads the PaymentOptions key from the activated remote config. If the value is empty, a
     * built-in JSON is used instead, so a missing key still gives the web checkout row.
     */
    private void loadPaymentConfig() {

        configJson = remoteConfig.getString("PaymentOptions");
        if (configJson == null || configJson.isEmpty()) {
            // The fallback holds one option with action url and choice CC_DC_NB, which renders as
            // a row that opens the web checkout. It is the same JSON that fetchRemoteConfig uses
            // when the fetch fails.
            configJson = "{\n" +
                    "  \"payment_options\": [\n" +
                    "    {\n" +
                    "      \"id\": \"2\",\n" +
                    "      \"gateway\": \"Credit Card / Debit Card / NetBanking\",\n" +
                    "      \"priority\": 2,\n" +
                    "      \"offer_message\": \"\",\n" +
                    "      \"image\": \"https://media.example/media/images/opm.png\",\n" +
                    "      \"btn_text\": \"\",\n" +
                    "      \"action\":\"url\",\n" +
                    "      \"choice\":\"CC_DC_NB\"\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}";
        }
        populateOptions(configJson);

    }

    /**
     * Asks the AmazonPay library for the linked account's balance while the loader is shown. An
     * error is treated as not linked; a success stores the balance and marks the account linked.
     * Both paths switch to the UI thread and check the adapter for null, because onResume can call
     * this before populateOptions has created the adapter.
     */
    private void fetchAmazonBalance() {
        showLoader();
        AmazonPay.getBalance(this,
                new GetBalanceRequest("YOUR_MERCHANT_ID", false),
                new APayCallback() {
                    @Override
                    public void onError(APayError error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                amazonLinked = false;
                                optionsLoaded = true;
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                hideLoader();
                            }
                        });

                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        final amazonpay.silentpay.GetBalanceResponse response =
                                amazonpay.silentpay.GetBalanceResponse.fromBundle(bundle);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                amazonLinked = true;
                                optionsLoaded = false;
                                balance = response.getBalance();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                hideLoader();
                            }
                        });
                    }
                });
    }

    /**
     * Styles the AmazonPay authorization and charge pages as Custom Tabs with the app's red
     * toolbar.
     */
    private androidx.browser.customtabs.CustomTabsIntent buildAmazonTheme() {
        androidx.browser.customtabs.CustomTabsIntent.Builder builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
        builder.setToolbarColor(getResources().getColor(R.color.colorRed));
        return builder.build();
    }

    /**
     * Runs on the worker thread from loadRemoteConfigInBackground, so showing the loader has to be
     * posted to the UI thread. The 3600 s minimum fetch interval means repeated visits within an
     * hour reuse cached values instead of fetching again.
     */
    private void fetchRemoteConfig() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoader();
            }
        });
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        configSettings.setMinimumFetchIntervalInSeconds(3600L);

        FirebaseRemoteConfigSettings settings = configSettings.build();
        remoteConfig.setConfigSettingsAsync(settings);

        // Because the activity is passed, the listener is scoped to it, and it runs on the main
        // thread, where populateOptions may touch the RecyclerView. On failure the same fallback
        // JSON as in loadPaymentConfig is parsed directly.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {

                if (task.isSuccessful()) {
                    remoteConfig.activate();
                    loadPaymentConfig();
                } else {
                    configJson = "{\n" +
                            "  \"payment_options\": [\n" +
                            "    {\n" +
                            "      \"id\": \"2\",\n" +
                            "      \"gateway\": \"Credit Card / Debit Card / NetBanking\",\n" +
                            "      \"priority\": 2,\n" +
                            "      \"offer_message\": \"\",\n" +
                            "      \"image\": \"https://media.example/media/images/opm.png\",\n" +
                            "      \"btn_text\": \"\",\n" +
                            "      \"action\":\"url\",\n" +
                            "      \"choice\":\"CC_DC_NB\"\n" +
                            "    }\n" +
                            "  ]\n" +
                            "}";
                    populateOptions(configJson);
                }
            }
        });

    }

    /**
     * Builds the fields for the PROCESS_CHARGE request. Amount and the order fields come from the
     * launching intent's extras, the currency is fixed to INR and isSandbox to the string false.
     * For example, amount "250" with cityId 4 gives orderTotalAmount=250 and cityid=4.
     */
    private Map<String, String> buildChargeParams() {
        return new HashMap<String, String>() {
            {
                put("orderTotalAmount", amount);
                put("orderTotalCurrencyCode", "INR");
                put("cityid", ""+PaymentOptions.cityId);
                put("customInformation", customInformation);
                put("sellerOrderId", sellerOrderId);
                put("isSandbox", String.valueOf(false));
            }
        };
    }

    /**
     * Opens AmazonPay's authorization screen under request code 111. onActivityResult fetches the
     * balance whatever the result code, so the row shows whether linking worked.
     */
    private void startAmazonLogin() {
        final Intent signInIntent =
                AmazonPay.getAuthorizationIntent(this, buildAmazonTheme());
            startActivityForResult(signInIntent, 111);
    }

    /**
     * Once a message arrives and the charge is launched, finish() is scheduled 5000 ms later on
     * the handling thread's looper.
     */
    private android.os.Handler.Callback createPaymentHandler() {
        // The message data must carry payload, key and iv strings, which are wrapped in an
        // EncryptedRequest for processCharge. Completion leads to APayComplete and cancellation to
        // APayCancel, both with the PaymentOf extra.
        return new android.os.Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    Bundle bundle = message.getData();

                    Intent completeIntent = new Intent(PaymentOptions.this, APayComplete.class);
                    completeIntent.putExtra("PaymentOf", paymentOf);
                    Intent cancelIntent = new Intent(PaymentOptions.this, APayCancel.class);
                    cancelIntent.putExtra("PaymentOf", paymentOf);
                    // Both PendingIntents use request code 0, but they target different
                    // activities, so they remain two distinct PendingIntents.
                    AmazonPay.processCharge(PaymentOptions.this,
                            buildAmazonTheme(),
                            PendingIntent.getActivity(PaymentOptions.this, 0,
                                    completeIntent, 0),
                            PendingIntent.getActivity(PaymentOptions.this, 0,
                                    cancelIntent, 0),
                            new EncryptedRequest(
                                    bundle.getString("payload"),
                                    bundle.getString("key"),
                                    bundle.getString("iv"),
                                    false));
                    hideLoader();
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    }, 5000);
                    return true;
                }
            };
    }

    private void openBilldeskWeb() {
        // Amount is parsed to a Double before launching, so a null or non-numeric Amount extra
        // throws here.
        Double dAmount = Double.valueOf(amount);
        Intent intent = new Intent(PaymentOptions.this, BilldeskWeb3DSecure.class);
        intent.putExtra("URL", url);
        intent.putExtra("PaymentOf", paymentOf);
        intent.putExtra("Amount", dAmount);
        intent.putExtra("Data", data);
        // BilldeskWeb3DSecure receives the URL, PaymentOf, Amount and Data of this order; the
        // result is expected under request 999.
        startActivityForResult(intent, 999);
        finish();
    }

    /**
     * Starts a charge only while the network is available. PaymentStatusTask runs PROCESS_CHARGE
     * with the charge params and is given the callback from createPaymentHandler, which hides the
     * loader shown here. When offline, a network error alert is shown instead.
     */
    private void startAmazonCharge() {

        boolean isConnected = new NetworkChecker().isNetworkAvailable(activityContext);

        if (isConnected) {
            showLoader();
            PaymentStatusTask task =
                    new PaymentStatusTask(cityId);

            task.execute(createPaymentHandler(),
                    PaymentStatusTask.Action.PROCESS_CHARGE,
                    buildChargeParams());

        } else {

            alertHelper.showNetworkError(false);

        }    }

    /**
     * Turns the payment_options array into items and sorts them by PaymentOptionItem's natural
     * order. It then binds a fresh adapter and hides the loader whether or not parsing succeeded.
     * A JSONException is only printed, so the items added before the bad entry are still shown.
     */
    private void populateOptions(String json) {

        try {
            JSONObject response = new JSONObject(json);
            JSONArray options = response.optJSONArray("payment_options");
            for (int i = 0; i < options.length(); i++) {
                JSONObject option = options.optJSONObject(i);
                String id = option.optString("id");
                String gateway = option.optString("gateway");
                // optString and optInt return "" and 0 for missing keys, so a partial entry still
                // becomes an item. With an empty action and btn_text, that row has no pay button
                // and does nothing when tapped.
                int priority = option.optInt("priority");
                String offerMessage = option.optString("offer_message");
                String image = option.optString("image");
                String buttonText = option.optString("btn_text");
                String action = option.optString("action");
                String choice = option.optString("choice");

                PaymentOptionItem paymentOption = new PaymentOptionItem(id, gateway, priority,
                        offerMessage, image, buttonText, action, choice);
                paymentOptions.add(paymentOption);
            }
            Collections.sort(paymentOptions);

            adapter = new PaymentOptionsAdapter(paymentOptions, activityContext);

            recyclerView.setAdapter(adapter);

            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        hideLoader();

    }

    /**
     * BaseActivity2 task callbacks; this screen does nothing in them because the charge result
     * arrives through the callback from createPaymentHandler instead.
     */
    @Override
    public void onTaskStarted(ServiceType type) {

    }

    @Override
    public void onTaskCompleted(final ServiceResponse results, ServiceType type) {

    }

    @SuppressLint("InflateParams")
    @Override
    public void setUpContent() {


        contentView = layoutInflater.inflate(R.layout.activity_payment_options, null);//inflate the layout in parent
        contentFrame.addView(contentView);
        contentView.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        activityContext = this;

        recyclerView = findViewById(R.id.rv_payment_options);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(false);

        // The fetch starts before the typeface and intent extras below are read. Its result comes
        // through a main-thread listener, which cannot run until this method has returned.
        loadRemoteConfigInBackground();

        //Firebase analytics part.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logScreenView(mFirebaseAnalytics, "PaymentOptionsScreen", analyticsUserId);
        mFirebaseAnalytics.setCurrentScreen(this, "PaymentOptionsScreen", "PaymentOptionsScreen");


        // The navigation drawer is locked closed on this screen, and the toolbar button acts as
        // back instead.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        typeface = Typeface.createFromAsset(activityContext.getAssets(), "Roboto-Regular.ttf");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertHelper.handleBackPress();

            }
        });

        SpannableString s = new SpannableString("Payment Options");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

        // Order data arrives as string extras, and Amount is converted only in openBilldeskWeb.
        // CITY_ID is read through getExtras(), so any non-null intent must carry an extras Bundle.
        Intent intent = getIntent();
        if(null != intent) {
            url = intent.getStringExtra("URL");
            paymentOf = intent.getStringExtra("PaymentOf");
            amount = intent.getStringExtra("Amount");
            data = intent.getStringExtra("Data");
            sellerOrderId = intent.getStringExtra("sellerOrderId");
            customInformation = intent.getStringExtra("customInformation");
            PaymentOptions.cityId = intent.getExtras().getInt("CITY_ID");
        }
    }

    /**
     * Fetches the remote payment config on a background thread
     */
    public void loadRemoteConfigInBackground() {

        // The thread only runs fetchRemoteConfig, which shows the loader and registers the fetch
        // listener; the listener itself later runs on the main thread.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                fetchRemoteConfig();
            }
        });
        th.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful web checkout passes RESULT_OK to the caller and closes this screen. Request
        // 111 is the AmazonPay authorization, after which the balance is fetched whatever the
        // result.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == 111) {
            fetchAmazonBalance();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // Back is routed to alertHelper in place of the default finish, the same as the toolbar's
        // up button.
        alertHelper.handleBackPress();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Refreshes the balance every time the screen resumes, including the first time. At that
        // point the adapter may not exist yet, which is why fetchAmazonBalance checks it for null.
        fetchAmazonBalance();
        super.onResume();
    }

}
