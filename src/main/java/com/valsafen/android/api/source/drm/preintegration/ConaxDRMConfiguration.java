/*
 * Holds the Conax DRM settings: a token plus Widevine and PlayReady key system settings, passed to
 * the base class under the fixed CONAX integration id.
 */
package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

public class ConaxDRMConfiguration extends DRMPreIntegrationConfiguration {
    private final String token;

    public ConaxDRMConfiguration(String token, KeySystemConfiguration widevine, KeySystemConfiguration playready) {
        super(DRMIntegrationId.CONAX, widevine, playready);
        this.token = token;
    }
}
