/*
 * Holds the scan settings that the caller fills in through the nested Builder and that build()
 * copies into an OctusConfig. It travels between components as a Parcelable. writeToParcel
 * flattens each field in a fixed order, with enums as their ordinal ints and booleans as single
 * bytes, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Only the license key, country, document type and scan mode setters check their input.
 */
package com.zennetia.android.sdk.scanid.settings;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.zennetia.android.sdk.scanid.exception.OctusInitException;
import com.zennetia.android.sdk.scanid.util.Country;
import com.zennetia.android.sdk.scanid.util.Document;
import com.zennetia.android.sdk.scanid.util.Utility.Alert;
import com.zennetia.android.sdk.scanid.util.Utility.Language;
import com.zennetia.android.sdk.scanid.util.Utility.ScanMode;
import com.zennetia.android.sdk.scanid.util.Utility.Side;
import com.zennetia.android.sdk.scanid.util.Utility.SubType;

import lombok.SneakyThrows;

/**
 * Configuration of the Octus SDK, created with {@link Builder}.
 */
@Keep
public class OctusConfig implements Parcelable {

    private String licenseKey;
    private Language language;
    private boolean showInstruction;
    private Alert scanAlertType;
    private boolean dataPointsAll;
    private boolean orientationFlat;
    private Country documentCountry;
    private Document documentType;
    private SubType documentSubType;
    private Side documentSide;
    private boolean aadhaarNumberMasked;
    private ScanMode scanMode;

    // Restores the configuration from a parcel.
    protected OctusConfig(Parcel in) {

        // Reads must mirror writeToParcel field for field and type for type; swapping two reads or
        // adding a field on one side only shifts every later value.
        licenseKey = in.readString();
        // An enum is restored by indexing values() with its written ordinal, so an int of 2
        // becomes the third declared Language constant; the constant order must match where the
        // parcel is written and read.
        language = Language.values()[in.readInt()];
        // Any non-zero byte means true, matching the 1 or 0 written below.
        showInstruction = in.readByte() != 0;
        scanAlertType = Alert.values()[in.readInt()];
        dataPointsAll = in.readByte() != 0;
        orientationFlat = in.readByte() != 0;
        documentCountry = Country.values()[in.readInt()];
        documentType = Document.values()[in.readInt()];
        documentSubType = SubType.values()[in.readInt()];
        documentSide = Side.values()[in.readInt()];
        aadhaarNumberMasked = in.readByte() != 0;
        scanMode = ScanMode.values()[in.readInt()];

    }

    // Copies the values set on the builder.
    public OctusConfig(Builder builder) {

        // Fields the caller never set arrive as the builder's defaults, null for the String and
        // enums and false for the booleans, and nothing here rejects them.
        licenseKey = builder.licenseKey;
        language = builder.language;
        showInstruction = builder.showInstruction;
        scanAlertType = builder.scanAlertType;

        dataPointsAll = builder.dataPointsAll;
        orientationFlat = builder.orientationFlat;

        documentCountry = builder.documentCountry;
        documentType = builder.documentType;
        documentSubType = builder.documentSubType;
        documentSide = builder.documentSide;
        aadhaarNumberMasked = builder.aadhaarNumberMasked;


        scanMode = builder.scanMode;
    }

    /**
     * Android uses this creator to rebuild configurations, singly or as arrays, when a parcel is
     * unmarshalled.
     */
    public static final Creator<OctusConfig> CREATOR = new Creator<OctusConfig>() {
        @Override
        public OctusConfig createFromParcel(Parcel in) {
            return new OctusConfig(in);
        }

        @Override
        public OctusConfig[] newArray(int size) {
            return new OctusConfig[size];
        }
    };

    // getters
    public Country getDocumentCountry() {
        return documentCountry;
    }

    public Side getDocumentSide() {
        return documentSide;
    }

    public SubType getDocumentSubType() {
        return documentSubType;
    }

    public Document getDocumentType() {
        return documentType;
    }

