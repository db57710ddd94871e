package com.valsafen.android.internal.util.webinterceptor;

import android.net.Uri;
import android.util.Log;

public class ProtocolRelativeInterceptor implements WebInterceptor {

    @Override
    public WebResponse shouldInterceptRequest(WebRequest request) {
        String urlPath = request.getUrl().toString();
        // A third slash marks an ordinary local path with no host, which is left alone, as is any
        // non-file URL.
        boolean exclude = !urlPath.startsWith("file://") || urlPath.startsWith("file:///");
        if (exclude) {
            return null;
        }

        // Only POST is refused. Other methods are forwarded with their original headers.
        if (request.getMethod().equals("POST")) {
            Log.e(LOG_TAG, "Unable to proxy http POST request to " + urlPath + ".\n" +
                    "Currently only http GET requests are not supported for protocol relative URLs (ex. //domain.com)");
            return null;
        }

        Uri proxyUrl = toHttps(request.getUrl());
        WebRequest proxyRequest = new WebRequest(proxyUrl, request.getMethod(), request.getRequestHeaders());
        return HttpRequestProxy.proxyRequest(proxyRequest);
    }

    private static Uri toHttps(final Uri uri) {
        return uri.buildUpon().scheme("https").build();
    }

    private static final String LOG_TAG = "ProtocolRelativeUrl";
}
