/*
 * Request and response shapes for fetching a user's KYC record. The caller builds Req, which is
 * serialized with user_id, hash and api_key. Gson fills Res, which keeps kyc_info, encrypted, hash
 * and location as plain strings. The nested KycInfo tree (two KycData records, a Photo, a Document
 * and a VerifiedAgent) is not a field of Res, so it is filled only when a caller parses JSON into
 * KycInfo itself.
 */
package com.lantelio.vikycapi.api.model;

import com.google.gson.annotations.SerializedName;

public interface FetchKycInfo {

    /**
     * All three values come through the constructor and there are no setters, so a Req keeps them
     * as given.
     */
    class Req {
        @SerializedName("user_id")
        private String userId;

        private String hash;

        @SerializedName("api_key")
        private String apiKey;

        public Req(String userId, String hash, String apiKey) {
            this.userId = userId;
            this.hash = hash;
            this.apiKey = apiKey;
        }
    }

    /**
     * Has no constructor or setters; only Gson fills these fields, and any key absent from the
     * JSON leaves its getter returning null.
     */
    class Res {
        /**
         * Held as raw text rather than as a KycInfo, so getKycInfo() returns the string unparsed.
         */
        @SerializedName("kyc_info")
        private String kycInfo;

        private String encrypted;

        private String hash;

        private String location;

        public String getEncrypted() {
            return encrypted;
        }

        public String getHash() {
            return hash;
        }

        public String getKycInfo() {
            return kycInfo;
        }

        public String getLocation() {
            return location;
        }

        /**
         * One person's record. KycInfo uses this same type for both the original and the declared
         * values, so the two records carry the same set of keys.
         */
        public static class KycData {
            /**
             * Verification status, code and message are all plain strings; no value is checked
             * here.
             */
            @SerializedName("document_verification_status")
            private String documentVerificationStatus;

            @SerializedName("document_verification_code")
            private String documentVerificationCode;

            @SerializedName("document_verification_message")
            private String documentVerificationMessage;

            @SerializedName("verified_using")
            private String verifiedUsing;

            @SerializedName("verified_by")
            private String verifiedBy;

            @SerializedName("mother_name")
            private String motherName;

            @SerializedName("father_name")
            private String fatherName;

            @SerializedName("doc_type")
            private String docType;

            @SerializedName("document_id")
            private String documentId;

            private String address;

            private String name;

            private String dob;

            private String email;

            private String mobile;

            private String gender;

            public String getAddress() {
                return address;
            }

            public String getDob() {
                return dob;
            }

            public String getDocType() {
                return docType;
            }

            public String getDocumentId() {
                return documentId;
            }

            public String getDocumentVerificationCode() {
                return documentVerificationCode;
            }

            public String getDocumentVerificationMessage() {
                return documentVerificationMessage;
            }

            public String getDocumentVerificationStatus() {
                return documentVerificationStatus;
            }

            public String getEmail() {
                return email;
            }

            public String getFatherName() {
                return fatherName;
            }

            public String getGender() {
                return gender;
            }

            public String getMobile() {
                return mobile;
            }

            public String getMotherName() {
                return motherName;
            }

            public String getName() {
                return name;
            }

            public String getVerifiedBy() {
                return verifiedBy;
            }

            public String getVerifiedUsing() {
                return verifiedUsing;
            }
        }

        /**
         * Several field names differ from their JSON keys: "doc_image" is read into document,
         * "verified_agent" into verifiedAgent, and the two "..._kyc_info" keys into the KycData
         * fields.
         */
        public static class KycInfo {
            @SerializedName("original_kyc_info")
            private KycData originalKycData;

            @SerializedName("declared_kyc_info")
            private KycData declaredKycData;

            @SerializedName("verified_agent")
            private VerifiedAgent verifiedAgent;

            private Photo photo;

            @SerializedName("doc_image")
            private Document document;

            public KycData getDeclaredKycData() {
                return declaredKycData;
            }

            public Document getDocument() {
                return document;
            }

            public KycData getOriginalKycData() {
                return originalKycData;
            }

            public Photo getPhoto() {
                return photo;
            }

            public VerifiedAgent getVerifiedAgent() {
                return verifiedAgent;
            }
        }

        /**
         * The keys "document_image" and "live_image" are read into docFace and liveFace.
         */
        public static class Photo {
            @SerializedName("document_image")
            private  String docFace;

            @SerializedName("live_image")
            private  String liveFace;

            /**
             * Boxed Double, so a missing match_rate gives null rather than 0.0, and unboxing it
             * without a check throws NullPointerException.
             */
            @SerializedName("match_rate")
            private  Double matchRate;

            /**
             * Gson maps the JSON string to the MatchStatus constant with the same name, and reads
             * a value that matches no constant as null.
             */
            @SerializedName("match_status")
            private  MatchStatus matchStatus;

            public String getDocFace() {
                return docFace;
            }

            public String getLiveFace() {
                return liveFace;
            }

            public Double getMatchRate() {
                return matchRate;
            }

            public MatchStatus getMatchStatus() {
                return matchStatus;
            }
        }

        /**
         * The fields are public and also have getters. Each one holds one image side and stays
         * null when its key is absent.
         */
        public static class Document {
            @SerializedName("aadhaar_front")
            public String aadhaarFront;

            @SerializedName("aadhaar_back")
            public String aadhaarBack;

            @SerializedName("voter_id_front")
            public String voterIdFront;

            @SerializedName("voter_id_back")
            public String voterIdBack;

            /**
             * Has no annotation, so it reads the key "pan".
             */
            public String pan;

            @SerializedName("passport_front")
            public String passportFront;

            @SerializedName("passport_back")
            public String passportBack;

            public String getAadhaarBack() {
                return aadhaarBack;
            }

            public String getAadhaarFront() {
                return aadhaarFront;
            }

            public String getPan() {
                return pan;
            }

            public String getPassportBack() {
                return passportBack;
            }

            public String getPassportFront() {
                return passportFront;
            }

            public String getVoterIdBack() {
                return voterIdBack;
            }

            public String getVoterIdFront() {
                return voterIdFront;
            }
        }

        /**
         * When "status" is missing or is not one of the constants, getStatus() returns null, which
         * is distinct from NA.
         */
        public static class VerifiedAgent {

            @SerializedName("status")
            public VerifiedAgentStatus status;

            public VerifiedAgentStatus getStatus() {
                return status;
            }
        }

        /**
         * JSON values must match these constant names exactly, case included.
         */
        public enum MatchStatus {
            SUCCESS,
            UNCERTAIN,
            FAIL
        }

        /**
         * NA is an explicit value and is not the same as a missing status, which reads as null.
         */
        public enum VerifiedAgentStatus {
            PENDING,
            APPROVED,
            REJECTED,
            NA
        }
    }
}
