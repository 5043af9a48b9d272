/*
 * Makes a uniquely time-stamped JPEG file under the app's documents folder and wraps it in a
 * capture intent, so the camera app can write to it through a content URI. The photo is then
 * decoded back into a bitmap. Both loaders use sampleSize, which picks the smallest power of two
 * that brings the longer side to MAX_SIDE or less. The path loader subsamples while decoding; the
 * URI loader decodes in full and then scales down.
 */
package com.beltavex.mobile.apps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Document photos of the prospect screens: the file a camera app writes to (shared through the
 * app's file provider), the capture intents, and the photo read back at most MAX_SIDE pixels wide.
 */
public class CameraHelper {

    static final int MAX_SIDE = 1024;

    public File createImageFile(Context context) {
        File dir = new File(context.getFilesDir(), "documents");
        dir.mkdirs();
        // Milliseconds in the stamp keep two captures taken in the same second apart. Locale.US
        // keeps the digits ASCII whatever the device language is.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "DOC_" + stamp + ".jpg");
    }

    public Intent createCaptureIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Context context = ACTApplication.appContext;
        // The authority is the package name plus ".documents". It must match a FileProvider
        // declared for the app that covers this folder, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".documents", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grants let the receiving camera app write the photo to the content URI, and read it.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** The capture intent asking the camera app for the front (selfie) or back lens. */
    public Intent createSelfieCaptureIntent(File file, boolean frontCamera, boolean backCamera) {
        Intent intent = createCaptureIntent(file);
        // The lens extras are added only when the front lens alone is asked for. Any other
        // combination returns the plain capture intent.
        if (frontCamera && !backCamera) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }
        return intent;
    }

    public Bitmap loadBitmapFromPath(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // For example, a 4000x3000 photo gives 4000, then 2000, then 1000, which is at most 1024.
        // So the sample is 4, and about 1000x750 pixels are decoded.
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        return BitmapFactory.decodeFile(path, options);
    }

    public Bitmap loadBitmapFromUri(Uri uri, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null when the data is not a decodable image. The caller then gets
            // null, as it does when opening the stream fails.
            if (bitmap == null) return null;
            int sample = sampleSize(bitmap.getWidth(), bitmap.getHeight());
            return sample == 1 ? bitmap
                    : Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / sample, bitmap.getHeight() / sample, true);
        } catch (IOException e) {
            return null;
        }
    }

    private static int sampleSize(int width, int height) {
        int sample = 1;
        while (Math.max(width, height) / sample > MAX_SIDE) sample *= 2;
        return sample;
    }
}
