/*
 * Combines a wrapped ad, which supplies id, type and, when linear, duration, with a click-through
 * and resource URI that the subclass passes in. The wrapped ad is asked again on every getter
 * call, so changes in it show through.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.Ad;
import com.valsafen.android.api.ads.LinearAd;
import com.valsafen.android.api.ads.NonLinearAd;

/**
 * An ad with a click-through and resource; id, type and duration come from the ad it wraps.
 */
public abstract class BaseNonLinearAd implements NonLinearAd {
    private final Ad ad;
    private final String clickThrough;
    private final String resourceURI;

    protected BaseNonLinearAd(Ad ad, String clickThrough, String resourceURI) {
        this.ad = ad;
        this.clickThrough = clickThrough;
        this.resourceURI = resourceURI;
    }

    @Override
    public String getId() {
        return ad.getId();
    }

    @Override
    public String getType() {
        return ad.getType();
    }

    @Override
    public String getClickThrough() {
        return clickThrough;
    }

    @Override
    public String getResourceURI() {
        return resourceURI;
    }

    /**
     * The duration in seconds of the wrapped ad when it is linear, else 0.
     */
    public int getDuration() {
        // A wrapped ad that is not linear gives 0, the same default AdImpl uses for a missing
        // duration.
        return ad instanceof LinearAd ? ((LinearAd) ad).getDuration() : 0;
    }
}
