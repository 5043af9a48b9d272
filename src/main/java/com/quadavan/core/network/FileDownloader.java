/*
 * Downloads one URL into one file when run, on whatever thread runs it, and reports to an optional
 * listener. run opens the connection with the User-Agent from NetworkConfig and requires status
 * 200. It then streams the body to the file in 8 KB chunks, calling the listener with started,
 * progress per chunk, then completed. Any exception along the way goes to onDownloadError instead,
 * and the connection is disconnected in every case.
 */
package com.quadavan.core.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file when run (on a thread of the caller's choice) and reports start,
 * progress, completion or error to its DownloadListener.
 */
public class FileDownloader implements Runnable {

    /** Progress of one download. */
    public interface DownloadListener {
        /**
         * isResumable only mirrors an "Accept-Ranges: bytes" response header; run always requests
         * the whole body.
         */
        void onDownloadStarted(String url, boolean isResumable);

        /**
         * total is the Content-Length header, or -1 when the server sends none.
         */
        void onDownloadProgress(String url, int downloaded, int total);

        void onDownloadCompleted(String url, String savedFilePath);

        void onDownloadError(Exception exception);
    }

    private final String url;
    private final String filePath;
    /**
     * May stay null, and then every report is skipped.
     */
    private DownloadListener downloadListener;

    public FileDownloader(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            String userAgent = NetworkConfig.getUserAgent();
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            int status = connection.getResponseCode();
            // A status other than 200 becomes an IOException, so onDownloadStarted is not called
            // and the listener hears only onDownloadError.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            int total = connection.getContentLength();
            if (downloadListener != null) {
                downloadListener.onDownloadStarted(url, "bytes".equals(connection.getHeaderField("Accept-Ranges")));
            }
            File file = new File(filePath);
            File parent = file.getParentFile();
            // Missing parent directories are created first so FileOutputStream can open the path.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            int downloaded = 0;
            // FileOutputStream truncates an existing file, and both streams are closed before
            // onDownloadCompleted runs.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    // downloaded is a running sum; a 20000-byte body read in 8192-byte chunks
                    // reports 8192, 16384, then 20000.
                    downloaded += read;
                    if (downloadListener != null) {
                        downloadListener.onDownloadProgress(url, downloaded, total);
                    }
                }
            }
            if (downloadListener != null) {
                downloadListener.onDownloadCompleted(url, filePath);
            }
        } catch (Exception e) {
            if (downloadListener != null) {
                downloadListener.onDownloadError(e);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
