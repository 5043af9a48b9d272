/*
 * Runs a dashboard screen that shows a card carousel, the user's city and shortcuts to a plan
 * suggester, plan categories and an informational web page. onCreateContent builds the views,
 * starts a timer that pages the carousel, and reads launch extras that can open a help screen or
 * fetch a prospect. The selected city is kept as the tag of cityLabel, and taps that need a city
 * check that tag first. When no city is saved, the location path runs checkLocationPermission,
 * then requestLocation, then connectLocationClient, then onConnected, then requestPlaceLocation;
 * any path without a usable location ends in fetchCityByCoordinates(0, 0). Prospect details come
 * back through onWebServiceResponse, and openNextScreen then picks the next screen from the
 * prospect's fields.
 */
package com.beltavex.mobile.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import androidx.cardview.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.prospect.AddDocuments;
import com.beltavex.mobile.apps.prospect.DateTimePickerActivity;
import com.beltavex.mobile.apps.adapter.CardPagerAdapter;
import com.beltavex.mobile.apps.custom.CustomView;
import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.ProspectDetails;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.utility.AppUtils;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.utility.PreferenceStore;
import com.beltavex.mobile.apps.utility.ScreenInfo;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;
import com.beltavex.mobile.apps.webaccess.WebUrls;
import com.beltavex.mobile.apps.existinguserplans.PlanCategory;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.utility.ModelBridge;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener and as the GoogleApiClient connection callback, so taps and
 * location-client events all arrive on this one instance.
 */
