/*
 * Request body carrying the api key, session id, user id type and value, and an OTP. All of them
 * are fixed at construction and serialized under the snake_case keys shown.
 */
package com.lantelio.vikycapi.api.model;

import com.google.gson.annotations.SerializedName;

public interface IdentifyAndAuthenticateUser {

    class Req {
        @SerializedName("api_key")
        private String apiKey;

        @SerializedName("session_id")
        private String sessionId;

        @SerializedName("user_id_type")
        private String userIdType;

        @SerializedName("user_id_value")
        private String userIdValue;

        @SerializedName("otp_value")
        private String otpValue;

        /**
         * All five parameters are Strings taken by position, so swapping two still compiles but
         * sends each under the other's key.
         */
        public Req(String apiKey, String sessionId, String userIdType, String userIdValue, String otpValue) {
            this.apiKey = apiKey;
            this.sessionId = sessionId;
            this.userIdType = userIdType;
            this.userIdValue = userIdValue;
            this.otpValue = otpValue;
        }
    }
}
