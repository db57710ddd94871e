// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): a DAI stream request: live (asset key) or VOD (content source and video id).
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

/**
 * Stores auth token, monitor id, tag parameters and format (HLS by default) with no getters; in
 * the IMA SDK this is an interface.
 */
public class StreamRequest {
    public enum StreamFormat { HLS, DASH }

    private final String assetKey;
    private final String contentSourceId;
    private final String videoId;
    private final String apiKey;
    private String authToken;
    private String streamActivityMonitorId;
    private Map<String, String> adTagParameters;
    private StreamFormat format = StreamFormat.HLS;

    StreamRequest(String assetKey, String contentSourceId, String videoId, String apiKey) {
        this.assetKey = assetKey;
        this.contentSourceId = contentSourceId;
        this.videoId = videoId;
        this.apiKey = apiKey;
    }

    public String getAssetKey() { return assetKey; }
    public String getContentSourceId() { return contentSourceId; }
    public String getVideoId() { return videoId; }
    public void setAuthToken(String authToken) { this.authToken = authToken; }
    public void setStreamActivityMonitorId(String id) { this.streamActivityMonitorId = id; }
    public void setAdTagParameters(Map<String, String> adTagParameters) { this.adTagParameters = adTagParameters; }
    public void setFormat(StreamFormat format) { this.format = format; }
}
