/*
 * Carries every field that a DAI event sent to the JavaScript handler may need. The factory fills
 * only the fields that suit one event kind and leaves the rest null, so a single type serves load,
 * ad progress and error events.
 */
package com.valsafen.android.internal.source.dai;

import java.util.List;

@SuppressWarnings("unused")
class DaiEventPayload {
    private AdProgressData adProgressData;
    private List<CuePointData> cuePoints;
    private String errorMessage;
    private String manifestFormat;
    private String streamId;
    private List<SubtitleTrackData> subtitles;
    private String url;

    DaiEventPayload(AdProgressData adProgressData, List<CuePointData> cuePoints, String errorMessage, String manifestFormat, String streamId, List<SubtitleTrackData> subtitles, String url) {
        this.adProgressData = adProgressData;
        this.cuePoints = cuePoints;
        this.errorMessage = errorMessage;
        this.manifestFormat = manifestFormat;
        this.streamId = streamId;
        this.subtitles = subtitles;
        this.url = url;
    }
}
