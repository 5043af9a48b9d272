package com.lantelio.vikycapi.api.model;

import c.g.c.x.c_2;

public interface MatchFace {

    /**
     * selfieContent is stored as given, so any encoding must happen before construction. No
     * argument is checked.
     */
    class Req {
        @c_2("api_key")
        private String apiKey;

        @c_2("session_id")
        private String sessionId;

        @c_2("user_id")
        private String userId;

        @c_2("txn_id")
        private String txnId;

        @c_2("option_code")
        private String optionCode;

        @c_2("option_sub_code")
        private String subOptionCode;

        @c_2("selfie_content")
        private String selfieContent;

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

    /**
     * score is a String, so callers must parse it. They must also handle a null score when none
     * was set.
     */
    class Res {
        private String score;

        public String getScore() {
            return score;
        }
    }
}
