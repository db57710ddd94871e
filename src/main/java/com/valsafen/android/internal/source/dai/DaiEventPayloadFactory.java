/*
 * Builds the three payload shapes the bridge sends. A load payload has a URL and subtitles, an ad
 * progress payload has progress, cue points and the stream id, and an error payload has only a
 * message.
 */
package com.valsafen.android.internal.source.dai;

import java.util.List;

/**
 * Creates the payloads that are passed to the JavaScript DAI event handler.
 */
@SuppressWarnings("WeakerAccess")
public class DaiEventPayloadFactory {

    static DaiEventPayload createSubtitlesPayload(String url, List<SubtitleTrackData> subtitles) {
        return new DaiEventPayload(null, null, null, null, null, subtitles, url);
    }

    static DaiEventPayload createAdProgressPayload(AdProgressData adProgressData, List<CuePointData> cuePoints, String streamId) {
        return new DaiEventPayload(adProgressData, cuePoints, null, null, streamId, null, null);
    }

    static DaiEventPayload createErrorPayload(String errorMessage) {
        return new DaiEventPayload(null,  null, errorMessage,  null, null, null, null);
    }
}
