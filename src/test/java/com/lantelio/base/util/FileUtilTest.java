/*
 * Checks that FileUtil.convertUriToBase64 reads a content URI's stream to its end and Base64
 * encodes all of it. It does so even when the stream's available() reports nothing. Robolectric's
 * shadow content resolver serves the stream, and the result is compared with Android's own Base64
 * encoding.
 */
package com.lantelio.base.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;

/** The e-Aadhaar upload sends the picked file Base64 encoded. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void aProvidersStreamIsEncodedWholeWhateverItReportsAsAvailable() {
        byte[] file = new byte[20000];
        // The cast to byte wraps every 256 values, so index 256 holds 0 again. The 20000 bytes
        // repeat the cycle 0..255, and a shortened or reordered read would give a different
        // encoding.
        for (int i = 0; i < file.length; i++) file[i] = (byte) i;
        Uri uri = Uri.parse("content://docs/eaadhaar.pdf");
        // Like a pipe from a provider: nothing is reported as available before it is read.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
                new FilterInputStream(new ByteArrayInputStream(file)) {
                    @Override
                    public int available() {
                        // A reader that sized its buffer from available() would read nothing here.
                        // The expected string only matches if reading goes on until the stream
                        // ends.
                        return 0;
                    }
                });

        String encoded = new FileUtil(RuntimeEnvironment.getApplication()).convertUriToBase64(uri);

        // With NO_WRAP the expected text has no line breaks, so the method's output must not wrap
        // its lines either.
        assertEquals(Base64.encodeToString(file, Base64.NO_WRAP), encoded);
    }
}
