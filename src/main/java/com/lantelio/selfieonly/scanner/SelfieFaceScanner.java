/*
 * Each reply from the face SDK becomes a Single that emits at once, so failures and captures reach
 * callers through one subscription.
 */
package com.lantelio.selfieonly.scanner;

import com.lantelio.base.flow.module.FaceScanner;

import io.reactivex.Single;

/** Turns the face SDK's replies into scanner results: an error code and message, or the photo. */
public class SelfieFaceScanner implements FaceScanner {

    @Override
    public Single<FaceScannerResult> processResult(int resultCode, String data) {
        // The SDK's data string is used as the failure message and its result code as the failure
        // code.
        return Single.just(new FaceScannerResult(Status.FAILED, data, resultCode));
    }

    /** data is the captured photo's path. */
    @Override
    public Single<FaceScannerResult> processForusResult(String data, boolean isListeningAPI) {
        // Only a null path fails here; any non-null path is returned as the photo.
        if (data == null) {
            return Single.just(new FaceScannerResult(Status.FAILED, "No face captured.", 307));
        }
        return Single.just(new FaceScannerResult(Status.SUCCESS).facePhoto(data));
    }
}
