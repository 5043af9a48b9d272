package com.lantelio.vikycapi.api.model;

import c.g.c.x.c_2;

import java.util.ArrayList;
import java.util.List;

public interface InitiateSdk {

    /**
     * metadata always starts as an empty list. A request without addMetadataParam calls carries an
     * empty list, never null.
     */
    class Req {
        @c_2("api_key")
        private String apiKey;

        @c_2("request_id")
        private String requestId;

        @c_2("redirect_url")
        private String redirectUrl;

        private String purpose;

        private String hash;

        private List<MetaPair> metadata;

        @c_2("customer_id")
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
         * Appends in call order. Calling twice with the same key keeps both pairs, because a list
         * never replaces an existing key.
         */
        public void addMetadataParam(String key, String value) {
            metadata.add(new MetaPair(key, value));
        }
    }

    /**
     * The two timeouts are Strings, so callers must parse them and handle null or non-numeric
     * text. showLogo is also a String, not a boolean.
     */
    class Res {
        @c_2("session_start_time")
        private String sessionStartTime;

        @c_2("service_code")
        private String serviceCode;

        @c_2("session_id")
        private String sessionId;

        @c_2("client_logo")
        private String clientLogo;

        @c_2("client_name")
        private String clientName;

        @c_2("session_end_time")
        private String sessionEndTime;

        @c_2("user_id")
        private String userId;

        @c_2("frs_face_license_key")
        private String frsFaceLicenseKey;

        @c_2("frs_scan_license_key")
        private String frsScanLicenseKey;

        @c_2("frs_license_key")
        private String frsLicenseKey;

        @c_2("uidai_otp_timeout")
        private String uidaiOtpTimeout;

        @c_2("otp_timeout")
        private String otpTimeout;

        /**
         * Held as a ClientConfig object rather than text. It is null if never set, so check it
         * before reading flows.
         */
        @c_2("sdk_config_json")
        private ClientConfig clientConfig;

        @c_2("wedo_consent_msg")
        private String wedoConsentMsg;

        @c_2("consent_msg")
        private String consentMsg;

        @c_2("terms_and_conditions")
        private String termsAndConditions;

        @c_2("show_logo")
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

    /**
     * The constructor is package-private. Code outside this package can add pairs only through
     * Req.addMetadataParam.
     */
    class MetaPair {
        String key;
        String value;

        MetaPair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
