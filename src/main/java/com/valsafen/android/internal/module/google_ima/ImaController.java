/*
 * Builds a hidden ad view over the player's web view and runs IMA ads in it when the page asks,
 * through three JavaScript bridges that the constructor registers. requestAds builds the display
 * container and the ads loader on first use. The loaded ads manager is kept and reported through
 * the loader bridge, and the start, pause, resume, skip and destroy calls then act on it. Ad
 * events and manager errors go out through the manager bridge, and loader errors through the
 * loader bridge. The rendering settings parsed in requestAds are kept until startAdManager applies
 * them, so a request has to come before a start.
 */
package com.valsafen.android.internal.module.google_ima;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.valsafen.android.R;
import com.valsafen.android.internal.GlobalSetupException;
import com.valsafen.android.internal.module.google_ima.bridges.AdDisplayContainerBridge;
import com.valsafen.android.internal.module.google_ima.bridges.AdManagerBridge;
import com.valsafen.android.internal.module.google_ima.bridges.AdsLoaderBridge;
import com.valsafen.android.internal.module.google_ima.dto.AdsRenderingSettingsDTO;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.webview.CustomWebView;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client-side ads through the native IMA SDK, driven by the page through the three IMA bridges: an ad container over the web view, the ads loader and the ads manager.
 */
public class ImaController implements AdsLoader.AdsLoadedListener, AdEvent.AdEventListener {
    private static final String TAG = "ImaController";

    private final CustomWebView webView;
    private final AdManagerBridge adManagerBridge;
    private final AdsLoaderBridge adsLoaderBridge;
    /**
     * One factory instance builds the loader, the requests and the rendering settings.
     */
    private final ImaSdkFactory imaSdkFactory = ImaSdkFactory.getInstance();
    /**
     * The error listeners are kept in fields so that the same instances can be removed again in
     * destroyAdsLoader and destroyAdManager.
     */
    private final AdErrorEvent.AdErrorListener loaderErrorListener = new AdErrorEvent.AdErrorListener() {
        @Override
        public void onAdError(AdErrorEvent event) {
            adsLoaderBridge.onAdsLoaderError(event.getError());
        }
    };
    private final AdErrorEvent.AdErrorListener managerErrorListener = new AdErrorEvent.AdErrorListener() {
        @Override
        public void onAdError(AdErrorEvent event) {
            adManagerBridge.onAdErrorEvent(event.getError());
        }
    };
    /**
     * container, adPlayer and displayContainer are created together in setupDisplayContainer and
     * cleared together in destroyDisplayContainer; null means there is no ad view.
     */
    private FrameLayout container;
    private VideoAdPlayer adPlayer;
    private AdDisplayContainer displayContainer;
    private AdsLoader adsLoader;
    private AdsManager adsManager;
    private AdsRenderingSettingsDTO renderingSettings;
    private float volume = 1f;

    /**
     * Registering the bridges here makes them reachable from the page before any ad call.
     * adManagerBridge also receives the ad player callbacks and the ad events later on.
     */
    public ImaController(CustomWebView webView, JavaScriptExecutor javaScript) {
        this.webView = webView;
        this.adManagerBridge = new AdManagerBridge(this, javaScript);
        this.adsLoaderBridge = new AdsLoaderBridge(this, javaScript);
        javaScript.addJavaScriptInterface(adManagerBridge, AdManagerBridge.IMA_AD_MANAGER_BRIDGE);
        javaScript.addJavaScriptInterface(adsLoaderBridge, AdsLoaderBridge.IMA_ADS_LOADER_BRIDGE);
        javaScript.addJavaScriptInterface(new AdDisplayContainerBridge(this, javaScript), AdDisplayContainerBridge.IMA_DISPLAY_CONTAINER_BRIDGE);
    }

