/*
 * Stand-in for the vendor scan engine's result type (com.scanner.android.sdk.core.model.ScanResult):
 * the fields read from one scanned document, by name, and the paths of its page images.
 */
package com.scanner.android.sdk.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScanResult implements Parcelable {

    /** Field name (e.g. "name", "dob", "doc_no_1") to the text read. */
    public final Map<String, String> fields = new LinkedHashMap<>();

    /** Paths of the page images taken: "front", "back", "face". */
    public final Map<String, String> imagePaths = new LinkedHashMap<>();

    public ScanResult() {
    }

    protected ScanResult(Parcel in) {
        in.readMap(fields, String.class.getClassLoader());
        in.readMap(imagePaths, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(fields);
        dest.writeMap(imagePaths);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            return new ScanResult(in);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };

    @Override
    public String toString() {
        return "ScanResult{fields=" + fields + ", images=" + imagePaths + '}';
    }
}
