/*
 * Stand-in for the vendor scan engine's result type (com.scanner.android.sdk.core.model.ScanResult):
 * the fields read from one scanned document, by name, and its images.
 */
package com.scanner.android.sdk.core.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScanResult implements Serializable {

    /** Field name (e.g. "name", "dob", "doc_no_1") to the text read. */
    public final Map<String, String> fields = new LinkedHashMap<>();

    /** Paths of the images taken: "front", "back", "face". */
    public final Map<String, String> imagePaths = new LinkedHashMap<>();

    @Override
    public String toString() {
        return "ScanResult{fields=" + fields + ", images=" + imagePaths + '}';
    }
}
