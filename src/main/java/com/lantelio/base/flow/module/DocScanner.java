/*
 * Defines the contract for turning identity-document scanner output, given either as a raw string
 * or as a ScanResult, into a DocScannerResult delivered through an RxJava Single. Field values
 * read from the document go into the result's string map under the OCR_KEY_* constants, and image
 * data goes into the photo fields. A result is built with one of two constructors and then filled
 * in by chaining the setters, each of which returns the same object.
 */
package com.lantelio.base.flow.module;

import com.scanner.android.sdk.core.model.ScanResult;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public interface DocScanner {

    /**
     * Short map keys used with ocrField and getOcrField; the _PATH keys sit alongside the plain
     * image keys in the same map.
     */
    String OCR_KEY_DOC_TYPE = "doc_type";
    String OCR_KEY_DOC_BACK = "doc_back";
    String OCR_KEY_DOC_FACE = "doc_face";
    String OCR_KEY_DOC_FRONT = "doc_front";
    String OCR_KEY_DOC_BACK_PATH = "doc_back_path";
    String OCR_KEY_DOC_FACE_PATH = "doc_face_path";
    String OCR_KEY_DOC_FRONT_PATH = "doc_front_path";
    String OCR_KEY_DOC_NO_1 = "doc_no_1";
    String OCR_KEY_DOC_NO_2 = "doc_no_2";
    String OCR_KEY_DOC_NO_1_FULL = "doc_no_1_full";
    String OCR_KEY_DOC_NO_2_FULL = "doc_no_2_full";
    String OCR_KEY_NAME = "name";
    String OCR_KEY_DOB = "dob";
    String OCR_KEY_GENDER = "gender";
    String OCR_KEY_FATHER_NAME = "father_name";
    String OCR_KEY_MOTHER_NAME = "mother_name";
    String OCR_KEY_ADDRESS = "address";
    String OCR_KEY_EMAIL = "email";
    String OCR_KEY_PHONE = "phone";
    String OCR_KEY_PIN_CODE = "pin_code";
    String OCR_KEY_DATE_OF_EXPIRY = "doe";
    String OCR_KEY_DATE_OF_ISSUE = "doi";
    String OCR_KEY_PLACE_OF_ISSUE = "poi";

    /**
     * Both overloads give the same result type, so callers handle string input and ScanResult
     * input the same way downstream.
     */
    Single<DocScannerResult> processResult(String data);

    Single<DocScannerResult> processResult(ScanResult data);

    enum Status {
        SUCCESS, FAILED
    }

    enum DocType{
        AADHAAR_OCR, AADHAAR_QR, PAN, DL, PASSPORT, VOTER_ID
    }

    enum DocSide{
        FRONT, BOTH
    }

    /**
     * Whether ocrMap exists depends on the constructor used: only the status-only constructor
     * creates it.
     */
    class DocScannerResult {
        private Status status;
        private String facePhoto;
        private String documentPhoto1;
        private String documentPhoto2;
        /**
         * Starts empty for success results and stays null for failure results.
         */
        private Map<String, String> ocrMap;
        private int failureCode;
        private String failureMessage;

        //if failed
        public DocScannerResult(Status status, int failureCode, String failureMessage) {
            // No map is created here, so on a result built this way getOcrMap returns null and
            // getOcrField or ocrField throw NullPointerException.
            this.status = status;
            this.failureCode = failureCode;
            this.failureMessage = failureMessage;
        }

        //if success
        public DocScannerResult(Status status) {
            this.status = status;
            // The map starts empty, and failureCode 0 marks that there is no failure.
            this.ocrMap = new HashMap<>();
            this.failureCode = 0;
        }

        public DocScannerResult documentPhoto1(String data) {
            this.documentPhoto1 = data;
            return this;
        }

        public DocScannerResult documentPhoto2(String data) {
            this.documentPhoto2 = data;
            return this;
        }

        public DocScannerResult facePhoto(String data) {
            this.facePhoto = data;
            return this;
        }

        public String getDocumentPhoto1() {
            return documentPhoto1;
        }

        public String getDocumentPhoto2() {
            return documentPhoto2;
        }

        public String getFacePhoto() {
            return facePhoto;
        }

        public int getFailureCode() {
            return failureCode;
        }

        public String getFailureMessage() {
            return failureMessage;
        }

        /**
         * Returns null for a key that was never set, for example getOcrField(OCR_KEY_EMAIL) when
         * only the name was stored.
         */
        public String getOcrField(String key) {
            return this.ocrMap.get(key);
        }

        public Map<String, String> getOcrMap() {
            return ocrMap;
        }

        public Status getStatus() {
            return status;
        }

        /**
         * Setting the same key again replaces the earlier value, because the map holds one value
         * per key.
         */
        public DocScannerResult ocrField(String key, String data) {
            this.ocrMap.put(key, data);
            return this;
        }

        @Override
        public String toString() {
            // The failure code and failure message are left out of this text.
            return "DocScannerResult{" +
                    "status=" + status +
                    ", documentPhoto1='" + documentPhoto1 + '\'' +
                    ", documentPhoto2='" + documentPhoto2 + '\'' +
                    ", facePhoto='" + facePhoto + '\'' +
                    ", ocrMap=" + ocrMap +
                    '}';
        }
    }
}
