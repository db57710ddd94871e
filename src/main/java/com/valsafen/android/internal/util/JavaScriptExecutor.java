/*
 * Queues or runs script calls against the player web view, always from the main thread. The
 * constructor hooks the web view's load-stopped signal. Until that signal fires, execute parks
 * each script in pending, and onPageReady then runs them in arrival order. The same object also
 * exposes the web view's JS bridge and user agent, and it looks up the advertising id on a worker
 * thread.
 */
package com.valsafen.android.internal.util;

import android.content.Context;
import android.webkit.ValueCallback;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.valsafen.android.api.player.DoneCallback;
import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.internal.GlobalSetupException;
import com.valsafen.android.internal.webview.CustomWebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs scripts in the player page on the main thread. Scripts sent before the page has created
 * its player (onValsaFenCreatedInJS) wait and run in order once it has.
 */
public class JavaScriptExecutor {
    private final CustomWebView webView;
    private final List<Runnable> pending = new ArrayList<>();
    /**
     * Read and written only on the main thread: execute posts its body there and onPageReady is
     * posted there too, so pending needs no lock. Once set to true it stays true.
     */
    private boolean pageReady;

    public JavaScriptExecutor(CustomWebView webView) {
        this.webView = webView;
        webView.getWebViewHelper().addOnLoadStoppedListener(() -> ThreadUtils.runOrPostToMainThread(this::onPageReady));
    }

    private void onPageReady() {
        pageReady = true;
        // Copy, then clear, so the list being walked cannot change under the loop. A script queued
        // while these run sees pageReady as true and runs at once.
        List<Runnable> queued = new ArrayList<>(pending);
        pending.clear();
        for (Runnable r : queued) {
            r.run();
        }
    }

    public void execute(String script) {
        execute(script, (ValueCallback<String>) null);
    }

    public void execute(String script, DoneCallback callback) {
        // The script's result value is dropped. A null DoneCallback becomes a null ValueCallback,
        // so no result is asked for.
        execute(script, callback == null ? null : (ValueCallback<String>) value -> callback.handleResult());
    }

    public void execute(String script, ValueCallback<String> callback) {
        ThreadUtils.runOrPostToMainThread(() -> {
            Runnable run = () -> {
                // A web view destroyed while the script waited turns the script into a no-op, and
                // its callback is never called.
                if (!webView.isDestroyed()) {
                    webView.evaluateJavascript(script, callback);
                }
            };
            if (pageReady) {
                run.run();
            } else {
                pending.add(run);
            }
        });
    }

    public void addJavaScriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public String getUserAgentString() {
        return webView.getUserAgentString();
    }

    /**
     * Looks the advertising id up off the main thread; the callback gets null when the user
     * limited ad tracking or the lookup failed.
     */
    public void getAdvertisingId(RequestCallback<String> callback) {
        final Context context;
        try {
            context = webView.getAsView().getContext().getApplicationContext();
        } catch (GlobalSetupException e) {
            // Without a view context the lookup is skipped, and the callback runs at once on the
            // calling thread rather than the main thread.
            callback.handleResult(null);
            return;
        }
        new Thread(() -> {
            String id = null;
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (info != null && !info.isLimitAdTrackingEnabled()) {
                    id = info.getId();
                }
            } catch (Exception | LinkageError e) {
                id = null;
            }
            final String result = id;
            // The result is always handed over on the main thread, whatever thread ran the lookup.
            ThreadUtils.postToMainThread(() -> callback.handleResult(result));
        }).start();
    }

    /**
     * A JS string literal of the ref, used as the key under which the page files its listeners.
     */
    public static String toValidQuotedJsMapKey(String jsRef) {
        // JSONObject.quote adds the surrounding double quotes and escapes the inside. A ref
        // holding a quote or a backslash therefore still gives a valid JS string literal.
        return JSONObject.quote(jsRef);
    }
}
