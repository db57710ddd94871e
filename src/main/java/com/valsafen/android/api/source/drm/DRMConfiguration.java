/*
 * Abstract base for DRM settings: an integration id plus the widevine and playready key-system
 * settings, set once through the protected constructor by subclasses. equals uses getClass, so two
 * different subclasses with equal fields are still unequal. The KeySystemConfiguration values are
 * compared by content, and hashCode hashes the same three fields.
 */
package com.valsafen.android.api.source.drm;

import java.util.Objects;

/**
 * DRM settings of a typed source; a pre-integration sets "integration" and its own fields.
 */
public abstract class DRMConfiguration {
    private final DRMIntegrationId integration;
    private final KeySystemConfiguration widevine;
    private final KeySystemConfiguration playready;

    protected DRMConfiguration(DRMIntegrationId integration, KeySystemConfiguration widevine, KeySystemConfiguration playready) {
        this.integration = integration;
        this.widevine = widevine;
        this.playready = playready;
    }

    public DRMIntegrationId getIntegration() {
        return integration;
    }

    public KeySystemConfiguration getWidevine() {
        return widevine;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DRMConfiguration that = (DRMConfiguration) o;
        // integration is an enum, so == is enough; the key-system fields use Objects.equals, so
        // null matches null.
        return integration == that.integration && Objects.equals(widevine, that.widevine) && Objects.equals(playready, that.playready);
    }

    @Override
    public int hashCode() {
        return Objects.hash(integration, widevine, playready);
    }
}
