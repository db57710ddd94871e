/*
 * Text track kinds, each holding the lower-case name that getType returns, for example "captions"
 * for CAPTIONS.
 */
package com.valsafen.android.api.player.track.texttrack;

public enum TextTrackKind {
    SUBTITLES("subtitles"), CAPTIONS("captions"), DESCRIPTIONS("descriptions"), CHAPTERS("chapters"), METADATA("metadata");

    private final String type;

    TextTrackKind(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
