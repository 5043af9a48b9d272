/*
 * Request body that reports a location string together with the session, user and transaction
 * identifiers and an api key. All five values come from the constructor and are written under the
 * keys given by SerializedName.
 */
package com.lantelio.vikycapi.api.model;

import com.google.gson.annotations.SerializedName;

public interface UpdateTransactionStatus {

    class Req {

        /**
         * The annotation repeats the field name, so the key stays "location" even if the field is
         * renamed.
         */
        @SerializedName("location")
        private String location;
        @SerializedName("session_id")
        private String sessionId;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("txn_id")
        private String txnId;
        @SerializedName("api_key")
        private String apiKey;

        public Req(String location, String sessionId, String userId, String txnId, String apiKey) {
            this.location = location;
            this.sessionId = sessionId;
            this.userId = userId;
            this.txnId = txnId;
            this.apiKey = apiKey;
        }
    }
}
