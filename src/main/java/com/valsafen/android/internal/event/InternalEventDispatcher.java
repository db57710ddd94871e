/*
 * Implemented by objects that share the player's event dispatcher; AdsController returns
 * "player.ads" and hands back the dispatcher it was built with.
 */
package com.valsafen.android.internal.event;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventDispatcher;

/**
 * A dispatcher that mirrors a JS object: getJsRef is the JS expression of that object.
 */
public interface InternalEventDispatcher<E extends Event> extends EventDispatcher<E> {
    String getJsRef();

    AbstractJavaScriptEventDispatcher getPlayerEventDispatcher();
}
