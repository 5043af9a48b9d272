/*
 * Request body carrying the uuid from init, the aadhaar value, the typed captcha answer and a
 * verification type; only verificationType is renamed, to verification_type.
 */
package com.lantelio.vikycapi.wedoapi.model;

import com.google.gson.annotations.SerializedName;

public interface EnterAadhaar {
    public static class Req {
        private String uuid;
        private String aadhaar;
        private String captcha;
        @SerializedName("verification_type")
        private String verificationType;

        public Req(String uuid, String aadhaar, String captcha, String verificationType) {
            this.uuid = uuid;
            this.aadhaar = aadhaar;
            this.captcha = captcha;
            this.verificationType = verificationType;
        }
    }
}
