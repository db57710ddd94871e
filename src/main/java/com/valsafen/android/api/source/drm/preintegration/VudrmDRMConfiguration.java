/*
 * Holds the Vudrm DRM settings: a token plus Widevine and PlayReady key system settings, passed to
 * the base class under the fixed VUDRM integration id.
 */
package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

public class VudrmDRMConfiguration extends DRMPreIntegrationConfiguration {
    private final String token;

    public VudrmDRMConfiguration(String token, KeySystemConfiguration widevine, KeySystemConfiguration playready) {
        super(DRMIntegrationId.VUDRM, widevine, playready);
        this.token = token;
    }
}
