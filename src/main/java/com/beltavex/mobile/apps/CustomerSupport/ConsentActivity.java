/*
 * Collects a customer's router name and model and, when the hour at a fixed +05:30 offset is 20 or
 * later or before 8, a callback consent choice, then passes the support request on. setupViews
 * builds the screen. It reads the intent extras, loads a router catalogue from Firebase Remote
 * Config into routerNames and routerModelsByName, prefills saved router values, and wires the
 * popups, checkboxes and submit button. Submit validates the input and calls
 * AlertDialogHelper.show, and the RequestSubmitter callback leads to submitConsent, which sends a
 * consent text through WebServiceClient. Results arrive in onTaskCompleted: a WS_REGISTER success
 * stores ticketNumber and sends router details, and a WS_ROUTER success opens ShowGeneratedTicket,
 * while onTaskStarted and onTaskCompleted show and dismiss the waiting dialog around each call.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.ShowGeneratedTicket;
import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.TicketDO;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.models.remote.router.RouterList;
import com.beltavex.mobile.apps.models.remote.router.RouterModel;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Acts as the RequestSubmitter handed to AlertDialogHelper.show, so submitRequest is where that
 * helper's remark and code re-enter this screen; it also overrides the base class's task callbacks
 * to react to web service results.
 */
public class ConsentActivity extends BaseActivity2 implements AlertDialogHelper.RequestSubmitter {

    /**
     * Replaced by a new Dialog on every showWaitingDialog call; onTaskCompleted dismisses
     * whichever instance is current.
     */
    private Dialog waitingDialog;
    TextView customerNameText, noConsentDescText;
    LinearLayout consentLayout;
    CheckBox consentYesCheckBox, consentNoCheckBox;
    EditText routerNameInput, routerModelInput;
    Button submitButton;
    String customerName, categoryCode;
    /**
     * serviceIssue comes from the launching intent and is forwarded unchanged to
     * ShowGeneratedTicket; ticketResponse starts as an empty TicketDO and is replaced by the
     * WS_REGISTER result data.
     */
    public TicketDO serviceIssue, ticketResponse;
    UserDetails userDetails;
    private ListPopupWindow routerNamePopup;
    private ListPopupWindow routerModelPopup;
    /**
     * Raw JSON read from the "RouterList" remote config key, parsed once in setupRemoteConfig.
     */
    String routerListJson;
    /**
     * Router names in catalogue order; this exact list backs the name popup adapter, so a position
     * from that popup indexes it directly.
     */
    ArrayList<String> routerNames;
    /**
     * Maps each router name to its models; the model popup looks it up using the text currently in
     * the name field.
     */
    Map<String, List<RouterModel>> routerModelsByName = new HashMap<>();
    /**
     * Refilled in place each time the model field is tapped, then wrapped in a new adapter before
     * the popup is shown.
     */
    ArrayList<String> modelNames = new ArrayList<>();
    /**
     * Empty until a name is picked from the name popup; while empty, taps on the model field do
     * nothing.
     */
    String selectedRouter = "", selectedModel;
    String savedRouterName = "";
    String savedRouterModel = "";
    /**
     * Stays null until a successful WS_REGISTER result sets it; the WS_ROUTER branch forwards
     * whatever value it holds.
     */
    public String ticketNumber = null;

    /**
     * Prefills both router fields from the "RouterInfo" preferences only when both saved values
     * are non-empty. It writes to the inputs, so setupViews calls it after findViewById. A
     * restored name does not set selectedRouter, so the model popup still needs a choice from the
     * name popup first.
     */
    private void loadRouterInfo() {
        savedRouterName = PreferenceHelper.getString("RouterInfo", "router_name");
        savedRouterModel = PreferenceHelper.getString("RouterInfo", "router_model");
        if (!savedRouterName.isEmpty() && !savedRouterModel.isEmpty()) {
            routerNameInput.setText(savedRouterName);
            routerModelInput.setText(savedRouterModel);
        }
    }

    private FirebaseRemoteConfig remoteConfig;

