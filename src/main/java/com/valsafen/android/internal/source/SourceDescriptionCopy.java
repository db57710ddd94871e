/*
 * Gives the source package access to SourceDescription's replace helpers through two static
 * methods, and passes SourceDescription's full constructor on to subclasses.
 */
package com.valsafen.android.internal.source;

import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.TextTrackDescription;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.api.source.addescription.AdDescription;
import com.valsafen.android.api.source.analytics.AnalyticsDescription;
import com.valsafen.android.api.source.metadata.MetadataDescription;
import com.valsafen.android.api.source.vr.VRConfiguration;

import java.util.List;

public class SourceDescriptionCopy extends SourceDescription {

    protected SourceDescriptionCopy(List<TypedSource> sources,
                                    List<AdDescription> ads,
                                    List<TextTrackDescription> textTracks,
                                    String poster,
                                    List<AnalyticsDescription> analytics,
                                    MetadataDescription metadata,
                                    VRConfiguration vr,
                                    String ValsaFenConfig) {
        super(sources, ads, textTracks, poster, analytics, metadata, vr, ValsaFenConfig);
    }

    /**
     * Package-private; returns what SourceDescription.replaceAds gives for the source and the new
     * ad list. SpotXSourceEnricher uses it to hand back a source carrying its enriched ads.
     */
    static SourceDescription createCopyWithOtherAds(SourceDescription source, List<AdDescription> ads) {
        return SourceDescription.replaceAds(source, ads);
    }

    /**
     * Public counterpart that delegates to SourceDescription.replaceSources with the new list of
     * typed sources.
     */
    public static SourceDescription createCopyWithOtherSources(SourceDescription source, List<TypedSource> sources) {
        return SourceDescription.replaceSources(source, sources);
    }

}
