/*
 * Holds the Azure DRM settings: a token and a certificate URL, plus Widevine and PlayReady key
 * system settings that go to the base class under the fixed AZURE integration id.
 */
package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

public class AzureDRMConfiguration extends DRMPreIntegrationConfiguration {
    private final String token;
    private final String certificateURL;

    public AzureDRMConfiguration(String token, String certificateURL, KeySystemConfiguration widevine, KeySystemConfiguration playready) {
        super(DRMIntegrationId.AZURE, widevine, playready);
        this.token = token;
        this.certificateURL = certificateURL;
    }

    public String getToken() {
        return token;
    }

    public String getCertificateURL() {
        return certificateURL;
    }
}
