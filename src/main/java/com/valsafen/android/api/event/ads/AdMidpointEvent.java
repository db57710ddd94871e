package com.valsafen.android.api.event.ads;

/**
 * An ad reached half of its duration.
 */
public interface AdMidpointEvent extends AdEvent<AdMidpointEvent> {
}
