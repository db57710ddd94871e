/*
 * Sends DRM key requests to the license acquisition URL from the key system configuration. The raw
 * request bytes go in a POST body, and the configured token goes in an X-AxDRM-Message header. The
 * inherited PostDrmCallback handles provisioning and the HTTP exchange.
 */
package com.valsafen.android.internal.exoplayer.drm;

import com.valsafen.android.api.source.drm.KeySystemConfiguration;
import com.valsafen.android.api.source.drm.preintegration.AxinomDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.DRMPreIntegrationConfiguration;
import com.valsafen.exoplayer2.drm.ExoMediaDrm;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AxinomWidevineDrmCallback extends PostDrmCallback {

    private static final String TAG = "AxinomWvDrmCallback";

    private final KeySystemConfiguration widevine;
    private final String token;

    public AxinomWidevineDrmCallback(KeySystemConfiguration widevine, String token) {
        this.widevine = widevine;
        this.token = token;
    }

    private static AxinomWidevineDrmCallback fromAxinomConfiguration(AxinomDRMConfiguration configuration) {
        return new AxinomWidevineDrmCallback(
                configuration.getWidevine(),
                configuration.getToken());
    }

    /**
     * Precondition: configuration must be an AxinomDRMConfiguration, or the cast throws
     * ClassCastException. Nothing is validated here, so a null key system configuration fails only
     * at the first key request.
     */
    public static AxinomWidevineDrmCallback createAxinomWidevineDrmCallback(DRMPreIntegrationConfiguration configuration) {
        AxinomDRMConfiguration axinomConfiguration = (AxinomDRMConfiguration) configuration;
        return fromAxinomConfiguration(axinomConfiguration);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        // The URL is read from the configuration on every request rather than cached at
        // construction.
        String url = widevine.getLicenseAcquisitionURL();
        Map<String, String> requestProperties = new HashMap<>();
        requestProperties.put("X-AxDRM-Message", token);
        return post(url, request.getData(), requestProperties);
    }
}
