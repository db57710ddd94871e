/*
 * Performs a request itself over HttpURLConnection and turns the reply into a WebResponse.
 * openConnection copies the request's method and headers and sets the cookies CookieManager holds
 * for the URL. toWebResponse then reads the status, reason phrase, content type, encoding and
 * headers, and wraps the body in a buffered stream. IOExceptions and RuntimeExceptions are logged
 * and produce a null result instead of propagating.
 */
package com.valsafen.android.internal.util.webinterceptor;

import android.util.Log;
import android.webkit.CookieManager;

import com.valsafen.android.internal.util.HttpStatus;
import com.valsafen.android.internal.util.ListUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HttpRequestProxy {
    static WebInterceptor.WebResponse proxyRequest(final WebInterceptor.WebRequest request) {
        WebInterceptor.WebResponse response = null;
        HttpURLConnection connection = null;
        try {
            // The connection is only configured here. It is sent implicitly when toWebResponse
            // first asks for the response message.
            connection = openConnection(request);
            if (connection == null) {
                return null;
            }
            response = toWebResponse(connection);
        } catch (IOException e) {
            // Reached for IOExceptions raised in toWebResponse, such as network failures.
            // HttpURLConnection.getInputStream also throws for status codes of 400 and above, so
            // those replies end here as null too.
            Log.e(TAG, "Unable to proxy request: " + request.getUrl());
            e.printStackTrace();
        }

        return response;
    }

    private static WebInterceptor.WebResponse toWebResponse(final HttpURLConnection connection) throws IOException {
        WebInterceptor.WebResponse response = null;
        try {
            String reasonMessage = connection.getResponseMessage();
            // When the status line carries no reason text, the phrase is taken from HttpStatus for
            // the numeric code.
            if (reasonMessage == null || reasonMessage.trim().isEmpty()) {
                HttpStatus httpStatus = HttpStatus.valueOf(connection.getResponseCode());
                reasonMessage = httpStatus.getReasonPhrase();
            }

            // The body is not read here. The open stream is handed to the caller, who consumes it.
            response = new WebInterceptor.WebResponse(
                    connection.getContentType(),
                    connection.getContentEncoding(),
                    connection.getResponseCode(),
                    reasonMessage,
                    toSingleValueHeaders(connection.getHeaderFields()),
                    new BufferedInputStream(connection.getInputStream()));
        } catch (RuntimeException e) {
            Log.e(TAG, "Error during connection: " + connection.getURL());
            e.printStackTrace();
        }

        return response;
    }

    private static HttpURLConnection openConnection(final WebInterceptor.WebRequest request) throws IOException {
        try {
            URL url = new URL(request.getUrl().toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // An unknown method makes setRequestMethod throw ProtocolException, which the catch
            // below turns into null.
            connection.setRequestMethod(request.getMethod());

            for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            // setRequestProperty replaces any Cookie header copied in the loop above with
            // CookieManager's cookies for this URL.
            connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(request.getUrl().toString()));

            return connection;
        } catch (Exception e) {
            Log.e(TAG, "Unable to create proxy request: " + request.getUrl());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * HttpURLConnection reports each header as a list of values. Each list is joined with ","
     * through ListUtils.join, leaving one entry per name. The result can include the null key
     * HttpURLConnection uses for the status line.
     */
    private static Map<String, String> toSingleValueHeaders(final Map<String, List<String>> multiValuesHeaders) {
        final Map<String, String> singleValue = new HashMap<>();
        for (Map.Entry<String, List<String>> header : multiValuesHeaders.entrySet()) {
            singleValue.put(header.getKey(), ListUtils.join(header.getValue(), ","));
        }

        return singleValue;
    }

    private static final String TAG = "HttpRequestProxy";
}
