/*
 * Shared KYC constants: result and OTP enums, an Aadhaar document-type enum, user-facing error
 * strings, and int error codes grouped under the SdkErrorCode annotation. Most codes have a
 * message whose name shares its prefix, such as TXN_EXPIRED_ERROR_CODE and
 * TXN_EXPIRED_ERROR_MESSAGE. Other code can report a failure as a code and message pair without
 * building its own text.
 */
package com.lantelio.base;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface BaseConstants {

    enum KycResult {
        SUCCESS, FATAL
    }

    /**
     * BOTH sits alongside the single-channel values, so code that switches on this type has three
     * cases to cover.
     */
    enum OtpType {
        MOB_NO, EMAIL, BOTH
    }

    enum AadhaarDocType {
        EAADHAAR, UIDAI_PORTAL_XML_IDO, UIDAI_PORTAL_XML_WEDO
    }

    String DEFAULT_ERROR_MESSAGE = "There seems to be an unknown issue. Please try again later.";
    String RETRY_ANOTHER_METHOD_ERROR_MESSAGE = "We are facing some issues. Please try again later.";
    String MODULE_NOT_FOUND_ERROR_MESSAGE = "Dependencies required for your KYC flow were not found.";
    String INVALID_CONFIG_ERROR_MESSAGE = "You have invalid config! Please contact support.";

    /**
     * With SOURCE retention this annotation exists only for lint checks at build time and is gone
     * at runtime. A new error code must be added to this list as well as declared below, or lint
     * will flag annotated uses of it.
     */
    @IntDef({DEFAULT_SDK_ERROR_CODE, QR_AADHAAR_INFO_NOT_MATCHED_ERROR_CODE, INVALID_OTP_TYPE_ERROR_CODE, TXN_CANCELLED_ERROR_CODE, TXN_EXPIRED_ERROR_CODE, UIDAI_ISSUE_ERROR_CODE, UIDAI_OTP_TIMEOUT_ERROR_CODE,
    DOC_NOT_SUPPORTED_ERROR_CODE, IO_ERROR_CODE, MODULE_NOT_FOUND_ERROR_CODE})
    @Retention(RetentionPolicy.SOURCE)
    @interface SdkErrorCode {}

    /**
     * All ten codes are distinct, so a code alone tells which failure happened.
     * DEFAULT_SDK_ERROR_CODE and MODULE_NOT_FOUND_ERROR_CODE pair with the messages declared above
     * rather than those below.
     */
    int DEFAULT_SDK_ERROR_CODE = 333;
    int QR_AADHAAR_INFO_NOT_MATCHED_ERROR_CODE = 222;
    int INVALID_OTP_TYPE_ERROR_CODE = 111;
    int TXN_CANCELLED_ERROR_CODE = 555;
    int TXN_EXPIRED_ERROR_CODE = 777;
    int UIDAI_ISSUE_ERROR_CODE = 999;
    int UIDAI_OTP_TIMEOUT_ERROR_CODE = 1111;
    int DOC_NOT_SUPPORTED_ERROR_CODE = 444;
    int IO_ERROR_CODE = 888;
    int MODULE_NOT_FOUND_ERROR_CODE = 666;

    String QR_AADHAAR_INFO_NOT_MATCHED_ERROR_MESSAGE = "Aadhaar Card and Aadhaar QR Details do not match. Please initiate process with the same Aadhaar Card for OCR Scan and QR." ;
    String INVALID_OTP_TYPE_ERROR_MESSAGE = "Invalid otp type.";
    String TXN_CANCELLED_ERROR_MESSAGE = "Transaction cancelled!";
    String TXN_EXPIRED_ERROR_MESSAGE = "Transaction expired!";
    String UIDAI_ISSUE_ERROR_MESSAGE = "We are currently unable to access UIDAI website. Please try again after sometime.";
    String UIDAI_OTP_TIMEOUT_ERROR_MESSAGE = "Seems like you might not have received OTP. Please try again later.";
    String DOC_NOT_SUPPORTED_ERROR_MESSAGE = "DL, not supported yet!";
    String IO_ERROR_MESSAGE = "Please check your internet connection and retry.";
}
