/*
 * Lets page JavaScript drive the ad display container through ImaController. Each method carries
 * both the Android WebView and the xwalk JavascriptInterface annotations, so either web view can
 * call it. Each one posts its controller call to the main thread instead of running it on the
 * calling thread. Only initialize answers back, by calling notifyInitialized on the JavaScript
 * handler object once setup has run.
 */
package com.valsafen.android.internal.module.google_ima.bridges;

import android.webkit.JavascriptInterface;

import com.valsafen.android.internal.module.google_ima.ImaController;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.ThreadUtils;

/*
Handler for communication with js
 */
public class AdDisplayContainerBridge {
    /**
     * Name of the JavaScript object that must exist in the page and define notifyInitialized,
     * because initialize calls it by this name.
     */
    public static final String IMA_AD_DISPLAY_CONTAINER_HANDLER = "imaAndroidAdDisplayContainerHandler";
    public static final String IMA_DISPLAY_CONTAINER_BRIDGE = "imaDisplayContainerBridge";
    private final ImaController imaController;
    private JavaScriptExecutor javaScript;

    public AdDisplayContainerBridge(ImaController imaController, JavaScriptExecutor javaScriptExecutor) {
        this.imaController = imaController;
        this.javaScript = javaScriptExecutor;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void show() {
        // Android WebView runs JavascriptInterface methods on a background thread, so the
        // controller work is handed to the main thread and show returns before it runs.
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                imaController.show();
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void hide() {
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                imaController.hide();
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void initialize() {
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Setup and the notify run in the same runnable in this order, so JavaScript hears
                // notifyInitialized only after setupDisplayContainer has returned.
                imaController.setupDisplayContainer();
                // notify JS
                javaScript.execute(IMA_AD_DISPLAY_CONTAINER_HANDLER + ".notifyInitialized();");
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void destroy() {
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                imaController.destroyDisplayContainer();
            }
        });
    }
}
