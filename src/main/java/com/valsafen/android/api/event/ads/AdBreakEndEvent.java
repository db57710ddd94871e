package com.valsafen.android.api.event.ads;

/**
 * An ad break ends.
 */
public interface AdBreakEndEvent extends AdEvent<AdBreakEndEvent> {
}