    public Language getLanguage() {
        return language;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public Alert getScanAlertType() {
        return scanAlertType;
    }

    public ScanMode getScanMode() {
        return scanMode;
    }

    public boolean isAadhaarNumberMasked() {
        return aadhaarNumberMasked;
    }

    public boolean isDataPointsAll() {
        return dataPointsAll;
    }

    public boolean isOrientationFlat() {
        return orientationFlat;
    }

    public boolean isShowInstruction() {
        return showInstruction;
    }


    /**
     * Zero says the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every enum field goes through ordinal(), so all of them must be non-null before
        // parceling or a NullPointerException is thrown here; the license key may be null because
        // writeString accepts it.
        dest.writeString(licenseKey);
        dest.writeInt(language.ordinal());
        dest.writeByte((byte) (showInstruction ? 1 : 0));
        dest.writeInt(scanAlertType.ordinal());
        dest.writeByte((byte) (dataPointsAll ? 1 : 0));
        dest.writeByte((byte) (orientationFlat ? 1 : 0));
        dest.writeInt(documentCountry.ordinal());
        dest.writeInt(documentType.ordinal());
        dest.writeInt(documentSubType.ordinal());
        dest.writeInt(documentSide.ordinal());
        dest.writeByte((byte) (aadhaarNumberMasked ? 1 : 0));
        dest.writeInt(scanMode.ordinal());

    }

    /**
     * Builder for creating the initialise parameter,
     */
    @Keep
    public static class Builder {
        private String licenseKey;
        private Language language;
        private boolean showInstruction;
        private Alert scanAlertType;

        private boolean dataPointsAll;
        private boolean orientationFlat;

        private Country documentCountry;
        private Document documentType;
        private SubType documentSubType;
        private Side documentSide;
        private boolean aadhaarNumberMasked;


        private ScanMode scanMode;


        public Builder() {
        }

        /**
         * Lombok's SneakyThrows lets the checked OctusInitException escape without a throws
         * clause. An empty key is rejected; a null key must not be passed, as isEmpty() would
         * throw NullPointerException.
         */
        @SneakyThrows
        public Builder setLicenseKey(String licenseKeys) {
            if (licenseKeys.isEmpty()) {
                throw new OctusInitException("Invalid Octus Settings -> licence key should not be empty");
            }
            this.licenseKey = licenseKeys;
            return this;
        }


        public Builder setLanguage(Language language) {
            this.language = language;
            return this;
        }

        public Builder showInstruction(boolean showInstructions) {
            this.showInstruction = showInstructions;
            return this;
        }

        public Builder setScanAlertType(Alert scanAlertType) {
            this.scanAlertType = scanAlertType;
            return this;
        }

        public Builder dataPointsAll(boolean scanDataPointsAll) {
            this.dataPointsAll = scanDataPointsAll;
            return this;
        }

        public Builder orientationFlat(boolean orientFlat) {
            this.orientationFlat = orientFlat;
            return this;
        }

        /**
         * Null is refused with OctusInitException, but a country that is never set still stays
         * null.
         */
        @SneakyThrows
        public Builder setDocumentCountry(Country docCountry) {
            if (docCountry == null) {
                throw new OctusInitException("Invalid Octus Settings -> Document country should not be empty");
            }
            this.documentCountry = docCountry;
            return this;
        }

        @SneakyThrows
        public Builder setDocumentType(Document docType) {
            if (docType == null)
                throw new OctusInitException("Invalid Octus Settings -> Document type should not be empty");

            this.documentType = docType;
            return this;
        }


        /**
         * Unlike country and type, sub type and side accept null without complaint.
         */
        public Builder setDocumentSubType(SubType docSubType) {
            this.documentSubType = docSubType;
            return this;
        }

        public Builder setDocumentSide(Side docSide) {
            this.documentSide = docSide;
            return this;
        }


        public Builder aadhaarNumberMasked(boolean aadhaarMask) {
            this.aadhaarNumberMasked = aadhaarMask;
            return this;
        }

        /**
         * Only null is rejected; any ScanMode constant is accepted.
         */
        @SneakyThrows
        public Builder setScanMode(ScanMode scanModType) {
            if (scanModType == null)
                throw new OctusInitException("Invalid Octus Settings -> Scan mode should not be empty -> [AUTO,MANUAL]");
            this.scanMode = scanModType;
            return this;
        }


        // Build the new object from the constructor OctusConfig by params and return.
        public OctusConfig build() {
            // No check runs across fields, so skipped mandatory setters leave nulls; later builder
            // changes do not reach a built config because its values were copied.
            return new OctusConfig(this);
        }
    }
}
