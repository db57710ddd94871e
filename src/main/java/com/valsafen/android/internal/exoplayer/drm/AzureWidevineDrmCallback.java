/*
 * Sends DRM key requests to the license acquisition URL from the key system configuration,
 * authorized by a token header, and returns the server reply unchanged. The constructor rejects a
 * missing certificate URL or token. The key system configuration is not checked, so a null one
 * fails only at the first key request. The HTTP exchange and provisioning are inherited from
 * PostDrmCallback.
 */
package com.valsafen.android.internal.exoplayer.drm;

import com.valsafen.android.api.source.drm.KeySystemConfiguration;
import com.valsafen.android.api.source.drm.preintegration.AzureDRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.DRMPreIntegrationConfiguration;
import com.valsafen.exoplayer2.drm.ExoMediaDrm;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AzureWidevineDrmCallback extends PostDrmCallback {

    private static final String TAG = "AzrWvDrmCallback";

    private final String certificateURL;
    private final String token;
    private final KeySystemConfiguration widevine;

    public AzureWidevineDrmCallback(String certificateURL, String token, KeySystemConfiguration widevine) {
        this.certificateURL = certificateURL;
        this.token = token;
        this.widevine = widevine;

        // Checks run after the fields are assigned, but a throw aborts construction, so no
        // half-valid instance escapes. Both null and the empty string are rejected.
        if (certificateURL == null || certificateURL.isEmpty()) {
            throw new IllegalArgumentException("No valid certificateURL specified!");
        }
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("No valid token specified!");
        }
    }

    private static AzureWidevineDrmCallback fromAzureConfiguration(AzureDRMConfiguration configuration) {
        return new AzureWidevineDrmCallback(
                configuration.getCertificateURL(),
                configuration.getToken(),
                configuration.getWidevine());
    }

    /**
     * Precondition: configuration must be an AzureDRMConfiguration, or the cast throws
     * ClassCastException before any validation.
     */
    public static AzureWidevineDrmCallback createAzureWidevineDrmCallback(DRMPreIntegrationConfiguration configuration) {
        AzureDRMConfiguration azureConfiguration = (AzureDRMConfiguration) configuration;
        return fromAzureConfiguration(azureConfiguration);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        String url = widevine.getLicenseAcquisitionURL();
        Map<String, String> requestProperties = new HashMap<>();
        // The header value is the token prefixed with "Bearer=", so a token abc is sent as
        // Authorization: Bearer=abc.
        requestProperties.put("Authorization", "Bearer=" + token);
        return post(url, request.getData(), requestProperties);
    }
}
