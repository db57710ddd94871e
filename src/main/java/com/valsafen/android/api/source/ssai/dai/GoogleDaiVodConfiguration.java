/*
 * Sets up a DAI on-demand stream: it fixes the stream type to VOD and adds the content source id
 * and video id to the shared DAI settings.
 */
package com.valsafen.android.api.source.ssai.dai;

import com.valsafen.android.api.source.ssai.GoogleDaiConfiguration;
import com.valsafen.android.api.source.ssai.StreamType;
import java.util.Map;

/**
 * A Google DAI video on demand, by content source and video id.
 */
public class GoogleDaiVodConfiguration extends GoogleDaiConfiguration {
    private final String contentSourceID;
    private final String videoID;

    public GoogleDaiVodConfiguration(String contentSourceID, String videoID, String apiKey, String authToken,
            String streamActivityMonitorID, Map<String, String> adTagParameters, String format) {
        // The stream type is fixed to VOD; the remaining arguments follow the two ids and pass
        // through in the same order.
        super(StreamType.VOD, apiKey, authToken, streamActivityMonitorID, adTagParameters, format);
        this.contentSourceID = contentSourceID;
        this.videoID = videoID;
    }

    public String getContentSourceID() { return contentSourceID; }

    public String getVideoID() { return videoID; }
}
