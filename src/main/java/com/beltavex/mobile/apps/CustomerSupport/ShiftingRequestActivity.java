/*
 * Runs the shifting-request screen, which asks whether the move stays within the user's current
 * city. Yes forwards the user, ticket and a shifting summary to ShiftingCurrentCityActivity. No
 * requires a city chosen from a list loaded on a background thread, or a typed name when "Others"
 * is picked. It then opens AlertDialogHelper with a service code. submitRequest registers the
 * ticket through WebServiceClient with this activity as listener: onTaskStarted shows a wait
 * dialog, and onTaskCompleted dismisses it and opens ShowGeneratedTicket. The proceed handler must
 * set shiftingData and selectionType before submitRequest and onTaskCompleted read them, and
 * relocationCityValue's tag holds the last picked CityInfo.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.ShowGeneratedTicket;
import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.DisplayScaler;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.custom.CustomView;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.RequestParam;
import com.beltavex.mobile.apps.models.ServiceDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.TicketDO;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.CategoryProvider;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Vector;

public class ShiftingRequestActivity extends BaseActivity2 implements AlertDialogHelper.RequestSubmitter {

    /**
     * Read in onTaskCompleted: when true and selectedService is "IWC01", serviceDetails is added
     * to the ticket screen's extras; the flag is also forwarded as "Element".
     */
    public boolean element = false;

    /**
     * Filled from the created ticket only after a successful registration, then passed on as
     * "TicketNumber".
     */
    public String ticketNumber = null;

    /**
     * Comes from the "selectedTicketDO" extra; its categoryId selects the service code, and the
     * ticket itself is forwarded to the next screens.
     */
    public TicketDO selectedTicket = null;

    public String selectedService = null;

    TextView relocationLabel, relocationCityLabel, relocationCityValue;
    RadioButton radioButtonYes, radioButtonNo;
    EditText relocationCityOtherValue;
    Button proceedButton;
    CardView cardShiftingCity;
    RadioGroup radioGroup;
    Typeface typeface;
    private RelativeLayout childLayout;
    private CustomView cityDialog;
    UserDetails userDetails;

    /**
     * Built by the proceed handler; shiftingData reads like "Relocating within Current City: NO,
     * City: X" and is what submitRequest sends to registerTicket.
     */
    String relocationChoice, cityText, shiftingData;

    public ServiceDetails serviceDetails;

    public Dialog waitDialog;

    public FirebaseAnalytics analytics;

    public TicketDO createdTicket;

    public String catCode;

    public String natureCode;

    /**
     * Takes the serviceCode of the first ticket in the category list; a null or empty list leaves
     * it at its previous value, null at first.
     */
    private String selectedCityCode;

    /**
     * "1" when the user typed a city under "Others", "2" when a listed city was picked; forwarded
     * as the "type" extra.
     */
    public String selectionType = "1";


    /**
     * The progress shown here is hidden by CityLoadedTask once the picker is up; each tap on the
     * city field starts a new loader thread.
     */
    private void loadCities() {
        showProgress();
        new Thread(new CityLoader(this)).start();
    }


    /**
     * Called from onTaskStarted and dismissed in onTaskCompleted; it is not cancelable, so the
     * user cannot close it while the request runs. paddingSmall may already have been reassigned
     * by a CityAdapter constructor.
     */
    private void showWaitDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.waiting_dialogbox, null);
        waitDialog = new Dialog(this);
        waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitDialog.setContentView(dialogView);
        waitDialog.setCancelable(false);
        TextView dialogMsg = (TextView) dialogView.findViewById(R.id.waitMsg);
        TextView timeTxt = (TextView) dialogView.findViewById(R.id.timeTxt);
        ImageView hourGlass = (ImageView) dialogView.findViewById(R.id.hourGlass);

        dialogMsg.setText(getString(R.string.please_wait));
        timeTxt.setTextSize(textSize);
        dialogMsg.setTextSize(textSize);
        dialogMsg.setTypeface(typeface);
        timeTxt.setTypeface(typeface);
        dialogMsg.setPadding(paddingSmall, paddingSmall * 2, paddingSmall, paddingSmall);
        timeTxt.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall * 2);
        hourGlass.setPadding(paddingSmall, paddingLarge, paddingSmall, paddingLarge);
        waitDialog.show();
    }


    @SuppressLint("SetTextI18n")
    void showCityPicker(ArrayList<CityInfo> cityInfo) {
        RecyclerView lvListMembers;
        TextView header;
        View mView = (LayoutInflater.from(context)).inflate(R.layout.newhome_city_selection, null);
        lvListMembers = (RecyclerView) mView.findViewById(R.id.lvListMembers);
        lvListMembers.setLayoutManager(new LinearLayoutManager(this));
        lvListMembers.setHasFixedSize(false);
        lvListMembers.setMotionEventSplittingEnabled(false);
        header = (TextView) mView.findViewById(R.id.header);
        header.setTextSize(textSize);
        header.setText("Select city");
        header.setTypeface(typeface);
        // Closes a picker left open by an earlier tap so repeated loads do not stack dialogs.
        if (cityDialog != null && cityDialog.isShowing())
            cityDialog.dismiss();
        // Sizes the dialog from the screen in pixels; for example, 1080x1920 gives a 980x1720
        // dialog.
        cityDialog = new CustomView(context, mView, getResources().getDisplayMetrics().widthPixels - 100,
                getResources().getDisplayMetrics().heightPixels - 200, true);
        relocationCityValue.getTag();

        cityDialog.setCancelable(true);
        // With a null or empty list the dialog still opens, showing only the header.
        if (cityInfo != null && cityInfo.size() > 0) {
            lvListMembers.setVisibility(View.VISIBLE);
            lvListMembers.setAdapter(new CityAdapter(context, cityInfo));
        } else {
            lvListMembers.setVisibility(View.GONE);
        }
        if (cityDialog != null && cityDialog.isShowing())
            cityDialog.dismiss();
        cityDialog.show();
    }


    /**
     * Relies on inherited fields such as inflater, contentContainer, drawerLayout, toolbar and the
     * size values, which must be set before this runs.
     */
    @Override
    @SuppressLint("InflateParams")
    public void initLayout() {
        activityView = (ViewGroup) inflater.inflate(R.layout.activity_shifting_request, null);
        contentContainer.addView(activityView);


        CoordinatorLayout.LayoutParams rl = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activityView.setLayoutParams(rl);

        // CityAdapter, showCityPicker and submitRequest all use this context.
        context = this;

        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(analytics, "ShiftRequestScreen", ANALYTICS_SOURCE);
        analytics.setCurrentScreen(ShiftingRequestActivity.this, "ShiftRequestScreen", "ShiftRequestScreen");

        // Locks the navigation drawer closed so only the back arrow leaves the screen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        childLayout = (RelativeLayout) activityView.findViewById(R.id.child);
        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                childLayout.getVisibility();
                finish();
            }
        });
        SpannableString s = new SpannableString("Shifting Request");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);


        // Needs the launching intent to carry extras, or getExtras() returns null and this line
        // throws; userDetails supplies the city and userId used later.
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");


        selectedTicket = (TicketDO) getIntent().getExtras().getSerializable("selectedTicketDO");


        // The String extras are read through getSerializable, which works because String is
        // Serializable.
        selectedService = (String) getIntent().getExtras().getSerializable("selectedService");

        catCode = (String) getIntent().getExtras().getSerializable("catCode");

        natureCode = (String) getIntent().getExtras().getSerializable("natureCode");

        // Starts empty; it is forwarded only in the element and "IWC01" case of onTaskCompleted.
        serviceDetails = new ServiceDetails();
        createdTicket = new TicketDO();
        CardView cardShifting = (CardView) activityView.findViewById(R.id.cardShifting);
        cardShiftingCity = (CardView) activityView.findViewById(R.id.cardShiftingCity);

        relocationLabel = (TextView) activityView.findViewById(R.id.relocationLable);
        relocationCityLabel = (TextView) activityView.findViewById(R.id.relocationCityLable);
        relocationCityValue = (TextView) activityView.findViewById(R.id.relocationCityValue);
        radioGroup = (RadioGroup) activityView.findViewById(R.id.radioGroup);
        radioButtonYes = (RadioButton) activityView.findViewById(R.id.radioButtonYes);
        radioButtonNo = (RadioButton) activityView.findViewById(R.id.radioButtonNo);
        relocationCityOtherValue = (EditText) activityView.findViewById(R.id.relocationCityOtherValue);
        proceedButton = (Button) activityView.findViewById(R.id.btnProceedNew);


        relocationLabel.setTextSize(textSize);
        relocationCityLabel.setTextSize(textSize);
        relocationCityValue.setTextSize(textSize);
        proceedButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        proceedButton.setTextSize(buttonTextSize);


        relocationLabel.setTypeface(typeface);
        radioButtonYes.setTypeface(typeface);
        radioButtonNo.setTypeface(typeface);
        relocationCityLabel.setTypeface(typeface);
        relocationCityValue.setTypeface(typeface);
        relocationCityOtherValue.setTypeface(typeface);
        proceedButton.setTypeface(typeface);


        // The city card stays hidden until "No" is chosen.
        cardShiftingCity.setVisibility(View.GONE);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing No resets the label to the prompt and hides the Others field, so a city
                // must be picked again; the tag of the previous pick is kept, so the picker still
                // highlights it.
                switch (checkedId) {
                    case R.id.radioButtonYes:
                        cardShiftingCity.setVisibility(View.GONE);
                        break;
                    case R.id.radioButtonNo:
                        relocationCityValue.setText(R.string.select_city);
                        cardShiftingCity.setVisibility(View.VISIBLE);
                        relocationCityOtherValue.setVisibility(View.GONE);
                        break;
                }
            }
        });


        relocationCityValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCities();
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(final View view) {
                // Disables the button for 200 ms to absorb double taps that would otherwise
                // validate and submit twice.
                view.setClickable(false);
                view.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                }, 200);
                AnalyticsLogger.logEvent(analytics, "ShiftRequestDoneClick", ANALYTICS_SOURCE);
                hideKeyboard();
                relocationLabel.setError(null);
                // getCheckedRadioButtonId returns -1 when nothing is checked, which this test
                // catches.
                if (radioGroup.getCheckedRadioButtonId() <= 0) {
                    relocationLabel.setError("Please Select One Choice");
                    showMessage("Please Select One Choice");
                } else if (radioGroup.getCheckedRadioButtonId() == radioButtonNo.getId()) {
                    // An empty label or the prompt text means no city has been picked yet.
                    if (((String) relocationCityValue.getText()).equalsIgnoreCase("") || ((String) relocationCityValue.getText()).equalsIgnoreCase("Click Here to Select City")) {
                        showMessage("Please Select a City");
                        return;
                    } else if (((String) relocationCityValue.getText()).equalsIgnoreCase("Others")) {
                        if (relocationCityOtherValue.getText().toString().trim().equalsIgnoreCase("")) {
                            showMessage("Please Enter a Valid City Name");
                            relocationCityOtherValue.setError("Please Enter a Valid City Name");
                            return;
                        } else {
                            // The typed name, trimmed, becomes the city; selectionType "1" marks a
                            // typed city.
                            relocationChoice = "Relocating within Current City: NO";
                            cityText = "City: " + relocationCityOtherValue.getText().toString().trim();
                            shiftingData = relocationChoice + ", " + cityText;
                            selectionType = "1";


                            // Because the loop always reads index 0, selectedCityCode ends as the
                            // first listed ticket's serviceCode.
                            ArrayList<TicketDO> ticketCatList = new CategoryProvider().getTicketsByCategory(selectedTicket.categoryId);

                            if (ticketCatList != null) {
                                for (int j = 0; j < ticketCatList.size(); j++) {
                                    selectedCityCode = ticketCatList.get(0).serviceCode;
                                }

                            }


                        }


                    } else {
                        // A listed city was picked; its displayed, capitalised name becomes the
                        // city and selectionType "2" marks it.
                        relocationChoice = "Relocating within Current City: NO";
                        cityText = "City: " + relocationCityValue.getText().toString();
                        shiftingData = relocationChoice + ", " + cityText;
                        selectionType = "2";


                        ArrayList<TicketDO> ticketCatList = new CategoryProvider().getTicketsByCategory(selectedTicket.categoryId);

                        if (ticketCatList != null) {
                            for (int j = 0; j < ticketCatList.size(); j++) {
                                selectedCityCode = ticketCatList.get(0).serviceCode;
                            }

                        }
                    }
                    // Both No paths that pass validation arrive here with shiftingData set, which
                    // submitRequest needs.
                    AlertDialogHelper.show(ShiftingRequestActivity.this, selectedCityCode);


                } else {
                    // Yes needs no city choice: the profile city is used and the flow continues in
                    // ShiftingCurrentCityActivity, while this activity stays open.
                    relocationChoice = "Relocating within Current City: YES";
                    cityText = "City: " + userDetails.city;
                    shiftingData = relocationChoice + ", " + cityText;


                    Intent intent = new Intent(ShiftingRequestActivity.this, ShiftingCurrentCityActivity.class);
                    intent.putExtra("UserDetails", userDetails);
                    intent.putExtra("shiftingData", shiftingData);
                    intent.putExtra("selectedTicketDO", selectedTicket);
                    intent.putExtra("selectedService", selectedService);
                    intent.putExtra("catCode", catCode);
                    intent.putExtra("natureCode", natureCode);
                    startActivity(intent);
                }


            }
        });
    }

    /**
     * Sends the ticket only when the network is available and shows a network error otherwise. A
     * non-blank address is trimmed and appended to shiftingData, for example "…, City: X, 12 Main
     * St". address must not be null. This activity is passed as listener, so the result arrives in
     * onTaskStarted and onTaskCompleted.
     */
    public void submitRequest(String address, String dateTime) {

        NetworkChecker networkChecker = new NetworkChecker();
        if (networkChecker.isNetworkAvailable(context)) {

            if (address.trim().equals("")) {
                new WebServiceClient().registerTicket(this, userDetails.userId, "", shiftingData, "", dateTime, this, "SELFCARE");
            } else {
                new WebServiceClient().registerTicket(this, userDetails.userId, "", shiftingData + ", " + address.trim(), "", dateTime, this, "SELFCARE");
            }
        } else {
            alertHelper.showNetworkError(true);
        }
    }


    /**
     * Only WS_REGISTER is handled. The wait dialog dismissed here is created in onTaskStarted,
     * which must have run first. Success needs both status 200 and isError false; a 200 response
     * with isError shows the server message titled "Alert", and any other status shows it
     * untitled.
     */
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        switch (serviceType) {
            case WS_REGISTER:
                waitDialog.dismiss();
                if (response.statusCode == 200) {
                    if (response.isError == false) {
                        // response.data is expected to be a TicketDO on success.
                        createdTicket = (TicketDO) response.data;
                        ticketNumber = createdTicket.ticketNumber;

                        Intent intent = null;

                        // Refreshes the support screen's current fragment so it reflects the new
                        // ticket before this activity closes.
                        CustomerSupportActivity.refreshCurrentFragment();
                        // Every branch opens ShowGeneratedTicket with "TicketNumber"; only element
                        // with service "IWC01" also adds "ServiceDO".
                        if (element == true) {
                            if (selectedService.equalsIgnoreCase("IWC01")) {
                                intent = new Intent(ShiftingRequestActivity.this, ShowGeneratedTicket.class);
                                intent.putExtra("TicketNumber", ticketNumber);
                                intent.putExtra("ServiceDO", serviceDetails);
                            } else {
                                intent = new Intent(ShiftingRequestActivity.this, ShowGeneratedTicket.class);
                                intent.putExtra("TicketNumber", ticketNumber);
                            }
                        } else {
                            intent = new Intent(ShiftingRequestActivity.this, ShowGeneratedTicket.class);
                            intent.putExtra("TicketNumber", ticketNumber);


                        }


                        intent.putExtra("ServiceIssue", selectedTicket);
                        intent.putExtra("UserDetails", userDetails);
                        intent.putExtra("Element", element);
                        intent.putExtra("type", selectionType);

                        // The activity finishes straight after starting the ticket screen, so back
                        // navigation skips this form.
                        startActivityForResult(intent, 5000);
                        finish();
                    } else {
                        alertHelper.showAlert(response.message, "Alert", "OK", "");
                    }

                } else {
                    alertHelper.showAlert(response.message, "", "OK", "");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows the wait dialog for any service type, while onTaskCompleted dismisses it only for
     * WS_REGISTER.
     */
    @Override
    public void onTaskStarted(ServiceType serviceType) {
        showWaitDialog();
    }


    /**
     * An inner class, so its click handlers write straight into the activity's city field, Others
     * field and picker dialog.
     */
    class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {
        ArrayList<CityInfo> cities;

        /**
         * Assigns the activity's textScaler and paddingSmall, so any later wait dialog uses
         * scale(35) for its small padding.
         */
        CityAdapter(Context context, ArrayList<CityInfo> objects) {
            textScaler = new DisplayScaler(context.getResources().getDisplayMetrics());
            textScaler.scale(32);
            paddingSmall = textScaler.scale(35);
            this.cities = objects;
        }

        @Override
        public int getItemCount() {
            // Reports no rows for a null or empty list instead of throwing.
            if (cities != null && cities.size() > 0) {
                return cities.size();
            } else return 0;
        }

        @Override
        public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.newhome_city_selection_item, parent, false);
            return new CityViewHolder(itemView);
        }


        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(CityViewHolder holder, final int position) {
            // Tags on both the radio and the row carry the CityInfo that the click handlers read
            // back.
            holder.cityRadio.setTag(cities.get(position));
            holder.itemView.setTag(cities.get(position));

            // Capitalises only the first letter and lowercases the rest, so "aBC dEF" shows as
            // "Abc def"; names must be non-empty.
            holder.nameText.setText(cities.get(position).name.substring(0, 1).toUpperCase() + cities.get(position).name.substring(1).toLowerCase());

            // Highlights the row whose cityId matches the CityInfo stored as relocationCityValue's
            // tag, which is the last pick.
            if (relocationCityValue.getTag() != null && ((CityInfo) relocationCityValue.getTag()).cityId == cities.get(position).cityId) {
                holder.cityRadio.setChecked(true);
                holder.nameText.setTextColor(getResources().getColor(R.color.colorRed));
            } else {
                holder.cityRadio.setChecked(false);
                holder.nameText.setTextColor(getResources().getColor(R.color.singleLoginTxtColor));
            }


            // Tapping the radio does the same as tapping the row: it stores the pick in the tag,
            // saves CityId under "loginCredentials", shows the capitalised name, toggles the
            // Others field and closes the picker.
            holder.cityRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ScreenTracker.trackEvent("SelectCityRadioButton", "SelectCity", "NewUserSelectCity");
                    CityInfo cityInfo = (CityInfo) v.getTag();
                    relocationCityValue.setTag(cityInfo);
                    Vector<RequestParam> vRequestParams = new Vector<>();
                    vRequestParams.add(new RequestParam("CityId", cityInfo.cityId, RequestParam.TYPE_INT));
                    PreferenceHelper.saveParams("loginCredentials", vRequestParams);
                    relocationCityValue.setText(cityInfo.name.substring(0, 1).toUpperCase() + cityInfo.name.substring(1).toLowerCase());

                    // The capitalising step leaves "Others" unchanged, so this test finds the
                    // relabelled current city.
                    if (((String) relocationCityValue.getText()).equalsIgnoreCase("Others")) {
                        relocationCityOtherValue.setVisibility(View.VISIBLE);
                    } else {
                        // Clears any typed name when a listed city is chosen, so the proceed
                        // handler never sees stale Others text.
                        relocationCityOtherValue.setText("");
                        relocationCityOtherValue.setVisibility(View.GONE);
                    }
                    if (cityDialog != null) {
                        cityDialog.dismiss();
                    }
                }
            });


        }

        /**
         * Clicks on the whole row go to this holder's onClick, which reads the CityInfo from the
         * row's tag.
         */
        class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView nameText;
            RadioButton cityRadio;


            CityViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.monthYear);
                cityRadio = (RadioButton) itemView.findViewById(R.id.rbButton);
                nameText.setTypeface(typeface);
                // Keeps the radio clickable so its own listener, set in onBindViewHolder, handles
                // taps on it.
                cityRadio.setClickable(true);
                itemView.setOnClickListener(this);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                ScreenTracker.trackEvent("SelectCityRadioButton", "SelectCity", "NewUserSelectCity");
                CityInfo cityInfo = (CityInfo) v.getTag();
                relocationCityValue.setTag(cityInfo);
                Vector<RequestParam> vRequestParams = new Vector<>();
                vRequestParams.add(new RequestParam("CityId", cityInfo.cityId, RequestParam.TYPE_INT));
                PreferenceHelper.saveParams("loginCredentials", vRequestParams);
                relocationCityValue.setText(cityInfo.name.substring(0, 1).toUpperCase() + cityInfo.name.substring(1).toLowerCase());

                if (((String) relocationCityValue.getText()).equalsIgnoreCase("Others")) {
                    relocationCityOtherValue.setVisibility(View.VISIBLE);
                } else {
                    relocationCityOtherValue.setText("");
                    relocationCityOtherValue.setVisibility(View.GONE);
                }
                if (cityDialog != null) {
                    cityDialog.dismiss();
                }

            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
