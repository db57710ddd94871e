/*
 * Holds the token of the AXINOM pre-integration next to the Widevine and PlayReady key system
 * settings that the base class keeps. Two configurations are equal when the base fields and the
 * token match.
 */
package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

import java.util.Objects;

public class AxinomDRMConfiguration extends DRMPreIntegrationConfiguration {
    private final String token;

    public AxinomDRMConfiguration(String token, KeySystemConfiguration widevine, KeySystemConfiguration playready) {
        super(DRMIntegrationId.AXINOM, widevine, playready);
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        AxinomDRMConfiguration that = (AxinomDRMConfiguration) o;
        return Objects.equals(token, that.token);
    }

    @Override
    public int hashCode() {
        // Objects.hash(h, token) works out to 31 * (31 + h) + token.hashCode(), and a null token
        // adds 0, so equal objects give equal hashes.
        return Objects.hash(super.hashCode(), token);
    }
}
