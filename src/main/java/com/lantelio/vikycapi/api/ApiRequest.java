/*
 * Builds the envelope passed to every ApiService call: a Headers block of string metadata plus a
 * typed request body, which Gson serializes under the field names headers and request. Headers can
 * only be made through its Builder, whose constructor gives every field except location a default.
 * Callers override what they need with chained setters and then call build, which copies the
 * builder's values into a Headers that has no setters. Because stan and transmissionDatetime are
 * captured when the Builder is created, a builder reused across requests sends the same values
 * each time.
 */
package com.lantelio.vikycapi.api;

import com.google.gson.annotations.SerializedName;

import com.lantelio.vikycapi.TimeUtil;

import java.util.Date;

/**
 * T is the operation-specific body, such as AddDeclaredKycInfo.Req; the envelope has no getters,
 * so its content is only read through serialization.
 */
public class ApiRequest<T> {
    private Headers headers;
    private T request;

    public ApiRequest(Headers headers, T request) {
        this.headers = headers;
        this.request = request;
    }

    public static class Headers {
        @SerializedName("client_code")
        private String clientCode;
        @SerializedName("sub_client_code")
        private String subClientCode;
        @SerializedName("channel_code")
        private String channelCode;
        @SerializedName("channel_version")
        private String channelVersion;
        private String stan;
        @SerializedName("client_ip")
        private String clientIp;
        @SerializedName("transmission_datetime")
        private String transmissionDatetime;
        @SerializedName("operation_mode")
        private String operationMode;
        @SerializedName("run_mode")
        private String runMode;
        @SerializedName("actor_type")
        private String actorType;
        @SerializedName("user_handle_type")
        private String userHandleType;
        @SerializedName("user_handle_value")
        private String userHandleValue;
        private String location;
        @SerializedName("function_code")
        private String functionCode;
        @SerializedName("function_sub_code")
        private String functionSubCode;

        /**
         * Private, so Builder.build is the only way to create Headers; each field is copied once,
         * so later changes to the builder leave an already built Headers unchanged.
         */
        private Headers(Builder builder) {
            clientCode = builder.clientCode;
            subClientCode = builder.subClientCode;
            channelCode = builder.channelCode;
            channelVersion = builder.channelVersion;
            stan = builder.stan;
            clientIp = builder.clientIp;
            transmissionDatetime = builder.transmissionDatetime;
            operationMode = builder.operationMode;
            runMode = builder.runMode;
            actorType = builder.actorType;
            userHandleType = builder.userHandleType;
            userHandleValue = builder.userHandleValue;
            location = builder.location;
            functionCode = builder.functionCode;
            functionSubCode = builder.functionSubCode;
        }

        public static final class Builder {
            private String clientCode;
            private String subClientCode;
            private String channelCode;
            private String channelVersion;
            private String stan;
            private String clientIp;
            private String transmissionDatetime;
            private String operationMode;
            private String runMode;
            private String actorType;
            private String userHandleType;
            private String userHandleValue;
            private String location;
            private String functionCode;
            private String functionSubCode;

            /**
             * Every field except location gets a default here, so calling build straight after
             * construction yields a complete header with location left null.
             */
            public Builder() {
                this.clientCode = "dummy-code";
                this.subClientCode = "dummy-code";
                this.channelCode = "ANDROID_SDK";
                this.channelVersion = "1.0";
                // stan and transmissionDatetime are both current epoch milliseconds as decimal
                // strings, but they come from two separate clock reads, so they can differ by a
                // millisecond if the clock ticks between them.
                this.stan = TimeUtil.getCurTimeMilisec() + "";
                this.clientIp = "";
                this.transmissionDatetime = new Date().getTime() + "";
                this.operationMode = "SELF";
                this.runMode = "REAL";
                this.actorType = "CLIENT";
                this.userHandleType = "UUID";
                this.userHandleValue = "BYPASS";
                this.functionCode = "DEFAULT";
                this.functionSubCode = "DEFAULT";
            }

            /**
             * Each setter overwrites the default and returns this for chaining; a null argument is
             * stored as given and not checked.
             */
            public Builder clientCode(String clientCode) {
                this.clientCode = clientCode;
                return this;
            }

            public Builder subClientCode(String subClientCode) {
                this.subClientCode = subClientCode;
                return this;
            }

            public Builder channelCode(String channelCode) {
                this.channelCode = channelCode;
                return this;
            }

            public Builder channelVersion(String channelVersion) {
                this.channelVersion = channelVersion;
                return this;
            }

            public Builder stan(String stan) {
                this.stan = stan;
                return this;
            }

            public Builder clientIp(String clientIp) {
                this.clientIp = clientIp;
                return this;
            }

            public Builder transmissionDatetime(String transmissionDatetime) {
                this.transmissionDatetime = transmissionDatetime;
                return this;
            }

            public Builder operationMode(String operationMode) {
                this.operationMode = operationMode;
                return this;
            }

            public Builder runMode(String runMode) {
                this.runMode = runMode;
                return this;
            }

            public Builder actorType(String actorType) {
                this.actorType = actorType;
                return this;
            }

            public Builder userHandleType(String userHandleType) {
                this.userHandleType = userHandleType;
                return this;
            }

            public Builder userHandleValue(String userHandleValue) {
                this.userHandleValue = userHandleValue;
                return this;
            }

            public Builder location(String location) {
                this.location = location;
                return this;
            }

            public Builder functionCode(String functionCode) {
                this.functionCode = functionCode;
                return this;
            }

            public Builder functionSubCode(String functionSubCode) {
                this.functionSubCode = functionSubCode;
                return this;
            }

            /**
             * Can be called more than once; each call returns a new Headers holding the same
             * values, including the stan fixed when the builder was constructed.
             */
            public Headers build() {
                return new Headers(this);
            }
        }

    }
}
