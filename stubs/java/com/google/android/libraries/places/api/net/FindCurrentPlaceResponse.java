/* Stand-in for the Places SDK's current place answer (see PlacesClient): nearby places, most likely first. */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.PlaceLikelihood;

import java.util.List;

public final class FindCurrentPlaceResponse {
    private final List<PlaceLikelihood> likelihoods;

    FindCurrentPlaceResponse(List<PlaceLikelihood> likelihoods) {
        this.likelihoods = likelihoods;
    }

    public List<PlaceLikelihood> getPlaceLikelihoods() {
        return likelihoods;
    }
}
