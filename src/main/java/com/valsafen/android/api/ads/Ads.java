package com.valsafen.android.api.ads;

import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.ads.AdEvent;

/**
 * The ads of a player; listen to its ad and ad break events.
 */
public interface Ads extends EventDispatcher<AdEvent> {
}
