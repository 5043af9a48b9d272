/*
 * Request and response for a selfie match. Req carries the api key, session, user, txn and option
 * codes plus the selfie content, all fixed at construction. Res returns only a score.
 */
package com.lantelio.vikycapi.api.model;

import com.google.gson.annotations.SerializedName;

public interface MatchFace {

    class Req {
        @SerializedName("api_key")
        private String apiKey;

        @SerializedName("session_id")
        private String sessionId;

        @SerializedName("user_id")
        private String userId;

        @SerializedName("txn_id")
        private String txnId;

        @SerializedName("option_code")
        private String optionCode;

        @SerializedName("option_sub_code")
        private String subOptionCode;

        @SerializedName("selfie_content")
        private String selfieContent;

        /**
         * All seven parameters are Strings taken by position, so the argument order must match
         * exactly.
         */
        public Req(String apiKey, String sessionId, String userId, String txnId, String optionCode, String subOptionCode, String selfieContent) {
            this.apiKey = apiKey;
            this.sessionId = sessionId;
            this.userId = userId;
            this.txnId = txnId;
            this.optionCode = optionCode;
            this.subOptionCode = subOptionCode;
            this.selfieContent = selfieContent;
        }
    }

    class Res {
        /**
         * The score is kept as a string; no numeric conversion happens here.
         */
        private String score;

        public String getScore() {
            return score;
        }
    }
}
