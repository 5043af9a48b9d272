/*
 * Builds the request body that reports one step (an "operation") of a session, as a tree of
 * Gson-serialized objects: Req at the top, holding an Operation (with its OperationData list and
 * one SdkPartnerTxn) and a UserKyc. Callers create a Req.Builder with the session, user and txn
 * ids, call any setters in any order, then call build(). build() is the only way to get a Req,
 * because the Req constructor is private. The builder starts with fixed defaults for every status
 * and code field, so a request given only the three ids still serializes complete operation and
 * partner sections.
 */
package com.lantelio.vikycapi.api.model;

import com.google.gson.annotations.SerializedName;

import com.lantelio.vikycapi.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as a namespace: Req, nested in an interface, is implicitly public and static, so callers
 * refer to it as AddOperationInfo.Req.
 */
public interface AddOperationInfo {

    class Req {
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

        @SerializedName("option_status")
        private String optionStatus;

        private Operation operation;

        @SerializedName("user_kyc")
        private UserKyc userKyc;

        /**
         * Only build() calls this, and it first assembles operation and userKyc, so both are
         * non-null when copied here.
         */
        private Req(Builder builder) {
            this.sessionId = builder.sessionId;
            this.userId = builder.userId;
            this.txnId = builder.txnId;
            this.optionCode = builder.optionCode;
            this.subOptionCode = builder.subOptionCode;
            this.optionStatus = builder.optionStatus;
            this.operation = builder.operation;
            this.userKyc = builder.userKyc;
        }

        /**
         * Fluent builder: each setter stores one value and returns this so calls chain. A later
         * call to the same setter overwrites the earlier value, except operationData(...), which
         * appends. sessionId and userId can only be set through the constructor.
         */
        public static final class Builder {

            private String sessionId;

            private String userId;

            private String txnId;

            /**
             * Option and operation codes start as "DEFAULT" and statuses as "SUCCESS", so a field
             * the caller never sets still sends a concrete value instead of null.
             */
            private String optionCode = "DEFAULT";

            private String subOptionCode = "DEFAULT";

            private String optionStatus = "SUCCESS";

            private String operationSubCode = "DEFAULT";

            private String operationCode = "DEFAULT";

            private String operationStatus = "SUCCESS";

            /**
             * Numeric defaults are status code 0 and, below, attempt number 1; both are serialized
             * as JSON numbers.
             */
            private int operationStatusCode = 0;

            private String remark = "No remark.";

            private int attemptNo = 1;

            /**
             * consent is a char, which Gson writes as a one-character JSON string, so the default
             * is sent as "Y".
             */
            private char consent = 'Y';

            private String purpose = "Client call.";

            /**
             * These three timestamps are field initializers, so TimeUtil.getCurDateTime() runs
             * when the Builder is constructed, not in build(). A builder kept for a while before
             * build() sends its creation time unless operationTime, txnStartTime or txnEndTime is
             * set.
             */
            private String operationTime = TimeUtil.getCurDateTime();

            /**
             * Starts empty, so a request built without any operationData(...) call carries an
             * empty operation_data array.
             */
            private List<OperationData> operationData = new ArrayList<>();

            private String partnerCode = "DEFAULT";

            private String txnStartTime = TimeUtil.getCurDateTime();

            private String txnEndTime = TimeUtil.getCurDateTime();

            private String partnerResponseStatus = "SUCCESS";

            private String partnerResponseCode = "000";

            private String initiatedBy = "ANDROID_SDK";

            /**
             * No setter touches operation or userKyc; build() fills them from the flat fields and
             * replaces whatever an earlier build() put there.
             */
            private Operation operation;

            /**
             * The KYC fields from here down have no initializer, so any that are never set reach
             * UserKyc as null.
             */
            private String name;

            private String fatherName;

            private String motherName;

            private String docType;

            private String documentId;

            private String gender;

            private String dob;

            private String address;

            private String dateOfIssue;

            private String placeOfIssue;

            private String dateOfExpiry;

            private String docFace;

            private String phone;

            private String email;

            private UserKyc userKyc;

            /**
             * txnId can later be replaced through txnId(String); sessionId and userId cannot.
             */
            public Builder(String sessionId, String userId, String txnId) {
                this.sessionId = sessionId;
                this.userId = userId;
                this.txnId = txnId;
            }

            public Builder address(String address) {
                this.address = address;
                return this;
            }

            public Builder attemptNo(int attemptNo) {
                this.attemptNo = attemptNo;
                return this;
            }

