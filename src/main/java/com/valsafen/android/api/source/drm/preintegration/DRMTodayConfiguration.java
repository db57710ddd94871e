/*
 * Keeps the token of the DRMTODAY pre-integration beside the key system settings held by the base
 * class. Two configurations differing only in token are unequal.
 */
package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

import java.util.Objects;

public class DRMTodayConfiguration extends DRMPreIntegrationConfiguration {
    private final String token;

    public DRMTodayConfiguration(String token, KeySystemConfiguration widevine, KeySystemConfiguration playready) {
        super(DRMIntegrationId.DRMTODAY, widevine, playready);
        this.token = token;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        DRMTodayConfiguration that = (DRMTodayConfiguration) o;
        // Objects.equals lets two null tokens match but not a null and a non-null one.
        return Objects.equals(token, that.token);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), token);
    }
}
