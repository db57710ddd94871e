/*
 * Holds everything that is played in final fields: typed sources, ads, text tracks, poster,
 * analytics, metadata, VR settings and valsaFenConfig. New instances come from Builder, which
 * fills only sources and ads. replaceAds and replaceSources copy an existing instance and swap one
 * list. equals and hashCode both cover all eight fields, so descriptions built from equal parts
 * compare equal.
 */
package com.valsafen.android.api.source;

import com.valsafen.android.api.source.addescription.AdDescription;
import com.valsafen.android.api.source.analytics.AnalyticsDescription;
import com.valsafen.android.api.source.metadata.MetadataDescription;
import com.valsafen.android.api.source.vr.VRConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * What the player plays: the typed sources (one is picked) with their ads, text tracks, poster,
 * analytics, metadata and VR settings. Gson turns it into the page's source object.
 */
public class SourceDescription {
    private final List<TypedSource> sources;
    private final List<AdDescription> ads;
    private final List<TextTrackDescription> textTracks;
    private final String poster;
    private final List<AnalyticsDescription> analytics;
    private final MetadataDescription metadata;
    private final VRConfiguration vr;
    private final String valsaFenConfig;

    protected SourceDescription(List<TypedSource> sources, List<AdDescription> ads, List<TextTrackDescription> textTracks,
                                String poster, List<AnalyticsDescription> analytics, MetadataDescription metadata,
                                VRConfiguration vr, String valsaFenConfig) {
        this.sources = sources;
        this.ads = ads;
        this.textTracks = textTracks;
        this.poster = poster;
        this.analytics = analytics;
        this.metadata = metadata;
        this.vr = vr;
        this.valsaFenConfig = valsaFenConfig;
    }

    public List<TypedSource> getSources() {
        return sources;
    }

    public List<AdDescription> getAds() {
        return ads;
    }

    /** Empty, not null, without analytics: the analytics modules read it from every source. */
    public List<AnalyticsDescription> getAnalytics() {
        return analytics == null ? Collections.<AnalyticsDescription>emptyList() : analytics;
    }

    /**
     * Returns a new description that shares every other field with s, including the same list
     * objects, and leaves s unchanged. The ads list is stored as passed, not copied.
     */
    public static SourceDescription replaceAds(SourceDescription s, List<AdDescription> ads) {
        return new SourceDescription(s.sources, ads, s.textTracks, s.poster, s.analytics, s.metadata, s.vr, s.valsaFenConfig);
    }

    /**
     * Works like replaceAds but swaps the source list; passing null leaves the new description
     * with a null sources field.
     */
    public static SourceDescription replaceSources(SourceDescription s, List<TypedSource> sources) {
        return new SourceDescription(sources, s.ads, s.textTracks, s.poster, s.analytics, s.metadata, s.vr, s.valsaFenConfig);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SourceDescription that = (SourceDescription) o;
        // Compares field by field with Objects.equals, so a null field matches only null. The
        // lists compare element by element in order, using each element's equals.
        return Objects.equals(sources, that.sources) && Objects.equals(ads, that.ads)
                && Objects.equals(textTracks, that.textTracks) && Objects.equals(poster, that.poster)
                && Objects.equals(analytics, that.analytics) && Objects.equals(metadata, that.metadata)
                && Objects.equals(vr, that.vr) && Objects.equals(valsaFenConfig, that.valsaFenConfig);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal descriptions get equal hash
        // codes.
        return Objects.hash(sources, ads, textTracks, poster, analytics, metadata, vr, valsaFenConfig);
    }

    /**
     * Collects only sources and ads. build leaves text tracks, poster, analytics, metadata, VR and
     * valsaFenConfig null, so getAnalytics on the result returns an empty list, and ads stay null
     * unless ads was called.
     */
    public static class Builder {
        private final List<TypedSource> sources;
        private List<AdDescription> ads;

        public Builder(String src) {
            // Wraps the single URL in a TypedSource whose type and drm are both null.
            this(new TypedSource.Builder(src).build());
        }

        public Builder(TypedSource... sources) {
            // Copies the varargs into a new ArrayList, so later writes to the caller's array do
            // not reach the builder; with no arguments the list is empty, not null.
            this.sources = new ArrayList<>(Arrays.asList(sources));
        }

        public Builder ads(List<? extends AdDescription> ads) {
            // Copies into a new ArrayList, which turns the wildcard list into List<AdDescription>;
            // a null argument throws NullPointerException from the ArrayList constructor.
            this.ads = new ArrayList<>(ads);
            return this;
        }

        public SourceDescription build() {
            // The builder's own lists go into the result without another copy, so two builds from
            // one builder share the same list objects.
            return new SourceDescription(sources, ads, null, null, null, null, null, null);
        }
    }
}
