/*
 * Keeps the token of the VUDRM pre-integration beside the key system settings held by the base
 * class. Equality and hashing cover the base fields plus the token.
 */
package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

import java.util.Objects;

public class VudrmDRMConfiguration extends DRMPreIntegrationConfiguration {
    private final String token;

    public VudrmDRMConfiguration(String token, KeySystemConfiguration widevine, KeySystemConfiguration playready) {
        super(DRMIntegrationId.VUDRM, widevine, playready);
        this.token = token;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        VudrmDRMConfiguration that = (VudrmDRMConfiguration) o;
        // Null tokens on both sides match, and a null against a non-null token does not.
        return Objects.equals(token, that.token);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), token);
    }
}
