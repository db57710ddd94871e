/*
 * send and receive use the connection that open created, so calling either before open fails with
 * a NullPointerException. The streams passed in are never closed here; only the connection's own
 * streams are.
 */
package com.valsafen.android.internal.util.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One HTTP exchange: open, optionally send a body, receive the response body.
 */
public class HttpConnection {
    private final String method;
    private final URL url;
    private final Map<String, String> headers;
    private HttpURLConnection connection;

    public HttpConnection(String method, URL url, Map<String, String> headers) {
        this.method = method;
        this.url = url;
        this.headers = headers;
    }

    public void open() throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    public void send(InputStream body) throws IOException {
        // Output must be enabled before getOutputStream is called. Closing that stream at the end
        // of the try block ends the request body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            copy(body, out);
        }
    }

    /**
     * Copies the response body; an HTTP error status throws an IOException.
     */
    public void receive(OutputStream out) throws IOException {
        // Reading the status sends the request if it has not gone out yet. Any code of 400 or
        // more, such as 404, throws before the body is read.
        int status = connection.getResponseCode();
        if (status >= 400) {
            throw new IOException("HTTP " + status + " from " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            copy(in, out);
        }
    }

    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Copies up to 8192 bytes per pass until read reports the end of the stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
