/*
 * Sets up the prospect's home with two buttons and asks for fine location when no city is known.
 * knownCity resolves the city on demand: a choice saved in preferences first, then the last known
 * location of an enabled provider. The plans button needs that city and passes it as the CityName
 * extra. A granted permission result saves the located city, so later calls read it from
 * preferences.
 */
package com.beltavex.mobile.apps.prospect;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.RequestParam;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.google.gson.Gson;

/** Home of a new user (prospect): the way to the plans on offer and to the user's enquiries. */
public class NewUserHomeScreen extends BaseActivity2 {
    Button plansButton, enquiriesButton;

    @Override
    public void setupContent() {
        contentView = layoutInflater.inflate(R.layout.activity_new_user_home, null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setupDrawer();
        ScreenTracker.trackScreen("NewUserHomeScreen");
        plansButton = contentView.findViewById(R.id.btn_new_user_plans);
        enquiriesButton = contentView.findViewById(R.id.btn_new_user_enquiries);
        plansButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolved on every tap, so a city saved or located since the screen opened is
                // used.
                CityInfo city = knownCity();
                if (city == null) {
                    // Without a city, the tap only shows the alert and opens nothing.
                    alertHelper.showAlert("Please Select City.", "Alert", "OK", "");
                    return;
                }
                Intent plans = new Intent(NewUserHomeScreen.this, NewUserPlansActivity.class);
                plans.putExtra("CityName", city);
                plans.putExtra("From", "NEW USER DASHBOARD");
                startActivity(plans);
            }
        });
        enquiriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is named by a string, so it is resolved only at run time.
                startActivity(new Intent().setClassName(NewUserHomeScreen.this,
                        "com.beltavex.mobile.apps.prospect.MyEnquiry"));
            }
        });
        // As the new-customer dashboard does: with no city known, ask for the location (answered below).
        if (knownCity() == null && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 9);
    }

    /** Location allowed: the city the device is in becomes the saved city, as the dashboard keeps it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request sent with code 9 is handled. A city saved earlier is simply written
        // back, and otherwise the located city is saved when permission now allows a lookup.
        CityInfo city = requestCode == 9 ? knownCity() : null;
        if (city != null)
            PreferenceHelper.save("CityDetails", new RequestParam("SelectedCity", new Gson().toJson(city), RequestParam.TYPE_STRING));
    }

    /**
     * The new customer's city: the one chosen last (kept in "CityDetails" by the new-customer
     * dashboard, or by this home once location is allowed), else the served city the device's last known location lies in; null when neither.
     */
    CityInfo knownCity() {
        // A missing or empty saved value falls through to the location lookup.
        String saved = PreferenceHelper.getString("CityDetails", "SelectedCity");
        if (!TextUtils.isEmpty(saved)) {
            // The saved JSON supplies only its cityId; the CityInfo returned comes from
            // CityLocator. The location fallback is not tried, whatever that lookup returns.
            return new CityLocator().getCityById(new Gson().fromJson(saved, CityInfo.class).cityId);
        }
        // Either fine or coarse permission is enough to read the last known locations.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Only enabled providers are asked, in the order LocationManager lists them. The first
            // one with any cached fix decides, however old that fix is, and no fresh fix is
            // requested.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    // findCity's answer is returned even when it is null, without trying the
                    // remaining providers.
                    return new CityLocator().findCity(location.getLatitude(), location.getLongitude());
                }
            }
        }
        return null;
    }
}
