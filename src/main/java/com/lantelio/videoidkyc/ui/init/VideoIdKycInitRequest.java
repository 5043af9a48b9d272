/*
 * Carries the host's launch parameters for the KYC flow into VideoIdKycInitActivity as a
 * Parcelable intent extra. A Builder takes five values in its constructor, collects optional
 * values and module factories, and build() copies them into a new request. writeToParcel and the
 * Parcel constructor serialise the same fields, so their orders must match exactly.
 */
package com.lantelio.videoidkyc.ui.init;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantelio.base.ui.base.ModuleFactory;

import java.util.ArrayList;
import java.util.List;

public final class VideoIdKycInitRequest implements Parcelable {

    private String customerId, clientCode, apiKey, purpose, requestId, hash, plmaRequired,
            cafNumber, agentId, agentName, otpType, screenTitle, mobile, email, salt;
    /**
     * The Builder defaults this to 0; writeToParcel unboxes it, so it must be non-null when the
     * request is parceled.
     */
    private Integer font;
    private List<ModuleFactory> moduleFactories;

    private VideoIdKycInitRequest(Builder builder) {
        this.plmaRequired = builder.plmaRequired;
        this.cafNumber = builder.cafNumber;
        this.agentName = builder.agentName;
        this.agentId = builder.agentId;
        this.clientCode = builder.clientCode;
        this.apiKey = builder.apiKey;
        this.purpose = builder.purpose;
        this.requestId = builder.requestId;
        this.hash = builder.hash;
        this.customerId = builder.customerId;
        new StringBuilder("VideoIdKycInitRequest: ").append(this.customerId);
        this.otpType = builder.otpType;
        this.email = builder.email;
        this.mobile = builder.mobile;
        this.screenTitle = builder.screenTitle;
        this.font = builder.font;
        // The builder's own list is kept, not a copy, so factories added to that Builder after
        // build() also show up in this request.
        this.moduleFactories = builder.moduleFactories;
        this.salt = builder.salt;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: customerId through screenTitle,
     * then font, salt and finally the factory list. Reordering one side without the other shifts
     * every later value into the wrong field.
     */
    private VideoIdKycInitRequest(Parcel in) {
        customerId = in.readString();
        clientCode = in.readString();
        apiKey = in.readString();
        purpose = in.readString();
        requestId = in.readString();
        hash = in.readString();
        plmaRequired = in.readString();
        cafNumber = in.readString();
        agentName = in.readString();
        agentId = in.readString();
        otpType = in.readString();
        email = in.readString();
        mobile = in.readString();
        screenTitle = in.readString();
        font = in.readInt();
        salt = in.readString();

        // readList appends into the list it is given, so it starts as a fresh empty ArrayList; the
        // ModuleFactory class loader resolves the parcelled factory classes.
        moduleFactories = new ArrayList<>();
        in.readList(moduleFactories, ModuleFactory.class.getClassLoader());
    }

    public String getAgentId() {
        return agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    /**
     * Returns the raw string given to the Builder, not a boolean.
     */
    public String isPlmaRequired() {
        return plmaRequired;
    }

    /**
     * Non-null for requests from the Builder or a parcel, and empty when no factory was added.
     */
    public List<ModuleFactory> getModuleFactoryList() {
        return moduleFactories;
    }

    public String getClientCode() {
        return clientCode;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHash() {
        return hash;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCafNumber() {
        return cafNumber;
    }

    public String getOtpType() {
        return otpType;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getScreenTitle() {
        return screenTitle;
    }

    public Integer getFont() {
        return font;
    }

    public String getSalt() {
        return salt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerId);
        dest.writeString(clientCode);
        dest.writeString(apiKey);
        dest.writeString(purpose);
        dest.writeString(requestId);
        dest.writeString(hash);
        dest.writeString(plmaRequired);
        dest.writeString(cafNumber);
        dest.writeString(agentName);
        dest.writeString(agentId);
        dest.writeString(otpType);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(screenTitle);
        dest.writeInt(font);
        dest.writeString(salt);
        // The list is written last to match the read order; a factory of a type the Parcel cannot
        // hold makes writeList throw at runtime.
        dest.writeList(moduleFactories);
    }

    /**
     * Android uses this to recreate requests from a parcel; createFromParcel delegates to the
     * private Parcel constructor.
     */
    public static final Parcelable.Creator<VideoIdKycInitRequest> CREATOR = new Parcelable.Creator<VideoIdKycInitRequest>() {
        @Override
        public VideoIdKycInitRequest createFromParcel(Parcel in) {
            return new VideoIdKycInitRequest(in);
        }

        @Override
        public VideoIdKycInitRequest[] newArray(int size) {
            return new VideoIdKycInitRequest[size];
        }
    };

    /**
     * Collects values for a request; each setter returns the same Builder for chaining, and
     * optional strings left unset stay null.
     */
    public static final class Builder {

        private String customerId, clientCode, apiKey, purpose, requestId, hash, plmaRequired,
                cafNumber, agentId, agentName, otpType, screenTitle, mobile, email, salt;
        private Integer font;
        private List<ModuleFactory> moduleFactories;


        /**
         * Only these five are constructor parameters; font starts at 0 and the factory list starts
         * empty, so both are non-null unless font(null) is called.
         */
        public Builder(String clientCode, String apiKey, String purpose, String requestId, String hash) {
            this.clientCode = clientCode;
            this.apiKey = apiKey;
            this.purpose = purpose;
            this.requestId = requestId;
            this.hash = hash;
            font = 0;
            moduleFactories = new ArrayList<>();
        }

        public final Builder customerId(String val) {
            customerId = val;
            return this;
        }

        public final Builder otpType(String val) {
            otpType = val;
            return this;
        }

        public final Builder email(String val) {
            email = val;
            return this;
        }

        public final Builder mobile(String val) {
            mobile = val;
            return this;
        }

        public final Builder plmaRequired(String val) {
            plmaRequired = val;
            return this;
        }

        public final Builder cafNumber(String val) {
            cafNumber = val;
            return this;
        }

        public final Builder agentName(String val) {
            agentName = val;
            return this;
        }

        public final Builder agentId(String val) {
            agentId = val;
            return this;
        }

        public final Builder screenTitle(String val) {
            screenTitle = val;
            return this;
        }

        /**
         * Passing null replaces the 0 default and makes writeToParcel throw when the request is
         * parceled.
         */
        public final Builder font(Integer val) {
            font = val;
            return this;
        }

        public final Builder salt(String val) {
            salt = val;
            return this;
        }

        /**
         * Appends without checking, so adding the same factory twice lists it twice.
         */
        public final Builder moduleFactory(ModuleFactory moduleFactory) {
            moduleFactories.add(moduleFactory);
            return this;
        }

        /**
         * Each call returns a new request, but all requests built from one Builder share its
         * factory list.
         */
        public final VideoIdKycInitRequest build() {
            return new VideoIdKycInitRequest(this);
        }
    }

}
