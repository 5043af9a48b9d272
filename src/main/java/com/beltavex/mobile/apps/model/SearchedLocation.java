/*
 * Like Location, but also holds the search result's placeId alongside the address and coordinates.
 */
package com.beltavex.mobile.apps.model;

import java.io.Serializable;

/** A place found by the location search. */
public class SearchedLocation implements Serializable {
    public String placeId;
    public String address;
    public double latitude;
    public double longitude;
}
