/*
 * Generic holder for a map, with equality and hash taken from the map.
 */
package com.valsafen.android.internal.util;

import java.util.Map;

/**
 * Wraps a map; Gson writes and reads a holder as the plain JSON object of its map.
 */
public class DataHolder<M extends Map<String, V>, V> {
    private final M data;

    public DataHolder(M data) {
        this.data = data;
    }

    public M getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        // Both objects must be of the same runtime class, so a DataMap never equals a plain
        // DataHolder holding an equal map.
        return o != null && getClass() == o.getClass() && data.equals(((DataHolder<?, ?>) o).data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }
}
