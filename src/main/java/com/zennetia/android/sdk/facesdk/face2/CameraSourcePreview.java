/*
 * A view group that shows a camera preview in one of two modes: a SurfaceView fed by a
 * CameraSource, or a TextureView fed by a Camera2Source together with the display rotation. A
 * start call records the source, adds the matching child view once and sets startRequested.
 * startCamera then runs only when that request and the surface-ready flag set by the view
 * callbacks are both true, and it is retried from those callbacks and from every layout pass.
 * onLayout sizes the child from the source's preview size, and stop halts the source of the
 * current mode.
 */
package com.zennetia.android.sdk.facesdk.face2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Hosts either a SurfaceView or a TextureView preview. The camera starts only after a
 * start has been requested and the surface reports ready, whichever of the two happens last.
 */
public class CameraSourcePreview extends ViewGroup {
    /**
     * Both child views are created in each constructor, but only one is added, by the first start
     * call.
     */
    private TextureView textureView;
    private SurfaceView surfaceView;
    /**
     * Source used when usingSurfaceView is false; it is started with the texture view and the
     * rotation read at construction.
     */
    private Camera2Source textureCameraSource;

    private CameraSource surfaceCameraSource;
    /**
     * Set by a start call with a non-null source and cleared once the camera starts or stop is
     * called, so the camera is started at most once per request.
     */
    private boolean startRequested;

    /**
     * Tracks whether the active child's surface exists; it is set and cleared by the surface and
     * texture callbacks.
     */
    private boolean surfaceReady;
    /**
     * Set by the first start call only, so a later call in the other mode does not add the other
     * child view.
     */
    private boolean viewAdded = false;
    private boolean usingSurfaceView;
    /**
     * Screen size and rotation are read once at construction and are not refreshed afterwards.
     */
    private int screenWidth;
    private int screenHeight;
    private int rotation;

