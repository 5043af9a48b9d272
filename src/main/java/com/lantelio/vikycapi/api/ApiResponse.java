/*
 * Envelope that Gson fills from every ApiService reply. response_status carries a numeric code, a
 * message and a SUCCESS or FAIL status, and response_data holds the operation-specific payload.
 * Operations that return nothing use EmptyResponseData as the payload type.
 */
package com.lantelio.vikycapi.api;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @SerializedName("response_status")
    private ResponseStatus responseStatus;
    @SerializedName("response_data")
    private T responseData;

    public ApiResponse(ResponseStatus responseStatus, T responseData) {
        this.responseStatus = responseStatus;
        this.responseData = responseData;
    }

    public T getResponseData() {
        return responseData;
    }

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public static class ResponseStatus {
        private int code;
        private String message;
        private Status status;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public Status getStatus() {
            return status;
        }

        public enum Status {
            SUCCESS, FAIL
        }
    }

    /**
     * Has no fields, so Gson drops any response_data content when it parses into this type.
     */
    public static class EmptyResponseData {

    }
}
