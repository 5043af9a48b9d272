/*
 * Activity where the user drags a map so that its centre marks an address, then submits that
 * point. setupView builds the views, initialises Places and the fused location client, and centres
 * the map on the intent's city or a wide default view. It then starts a chain through
 * checkLocationPermission, requestLocation, requestLocationSettings and requestCurrentLocation
 * that mostly ends in moveCamera plus reverseGeocode. reverseGeocode writes the resolved address
 * into addressView, which NextButtonListener reads on submit. The locateRequested flag links a
 * Locate Me tap to the location callbacks.
 */
package com.beltavex.mobile.apps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beltavex.mobile.apps.analytics.AddressResolver;
import com.beltavex.mobile.apps.analytics.AmountFormatter;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.maptouch.MapTouchListener;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.SearchedLocation;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.TaskListener;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.Arrays;
import java.util.List;

/**
 * Screen that lets the user choose a location on the map and submit it.
 * By default the map points to the user's city, or to a country-wide view when no city is known.
 */
public class UpdateLocation extends BaseActivity2 implements MapTouchListener, OnMapReadyCallback {
    /**
     * Fallback map centre, shown with the wide zoom-4 view when neither the intent city nor a
     * located city applies.
     */
    private static final double DEFAULT_LAT=23.92601;
    private static final double DEFAULT_LNG=78.69873;

    /**
     * Assigned in the async map callback of setupView and null until then, which is why moveCamera
     * and onMapReleased check it.
     */
    public GoogleMap map;
    private UiSettings uiSettings;
    private TextView instructionView;
    private Button nextButton;

    /**
     * Camera position last read in onMapReleased; if map is still null, the previous value is
     * geocoded again.
     */
    private CameraPosition cameraPosition;

    /**
     * Holds the resolved address text; package-private because NextButtonListener reads it as the
     * address to submit.
     */
    TextView addressView;

    private TextView locateMeView;

    private CardView cardView;


    /**
     * City passed in the intent under "CityName"; when it is null, the default centre is used
     * instead.
     */
    CityInfo cityInfo;

    BaseActivity2.ActionReceiver actionReceiver;

    Typeface typeface;

    private FusedLocationProviderClient fusedClient;

    Location lastLocation;

    /**
     * Built in setupView for a single high-accuracy fix; used only by requestLocationUpdates.
     */
    LocationRequest locationRequest;

    /**
     * Request code for the location-settings resolution dialog; onActivityResult matches on it.
     */
    protected final static int REQUEST_GPS_POP_UP = 199;

    /**
     * Latest device coordinates from getLastLocation or a location update; onMapReady positions
     * the camera from them.
     */
    double latitude;
    double longitude;

    /**
     * Set by a Locate Me tap and cleared on the next UI-side address update; while set, the device
     * position is used even outside any known city.
     */
    private boolean locateRequested=false;
    /**
     * Receives location updates when no last known location is available.
     */
    private LocationCallback locationCallback;

