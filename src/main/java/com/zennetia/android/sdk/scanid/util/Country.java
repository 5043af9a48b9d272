/*
 * Each constant's name is its two-letter code, so name() returns that code.
 */
package com.zennetia.android.sdk.scanid.util;

import androidx.annotation.Keep;

/** Countries whose documents the scanner knows (ISO 3166 alpha-2). */
@Keep
public enum Country {
    IN, AU, EG, GB, NG, PL, SG, VN
}
