package com.quadavan.networking;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The status and the streams of a finished HttpURLConnection.
 */
class HttpResponse {

    private final HttpURLConnection connection;
    private final int statusCode;

    HttpResponse(HttpURLConnection connection) throws IOException {
        this.connection = connection;
        this.statusCode = connection.getResponseCode();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }
}
