/*
 * Sends one form-encoded POST to the pushamp path under the base url and returns the status with
 * the body text. Any HTTP status comes back as an ApiResponse, so callers must check code
 * themselves; only transport failures throw IOException.
 */
package in.netcore.smartechfcm.network;

import in.netcore.smartechfcm.SmartechUtil;
import in.netcore.smartechfcm.utils.ApiResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts a push-amp request (a form body) to the push server. */
public final class ApiClient {
    private ApiClient() {
    }

    public static ApiResponse send(String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(SmartechUtil.getBaseUrl() + "pushamp").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and above carry their body in the error stream, which can be null;
            // the returned body is then empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        text.write(buffer, 0, n);
                    }
                }
            }
            return new ApiResponse(code, text.toString("UTF-8"));
        } finally {
            // Runs on every path, including thrown exceptions, so the connection is always
            // released.
            connection.disconnect();
        }
    }
}
