/*
 * Stand-in for the Places SDK's PlacesClient (see Places): the current place is the device's last
 * known position (GPS, else network), as the one likely place; none known gives an empty list.
 * Like the SDK it needs the fine location permission (SecurityException without it).
 */
package com.google.android.libraries.places.api.net;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;

import java.util.ArrayList;
import java.util.List;

public class PlacesClient {
    private final Context context;

    public PlacesClient(Context context) {
        this.context = context;
    }

    public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("ACCESS_FINE_LOCATION is required");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        List<PlaceLikelihood> likelihoods = new ArrayList<>();
        if (location != null) {
            likelihoods.add(new PlaceLikelihood(new Place(null, null, null, location.getLatitude(), location.getLongitude()), 1.0));
        }
        return Tasks.forResult(new FindCurrentPlaceResponse(likelihoods));
    }
}
