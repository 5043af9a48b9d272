/*
 * Defines the body sent by ApiService.addDeclaredKycInfo: five identifying values plus optional
 * personal and document fields. The Builder constructor takes the identifiers as required
 * arguments, while each personal field is set by a chained call. build copies the builder into a
 * Req that has no setters or getters, and Gson writes its fields under the snake_case names given
 * by @SerializedName.
 */
package com.lantelio.vikycapi.api.model;

import com.google.gson.annotations.SerializedName;

public interface AddDeclaredKycInfo {

    // ============ Request ============================
    class Req {
        @SerializedName("api_key")
        private String apiKey;
        @SerializedName("session_id")
        private String sessionId;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("txn_id")
        private String txnId;
        /**
         * attempt_no is a primitive int, so unlike the String fields it can never be null and
         * always appears in the serialized JSON.
         */
        @SerializedName("attempt_no")
        private int attemptNo;
        @SerializedName("document_id")
        private String documentId;
        private String name;
        @SerializedName("father_name")
        private String fatherName;
        @SerializedName("mother_name")
        private String motherName;
        private String gender;
        /**
         * dob and dateOfIssue are free-form strings; no date format is checked here, so whatever
         * layout the caller supplies reaches the server unchanged.
         */
        private String dob;
        private String address;
        @SerializedName("date_of_issue")
        private String dateOfIssue;
        @SerializedName("place_of_issue")
        private String placeOfIssue;
        private String phone;
        private String email;

        /**
         * Private, so a Req can only come from Builder.build, and each field is copied once, so
         * later builder calls do not change a Req that is already built.
         */
        private Req(Builder builder) {
            apiKey = builder.apiKey;
            sessionId = builder.sessionId;
            userId = builder.userId;
            txnId = builder.txnId;
            attemptNo = builder.attemptNo;
            documentId = builder.documentId;
            name = builder.name;
            fatherName = builder.fatherName;
            motherName = builder.motherName;
            gender = builder.gender;
            dob = builder.dob;
            address = builder.address;
            dateOfIssue = builder.dateOfIssue;
            placeOfIssue = builder.placeOfIssue;
            phone = builder.phone;
            email = builder.email;
        }

        public static final class Builder {
            private String apiKey;
            private String sessionId;
            private String userId;
            private String txnId;
            private int attemptNo;
            private String documentId;
            private String name;
            private String fatherName;
            private String motherName;
            private String gender;
            private String dob;
            private String address;
            private String dateOfIssue;
            private String placeOfIssue;
            private String phone;
            private String email;

            /**
             * The five identifiers are constructor arguments, so a builder cannot exist without
             * them being supplied; null is not rejected, so the caller is responsible for passing
             * real values.
             */
            public Builder(String apiKey, String sessionId, String userId, String txnId, int attemptNo) {
                this.apiKey = apiKey;
                this.sessionId = sessionId;
                this.userId = userId;
                this.txnId = txnId;
                this.attemptNo = attemptNo;
            }

            /**
             * Each optional setter overwrites the stored value and returns this. Calling one twice
             * keeps the last value, and a field that is never set stays null.
             */
            public Builder documentId(String documentId) {
                this.documentId = documentId;
                return this;
            }

            public Builder name(String name) {
                this.name = name;
                return this;
            }

            public Builder fatherName(String fatherName) {
                this.fatherName = fatherName;
                return this;
            }

            public Builder motherName(String motherName) {
                this.motherName = motherName;
                return this;
            }

            public Builder gender(String gender) {
                this.gender = gender;
                return this;
            }

            public Builder dob(String dob) {
                this.dob = dob;
                return this;
            }

            public Builder address(String address) {
                this.address = address;
                return this;
            }

            public Builder dateOfIssue(String dateOfIssue) {
                this.dateOfIssue = dateOfIssue;
                return this;
            }

            public Builder placeOfIssue(String placeOfIssue) {
                this.placeOfIssue = placeOfIssue;
                return this;
            }

            public Builder phone(String phone) {
                this.phone = phone;
                return this;
            }

            public Builder email(String email) {
                this.email = email;
                return this;
            }

            /**
             * Each call creates a new Req from the builder's current state, so one builder can
             * produce several requests that differ only in the fields changed between calls.
             */
            public Req build() {
                return new Req(this);
            }
        }
    }
}
