/*
 * Carries the AZURE pre-integration's token and certificate URL next to the Widevine and PlayReady
 * settings that go to the base class. Equality and hashing add both strings to whatever the base
 * class compares.
 */
package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

import java.util.Objects;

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

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        AzureDRMConfiguration that = (AzureDRMConfiguration) o;
        // Both strings must match, and Objects.equals counts two nulls as a match; the && stops at
        // the token if the tokens differ.
        return Objects.equals(token, that.token) && Objects.equals(certificateURL, that.certificateURL);
    }

    @Override
    public int hashCode() {
        // The base hash comes first, then the token, then the URL, so the same two strings in
        // swapped fields hash differently.
        return Objects.hash(super.hashCode(), token, certificateURL);
    }
}
