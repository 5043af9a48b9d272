/*
 * Only the one-argument constructor exists, so this view is built in code and cannot be inflated
 * from XML.
 */
package com.zennetia.android.sdk.scanid.camera;

import android.content.Context;
import android.view.TextureView;

/** The view the Camera2 preview is drawn on. */
public class CameraTextureView extends TextureView {

    public CameraTextureView(Context context) {
        super(context);
    }
}
