package com.valsafen.android.internal.source.moat;

import android.app.Application;
import android.view.View;

import com.valsafen.android.api.source.analytics.MoatOptions;
import com.valsafen.android.internal.source.moat.reflection.AdEventKind;

import java.util.Map;

/**
 * Interface over the Moat SDK, so that different Moat namespaces can be supported.
 */
interface MoatInterface {
    /**
     * The time argument may be Integer.MIN_VALUE when the caller has no usable playhead time for
     * the current ad.
     */
    void dispatchEvent(AdEventKind eventKind, int time);

    void setPlayerVolume(double volume);

    boolean start(MoatOptions moatOptions, Application application);

    void stopTracking();

    /**
     * Returns whether tracking of this ad began; callers forward further ad events only after a
     * true result.
     */
    boolean trackVideoAd(Map<String, String> tags, int durationInMilliseconds, View player);
}
