/*
 * Answers cross-origin requests whose Origin header is IMA_IFRAME_URL, with or without a numeric
 * port, adding the CORS headers a page from that origin needs to read the responses. GET requests
 * are fetched through HttpRequestProxy and returned with Access-Control-Allow-Origin and
 * Allow-Credentials added. OPTIONS preflights are answered locally with a 200 that permits GET and
 * POST. Any other origin or method makes shouldInterceptRequest return null.
 */
package com.valsafen.android.internal.util.webinterceptor;

import com.valsafen.android.internal.util.HttpStatus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CorsWebInterceptor implements WebInterceptor {
    private static final String IMA_IFRAME_URL = "http://imasdk.googleapis.com";
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is used only inside a lock on
     * itself in preflightResponse.
     */
    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss", Locale.US);

    @Override
    public WebResponse shouldInterceptRequest(final WebRequest request) {
        // A request with no Origin entry in its header map is not treated as cross-origin and is
        // declined.
        final String origin = request.getRequestHeaders().get("Origin");
        if (origin == null) {
            return null;
        }

        if (!isImaOrigin(origin)) {
            return null;
        }

        WebResponse response = null;
        // Uppercasing lets "get" or "options" match the cases below. POST and every other method
        // fall to default and are declined.
        final String method = request.getMethod().toUpperCase();
        switch (method) {
            case "GET":
                response = proxyWithCors(request);
                break;
            case "OPTIONS":
                response = preflightResponse(request);
                break;
            default:
                response = null;
                break;
        }

        return response;
    }

    /**
     * Compares case-insensitively and accepts exactly IMA_IFRAME_URL, or that value followed by a
     * colon and digits. A suffix of ":8080" passes. ":", ":80a", a trailing slash or a path all
     * fail.
     */
    private static boolean isImaOrigin(final String origin) {
        final String lowerCaseOrigin = origin.toLowerCase();
        if (lowerCaseOrigin.equals(IMA_IFRAME_URL)) {
            return true;
        }
        if (!lowerCaseOrigin.startsWith(IMA_IFRAME_URL + ":")) {
            return false;
        }
        final String port = lowerCaseOrigin.substring(IMA_IFRAME_URL.length() + 1);
        return !port.isEmpty() && port.matches("[0-9]+");
    }

    /**
     * When the proxy fetch fails, the result is null rather than an error response, so the request
     * is declined.
     */
    private WebResponse proxyWithCors(final WebRequest request) {
        final WebResponse proxyResponse = HttpRequestProxy.proxyRequest(request);
        if (proxyResponse != null) {
            return addCorsHeaders(proxyResponse, request);
        }

        return null;
    }

    /**
     * Copies the upstream headers, then overwrites the two CORS headers. The request's own Origin
     * is echoed rather than "*", because CORS forbids the wildcard when credentials are allowed.
     * MIME type, encoding, status and body stream pass through unchanged.
     */
    private WebResponse addCorsHeaders(WebResponse webResponse, final WebRequest request) {
        final Map<String, String> responseHeaders = new HashMap<String, String>() {{
            putAll(webResponse.getResponseHeaders());
            put("Access-Control-Allow-Origin", request.getRequestHeaders().get("Origin"));
            put("Access-Control-Allow-Credentials", "true");
        }};

        return new WebResponse(
            webResponse.getMimeType(),
            webResponse.getEncoding(),
            webResponse.getStatusCode(),
            webResponse.getReasonPhrase(),
            responseHeaders,
            webResponse.getInputStream());
    }

    private WebResponse preflightResponse(final WebRequest request) {
        String dateString;
        final Date date = new Date();
        final DateFormat format = FORMATTER;

        // setTimeZone and format run under the same lock so no other thread touches the shared
        // formatter mid-call. The pattern has no zone field, which is why " GMT" is appended
        // literally below.
        synchronized (format) {
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            dateString = format.format(date);
        }

        final Map<String, String> headers = new HashMap<String, String>() {{
            put("Connection", "close");
            put("Content-Type", "text/plain");
            put("Date", dateString + " GMT");
            put("Access-Control-Allow-Origin", request.getRequestHeaders().get("Origin"));
            put("Access-Control-Allow-Methods", "GET,POST");
            // A Max-Age of 600 lets the browser cache this preflight result for 600 seconds.
            put("Access-Control-Max-Age", "600");
            put("Access-Control-Allow-Credentials", "true");
            // Requested headers are echoed back, and so allowed, only when the preflight asked for
            // some.
            if (request.getRequestHeaders().get("Access-Control-Request-Headers") != null) {
                put("Access-Control-Allow-Headers", request.getRequestHeaders().get("Access-Control-Request-Headers"));
            }
        }};

        // A preflight has no body, so the stream is null.
        return new WebResponse("text/plain", "UTF-8", HttpStatus.OK.value(), HttpStatus.OK.getReasonPhrase(), headers, null);
    }
}
