/*
 * Decodes stored image files into bitmaps.
 */
package com.quadavan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Loads images that the SDK stored on the device. */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /** The decoded image at the file path, or null when there is none. */
    public static Bitmap loadBitmap(Context context, String path) {
        // BitmapFactory also returns null when the file is missing or cannot be decoded.
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
