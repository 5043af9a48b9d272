/*
 * Runs one place-autocomplete search for the search screen's trimmed text, blocking on the Places
 * task, and turns each prediction into a SearchedLocation holding its place id and full address.
 * The results always replace the list's adapter on the UI thread, even when there are none. The
 * progress indicator is hidden afterwards.
 */
package com.beltavex.mobile.apps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.SearchedLocation;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Searches the places matching the typed text within the current bounds (on its own thread) and
 * lists them; an empty text or a failed search lists nothing.
 */
class SearchLocationLoader implements Runnable {

    final SearchLocationActivity screen;

    SearchLocationLoader(SearchLocationActivity screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        final List<SearchedLocation> found = new ArrayList<>();
        String query = screen.searchInput.getText().toString().trim();
        // Whitespace-only text trims to empty and sends no request, so the list is cleared.
        if (!query.isEmpty()) {
            try {
                // Tasks.await blocks this thread for up to 60 seconds and throws if it is called
                // on the main thread. A timeout or failure lands in the catch and leaves found
                // empty. Results are biased toward the static currentBounds.
                List<AutocompletePrediction> predictions = Tasks.await(screen.apiClient.findAutocompletePredictions(
                        FindAutocompletePredictionsRequest.builder().setQuery(query)
                                .setLocationBias(RectangularBounds.newInstance(SearchLocationActivity.currentBounds)).build()),
                        60, TimeUnit.SECONDS).getAutocompletePredictions();
                for (AutocompletePrediction prediction : predictions) {
                    SearchedLocation location = new SearchedLocation();
                    location.placeId = prediction.getPlaceId();
                    // Passing a null style returns the full text without any styling.
                    location.address = prediction.getFullText(null).toString();
                    found.add(location);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        screen.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                screen.locationList.setAdapter(new ArrayAdapter<SearchedLocation>(screen,
                        android.R.layout.simple_list_item_1, found) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // ArrayAdapter would otherwise show the item's toString, so the row's text
                        // is replaced with the address.
                        TextView row = (TextView) super.getView(position, convertView, parent);
                        row.setText(getItem(position).address);
                        return row;
                    }
                });
            }
        });
        screen.hideProgress();
    }
}
