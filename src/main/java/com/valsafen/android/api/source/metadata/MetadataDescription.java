/*
 * Wraps a free map of metadata keys to values.
 */
package com.valsafen.android.api.source.metadata;

import java.util.HashMap;
import java.util.Map;

/**
 * Free metadata of a source (title, images, ...) as the page and the cast receiver read it.
 */
public class MetadataDescription {
    private final Map<String, Object> metadataKeys;

    public MetadataDescription(Map<String, Object> metadataKeys) {
        // Copies the map, so later changes to the caller's map are not seen. A null argument
        // throws NullPointerException from the HashMap constructor.
        this.metadataKeys = new HashMap<>(metadataKeys);
    }
}
