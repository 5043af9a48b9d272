package com.zennetia.android.sdk.scanid.callback;

import androidx.annotation.Keep;

import com.scanner.android.sdk.core.model.ScanResult;

import java.io.Serializable;

/**
 * This is a callback need to implemented by calling application.
 */

@Keep
public interface OctusResultCallback extends Serializable {


    /**
     * Called with the extracted data when the scan succeeds.
     *
     * @param result
     */

    void onScanSuccess(ScanResult result);

    /**
     * Called when the scan fails.
     *
     * @param error
     */


    void onScanFailure(String error);
}
