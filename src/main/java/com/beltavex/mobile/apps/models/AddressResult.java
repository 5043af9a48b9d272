/*
 * Holds one picked map point: coordinates and address text, which starts empty rather than null.
 */
package com.beltavex.mobile.apps.models;

import java.io.Serializable;

/** A place picked on the map: its coordinates and address text. */
public class AddressResult implements Serializable {
    public double latitude;
    public double longitude;
    public String address = "";
}
