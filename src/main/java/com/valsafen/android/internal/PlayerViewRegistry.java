/*
 * Keeps one process-wide map from view id to view, reached through the static accessor. The map
 * keeps insertion order, and since it is returned live, changes made through it change the
 * registry.
 */
package com.valsafen.android.internal;

import com.valsafen.android.api.ValsaFenView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The player views that exist now, by view id.
 */
public class PlayerViewRegistry {
    private static final PlayerViewRegistry INSTANCE = new PlayerViewRegistry();

    private final Map<Integer, ValsaFenView> tpvMap = new LinkedHashMap<>();

    public static PlayerViewRegistry valsafenViewSharedContext() {
        return INSTANCE;
    }

    public Map<Integer, ValsaFenView> getTpvMap() {
        return tpvMap;
    }
}
