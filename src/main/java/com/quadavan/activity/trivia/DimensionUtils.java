/*
 * Static helpers: dpToPx turns density-independent pixels into screen pixels using the given
 * context's display metrics. The load methods pass a URL, URI or path to Glide, which fetches the
 * image and sets it on the view; the two other converters only delegate to dpToPx.
 */
package com.quadavan.activity.trivia;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * dp to pixel conversion and image loading (through Glide) for the SDK's screens.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static float dpToPx(float dp, Context context) {
        // applyDimension multiplies by the display density, so 16 dp on a screen of density 2.0
        // gives 32.0 px; the result is a float, and callers cast it when they need whole pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPixels(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static float toPixels(float dp, Context context) {
        return dpToPx(dp, context);
    }

    /** Loads an image from a URL or a "file://" path into the view. */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** Loads an image given as a URI string into the view. */
    public static void loadImageUri(Context context, String uri, ImageView imageView) {
        Glide.with(context).load(Uri.parse(uri)).into(imageView);
    }

    /** Decodes the image at the path or URL as a bitmap and puts it into the view. */
    public static void loadBitmap(Context context, String path, ImageView imageView) {
        Glide.with(context).asBitmap().load(path).into(imageView);
    }
}
