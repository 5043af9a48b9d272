/*
 * Defines a request body that Gson turns into JSON. Each Req field becomes a key: SerializedName
 * supplies snake_case keys such as doc_content and mobile_value, while password and consent keep
 * their Java names. Only the constructor sets the fields and there are no getters, so the object
 * is data written once and read only by serialization.
 */
package com.lantelio.vikycapi.api.model;

import com.google.gson.annotations.SerializedName;

public interface ProcessKycDocument {

    class Req {
        @SerializedName("api_key")
        private String apiKey;
        @SerializedName("session_id")
        private String sessionId;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("txn_id")
        private String txnId;
        @SerializedName("doc_code")
        private String docCode;
        @SerializedName("doc_content")
        private String docContent;
        private String password;
        /**
         * consent is not a constructor parameter, so every request built here carries 'Y'; Gson
         * writes a char as a one-character JSON string.
         */
        private char consent = 'Y';
        @SerializedName("doc_format")
        private String docFormat;
        @SerializedName("doc_name")
        private String docName;
        @SerializedName("mobile_value")
        private String mobileValue;
        @SerializedName("email_value")
        private String emailValue;

        /**
         * Arguments are stored as given, and a default Gson leaves null fields out of the JSON.
         */
        public Req(String apiKey, String sessionId, String userId, String txnId, String docCode, String docContent, String password, String docFormat, String docName, String mobileValue, String emailValue) {
            this.apiKey = apiKey;
            this.sessionId = sessionId;
            this.userId = userId;
            this.txnId = txnId;
            this.docCode = docCode;
            this.docContent = docContent;
            this.password = password;
            this.docFormat = docFormat;
            this.docName = docName;
            this.mobileValue = mobileValue;
            this.emailValue = emailValue;
        }
    }
}