    @SuppressLint("InflateParams")
    @Override
    public void setupView() {
        // Inflate the layout for this screen
        rootView = inflater.inflate(R.layout.update_location, null);

        contentLayout.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ScreenTracker.trackScreen("UpdateLocScreen");

        cityInfo = (CityInfo)getIntent().getExtras().getSerializable("CityName");

        initLocationViews();

        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        // Initialize the Places SDK used by the autocomplete search
        Places.initialize(getApplicationContext(), getResources().getString(R.string.maps_api_key));

        // Get the fused location client.
        fusedClient = LocationServices.getFusedLocationProviderClient(this);

        // Create the location request to start receiving updates
        locationRequest = LocationRequest.create();
        // Asks for one high-accuracy fix with a 300 ms interval; setNumUpdates(1) ends updates
        // after the first result.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(300L);
        locationRequest.setNumUpdates(1);

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                if (map != null) {
                    map.setMapType(3);
                    uiSettings = map.getUiSettings();
                    uiSettings.setZoomControlsEnabled(false);
                    uiSettings.setMapToolbarEnabled(false);
                    uiSettings.setCompassEnabled(false);
                    uiSettings.setMyLocationButtonEnabled(false);
                    uiSettings.setIndoorLevelPickerEnabled(false);
                }

                LatLng latLng;
                // A known intent city gets a street-level zoom-16 view; otherwise the default
                // centre is shown at zoom 4.
                if (cityInfo != null) {
                    latLng = new LatLng(AmountFormatter.parseDouble(cityInfo.latitude),
                            AmountFormatter.parseDouble(cityInfo.longitude));
                    moveCamera(latLng, false);
                }
                else {
                    latLng = new LatLng(DEFAULT_LAT, DEFAULT_LNG);
                    moveCamera(latLng, true);
                }
                // Fills addressView for the initial centre so Next has text to submit before the
                // user drags.
                reverseGeocode(latLng.latitude, latLng.longitude);
            }
        });

        actionReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.beltavex.mobile.app.activity");
        // Registered here and unregistered in onDestroy.
        registerReceiver(actionReceiver, intentFilter);

        locateMeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenTracker.trackEvent("LocateMeLabel", "ShowUserCurrentLocation", "LocateUser");
                // Request location
                UpdateLocation.this.locateRequested=true;
                // The flag is set first so the location callbacks centre on the device even when
                // it lies outside a known city.
                checkLocationPermission();
            }
        });

        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenTracker.trackEvent("LocateMeLabel", "ShowUserCurrentLocation", "LocateUser");
                // Start the autocomplete intent.
                try {
                    // Only these fields are requested, so the returned Place carries the
                    // coordinates and address that onActivityResult reads under request code 1.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME,
                            Place.Field.ADDRESS, Place.Field.LAT_LNG);
                    Intent intent = new Autocomplete.IntentBuilder(
                            AutocompleteActivityMode.OVERLAY, fields)
                            .build(UpdateLocation.this);
                    startActivityForResult(intent, 1);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        SpannableString s = new SpannableString("Upgrade Location");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow and the hardware back key both go through dialogHelper.goBack.
                dialogHelper.goBack();
            }
        });

        nextButton.setOnClickListener(new NextButtonListener(this));
        // Starts the permission, settings and location chain right away; if it resolves before the
        // map callback sets map, moveCamera does nothing for that step.
        checkLocationPermission();
    }

    @Override
    public boolean hasBackNavigation()
    {
        return true;
    }

    /**
     * Binds the views and applies the base screen's text sizes and paddings. It then builds the
     * instruction text from the intent city when there is one.
     */
    private void initLocationViews() {

        addressView = rootView.findViewById(R.id.tvAddress);

        locateMeView = rootView.findViewById(R.id.tvLocateMe);

        instructionView = rootView.findViewById(R.id.instruction);

        nextButton = rootView.findViewById(R.id.nextButton);

        cardView = rootView.findViewById(R.id.card);

        addressView.setTypeface(typeface);
        locateMeView.setTypeface(typeface);
        instructionView.setTypeface(typeface);
        nextButton.setTypeface(typeface);

        addressView.setTextSize(textSize);
        locateMeView.setTextSize(textSize);
        nextButton.setTextSize(buttonTextSize);
        instructionView.setTextSize(textSize);

        instructionView.setPadding(padding, padding, padding, padding);

        nextButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

        addressView.setPadding(padding, padding, padding, padding);

        addressView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon, 0, 0, 0);
        locateMeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.locate_icon, 0);

        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)cardView.getLayoutParams();
        params.setMargins(padding, padding, padding, padding);

        cityInfo = (CityInfo)getIntent().getExtras().getSerializable("CityName");

        if (cityInfo != null) {

            // Only the first letter of the city name is upper-cased, so "sPRINGFIELD" shows as
            // "Springfield". cityName must have at least one character for substring(0, 1).
            instructionView.setText(getString(R.string.location_instruction)+ " in " +
                    cityInfo.cityName.substring(0, 1).toUpperCase()+
                    cityInfo.cityName.substring(1).toLowerCase() + ".");
        }
        else {
            instructionView.setText(getString(R.string.location_instruction1));
        }

    }

    /**
     * Returns true only on SUCCESS; otherwise it shows the Play services error dialog, and
     * checkLocationPermission then skips locating.
     */
    private boolean checkPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            GoogleApiAvailability.getInstance().getErrorDialog(this, resultCode, 0).show();
            return false;
        }
    }

    /**
     * moveZoomOnly picks the wide zoom 4 instead of street zoom 16; both reset bearing and tilt.
     * Nothing moves while map is still null.
     */
    private void moveCamera(LatLng latLng, boolean moveZoomOnly) {

        CameraPosition position;

        if(!moveZoomOnly) {

            position=new CameraPosition.Builder().target(latLng).zoom(16).bearing(0).tilt(0).build();
        }
        else {

            position=new CameraPosition.Builder().target(latLng).zoom(4).bearing(0).tilt(0).build();
        }

        if (map != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    /**
     * Sends the point and the user id s through updateGeoTag. Results arrive through onTaskStarted
     * and onTaskCompleted via context, which must implement TaskListener for the cast to succeed.
     */
    final void submitLocation(final Double lat, final Double lon, final String s){

        WebServiceClient serviceClient= new WebServiceClient();

        serviceClient.updateGeoTag(this, s, lat.doubleValue(), lon.doubleValue(), (TaskListener) context);
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
        showLoader();
    }

    @Override
    public void onTaskCompleted(final ServiceResponse response, final ServiceType serviceType) {

        // Only WS_GEO_TAG is handled. A 200 response without isError starts LocationCheckRunnable
        // on a new thread, and a null response is ignored. Any other status, or 200 with isError
        // set, falls through to an alert showing response.message.
        switch (serviceType) {

            case WS_GEO_TAG:

                hideLoader();

                if (response != null && response.statusCode == 200) {

                    if (!response.isError) {
                        Thread thread=new Thread(new LocationCheckRunnable(this, response));
                        thread.start();
                        break;
                    }
                } else if (response == null) {
                    break;
                }

                dialogHelper.showAlert(response.message, "Alert", "OK", "");

                break;

            default:

                break;
        }
    }

    /**
     * Requests fine location with code 9 when it is missing; onRequestPermissionsResult calls back
     * in here on a grant. Once permission is granted and Play services are available, the chain
     * moves on to requestLocation.
     */
    public void checkLocationPermission() {

        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (locationPermission == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != -1) {

            if (checkPlayServices()) {
                requestLocation();
            }

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 9);
        }

    }

    /**
     * With the GPS provider off, shows the settings prompt instead of locating; accepting or
     * declining it resumes in onActivityResult under REQUEST_GPS_POP_UP.
     */
    public void requestLocation() {

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            requestLocationSettings();
        }
        else {

            requestCurrentLocation();

        }
    }

    private void requestLocationSettings() {

        LocationRequest highAccuracyRequest = LocationRequest.create();
        highAccuracyRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationRequest lowAccuracyLocationRequest = LocationRequest.create();
        lowAccuracyLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        // Both balanced and high-accuracy requests go into one settings check, so the prompt
        // covers the stricter of the two.
        builder.addLocationRequest(lowAccuracyLocationRequest);
        builder.addLocationRequest(highAccuracyRequest);

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this)
                .checkLocationSettings(builder.build());

        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {

                try {
                    // A satisfied check returns normally and does nothing more here. Only
                    // RESOLUTION_REQUIRED opens the system dialog; other status codes are ignored.
                    LocationSettingsResponse response = task.getResult(ApiException.class);

                } catch (ApiException exception) {

                    switch (exception.getStatusCode()) {

                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(UpdateLocation.this, REQUEST_GPS_POP_UP);

                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }
        });
    }

    private void requestCurrentLocation() {

        // Normally set in setupView; recreated here if it is missing.
        if (fusedClient == null) {
            fusedClient = LocationServices.getFusedLocationProviderClient(context);
        }

        // Returns silently on API 23 and above when neither fine nor coarse location is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }

        // The task can succeed with a null Location when no fix is cached; the else branch below
        // handles that case.
        Task<Location> fusedTask = fusedClient.getLastLocation();

        fusedTask.addOnSuccessListener(new OnSuccessListener<Location>() {

            @Override
            public void onSuccess(Location location) {

                if (location != null) {

                    lastLocation = location;

                    ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(UpdateLocation.this);

                    // onMapReady, reached through the getMapAsync call above, reads these fields
                    // to choose its own camera position.
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();

                    CityLocator cityLocator = new CityLocator();

                    // Outside any known city, and not from a Locate Me tap, the map falls back to
                    // the intent city when userDetails is set, and otherwise to the default view.
                    // Every other case centres on the fix at zoom 16.
                    if (cityLocator.findCity(latitude, longitude) == null && !locateRequested) {

                        if (userDetails != null) {
                            LatLng latLng = new LatLng(AmountFormatter.parseDouble(cityInfo.latitude),
                                    AmountFormatter.parseDouble(cityInfo.longitude));
                            moveCamera(latLng, false);
                            reverseGeocode(latLng.latitude, latLng.longitude);
                            return;
                        }

                        LatLng latLng = new LatLng(DEFAULT_LAT, DEFAULT_LNG);
                        moveCamera(latLng, true);
                        reverseGeocode(latLng.latitude, latLng.longitude);
                    }
                    else {

                        moveCamera(new LatLng(location.getLatitude(), location.getLongitude()), false);
                        reverseGeocode(location.getLatitude(), location.getLongitude());
                    }

                } else {
                    // No cached fix, so one fresh update is requested; its callback stores the
                    // coordinates and lets onMapReady position the map.
                    requestLocationUpdates();
                }

            }

        });
    }

    /**
     * Registers locationCallback on the current thread's looper with the single-update request
     * from setupView; onPause removes it.
     */
    private void requestLocationUpdates() {

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {

                double lat = locationResult.getLastLocation().getLatitude();
                double lng = locationResult.getLastLocation().getLongitude();

                locationResult.getLastLocation().getAccuracy();

                // New location has now been determined

                latitude = lat;
                longitude = lng;

                ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(UpdateLocation.this);
            }

        };

        //noinspection MissingPermission
        fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Reached through getMapAsync(this) after a fix, using the stored latitude and longitude. The
     * local cityInfo only tests whether the fix lies in a known city; the fallback reads the
     * intent city in this.cityInfo.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        CityInfo cityInfo = new CityLocator().findCity(latitude, longitude);

        // A covered fix or an explicit Locate Me tap centres on the device at zoom 16.
        if (cityInfo != null || locateRequested) {

            moveCamera(new LatLng(latitude, longitude), false);
            reverseGeocode(latitude, longitude);
        }
        else
        {
            LatLng latLng ;
            boolean isMoveZoomOnly = false;

            if (userDetails != null) {
                latLng = new LatLng(AmountFormatter.parseDouble(this.cityInfo.latitude), AmountFormatter.parseDouble(this.cityInfo.longitude));
            }
            else {
                latLng=new LatLng(DEFAULT_LAT, DEFAULT_LNG);
                isMoveZoomOnly = true;
            }

            moveCamera(latLng, isMoveZoomOnly);
            reverseGeocode(latLng.latitude, latLng.longitude);
        }
    }

    /**
     * After the user releases the map, geocodes the new camera centre so that addressView tracks
     * the point Next will submit.
     */
    @Override
    public  void  onMapReleased()
    {
        if (map != null) {
            cameraPosition = map.getCameraPosition();
        }

        if (cameraPosition != null) {
            LatLng center = cameraPosition.target;
            reverseGeocode(center.latitude, center.longitude);
        }
    }

    @Override
    public void onMapTouched() {

    }

    /**
     * Runs AddressResolver on a new thread, then updates addressView on the UI thread. Exceptions
     * from the lookup are only printed and leave the view unchanged.
     */
    public void reverseGeocode(final double lat, final double lon){

        Thread thread =new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    final String address = AddressResolver.getAddress(UpdateLocation.this, lat, lon);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addressView.setTextColor(getResources().getColor(R.color.colorBlack));
                            // The network is checked after the lookup. Offline, the text becomes a
                            // red message that NextButtonListener rejects; a "No Address" result
                            // keeps the previous text.
                            if (new NetworkChecker().isConnected(UpdateLocation.this)) {

                                if (!address.equalsIgnoreCase("No Address")) {

                                    addressView.setText(address);

                                    addressView.setTextColor(getResources().getColor(R.color.colorBlack));
                                }

                            } else {

                                addressView.setText("Please check your internet connection");

                                addressView.setTag("");

                                addressView.setTextColor(getResources().getColor(R.color.colorRed));

                            }

                            // Cleared here, so a Locate Me tap affects only the next address
                            // update.
                            UpdateLocation.this.locateRequested=false;

                        }
                    });
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The user accepted the settings dialog, so locating is tried again.
        if (requestCode == REQUEST_GPS_POP_UP && resultCode == RESULT_OK) {

            requestCurrentLocation();

        }
        else if (requestCode == REQUEST_GPS_POP_UP) {

            // The user declined the dialog, so the map falls back to the intent city or the
            // default view and the loader is hidden.
            if (cityInfo != null) {

                LatLng latLng=new LatLng(AmountFormatter.parseDouble(cityInfo.latitude), AmountFormatter.parseDouble(cityInfo.longitude));

                moveCamera(latLng, false);
                reverseGeocode(latLng.latitude, latLng.longitude);
            }
            else {
                LatLng latLng=new LatLng(DEFAULT_LAT, DEFAULT_LNG);
                moveCamera(latLng, true);
                reverseGeocode(latLng.latitude, latLng.longitude);
            }

            hideLoader();
        }

        else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Autocomplete result: centres on the place and shows its address directly,
                // without calling reverseGeocode.
                Place place = Autocomplete.getPlaceFromIntent(data);

                LatLng latLng=new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                moveCamera(latLng, false);
                addressView.setText(place.getAddress());

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
            }
        }
        else if (requestCode == 1000 && resultCode == RESULT_OK)
        {
            // Request code 1000 carries a SearchedLocation under "searched_location"; a missing
            // one is ignored.
            Bundle bundle = data.getExtras();

            SearchedLocation location=(SearchedLocation) bundle.getSerializable("searched_location");

            if (location == null) {
                return;
            }

            LatLng latLng=new LatLng(location.latitude, location.longitude);
            moveCamera(latLng, false);
            addressView.setText(location.address);
        }
    }

    @Override
    public void onBackPressed() {
        dialogHelper.goBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters only when setupView has created the receiver.
        if ( actionReceiver != null)
        {
            unregisterReceiver( actionReceiver);
        }
    }

    // Removes location updates from the fused location client.
    @Override
    protected void onPause() {
        // locationCallback exists only after requestLocationUpdates has run; otherwise there is
        // nothing to remove.
        if (locationCallback != null ) {
            fusedClient.removeLocationUpdates(locationCallback);
        }

        super.onPause();
    }

    @Override
    public GoogleMap getGoogleMap()
    {
        // Returns null until the map callback in setupView has run.
        return map;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {

        // Code 9 matches checkLocationPermission's request. On a grant, the check runs again to
        // continue the chain. On a denial, the intent city is reloaded; without one,
        // requestCurrentLocation is still tried and returns early if permission is missing.
        if( requestCode == 9 ) {

            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                checkLocationPermission();
            }
            else {

                this.cityInfo = (CityInfo)getIntent().getExtras().getSerializable("CityName");

                if (cityInfo == null) {
                    requestCurrentLocation();
                }
                else if (dialogHelper != null)   {
                    hideLoader();
                }
            }
        }
    }
}
