package com.valsafen.android.api.event.ads;

/**
 * An ad ends.
 */
public interface AdEndEvent extends AdEvent<AdEndEvent> {
}
