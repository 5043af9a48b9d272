/*
 * Defines the contract for turning face-capture output into a FaceScannerResult through an RxJava
 * Single, with one entry point taking a result code and data and another taking data and a boolean
 * flag. A result carries a status, an optional face photo set by chaining, and a failure reason
 * and code.
 */
package com.lantelio.base.flow.module;

import androidx.annotation.NonNull;

import io.reactivex.Single;

public interface FaceScanner {

    Single<FaceScannerResult> processResult(int resultCode, String data);
    /**
     * Same result type as processResult, so both entry points lead to the same handling.
     */
    Single<FaceScannerResult> processForusResult(String data, boolean isListeningAPI);

    enum Camera {
        FRONT,BACK
    }

    enum Status {
        SUCCESS,
        FAILED
    }

    class FaceScannerResult {
        private Status status;
        private String facePhoto;
        private String failureReason;
        private int failureCode;

        /**
         * Success form: the failure code is 0 and the reason stays null until set.
         */
        public FaceScannerResult(@NonNull Status status) {
            this.status = status;
            this.failureCode = 0;
        }

        public FaceScannerResult(@NonNull Status status, String failureReason, int failureCode) {
            this.status = status;
            this.failureReason = failureReason;
            this.failureCode = failureCode;
        }

        /**
         * Returns this so the photo can be chained onto the constructor call.
         */
        public FaceScannerResult facePhoto(String data){
            this.facePhoto = data;
            return this;
        }

        public String getFacePhoto() {
            return facePhoto;
        }

        public int getFailureCode() {
            return failureCode;
        }

        public String getFailureReason() {
            return failureReason;
        }

        public Status getStatus() {
            return status;
        }

        /**
         * Only the status and photo are printed, not the failure reason or code.
         */
        @Override
        public String toString() {
            return "FaceScannerResult{" +
                    "status=" + status +
                    ", facePhoto='" + facePhoto + '\'' +
                    '}';
        }
    }
}
