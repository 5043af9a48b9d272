package com.beltavex.mobile.apps.utility;

import android.util.Base64;

/** Base64 text of binary data (signature images) for upload. */
public class Base64Helper {

    /**
     * NO_WRAP keeps the whole result on one line, without the line breaks the default flags add.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
