/*
 * Holds the DRMToday DRM settings: a token plus Widevine and PlayReady key system settings, passed
 * to the base class under the fixed DRMTODAY integration id.
 */
package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

public class DRMTodayConfiguration extends DRMPreIntegrationConfiguration {
    private final String token;

    public DRMTodayConfiguration(String token, KeySystemConfiguration widevine, KeySystemConfiguration playready) {
        super(DRMIntegrationId.DRMTODAY, widevine, playready);
        this.token = token;
    }
}
