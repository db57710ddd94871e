/*
 * Text track formats with their lower-case names. from does a linear, case-sensitive scan of
 * values() and returns the first constant whose name equals the argument, for example "ttml" to
 * TTML.
 */
package com.valsafen.android.api.player.track.texttrack;

public enum TextTrackType {
    WEBVTT("webvtt"), TTML("ttml"), SRT("srt"), CEA608("cea608"), ID3("id3"), EMSG("emsg"), DATERANGE("daterange");

    private final String type;

    TextTrackType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns null for an unknown or empty type.
     */
    public static TextTrackType from(String type) {
        for (TextTrackType t : values()) {
            // The comparison runs on the constant's name, so a null argument ends in null rather
            // than throwing.
            if (t.type.equals(type)) {
                return t;
            }
        }
        return null;
    }
}
