package com.zennetia.android.sdk.scanid.exception;

import androidx.annotation.Keep;

/**
 * Customised exception class for the Octus SDK.
 * Notes - Thrown when validation is not meet for mandatory parameter
 */

@Keep
public class OctusInitException extends Exception {

    /**
     * Carries only a message; there is no constructor taking a cause.
     */
    public OctusInitException(String message) {
        super(message);
    }

}
