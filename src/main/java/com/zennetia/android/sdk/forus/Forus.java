/*
 * Launches FaceCaptureActivity for a face capture and routes the outcome back to a
 * ForusCallbackResponse. The nested Builder collects options, starting from defaults. On build()
 * it copies them into a new FaceSDKSettings and passes that, with the calling activity and the
 * callback, to the Forus constructor. run() then packs the settings, a ForusResultReceiver
 * wrapping the callback, and the caller's package name into a Bundle under the "bundle" extra, and
 * starts the activity.
 */
package com.zennetia.android.sdk.forus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Keep;

import com.zennetia.android.sdk.facesdk.activities.FaceCaptureActivity;
import com.zennetia.android.sdk.facesdk.support.FaceSDKSettings;

@Keep
public class Forus {
    private Context context;
    private FaceSDKSettings forusSettings;
    private ForusCallbackResponse forusCallbackResponse;


    /**
     * Leaves every field null, so run() depends on the three-argument constructor or the Builder
     * having set them.
     */
    public Forus() {
    }

    public Forus(Activity context,
                 FaceSDKSettings forusSettings,
                 ForusCallbackResponse forusCallbackResponse) {
        this.context = context;
        this.forusSettings = forusSettings;
        this.forusCallbackResponse = forusCallbackResponse;
    }

    public void run() {

        // Drops the last dotted segment of the caller's class name, so
        // com.example.app.MainActivity gives com.example.app. A name with no dot makes lastIndexOf
        // return -1, and substring then throws.
        String packageId = context.getClass().getName().substring(0,context.getClass().getName().lastIndexOf("."));

        // new Handler() binds to the calling thread's Looper, so run() must be called from a
        // thread that has one, such as the main thread.
        ForusResultReceiver forusResultReceiver = new ForusResultReceiver(new Handler(),forusCallbackResponse);

        Intent mLaunchIntent = new Intent(context, FaceCaptureActivity.class);
        Bundle bundle = new Bundle();
        // Uses the same key and "bundle" extra layout as FaceSDKHelper, with the receiver and
        // package id added.
        bundle.putParcelable("FACE_SDK_SETTINGS", forusSettings);
        bundle.putParcelable("INTENT_EXTRA_FORUS_RESULT_RECEVIER", forusResultReceiver);
        bundle.putString("INTENT_EXTRA_FORUS_PKGID", packageId);

        mLaunchIntent.putExtra("bundle", bundle);

        context.startActivity(mLaunchIntent);

    }

    /**
     * Every setter returns this so calls can be chained. A field that is never set keeps the
     * default below, while context, licenceKey and the callback stay null unless set.
     */
    @Keep
    public static class Builder {
        private Activity context;

        private boolean showInstructions = true;

        /**
         * Defaults to the front-facing camera id from android.hardware.Camera.
         */
        private int camera = Camera.CameraInfo.CAMERA_FACING_FRONT;

        private int faceCaptureTimeLimit = 8;

        private boolean detectEyeBlink = false;

        private boolean autoAdjustExposure = true;

        private boolean checkImageQuailty = true;

        private int imageQualityThreshold = 2;

        private int eyeBlinkMessage = 1;

        private boolean detectSmile = false;

        private boolean noTimeout = false;

        private String licenceKey;

        private ForusCallbackResponse forusCallbackResponse;


        public Builder(){
        }

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setShowInstructions(boolean showInstructions) {
            this.showInstructions = showInstructions;
            return this;
        }

        public Builder setCamera(int camera) {
            this.camera = camera;
            return this;
        }

        public Builder setFaceCaptureTimeLimit(int faceCaptureTimeLimit) {
            this.faceCaptureTimeLimit = faceCaptureTimeLimit;
            return this;
        }

        public Builder setDetectEyeBlink(boolean detectEyeBlink) {
            this.detectEyeBlink = detectEyeBlink;
            return this;
        }

        public Builder setAutoAdjustExposure(boolean autoAdjustExposure) {
            this.autoAdjustExposure = autoAdjustExposure;
            return this;
        }

        public Builder setCheckImageQuailty(boolean checkImageQuailty) {
            this.checkImageQuailty = checkImageQuailty;
            return this;
        }

        public Builder setImageQualityThreshold(int imageQualityThreshold) {
            this.imageQualityThreshold = imageQualityThreshold;
            return this;
        }

        public Builder setEyeBlinkMessage(int eyeBlinkMessage) {
            this.eyeBlinkMessage = eyeBlinkMessage;
            return this;
        }

        public Builder setDetectSmile(boolean detectSmile) {
            this.detectSmile = detectSmile;
            return this;
        }

        public Builder setNoTimeout(boolean noTimeout) {
            this.noTimeout = noTimeout;
            return this;
        }

        public Builder setLicenceKey(String licenceKey){
            this.licenceKey = licenceKey;
            return this;
        }

        public Builder setForusCallbackResponse(ForusCallbackResponse forusCallbackResponse) {
            this.forusCallbackResponse = forusCallbackResponse;
            return this;
        }

        /**
         * Each call makes a fresh FaceSDKSettings from the current field values, so one Builder
         * can produce several Forus objects that share no settings instance.
         */
        public Forus build() {
            FaceSDKSettings forusSettings = new FaceSDKSettings();
            forusSettings.setAutoAdjustExposure(autoAdjustExposure);
            forusSettings.setCamera(camera);
            forusSettings.setCheckImageQuality(checkImageQuailty);
            forusSettings.setDetectEyeBlink(detectEyeBlink);
            forusSettings.setDetectSmile(detectSmile);
            forusSettings.setEyeBlinkMessage(eyeBlinkMessage);
            forusSettings.setFaceCaptureTimeLimit(faceCaptureTimeLimit);
            forusSettings.setImageQualityThreshold(imageQualityThreshold);
            forusSettings.setLicenceKey(licenceKey);
            forusSettings.setNoTimeout(noTimeout);
            forusSettings.setShowInstructions(showInstructions);
            return new Forus(context, forusSettings, forusCallbackResponse);
        }
    }
}
