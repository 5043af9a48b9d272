/*
 * Builds a place-search screen whose search bar sits in the action bar above a result list, and
 * turns a picked result into place details. initLayout inflates the list and the bar, wires the
 * text watcher, item-click and back-space listeners, creates the Places client, optionally
 * pre-fills the query from the "Address" extra, resets the search bounds and starts a background
 * load. searchPlace asks that Places client for one place's ID, address and coordinates and hands
 * the outcome, with the chosen SearchedLocation, to PlaceResultListener. showProgress and
 * hideProgress post their work to the UI thread, so worker threads may call them.
 */
package com.beltavex.mobile.apps;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.Arrays;

import com.beltavex.mobile.apps.model.SearchedLocation;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.WebServiceType;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Screen for searching a place by text and returning it as a SearchedLocation. Place lookups go
 * through a Places client that this class makes itself.
 */
public class SearchLocationActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    EditText searchInput;
    ListView locationList;
    ProgressBar progressBar;
    SearchedLocation searchedLocation;
    ImageView backSpaceButton;
    // Bounding box roughly covering India
    static LatLngBounds currentBounds = new LatLngBounds(
            new LatLng(8.088306, 68.488770), new LatLng(34.161818, 88.923340));
    ProgressDialog progressDialog = null;
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Null until initLayout runs, so searchPlace must not be called before initLayout.
     */
    public PlacesClient apiClient;
    /**
     * currentBounds is static and reassignable, so a value left by an earlier instance of this
     * screen survives; initLayout assigns this fixed box back to it before each load.
     */
    static final LatLngBounds defaultBounds = new LatLngBounds(
            new LatLng(8.088306, 68.488770), new LatLng(34.161818, 88.923340));
    private final String logTag = "SearchLocation";

    @Override
    public void initLayout() {
        // Inflated without a parent, so the MATCH_PARENT sizes come from the addView call below.
        contentView = layoutInflater.inflate(R.layout.recent_search_dialog, null);
        rootLayout.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Analytics.trackScreen("SearchLocScreen");

        locationList = (ListView) contentView.findViewById(R.id.list_locations);
        LayoutInflater inflator = LayoutInflater.from(this);
        // The search bar is inflated on its own because it becomes the action bar's custom view
        // rather than part of contentView.
        View view = inflator.inflate(R.layout.app_search_bar, null);

        searchInput = (EditText) view.findViewById(R.id.searched_location);
        backSpaceButton = (ImageView) view.findViewById(R.id.back_space);
        searchInput.setTextSize(DisplayUtils.getScaledSize(34.0F));


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title is hidden so the custom search bar has the action bar to itself.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorRed)));

        ActionBar.LayoutParams params1 = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        getSupportActionBar().setCustomView(view, params1);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // The client that the place lookups go through.
        apiClient = Places.createClient(this);

        progressBar = new ProgressBar(this);

        // The hint is whatever the caller passed as "Search Location"; with no such extra the hint
        // is null.
        searchInput.setHint(getIntent().getStringExtra("Search Location"));

        backSpaceButton.setVisibility(View.GONE);
        backSpaceButton.setOnClickListener(new BackSpaceClickListener(this));
        setupSearchBar();

        searchInput.requestFocus();

        // The watcher is added before the pre-fill below, so setting the address text triggers it
        // just like typing does.
        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        locationList.setOnItemClickListener(new LocationItemClickListener(this));

        // Only an address of two or more characters is pre-filled; an empty or one-character value
        // leaves the box blank.
        if (getIntent().getStringExtra("Address") != null &&
                getIntent().getStringExtra("Address").length() > 1) {
            searchInput.setText(getIntent().getStringExtra("Address"));
        }

        currentBounds = defaultBounds;
        refreshSearchLocations();
    }

    /** The search box searches as the user types; the keyboard's action key says so. */
    private void setupSearchBar() {
        searchInput.setSingleLine(true);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Each call shows the progress indicator and starts a new thread, so repeated calls can run
     * loaders at the same time.
     */
    void refreshSearchLocations() {
        showProgress();
        new Thread(new SearchLocationLoader(this)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * No code in this class builds or connects a GoogleApiClient, so these callbacks and the
     * web-response hooks below are left empty.
     */
    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onWebResponse(WebServiceType webServiceType) {

    }

    @Override
    public void onServiceResponse(ServiceResponse genericResponse, WebServiceType webServiceType) {

    }


    void searchPlace(SearchedLocation searchedLocation) {
        showProgress();
        // Only ID, address and coordinates are requested, so the Place handed to the listener
        // carries just those fields; the listener also receives the searchedLocation that started
        // the request.
        apiClient.fetchPlace(FetchPlaceRequest.newInstance(searchedLocation.placeId, Arrays.asList(Place.Field.ID,
                Place.Field.ADDRESS, Place.Field.LAT_LNG))).addOnCompleteListener(new PlaceResultListener(this, searchedLocation));
    }

    public void showProgress() {
        // runOnUiThread runs the task at once when called on the UI thread and otherwise queues it
        // there.
        runOnUiThread(new ShowProgressTask(this));
    }

    public void hideProgress() {
        runOnUiThread(new HideProgressTask(this));
    }

    public void hideKeyBoard(View view) {
        // Any exception, for example from a null view, is caught, so hiding the keyboard never
        // throws to the caller.
        try {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }
}
