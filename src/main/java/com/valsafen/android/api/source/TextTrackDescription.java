/*
 * Holds a side-loaded text track as five final fields that the constructor stores unchanged;
 * isDefault is a boxed Boolean, so it may be null as well as true or false.
 */
package com.valsafen.android.api.source;

import com.valsafen.android.api.player.track.texttrack.TextTrackKind;

/**
 * A side-loaded text track of a source.
 */
public class TextTrackDescription {
    private final String src;
    private final String srclang;
    private final String label;
    private final TextTrackKind kind;
    private final Boolean isDefault;

    public TextTrackDescription(String src, String srclang, String label, TextTrackKind kind, Boolean isDefault) {
        this.src = src;
        this.srclang = srclang;
        this.label = label;
        this.kind = kind;
        this.isDefault = isDefault;
    }
}
