/*
 * Request and response shapes for one call. The caller builds Req, optionally adds metadata pairs,
 * and Gson serializes it. Gson fills Res, which carries session ids and times, client display
 * data, license keys, timeouts, consent texts, and the client's ClientConfig parsed from
 * "sdk_config_json".
 */
package com.lantelio.vikycapi.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public interface InitiateSdk {

    class Req {
        @SerializedName("api_key")
        private String apiKey;

        @SerializedName("request_id")
        private String requestId;

        @SerializedName("redirect_url")
        private String redirectUrl;

        private String purpose;

        private String hash;

        /**
         * Only the constructor assigns this, always to a new empty list, so it serializes as []
         * when no pair is added and is never null.
         */
        private List<MetaPair> metadata;

        @SerializedName("customer_id")
        private String customerId;

        public Req(String apiKey, String requestId, String redirectUrl, String purpose, String hash, String customerId) {
            this.apiKey = apiKey;
            this.requestId = requestId;
            this.redirectUrl = redirectUrl;
            this.purpose = purpose;
            this.hash = hash;
            this.metadata = new ArrayList<>();
            this.customerId = customerId;
        }

        /**
         * Appends one pair. Duplicate keys are kept in call order, and each pair becomes its own
         * object in the metadata array.
         */
        public void addMetadataParam(String key, String value) {
            metadata.add(new MetaPair(key, value));
        }
    }

    /**
     * Has no constructor or setters; Gson fills it, and keys absent from the JSON leave their
     * getters returning null.
     */
    class Res {
        @SerializedName("session_start_time")
        private String sessionStartTime;

        @SerializedName("service_code")
        private String serviceCode;

        @SerializedName("session_id")
        private String sessionId;

        @SerializedName("client_logo")
        private String clientLogo;

        @SerializedName("client_name")
        private String clientName;

        @SerializedName("session_end_time")
        private String sessionEndTime;

        @SerializedName("user_id")
        private String userId;

        @SerializedName("frs_face_license_key")
        private String frsFaceLicenseKey;

        @SerializedName("frs_scan_license_key")
        private String frsScanLicenseKey;

        @SerializedName("frs_license_key")
        private String frsLicenseKey;

        /**
         * Both timeouts are kept as strings; nothing here converts them to numbers.
         */
        @SerializedName("uidai_otp_timeout")
        private String uidaiOtpTimeout;

        @SerializedName("otp_timeout")
        private String otpTimeout;

        /**
         * The "sdk_config_json" value is bound directly into a ClientConfig, so Gson needs it as a
         * JSON object and fails with a syntax error if it arrives as a string.
         */
        @SerializedName("sdk_config_json")
        private ClientConfig clientConfig;

        @SerializedName("wedo_consent_msg")
        private String wedoConsentMsg;

        @SerializedName("consent_msg")
        private String consentMsg;

        @SerializedName("terms_and_conditions")
        private String termsAndConditions;

        /**
         * Kept as a string, not a boolean; no conversion happens here.
         */
        @SerializedName("show_logo")
        private String showLogo;

        public ClientConfig getClientConfig() {
            return clientConfig;
        }

        public String getClientLogo() {
            return clientLogo;
        }

        public String getClientName() {
            return clientName;
        }

        public String getConsentMsg() {
            return consentMsg;
        }

        public String getFrsFaceLicenseKey() {
            return frsFaceLicenseKey;
        }

        public String getFrsLicenseKey() {
            return frsLicenseKey;
        }

        public String getFrsScanLicenseKey() {
            return frsScanLicenseKey;
        }

        public String getOtpTimeout() {
            return otpTimeout;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public String getSessionEndTime() {
            return sessionEndTime;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getSessionStartTime() {
            return sessionStartTime;
        }

        public String getShowLogo() {
            return showLogo;
        }

        public String getTermsAndConditions() {
            return termsAndConditions;
        }

        public String getUidaiOtpTimeout() {
            return uidaiOtpTimeout;
        }

        public String getUserId() {
            return userId;
        }

        public String getWedoConsentMsg() {
            return wedoConsentMsg;
        }
    }

    class MetaPair {
        String key;
        String value;

        MetaPair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