    /**
     * Puts a hidden ad container over the web view, in its parent, and the IMA display container in it.
     */
    public void setupDisplayContainer() {
        // Repeated calls do nothing while a container exists.
        if (displayContainer != null) return;
        View view;
        try {
            view = webView.getAsView();
        } catch (GlobalSetupException e) {
            // Nothing is added and displayContainer stays null, which requestAds checks before
            // going on.
            Log.w(TAG, "No web view to show ads over");
            return;
        }
        // The cast needs the web view to sit inside a ViewGroup.
        ViewGroup parent = (ViewGroup) view.getParent();
        container = new FrameLayout(view.getContext());
        container.setId(R.id.theo_ima_container);
        container.setVisibility(View.GONE);
        // Using the web view's layout params gives the container the same place and size. Because
        // it is added last, it is drawn above the web view.
        parent.addView(container, view.getLayoutParams());
        // The SDK-owned player plays the ad media inside this container.
        adPlayer = ImaSdkFactory.createSdkOwnedPlayer(view.getContext(), container);
        adPlayer.addCallback(adManagerBridge);
        displayContainer = ImaSdkFactory.createAdDisplayContainer(container, adPlayer);
    }

    public void destroyDisplayContainer() {
        if (displayContainer == null) return;
        // The callback is removed before destroy so that the bridge hears nothing from a player
        // that is going away.
        adPlayer.removeCallback(adManagerBridge);
        displayContainer.destroy();
        ((ViewGroup) container.getParent()).removeView(container);
        // Clearing all three fields lets setupDisplayContainer build a fresh set later.
        displayContainer = null;
        container = null;
        adPlayer = null;
    }

    public void show() {
        if (container != null) container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (container != null) container.setVisibility(View.GONE);
    }

    /**
     * Requests the ads of the page's IMA request (adTagUrl or adsResponse, and adsRenderingSettings).
     */
    public void requestAds(String adsRequestJson, String videoElementJson) {
        setupDisplayContainer();
        // If no container could be set up, the request is dropped without any report.
        if (displayContainer == null) return;
        // The loader is created once and reused for later requests. It stays bound to the display
        // container that existed when it was made.
        if (adsLoader == null) {
            adsLoader = imaSdkFactory.createAdsLoader(container.getContext(), imaSdkFactory.createImaSdkSettings(), displayContainer);
            adsLoader.addAdsLoadedListener(this);
            adsLoader.addAdErrorListener(loaderErrorListener);
        }
        JSONObject json;
        try {
            json = new JSONObject(adsRequestJson);
        } catch (JSONException e) {
            // Bad JSON is reported through the same loader-error path as SDK load errors, so the
            // page handles both the same way.
            adsLoaderBridge.onAdsLoaderError(new AdError(AdError.AdErrorType.LOAD, 1005, "Invalid ads request: " + e.getMessage()));
            return;
        }
        AdsRequest request = imaSdkFactory.createAdsRequest();
        // optString with a null fallback leaves a missing key as null, so only the fields the page
        // sent reach the request.
        request.setAdTagUrl(json.optString("adTagUrl", null));
        request.setAdsResponse(json.optString("adsResponse", null));
        // The settings are replaced on every request (null when absent) and are applied later, in
        // startAdManager.
        renderingSettings = toDto(json.optJSONObject("adsRenderingSettings"));
        adsLoader.requestAds(request);
    }

    private static AdsRenderingSettingsDTO toDto(JSONObject json) {
        // A request without settings yields null, and toImaSettings then returns the SDK defaults.
        if (json == null) return null;
        List<String> mimeTypes = null;
        JSONArray array = json.optJSONArray("mimeTypes");
        if (array != null) {
            mimeTypes = new ArrayList<>();
            // optString turns an element that is not a string into its text form.
            for (int i = 0; i < array.length(); i++) mimeTypes.add(array.optString(i));
        }
        // A missing enablePreloading reads as false, while missing numeric keys stay null so the
        // SDK defaults remain. For example, {"bitrate":800} gives bitrate 800, preloading false
        // and everything else null.
        return new AdsRenderingSettingsDTO(json.optBoolean("enablePreloading"), mimeTypes,
                json.has("playAdsAfterTime") ? json.optDouble("playAdsAfterTime") : null,
                json.has("loadVideoTimeout") ? json.optInt("loadVideoTimeout") : null,
                json.has("bitrate") ? json.optInt("bitrate") : null);
    }

