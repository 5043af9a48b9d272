/*
 * Reverse-geocodes a latitude and longitude with the platform Geocoder in the default locale, asks
 * for at most one match, and joins that address's lines with commas.
 */
package com.beltavex.mobile.apps.analytics;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/** Looks up the postal address of a place; empty when none is known. */
public final class AddressResolver {
    private AddressResolver() {
    }

    public static String getAddress(Context context, double latitude, double longitude) {
        try {
            // This is a blocking lookup, so callers should be off the UI thread; I/O errors and
            // out-of-range coordinates are caught below and give "".
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            // getMaxAddressLineIndex is inclusive and is -1 when there are no lines, which gives
            // ""; lines A and B give "A, B".
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(address.getAddressLine(i));
            }
            return text.toString();
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
    }
}
