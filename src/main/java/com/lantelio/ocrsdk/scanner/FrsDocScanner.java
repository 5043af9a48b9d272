/*
 * Each reply from the ID scanner becomes a Single that emits at once. An error string is parsed
 * into a code and paired with a fixed message from message. A finished scan becomes a success
 * carrying its page paths and every read field.
 */
package com.lantelio.ocrsdk.scanner;

import com.lantelio.base.flow.module.DocScanner;
import com.scanner.android.sdk.core.model.ScanResult;

import io.reactivex.Single;

import java.util.Map;

/**
 * Turns the ID scanner's replies into scanner results: an error code (801 timeout, 802 document
 * not supported, 803 no camera permission, 804 cancelled, 805 licence expired, 806 licence
 * invalid, 807 no camera, 813 second side timeout), or the read fields and page images.
 */
public class FrsDocScanner implements DocScanner {

    @Override
    public Single<DocScannerResult> processResult(String errorCode) {
        int code;
        try {
            // A null or non-numeric code becomes 0, which gets the generic message.
            code = Integer.parseInt(errorCode);
        } catch (NumberFormatException e) {
            code = 0;
        }
        return Single.just(new DocScannerResult(Status.FAILED, code, message(code)));
    }

    @Override
    public Single<DocScannerResult> processResult(ScanResult data) {
        // Paths are looked up under the keys front, back and face; a missing key leaves that photo
        // null, and the presenter then leaves that image out of the upload.
        DocScannerResult result = new DocScannerResult(Status.SUCCESS)
                .documentPhoto1(data.imagePaths.get("front"))
                .documentPhoto2(data.imagePaths.get("back"))
                .facePhoto(data.imagePaths.get("face"));
        // Every read field is copied one by one, so the result holds the scanner's field names
        // unchanged.
        for (Map.Entry<String, String> field : data.fields.entrySet()) {
            result.ocrField(field.getKey(), field.getValue());
        }
        return Single.just(result);
    }

    private static String message(int code) {
        // 801 and 813 share the timeout text, and any code not listed, 0 included, gets the
        // generic one.
        switch (code) {
            case 801:
            case 813:
                return "The document could not be read in time. Please try again.";
            case 802:
                return "This document is not supported.";
            case 803:
                return "Camera permission is needed to scan your document.";
            case 804:
                return "Scan cancelled.";
            case 805:
                return "The document scanner's licence has expired.";
            case 806:
                return "The document scanner's licence is invalid.";
            case 807:
                return "No camera available.";
            default:
                return "The document could not be scanned.";
        }
    }
}
