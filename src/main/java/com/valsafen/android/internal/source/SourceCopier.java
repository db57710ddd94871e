/*
 * Builds a changed copy of a source description in which one typed source points to a new src and
 * every other entry stays as it was.
 */
package com.valsafen.android.internal.source;

import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.TypedSource;

import java.util.ArrayList;
import java.util.List;

public class SourceCopier {
    /**
     * A copy of the description in which the given typed source has the new src; built with
     * SourceDescriptionCopy and TypedSourceCopy.
     */
    public static SourceDescription createCopyWithOtherSource(SourceDescription source, TypedSource typedSource, String newSrc) {
        List<TypedSource> sources = new ArrayList<>();
        for (TypedSource s : source.getSources()) {
            // The match is by reference, so only that exact instance is replaced. The other
            // entries are the same objects in the same order. If typedSource is not in the list,
            // the copy has the original sources.
            sources.add(s == typedSource ? TypedSourceCopy.createCopyWithOtherSource(s, newSrc) : s);
        }
        return SourceDescriptionCopy.createCopyWithOtherSources(source, sources);
    }
}
