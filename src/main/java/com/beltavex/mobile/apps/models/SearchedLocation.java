/*
 * Holds one search result's coordinates and address text, which starts empty.
 */
package com.beltavex.mobile.apps.models;

import java.io.Serializable;

/** A place found by the location search. */
public class SearchedLocation implements Serializable {
    public double latitude;
    public double longitude;
    public String address = "";
}
