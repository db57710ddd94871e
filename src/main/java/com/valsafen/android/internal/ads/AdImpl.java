/*
 * Builds one ad from its JSON object, reading every field once in the constructor; the integration
 * kind comes from the caller rather than from the JSON. It implements both the linear and
 * non-linear views, so the same object answers both duration and click-through and resource URI.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.LinearAd;
import com.valsafen.android.api.ads.NonLinearAd;
import com.valsafen.android.api.event.ads.AdIntegrationKind;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

/**
 * An ad read from the page's event data.
 */
class AdImpl implements LinearAd, NonLinearAd {
    private final String id;
    private final String type;
    private final AdIntegrationKind integration;
    private final int duration;
    private final String clickThrough;
    private final String resourceURI;

    AdImpl(SafeJsonObject json, AdIntegrationKind integration) {
        this.id = json.getString("id");
        this.type = json.getString("type");
        this.integration = integration;
        // A missing duration gives 0, and a present one is truncated toward zero by the cast, so
        // 14.9 becomes 14.
        this.duration = json.has("duration") ? (int) json.getDouble("duration") : 0;
        this.clickThrough = json.getString("clickThrough");
        this.resourceURI = json.getString("resourceURI");
    }

    @Override public String getId() { return id; }
    @Override public String getType() { return type; }
    @Override public AdIntegrationKind getIntegration() { return integration; }
    @Override public int getDuration() { return duration; }
    @Override public String getClickThrough() { return clickThrough; }
    @Override public String getResourceURI() { return resourceURI; }
}
