/*
 * Base of the ad events, generic over the concrete event type so it matches its EventType.
 */
package com.valsafen.android.api.event.ads;

import com.valsafen.android.api.ads.Ad;
import com.valsafen.android.api.event.Event;

/**
 * An event of the ads of a player, about one ad (null for break events).
 */
public interface AdEvent<E> extends Event<E> {
    Ad getAd();
}