public class NewUserDashBoard extends BaseActivity implements View.OnClickListener,
        com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {

    TextView cityLabel;
    private CardView cardView;
    ImageView selectPlanButton;
    private TextView selectPlanLabel;
    private TextView planSuggesterLabel;
    private LinearLayout linearLayout;
    public RelativeLayout offerLayout;
    private LinearLayout chooseActLayout,planSuggesterLayout;
    private TextView whyActLabel;
    private ImageView whyActButton;
    private TextView changeCityLabel;

    private View parentView;
    public ArrayList items = null;
    ViewPager viewPager;
    androidx.viewpager.widget.PagerAdapter pagerAdapter;
    ArrayList itemList;
    /**
     * onActivityResult checks this code: RESULT_OK retries the place lookup, and RESULT_CANCELED
     * falls back to coordinates (0, 0).
     */
    private final int locationRequestCode = 199;
    /**
     * Read from the launch extras and reset to false once the help screen has been started.
     */
    public boolean showHelp = false;

    /**
     * Built once in connectLocationClient and disconnected in onStop; null until the location path
     * first needs it.
     */
    public com.google.android.gms.common.api.GoogleApiClient googleApiClient;
    public LocationRequest locationRequest;
    public LocationManager locationManager;
    public DashboardHelper dashboardHelper;
    CustomView popupDialog;

    /**
     * Holds the saved city read by getSavedCity; it is re-read in onConnected and after a
     * permission result.
     */
    CityInfo selectedCity=null;

    private Timer autoScrollTimer;
    int pageIndex;

    @Override
    public void onCreateContent() {
        // Inflated with no parent and then added to the base activity's container, so layout
        // params come from the container.
        contentView = layoutInflater.inflate(R.layout.content_newuser_dashboard, null);
        contentContainer.addView(contentView);
        context = this;
        Analytics.trackScreen("NewUserHomePage");

        SpannableString s = new SpannableString("Welcome to Netvia");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        dashboardHelper=new DashboardHelper(this);

        // The launching intent must carry extras; a missing ShowHelp key reads as false.
        showHelp = getIntent().getExtras().getBoolean("ShowHelp");

        if (showHelp) {
           showHelp = false;
            Intent i = new Intent(context, HelpScreen.class);
            i.putExtra("From", "NEW_USER_DASHBOARD");
            startActivity(i);
        }

        cardView = (CardView) contentView.findViewById(R.id.card2);
        chooseActLayout=(LinearLayout)contentView.findViewById(R.id.chooseActLayout);
        planSuggesterLayout=(LinearLayout)contentView.findViewById(R.id.llplanSuggester);
        linearLayout=(LinearLayout)contentView.findViewById(R.id.linearLayout1);
        parentView = contentView.findViewById(R.id.parent);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // The cast relies on the card sitting inside a LinearLayout; the margins change the
        // existing params object in place.
        final LinearLayout.LayoutParams paramsHeading = (LinearLayout.LayoutParams) cardView.getLayoutParams();
        paramsHeading.setMargins(defaultPadding, defaultPadding, defaultPadding, defaultPadding);

        viewPager=(ViewPager)contentView.findViewById(R.id.viewPager);
        screenInfo = new ScreenInfo(getResources().getDisplayMetrics());

        viewPager.setClipToPadding(false);
        // The gap between pages is half the default padding, so a defaultPadding of 16 px gives an
        // 8 px gap.
        viewPager.setPageMargin(((BaseActivity)context).defaultPadding/2);
            // The adapter starts with an empty title list.
            pagerAdapter = new CardPagerAdapter(((BaseActivity)context).getSupportFragmentManager(), new ArrayList<String>(), false);

            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new DashboardPageListener(this));

        // Auto start of viewpager
        final Handler handler = new Handler();
        // The runnable gets this activity so it can move the pager; it always runs through the
        // main-thread handler below.
        final Runnable Update = new AutoScrollRunnable(this);

        // The timer fires on its own background thread, so each tick posts the scroll runnable to
        // a Handler created here on the main thread; views may only be touched there. The first
        // scroll comes after 5000 ms and then every 5000 ms. The timer is cancelled in onDestroy.
        autoScrollTimer = new Timer();
        autoScrollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 5000, 5000);

        itemList=new ArrayList<>();

        offerLayout = (RelativeLayout) contentView.findViewById(R.id.offerLayout);
        changeCityLabel=(TextView)contentView.findViewById(R.id.changeCityLabel);
        cityLabel = (TextView)contentView.findViewById(R.id.cityLabel);

        whyActButton = (ImageView) contentView.findViewById(R.id.why_act_btn);
        selectPlanButton = (ImageView) contentView.findViewById(R.id.btn_parent_selectplan);
        selectPlanLabel = (TextView) contentView.findViewById(R.id.selectPlanLabel);
        planSuggesterLabel = (TextView) contentView.findViewById(R.id.plansuggesterlabel);
        whyActLabel = (TextView) contentView.findViewById(R.id.whyActLabel);
        chooseActLayout = (LinearLayout) contentView.findViewById(R.id.chooseActLayout);
        whyActButton.setOnClickListener(this);
        selectPlanLabel.setTextSize(labelTextSize);
        planSuggesterLabel.setTextSize(labelTextSize);
        whyActLabel.setTextSize(labelTextSize);
        chooseActLayout.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        planSuggesterLayout.setPadding(defaultPadding,defaultPadding,defaultPadding,defaultPadding);
        parentView.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);

        chooseActLayout.setOnClickListener(this);
        planSuggesterLayout.setOnClickListener(this);
        parentView.setOnClickListener(this);
        cityLabel.setTextSize(labelTextSize);
        changeCityLabel.setTextSize(secondaryTextSize);

        // TagNewFrom must be present as a Boolean, or the unboxing fails. NotificationType 16
        // fetches the prospect with this activity as the listener, and 17 routes the result
        // through FeasibilityResponseListener.
        if((Boolean) getIntent().getExtras().getSerializable("TagNewFrom")) {
            if (getIntent().getExtras().getInt("NotificationType") == 16) {
                fetchProspect(getIntent().getExtras().getString("Prospect"),false, getIntent().getExtras().getString("Feasibility"));
            }
            else if(getIntent().getExtras().getInt("NotificationType")==17){
                fetchProspect(getIntent().getExtras().getString("Prospect"),true, getIntent().getExtras().getString("Feasibility"));
            }
        }

        // With no saved city, the user's stored cityId is fetched when it is non-zero, and the
        // location flow starts either way.
        selectedCity=getSavedCity();
        if (selectedCity == null){

            if(userDetails!=null && userDetails.cityId!=0)
            {
                fetchCityById(userDetails.cityId);
            }
            checkLocationPermission();
        }

        else {
            cityLabel.setTag(selectedCity);

            if(selectedCity.cityId!=0 && selectedCity!=null)
            {

                fetchCityById(selectedCity.cityId);

                // Only the first letter is upper-cased and the rest lower-cased, so a stored name
                // of "DELHI" is shown as "Delhi" after the prefix string.
                if (!TextUtils.isEmpty(selectedCity.cityName))
                    cityLabel.setText(String.format(getString(R.string.you_are_in_city) + " " +
                            (selectedCity.cityName.substring(0, 1).toUpperCase() + (selectedCity.cityName.substring(1).toLowerCase()))));
            }}



        // A non-empty stored ProspectId means an earlier prospect exists; ProspectResumeListener
        // handles the Yes or No answer.
        if (!TextUtils.isEmpty(PreferenceStore.getString("ProspectDetails", "ProspectId"))) {
            AlertDialogHelper.showConfirmDialog("Your prospect is created. Do you want to continue?", "Alert", "Yes", "No", -1, null,
                    new ProspectResumeListener(this));
        }

        showNextArrow();

     changeCityLabel.setPadding(0,0,innerPadding,0);


        linearLayout.setPadding(defaultPadding,defaultPadding,defaultPadding,defaultPadding);
        linearLayout.setOnClickListener(new OfferBannerClickListener(this));
           // Called last, after every view has been found and configured.
           onContentCreated();
    }

    /**
     * Starts a new thread on every call; CityFetchTask gets the activity and the id and handles
     * the result itself.
     */
    private void fetchCityById(final int cityId) {

        // Load the city on a background thread
        Thread thread = new Thread(new CityFetchTask(this, cityId));

        // Starting the thread
        thread.start();
    }

    /**
     * Called by GoogleApiClient once connect() succeeds. With no saved city, requestLocation now
     * finds a connected client and goes on to the place lookup if GPS is on. Unlike
     * onCreateContent, this branch does not check for an empty cityName before calling substring.
     */
    @Override
    public void onConnected(Bundle bundle) {
        selectedCity=getSavedCity();
        hideProgress();
        if (selectedCity == null){
            requestLocation();
        }
        else {
            if (alertDialogHelper != null)
                hideProgress();

            cityLabel.setTag(selectedCity);
            fetchCityById(selectedCity.cityId);
            cityLabel.setText(String.format(getString(R.string.you_are_in_city) + " " +
                    (selectedCity.cityName.substring(0, 1).toUpperCase() + (selectedCity.cityName.substring(1).toLowerCase()))));
        }

    }

    /**
     * Disconnects whenever the screen leaves view; the client connects again only when
     * connectLocationClient runs.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (googleApiClient != null){
            googleApiClient.disconnect();
        }
    }

    /**
     * Cancelling stops the Timer thread, which would otherwise keep posting scroll runnables that
     * refer to this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * When the client is connected, this asks Places for the current place with only the LAT_LNG
     * field, and LikelyPlacesCallback gets the result. A SecurityException, thrown when the
     * location permission is missing, is only printed. With no connected client, it falls back to
     * coordinates (0, 0).
     */
    void requestPlaceLocation() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            try {
                showProgress();
                com.google.android.libraries.places.api.Places.createClient(this).findCurrentPlace(com.google.android.libraries.places.api.net.FindCurrentPlaceRequest.newInstance(
                        java.util.Collections.singletonList(com.google.android.libraries.places.api.model.Place.Field.LAT_LNG))).addOnCompleteListener(new LikelyPlacesCallback(this));
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            //  return location code null
            fetchCityByCoordinates(0, 0);
        }
        // Runs as soon as the request has been issued; the Places lookup itself finishes later in
        // LikelyPlacesCallback.
        hideProgress();
    }

    /**
     * In this file, coordinates (0, 0) stand for "no location available". Progress is shown here,
     * and CoordinatesCityTask does the lookup on a new thread.
     */
    final void fetchCityByCoordinates(double latitude, double longitude) {
        showProgress();
        // Resolve the city on a background thread
        Thread thread = new Thread(new CoordinatesCityTask(this, latitude, longitude));

        // Starting the thread
        thread.start();
    }

    /**
     * When the activity was launched from a notification, its fields are rebroadcast as a
     * "pushNotification" action limited to this app's package. The marker extra is then removed,
     * so later resumes of the same intent do not broadcast again.
     */
    @Override
	protected void onResume() {
		super.onResume();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isfromnotification")) {
            Intent i = new Intent();
            i.setAction("pushNotification");
            i.setPackage(getPackageName());
            i.putExtra("message", getIntent().getExtras().getString("message"));
            i.putExtra("type", getIntent().getExtras().getInt("type"));
            i.putExtra("username", getIntent().getExtras().getString("username"));
            i.putExtra("service_name", getIntent().getExtras().getString("service_name"));
            i.putExtra("notification_type", getIntent().getExtras().getInt("notification_type"));
            sendBroadcast(i);
            getIntent().removeExtra("isfromnotification");
        }

	}

    /**
     * The dialog is sized to the screen width minus 100 px and the height minus 200 px. It can be
     * cancelled only when cityLabel already holds a city, so a user without a city must pick one.
     * An empty or null list hides the ListView.
     */
    void showCityPicker(ArrayList<CityInfo> cities) {
        View v = LayoutInflater.from(context).inflate(R.layout.from_layout, null);
        final ListView listView = (ListView) v.findViewById(R.id.lvListMembers);
        final TextView textView=(TextView)v.findViewById(R.id.header);
        textView.setTextSize(secondaryTextSize);
        textView.setText("Select city");
        textView.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);

        // Any open picker is closed first, so only one city dialog is shown at a time.
        if(popupDialog!=null && popupDialog.isShowing())
            popupDialog.dismiss();

        popupDialog = new CustomView(context, v, getResources().getDisplayMetrics().widthPixels - 100, getResources().getDisplayMetrics().heightPixels - 200, true);
       if(cityLabel.getTag()!=null)
           popupDialog.setCancelable(true);
        else
           popupDialog.setCancelable(false);

        if (cities != null && cities.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(new cityPickerAdapter(this, context, cities));
        } else {
            listView.setVisibility(View.GONE);
        }

        if(popupDialog!=null && popupDialog.isShowing())
            popupDialog.dismiss();
        popupDialog.show();

    }

    void showNextArrow(){
        selectPlanButton.setImageResource(R.drawable.next_arrow);
        parentView.setVisibility(View.VISIBLE);
    }

    /**
     * Each call starts a new thread; the onResume flag and cityId are passed to ProspectLoadTask
     * unchanged.
     */
    public void startProspectLoad(final boolean onResume,final int cityId) {
        // Load on a background thread
        Thread thread = new Thread(new ProspectLoadTask(this, onResume, cityId));

        // Starting the thread
        thread.start();
    }

	/**
	 * Every branch disables the tapped view for 200 ms, which drops a quick second tap that would
	 * otherwise open the target screen twice.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// The planSuggester and llplanSuggester branches behave the same way: they log one
			// analytics event and need a city in cityLabel's tag.
			case R.id.planSuggester:

				// block repeated taps for a moment

				v.setClickable(false);
				v.setEnabled(false);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						v.setClickable(true);
						v.setEnabled(true);
					}
				}, 200);


                Analytics.trackEvent("PlanSuggesterButton", "SuggestPlans", "NewUserPlanSuggester");
                // The tag holds the CityInfo set once a city is known; with no tag, the user is
                // asked to select a city.
                if (cityLabel.getTag() != null)
                    openPlanSuggester((CityInfo) cityLabel.getTag(), "PLAN SUGGESTOR",null,null);
                else
                    AlertDialogHelper.showAlert("Please Select City.", "Alert", "OK", "");
                break;
            case R.id.llplanSuggester:


                // block repeated taps for a moment

                v.setClickable(false);
                v.setEnabled(false);
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200);

                Analytics.trackEvent("PlanSuggesterButton", "SuggestPlans", "NewUserPlanSuggester");
                if (cityLabel.getTag() != null)
                    openPlanSuggester((CityInfo) cityLabel.getTag(), "PLAN SUGGESTOR",null,null);
                else
                    AlertDialogHelper.showAlert("Please Select City.", "Alert", "OK", "");
                break;
			// The why_act_btn and chooseActLayout branches both log the same event and open the
			// same web page.
			case R.id.why_act_btn:

				// block repeated taps for a moment

				v.setClickable(false);
				v.setEnabled(false);
				Handler handler3 = new Handler();
				handler3.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setClickable(true);
						v.setEnabled(true);
					}
				}, 200);

                Analytics.trackEvent("ChooseActView", "WhyChooseAct", "WhyAct");
                openWhyAct();
                break;
            case R.id.chooseActLayout:

                // block repeated taps for a moment

                v.setClickable(false);
                v.setEnabled(false);
                Handler handler4 = new Handler();
                handler4.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                        v.setEnabled(true);
                    }
                }, 200);

                Analytics.trackEvent("ChooseActView", "WhyChooseAct", "WhyAct");
                openWhyAct();
                break;
			case R.id.parent:

				// block repeated taps for a moment

				v.setClickable(false);
				v.setEnabled(false);
				Handler handler2 = new Handler();
				handler2.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setClickable(true);
						v.setEnabled(true);
					}
				}, 200);

                // PlanCategory is started only when a city is known, but the analytics event below
                // is logged in both cases.
                if (cityLabel.getTag() != null) {
                    Intent i = new Intent(context, PlanCategory.class);
                    // The plans screen reads the city in the plans' city type.
                    i.putExtra("CityName", new CityLocator().getCityById(((CityInfo) cityLabel.getTag()).cityId));

                    i.putExtra("From", "NEW USER DASHBOARD");
                    startActivity(i);
                } else
                    AlertDialogHelper.showAlert("Please Select City.", "Alert", "OK", "");


                Analytics.trackEvent("SelectPlanView", "SelectPlans", "NewUserSelectPlan");
                break;

		}

	}
    /**
     * When offline, only the no-network dialog is shown. When fromPackagedCat is false, the
     * response comes back to this activity's onWebServiceResponse; otherwise
     * FeasibilityResponseListener receives it along with the feasibility string.
     */
    public void fetchProspect(String prospectId,boolean fromPackagedCat, final String isFeasibility){

        if(new NetworkChecker().isConnected(context)){
            if(!fromPackagedCat)
                new ProspectService().getProspectDetails(NewUserDashBoard.this, prospectId,this);
            else
                new ProspectService().getProspectDetails(NewUserDashBoard.this, prospectId,
                        new FeasibilityResponseListener(this, isFeasibility));
        }else
        {
            AlertDialogHelper.showNoNetworkDialog(true);
        }
    }

    /**
     * WebViewActivity receives single-entry lists, one URL and one tab title, and the tab title is
     * also used as the header.
     */
    private void openWhyAct()
    {
        ArrayList<String> url=new  ArrayList();
        ArrayList<String> offerTabs =new ArrayList<>();
        offerTabs.add(getResources().getString(R.string.why_choose_act));
        url.add(WebUrls.newUserUrl);

        Intent i=new Intent(this, WebViewActivity.class);
        i.putExtra("URL",url);
        i.putExtra("From","NEWUSERDASHBOARD");
        i.putExtra("HEADER", this.getResources().getString(R.string.why_choose_act));
        i.putExtra("TAB",offerTabs);
        startActivity(i);
    }

    @Override
    public void onWebServiceError(WebServiceType webServiceType) {
        // Hides progress on an error, so a failed call does not leave the spinner on screen.
        hideProgress();
    }

    /**
     * A details response with status 200 and ProspectDetails data moves on to openNextScreen; any
     * other outcome shows the server message. An update response alerts only on failure, and other
     * service types are ignored.
     */
    @Override
    public void onWebServiceResponse(ServiceResponse webServieResponse, WebServiceType webServiceType) {
    switch (webServiceType) {
        case WS_PROSPECT_DETAILS:
            hideProgress();
            if (webServieResponse.statusCode == 200) {
                // A 200 status alone is not enough; the payload must also be a non-null
                // ProspectDetails.
                if (null != webServieResponse.data && webServieResponse.data instanceof ProspectDetails) {
                    ProspectDetails prospectDetails = (ProspectDetails) webServieResponse.data;
                    openNextScreen(prospectDetails);
                } else {
                    AlertDialogHelper.showAlert(webServieResponse.message, "Alert", "OK", "");
                }
            } else {
                AlertDialogHelper.showAlert(webServieResponse.message, "Alert", "OK", "");
            }

            break;
        case WS_PROSPECT_UPDATE:
            if (webServieResponse.statusCode == 200) {
                if (null != webServieResponse.data && webServieResponse.data instanceof ProspectDetails) {
                    // nothing to do after a successful update
                } else
                    AlertDialogHelper.showAlert(webServieResponse.message, "Alert", "OK", "");
            } else {
                AlertDialogHelper.showAlert(webServieResponse.message, "Alert", "OK", "");
            }
            break;
        default:
            break;
    }
    }


    /**
     * Routing depends on the fields in this order: feasibility, then deviceId, then name and
     * address, then documents. For example, feasibility "1" with deviceId 0 opens
     * BuyDeviceActivity. A non-zero device with name, address and at least one document opens
     * DateTimePickerActivity, no documents opens AddDocuments, and a missing name or address opens
     * ConfirmDetails. Any other feasibility value skips the device step. documents must not be
     * null.
     */
    public void openNextScreen(ProspectDetails prospectDetails) {

        if (AppUtils.parseInt(prospectDetails.feasibility) == 1) {
            if (prospectDetails.deviceId == 0) {
                Intent i = new Intent(NewUserDashBoard.this, BuyDeviceActivity.class);
                i.putExtra("Prospect", prospectDetails);
                i.putExtra("FxChoke", false);
                // CityName is copied from this activity's own launch extras, not from the
                // prospect.
                i.putExtra("CityName", getIntent().getExtras().getSerializable("CityName"));
                i.putExtra("UserDetails", userDetails);
                startActivityForResult(i, 12345);
            } else if (!TextUtils.isEmpty(prospectDetails.customerName) && !TextUtils.isEmpty(prospectDetails.customerAddress)) {
                if (prospectDetails.documents.size() > 0) {
                    Intent i = new Intent(this, DateTimePickerActivity.class);
                    // DateTimePickerActivity takes the models-package types, so both objects are
                    // converted with ModelBridge; the other screens get the originals.
                    i.putExtra("ProspectDetails", ModelBridge.as(prospectDetails, com.beltavex.mobile.apps.models.ProspectDetails.class));
                    i.putExtra("UserDetails", ModelBridge.as(userDetails, com.beltavex.mobile.apps.models.UserDetails.class));
                    startActivity(i);
                } else {
                    Intent i = new Intent(this, AddDocuments.class);
                    i.putExtra("UserDetails", userDetails);
                    i.putExtra("ProspectDetails", prospectDetails);
                    startActivity(i);
                }
            } else {
                Intent i = new Intent(NewUserDashBoard.this, ConfirmDetails.class);
                i.putExtra("ProspectDetails", prospectDetails);
                i.putExtra("UserDetails", userDetails);
                startActivityForResult(i, 12345);
            }
        } else {
            if (!TextUtils.isEmpty(prospectDetails.customerName) && !TextUtils.isEmpty(prospectDetails.customerAddress)) {
                if (prospectDetails.documents.size() > 0) {
                    Intent i = new Intent(this, DateTimePickerActivity.class);
                    i.putExtra("UserDetails", ModelBridge.as(userDetails, com.beltavex.mobile.apps.models.UserDetails.class));
                    i.putExtra("ProspectDetails", ModelBridge.as(prospectDetails, com.beltavex.mobile.apps.models.ProspectDetails.class));
                    startActivity(i);
                } else {
                    Intent i = new Intent(this, AddDocuments.class);
                    i.putExtra("ProspectDetails", prospectDetails);
                    i.putExtra("UserDetails", userDetails);
                    startActivity(i);
                }
            } else {
                Intent i = new Intent(NewUserDashBoard.this, ConfirmDetails.class);
                i.putExtra("ProspectDetails", prospectDetails);
                i.putExtra("UserDetails", userDetails);
                startActivityForResult(i, 12345);
            }
        }
    }


    /**
     * 12345 is the code used by openNextScreen and openBuyDevice. A non-OK result for it matches
     * none of the later branches and is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12345  && resultCode==RESULT_OK) {
            //Nothing to do here
        } else if (requestCode == 7) {
            // Codes 7 and 77 both re-check GPS and show the disabled-GPS dialog if it is still
            // off.
            checkGpsEnabled();
        } else if (requestCode == 77) {
            checkGpsEnabled();
        } else if (requestCode == 777) {
        }
        else if (requestCode == locationRequestCode && resultCode == RESULT_OK) {
            requestPlaceLocation();
        }
        else if (requestCode == locationRequestCode && resultCode == RESULT_CANCELED) {
            fetchCityByCoordinates(0, 0);
        }
    }

    /**
     * Both checks test fine location. When granted and Play services are available, the location
     * flow continues. When Play services are missing, the error dialog is shown and the flow
     * stops. Otherwise permission is requested with code 9.
     */
    public void checkLocationPermission() {

        if ((androidx.core.app.ActivityCompat.checkSelfPermission((Context) this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (androidx.core.app.ActivityCompat.checkSelfPermission((Context) this, android.Manifest.permission.ACCESS_FINE_LOCATION)) != PackageManager.PERMISSION_DENIED) {
            if (checkPlayServices())
                requestLocation();
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 9);
        }
    }


    /**
     * The local LocationManager shadows the field. With GPS off, the settings check runs first;
     * with GPS on, a connected client goes straight to the place lookup, and an unconnected one is
     * connected. The return value is always false.
     */
    public boolean requestLocation() {
        boolean isGPSEnabled;
        LocationManager locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPSEnabled) {
            requestLocationUpdate();
        } else if (googleApiClient != null && googleApiClient.isConnected()) {
            requestPlaceLocation();
        } else {
            connectLocationClient();
        }
        return false;
    }

    /**
     * Priority 100 is LocationRequest.PRIORITY_HIGH_ACCURACY. The client is built only once, and
     * locationRequest is set before it, so a connected client always has a request for
     * requestLocationUpdate to use.
     */
    private void connectLocationClient() {
        showProgress();
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(100);
        if (googleApiClient == null) {
            googleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
                    .addConnectionCallbacks((com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks) this)
                    .enableAutoManage(this, 0, this)
                    .addOnConnectionFailedListener((com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener) this)
                    .addApi(com.google.android.gms.location.LocationServices.API).build();
        }
        googleApiClient.connect();
    }

    /**
     * If the client is not connected, it is connected first; onConnected then re-enters
     * requestLocation and reaches this method again once connected.
     */
    private void requestLocationUpdate() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new LocationSettingsCallback(this));
        } else {
            connectLocationClient();
        }
    }
    /**
     * Nothing happens unless isFeasible parses to 1. Unlike openNextScreen, this path passes
     * FxChoke as true.
     */
    void openBuyDevice(ProspectDetails prospectDetails,String isFeasible){
        if(AppUtils.parseInt(isFeasible)==1)
        {
            Intent i = new Intent(NewUserDashBoard.this, BuyDeviceActivity.class);
            i.putExtra("Prospect", prospectDetails);
            i.putExtra("FxChoke", true);
            i.putExtra("CityName", getIntent().getExtras().getSerializable("CityName"));
            i.putExtra("UserDetails", userDetails);
            startActivityForResult(i, 12345);
        }
    }
    /**
     * On any result other than SUCCESS, the Play services error dialog is shown with request code
     * 0 and false is returned.
     */
    private boolean checkPlayServices() {
        boolean isPlayServicesOk = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            isPlayServicesOk = true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0).show();
        }
        return isPlayServicesOk;
    }

    /**
     * When granted, checkLocationPermission runs again and now passes its check. When denied, a
     * saved city is used if there is one; otherwise requestPlaceLocation runs, which without a
     * connected client falls back to (0, 0).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 9:
                if (grantResults.length ==1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                       checkLocationPermission();
                }
                else {
                    selectedCity=getSavedCity();
                    if (selectedCity == null){
                        requestPlaceLocation();
                    }
                    else {
                        if (alertDialogHelper != null)
                        hideProgress();
                        cityLabel.setTag(selectedCity);
                        fetchCityById(selectedCity.cityId);
                        cityLabel.setText(String.format(getString(R.string.you_are_in_city) + " " +
                                (selectedCity.cityName.substring(0, 1).toUpperCase() + (selectedCity.cityName.substring(1).toLowerCase()))));
                    }
                }
                return;
            default:
                break;
        }
    }


    /**
     * Suspension is ignored; the client is reconnected only when connectLocationClient runs.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Uses the field set in onCreateContent, so it must not be called before that method has run.
     */
    public void checkGpsEnabled(){

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialogHelper.showGpsDisabledDialog(true);
        }
    }

}
