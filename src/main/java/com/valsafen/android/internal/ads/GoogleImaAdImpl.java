/*
 * Wraps an existing non-linear ad and adds Google IMA details: ad system, creative id, wrapper
 * chains, media bitrate, universal ad ids and trafficking parameters. It always reports GOOGLE_IMA
 * as its integration. The base class gets the wrapped ad together with that ad's own click-through
 * and resource URI. The three wrapper lists are copied when the object is built, while the
 * universal ad id list is kept as passed. Every getter returns the stored field itself.
 */
package com.valsafen.android.internal.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.api.ads.GoogleImaAd;
import com.valsafen.android.api.ads.NonLinearAd;
import com.valsafen.android.api.ads.UniversalAdId;
import com.valsafen.android.api.event.ads.AdIntegrationKind;

import java.util.ArrayList;
import java.util.List;

class GoogleImaAdImpl extends BaseNonLinearAd implements GoogleImaAd {
    private final String adSystem;
    private final String creativeId;
    private final List<String> wrapperAdIds;
    private final List<String> wrapperAdSystems;
    private final List<String> wrapperCreativeIds;
    private final int vastMediaBitrate;
    private final String traffickingParameters;
    private final List<UniversalAdId> universalAdIds;

    GoogleImaAdImpl(@NonNull NonLinearAd nonLinearAd,
                    @NonNull String adSystem,
                    @NonNull String creativeId,
                    @Nullable List<String> wrapperAdIds,
                    @Nullable List<String> wrapperAdSystems,
                    @Nullable List<String> wrapperCreativeIds,
                    int vastMediaBitrate,
                    @NonNull List<UniversalAdId> universalAdIds,
                    @NonNull String traffickingParameters) {
        // The click-through and resource URI are read from the wrapped ad, so a null nonLinearAd
        // throws NullPointerException here, before any field is set.
        super(nonLinearAd, nonLinearAd.getClickThrough(), nonLinearAd.getResourceURI());

        this.adSystem = adSystem;
        this.creativeId = creativeId;
        // A null wrapper list becomes an empty list, so none of the three wrapper getters returns
        // null. A non-null list is copied, so later changes to the caller's list do not reach this
        // ad.
        this.wrapperAdIds = wrapperAdIds != null ? new ArrayList<>(wrapperAdIds) : new ArrayList<>();
        this.wrapperAdSystems = wrapperAdSystems != null ? new ArrayList<>(wrapperAdSystems) : new ArrayList<>();
        this.wrapperCreativeIds = wrapperCreativeIds != null ? new ArrayList<>(wrapperCreativeIds) : new ArrayList<>();
        this.vastMediaBitrate = vastMediaBitrate;
        // Unlike the wrapper lists, this list is stored as the same object the caller passed.
        this.universalAdIds = universalAdIds;
        this.traffickingParameters = traffickingParameters;
    }

    @Override
    public String getAdSystem() {
        return adSystem;
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }

    @Override
    public List<String> getWrapperAdIds() {
        // Returns the internal list, so a caller that modifies it changes this ad's wrapper data.
        return wrapperAdIds;
    }

    @Override
    public List<String> getWrapperAdSystems() {
        return wrapperAdSystems;
    }

    @Override
    public List<String> getWrapperCreativeIds() {
        return wrapperCreativeIds;
    }

    @Override
    public int getVastMediaBitrate() {
        return vastMediaBitrate;
    }

    @Override
    public List<UniversalAdId> getUniversalAdIds() {
        return universalAdIds;
    }

    @Override
    public String getTraffickingParameters() {
        return traffickingParameters;
    }

    @Override
    public AdIntegrationKind getIntegration() {
        // Fixed for every instance, whatever the wrapped ad reports.
        return AdIntegrationKind.GOOGLE_IMA;
    }
}
