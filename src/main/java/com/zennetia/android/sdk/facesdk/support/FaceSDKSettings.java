/*
 * Setters with caller-facing names store into fields with different internal names, and the
 * getters read those internal names. The object travels between components as a Parcel, so the
 * Parcel constructor and writeToParcel must list the twelve fields in the same order and with the
 * same types. The declared defaults hold with either constructor. The one-argument constructor
 * also sets silent mode and turns instructions off.
 */
package com.zennetia.android.sdk.facesdk.support;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * The face capture settings that Forus.Builder fills and FaceCaptureActivity reads: camera mode
 * (1 front, 2 back, 3 front else back), capture time in seconds, detection mode and level
 * (image quality threshold), and the check flags. Silent mode captures without a countdown.
 */
@Keep
public class FaceSDKSettings implements Parcelable {

    private boolean showInstructions = true;
    private int cameraMode = 1;
    private int captureTime = 8;
    private boolean livenessCheckEnabled = true;
    private boolean qualityCheckEnabled = true;
    private int detectionMode = 1;
    private boolean eyeCheckEnabled;
    private int detectionLevel = 2;
    private boolean blinkCheckEnabled;
    private boolean smileCheckEnabled;
    private boolean silentMode;
    /**
     * The only field that can be null. writeString and readString carry null through a parcel.
     */
    private String licenceKey;

    public FaceSDKSettings() {
    }

    /** Settings for a dependency check only: nothing is captured. */
    public FaceSDKSettings(boolean silentMode) {
        this.silentMode = silentMode;
        this.showInstructions = false;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added to one but not at the same
     * place in the other makes every later field read the wrong bytes.
     */
    protected FaceSDKSettings(Parcel in) {
        // Each boolean travels as one byte, 1 for true and 0 for false. Any non-zero byte reads
        // back as true.
        showInstructions = in.readByte() != 0;
        cameraMode = in.readInt();
        captureTime = in.readInt();
        livenessCheckEnabled = in.readByte() != 0;
        qualityCheckEnabled = in.readByte() != 0;
        detectionMode = in.readInt();
        eyeCheckEnabled = in.readByte() != 0;
        detectionLevel = in.readInt();
        blinkCheckEnabled = in.readByte() != 0;
        smileCheckEnabled = in.readByte() != 0;
        silentMode = in.readByte() != 0;
        licenceKey = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (showInstructions ? 1 : 0));
        dest.writeInt(cameraMode);
        dest.writeInt(captureTime);
        dest.writeByte((byte) (livenessCheckEnabled ? 1 : 0));
        dest.writeByte((byte) (qualityCheckEnabled ? 1 : 0));
        dest.writeInt(detectionMode);
        dest.writeByte((byte) (eyeCheckEnabled ? 1 : 0));
        dest.writeInt(detectionLevel);
        dest.writeByte((byte) (blinkCheckEnabled ? 1 : 0));
        dest.writeByte((byte) (smileCheckEnabled ? 1 : 0));
        dest.writeByte((byte) (silentMode ? 1 : 0));
        dest.writeString(licenceKey);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The Parcelable contract requires this field, and Android looks it up by the name CREATOR.
     */
    public static final Creator<FaceSDKSettings> CREATOR = new Creator<FaceSDKSettings>() {
        @Override
        public FaceSDKSettings createFromParcel(Parcel in) {
            return new FaceSDKSettings(in);
        }

        @Override
        public FaceSDKSettings[] newArray(int size) {
            return new FaceSDKSettings[size];
        }
    };

    public void setShowInstructions(boolean showInstructions) {
        this.showInstructions = showInstructions;
    }

    /** Camera.CameraInfo.CAMERA_FACING_FRONT (1) or _BACK (0): back is mode 2. */
    public void setCamera(int camera) {
        // Example: 0 becomes 2 and 1 stays 1. Any other value, such as 3, is kept as given.
        this.cameraMode = camera == 0 ? 2 : camera;
    }

    public void setFaceCaptureTimeLimit(int faceCaptureTimeLimit) {
        // No bound is checked, so zero or a negative value is stored as given.
        this.captureTime = faceCaptureTimeLimit;
    }

    /** Exposure is adjusted during the liveness check. */
    public void setAutoAdjustExposure(boolean autoAdjustExposure) {
        this.livenessCheckEnabled = autoAdjustExposure;
    }

    public void setCheckImageQuality(boolean checkImageQuality) {
        this.qualityCheckEnabled = checkImageQuality;
    }

    public void setImageQualityThreshold(int imageQualityThreshold) {
        // Stored as detectionLevel with no range check.
        this.detectionLevel = imageQualityThreshold;
    }

    public void setEyeBlinkMessage(int eyeBlinkMessage) {
        // Stored as detectionMode without translation, so the caller's number becomes the mode
        // directly.
        this.detectionMode = eyeBlinkMessage;
    }

    public void setDetectEyeBlink(boolean detectEyeBlink) {
        // One switch sets both eyeCheckEnabled and blinkCheckEnabled, so through the setters they
        // always match. Only a parcel can carry them with different values.
        this.eyeCheckEnabled = detectEyeBlink;
        this.blinkCheckEnabled = detectEyeBlink;
    }

    public void setDetectSmile(boolean detectSmile) {
        this.smileCheckEnabled = detectSmile;
    }

    public void setNoTimeout(boolean noTimeout) {
        // Writes the same field as the one-argument constructor, so a later call overrides that
        // choice.
        this.silentMode = noTimeout;
    }

    public void setLicenceKey(String licenceKey) {
        this.licenceKey = licenceKey;
    }

    public boolean isShowInstructions() {
        return showInstructions;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public int getCaptureTime() {
        return captureTime;
    }

    public boolean isLivenessCheckEnabled() {
        return livenessCheckEnabled;
    }

    public boolean isQualityCheckEnabled() {
        return qualityCheckEnabled;
    }

    public int getDetectionMode() {
        return detectionMode;
    }

    public boolean isEyeCheckEnabled() {
        return eyeCheckEnabled;
    }

    public int getDetectionLevel() {
        return detectionLevel;
    }

    public boolean isBlinkCheckEnabled() {
        return blinkCheckEnabled;
    }

    public boolean isSmileCheckEnabled() {
        return smileCheckEnabled;
    }

    public boolean isSilentMode() {
        return silentMode;
    }

    public String getLicenceKey() {
        return licenceKey;
    }
}
