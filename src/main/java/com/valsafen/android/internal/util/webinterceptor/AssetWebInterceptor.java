/*
 * Serves HTML built by PlayerHtmlBuilder in place of a single exact URL, originUrl.
 * shouldInterceptRequest returns null for every other URL and for a null request. For a match it
 * renders the page, wraps its UTF-8 bytes in a stream and adds a Feature-Policy header. It then
 * answers 200 OK with a MIME type guessed from the URL's last path segment.
 */
package com.valsafen.android.internal.util.webinterceptor;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.valsafen.android.internal.util.HttpStatus;
import com.valsafen.android.internal.webview.PlayerHtmlBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class AssetWebInterceptor implements WebInterceptor {
    private static final String TAG = "AssetWebInterceptor";

    private final Context applicationContext;
    private final PlayerHtmlBuilder playerPageHelper;
    private final Uri originUrl;

    public AssetWebInterceptor(Context context, PlayerHtmlBuilder playerHelper, Uri originUrl) {
        // Keeping the application context means a long-lived interceptor does not hold a
        // shorter-lived context.
        applicationContext = context.getApplicationContext();
        playerPageHelper = playerHelper;
        this.originUrl = originUrl;
    }

    @Override
    public WebResponse shouldInterceptRequest(final WebRequest request) {
        if (request == null || request.getUrl() == null) {
            return null;
        }

        // only check the file, otherwise return and keep looking
        boolean isLocalFile = request.getUrl().equals(originUrl);
        if (!isLocalFile) {
            return null;
        }

        WebResponse response = null;
        InputStream inputStream = null;
        Map<String, String> headers = null;

        String htmlString = null;
        try {
            htmlString = playerPageHelper.getPage(applicationContext);
            inputStream = new ByteArrayInputStream(htmlString.getBytes("UTF-8"));
            headers = new HashMap<>();
            // allow encrypted media in the served page
            headers.put("Feature-Policy", "encrypted-media *");
        } catch (IOException e) {
            // When page building fails, only this log records it. The response below is still
            // built, with null headers and a null stream.
            Log.e(TAG, "Unable to open asset URL: " + request.getUrl());
        }

        response = new WebResponse(
            guessMimeType(request, request.getUrl().getLastPathSegment()),
            null,
            HttpStatus.OK.value(),
            HttpStatus.OK.getReasonPhrase(),
            headers,
            inputStream);

        return response;
    }

    /**
     * guessContentTypeFromName looks only at the extension, so ".html" yields text/html. A URL
     * without a path segment, or an unknown extension, leaves the MIME type null.
     */
    private String guessMimeType(final WebRequest request, String extension) {
        String mimeType = null;
        if (extension == null) {
            return mimeType;
        }

        try {
            mimeType = URLConnection.guessContentTypeFromName(extension);
        } catch (Exception e) {
            Log.e(TAG, "Unable to get mime type" + request.getUrl());
        }

        return mimeType;
    }
}
