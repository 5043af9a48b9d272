/*
 * Carries a single offer page address, empty until set.
 */
package com.beltavex.mobile.apps.models;

/** The page address of an offer. */
public class OffersResponse {
    public String url = "";
}
