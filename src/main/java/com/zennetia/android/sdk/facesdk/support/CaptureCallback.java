/*
 * Implemented by the caller, it receives the CaptureState holding each step's outcome.
 */
package com.zennetia.android.sdk.facesdk.support;

/** Told when a face capture ends, with what it reached. */
public interface CaptureCallback {
    void onCaptureDone(CaptureState state);
}
