/*
 * Holds a device as ProductLoader builds it, plus a selected flag that ProductLoader leaves false.
 */
package com.beltavex.mobile.apps.model;

import java.io.Serializable;

/** A device (router) offered with a connection. */
public class Product implements Serializable {
    public int id;
    public String name;
    public double price;
    public boolean selected;
    /** What the buy screens show of the device (HTML). */
    public String description;
}