    private AdsRenderingSettings toImaSettings() {
        AdsRenderingSettings settings = imaSdkFactory.createAdsRenderingSettings();
        if (renderingSettings == null) return settings;
        // This is always set, so when the page omits it the value becomes false rather than the
        // SDK default.
        settings.setEnablePreloading(renderingSettings.enablePreloading);
        if (renderingSettings.mimeTypes != null) settings.setMimeTypes(renderingSettings.mimeTypes);
        if (renderingSettings.playAdsAfterTime != null) settings.setPlayAdsAfterTime(renderingSettings.playAdsAfterTime);
        if (renderingSettings.loadVideoTimeout != null) settings.setLoadVideoTimeout(renderingSettings.loadVideoTimeout);
        if (renderingSettings.bitrate != null) settings.setBitrateKbps(renderingSettings.bitrate);
        return settings;
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        // The previous manager is torn down first so that its listeners don't report events
        // alongside the new one.
        destroyAdManager();
        adsManager = event.getAdsManager();
        adsManager.addAdEventListener(this);
        adsManager.addAdErrorListener(managerErrorListener);
        // The page is told only after the listeners are attached, so events from a start that
        // follows at once are not lost.
        adsLoaderBridge.onAdsLoaderLoaded();
    }

    @Override
    public void onAdEvent(AdEvent event) {
        // The event type goes to the page as the enum constant's name.
        adManagerBridge.onAdEvent(event.getType().name(), event.getAd());
    }

    public void startAdManager() {
        if (adsManager == null) return;
        // init receives the settings of the latest request and must run before start.
        adsManager.init(toImaSettings());
        adsManager.start();
    }

    public void stopAdManager() {
        // discardAdBreak drops only the current break; the manager stays for later breaks.
        if (adsManager != null) adsManager.discardAdBreak();
    }

    public void pauseAdManager() {
        if (adsManager != null) adsManager.pause();
    }

    public void resumeAdManager() {
        if (adsManager != null) adsManager.resume();
    }

    public void skip() {
        if (adsManager != null) adsManager.skip();
    }

    public void destroyAdManager() {
        if (adsManager == null) return;
        adsManager.removeAdEventListener(this);
        adsManager.removeAdErrorListener(managerErrorListener);
        adsManager.destroy();
        adsManager = null;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public double getVolume() {
        return volume;
    }

    /**
     * Seconds left of the playing ad, or -1 when none plays.
     */
    public double getRemainingTime() {
        if (adsManager == null) return -1;
        VideoProgressUpdate progress = adsManager.getAdProgress();
        // When the progress is not ready yet, the result is -1, the same as when no ad is playing.
        if (progress == null || progress == VideoProgressUpdate.VIDEO_TIME_NOT_READY) return -1;
        // For example, a duration of 30000 ms with 12500 ms played gives 17.5.
        return (progress.getDurationMs() - progress.getCurrentTimeMs()) / 1000.0;
    }

    /**
     * The ad break times in seconds (0 pre-roll, -1 post-roll) of the loaded ads.
     */
    public List<Float> getCuePoints() {
        // With no manager, a fresh empty list is returned.
        return adsManager != null ? adsManager.getAdCuePoints() : new ArrayList<Float>();
    }

    public void contentComplete() {
        // Tells the loader that the content has ended, which lets the SDK play post-roll ads. It
        // does nothing without a loader.
        if (adsLoader != null) adsLoader.contentComplete();
    }

    public void destroyAdsLoader() {
        if (adsLoader == null) return;
        adsLoader.removeAdsLoadedListener(this);
        adsLoader.removeAdErrorListener(loaderErrorListener);
        // After release the field is null, so the next requestAds builds a new loader.
        adsLoader.release();
        adsLoader = null;
    }
}
