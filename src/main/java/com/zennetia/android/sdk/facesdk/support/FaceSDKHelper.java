/*
 * Builds launch intents for FaceCaptureActivity. Each wraps a FaceSDKSettings parcelable under the
 * FACE_SDK_SETTINGS key inside a Bundle stored as the "bundle" extra. The capture callback reaches
 * the activity through a static setter rather than through the intent.
 */
package com.zennetia.android.sdk.facesdk.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.zennetia.android.sdk.facesdk.activities.FaceCaptureActivity;
import com.google.android.gms.common.annotation.KeepName;

@KeepName
public class FaceSDKHelper {


    @Keep
    public Intent buildIntentToCaptureFace(Activity activity, FaceSDKSettings faceSDKSettings, CaptureCallback mCallback) {
        // Set through a static call because only the settings travel inside the intent.
        FaceCaptureActivity.setCallback(mCallback);
        // Launcher activity
        Intent mLaunchIntent;
        Bundle bundle = new Bundle();
        bundle.putParcelable("FACE_SDK_SETTINGS", faceSDKSettings);
        mLaunchIntent = new Intent(activity, FaceCaptureActivity.class);
        mLaunchIntent.putExtra("bundle", bundle);
        return mLaunchIntent;
    }

    @Keep
    public Intent buildIntentToCheckDependency(Activity  activity) {
        Intent mLaunchIntent;
        mLaunchIntent = new Intent(activity, FaceCaptureActivity.class);
        Bundle bundle = new Bundle();
        // No caller settings or callback are used here; the settings come from the boolean
        // constructor called with true.
        bundle.putParcelable("FACE_SDK_SETTINGS", new FaceSDKSettings(true));
        mLaunchIntent.putExtra("bundle", bundle);
        return mLaunchIntent;
    }

}
