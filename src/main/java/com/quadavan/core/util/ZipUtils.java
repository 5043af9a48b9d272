/*
 * Unpacks a zip stream entry by entry under a target directory, creating folders as needed.
 * extractZip walks the entries and compares each resolved path with the target's canonical path.
 * It hands file entries to extractEntry, which copies only the current entry's bytes. The input
 * stream is closed whether extraction finishes or fails.
 */
package com.quadavan.core.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    private static void extractEntry(ZipInputStream in, final String destination) throws IOException {

        // Creates the parent folder by cutting the path at the last '/', so "/out/sub/a.txt" makes
        // "/out/sub".
        File file = new File(destination.substring(0, destination.lastIndexOf('/')));
        if (!file.exists()) {
            file.mkdirs();
        }

        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destination));
        byte[] buffer = new byte[1024];
        int count;
        // On a ZipInputStream, read returns -1 at the end of the current entry, not at the end of
        // the archive.
        while ((count = in.read(buffer)) != -1) {
            bos.write(buffer, 0, count);
        }
        bos.flush();
        bos.close();
    }

    /**
     * @param inputStream: zip file input stream.
     * @param toPath:      extracted path.
     * @throws IOException
     */
    public static void extractZip(ZipInputStream inputStream, final String toPath) throws IOException {
        File file = new File(toPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            // entries must not resolve outside the target directory
            String canonicalRoot = file.getCanonicalPath();
            ZipEntry entry = inputStream.getNextEntry();
            while (entry != null) {
                String entryName = entry.getName();
                // A leading "/" is simply appended, so entry "/a.txt" under "/out" becomes
                // "/out/a.txt".
                String filePath = (entryName.startsWith("/")) ? toPath + entryName : toPath + File.separator + entryName;
                String canonicalPath = new File(filePath).getCanonicalPath();
                // For example, entry "../x" under "/out" resolves to "/x", matches neither form,
                // and aborts the whole extraction. The separator suffix also stops "/outside" from
                // passing as a child of "/out".
                if (!canonicalPath.equals(canonicalRoot) && !canonicalPath.startsWith(canonicalRoot + File.separator)) {
                    throw new IOException("Zip entry outside target directory: " + entryName);
                }
                if (!entry.isDirectory()) {
                    extractEntry(inputStream, filePath);
                } else {
                    new File(filePath).mkdirs();
                }
                inputStream.closeEntry();
                entry = inputStream.getNextEntry();
            }
        }finally{
            inputStream.close();
        }
    }
}