    public CameraSourcePreview(Context context) {
        super(context);
        this.screenWidth = DisplayUtils.getScreenWidth(context);
        this.screenHeight = DisplayUtils.getScreenHeight(context);
        this.rotation = DisplayUtils.getRotation(context);
        this.startRequested = false;
        this.surfaceReady = false;
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(surfaceCallback);

        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(textureListener);
    }

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.screenWidth = DisplayUtils.getScreenWidth(context);
        this.screenHeight = DisplayUtils.getScreenHeight(context);
        this.rotation = DisplayUtils.getRotation(context);
        this.startRequested = false;
        this.surfaceReady = false;
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(surfaceCallback);

        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(textureListener);
    }

    /**
     * Starts the source for the current mode only when a start is requested and the surface is
     * ready, whichever happens last. It then clears the request so later layouts and callbacks do
     * not start the camera again. If start throws, startRequested stays set and the next callback
     * or layout retries. A SecurityException, such as a missing camera permission, is caught here,
     * while an IOException propagates to the caller.
     */
    private void startCamera() throws IOException {
        if (this.startRequested && this.surfaceReady) {
            try {
                if (usingSurfaceView) {
                    surfaceCameraSource.start(surfaceView.getHolder());
                    this.startRequested = false;
                } else {
                    textureCameraSource.start(textureView, rotation);
                    this.startRequested = false;
                }
            } catch (SecurityException e) {
                new StringBuilder("SECURITY EXCEPTION: ").append(e);
            }
        }
    }

    /**
     * Only the source of the current mode is stopped; the child view stays attached and the
     * surface flag is left unchanged.
     */
    public final void stop() {
        this.startRequested = false;
        if (usingSurfaceView){
            if (this.surfaceCameraSource != null) {
                this.surfaceCameraSource.stop();
            }
        }else {
            if (this.textureCameraSource != null) {
                this.textureCameraSource.stop();
            }
        }
    }





    /**
     * A null source stops the current one and leaves texture mode selected with nothing to start.
     * Otherwise the request is recorded, and the camera starts now if the texture is already
     * available, or later from the texture listener or onLayout. An IOException from startCamera
     * is logged here rather than thrown.
     */
    public final void startTextureSource(Camera2Source textureCameraSource) throws IOException {
        if (textureCameraSource == null) {
            this.stop();
        }
        usingSurfaceView = false;
        this.textureCameraSource = textureCameraSource;
        if (this.textureCameraSource != null) {
            this.startRequested = true;
            if (!viewAdded){
                addView(textureView);
                viewAdded = true;
            }
            try {
                this.startCamera();
            } catch (IOException e) {
                Log.e("CameraSourcePreview", "Could not start camera source.", e);
            }
        }

    }

    /**
     * Mirror of startTextureSource for the SurfaceView mode; the camera starts once surfaceCreated
     * has run.
     */
    public final void startSurfaceSource(CameraSource surfaceCameraSource) throws IOException {
        if (surfaceCameraSource == null) {
            this.stop();
        }
        usingSurfaceView = true;
        this.surfaceCameraSource = surfaceCameraSource;
        if (this.surfaceCameraSource != null) {
            this.startRequested = true;
            if (!viewAdded){
                addView(surfaceView);
                viewAdded = true;
            }
            try {
                this.startCamera();
            } catch (IOException e) {
                Log.e("CameraSourcePreview", "Could not start camera source.", e);
            }
        }

    }

    /**
     * Falls back to 640 x 480 when there is no source or the source has no preview size yet. Each
     * layout pass also retries startCamera.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {


        int previewWidth;
        int previewHeight;
        if (usingSurfaceView) {
            if (this.surfaceCameraSource != null) {
                com.google.android.gms.common.images.Size size = this.surfaceCameraSource.previewSize;
                if (size != null) {
                    previewWidth = size.getWidth();
                    previewHeight = size.getHeight();
                }else {
                    previewWidth = 640;
                    previewHeight = 480;
                }
            } else {
                previewWidth = 640;
                previewHeight = 480;
            }
        }else {
            if (this.textureCameraSource != null) {
                com.google.android.gms.common.images.Size size = this.textureCameraSource.previewSize;
                if (size != null) {
                    previewWidth = size.getWidth();
                    previewHeight = size.getHeight();
                } else {
                    previewWidth = 640;
                    previewHeight = 480;
                }
            } else {
                previewWidth = 640;
                previewHeight = 480;
            }
        }

        if (usingSurfaceView) {
            // The preview is rotated: its height spans the view's width and its width the view's height
            int layoutWidth = right - left;
            int childHeight = bottom - top;
            float previewHeightF = previewHeight;
            float widthRatio = layoutWidth / previewHeightF;
            float previewWidthF = previewWidth;
            float heightRatio = childHeight / previewWidthF;
            int childWidth;
            int childXOffset;
            int childYOffset;
            // Scales the rotated preview by the larger ratio so it covers the view, then centers
            // the overflow. For example, a 1080 x 1920 view with a 640 x 480 preview gives
            // widthRatio 2.25 and heightRatio 3.0. That makes childWidth 1440 and childXOffset
            // 180, so the child spans -180 to 1260 horizontally and 0 to 1920 vertically.
            if (widthRatio > heightRatio) {
                int scaledHeight = (int) (previewWidthF * widthRatio);
                childYOffset = (scaledHeight - childHeight) / 2;
                childHeight = scaledHeight;
                childWidth = layoutWidth;
                childXOffset = 0;
            } else {
                childWidth = (int) (previewHeightF * heightRatio);
                childXOffset = (childWidth - layoutWidth) / 2;
                childYOffset = 0;
            }

            StringBuilder message = new StringBuilder("childWidth: ");
            message.append(childWidth).append(", childHeight: ").append(childHeight).append(", childXOffset: ").append(childXOffset).append(", childYOffset: ").append(childYOffset);

            // Negative left and top offsets push the cropped part equally off both edges.
            for(int index = 0; index < this.getChildCount(); ++index) {
                this.getChildAt(index).layout(-1 * childXOffset, -1 * childYOffset, childWidth - childXOffset, childHeight - childYOffset);
            }

            try {
                this.startCamera();
            } catch (IOException e) {
                Log.e("CameraSourcePreview", "Could not start camera source.", e);
            }
        } else {

            // Texture mode scales the preview width by the screen aspect and fits the child inside
            // the view from the top-left corner. For example, a 1080 x 1920 screen with
            // previewWidth 640 gives scaledWidth 1137 through integer division. A 1080 x 1920 view
            // then gets childHeight 607, which is below 1920, so the child is 1080 x 607.
            int scaledWidth = this.screenHeight * previewWidth / this.screenWidth;
            int childWidth = right - left;
            int layoutHeight = bottom - top;
            float scaledWidthF = scaledWidth;
            float previewWidthF = previewWidth;
            int childHeight = (int) (childWidth / scaledWidthF * previewWidthF);
            // When the fitted height would exceed the view, the height is clamped to the view and
            // the width is shrunk by the same ratio.
            if (childHeight > layoutHeight) {
                childWidth = (int) (layoutHeight / previewWidthF * scaledWidthF);
                childHeight = layoutHeight;
            }

            for(int index = 0; index < this.getChildCount(); ++index) {
                this.getChildAt(index).layout(0, 0, childWidth, childHeight);
            }
            try {
                this.startCamera();
            } catch (IOException e) {
                Log.e("CameraSourcePreview", "Could not start camera source.", e);
            }
        }

    }

    /**
     * surfaceDestroyed only clears the ready flag; it neither stops the source nor renews the
     * request. After the surface is recreated, the camera starts again only if a start call came
     * in meanwhile.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            try {
                CameraSourcePreview.this.startCamera();
            } catch (IOException e) {
                Log.e("CameraSourcePreview", "Could not start camera source.", e);
            }
        }

        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
        }
    };


    private final TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            surfaceReady = true;
            try {
                CameraSourcePreview.this.startCamera();
            } catch (IOException e) {
                Log.e("CameraSourcePreview", "Could not start camera source.", e);
            }
        }
        @Override
        public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) { }
        @Override
        public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            surfaceReady = false;
            return true;
        }

        @Override
        public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) { }
    };

}
