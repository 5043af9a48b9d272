/*
 * Constant holder for the scanner: Intent-style string keys, int status codes for scan events and
 * failures, and small option enums. @Keep stops code shrinking from renaming or removing these
 * names, so they stay stable where they are referenced by name.
 */
package com.zennetia.android.sdk.scanid.util;

import androidx.annotation.Keep;

@Keep
public class Utility {

    public static final String SETTINGS = "SETTINGS", CLASS_REFERENCE = "CLASS_REFERENCE", CALLBACK = "CALLBACK";
    /**
     * These 27 codes cover 0 to 26 exactly once each but are not declared in numeric order, with
     * 9–11 after 18 and 12–15 out of order. Check the whole list before adding a value.
     */
    public static final int LOG_STATUS_NO_ID_DETECTED = 0,
            LOG_STATUS_ID_TOO_FAR = 1, LOG_STATUS_ID_TOO_CLOSE = 2, LOG_STATUS_ID_CLOSE_TO_TOP = 3, LOG_STATUS_ID_CLOSE_TO_BOTTOM = 4,
            LOG_STATUS_ID_UNDER_EXPOSED = 5, LOG_STATUS_ID_OVER_EXPOSED = 6, LOG_STATUS_ID_NOT_CLEAR = 7, LOG_STATUS_STABLE_ID_DETECTED = 8, LOG_STATUS_FRONT_ID_SUCCESS = 12, LOG_STATUS_FRONT_ID_UNSUCCESS = 14, LOG_STATUS_BACK_ID_SUCCESS = 13, LOG_STATUS_BACK_ID_UNSUCCESS = 15, LOG_STATUS_ID_ASPECT_RATIO_INCORRECT = 16, LOG_STATUS_ID_DATA_MATCHED = 17, LOG_STATUS_ID_PREV_DATA_UNMATCHED = 18, LOG_STATUS_ID_AUTO_CAPTURED_SUCCESS = 9, LOG_STATUS_ID_MANUAL_CAPTURED_SUCCESS = 10, LOG_STATUS_ID_NOT_CAPTURED = 11, LOG_STATUS_SKIPPED_FRAME = 19, LOG_STATUS_ID_IMAGE_NOT_DETECTED = 20, LOG_STATUS_SCAN_WRONG_ORIENTATION = 21, LOG_STATUS_ID_DATA_MISSING = 22, LOG_STATUS_ID_FRONT_DATA_NOT_EXTRACTED = 23, LOG_STATUS_ID_BACK_DATA_NOT_EXTRACTED = 24, LOG_STATUS_ID_FACE_NOT_CAPTURED = 25, LOG_STATUS_TIMEOUT = 26;

    /**
     * This declaration joins the 101–106 codes with 27–29, and those three continue the first
     * group's sequence. Taken together, the two declarations use 0–29 and 101–106 with no value
     * repeated.
     */
    public static final int LOG_STATUS_LICENCE_INVALID = 101,
            LOG_STATUS_LICENCE_EXPIRED = 102,
            LOG_STATUS_CAMERA_PREVIEW_NOT_FOUND = 103,
            LOG_STATUS_CAMERA_PERMISSION_DENIED = 104,
            LOG_STATUS_SCAN_INTERRUPTED = 105,
            LOG_STATUS_ID_SPECIFICATION_NOT_FOUND = 106,

    LOG_STATUS_FACE_DETECTOR_NOT_AVAILABLE = 27, LOG_STATUS_BARCODE_DETECTOR_NOT_AVAILABLE = 29, LOG_STATUS_TEXT_DETECTOR_NOT_AVAILABLE = 28;
    /**
     * Key names under which the scanned data and the error code can be placed.
     */
    public static final String RESULT_SCANNED_DATA = "SCANNED_DATA";
    public static final String RESULT_ERROR_CODE = "ERROR_CODE";
    private final String name = null;

    @Keep
    public enum Language {FR, EN, ES, HI, AR}

    @Keep
    public enum DataPoints {ALL, ANY}

    @Keep
    public enum Orientation {FLAT_TO_SURFACE, ALL_ANGLES}

    @Keep
    public enum Side {FRONT, BACK, FRONT_BACK}

    @Keep
    public enum Status {YES, NO}

    @Keep
    public enum ScanMode {AUTO, MANUAL}

    /**
     * This NONE is a separate constant from Document.NONE, even though both share the name.
     */
    @Keep
    public enum Alert {SOUND, VIBRATION, NONE, SOUND_VIBRATION}

    @Keep
    public enum SubType {OCR, QR_CODE, MRZ, PDF417}
}
