/*
 * Maps each cast metadata kind to the int media type constant of the Cast SDK, and finds a kind by
 * a loosely written name.
 */
package com.valsafen.android.api.source.metadata;

import com.google.android.gms.cast.MediaMetadata;

/**
 * Kinds of cast metadata and their Cast SDK media types.
 */
public enum ChromecastMetadataType {
    GENERIC(MediaMetadata.MEDIA_TYPE_GENERIC),
    MOVIE(MediaMetadata.MEDIA_TYPE_MOVIE),
    TV_SHOW(MediaMetadata.MEDIA_TYPE_TV_SHOW),
    MUSIC(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK),
    PHOTO(MediaMetadata.MEDIA_TYPE_PHOTO),
    AUDIOBOOK_CHAPTER(MediaMetadata.MEDIA_TYPE_AUDIOBOOK_CHAPTER);

    private final int nativeType;

    ChromecastMetadataType(int nativeType) {
        this.nativeType = nativeType;
    }

    public int getNativeType() {
        return nativeType;
    }

    /**
     * Matches the name case-insensitively ("tv-show" too); GENERIC for an unknown name.
     */
    public static ChromecastMetadataType fromName(String name) {
        for (ChromecastMetadataType type : values()) {
            // Hyphens become underscores before the case-insensitive compare, so "tv-show" matches
            // TV_SHOW. "music" matches MUSIC, but "music_track" matches nothing and gives GENERIC.
            // A null name becomes the text "null", matches nothing, and also ends as GENERIC.
            if (type.name().equalsIgnoreCase(String.valueOf(name).replace('-', '_'))) {
                return type;
            }
        }
        return GENERIC;
    }
}
