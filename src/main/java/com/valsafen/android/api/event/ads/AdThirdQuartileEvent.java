package com.valsafen.android.api.event.ads;

/**
 * An ad reached three quarters of its duration.
 */
public interface AdThirdQuartileEvent extends AdEvent<AdThirdQuartileEvent> {
}
