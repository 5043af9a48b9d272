/*
 * Pairs the OTP request, which sends the otp, the uuid and a share code, with a reply that adds an
 * xml string to the common WedoApiRes fields.
 */
package com.lantelio.vikycapi.wedoapi.model;

import com.google.gson.annotations.SerializedName;

public interface EnterOtp {
    public static class Req {
        private String otp;
        private String uuid;

        @SerializedName("sharecode")
        private String shareCode;

        /**
         * Parameter order differs from field order: callers pass uuid first, then otp, then
         * shareCode.
         */
        public Req(String uuid, String otp, String shareCode) {
            this.otp = otp;
            this.uuid = uuid;
            this.shareCode = shareCode;
        }
    }

    public static class Res extends WedoApiRes {
        private String xml;

        /**
         * Returns null when the reply had no xml key.
         */
        public String getXml() {
            return xml;
        }
    }
}
