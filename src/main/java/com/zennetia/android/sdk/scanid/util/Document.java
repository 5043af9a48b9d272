/*
 * Kinds of identity document, each paired with a display code string. A static map built at class
 * load turns a code back into its constant, and NONE is the fallback.
 */
package com.zennetia.android.sdk.scanid.util;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public enum Document {

    PAN("Pan-card"),
    ADR("Aadhaar-card"),
    VID("Voter-id-card"),
    NID("National-identity-card"),
    PPT("Passport"),
    VSA("Visa"),
    DRV("Driving-licence"),
    CQL("Check-leaf"),
    SSN("Social-security-number"),
    FRM16("Form-16"),
    GST("Goods-service-tax"),
    FID("Fake-id-detection"),
    IMG_ADR("Image-capture-aadhaar"),
    IMG_ANY("Image-capture"),
    NONE("None");

    /**
     * Every constant has a distinct code, so the loop below fills this map without overwriting any
     * entry.
     */
    private static final Map<String, Document> codeValues = new HashMap<>();

    static {
        for (Document val : Document.values()) {
            codeValues.put(val.code, val);
        }
    }

    private String code;

    Document(final String code) {
        this.code = code;
    }

    /**
     * Returns NONE for null or for any unknown code, and never returns null. The lookup is
     * case-sensitive: "Passport" gives PPT, but "passport" gives NONE.
     */
    public static Document getFromCode(final String code) {

        if (code == null)
            return NONE;

        return codeValues.get(code) != null ? codeValues.get(code) : NONE;
    }

    public final String getCode() {
        return this.code;
    }
}
