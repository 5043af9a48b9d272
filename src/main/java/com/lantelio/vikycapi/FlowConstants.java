/*
 * Groups constants shared across the flow: a two-value scope, the list of module codes, and a
 * mutable pair of strings.
 */
package com.lantelio.vikycapi;

public interface FlowConstants{

    enum Scope {
        MODULE,
        FLOW
    }

    enum ModuleCode {

        XML_WEDO_AADHAAR_INPUT,
        XML_WEDO_OTP_INPUT,
        OTP,
        DOC,
        UPLOAD_DOC,
        VERIFY_DETAILS,
        VIDEO_CAPTURE,
        RESULT,
        PRODUCT_SELECT,
        KYC_START_STEPS,
        DATA_COMPARE,
        KYC_DATA,
        MSG,
        DOC_SELECT_MIN,
        FACE_CAPTURE_MIN,
        DOC_SCAN_MIN
    }


    /**
     * A plain key/value holder with public, non-final fields, so callers may change either field
     * after construction and either may be null.
     */
    class ParamPair {

        public String key;
        public String value;

        public ParamPair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
