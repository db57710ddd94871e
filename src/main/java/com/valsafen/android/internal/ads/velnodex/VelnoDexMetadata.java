/*
 * Holds one metadata frame as an id from the fixed key set plus its text. The class sets neither
 * field itself, so values only arrive by deserialization.
 */
package com.valsafen.android.internal.ads.velnodex;

/**
 * One ID3 text frame of a metadata cue (Gson: {id, text}).
 */
public class VelnoDexMetadata {
    /**
     * The ID3 frames that carry VelnoDex ad markers: media id, sequence, type, duration and programme time.
     */
    public enum MetadataKey {
        YMID, YSEQ, YTYP, YDUR, YPRG
    }

    private MetadataKey id;
    private String text;

    public MetadataKey getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