            /**
             * Assembles the nested objects from the current flat values, building SdkPartnerTxn
             * inline inside the Operation, then passes the builder to the private Req constructor.
             * Each call creates new Operation, SdkPartnerTxn and UserKyc objects. All of them
             * share the builder's single operationData list, which is passed on without copying,
             * so a document added after build() also appears in every Req built earlier.
             */
            public Req build() {
                // Operation and SdkPartnerTxn take many positional String arguments, so the order
                // here must match their constructors exactly. Swapping two Strings still compiles
                // but sends each value under the other's key. For example, partnerResponseStatus
                // must come before initiatedBy, and partnerResponseCode must come last.
                this.operation = new Operation(operationSubCode, operationCode, operationStatus, operationStatusCode,
                        remark, attemptNo, consent, purpose, operationTime, operationData, new SdkPartnerTxn(partnerCode, txnStartTime, txnEndTime, partnerResponseStatus, initiatedBy, partnerResponseCode));
                // The same positional rule applies to the fourteen String arguments of UserKyc.
                this.userKyc = new UserKyc(name, fatherName, motherName, docType, documentId, gender, dob, address,
                        dateOfIssue, placeOfIssue, dateOfExpiry, docFace, phone, email);

                return new Req(this);
            }

            /**
             * Replaces the default 'Y'; any char is accepted.
             */
            public Builder consent(char consent) {
                this.consent = consent;
                return this;
            }

            public Builder dateOfExpiry(String dateOfExpiry) {
                this.dateOfExpiry = dateOfExpiry;
                return this;
            }

            public Builder dateOfIssue(String dateOfIssue) {
                this.dateOfIssue = dateOfIssue;
                return this;
            }

            public Builder dob(String dob) {
                this.dob = dob;
                return this;
            }

            public Builder docFace(String docFace) {
                this.docFace = docFace;
                return this;
            }

            public Builder docType(String docType) {
                this.docType = docType;
                return this;
            }

            public Builder documentId(String documentId) {
                this.documentId = documentId;
                return this;
            }

            public Builder email(String email) {
                this.email = email;
                return this;
            }

            public Builder fatherName(String fatherName) {
                this.fatherName = fatherName;
                return this;
            }

            public Builder gender(String gender) {
                this.gender = gender;
                return this;
            }

            public Builder initiatedBy(String initiatedBy) {
                this.initiatedBy = initiatedBy;
                return this;
            }

            public Builder motherName(String motherName) {
                this.motherName = motherName;
                return this;
            }

            public Builder name(String name) {
                this.name = name;
                return this;
            }

            public Builder operationCode(String operationCode) {
                this.operationCode = operationCode;
                return this;
            }

            /**
             * Appends one document per call, duplicates included. docName is always sent as null,
             * since this is the only place an OperationData is created and it passes null.
             */
            public Builder operationData(String docCode, String docFormat, String docContent, String password) {
                this.operationData.add(new OperationData(docCode, null, docFormat, docContent, password));
                return this;
            }

            public Builder operationStatus(String operationStatus) {
                this.operationStatus = operationStatus;
                return this;
            }

            public Builder operationStatusCode(int operationStatusCode) {
                this.operationStatusCode = operationStatusCode;
                return this;
            }

            public Builder operationSubCode(String operationSubCode) {
                this.operationSubCode = operationSubCode;
                return this;
            }

            public Builder operationTime(String operationTime) {
                this.operationTime = operationTime;
                return this;
            }

            public Builder optionCode(String optionCode) {
                this.optionCode = optionCode;
                return this;
            }

            public Builder optionStatus(String optionStatus) {
                this.optionStatus = optionStatus;
                return this;
            }

            public Builder partnerCode(String partnerCode) {
                this.partnerCode = partnerCode;
                return this;
            }

            public Builder partnerResponseCode(String partnerResponseCode) {
                this.partnerResponseCode = partnerResponseCode;
                return this;
            }

            public Builder partnerResponseStatus(String partnerResponseStatus) {
                this.partnerResponseStatus = partnerResponseStatus;
                return this;
            }

            public Builder phone(String phone) {
                this.phone = phone;
                return this;
            }

            public Builder placeOfIssue(String placeOfIssue) {
                this.placeOfIssue = placeOfIssue;
                return this;
            }

            public Builder purpose(String purpose) {
                this.purpose = purpose;
                return this;
            }

            public Builder remark(String remark) {
                this.remark = remark;
                return this;
            }

            public Builder subOptionCode(String subOptionCode) {
                this.subOptionCode = subOptionCode;
                return this;
            }

            public Builder txnEndTime(String txnEndTime) {
                this.txnEndTime = txnEndTime;
                return this;
            }

            /**
             * Overrides the txn id given to the constructor.
             */
            public Builder txnId(String txnId) {
                this.txnId = txnId;
                return this;
            }

            public Builder txnStartTime(String txnStartTime) {
                this.txnStartTime = txnStartTime;
                return this;
            }

        }

