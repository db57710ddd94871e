/*
 * Connects the IMA ads loader to page JavaScript. Native loader results go out as calls on the
 * imaAndroidAdsLoaderEventHandler object, with errors serialized through AdErrorInfo and
 * GsonManager. Calls from JavaScript for requesting ads, signalling content end and destroying the
 * loader are posted to the main thread for ImaController.
 */
package com.valsafen.android.internal.module.google_ima.bridges;

import android.webkit.JavascriptInterface;

import ads.AdErrorInfo;

import com.google.ads.interactivemedia.v3.api.AdError;
import com.valsafen.android.internal.module.google_ima.ImaController;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.ThreadUtils;
import com.valsafen.android.internal.util.gson.GsonManager;

/*
Handler for communication with js
 */
public class AdsLoaderBridge {
    public static final String IMA_ADS_LOADER_BRIDGE = "imaAdsLoaderBridge";
    /**
     * JavaScript object that must define onAdsLoaderError and onAdsLoaderLoaded.
     */
    public static final String IMA_ADSLOADER_EVENT_HANDLER_BRIDGE = "imaAndroidAdsLoaderEventHandler";
    private final ImaController imaController;
    private JavaScriptExecutor javaScript;

    public AdsLoaderBridge(final ImaController controller, final JavaScriptExecutor javaScriptExecutor) {
        this.imaController = controller;
        this.javaScript = javaScriptExecutor;
    }

    /**
     * Runs on whichever thread the caller uses and sends the error to JavaScript as one JSON
     * argument.
     */
    public void onAdsLoaderError(AdError adError) {
        AdErrorInfo adErrorInfo = new AdErrorInfo(adError);
        javaScript.execute(IMA_ADSLOADER_EVENT_HANDLER_BRIDGE + ".onAdsLoaderError("
                + GsonManager.toJson(adErrorInfo)
                + ");");
    }

    /**
     * Sends no data, so JavaScript has to get the loaded ads through the ad manager bridge.
     */
    public void onAdsLoaderLoaded() {
        javaScript.execute(IMA_ADSLOADER_EVENT_HANDLER_BRIDGE + ".onAdsLoaderLoaded();");
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void contentComplete() {
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                imaController.contentComplete();
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void destroy() {
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                imaController.destroyAdsLoader();
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void requestAds(final String adsRequestJSONObject, final String videoElementJSONObject) {
        // Both JSON strings are passed on unparsed; they are final so the runnable can capture
        // them.
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                imaController.requestAds(adsRequestJSONObject, videoElementJSONObject);
            }
        });

    }
}
