/*
 * Drives the player's native IMA ad path by acting as the page: it calls the JavaScript interfaces
 * the web view exposes and reads back the last script the Java side evaluates. Setup builds a view
 * with IMA enabled, finds the shadow of its web view and reports the page's player as created,
 * which the later bridge calls depend on. loadAdsManager hands ImaController a proxy AdsManager
 * that only records event listeners, and adEvent replays IMA events to those listeners. Together
 * they let a test step through the ad lifecycle without a real SDK load.
 */
package com.valsafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.api.ads.AdsConfiguration;
import com.valsafen.android.api.ads.GoogleImaConfiguration;
import com.valsafen.android.internal.ads.AdsController;
import com.valsafen.android.internal.module.google_ima.ImaController;
import com.valsafen.android.internal.module.google_ima.bridges.AdDisplayContainerBridge;
import com.valsafen.android.internal.module.google_ima.bridges.AdManagerBridge;
import com.valsafen.android.internal.module.google_ima.bridges.AdsLoaderBridge;
import com.valsafen.android.internal.webview.WebViewHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientSideAdsTest {
    private ValsaFenView view;
    private ShadowWebView web;
    /**
     * Filled by the proxy AdsManager when the controller subscribes, and adEvent sends each event
     * to every entry. Listeners added by a later loadAdsManager call in the same test are kept
     * alongside the earlier ones.
     */
    private final List<AdEvent.AdEventListener> adListeners = new ArrayList<>();

    /**
     * Runs before each test. Reporting the page's player as created and then idling the main
     * looper lets queued construction work finish before any bridge is touched.
     */
    @Before
    public void nativeImaPlayer() {
        view = new ValsaFenView(RuntimeEnvironment.getApplication(), new ValsaFenConfig.Builder()
                .ads(new AdsConfiguration.Builder().googleIma(new GoogleImaConfiguration(true)).build()).build());
        // The web view is found by type among the view's direct children. If there is none, web
        // stays null and every test fails on first use.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof WebView) web = shadowOf((WebView) child);
        }
        ((WebViewHelper) web.getJavascriptInterface("valsafenWebViewHelper")).onValsaFenCreatedInJS();
        idle();
    }

    /**
     * Runs every task queued on the main looper. Work the Java side posts there, such as
     * evaluating scripts, only happens at this point.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so pending evaluations have run. Only the most recent script is returned, so
     * earlier scripts from the same step cannot be checked.
     */
    private String lastScript() {
        idle();
        return web.getLastEvaluatedJavascript();
    }

    /**
     * The dynamic proxy answers every AdsManager method with null. Any method with a primitive
     * return type would therefore throw when the controller calls it.
     */
    private void loadAdsManager() {
        AdsManager manager = (AdsManager) Proxy.newProxyInstance(AdsManager.class.getClassLoader(), new Class<?>[]{AdsManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("addAdEventListener")) adListeners.add((AdEvent.AdEventListener) args[0]);
                    return null;
                });
        // The cast requires getAds() to return an AdsController; any other implementation throws
        // ClassCastException here.
        ImaController ima = ((AdsController) view.getPlayer().getAds()).getImaController();
        ima.onAdsManagerLoaded(new AdsManagerLoadedEvent() {
            @Override public AdsManager getAdsManager() { return manager; }
            @Override public StreamManager getStreamManager() { return null; }
        });
    }

    /**
     * Each event carries a null Ad. As a result, the ad part of the page's script comes out as
     * null, which the start assertion below expects.
     */
    private void adEvent(AdEvent.AdEventType type) {
        for (AdEvent.AdEventListener l : adListeners) {
            l.onAdEvent(new AdEvent() {
                @Override public AdEventType getType() { return type; }
                @Override public Ad getAd() { return null; }
            });
        }
    }

    @Test
    public void pageDrivesNativeImaThroughTheBridges() {
        // The display container is initialized before any ad request. Afterwards the page must be
        // told it is initialized, and the view must hold the native IMA container.
        AdDisplayContainerBridge container = (AdDisplayContainerBridge) web.getJavascriptInterface(AdDisplayContainerBridge.IMA_DISPLAY_CONTAINER_BRIDGE);
        container.initialize();
        assertEquals("imaAndroidAdDisplayContainerHandler.notifyInitialized();", lastScript());
        assertNotNull(view.findViewById(R.id.theo_ima_container));

        AdsLoaderBridge loader = (AdsLoaderBridge) web.getJavascriptInterface(AdsLoaderBridge.IMA_ADS_LOADER_BRIDGE);
        // This request is expected to fail. The failure reaches the page as an onAdsLoaderError
        // call containing 1005, and only that prefix and number are checked.
        loader.requestAds("{\"adTagUrl\":\"https://ads.example.test/vast.xml\"}", "{}");
        idle();
        String error = lastScript();
        assertTrue(error, error.startsWith("imaAndroidAdsLoaderEventHandler.onAdsLoaderError(") && error.contains("1005"));

        // Giving the controller a loaded manager must produce the page's onAdsLoaderLoaded call.
        loadAdsManager();
        assertEquals("imaAndroidAdsLoaderEventHandler.onAdsLoaderLoaded();", lastScript());
        // Only the script after STARTED is checked, so whatever LOADED sends is overwritten by the
        // time of the assertion.
        adEvent(AdEvent.AdEventType.LOADED);
        adEvent(AdEvent.AdEventType.STARTED);
        assertEquals("imaAndroidEventHandler.onAdEvent('start',\"null\", null);", lastScript());
    }

    @Test
    public void imaIframePreflightIsAnsweredWithCorsHeaders() {
        // An OPTIONS request with an Origin header is a CORS preflight. The web view client must
        // answer it itself and echo that origin in Access-Control-Allow-Origin. The WebView
        // argument is null, so this path must not use it.
        Map<String, String> headers = new HashMap<>();
        headers.put("Origin", "http://imasdk.googleapis.com");
        WebResourceResponse answer = web.getWebViewClient().shouldInterceptRequest(null, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("https://pubads.example.test/vast.xml"); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "OPTIONS"; }
            @Override public Map<String, String> getRequestHeaders() { return headers; }
        });
        assertEquals("http://imasdk.googleapis.com", answer.getResponseHeaders().get("Access-Control-Allow-Origin"));
    }

    @Test
    public void adEndedWithoutStartSynthesizesTheCompletionEvents() {
        // No STARTED event is sent before the page reports the ad ended. The controller therefore
        // has to produce the completion events on its own.
        loadAdsManager();
        adEvent(AdEvent.AdEventType.LOADED);
        ((AdManagerBridge) web.getJavascriptInterface(AdManagerBridge.IMA_AD_MANAGER_BRIDGE)).onEnded(null);
        // idleFor advances the paused clock by 120 ms, which also runs tasks posted with a delay
        // up to that time. A plain idle() would leave those tasks queued, and the final script
        // would not be allAdsCompleted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        assertEquals("imaAndroidEventHandler.onAdEvent('allAdsCompleted',\"null\", null);", web.getLastEvaluatedJavascript());
    }
}
