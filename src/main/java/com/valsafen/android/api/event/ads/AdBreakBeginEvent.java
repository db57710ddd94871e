package com.valsafen.android.api.event.ads;

/**
 * An ad break begins.
 */
public interface AdBreakBeginEvent extends AdEvent<AdBreakBeginEvent> {
}
