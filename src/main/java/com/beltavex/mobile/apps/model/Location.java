/*
 * Pairs an address text with the latitude and longitude of the picked point.
 */
package com.beltavex.mobile.apps.model;

import java.io.Serializable;

/** A place picked on the map. */
public class Location implements Serializable {
    public String address;
    public double latitude;
    public double longitude;
}
