/*
 * Pairs the name of a universal ad id registry with an id value from that registry. Both strings
 * are stored exactly as given, null included, and the two getters return them unchanged.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.UniversalAdId;

public class UniversalAdIdImpl
        implements UniversalAdId {

    private final String adIdRegistry;
    private final String adIdValue;

    public UniversalAdIdImpl(String adIdRegistry, String adIdValue) {
        this.adIdRegistry = adIdRegistry;
        this.adIdValue = adIdValue;
    }

    @Override
    public String getUniversalAdIdRegistry() {
        return adIdRegistry;
    }

    @Override
    public String getUniversalAdIdValue() {
        return adIdValue;
    }
}
