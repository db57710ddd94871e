package com.valsafen.android.api.event.ads;

/**
 * An ad begins.
 */
public interface AdBeginEvent extends AdEvent<AdBeginEvent> {
}
