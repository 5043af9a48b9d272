/*
 * Request body that ties a consent message to a session, user and transaction, with consent_for
 * naming which of two flows the consent covers.
 */
package com.lantelio.vikycapi.api.model;

import com.google.gson.annotations.SerializedName;

public interface StoreConsent {

    class Req {

        @SerializedName("session_id")
        private String sessionId;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("txn_id")
        private String txnId;
        @SerializedName("consent_message")
        private String consentMessage;
        @SerializedName("consent_for")
        private ConsentFor consentFor;

        public Req(String sessionId, String userId, String txnId, String consentMessage, ConsentFor consentFor) {
            this.sessionId = sessionId;
            this.userId = userId;
            this.txnId = txnId;
            this.consentMessage = consentMessage;
            this.consentFor = consentFor;
        }
    }

    /**
     * Gson writes enum constants by name, so the JSON value is "KYC" or "WEDO"; renaming a
     * constant changes what is sent.
     */
    enum ConsentFor {
        KYC, WEDO
    }
}
