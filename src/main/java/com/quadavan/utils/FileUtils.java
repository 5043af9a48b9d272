/*
 * Wraps file operations on the app's private files folder: streams are copied in chunks, files and
 * folder trees are deleted, integer lists are stored with Java serialization and read back, and
 * bitmaps are written as PNG. Failures while saving are logged rather than thrown, and a failed
 * load returns null, so callers must handle a missing list.
 */
package com.quadavan.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Files of the SDK in the app's private files folder: copying streams, deleting, lists of
 * integers (e.g. the dismissed activity types) and saved images.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies in 8 KB chunks until the end of the stream; neither stream is closed, so the caller
     * keeps ownership of both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /** Deletes a file of the app's files folder; false if it was not there. */
    public static boolean deleteFile(Context context, String name) {
        // The name must be a plain file name, because Context.deleteFile rejects one that contains
        // a path separator.
        return context.deleteFile(name);
    }

    /** Deletes a file from a sub folder of the app's files folder. */
    public static boolean deleteFileInDir(Context context, String dirName, String fileName) {
        return new File(new File(context.getFilesDir(), dirName), fileName).delete();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because a folder can only be deleted once it is empty;
                // listFiles returns null for a plain file.
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static void saveIntegerList(Context context, String name, ArrayList<Integer> list) {
        // MODE_PRIVATE replaces any earlier content stored under this name.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
            out.writeObject(list);
        } catch (IOException e) {
            BKUtilLogger.showErrorLog("bk_test", "saveIntegerList " + name, e);
        }
    }

    /** The list stored under the name, or null if there is none (or it cannot be read). */
    @SuppressWarnings("unchecked")
    public static ArrayList<Integer> loadIntegerList(Context context, String name) {
        // Checked first so that a missing file gives null without opening it.
        if (!new File(context.getFilesDir(), name).exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
            // Only the ArrayList type is checked here; the element types are not.
            return (ArrayList<Integer>) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    /** Writes the image as PNG to the path, creating its folder; a failure is logged. */
    public static void saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect; an existing file is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            BKUtilLogger.showErrorLog("bk_test", "saveBitmap " + path, e);
        }
    }
}
