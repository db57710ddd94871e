/*
 * Holds one subtitle track's language and its TTML and WebVTT values, built from a map by the
 * bridge.
 */
package com.valsafen.android.internal.source.dai;

@SuppressWarnings("unused")
class SubtitleTrackData {
    private String language;
    private String ttml;
    private String webvtt;

    SubtitleTrackData(String language, String ttml, String webvtt) {
        this.language = language;
        this.ttml = ttml;
        this.webvtt = webvtt;
    }
}
