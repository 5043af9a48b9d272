package com.lantelio.vikycapi.api.model;

import c.g.c.x.c_2;

public interface IdentifyAndAuthenticateUser {

    /**
     * Values are fixed at construction, with no setters or getters. Null arguments are stored as
     * given.
     */
    class Req {
        @c_2("api_key")
        private String apiKey;

        @c_2("session_id")
        private String sessionId;

        @c_2("user_id_type")
        private String userIdType;

        @c_2("user_id_value")
        private String userIdValue;

        @c_2("otp_value")
        private String otpValue;

        public Req(String apiKey, String sessionId, String userIdType, String userIdValue, String otpValue) {
            this.apiKey = apiKey;
            this.sessionId = sessionId;
            this.userIdType = userIdType;
            this.userIdValue = userIdValue;
            this.otpValue = otpValue;
        }
    }
}
