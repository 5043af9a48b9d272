/*
 * Each sendTransactionInfo call starts its own thread, which opens a fresh connection, posts a
 * URL-encoded form and reports through the callback. The key and secret go in request headers, not
 * in the body. The callback therefore runs on that background thread, never the caller's, so code
 * touching the UI must switch threads itself.
 */
package com.zennetia.android.sdk.transactionsdk;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends a transactional licence's usage log (app id, SDK name, log) to the licence's API base
 * URL, with its key and secret, off the calling thread.
 */
public class SDKTransactionManager {

    private final String apiBaseUrl;
    private final String apiKey;
    private final String apiSecret;

    public SDKTransactionManager(String apiBaseUrl, String apiKey, String apiSecret) {
        this.apiBaseUrl = apiBaseUrl;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
    }

    public void sendTransactionInfo(String appId, String sdkName, String info, SDKTransactionCallback callback) {
        new Thread(() -> {
            try {
                // The path is appended directly, so the base URL must end with '/' for
                // "transaction" to become its own path segment.
                HttpURLConnection connection = (HttpURLConnection) new URL(apiBaseUrl + "transaction").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("api-key", apiKey);
                connection.setRequestProperty("api-secret", apiSecret);
                // Each value is form-encoded, so spaces become '+' and '&' becomes %26, keeping
                // the three fields apart.
                String body = "app_id=" + URLEncoder.encode(appId, "UTF-8") + "&sdk=" + URLEncoder.encode(sdkName, "UTF-8")
                        + "&info=" + URLEncoder.encode(info, "UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // Any 2xx status counts as success. Example: 404 / 100 = 4, which leads to
                // onFailure("HTTP 404").
                if (connection.getResponseCode() / 100 == 2) {
                    callback.onSuccess();
                } else {
                    callback.onFailure("HTTP " + connection.getResponseCode());
                }
            } catch (IOException e) {
                // Connection and write errors reach the callback with the exception's message,
                // which can be null.
                callback.onFailure(e.getMessage());
            }
        }).start();
    }
}
