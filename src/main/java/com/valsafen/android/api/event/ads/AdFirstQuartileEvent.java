package com.valsafen.android.api.event.ads;

/**
 * An ad reached a quarter of its duration.
 */
public interface AdFirstQuartileEvent extends AdEvent<AdFirstQuartileEvent> {
}
