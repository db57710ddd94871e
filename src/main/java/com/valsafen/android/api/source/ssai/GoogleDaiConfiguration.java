/*
 * Holds the Google DAI request settings shared by the live and on-demand subclasses: API key, auth
 * token, stream activity monitor id, ad tag parameters and format. Each subclass fixes the stream
 * type and adds its own stream identifiers, and the SSAI integration is always GOOGLE_DAI.
 */
package com.valsafen.android.api.source.ssai;

import java.util.Map;

/**
 * A Google DAI stream: on demand or live, with the request settings both share.
 */
public abstract class GoogleDaiConfiguration extends SsaiDescription {
    private final StreamType availabilityType;
    private final String apiKey;
    private final String authToken;
    private final String streamActivityMonitorID;
    private final Map<String, String> adTagParameters;
    private final String format;

    protected GoogleDaiConfiguration(StreamType availabilityType, String apiKey, String authToken, String streamActivityMonitorID,
            Map<String, String> adTagParameters, String format) {
        // Every DAI configuration reports GOOGLE_DAI, whichever subclass built it.
        super(SsaiIntegration.GOOGLE_DAI);
        // Set by the subclass: LIVE for GoogleDaiLiveConfiguration, VOD for
        // GoogleDaiVodConfiguration.
        this.availabilityType = availabilityType;
        this.apiKey = apiKey;
        this.authToken = authToken;
        this.streamActivityMonitorID = streamActivityMonitorID;
        // Stored as given, with no copy, so changes to the caller's map show through the getter.
        this.adTagParameters = adTagParameters;
        this.format = format;
    }

    public StreamType getAvailabilityType() { return availabilityType; }

    public String getApiKey() { return apiKey; }

    public String getAuthToken() { return authToken; }

    public String getStreamActivityMonitorID() { return streamActivityMonitorID; }

    public Map<String, String> getAdTagParameters() { return adTagParameters; }

    /**
     * "hls" or "dash"; null leaves the stream request's default.
     */
    public String getFormat() { return format; }
}
