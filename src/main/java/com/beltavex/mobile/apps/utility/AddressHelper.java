/*
 * Reverse-geocodes one position and joins the address lines of the first match.
 */
package com.beltavex.mobile.apps.utility;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/** The street address at a position, from the platform's geocoder; null when it has none. */
public class AddressHelper {

    public String getAddress(Context context, double latitude, double longitude) {
        try {
            // Asks for at most one match. The geocoder's IOException (no service or network) and
            // IllegalArgumentException (latitude or longitude out of range) both end as null.
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            StringBuilder text = new StringBuilder();
            // An address with no lines reports -1 as its max index, so the loop is skipped and an
            // empty string comes back.
            for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
                text.append(i > 0 ? ", " : "").append(found.get(0).getAddressLine(i));
            }
            return text.toString();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
