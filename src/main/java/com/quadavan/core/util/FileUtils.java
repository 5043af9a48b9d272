/*
 * Static helpers for recursive file deletion, whole-file copy through channels, reading a stream
 * into one string, and writing a string to a file stream. The methods share no state, and each one
 * closes the streams it uses.
 */
package com.quadavan.core.util;

import com.quadavan.core.log.SdkLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;

public class FileUtils {

    /**
     * Deletes depth-first, because a directory's own delete call only succeeds once it is empty.
     * Failures are logged, not thrown.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null when the directory cannot be listed, and then the directory
            // itself is left in place.
            if (children == null) {
                return;
            }
            for (File child : children) {
                deleteFile(child);
                SdkLogger.log("deleted file: "+file.getName());
            }
        }

        if (!file.delete()) {
            SdkLogger.logError("Failed to delete file:", new FileNotFoundException("Failed to delete file: " + file));
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream inputStream = new FileInputStream(src);
        FileOutputStream outputStream = new FileOutputStream(dst);
        FileChannel inChannel = inputStream.getChannel();
        FileChannel outChannel = outputStream.getChannel();
        // Copies from position 0 for the source's full size in a single transfer. The output
        // stream has already truncated dst.
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inputStream.close();
        outputStream.close();
    }

    /**
     * converts input stream to string.
     */
    public static String readStreamToString(InputStream is) {
        return readStream(is, false);
    }


    /**
     * converts input stream to string.
     */
    public static String readStream(InputStream is, boolean addNewLineBetweenStrings) {

        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String strLine;
        final StringBuilder responseBody = new StringBuilder();
        try {
            while ((strLine = br.readLine()) != null) {
                responseBody.append(strLine);

                // With the flag, every line gets a trailing '\n', including the last, so "a\nb"
                // reads back as "a\nb\n". Without the flag the lines run together as "ab".
                if (addNewLineBetweenStrings) {
                    responseBody.append('\n');
                }
            }
        } catch (IOException e) {
            // A read failure is printed, and the text read up to that point is still returned.
            e.printStackTrace();
        } finally {
            try {
                // Closing the reader also closes the caller's stream.
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return responseBody.toString();
    }

    /**
     * Write string to FileOutputStream.
     *
     * @param file FileOutputStream
     * @param str  String to be written
     */
    public static void writeString(FileOutputStream file, String str) {
        // The no-argument getBytes encodes with the platform default charset.
        byte[] bytes = str.getBytes();
        try {
            file.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                file.flush();
                // The caller's stream is closed here, so it cannot be written to again after this
                // call.
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
