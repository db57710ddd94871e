/*
 * Gives the player's integration object its own listener methods, while all of its events still go
 * through the one player dispatcher. Each add or remove passes this object along, so the
 * dispatcher can see through getJsRef which JS object the listener belongs to. The ad break list
 * is built once here and shares the same dispatcher and script executor.
 */
package com.valsafen.android.internal.verizonmedia;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaEvent;
import com.valsafen.android.api.verizonmedia.VerizonMedia;
import com.valsafen.android.api.verizonmedia.ads.VerizonMediaAdBreakList;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.event.InternalEventDispatcher;
import com.valsafen.android.internal.util.JavaScriptExecutor;

/**
 * The Verizon Media integration of a player (JS player.verizonMedia): its events and ad breaks.
 */
public class InternalVerizonMediaEvent implements VerizonMedia, InternalEventDispatcher<VerizonMediaEvent> {
    private static final String VERIZON_MEDIA_JS = "player.verizonMedia";

    private final AbstractJavaScriptEventDispatcher playerEventDispatcher;
    private final VerizonMediaAdBreakListImpl adBreaks;

    public InternalVerizonMediaEvent(AbstractJavaScriptEventDispatcher playerEventDispatcher, JavaScriptExecutor javaScript) {
        this.playerEventDispatcher = playerEventDispatcher;
        // Created once per integration object, so getAdBreaks always returns the same list
        // instance.
        this.adBreaks = new VerizonMediaAdBreakListImpl(playerEventDispatcher, javaScript);
    }

    public VerizonMediaAdBreakList getAdBreaks() {
        return adBreaks;
    }

    @Override
    public <T extends VerizonMediaEvent> void addEventListener(EventType<T> type, EventListener<? super T> listener) {
        // The wildcard bound lets a listener written for a supertype of T, such as one taking any
        // VerizonMediaEvent, be added for a specific event type.
        playerEventDispatcher.addEventListener(this, type, listener);
    }

    @Override
    public <T extends VerizonMediaEvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener) {
        playerEventDispatcher.removeEventListener(this, type, listener);
    }

    @Override
    public String getJsRef() {
        return VERIZON_MEDIA_JS;
    }

    @Override
    public AbstractJavaScriptEventDispatcher getPlayerEventDispatcher() {
        return playerEventDispatcher;
    }
}
