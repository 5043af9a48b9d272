/*
 * Stand-in for the Places SDK's PlacesClient (see Places): place search, place details and the
 * place at the device's last known location, asked of the Places web service (base URL: the
 * system property places.base.url) off the main thread; the answers arrive as Tasks.
 */
package com.google.android.libraries.places.api.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.model.RectangularBounds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlacesClient {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final String apiKey;

    public PlacesClient(Context context, String apiKey) {
        this.context = context.getApplicationContext();
        this.apiKey = apiKey;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(final FindAutocompletePredictionsRequest request) {
        return call(() -> {
            String query = "autocomplete/json?input=" + URLEncoder.encode(request.getQuery(), "UTF-8");
            RectangularBounds bounds = request.getLocationBias();
            if (bounds != null) {
                // The SDK treats a location bias only as a preference, but here it is sent as
                // locationrestriction, so places outside the rectangle are left out.
                query += "&locationrestriction=" + URLEncoder.encode("rectangle:" + bounds.getSouthwest().latitude + ","
                        + bounds.getSouthwest().longitude + "|" + bounds.getNortheast().latitude + ","
                        + bounds.getNortheast().longitude, "UTF-8");
            }
            JSONArray found = get(query).getJSONArray("predictions");
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (int i = 0; i < found.length(); i++) {
                JSONObject p = found.getJSONObject(i);
                predictions.add(new AutocompletePrediction(p.getString("place_id"), p.getString("description")));
            }
            return new FindAutocompletePredictionsResponse(predictions);
        });
    }

    public Task<FetchPlaceResponse> fetchPlace(final FetchPlaceRequest request) {
        // The request's field list is never read, so toPlace always fills id, name, address and
        // coordinates, where the SDK returns only the fields asked for.
        return call(() -> new FetchPlaceResponse(toPlace(get("details/json?place_id="
                + URLEncoder.encode(request.getPlaceId(), "UTF-8")).getJSONObject("result"))));
    }

    /**
     * The places nearest the device's last known location, most likely first. Like the SDK it
     * needs the fine location permission (SecurityException without it).
     */
    @SuppressLint("MissingPermission")
    public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
        if (context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("ACCESS_FINE_LOCATION is required");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (fix == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "No current location")));
        }
        final String location = fix.getLatitude() + "," + fix.getLongitude();
        return call(() -> {
            JSONArray found = get("nearbysearch/json?location=" + location).getJSONArray("results");
            List<PlaceLikelihood> likelihoods = new ArrayList<>();
            for (int i = 0; i < found.length(); i++) {
                // These are not real likelihoods: each result gets 1/(i+1) by its rank in the
                // answer, so the first three get 1.0, 0.5 and 0.333.
                likelihoods.add(new PlaceLikelihood(toPlace(found.getJSONObject(i)), 1.0 / (i + 1)));
            }
            return new FindCurrentPlaceResponse(likelihoods);
        });
    }

    private static Place toPlace(JSONObject o) throws Exception {
        JSONObject at = o.getJSONObject("geometry").getJSONObject("location");
        return new Place(o.getString("place_id"), o.getString("name"), o.getString("formatted_address"),
                at.getDouble("lat"), at.getDouble("lng"));
    }

    private <T> Task<T> call(Callable<T> work) {
        return Tasks.call(EXECUTOR, work);
    }

    private JSONObject get(String path) throws Exception {
        String base = System.getProperty("places.base.url", "https://maps.googleapis.com/maps/api/place/");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path + "&key="
                + URLEncoder.encode(String.valueOf(apiKey), "UTF-8")).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject answer = new JSONObject(out.toString("UTF-8"));
            String status = answer.optString("status");
            if (!status.equals("OK") && !status.equals("ZERO_RESULTS")) {
                // Every status other than OK or ZERO_RESULTS becomes CommonStatusCodes.ERROR with
                // the service's status text, not one of the SDK's own place status codes.
                throw new ApiException(new Status(CommonStatusCodes.ERROR, status));
            }
            return answer;
        } finally {
            connection.disconnect();
        }
    }
}
