/*
 * Lays out and drives a camera preview inside a view group, picking a legacy source that draws
 * into a SurfaceView or a newer source that draws into a CameraTextureView according to
 * useCamera1. Surface listeners record when the chosen surface exists and call startCamera or
 * stopCamera, and onLayout sizes the children to the preview aspect ratio and then also calls
 * startCamera. startCamera goes ahead only when running has been set and the surface is ready. It
 * starts the source, hands the overlay the preview dimensions, adds a document frame rectangle and
 * clears running again. The activity, overlay and camera sources are public fields that must be
 * set before these callbacks use them.
 */
package com.zennetia.android.sdk.scanid.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;

import com.zennetia.android.sdk.scanid.activities.IDScannerActivity;
import com.zennetia.android.sdk.scanid.util.Document;
import com.google.android.gms.common.images.Size;

import java.io.IOException;

public class CameraSourcePreview extends ViewGroup {
    public Document document;
    //Camera1
    public Camera1Source camera1Source;
    public SurfaceView surfaceView;
    //Camera2
    public Camera2Source camera2Source;
    public CameraTextureView textureView;

    /**
     * Chooses the source, the surface and the layout branch in every method; it defaults to false,
     * so the camera2 path runs unless it is set.
     */
    public boolean useCamera1;
    /**
     * True between the create or available callback and the destroy callback of a surface;
     * startCamera refuses to run while it is false.
     */
    private boolean surfaceReady;
    /**
     * Request flag: startCamera does nothing unless it is true, and it resets it to false once a
     * start attempt completes, so each new start needs it set again.
     */
    public boolean running;
    private Context context;
    /**
     * The display width, height and rotation are captured once at construction, so later rotations
     * are not reflected; the rotation goes to the camera2 source and the width and height feed the
     * camera2 layout scaling.
     */
    private int displayHeight;
    private int displayWidth;
    private int displayRotation;
    public GraphicOverlay graphicOverlay;
    public boolean initialized = false;
    public IDScannerActivity activity;

    /**
     * Both constructors create both candidate preview views and attach their listeners, but add
     * neither as a child, so onLayout positions only the children that have been added to this
     * group.
     */
    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        displayWidth = DisplayUtils.getDisplayWidth(context);
        displayHeight = DisplayUtils.getDisplayHeight(context);
        displayRotation = DisplayUtils.getDisplayRotation(context);

        running = false;
        surfaceReady = false;

        //SurfaceView is always used
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(surfaceCallback);

