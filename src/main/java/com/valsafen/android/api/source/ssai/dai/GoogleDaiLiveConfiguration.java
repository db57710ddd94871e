/*
 * Sets up a DAI live stream: it fixes the stream type to LIVE and adds the asset key to the shared
 * DAI settings.
 */
package com.valsafen.android.api.source.ssai.dai;

import com.valsafen.android.api.source.ssai.GoogleDaiConfiguration;
import com.valsafen.android.api.source.ssai.StreamType;
import java.util.Map;

/**
 * A Google DAI live stream, by asset key.
 */
public class GoogleDaiLiveConfiguration extends GoogleDaiConfiguration {
    private final String assetKey;

    public GoogleDaiLiveConfiguration(String assetKey, String apiKey, String authToken, String streamActivityMonitorID,
            Map<String, String> adTagParameters, String format) {
        // The stream type is fixed to LIVE; the other arguments pass straight through in the same
        // order.
        super(StreamType.LIVE, apiKey, authToken, streamActivityMonitorID, adTagParameters, format);
        this.assetKey = assetKey;
    }

    public String getAssetKey() { return assetKey; }
}
