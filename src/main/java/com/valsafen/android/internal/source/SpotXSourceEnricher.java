/*
 * Prepares a source before a source change by filling in device identifiers on ads whose
 * integration is SPOTX. handleNewSource passes the source to enrich, which fetches the advertising
 * id from JavaScript the first time such ads appear and caches it. applySpotXIdentifiers then
 * rebuilds the ad list and returns the resulting source through the callback. Each SPOTX ad gets
 * "ifa" and "ua" entries under its "device" query parameter unless they are already set; other ads
 * pass through unchanged.
 */
package com.valsafen.android.internal.source;

import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.AdIntegration;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.addescription.AdDescription;
import com.valsafen.android.api.source.addescription.SpotXAdDescription;
import com.valsafen.android.internal.player.AsyncSourceChangePreProcessor;
import com.valsafen.android.internal.util.JavaScriptExecutor;

import java.util.ArrayList;

public class SpotXSourceEnricher implements AsyncSourceChangePreProcessor {
    /**
     * Callback that discards its result; it is used for the advertising id request made at
     * construction.
     */
    public static final RequestCallback NOOP_REQUEST_CALLBACK = new RequestCallback() {
        @Override
        public void handleResult(Object o) {
        }
    };
    private final JavaScriptExecutor javaScript;
    /**
     * Set only by the callback inside enrich, so it stays null until a source with SPOTX ads has
     * been enriched.
     */
    private String advertisingId;
    private final String userAgentString;

    public SpotXSourceEnricher(JavaScriptExecutor javaScript) {
        this.javaScript = javaScript;
        // The user agent is read once at construction and reused for every ad.
        this.userAgentString = javaScript.getUserAgentString();
        // The no-op callback discards this request's result, so it does not set advertisingId.
        requestAdvertisingId();
    }

    @Override
    public void handleNewSource(SourceDescription source, RequestCallback<SourceDescription> callback) {
        // A null source gets a null result. enrich then finds no SPOTX ads, and
        // applySpotXIdentifiers returns on the null source without calling back a second time.
        if (source == null) {
            callback.handleResult(null);
        }
        enrich(source, new RequestCallback<SourceDescription>() {
            @Override
            public void handleResult(SourceDescription sourceDescription) {
                callback.handleResult(sourceDescription);
            }
        });
    }

    public void enrich(SourceDescription source, RequestCallback<SourceDescription> callback) {
        // The id is fetched only while none is cached and the source actually has SPOTX ads;
        // otherwise the cached value, possibly null, is applied at once.
        if (advertisingId == null && hasSpotXAds(source)) {
            javaScript.getAdvertisingId(new RequestCallback<String>() {
                @Override
                public void handleResult(String newValue) {
                    advertisingId = newValue;
                    applySpotXIdentifiers(source, advertisingId, callback, userAgentString);
                }
            });
        } else {
            applySpotXIdentifiers(source, advertisingId, callback, this.userAgentString);
        }
    }

    private void requestAdvertisingId() {
        javaScript.getAdvertisingId(NOOP_REQUEST_CALLBACK);
    }

    private boolean hasSpotXAds(SourceDescription source) {
        if (source == null || source.getAds() == null) return false;

        for (AdDescription ad : source.getAds()) {
            if (AdIntegration.SPOTX.equals(ad.getIntegration())) {
                return true;
            }
        }

        return false;
    }

    private void applySpotXIdentifiers(SourceDescription source, String advertisingId, RequestCallback<SourceDescription> callback, String userAgentString) {
        if (source == null) return;
        // With no ad list, the source is returned unchanged; otherwise the ads keep their order
        // and only the SPOTX ones are replaced.
        if (source.getAds() == null) {
            callback.handleResult(source);
            return;
        }

        ArrayList<AdDescription> enrichedAds = new ArrayList<>();
        for (AdDescription adDescription : source.getAds()) {
            if (AdIntegration.SPOTX.equals(adDescription.getIntegration())) {
                // The cast relies on every ad with SPOTX integration being a SpotXAdDescription.
                enrichedAds.add(enrichSpotXAd((SpotXAdDescription) adDescription, userAgentString, advertisingId));
            } else {
                enrichedAds.add(adDescription);
            }
        }

        callback.handleResult(SourceDescriptionCopy.createCopyWithOtherAds(source, enrichedAds));
    }

    private SpotXAdDescription enrichSpotXAd(SpotXAdDescription spotXAdDescription, String userAgent, String ifa) {
        final SpotXAdDescription.Builder builder = new SpotXAdDescription.Builder(spotXAdDescription);
        SpotXAdDescription.SpotXDataQueryParameter queryParameters = spotXAdDescription.getQueryParameters();
        // Missing query parameters, or missing device data, start from empty builders.
        if (queryParameters == null) {
            queryParameters = new SpotXAdDescription.SpotXDataQueryParameter.Builder().build();
        }

        SpotXAdDescription.SpotXData deviceData = null;
        if (queryParameters.containsKey("device")) {
            deviceData = queryParameters.getSpotXData("device");
        }
        if (deviceData == null) {
            deviceData = new SpotXAdDescription.SpotXData.Builder()
                    .build();
        }
        // Existing values are kept: a "device" entry holding only "ua" gains "ifa" from the
        // argument and keeps its "ua", while an entry with both values non-null stays as it was.
        if (!deviceData.containsKey("ifa") || deviceData.getString("ifa") == null) {
            deviceData = new SpotXAdDescription.SpotXData.Builder(deviceData)
                    .param("ifa", ifa)
                    .build();
        }
        if (!deviceData.containsKey("ua") || deviceData.getString("ua") == null) {
            deviceData = new SpotXAdDescription.SpotXData.Builder(deviceData)
                    .param("ua", userAgent)
                    .build();
        }

        // The rebuilt device data replaces "device" in a copy of the query parameters, and the
        // builder, seeded from the original description, carries every other setting over.
        builder.queryParameters(new SpotXAdDescription.SpotXDataQueryParameter.Builder(queryParameters)
                .param("device", deviceData)
                .build());

        return builder.build();
    }
}
