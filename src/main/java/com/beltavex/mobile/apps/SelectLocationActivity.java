/*
 * Lets the user settle on a location inside the city passed in the intent, using a map, the
 * device's current place, a place picker or a search result, and shows the address for it.
 * initLayout binds views from the "CityName" and "SelectedPlan" extras, loads the map
 * asynchronously, registers a broadcast receiver that onDestroy removes, and finishes with
 * checkPermissions. With fine location granted, startLocationFetch chooses a path: GPS off leads
 * to a location-settings check, GPS on leads to detectCurrentPlace, and an unconnected
 * GoogleApiClient is connected first, after which onConnected re-enters startLocationFetch once.
 * When permission is refused or a request-code-199 result is not OK, the map falls back to the
 * city's stored coordinates. Releasing the map reverse-geocodes the camera target on a background
 * thread.
 */
package com.beltavex.mobile.apps;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.cardview.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.Plan;
import com.beltavex.mobile.apps.model.SearchedLocation;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.maptouch.MapTouchListener;
import com.beltavex.mobile.apps.utility.AddressHelper;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.utility.AppUtils;
import com.beltavex.mobile.apps.webaccess.WebServiceType;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.widget.Autocomplete;

import java.util.Arrays;

public class SelectLocationActivity extends BaseActivity implements MapTouchListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built lazily by connectApiClient and reused afterwards; it stays null until the first
     * connection attempt, which is why every user checks it before use.
     */
    public GoogleApiClient apiClient;
    /**
     * Request code matched by the first case in onActivityResult, where the result is read as an
     * Autocomplete Place.
     */
    private final int placePickerRequest = 1;
    SupportMapFragment mapFragment;
    ActivityReceiver locationReceiver;
    CityInfo cityInfo;
    TextView addressText;
    private TextView instructionText, locateMeText;
    private Button nextButton;
    private CameraPosition cameraPosition;
    private CardView cardView;
    Plan selectedPlan;
    public GoogleMap map;
    /**
     * Raised by resetLocationState each time a current-place lookup or a new connection starts.
     */
    boolean pendingLocation = false;
    /**
     * Recreated with high accuracy on every connectApiClient call; since apiClient is built only
     * there, this is set whenever requestLocationUpdates finds the client connected.
     */
    public LocationRequest locationRequest;
    /**
     * Lets onConnected start a fetch only once per connection; connectApiClient clears it so the
     * next onConnected starts one again.
     */
    private boolean locationStarted = false;

    @Override
    public void initLayout() {
        contentView = layoutInflater.inflate(R.layout.select_location, null);
        rootLayout.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Analytics.trackScreen("UpgradeLocScreen");

        // bindViews runs first because it fills cityInfo, which the fallback branch in
        // onActivityResult and fetchPlaceDetails depend on.
        bindViews();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // The map arrives later; until map is set, moveCamera drops its move and
        // updateAddressFromMap relies on the saved cameraPosition.
        mapFragment.getMapAsync(new MapReadyCallback(this));

        locationReceiver = new ActivityReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.beltavex.mobile.app.activity");
        // Registered here and unregistered in onDestroy; the null check there covers a destroy
        // where this line was never reached.
        registerReceiver(locationReceiver, intentFilter);

        // getExtras() must not be null here, so the caller has to start this screen with extras
        // that include "SelectedPlan" and "CityName".
        selectedPlan = (Plan) getIntent().getExtras().getSerializable("SelectedPlan");

        locateMeText.setOnClickListener(new LocateMeClickListener(this));
        addressText.setOnClickListener(new AddressClickListener(this));


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        SpannableString s = new SpannableString("Select Location");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        // The toolbar's navigation click goes to its own listener, while the hardware back key
        // goes through alertDialogHelper in onBackPressed.
        toolbar.setNavigationOnClickListener(new SelectLocationNavigationListener(this));

        nextButton.setOnClickListener(new LocationNextClickListener(this));
        // Called last so views, listeners and the receiver are in place before any permission or
        // location callback can arrive.
        checkPermissions();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
        }
    }


    private void bindViews() {
        addressText = (TextView) contentView.findViewById(R.id.tvAddress);
        locateMeText = (TextView) contentView.findViewById(R.id.tvLocateMe);
        instructionText = (TextView) contentView.findViewById(R.id.instruction);
        nextButton = (Button) contentView.findViewById(R.id.nextButton);
        cardView = (CardView) contentView.findViewById(R.id.card);

        addressText.setTextSize(textSize);
        locateMeText.setTextSize(textSize);
        nextButton.setTextSize(buttonTextSize);
        instructionText.setTextSize(textSize);

        instructionText.setPadding(padding, padding, padding, padding);
        nextButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        addressText.setPadding(padding, padding, padding, padding);
        // The cast requires the card's parent to be a RelativeLayout; any other parent type throws
        // ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        params.setMargins(padding, padding, padding, padding);


        cityInfo = (CityInfo) getIntent().getExtras().getSerializable("CityName");

        // The city name is shown with only its first letter capitalised, e.g. "new DELHI" becomes
        // "New delhi"; cityInfo must be present and its name non-empty, because substring(0, 1)
        // throws on an empty string.
        instructionText.setText(getString(R.string.location_instruction) + " in " + cityInfo.name.substring(0, 1).toUpperCase() +
                cityInfo.name.substring(1).toLowerCase() + ".");

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three request codes are handled; a result for any other code is ignored.
        switch (requestCode) {
            case placePickerRequest:
                if (requestCode == placePickerRequest) {
                    if (resultCode == RESULT_OK) {
                        Place place = Autocomplete.getPlaceFromIntent(data);
                        new AddressHelper();
                        // Only the picked place's coordinates and address are used; the camera
                        // moves and the address text is set directly, without a reverse-geocode
                        // call.
                        moveCamera(new LatLng(place.getLatLng().latitude, place.getLatLng().longitude));
                        addressText.setText(place.getAddress());

                    } else if (resultCode == 2) {
                        Autocomplete.getStatusFromIntent(data);
                    }
                }
                break;
            case 199:
                // On any result other than RESULT_OK for this code, the map falls back to the
                // city's stored coordinates and fetches the address there.
                if (requestCode == 199 && resultCode == RESULT_OK) {
                    detectCurrentPlace();
                } else {
                    LatLng latLng = new LatLng(AppUtils.parseDouble(cityInfo.latitude), AppUtils.parseDouble(cityInfo.longitude));
                    moveCamera(latLng);
                    fetchAddress(latLng.latitude, latLng.longitude);
                    fetchPlaceDetails();
                }
                break;
            case 1000:
                switch (resultCode) {
                    case RESULT_OK:
                        // With RESULT_OK the returned intent must carry extras; a null
                        // SearchedLocation leaves the map and address unchanged.
                        SearchedLocation searchedLocation = (SearchedLocation) data.getExtras().
                                getSerializable("searched_location");

                        if (searchedLocation != null) {
                            moveCamera(new LatLng(searchedLocation.latitude, searchedLocation.longitude));
                            addressText.setText(searchedLocation.address);
                        }
                        break;
                    case RESULT_CANCELED:
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key is handled entirely by alertDialogHelper rather than the default
        // finish.
        alertDialogHelper.handleBackPress();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // onConnected can fire again after a reconnect; the flag keeps it to one fetch per
        // connectApiClient call.
        if (!locationStarted) {
            locationStarted = true;
            startLocationFetch();
        }
    }

    void detectCurrentPlace() {
        // The current place is looked up only with a connected client; otherwise the client is
        // connected and onConnected later calls startLocationFetch, which comes back here.
        if (apiClient != null && apiClient.isConnected()) {
            try {
                resetLocationState();
                // A new Places client is created on every lookup and the current place's address
                // and coordinates go to PlaceDetailCallback; a SecurityException from missing
                // location permission is caught, so that lookup yields no callback.
                Places.createClient(this)
                        .findCurrentPlace(FindCurrentPlaceRequest.newInstance(Arrays.asList(Place.Field.ADDRESS, Place.Field.LAT_LNG)))
                        .addOnCompleteListener(new PlaceDetailCallback(this));
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            connectApiClient();
        }

    }

    void moveCamera(LatLng latLng) // Centers the map on the given position at zoom level 16
    {
        // Tilt and bearing are reset to zero so the map is shown flat and north-up; while map is
        // still null the move is dropped, not retried.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(16f)
                .tilt(0f)
                .bearing(0f).build();

        if (map != null)
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void onWebResponse(WebServiceType webServiceType) {

    }

    @Override
    public void onServiceResponse(ServiceResponse genericResponse, WebServiceType webServiceType) {
    }

    public void fetchAddress(final double latitude, final double longitude) {
        // Every call starts its own thread, so two quick calls run ReverseGeocodeTask in parallel
        // with no guaranteed finishing order.
        new Thread(new ReverseGeocodeTask(this, latitude, longitude)).start();
    }

    @Override
    public void updateAddressFromMap() {
        if (map != null) {
            cameraPosition = map.getCameraPosition();
        }

        if (cameraPosition != null) {
            fetchAddress(cameraPosition.target.latitude, cameraPosition.target.longitude);
        }
    }

    public void checkPermissions() {
        int locationPermissionAllowed = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Request code 9 is the one onRequestPermissionsResult answers. With permission held,
        // location starts only if Play services report SUCCESS; otherwise the error dialog is the
        // only outcome.
        if (locationPermissionAllowed != PackageManager.PERMISSION_GRANTED || locationPermissionAllowed == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 9);
        } else {
            if (isPlayServicesAvailable()) {
                startLocationFetch();
            }
        }
    }


    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onCameraIdle() {

    }

    @Override
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public boolean isMapEnabled() {
        return true;
    }

    @Override
    public void onMapTouched() {
    }

    @Override
    public void onMapReleased() {
        updateAddressFromMap();
    }

    @Override
    public boolean hasBackNavigation() {
        return true;
    }

    @Override
    public GoogleMap getGoogleMap() {
        return map;
    }

    /**
     * Every path returns false. Example with GPS on and no client yet: connectApiClient builds and
     * connects it, onConnected sets locationStarted and re-enters here, and this time the
     * connected client leads to detectCurrentPlace.
     */
    public boolean startLocationFetch() {

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, the settings check in requestLocationUpdates runs before any
        // place lookup.
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            requestLocationUpdates();
        } else {
            if (apiClient != null && apiClient.isConnected()) {
                detectCurrentPlace();
            } else {
                connectApiClient();
            }
        }
        return false;
    }


    private void connectApiClient() {
        locationStarted = false;
        // Clearing locationStarted lets the coming onConnected start a fetch.
        resetLocationState();

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        if (apiClient == null) {
            // enableAutoManage ties the client to this activity's lifecycle, using client ID 0 and
            // this activity as the listener for unresolved failures.
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .enableAutoManage(this, 0, this)
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                    .addApi(LocationServices.API)
                    .build();
        }
        apiClient.connect();
    }

    private void requestLocationUpdates() {

        if (apiClient != null && apiClient.isConnected()) {
            // setAlwaysShow(true) asks the settings check to show its dialog without a "never"
            // choice; the outcome goes to LastLocationCallback.
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            LocationServices.SettingsApi
                    .checkLocationSettings(apiClient, builder.build())
                    .setResultCallback(new LastLocationCallback(this));

        } else {
            connectApiClient();
        }
    }

    private boolean isPlayServicesAvailable() {

        // Any status other than SUCCESS shows the Play services error dialog with request code 0
        // and returns false.
        int playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (playServicesStatus == ConnectionResult.SUCCESS) {
            return true;
        }
        Dialog googlePlayDialog = GooglePlayServicesUtil.getErrorDialog(playServicesStatus, this, 0);
        googlePlayDialog.show();

        return false;
    }

    /** The city this screen was opened for. */
    CityInfo loadCityInfo() {
        // Reads the same "CityName" extra that bindViews stored in cityInfo.
        return (CityInfo) getIntent().getExtras().getSerializable("CityName");
    }

    /** Centres the map on the city's stored coordinates and shows the address there. */
    void fetchPlaceDetails() {
        // Same fallback as the non-OK branch in onActivityResult: the camera moves to the city's
        // parsed coordinates, then a reverse-geocode thread starts for that point.
        LatLng latLng = new LatLng(AppUtils.parseDouble(cityInfo.latitude), AppUtils.parseDouble(cityInfo.longitude));
        moveCamera(latLng);
        fetchAddress(latLng.latitude, latLng.longitude);
    }

    /** A new fix is awaited: the map's address follows it once it comes. */
    void resetLocationState() {
        pendingLocation = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 9: {
                // Only a single granted result counts; an empty array from a cancelled request
                // falls into the denial branch.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Re-running checkPermissions now finds the permission held and goes on to the
                    // Play services check.
                    checkPermissions();
                } else {
                    // On denial the city is reloaded from the intent; with no city a current-place
                    // lookup is attempted, otherwise the map falls back to the city coordinates,
                    // but only when alertDialogHelper exists.
                    cityInfo = loadCityInfo();

                    if (cityInfo == null) {
                        detectCurrentPlace();
                    } else {
                        if (alertDialogHelper != null) {
                            fetchPlaceDetails();
                        }
                    }
                }
            }
        }
    }
}