        /**
         * Serialized as the "operation" object of Req. It only holds values and is created solely
         * by Builder.build().
         */
        private static class Operation {
            @SerializedName("operation_sub_code")
            private String operationSubCode;

            @SerializedName("operation_code")
            private String operationCode;

            @SerializedName("operation_status")
            private String operationStatus;

            @SerializedName("operation_status_code")
            private int operationStatusCode;

            private String remark;

            @SerializedName("attempt_no")
            private int attemptNo;

            private char consent;

            private String purpose;

            @SerializedName("operation_time")
            private String operationTime;

            /**
             * This is the same list object as the builder's operationData.
             */
            @SerializedName("operation_data")
            private List<OperationData> operationData;

            @SerializedName("sdk_partner_txn")
            private SdkPartnerTxn sdkPartnerTxn;

            private Operation(String operationSubCode, String operationCode, String operationStatus, int operationStatusCode, String remark, int attemptNo, char consent, String purpose, String operationTime, List<OperationData> operationData, SdkPartnerTxn sdkPartnerTxn) {
                this.operationSubCode = operationSubCode;
                this.operationCode = operationCode;
                this.operationStatus = operationStatus;
                this.operationStatusCode = operationStatusCode;
                this.remark = remark;
                this.attemptNo = attemptNo;
                this.consent = consent;
                this.purpose = purpose;
                this.operationTime = operationTime;
                this.operationData = operationData;
                this.sdkPartnerTxn = sdkPartnerTxn;
            }
        }

        /**
         * One entry of operation_data. password has no annotation, so its JSON key is "password".
         */
        private static class OperationData {
            @SerializedName("doc_code")
            private String docCode;

            @SerializedName("doc_name")
            private String docName;

            @SerializedName("doc_format")
            private String docFormat;

            @SerializedName("doc_content")
            private String docContent;

            private String password;

            OperationData(String docCode, String docName, String docFormat, String docContent, String password) {
                this.docCode = docCode;
                this.docName = docName;
                this.docFormat = docFormat;
                this.docContent = docContent;
                this.password = password;
            }
        }

        /**
         * Partner transaction block nested in the operation as "sdk_partner_txn". From the builder
         * it defaults to partner code "DEFAULT", status "SUCCESS", response code "000" and
         * initiatedBy "ANDROID_SDK".
         */
        private static class SdkPartnerTxn {
            @SerializedName("partner_code")
            private String partnerCode;

            @SerializedName("txn_start_time")
            private String txnStartTime;

            @SerializedName("txn_end_time")
            private String txnEndTime;

            @SerializedName("partner_response_status")
            private String partnerResponseStatus;

            @SerializedName("initiated_by")
            private String initiatedBy;

            @SerializedName("partner_response_code")
            private String partnerResponseCode;

            SdkPartnerTxn(String partnerCode, String txnStartTime, String txnEndTime, String partnerResponseStatus, String initiatedBy, String partnerResponseCode) {
                this.partnerCode = partnerCode;
                this.txnStartTime = txnStartTime;
                this.txnEndTime = txnEndTime;
                this.partnerResponseStatus = partnerResponseStatus;
                this.initiatedBy = initiatedBy;
                this.partnerResponseCode = partnerResponseCode;
            }
        }

        /**
         * The "user_kyc" object. name, gender, dob, address, phone and email use their field names
         * as JSON keys; the rest use the snake_case names given.
         */
        private static class UserKyc {

            private String name;

            @SerializedName("father_name")
            private String fatherName;

            @SerializedName("mother_name")
            private  String motherName;

            @SerializedName("doc_type")
            private String docType;

            @SerializedName("document_id")
            private String documentId;

            private String gender;

            private String dob;

            private String address;

            @SerializedName("date_of_issue")
            private String dateOfIssue;

            @SerializedName("place_of_issue")
            private String placeOfIssue;

            @SerializedName("date_of_expiry")
            private String dateOfExpiry;

            @SerializedName("doc_face")
            private String docFace;

            private String phone;

            private String email;

            public UserKyc(String name, String fatherName, String motherName, String docType, String documentId, String gender, String dob, String address, String dateOfIssue, String placeOfIssue, String dateOfExpiry, String docFace, String phone, String email) {
                this.name = name;
                this.fatherName = fatherName;
                this.motherName = motherName;
                this.docType = docType;
                this.documentId = documentId;
                this.gender = gender;
                this.dob = dob;
                this.address = address;
                this.dateOfIssue = dateOfIssue;
                this.placeOfIssue = placeOfIssue;
                this.dateOfExpiry = dateOfExpiry;
                this.docFace = docFace;
                this.phone = phone;
                this.email = email;
            }
        }
    }
}
