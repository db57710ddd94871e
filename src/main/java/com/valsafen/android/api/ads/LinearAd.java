/*
 * Extends Ad with a duration, as a whole int.
 */
package com.valsafen.android.api.ads;

/**
 * An ad that plays in place of the content; its duration is in seconds.
 */
public interface LinearAd extends Ad {
    int getDuration();
}
