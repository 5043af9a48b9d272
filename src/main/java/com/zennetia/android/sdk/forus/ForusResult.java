/*
 * Immutable capture result passed between components as a Parcelable. It holds the face image
 * path, the blink and smile flags, and a log string. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.zennetia.android.sdk.forus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class ForusResult implements Parcelable {

    @Keep
    private String faceImagePath;

    @Keep
    private boolean eyeBlinkDetected;

    @Keep
    private boolean smileDetected;

    @Keep
    private String log;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: string, byte, byte, string.
     * Changing one side alone misaligns every later field.
     */
    protected ForusResult(Parcel in) {
        faceImagePath = in.readString();
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        eyeBlinkDetected = in.readByte() != 0;
        smileDetected = in.readByte() != 0;
        log = in.readString();
    }

    public ForusResult(String faceImagePath,
                       boolean eyeBlinkDetected, boolean smileDetected,
                       String Log) {
        this.faceImagePath = faceImagePath;
        this.eyeBlinkDetected = eyeBlinkDetected;
        this.smileDetected = smileDetected;
        this.log = Log;
    }

    @Keep
    public String getFaceImagePath() {
        return faceImagePath;
    }

    @Keep
    public boolean isEyeBlinkDetected() {
        return eyeBlinkDetected;
    }

    @Keep
    public boolean isSmileDetected() {
        return smileDetected;
    }

    @Keep
    public String getLog() {
        return log;
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    @Keep
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(faceImagePath);
        dest.writeByte((byte) (eyeBlinkDetected ? 1 : 0));
        dest.writeByte((byte) (smileDetected ? 1 : 0));
        dest.writeString(log);
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays when unparceling.
     */
    public static final Creator<ForusResult> CREATOR = new Creator<ForusResult>() {
        @Override
        public ForusResult createFromParcel(Parcel in) {
            return new ForusResult(in);
        }

        @Override
        public ForusResult[] newArray(int size) {
            return new ForusResult[size];
        }
    };

    @Override
    public String toString() {
        return "ForusResult{" +
                "faceImagePath='" + faceImagePath + '\'' +
                ", eyeBlinkDetected=" + eyeBlinkDetected +
                ", smileDetected=" + smileDetected +
                ", log='" + log + '\'' +
                '}';
    }
}
