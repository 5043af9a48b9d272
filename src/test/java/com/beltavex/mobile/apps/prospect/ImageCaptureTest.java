/*
 * Drives the image capture screen under Robolectric the way a camera app would. Each test opens
 * the screen for a document category and taps an image slot. It then writes a small JPEG to the
 * path the screen exposes in currentPhotoPath and delivers RESULT_OK back. The tests check how
 * proceed behaves: category 4 is complete with only the front image, and category 1 is refused
 * until a back image exists and then returns both. With no image, proceed shows a toast and keeps
 * the screen open. Results are read from the static payloadCategory1 and payloadCategory4 JSON
 * objects on ImageCapture.
 */
package com.beltavex.mobile.apps.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.beltavex.mobile.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageCaptureTest {

    /**
     * Clearing the file-provider roots and granting camera and storage permissions must come
     * before setup(), because setup() creates, starts and resumes the activity. The extras give
     * the document name, the category under test and the type.
     */
    private static ImageCapture open(String category) throws Exception {
        com.beltavex.mobile.apps.LegacyTestSupport.forgetFileProviderRoots();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCapture.class)
                .putExtra("Doc_name", "Photo").putExtra("Doc_cat", category).putExtra("Doc_type", "Selfie");
        return Robolectric.buildActivity(ImageCapture.class, intent).setup().get();
    }

    @Test
    public void selfieIsTakenAndReturnedEncoded() throws Exception {
        ImageCapture screen = open("4");
        screen.findViewById(R.id.front_image).performClick();
        // The started request is kept as sent, and the same intent is handed back to receiveResult
        // below; Robolectric matches the result to its request code through that intent.
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A selfie asks the camera app for the front camera through this extra.
        assertTrue(capture.getBooleanExtra("android.intent.extra.USE_FRONT_CAMERA", false));

        // The camera app writes the photo to the file it was given.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // currentPhotoPath is read after the click, when the screen has chosen the file for this
        // capture. The JPEG is written before receiveResult, as a camera app saves the photo
        // before returning.
        try (FileOutputStream out = new FileOutputStream(screen.currentPhotoPath)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data intent is null because the photo comes from the file, not from extras. The
        // remove button turning visible shows the slot took the image.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.remove_front).getVisibility());

        screen.findViewById(R.id.proceed).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("4", shadowOf(screen).getResultIntent().getStringExtra("doc_cat"));
        // One image in the payload confirms that category 4 is complete with only the front slot.
        assertEquals(1, ImageCapture.payloadCategory4.getJSONArray("image").length());
    }

    @Test
    public void aFrontSentBeforeTheBackIsUploadedOnce() throws Exception {
        ImageCapture screen = open("1");
        snap(screen, R.id.front_image);
        screen.findViewById(R.id.proceed).performClick();
        // Category 1 needs both sides, so the first proceed is refused with this toast.
        assertEquals("Please upload Back image", ShadowToast.getTextOfLatestToast());

        snap(screen, R.id.back_image);
        screen.findViewById(R.id.proceed).performClick();
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("doc_cat"));
        // The second proceed sends both images. A length of 2 rather than 3 shows that the front
        // image from the refused attempt was not added a second time.
        assertEquals(2, ImageCapture.payloadCategory1.getJSONArray("image").length());
    }

    /** Taps the image slot; the camera app writes a photo to the file it was given. */
    private static void snap(ImageCapture screen, int slot) throws Exception {
        // Uses the same sequence as the selfie test: click, take the started request, write a 40
        // by 30 JPEG at quality 90 to currentPhotoPath, then return RESULT_OK with no data.
        screen.findViewById(slot).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(screen.currentPhotoPath)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void proceedWithoutImagesIsRefused() throws Exception {
        ImageCapture screen = open("1");
        screen.findViewById(R.id.proceed).performClick();
        assertEquals("Please upload images", ShadowToast.getTextOfLatestToast());
        // isFinishing being false shows the refusal did not finish the screen.
        assertTrue(!screen.isFinishing());
    }
}
