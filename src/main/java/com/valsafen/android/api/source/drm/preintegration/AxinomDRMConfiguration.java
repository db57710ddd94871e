/*
 * Holds the Axinom DRM settings: a token plus the Widevine and PlayReady key system settings,
 * which go to the base class with the fixed AXINOM integration id.
 */
package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

public class AxinomDRMConfiguration extends DRMPreIntegrationConfiguration {
    private final String token;

    public AxinomDRMConfiguration(String token, KeySystemConfiguration widevine, KeySystemConfiguration playready) {
        super(DRMIntegrationId.AXINOM, widevine, playready);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
