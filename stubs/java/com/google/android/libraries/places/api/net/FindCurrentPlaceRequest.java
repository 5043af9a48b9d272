/* Stand-in for the Places SDK's current place request (see PlacesClient). */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public final class FindCurrentPlaceRequest {
    private FindCurrentPlaceRequest() {
    }

    public static FindCurrentPlaceRequest newInstance(List<Place.Field> fields) {
        // The field list is dropped here; the SDK's request keeps it for getPlaceFields.
        return new FindCurrentPlaceRequest();
    }
}
