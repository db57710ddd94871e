/*
 * Takes download requests from the page through a JS interface and runs each one on a single
 * background thread, so downloads happen one at a time in the order they were asked for. Each
 * request parses the segment, opens a GET with no extra headers and streams the body into the
 * storage chosen for that segment. It then replies through the callback handler, keyed by the
 * page's callback id.
 */
package com.valsafen.android.internal.cache;

import android.content.Context;
import android.webkit.JavascriptInterface;
import com.valsafen.android.internal.bridge.BridgeError;
import com.valsafen.android.internal.bridge.JavaScriptCallbackHandler;
import com.valsafen.android.internal.exoplayer.SegmentStorage;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.MediaSegment;
import com.valsafen.android.internal.util.http.HttpConnection;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads media segments natively for the page (offline caching and the native player), into the segment storage that holds each.
 */
public class SegmentDownloader {
    /**
     * Name the callback handler uses for its replies to the page.
     */
    private static final String CALLBACK_HANDLER = "valsafenNativeSegmentDownloaderCallbacks";

    private final JavaScriptCallbackHandler callbacks;
    /**
     * A single thread, so one slow segment delays every request queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SegmentDownloader(JavaScriptExecutor javaScript, Context context) {
        this.callbacks = new JavaScriptCallbackHandler(javaScript, CALLBACK_HANDLER);
    }

    /**
     * Downloads the segment (MediaSegment JSON) from its URL into its segment storage, off the calling thread, and
     * answers callbackId with the byte count, or with an error.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void download(final String segmentJson, final String url, final int callbackId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpConnection connection = null;
                try {
                    MediaSegment segment = MediaSegment.fromJson(segmentJson);
                    SegmentStorage storage = SegmentStorage.getSegmentStorage(segment);
                    connection = new HttpConnection("GET", new URL(url), new HashMap<String, String>());
                    connection.open();
                    OutputStream out = storage.getOutputStream(segment);
                    // A storage without an output stream becomes an error reply rather than a
                    // silent success.
                    if (out == null) throw new IOException("No storage for segment " + segment.getId());
                    try {
                        connection.receive(out);
                    } finally {
                        // Closed even when receiving fails, so a partial write does not leave the
                        // stream open.
                        out.close();
                    }
                    callbacks.handle(callbackId, String.valueOf(storage.getSegmentLength(segment)));
                } catch (Exception e) {
                    // Any failure, from bad segment JSON to a network error, is reported as
                    // UNKNOWN with the exception message as details.
                    callbacks.error(callbackId, BridgeError.UNKNOWN, e.getMessage());
                } finally {
                    // The connection is closed on both paths. It stays null when parsing or URL
                    // building fails, so there is nothing to close then.
                    if (connection != null) connection.close();
                }
            }
        });
    }
}
