/*
 * Exposes the player's ads API on top of the player's shared event dispatcher. Ad event listeners
 * are registered there with this object as their target. Two internal processors on the ad-break
 * begin and end events keep a flag that tells whether a break is on screen. Whether there is an
 * IMA controller is decided once in the constructor from the configuration and never changes
 * afterwards.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.ads.Ads;
import com.valsafen.android.api.ads.AdsConfiguration;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.ads.AdBreakBeginEvent;
import com.valsafen.android.api.event.ads.AdBreakEndEvent;
import com.valsafen.android.api.event.ads.AdEvent;
import com.valsafen.android.api.event.ads.AdsEventTypes;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.event.InternalEventDispatcher;
import com.valsafen.android.internal.module.google_ima.ImaController;
import com.valsafen.android.internal.player.PlayerImpl;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;
import com.valsafen.android.internal.webview.CustomWebView;

/**
 * The ads of a player (JS player.ads): its ad events, whether an ad break plays, and native IMA when configured.
 */
public class AdsController implements Ads, InternalEventDispatcher<AdEvent> {
    /**
     * The JS expression this dispatcher mirrors, returned by getJsRef.
     */
    private static final String ADS_JS = "player.ads";

    private final AbstractJavaScriptEventDispatcher playerEventDispatcher;
    private final ImaController imaController;
    /**
     * Set by the break-begin processor and cleared by the break-end processor. It starts false, so
     * isAdDisplayed reports no ad before any break event arrives.
     */
    private boolean adDisplayed;

    private final EventProcessor<AdBreakBeginEvent> breakBeginProcessor = new EventProcessor<AdBreakBeginEvent>() {
        @Override
        public void handle(AdBreakBeginEvent event, SafeJsonObject json) {
            adDisplayed = true;
        }
    };

    private final EventProcessor<AdBreakEndEvent> breakEndProcessor = new EventProcessor<AdBreakEndEvent>() {
        @Override
        public void handle(AdBreakEndEvent event, SafeJsonObject json) {
            adDisplayed = false;
        }
    };

    /**
     * With native IMA configured, client-side IMA ads run through an ImaController over the web view.
     */
    public AdsController(JavaScriptExecutor javaScript, AbstractJavaScriptEventDispatcher playerEventDispatcher, PlayerImpl player,
            CustomWebView webView, ValsaFenConfig config) {
        this.playerEventDispatcher = playerEventDispatcher;
        // A null config or a missing ads section is treated the same as native IMA being off.
        AdsConfiguration ads = config != null ? config.getAds() : null;
        boolean nativeIma = ads != null && ads.googleIma() != null && ads.googleIma().usingNativeIma();
        // Stays null unless native IMA is on, so callers of getImaController must handle null.
        this.imaController = nativeIma ? new ImaController(webView, javaScript) : null;
        // Both processors are registered here, before any listener can be added through this
        // object, and this class never removes them.
        playerEventDispatcher.addEventProcessor(this, AdsEventTypes.AD_BREAK_BEGIN, breakBeginProcessor);
        playerEventDispatcher.addEventProcessor(this, AdsEventTypes.AD_BREAK_END, breakEndProcessor);
    }

    /**
     * Whether an ad break is playing: between its begin and end events.
     */
    public boolean isAdDisplayed() {
        return adDisplayed;
    }

    public ImaController getImaController() {
        return imaController;
    }

    @Override
    public <T extends AdEvent> void addEventListener(EventType<T> type, EventListener<? super T> listener) {
        // Delegates to the shared dispatcher and passes this object as the target of the
        // registration. To undo it, removeEventListener must be given the same type and listener.
        playerEventDispatcher.addEventListener(this, type, listener);
    }

    @Override
    public <T extends AdEvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener) {
        playerEventDispatcher.removeEventListener(this, type, listener);
    }

    @Override
    public String getJsRef() {
        return ADS_JS;
    }

    @Override
    public AbstractJavaScriptEventDispatcher getPlayerEventDispatcher() {
        return playerEventDispatcher;
    }
}
