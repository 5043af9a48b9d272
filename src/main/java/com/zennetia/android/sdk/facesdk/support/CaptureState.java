/*
 * A mutable holder with one field per capture outcome. The constructor sets ten of them. tracking,
 * captureDone and flag start false and change only through their setters. Nothing is synchronised,
 * so threads that share one instance must order their reads and writes themselves. Getters return
 * the stored values directly, so a CaptureState already handed to a CaptureCallback shows any
 * later setter calls.
 */
package com.zennetia.android.sdk.facesdk.support;

/**
 * What a face capture reached: settings, licence and services checks, the camera, the face found
 * and its image, blink and smile, and the event log. The frame processor fills it while tracking.
 */
public class CaptureState {

    private boolean cameraActive;
    private boolean settingsValid;
    private boolean licenceValid;
    private boolean licenceExpired;
    private boolean servicesReady;
    private boolean faceFound;
    /**
     * Can be null, since the constructor stores whatever it is given.
     */
    private String imagePath;
    private boolean eyeBlinkDetected;
    private boolean smileDetected;
    /**
     * Free text with no format imposed, and it can be null.
     */
    private String log;
    /**
     * Not a constructor argument, like captureDone and flag below, so it starts false.
     */
    private boolean tracking;
    private boolean captureDone;
    private boolean flag;

    /**
     * The arguments follow the field order above. Eight of them are booleans next to one another,
     * so swapping two of them still compiles and goes unnoticed.
     */
    public CaptureState(boolean cameraActive, boolean settingsValid, boolean licenceValid,
                        boolean licenceExpired, boolean servicesReady, boolean faceFound,
                        String imagePath, boolean eyeBlinkDetected, boolean smileDetected, String log) {
        this.cameraActive = cameraActive;
        this.settingsValid = settingsValid;
        this.licenceValid = licenceValid;
        this.licenceExpired = licenceExpired;
        this.servicesReady = servicesReady;
        this.faceFound = faceFound;
        this.imagePath = imagePath;
        this.eyeBlinkDetected = eyeBlinkDetected;
        this.smileDetected = smileDetected;
        this.log = log;
    }

    public boolean isCameraActive() {
        return cameraActive;
    }

    public void setCameraActive(boolean cameraActive) {
        this.cameraActive = cameraActive;
    }

    public boolean isSettingsValid() {
        return settingsValid;
    }

    public void setSettingsValid(boolean settingsValid) {
        this.settingsValid = settingsValid;
    }

    public boolean isLicenceValid() {
        return licenceValid;
    }

    public void setLicenceValid(boolean licenceValid) {
        this.licenceValid = licenceValid;
    }

    public boolean isLicenceExpired() {
        return licenceExpired;
    }

    public void setLicenceExpired(boolean licenceExpired) {
        this.licenceExpired = licenceExpired;
    }

    public boolean isServicesReady() {
        return servicesReady;
    }

    public void setServicesReady(boolean servicesReady) {
        this.servicesReady = servicesReady;
    }

    public boolean isFaceFound() {
        return faceFound;
    }

    public void setFaceFound(boolean faceFound) {
        this.faceFound = faceFound;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isEyeBlinkDetected() {
        return eyeBlinkDetected;
    }

    public void setEyeBlinkDetected(boolean eyeBlinkDetected) {
        this.eyeBlinkDetected = eyeBlinkDetected;
    }

    public boolean isSmileDetected() {
        return smileDetected;
    }

    public void setSmileDetected(boolean smileDetected) {
        this.smileDetected = smileDetected;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public boolean isCaptureDone() {
        return captureDone;
    }

    public void setCaptureDone(boolean captureDone) {
        this.captureDone = captureDone;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
