/*
 * Contract for code that may answer a request in place of its normal load. shouldInterceptRequest
 * returns a WebResponse to serve, or null to decline, as each implementation here does for
 * requests it does not handle. WebRequest and WebResponse are plain holders set only through their
 * constructors. They keep the header maps and stream they are given without copying them.
 */
package com.valsafen.android.internal.util.webinterceptor;

import android.net.Uri;

import java.io.InputStream;
import java.util.Map;

public interface WebInterceptor {

    WebResponse shouldInterceptRequest(final WebRequest request);

    class WebRequest {
        private Uri url;
        private String method;
        private Map<String, String> requestHeaders;

        public WebRequest(Uri url, String method, Map<String, String> requestHeaders) {
            this.url = url;
            this.method = method;
            this.requestHeaders = requestHeaders;
        }

        public Uri getUrl() {
            return url;
        }

        public String getMethod() {
            return method;
        }

        public Map<String, String> getRequestHeaders() {
            return requestHeaders;
        }
    }

    /**
     * Any field may be null. AssetWebInterceptor passes a null encoding, and the CORS preflight
     * response passes a null stream.
     */
    class WebResponse {
        private final InputStream inputStream;
        private String mimeType;
        private String encoding;
        private int statusCode;
        private String reasonPhrase;
        private Map<String, String> responseHeaders;

        public WebResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream inputStream) {
            this.mimeType = mimeType;
            this.encoding = encoding;
            this.statusCode = statusCode;
            this.reasonPhrase = reasonPhrase;
            this.responseHeaders = responseHeaders;
            this.inputStream = inputStream;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getEncoding() {
            return encoding;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getReasonPhrase() {
            return reasonPhrase;
        }

        public Map<String, String> getResponseHeaders() {
            return responseHeaders;
        }

        public InputStream getInputStream() {
            return inputStream;
        }
    }
}