    /**
     * Sets up remote config and builds routerNames and routerModelsByName from its "RouterList"
     * JSON; setupViews calls it before creating the name popup, which wraps routerNames.
     */
    private void setupRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        FirebaseRemoteConfigSettings remoteConfigSettings;
        // Fetches made within 3600 seconds of the last successful one are served from the cached
        // values instead of the network.
        builder.setMinimumFetchIntervalInSeconds(60 * 60);  //1 hr
        remoteConfigSettings = builder.build();
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    // Runs only when fetchAndActivate reports success, activating the fetched
                    // values once more.
                    remoteConfig.activate();
                }
            }
        });

        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // This read does not wait for the fetch started above; it returns whatever values are
        // active or defaulted at this moment.
        routerListJson = remoteConfig.getString("RouterList");
        routerNames = new ArrayList<>();
        if (routerListJson != null) {
            Gson gson = new Gson();
            RouterList routerList = gson.fromJson(routerListJson, RouterList.class);
            // The null check in the loop condition skips the loop when parsing yields no object.
            // Each router is appended to the list and put in the map, so a repeated name appears
            // twice in the popup while the map keeps the models of its last entry.
            for (int i = 0; routerList != null && i < routerList.getRouters().size(); i++) {
                routerNames.add(routerList.getRouters().get(i).getName());
                routerModelsByName.put(routerList.getRouters().get(i).getName(), routerList.getRouters().get(i).getModels());
            }
        }
    }

    /**
     * Adds one hour to the device's current time and formats it with a 24-hour hour plus an AM/PM
     * marker; at 14:30 the result is "15:30 PM". The result is embedded in the consent response
     * text.
     */
    private String getCallbackTime() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR, 1);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm a");
        return sdf.format(c.getTime());
    }

    /**
     * Builds the screen in a fixed order: inflate content, read intent extras, load the router
     * catalogue, restore saved router values, set the greeting and consent visibility, then attach
     * popups and listeners that read the state set earlier.
     */
    @Override
    @SuppressLint({"InflateParams", "SetTextI18n"})
    public void setupViews() {

        contentView = layoutInflater.inflate(R.layout.activity_consent, null);
        contentContainer.addView(contentView);
        contentView.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        context = this;

        // Keeps the navigation drawer closed; the toolbar back arrow below finishes the activity
        // instead.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SpannableString spannableString = new SpannableString("Few more details");
        spannableString.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannableString);

        ticketResponse = new TicketDO();
        consentLayout = findViewById(R.id.consent_layout);
        LinearLayout routerLayout = findViewById(R.id.router_layout);
        consentNoCheckBox = findViewById(R.id.checkbox_no);
        consentYesCheckBox = findViewById(R.id.checkbox_yes);
        routerNameInput = findViewById(R.id.editText_routername);
        routerModelInput = findViewById(R.id.editText_routermodel);
        submitButton = findViewById(R.id.submit);

        customerNameText = findViewById(R.id.tv_consent_customer_name);
        noConsentDescText = findViewById(R.id.tv_noConsent_desc);

        customerNameText.setTextSize(textSize);
        noConsentDescText.setTextSize(textSize);
        consentYesCheckBox.setTextSize(textSize);
        consentNoCheckBox.setTextSize(textSize);

        customerNameText.setTypeface(typeface);
        noConsentDescText.setTypeface(typeface);
        consentYesCheckBox.setTypeface(typeface);
        consentNoCheckBox.setTypeface(typeface);

        noConsentDescText.setText("You shall receive a callback from our technical team between 8 AM to 8 PM. Kindly respond to the call to help us troubleshoot on this issue. Thank you.");
        categoryCode = getIntent().getStringExtra("cat_code");
        // Expects "UserDetails" and "ServiceIssue" extras; userDetails is dereferenced just below
        // without a null check.
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
        serviceIssue = (TicketDO) getIntent().getSerializableExtra("ServiceIssue");

        setupRemoteConfig();
        loadRouterInfo();

        //set customer name in capitalize format.
        if (!userDetails.name.isEmpty()) {
            // Upper-cases the first character and lower-cases the rest, so "aBC dEF" becomes "Abc
            // def"; an empty name leaves customerName unset for the greeting.
            customerName = userDetails.name.substring(0, 1).toUpperCase() + userDetails.name.substring(1).toLowerCase();
        }
        String consentText = getResources().getString(R.string.Consent);
        String text = "Dear " + customerName + ",\n\n" + consentText;
        customerNameText.setText(text);

        TimeZone indianTimeZone = TimeZone.getTimeZone("GMT+05:30");
        Calendar calendar = Calendar.getInstance(indianTimeZone);
        // The hour is taken in the fixed +05:30 offset, not the device zone. At 21:00 or 07:00
        // there the consent checkboxes are shown; at 14:00 they are hidden, and submit then skips
        // the consent check.
        if (calendar.get(calendar.HOUR_OF_DAY) >= 20 || calendar.get(calendar.HOUR_OF_DAY) < 8) {
            //Show Consent Layout
            consentLayout.setVisibility(View.VISIBLE);
        } else {
            //Don't show Consent Layout
            consentLayout.setVisibility(View.GONE);
        }

        routerNamePopup = new ListPopupWindow(this);
        routerNamePopup.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, routerNames));
        routerNamePopup.setAnchorView(routerNameInput);
        routerNamePopup.setModal(true);
        // Choosing "Others" (any case) clears the field and makes it editable with a cursor; any
        // other choice fills the field and makes it non-focusable, so later taps trigger the click
        // listener and reopen the popup instead of the keyboard.
        routerNamePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedRouter = routerNames.get(position);
                boolean flag = false;
                if (selectedRouter.equalsIgnoreCase("Others")) {
                    routerNameInput.setText("");
                    flag = true;
                } else {
                    routerNameInput.setText(selectedRouter);
                }
                routerNameInput.setCursorVisible(flag);
                routerNameInput.setFocusable(flag);
                routerNameInput.setFocusableInTouchMode(flag);
                routerNamePopup.dismiss();
            }
        });

        routerModelPopup = new ListPopupWindow(this);
        routerModelPopup.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, modelNames));
        routerModelPopup.setAnchorView(routerModelInput);
        routerModelPopup.setModal(true);
        // Mirrors the name popup: "Others" clears the model field for free typing, and any other
        // choice fills it read-only.
        routerModelPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedModel = modelNames.get(position);
                boolean flag = false;
                if (selectedModel.equalsIgnoreCase("Others")) {
                    routerModelInput.setText("");
                    flag = true;
                } else {
                    routerModelInput.setText(selectedModel);
                }
                routerModelInput.setCursorVisible(flag);
                routerModelInput.setFocusable(flag);
                routerModelInput.setFocusableInTouchMode(flag);
                routerModelPopup.dismiss();
            }
        });

        // Yes and No act as a mutually exclusive pair: ticking Yes unticks No and hides the
        // no-consent explanation.
        consentYesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                consentYesCheckBox.setChecked(isChecked);
                if (consentYesCheckBox.isChecked()) {
                    consentNoCheckBox.setChecked(false);
                    noConsentDescText.setVisibility(View.GONE);
                }
            }
        });

        // Ticking No shows the callback explanation and unticks Yes; unticking No hides the
        // explanation again.
        consentNoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                consentNoCheckBox.setChecked(isChecked);
                if (consentNoCheckBox.isChecked()) {
                    noConsentDescText.setVisibility(View.VISIBLE);
                    consentYesCheckBox.setChecked(false);
                } else {
                    noConsentDescText.setVisibility(View.GONE);
                }
            }
        });

        routerNameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier model whenever the name popup is opened, so a model from a
                // different router cannot stay paired with a new name.
                routerModelInput.setText("");
                routerNamePopup.show();
            }
        });

        routerModelInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the name popup chose "Others", the model field turns into plain text entry
                // and the keyboard is requested. Otherwise the field stays read-only and a model
                // popup is built for the chosen router.
                if (!selectedRouter.isEmpty()) {
                    if (selectedRouter.equalsIgnoreCase("Others")) {
                        routerModelInput.setCursorVisible(true);
                        routerModelInput.setFocusable(true);
                        routerModelInput.setFocusableInTouchMode(true);
                        routerModelInput.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(routerModelInput, InputMethodManager.SHOW_IMPLICIT);
                    } else {
                        routerModelInput.setCursorVisible(false);
                        routerModelInput.setFocusable(false);
                        routerModelInput.setFocusableInTouchMode(false);

                        if (routerModelsByName != null) {
                            if (modelNames.size() > 0) {
                                modelNames.clear();
                            }

                            // Looks up models by the trimmed text in the name field, which matches
                            // selectedRouter after a popup choice; an unknown name yields an empty
                            // model list and an empty popup.
                            List<RouterModel> modelList = routerModelsByName.get(routerNameInput.getText().toString().trim());
                            if (modelList != null && modelList.size() > 0) {
                                for (int i = 0; i < modelList.size(); i++) {
                                    modelNames.add(modelList.get(i).getModelName().toString());
                                }
                            }
                            routerModelPopup.setAdapter(new ArrayAdapter<>(ConsentActivity.this, android.R.layout.simple_list_item_1, modelNames));
                            routerModelPopup.show();
                        }
                    }
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches require non-empty router name and model. Only when the consent
                // layout is visible must Yes or No also be ticked before AlertDialogHelper.show
                // runs.
                if (consentLayout.getVisibility() == View.VISIBLE) {
                    if (routerNameInput.getText().toString().trim().isEmpty() || routerModelInput.getText().toString().trim().isEmpty()) {
                        Toast.makeText(ConsentActivity.this, "Please select Router name & model", Toast.LENGTH_LONG).show();
                    } else if (consentYesCheckBox.isChecked() || consentNoCheckBox.isChecked()) {
                        AlertDialogHelper.show(ConsentActivity.this, categoryCode);
                    } else {
                        Toast.makeText(ConsentActivity.this, "Please give your consent for call", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (routerNameInput.getText().toString().trim().isEmpty() || routerModelInput.getText().toString().trim().isEmpty()) {
                        Toast.makeText(ConsentActivity.this, "Please select Router name & model", Toast.LENGTH_LONG).show();
                    } else {
                        AlertDialogHelper.show(ConsentActivity.this, categoryCode);
                    }
                }
            }
        });

    }

    /**
     * Builds a fresh, non-cancelable wait dialog styled with the base class's typeface, text size
     * and padding values, and shows it. It is called from onTaskStarted, so every web request
     * started through this screen shows one.
     */
    private void showWaitingDialog() {

        View waitingPopup = getLayoutInflater().inflate(R.layout.waiting_dialogbox, null);
        waitingDialog = new Dialog(this);
        waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitingDialog.setContentView(waitingPopup);
        waitingDialog.setCancelable(false);
        TextView waitMsg = waitingPopup.findViewById(R.id.waitMsg);
        TextView timeText = waitingPopup.findViewById(R.id.timeTxt);
        waitMsg.setTypeface(typeface);
        timeText.setTypeface(typeface);
        ImageView hourGlass = waitingPopup.findViewById(R.id.hourGlass);
        waitMsg.setText(getString(R.string.please_wait));
        timeText.setTextSize(textSize);
        waitMsg.setTextSize(textSize);
        waitMsg.setPadding(padding, 2 * padding, padding, padding);
        timeText.setPadding(padding, padding, padding, 2 * padding);
        hourGlass.setPadding(padding, verticalPadding, padding, verticalPadding);

        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }

    /**
     * Sends the router details for the given ticket only when NetworkChecker reports a connection;
     * otherwise it shows the no-network alert and nothing is sent. The result comes back through
     * onTaskCompleted.
     */
    private void submitRegistration(String ticketNum, String cusMobile, String routerName, String routerModel) {
        NetworkChecker networkChecker = new NetworkChecker();
        boolean isNetwork = networkChecker.isNetworkAvailable(context);
        if (isNetwork) {
            WebServiceClient webServiceClient = new WebServiceClient();
            webServiceClient.updateRouterDetails(this, ticketNum, cusMobile, routerName, routerModel, this);
        } else {
            alertHelper.showNoNetworkAlert(false);
        }
    }

    /**
     * Forwards the remark as submitConsent's noConsent text and the code as its ticket number.
     */
    @Override
    public void submitRequest(String remark, String code) {
        submitConsent(remark, code);
    }

    /**
     * Builds the consent text and sends it with the user's phone number and the "SELFCARE" value.
     * Whenever Yes is unticked, which includes the case where the consent layout was hidden, the
     * text says "No Consent". With Yes ticked it carries the callback time from getCallbackTime.
     */
    public void submitConsent(String noConsent, String ticketNum) {
        NetworkChecker networkChecker = new NetworkChecker();
        boolean isNetwork = networkChecker.isNetworkAvailable(context);
        if (isNetwork) {
            WebServiceClient webServiceClient = new WebServiceClient();
            String response;
            // With an empty remark the text is just the consent phrase, e.g. "Consent for Callback
            // within : 15:30 PM". With remark "abc" it becomes "abc, Consent for Callback within :
            // 15:30 PM" or "abc, No Consent".
            if (noConsent.trim().equals("")) {
                if (!consentYesCheckBox.isChecked()) {
                    response = "No Consent";
                    webServiceClient.sendConsent(this, userDetails.phoneNumber, "", response, "", ticketNum, this, "SELFCARE");
                } else {
                    response = "Consent for Callback within : " + getCallbackTime();
                    webServiceClient.sendConsent(this, userDetails.phoneNumber, "", response, "", ticketNum, this, "SELFCARE");
                }
            } else {
                if (!consentYesCheckBox.isChecked()) {
                    response = noConsent.trim() + ", No Consent";
                    webServiceClient.sendConsent(this, userDetails.phoneNumber, "", response, "", ticketNum, this, "SELFCARE");
                } else {
                    response = noConsent.trim() + ", Consent for Callback within : " + getCallbackTime();
                    webServiceClient.sendConsent(this, userDetails.phoneNumber, "", response, "", ticketNum, this, "SELFCARE");
                }
            }
        } else {
            alertHelper.showNoNetworkAlert(false);
        }
    }

    /**
     * Dispatches web service results by type; both handled cases first dismiss the wait dialog
     * shown by onTaskStarted.
     */
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        switch (serviceType) {
            case WS_REGISTER:
                if (waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
                // Needs status 200 with no error flag and non-null data; null data returns
                // silently, while an error shows the server message and keeps the user on this
                // screen.
                if (response.statusCode == 200 && !response.isError) {
                    ticketResponse = (TicketDO) response.data;
                    if (ticketResponse != null) {
                        ticketNumber = ticketResponse.ticketNumber;
                        CustomerSupportActivity.refreshCurrentFragment();
                    } else {
                        return;
                    }
                } else {
                    alertHelper.showAlert(response.message, "", "OK", "");
                    return;
                }
                Intent intent_1;
                // When either router field has text, the router details are sent first and
                // navigation waits for the WS_ROUTER result. Only when both fields are empty does
                // it go straight to the ticket screen.
                if (routerNameInput.getText().toString().isEmpty() && routerModelInput.getText().toString().isEmpty()) {
                    intent_1 = new Intent(this, ShowGeneratedTicket.class);
                } else {
                    submitRegistration(ticketNumber, userDetails.phoneNumber,
                            routerNameInput.getText().toString().trim(),
                            routerModelInput.getText().toString().trim());
                    return;
                }
                intent_1.putExtra("TicketNumber", ticketNumber);
                intent_1.putExtra("ServiceIssue", serviceIssue);
                intent_1.putExtra("UserDetails", userDetails);
                intent_1.putExtra("Element", false);
                // Passes the ticket number, service issue and user details with Element set to
                // false, starts ShowGeneratedTicket with request code 5000, and finishes this
                // activity.
                startActivityForResult(intent_1, 5000);
                finish();
                break;
            // On success opens the same ticket screen with the same extras as the WS_REGISTER
            // path, using the ticketNumber stored by that path. On failure it shows the server
            // message under an "Alert" title and stays here.
            case WS_ROUTER:
                if (waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
                Intent intent_2;
                if (response.statusCode == 200 && !response.isError) {
                    intent_2 = new Intent(ConsentActivity.this, ShowGeneratedTicket.class);
                } else {
                    alertHelper.showAlert(response.message, "Alert", "OK", "");

                    return;
                }
                intent_2.putExtra("TicketNumber", ticketNumber);
                intent_2.putExtra("ServiceIssue", serviceIssue);
                intent_2.putExtra("UserDetails", userDetails);
                intent_2.putExtra("Element", false);
                startActivityForResult(intent_2, 5000);
                finish();
                break;
        }
    }

    /**
     * Shows the wait dialog for every started task; onTaskCompleted dismisses it only for the two
     * handled result types.
     */
    @Override
    public void onTaskStarted(ServiceType serviceType) {
        showWaitingDialog();
    }

}