        textureView = new CameraTextureView(context);
        textureView.setSurfaceTextureListener(textureListener);
    }

    public CameraSourcePreview(Context context) {
        super(context);
        this.context = context;
        displayWidth = DisplayUtils.getDisplayWidth(context);
        displayHeight = DisplayUtils.getDisplayHeight(context);
        displayRotation = DisplayUtils.getDisplayRotation(context);

        running = false;
        surfaceReady = false;

        //SurfaceView is always used
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(surfaceCallback);

        textureView = new CameraTextureView(context);
        textureView.setSurfaceTextureListener(textureListener);
    }


    /**
     * TextureView Listener
     */
    private final TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public final void onSurfaceTextureAvailable(final SurfaceTexture st, int width, int height) {
            // Set before startCamera because startCamera checks this flag first.
            surfaceReady = true;

            try {
                startCamera();
            } catch (IOException ioe) {
            }
        }

        @Override
        public final void onSurfaceTextureSizeChanged(final SurfaceTexture st, int width, int height) {
        }

        @Override
        public final boolean onSurfaceTextureDestroyed(final SurfaceTexture st) {
            surfaceReady = false;

            stopCamera();

            // Returning true tells the TextureView to release the SurfaceTexture itself after this
            // callback.
            return true;
        }

        @Override
        public final void onSurfaceTextureUpdated(final SurfaceTexture st) {
        }
    };

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public final void surfaceCreated(final SurfaceHolder sh) {
            surfaceReady = true;
            // graphicOverlay must already be assigned when the surface is created; bringToFront
            // moves it to the top of its parent's drawing order so the frame stays visible.
            graphicOverlay.bringToFront();

            try {
                startCamera();
            } catch (IOException ioe) {
            }
        }

        @Override
        public final void surfaceChanged(final SurfaceHolder sh, int format, int width, int height) {
        }

        @Override
        public final void surfaceDestroyed(final SurfaceHolder sh) {
            surfaceReady = false;

            stopCamera();
        }
    };

    /**
     * Only an explicit portrait configuration counts; landscape and undefined orientations both
     * return false and so take the landscape frame geometry.
     */
    private boolean isPortrait() {
        int orientation = context.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        return false;
    }

    /**
     * Stop the camera source
     */
    public final void stopCamera() {
        // Clearing running means later layout passes and surface callbacks will not restart the
        // source until running is set again.
        running = false;

        if (useCamera1) {
            if (camera1Source != null) {
                camera1Source.stop();
            }
        } else {
            if (camera2Source != null) {
                camera2Source.stop();
            }
        }
    }

    /**
     * Starts the camera preview once requested and the surface is ready,
     * and draws the document frame on the overlay.
     */
    public final void startCamera() throws IOException {
        // The surface callbacks and onLayout all call here, and only a call made while both flags
        // are true starts the source.
        if (!running || !surfaceReady) {
            return;
        }

        try {
            if (useCamera1) {
                camera1Source.start(surfaceView.getHolder());

                if (graphicOverlay != null) {
                    graphicOverlay.clear();
                    Size size = camera1Source.previewSize;
                    // The preview size is reduced to its short and long side so the overlay gets
                    // them in screen order: short side first in portrait, long side first in
                    // landscape.
                    int min = Math.min(size.getWidth(), size.getHeight());
                    int max = Math.max(size.getWidth(), size.getHeight());
                    if (isPortrait()) {
                        graphicOverlay.setCameraInfo(min, max, camera1Source.facing);
                    } else {
                        graphicOverlay.setCameraInfo(max, min, camera1Source.facing);
                    }

                    int left, top, right, bottom;
                    if (isPortrait()) {
                        // Portrait frame for a 1920x1080 preview: min 1080 and max 1920 give left
                        // 162, right 918, bottom 1920-768=1152 and top 1920-1440=480.
                        left = (int) (min * 0.15);
                        right = min - left;
                        bottom = max - (int) (max * 0.4);
                        top = max - (int) (max * 0.75);
                        //For small screen size
                        if (min < 960) {
                            left = (int) (min * 0.05);
                            right = min - left;
                            bottom = max - (int) (max * 0.45);
                        }

                        // Each edge is pulled in by 2% of the frame size: for the 1080 case a
                        // width of 756 and height of 672 give insets of 15 and 13, so the drawn
                        // rectangle is (177, 493, 903, 1139).
                        graphicOverlay.add(new RectGraphic(graphicOverlay, new Rect((left + (int) ((right - left) * 0.02)),
                                (top + (int) ((bottom - top) * 0.02)), (right - (int) ((right - left) * 0.02)), (bottom - (int) ((bottom - top) * 0.02)))));

                        // Publishes the preview's short and long sides to static fields on
                        // IDScannerActivity; only the portrait branches set them.
                        IDScannerActivity.scanCountA = min;
                        IDScannerActivity.scanCountB = max;
                    } else {
                        // The landscape frame uses no small-preview adjustment and no inset: a
                        // 1920x1080 preview gives (288, 270, 1632, 648).
                        left = (int) (max * 0.15);
                        right = max - left;
                        bottom = min - (int) (min * 0.4);
                        top = min - (int) (min * 0.75);


                        graphicOverlay.add(new RectGraphic(graphicOverlay, new Rect(left, top, right, bottom)));
                    }
                }
            } else {
                // previewSize is read only after start and is checked for null below before any
                // geometry is computed.
                camera2Source.start(textureView, displayRotation);

                if (graphicOverlay != null) {
                    graphicOverlay.clear();
                    Size size = camera2Source.previewSize;
                    if (size != null) {
                        int min = Math.min(size.getWidth(), size.getHeight());
                        int max = Math.max(size.getWidth(), size.getHeight());
                        if (isPortrait()) {
                            graphicOverlay.setCameraInfo(min, max, camera2Source.facing);
                        } else {
                            graphicOverlay.setCameraInfo(max, min, camera2Source.facing);
                        }

                        int left, top, right, bottom;
                        if (isPortrait()) {
                            left = (int) (min * 0.15);
                            right = min - left;
                            bottom = max - (int) (max * 0.4);
                            top = max - (int) (max * 0.75);

                            // The camera2 path uses a higher small-preview threshold and a
                            // slightly different bottom: a 1920x1080 preview falls under 1120 and
                            // gets left 54, right 1026, bottom 1920-806=1114 and top 480.
                            if (min < 1120) {
                                left = (int) (min * 0.05);
                                right = min - left;
                                bottom = max - (int) (max * 0.42);
                            }


                            graphicOverlay.add(new RectGraphic(graphicOverlay, new Rect((left + (int) ((right - left) * 0.02)),
                                    (top + (int) ((bottom - top) * 0.02)), (right - (int) ((right - left) * 0.02)), (bottom - (int) ((bottom - top) * 0.02)))));
                            IDScannerActivity.scanCountA = min;
                            IDScannerActivity.scanCountB = max;
                        } else {
                            left = (int) (max * 0.15);
                            right = max - left;
                            bottom = min - (int) (min * 0.4);
                            top = min - (int) (min * 0.75);


                            graphicOverlay.add(new RectGraphic(graphicOverlay, new Rect(left, top, right, bottom)));
                        }

                    } else {
                        // A missing preview size drops the camera2 source, reports code 103 and
                        // finishes the activity with code 807; this check is reached only when
                        // graphicOverlay is non-null.
                        camera2Source = null;
                        activity.reportErrorCode(103);
                        activity.finishWithError("807");
                    }
                }
            }

            // Reached only when no SecurityException was thrown, so a thrown one leaves running
            // true.
            running = false;
        } catch (SecurityException se) {
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        requestLayout();

        // These defaults are used when the active source or its preview size is not yet available.
        int previewWidth = 1920;
        int previewHeight = 1080;

        if (useCamera1) {
            if (camera1Source != null) {
                Size size = camera1Source.previewSize;

                if (size != null) {
                    // Width and height are swapped from the preview size, so a 1920x1080 preview
                    // is laid out as 1080 wide by 1920 tall.
                    previewWidth = size.getHeight();
                    previewHeight = size.getWidth();
                }
            }
        } else {
            if (camera2Source != null) {
                Size size = camera2Source.previewSize;

                if (size != null) {
                    previewWidth = size.getHeight();
                    previewHeight = size.getWidth();
                }
            }
        }

        if (useCamera1) {
            int width = right - left;
            int height = bottom - top;

            float widthRatio = width / (float) previewWidth;
            float heightRatio = height / (float) previewHeight;

            int childWidth = width;
            int childHeight = height;

            int childXOffset = 0;
            int childYOffset = 0;

            // Scales by the larger ratio so the preview fills the view and the overflow is
            // centred. For example, a 1080x1920 view over a 1280x1920 layout size gives widthRatio
            // 0.84375 and heightRatio 1.0, so childWidth is 1280 and childXOffset is 100.
            if (widthRatio > heightRatio) {
                childHeight = (int) (previewHeight * widthRatio);
                childYOffset = (childHeight - height) / 2;
            } else {
                childWidth = (int) (previewWidth * heightRatio);
                childXOffset = (childWidth - width) / 2;
            }

            // Negative offsets push children past the view's edges so the preview is cropped
            // evenly on both sides instead of letterboxed; in the example each child spans -100 to
            // 1180.
            for (int i = 0; i < getChildCount(); ++i) {
                getChildAt(i).layout(
                        childXOffset * -1,
                        childYOffset * -1,
                        childWidth - childXOffset,
                        childHeight - childYOffset);
            }

            try {
                startCamera();
            } catch (IOException e) {
            }
        } else {
            // preview width scaled to the display's aspect ratio
            int scaledPreviewWidth = displayHeight * previewHeight / displayWidth;
            int width = right - left;
            int height = bottom - top;
            int childHeight = (int) (width / (float) scaledPreviewWidth * previewHeight);
            // If that height overflows the view, height is pinned to the view and width is shrunk
            // by the same ratio, so the aspect ratio is kept.
            if (childHeight > height) {
                width = (int) (height / (float) previewHeight * scaledPreviewWidth);
                childHeight = height;
            }
            for (int i = 0; i < getChildCount(); ++i) {
                // Children are anchored at the top-left corner with no centring offset.
                getChildAt(i).layout(0, 0, width, childHeight);
            }

            //start camera
            try {
                // Runs after every layout pass, but it only starts the source when running and
                // surfaceReady are both true.
                startCamera();
            } catch (IOException e) {
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With the suggested minimum as the wanted size, an exact spec yields its own size, an
        // at-most spec yields the smaller of the minimum and the limit, and an unspecified spec
        // yields the minimum.
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }
}
